/*
 * Draws a lottery scoreboard for the basketball game: a support pole and display frame, then a
 * clipped area holding a score panel, a message banner and two sliding shutters. Every animation
 * is a Universal Tween Engine Timeline, and timelines queue so that only the head of the deque
 * plays; its TimelineCallBack starts the next one on completion. updateScore feeds in runs and
 * hits, plays the "nice shot" animation, and the first time runs reach the contest's lottery score
 * it shows a ticket with confetti. After 2.5 seconds it rebuilds the panel with a congratulations
 * title. The tween manager is advanced inside draw, so animations only progress while the board is
 * drawn.
 */
package com.pelrorex.big.games.basketball.actor;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.animations.confetti.Confetti;
import com.pelrorex.big.animations.confetti.ConfettiWidget;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.basketball.BasketBallScreen;
import com.pelrorex.big.games.cricket.actors.GameActor;
import com.pelrorex.big.games.cricket.actors.Shutter;
import com.pelrorex.big.models.Contest;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.ui.widgets.label.UILabel.UILabelStyle;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GameAssets;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.TextDataPool;
import com.pelrorex.big.utils.UIAssets;

import java.util.ArrayDeque;
import java.util.Deque;

public class BasketBallScoreBoardLotteryOnly extends GameActor 
{
    /**
     * Static, so insideBoard tests against the rectangle of whichever instance was constructed
     * last; it stays null until the first construction.
     */
    private static Rectangle bounds;
    private OrthographicCamera camera;
    float dt;
    private MessageTable messageTable;
    private ScoreTable scoreTable;
    private Sprite shadowSprite;
    
    Table targetWidgetTitleTable;
    Table tvTable;
    UILabel tvTitle;
	UILabel tvDiamond;
	
	/**
	 * Pending animations; the first element is the one currently running on tweenManager, and each
	 * TimelineCallBack removes its own timeline on completion.
	 */
	private final Deque<Timeline> queueTimeLine = new ArrayDeque<Timeline>();
    private int targetLabelValue = 0;
    private int tvDiamondValue = 0;
    /**
     * Latch that lets the lottery win fire at most once per board, even if later scores stay above
     * the threshold.
     */
    boolean shot1 = true;
    /**
     * True from the lottery win until the delayed action in changeTvState clears it 2.5 seconds
     * later; while set, updateScore queues no nice-shot animation.
     */
    boolean fireAnimation = false;
    private GameAssets gameAssets;
    private BasketBallScreen screen;
    Contest contest;
    Sound winSound;
    private float height;
    private float width;
    private int currentRuns;
    private int totalBalls;
    private Shutter leftShutter;
    private Shutter rightShutter;
    private Sprite screenSprite;
    private Sprite digitalFilterSprite;
    private Rectangle scissor;
    private float leftOpenX;
    private float leftCloseX;
    private Sprite tvSupportSprite;
    private float rightOpenX;
    private float rightCloseX;
    private TweenManager tweenManager;
	UILabel targetLabel;
	
    /**
     * Field order matters: contest, targetLabel, currentRuns and totalBalls must all be set before
     * initTables, because building the score panel reads them.
     */
    public BasketBallScoreBoardLotteryOnly(final BasketBallScreen screen, final GameAssets gameAssets, final float width, final float height) {
        this.gameAssets = gameAssets;
        this.screen = screen;
        this.contest = screen.contest;
        this.targetLabelValue = contest.getLotteryScore();
        this.tvDiamondValue = contest.getLotteryReward();
        winSound = UIAssets.getInstance().findSound("targetWon");
        
        this.height = height;
        this.width = width;
        this.currentRuns = 0;
        this.totalBalls = 0;
        leftShutter = new Shutter(gameAssets.findRegion("shutter_up"));
        rightShutter = new Shutter(gameAssets.findRegion("shutter_down"));
        screenSprite = new Sprite(this.gameAssets.findRegion("basketball_display"));
        digitalFilterSprite = new Sprite(this.gameAssets.findRegion("digital_filter"));
        
        // Board geometry in world units: the display is 2.5 by 1.2, so 1.25 is half its width and
        // 8.3 its bottom edge.
        final float SCOREBOARD_X_POS = 1.25f;
        final float SCOREBOARD_Y_POS = 8.3f;
        
        screenSprite.setSize(2.5f, 1.2f);
        // Example: width 10 gives centerX 5 and posX 3.75, so the display spans x 3.75 to 6.25 and
        // y 8.3 to 9.5.
        final float centerX = width / 2.0f;
        final float posX = centerX - SCOREBOARD_X_POS;
        
        screenSprite.setPosition(posX, SCOREBOARD_Y_POS);
        digitalFilterSprite.setSize(2.0f, 1.0f);
        digitalFilterSprite.setPosition(posX, SCOREBOARD_Y_POS);
        // The same rectangle serves as the scissor region in draw and as the hit area for
        // insideBoard.
        bounds = new Rectangle(posX, SCOREBOARD_Y_POS, 2.5f, 1.2f);
        scissor = new Rectangle();
        // With width 10, leftOpenX is 1.25, so the 2.5-wide left shutter ends exactly at the
        // board's left edge (3.75) and is hidden by the scissor.
        leftOpenX = centerX - SCOREBOARD_X_POS * 3.0f;
        leftCloseX = posX;

        tvSupportSprite = new Sprite(UIAssets.getInstance().findRegion("tvSupport"));
        tvSupportSprite.setSize(0.1f, 1.2f);
        tvSupportSprite.setPosition(centerX - 0.05f, height - 0.6f);

        // Open, the right shutter starts at the board's right edge (6.25 for width 10); closed,
        // both shutters sit at posX and each fully covers the display.
        rightOpenX = centerX + SCOREBOARD_X_POS;
        rightCloseX = leftCloseX;
        leftShutter.setSize(2.5f, 1.2f);
        // Both shutters share the same origin, at the horizontal and vertical middle of their 2.5
        // by 1.2 size.
        leftShutter.setOrigin(SCOREBOARD_X_POS, 0.6f);
        rightShutter.setSize(2.5f, 1.2f);
        rightShutter.setOrigin(SCOREBOARD_X_POS, 0.6f);
        leftShutter.setPosition(leftOpenX, SCOREBOARD_Y_POS);
        rightShutter.setPosition(rightOpenX, SCOREBOARD_Y_POS);
        tweenManager = new TweenManager();
        
        final UILabelStyle style = FontAssets.gameLabelStyle(FontType.MEDIUM, 60.0f, Color.valueOf("#FFE200"));
		// Created once and reused by every WidgetTitle rebuild, so it holds the lottery score for
		// the board's lifetime.
		targetLabel = new UILabel(targetLabelValue+"", style);

        // Builds the score panel immediately, which already lays out the target title and reward
        // widgets.
        initTables();
    }
    
    /**
     * Requires at least one constructed instance; bounds is null before that.
     */
    public static boolean insideBoard(final float x, final float y) {
        return BasketBallScoreBoardLotteryOnly.bounds.contains(x, y);
    }
    
    /**
     * targetWidgetTitleTable and tvTable must exist before ScoreTable is created, because its
     * DetailsTable calls WidgetTitle and tvWidgets from its constructor.
     */
    private void initTables() {
        targetWidgetTitleTable = new Table();
        tvTable = new Table();
        
        scoreTable = new ScoreTable();
        scoreTable.setWidth(2.8f);
        scoreTable.setHeight(1.5f);
        // Example: with width 10 the 2.8 by 1.5 table lands at x 3.6, y 8.15, centered on the
        // board.
        final Vector2 scorePosition = getActorCenterPosition(this.scoreTable);
        scoreTable.setPosition(scorePosition.x, scorePosition.y);
        
        messageTable = new MessageTable(28.0f, 15.0f);
        final Vector2 messagePosition = getActorCenterPosition(this.messageTable);
        // The extra 20 places the banner far above the board's 8.3 to 9.5 band, so the scissor
        // keeps it invisible until a timeline moves it.
        messageTable.setPosition(messagePosition.x, messagePosition.y + 20.0f);
    }
    
    
    @Override
    public void update(final float delta) {
        // Acting scoreTable runs its actions, including the delayed reset from changeTvState, and
        // the confetti inside its data table.
        scoreTable.act(delta);
    }
    
    @Override
    public void draw(final Batch batch, final float parentAlpha) {
        // The frame delta from Gdx drives the tweens rather than any value passed in by the
        // caller.
        final float DELTA = Gdx.graphics.getDeltaTime();
        final Color color = this.getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        tvSupportSprite.draw(batch, parentAlpha);
        screenSprite.draw(batch);
        // Flushing here sends the pole and frame to the GPU before the scissor is pushed, so they
        // are not clipped.
        batch.flush();
        // setCamera must have been called first, because the scissor rectangle is projected
        // through the camera.
        ScissorStack.calculateScissors(camera, batch.getTransformMatrix(), BasketBallScoreBoardLotteryOnly.bounds, scissor);
        if (ScissorStack.pushScissors(scissor)) {
            scoreTable.draw(batch, parentAlpha);
            messageTable.draw(batch, parentAlpha);
            leftShutter.draw(batch, parentAlpha);
            rightShutter.draw(batch, parentAlpha);
            // Everything drawn inside the scissor must be flushed before popping, or it would
            // render unclipped on the next flush.
            batch.flush();
            ScissorStack.popScissors();
        }
        // Advancing tweens after drawing means new positions appear on the following frame.
        tweenManager.update(DELTA);
    }
    
    /**
     * Centers an actor horizontally on the board and vertically on y 8.9, the middle of the 8.3 to
     * 9.5 band; a 2.8 by 1.5 table with width 10 gives (3.6, 8.15).
     */
    public Vector2 getActorCenterPosition(final Actor actor) {
        return new Vector2(this.width / 2.0f - actor.getWidth() / 2.0f, 8.9f - actor.getHeight() / 2.0f);
    }
    
    public void startGame() {
        // Deferred to the render thread so the layout and timeline are built on the thread that
        // draws them.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                messageTable.setText(screen.getLocalizedString("games_GSB","GAME"), screen.getLocalizedString("start_GSB", "STARTS"));
                messageTable.pack();
                messageTable.setOrigin(messageTable.getWidth() / 2.0f, messageTable.getHeight() / 2.0f);
                final Vector2 positionMessage = getActorCenterPosition(messageTable);
                final Vector2 positionScore = getActorCenterPosition(scoreTable);
                scoreTable.setOrigin(scoreTable.getWidth() / 2.0f, scoreTable.getHeight() / 2.0f);
                // Total length is 0.3 + 1.5 + 2.0 + 0.5 + 0.5 = 4.8 seconds, because each parallel
                // block lasts as long as its longest tween. The banner rises while the shutters
                // open, holds for 2 seconds, and hides again under the closed shutters. Then the
                // score table's type 6 tween returns to (1, 1) as the shutters reopen.
                final Timeline initTable = Timeline.createSequence()
                												.push(Tween.set(messageTable, 3).target(positionMessage.x, positionMessage.y + 10.0f))
                												.push(Tween.set(scoreTable, 3).target(positionScore.x, positionScore.y))
                												.beginParallel()
                													.push(Tween.to(scoreTable, 6, 0.3f).target(0.0f, 0.0f))
                													.push(closeLeft(0.3f))
                													.push(closeRight(0.3f))
                												.end()
                												.beginParallel()
                													.push(openLeft(0.5f))
                													.push(openRight(0.5f))
                													.push(Tween.to(messageTable, 2, 1.5f).target(positionMessage.y).ease(TweenEquations.easeOutExpo))
                												.end()
                												.pushPause(2.0f)
                												.beginParallel()
                													.push(closeLeft(0.5f))
                													.push(closeRight(0.5f))
                													.push(Tween.to(messageTable, 2, 0.5f).target(positionMessage.y - 13.0f))
                												.end()
                												.beginParallel()
                													.push(Tween.to(scoreTable, 6, 0.5f).target(1.0f, 1.0f))
                													.push(openLeft(0.5f))
                													.push(openRight(0.5f))
                												.end();
                // Without this callback the queue would never advance past this timeline.
                initTable.setCallback(new TimelineCallBack(initTable));
                addTimeline(initTable);
            }
        });
    }
    
    // Timelines are queued and played one after another; only the first one is started here.
    private void addTimeline(final Timeline timeLine) {
        // A size of 1 after adding means nothing was playing; otherwise TimelineCallBack starts
        // this timeline once those ahead of it finish.
        synchronized (queueTimeLine) {
        		queueTimeLine.add(timeLine);
            if (queueTimeLine.size() == 1) {
                timeLine.start(tweenManager);
            }
        }
    }
    
    /**
     * Rebuilds the reward panel: a title spanning two columns above the reward amount followed by
     * the lottery icon, on a transparent box background.
     */
    public void tvWidgets() {
		
	    	if(tvTable != null) 
		    	{
		    		tvTable.clear();
		    	}
	    	final TextureRegion tvRegion = UIAssets.getInstance().findRegion("transparent_box");	    
	    
	    	// Portuguese uses a smaller title font (58 instead of 62) and leading spaces to fit
	    	// the layout.
	    	if (GamePreferences.getInstance().getUserLang().equals("pt")) {
	    		final UILabel.UILabelStyle style = FontAssets.gameLabelStyle(FontType.LIGHT, 58f, Color.valueOf("#ffffff"));
	    		tvTitle = new UILabel("     "+screen.getLocalizedString("scoreMonitorReward_GSB","Reward"), style);
			}else {
				final UILabel.UILabelStyle style = FontAssets.gameLabelStyle(FontType.LIGHT, 62f, Color.valueOf("#ffffff"));
				tvTitle = new UILabel(screen.getLocalizedString("scoreMonitorReward_GSB","Reward"), style);
			}
	    	
	    	// colspan(2) stretches the title over both cells of the row below, even though that
	    	// row holds a single nested table.
	    	tvTable.add(tvTitle).colspan(2).padBottom(10f);
	    	tvTable.row();
	    	Table imageTable = new Table();
		    	         
		    final UILabel.UILabelStyle tvDiamondStyle = FontAssets.gameLabelStyle(FontType.BOLD, 124f, Color.valueOf("#ffffff"));
		    tvDiamond = new UILabel(tvDiamondValue+" ", tvDiamondStyle);
		    imageTable.add(tvDiamond);
		    
		    final TextureRegion textureTrophy = UIAssets.getInstance().findRegion("ic_lottery");
		    // The icon is sized to 1.1 times the digit cap height so it matches the number beside
		    // it.
		    float height = tvDiamondStyle.fontStyle.getCapHeight() * 1.1f;
        float width = DrawableUtils.getWidth(textureTrophy, height);
        Image trophyImage = new Image(textureTrophy);
        // The negative left pad pulls the icon toward the number by 0.2 cap heights, and the whole
        // row is shifted right by the same amount.
        imageTable.add(trophyImage).width(width).height(height).padLeft(-tvDiamondStyle.fontStyle.getCapHeight() * 0.2f);

	    	tvTable.add(imageTable).padLeft(tvDiamondStyle.fontStyle.getCapHeight() * 0.2f); 

        tvTable.setBackground(new TextureRegionDrawable(tvRegion));
        tvTable.pack();
	}

    
    /**
     * Rebuilds the title strip in place; targetWidgetTitleTable is already added to the data
     * table, so callers see the new content without re-adding it. conguratula wins over isData,
     * and isData picks the plain scoreboard title instead of "Target: n".
     */
    public void WidgetTitle(final boolean conguratula,final boolean isData) {
        targetWidgetTitleTable.clear();

        targetWidgetTitleTable.setTransform(true);
        targetWidgetTitleTable.setBackground(new TextureRegionDrawable(UIAssets.getInstance().findRegion("tvTitleBg")));
        
        // Empty cells form padding: a 15-high top row, 90-wide side cells and a 20-high bottom row
        // around the content.
        targetWidgetTitleTable.add().height(15f).row();
	    	targetWidgetTitleTable.add().width(90f);

	    	if (conguratula) {
	    		final UILabelStyle style = FontAssets.gameLabelStyle(FontType.MEDIUM, 68f, Color.valueOf("#FFE200"));
	        targetWidgetTitleTable.add(new UILabel(screen.getLocalizedString("scoreMonitorCongratulations_GSB","Congratulations"), style)).padTop(-10f);

			}else {
				final UILabelStyle style = FontAssets.gameLabelStyle(FontType.LIGHT, 68f, Color.valueOf("#ffffff"));
				
				if(isData) {
					targetWidgetTitleTable.add(new UILabel(TextDataPool.getInstance().getLocalizedString("scoreboardGameMonitor_TM","Scoreboard"), style)).align(Align.left);
				}else
				{
					targetWidgetTitleTable.add(new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorTarget_GSB","Target") + ": ", style)).align(Align.left);
					// The shared targetLabel is re-added here; adding it moves it out of any
					// earlier cell.
					targetWidgetTitleTable.add(targetLabel).align(Align.right);
				}
			}
        
        targetWidgetTitleTable.add().width(90.0f).row();
        targetWidgetTitleTable.add().height(20f);
        targetWidgetTitleTable.pack();
	}
    
    /**
     * Plays only when game sound is enabled in preferences.
     */
    public void playSound(final Sound sound, final float volume) {
        if (GamePreferences.getInstance().isGameSoundEnabled()) {
            sound.play(volume);
        }
    }
	
	/**
	 * Shows the won ticket with a burst of confetti and the win sound, then after 2.5 seconds
	 * clears fireAnimation and switches the panel to the congratulations layout. That switch
	 * clears dataTable, which also removes the confetti widget added here.
	 */
	public void changeTvState() {

		scoreTable.detailsTable.showTicket();
		Confetti.ConfettiConfig config = new Confetti.DefaultConfettiConfig();
		config.minStart.set(0.5f, 0.5f);
		config.maxStart.set(0.5f, 0.5f);
		config.angle = 0;
		config.cone = 360;
		config.gravity.set(0, -2f);
		config.particleMinVelocity = 1f;
		config.particleMaxVelocity = 2f;
		config.emitDuration = .3f;
		config.particleMinWidth = 0.07f;
		config.particleMaxWidth = 0.12f;
		config.particleMinHeight = 0.03f;
		config.particleMaxHeight = 0.17f;
		config.emitCount = 1;

		scoreTable.dataTable.pack();

		// Example: a data table 1000 wide gives confetti 1200 wide, shifted 200 left and placed at
		// 1.2 times the table's height.
		final float confWidth = scoreTable.dataTable.getWidth() * 1.2f;
		final ConfettiWidget confetti = new ConfettiWidget(config, confWidth);
		confetti.ppm *= 1.5f;
		confetti.setWidth(confWidth);
		confetti.setPosition(-scoreTable.dataTable.getWidth() * 0.2f, scoreTable.dataTable.getHeight() * 1.20f);
		confetti.setTransform(true);
		scoreTable.dataTable.addActor(confetti);

		playSound(winSound, 0.7f);
		// The delayed action only runs while update keeps calling scoreTable.act.
		scoreTable.addAction(Actions.delay(2.5f, Actions.sequence(Actions.run(() -> {
			fireAnimation = false;
			scoreTable.detailsTable.updateUi(false);
		}))));
	}
    
    /**
     * Stores the totals, checks for the lottery win first, pushes the new numbers to the labels,
     * and queues the nice-shot animation for a good shot.
     */
    public void updateScore(final boolean isGoodShot, final int totalRuns, final int totalBalls) {
        this.currentRuns = totalRuns;
        this.totalBalls = totalBalls;
        // Example: with a lottery score of 20, totals of 18 do nothing; the first total of 20 or
        // more triggers the ticket once. A lottery score of 0 never triggers.
        if (shot1 == true && totalRuns >= contest.getLotteryScore() && contest.getLotteryScore() > 0) {
        	fireAnimation = true;
            shot1 = false;
            changeTvState();
        }
        
        scoreTable.updateScore(totalRuns, totalBalls);
        // Because fireAnimation is set just above on a winning shot, that same shot gets the
        // ticket instead of the nice-shot banner.
        if (isGoodShot && !fireAnimation) {
            messageTable.setText(screen.getLocalizedString("scoreMonitorNice_GSB","NICE"), " "+screen.getLocalizedString("scoreMonitorShot_GSB","SHOT"));
            // Positions are captured now, when the timeline is built, not when it eventually plays
            // from the queue.
            final Vector2 pMsg = getActorCenterPosition(messageTable);
            final Vector2 pScr = getActorCenterPosition(scoreTable);
            messageTable.setX(pMsg.x);
            // Lasts 0.2 + 1.2 + 0.5 + 0.4 = 2.3 seconds: the shutters snap closed, open as the
            // banner slides in, close again while the banner moves off, then reopen as the score
            // table returns to pScr.y.
            final Timeline niceShotAnim = Timeline.createSequence()
                													.beginParallel()
                														.push(Tween.to(scoreTable, 2, 0.2f).target(pScr.y - 50.0f))
                														.push(closeLeft(0.2f))
                														.push(closeRight(0.2f))
                													.end()
                													.beginParallel()
                														.push(openRight(0.8f))
                														.push(openLeft(0.8f))
                														.push(Tween.to(messageTable, 2, 1.2f).target(pMsg.y).ease(TweenEquations.easeOutExpo))
                													.end()
                													.beginParallel()
                														.push(Tween.to(scoreTable, 6, 0.5f).target(1.0f, 1.0f))
                        													.push(closeRight(0.3f))
                        													.push(closeLeft(0.3f))
                        													.push(Tween.to(messageTable, 2, 0.3f).target(pMsg.y + 12.0f).setCallback(new TweenCallback() {
                														    @Override
                														    public void onEvent(final int type, final BaseTween<?> source) {
                														      // Runs when the banner leaves, behind closed
                														      // shutters. It rewrites the runs label from the
                														      // currentRuns field as it is at that moment, and
                														      // resets screen.correctShot.
                														      if (type == COMPLETE) {
                														    		  scoreTable.updateRuns(currentRuns, totalBalls);
                														    		  screen.correctShot = false;
                														      }
                														    }
                														}))
                													.end()
                													.beginParallel()
                														.push(openLeft(0.4f))
                														.push(openRight(0.4f))
                														.push(Tween.to(scoreTable, 2, 0.4f).target(pScr.y))
                                        .end();
            niceShotAnim.setCallback(new TimelineCallBack(niceShotAnim));
            addTimeline(niceShotAnim);
        }
    }
    
    private Tween setCloseLeft() {
        return Tween.set(leftShutter, 1).target(leftCloseX);
    }
    
    private Tween setCloseRight() {
        return Tween.set(rightShutter, 1).target(rightCloseX);
    }
    
    /**
     * The close and open helpers tween the shutters with accessor type 1 toward the x values
     * computed in the constructor.
     */
    private Tween closeLeft(final float duration) {
        return Tween.to(leftShutter, 1, duration).target(leftCloseX);
    }
    
    private Tween closeRight(final float duration) {
        return Tween.to(rightShutter, 1, duration).target(rightCloseX);
    }
    
    private Tween openLeft(final float duration) {
        return Tween.to(leftShutter, 1, duration).target(leftOpenX);
    }
    
    private Tween openRight(final float duration) {
        return Tween.to(rightShutter, 1, duration).target(rightOpenX);
    }
    
    /**
     * Must be called before the first draw.
     */
    public void setCamera(final OrthographicCamera camera) {
        this.camera = camera;
    }
    
    /**
     * These GameActor overrides do nothing for this board.
     */
    @Override
    public void dispose() {
    }
    
    @Override
    public void reset() {
    }
    
    @Override
    public void reset(final float lerpFactor) {
    }
    
    @Override
    public void update(final float x, final float y, final float z) {
    }
    
    @Override
    public void setDefaults() {
    }

    
	/**
	 * Score panel. Its content is laid out in large pixel-like units inside dataTable, then shrunk
	 * to world size by the 0.002 scale. topWidget is never added as a child of this table, so act
	 * and draw forward to it by hand.
	 */
	private class ScoreTable extends Table 
	{
	    private Table dataTable;
	    private Group topWidget;
	    private DetailsTable detailsTable;
	    private float scale;
	    
	    public ScoreTable() {
	        dataTable = new Table();
	        dataTable.setTransform(true);
	        topWidget = new Group();
	        topWidget.addActor(dataTable);
	        detailsTable = new DetailsTable(dataTable);
	        // Example: a data table 1000 units wide draws 2.0 world units wide at this scale.
	        scale = 0.002f;
	        dataTable.setScale(scale);
	    }
	    
	    /**
	     * Posted to the render thread; only the runs label changes, and the balls argument is not
	     * used.
	     */
	    public void updateRuns(final int runs, final float balls) {
	        if (detailsTable != null) {
	            Gdx.app.postRunnable(new Runnable() {
	                @Override
	                public void run() {
	                    detailsTable.runsLabel.setText(runs);
	                }
	            });
	        }
	    }
	    
	    /**
	     * Updates whichever labels DetailsTable built last, since each rebuild reassigns runsLabel
	     * and ballsLabel.
	     */
	    public void updateScore(final int runs, final int balls) {
	        if (detailsTable != null) {
	            Gdx.app.postRunnable(new Runnable() {
	                @Override
	                public void run() {
	                    detailsTable.runsLabel.setText("" + runs);
	                    // The hits denominator is fixed at 60.
	                    detailsTable.ballsLabel.setText(balls + "/60");
	                }
	            });
	        }
	    }
	    
	    @Override
	    public void act(final float delta) {
	        super.act(delta);
	        topWidget.act(delta);
	    }
	    
	    @Override
	    public void draw(final Batch batch, final float parentAlpha) {
	        // Scale and position are recomputed every frame so that tweens on this table's own
	        // scale and position carry over to the content.
	        super.draw(batch, parentAlpha);
	        // Example: table width 2.8 and a 1000-wide data table at scale 0.002 (2.0 units) give
	        // an x offset of (2.8 - 2.0) * 0.5 = 0.4.
	        dataTable.setScale(getScaleX() * scale);
	        dataTable.setX(getX() + (getWidth() - dataTable.getWidth() * dataTable.getScaleX()) * 0.5f);
	        // Uses 0.4 of the free vertical space instead of 0.5, so the content sits slightly
	        // below center.
	        dataTable.setY(getY() + (getHeight() - dataTable.getHeight() * dataTable.getScaleY()) * 0.4f);
	        topWidget.draw(batch, parentAlpha);
	    }
	}
	
	/**
	 * Two-line banner ("GAME STARTS", "NICE SHOT") whose inner table is scaled down and centered
	 * inside the outer table's size.
	 */
	private class MessageTable extends Table {
	    private Table messageDataTable;
	    private UILabel smallLabel;
	    private UILabel bigLabel;
	    
	    public MessageTable(final float width, final float height) {
	        setSize(width, height);
	        setTransform(true);
	        this.messageDataTable = new Table();
	        final UILabel.UILabelStyle smallStyle = FontAssets.gameLabelStyle(FontType.BOLD, 100.0f, Color.valueOf("FFFFFF"));
	        smallStyle.fontStyle.setOutlineDistance(0.2f);
	        smallStyle.fontStyle.setOutlineColor(Color.valueOf("000000"));
	        final UILabel.UILabelStyle bigStyle = FontAssets.gameLabelStyle(FontType.BOLD, 80.0f, Color.valueOf("8FCB62"));
	        bigStyle.fontStyle.setOutlineDistance(0.2f);
	        bigStyle.fontStyle.setOutlineColor(Color.valueOf("000000"));
	        this.smallLabel = new UILabel("", smallStyle);
	        // The final text size is the label font scale (0.2) times the inner table scale (0.05)
	        // times the style size.
	        this.smallLabel.setFontScale(0.2f);
	        this.bigLabel = new UILabel("", bigStyle);
	        this.bigLabel.setFontScale(0.2f);
	        this.messageDataTable.add(smallLabel).row();
	        this.messageDataTable.add(bigLabel);
	        this.messageDataTable.pack();
	        this.messageDataTable.setTransform(true);
	        // An origin of 1 is Align.center, so the 0.05 scale shrinks the labels toward their
	        // middle.
	        this.messageDataTable.setOrigin(1);
	        this.messageDataTable.setScale(0.05f);
	        this.messageDataTable.setPosition((width - this.messageDataTable.getWidth()) / 2.0f, (height - this.messageDataTable.getHeight()) / 2.0f);
	        this.addActor(this.messageDataTable);
	    }
	    
	    public void setText(final String smallText, final String bigText) {
	        this.smallLabel.setText(smallText);
	        this.bigLabel.setText(bigText);
	    }
	}
	
	/**
	 * Builds and swaps the score panel's content inside dataTable, and keeps references to the
	 * labels that updateScore writes to.
	 */
	private class DetailsTable {
	    private UILabel ballsLabel;
	    private UILabel runsLabel;
	    Table dataTable;
	    
	    public DetailsTable(final Table dataTable) {
	        this.dataTable = dataTable;
	        // With a lottery target the panel shows the target title, reward box and counters;
	        // without one it shows only the scoreboard title and counters.
	        if(contest.getLotteryScore()>0) {
	        		createUi();
	        }else{
	        		updateUi(true);
	        }
	    }
	    
	    /**
	     * Rebuilds the counters with the "Scoreboard" title (isdata true) or the congratulations
	     * title (false). Initial values come from currentRuns and totalBalls, so a rebuild after
	     * the ticket shows the latest totals.
	     */
	    private void updateUi(boolean isdata) {
		
	    		this.dataTable.clear();
		
		    if(isdata) {
			    	WidgetTitle(false,true);
		    }else{
			    	WidgetTitle(true,false);
		    }
		    
		    final UILabelStyle style = FontAssets.gameLabelStyle(FontType.LIGHT, 80f, Color.valueOf("ffffff"));
		    final UILabelStyle styleActive = FontAssets.gameLabelStyle(FontType.BOLD, 80f, Color.valueOf("FFE200"));


		  this.dataTable.add(targetWidgetTitleTable).padTop(30).center();
		  this.dataTable.row();
		    final Table dataValues = new Table();
		    // A zero-width, 380-high cell gives the values row a minimum height regardless of the
		    // counters' size.
		    dataValues.add().width(0).height(380f).padBottom(-30);
	    	
	    		Table molecule = new Table();
	    		Table runs = new Table();
	    		UILabel runsTitleLabel = new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorPoints_GSSR","Points"), style);
	    		runs.add(runsTitleLabel).width(runsTitleLabel.getWidth());
	    		runs.add(new UILabel(" :", style)).padRight(80);
	    		// Reassigning the label means later updateScore calls write to this new label, not
	    		// to one from an earlier layout.
	    		this.runsLabel = new UILabel(currentRuns + "", styleActive);
	    		runs.add(this.runsLabel).row();

	    		runs.pack();
	    		runs.left();

	    		Table ballsTable = new Table();
	    		UILabel ballsTitleLabel = new UILabel(TextDataPool.getInstance().getLocalizedString("scoreMonitorHits_GSSR","Hits"), style);
	    		// Reusing the points title width for the hits title lines up the two colons.
	    		ballsTable.add(ballsTitleLabel).width(runsTitleLabel.getWidth());

			if(GamePreferences.getInstance().getUserLang().equals("pt")) {
				ballsTable.add(new UILabel("  :", style)).padRight(80);
			}else
			{
				ballsTable.add(new UILabel(" :", style)).padRight(80);
			}

	    		this.ballsLabel = new UILabel(totalBalls + "/60", styleActive);
	    		ballsTable.add(this.ballsLabel).row();

	    		ballsTable.pack();
	    		ballsTable.left();

	    		// The points row takes the hits row's width, so both rows share one left edge.
	    		molecule.add(runs).width(ballsTable.getWidth()).height(runs.getHeight()).row();
	    		molecule.add(ballsTable).width(ballsTable.getWidth()).height(ballsTable.getHeight()).padTop(70);

	    		molecule.pack();

	    		dataValues.add(molecule).width(molecule.getWidth()).height(molecule.getHeight()).padBottom(-30);
	    		dataValues.pack();

		    this.dataTable.add(dataValues).height(dataValues.getHeight()).width(dataValues.getWidth()).padBottom(80).padLeft(-30);
		    this.dataTable.pack();
		    this.dataTable.setSize(this.dataTable.getWidth(), this.dataTable.getHeight());
	   
	    }
	    
	    /**
	     * Lottery layout: target title on top, and below it the reward box next to the score and
	     * hits counters, with different sizes for Portuguese.
	     */
	    private void createUi() {
		    	this.dataTable.clear();
	    		// Fills tvTable, which is then placed in valuesTable below.
	    		tvWidgets();
	    	
		    WidgetTitle(false,false);
		    
		    // The negative top pad lifts the title strip above the data table's normal top.
		    this.dataTable.add(targetWidgetTitleTable).padTop(-175f).center();
		    this.dataTable.row();
		    
		    final Table valuesTable = new Table();
		    // Portuguese gets a narrower, shorter reward box with less right padding.
		    if (GamePreferences.getInstance().getUserLang().equals("pt")) {
			    valuesTable.add(tvTable).width(420).height(340f).padRight(40).padBottom(-30);
			}else {
		        valuesTable.add(tvTable).width(450).height(350f).padRight(70).padBottom(-30);
			}  
		    Table molecule = new Table();
		    Table runs = new Table();
		    UILabel runsTitleLabel;
		    
		    if (GamePreferences.getInstance().getUserLang().equals("pt")) {
		    		final UILabelStyle style = FontAssets.gameLabelStyle(FontType.BOLD, 73f, Color.valueOf("FFE200"));
				final UILabelStyle styleTitle = FontAssets.gameLabelStyle(FontType.LIGHT, 73f, Color.valueOf("ffffff"));
		    	runsTitleLabel=new UILabel(screen.getLocalizedString("scoreMonitorScore_GSB","Score"), styleTitle);
	    		runs.add(runsTitleLabel).width(runsTitleLabel.getWidth()).padRight(screen.contentPad);
	    		runs.add(new UILabel(":", styleTitle)).padRight(90);
	    		this.runsLabel = new UILabel("0", style);
	    		runs.add(this.runsLabel).row();
			}else {
				final UILabelStyle style = FontAssets.gameLabelStyle(FontType.BOLD, 80f, Color.valueOf("FFE200"));
				final UILabelStyle styleTitle = FontAssets.gameLabelStyle(FontType.LIGHT, 80f, Color.valueOf("ffffff"));
		    	  runsTitleLabel=new UILabel(screen.getLocalizedString("scoreMonitorScore_GSB","Score"), styleTitle);
	    		runs.add(runsTitleLabel).width(runsTitleLabel.getWidth());
	    		runs.add(new UILabel(" :", styleTitle)).padRight(70);
	    		this.runsLabel = new UILabel("0", style);
	    		runs.add(this.runsLabel).row();
			}
		    
		    
		      runs.pack();
		      runs.left();

		    Table ballsTable = new Table();

		    if (GamePreferences.getInstance().getUserLang().equals("pt")) {
		    	final UILabelStyle style = FontAssets.gameLabelStyle(FontType.BOLD, 73f, Color.valueOf("FFE200"));
				final UILabelStyle styleTitle = FontAssets.gameLabelStyle(FontType.LIGHT, 73f, Color.valueOf("ffffff"));
		    	UILabel ballsTitleLabel = new UILabel(screen.getLocalizedString("hits_GSB","Hits"), styleTitle);
			    // The hits title cell takes the score title's width so the colons align.
			    ballsTable.add(ballsTitleLabel).width(runsTitleLabel.getWidth());
			    ballsTable.add(new UILabel(" :", styleTitle)).padRight(60);
			    
			    this.ballsLabel = new UILabel("0/60", style);
			    ballsTable.add(this.ballsLabel).padRight(30).row();
			}else {
				final UILabelStyle style = FontAssets.gameLabelStyle(FontType.BOLD, 80f, Color.valueOf("FFE200"));
				final UILabelStyle styleTitle = FontAssets.gameLabelStyle(FontType.LIGHT, 80f, Color.valueOf("ffffff"));
		    	UILabel ballsTitleLabel = new UILabel(screen.getLocalizedString("hits_GSB","Hits"), styleTitle);
			    ballsTable.add(ballsTitleLabel).width(runsTitleLabel.getWidth());
			    ballsTable.add(new UILabel(" :", styleTitle)).padRight(60);
			    
			    this.ballsLabel = new UILabel("0/60", style);
			    ballsTable.add(this.ballsLabel).row();
			}  
		   
		      ballsTable.pack();
		      ballsTable.left();

		    molecule.add(runs).width(runs.getWidth()).height(runs.getHeight()).align(Align.left).left().row();
		    molecule.add(ballsTable).width(ballsTable.getWidth()).height(ballsTable.getHeight()).align(Align.left).padTop(70);

		      molecule.pack();

		    valuesTable.add(molecule).width(molecule.getWidth()).height(molecule.getHeight()).padBottom(-30).padTop(-20);
		    valuesTable.pack();
		    
		    this.dataTable.add(valuesTable).height(valuesTable.getHeight()).width(valuesTable.getWidth()).padLeft(-30);
		    this.dataTable.pack();
		    this.dataTable.setSize(this.dataTable.getWidth(), this.dataTable.getHeight());
        
    }
    
    /**
     * Replaces all counters with the won-ticket image 600 units wide. Until updateUi rebuilds the
     * panel, score updates go to the old labels, which are no longer shown.
     */
    public void showTicket() {
		
	    	this.dataTable.clear();
    	
    	final Table wonTable = new Table();
    	// The region name ends with the user's language code, so the atlas needs a ticket region
    	// for each supported language.
    	final TextureRegion ticket = new TextureRegion((UIAssets.getInstance().findRegion("ticket_won_"+GamePreferences.getInstance().getUserLang())));
    	float targePow = 600.0f;
    	float containerHeight = DrawableUtils.getHeight(ticket, targePow);
    	wonTable.add(new Image(ticket)).width(targePow).height(containerHeight);
		
	    	wonTable.pack();
	    	this.dataTable.add(wonTable).height(wonTable.getHeight()).width(wonTable.getWidth()).padLeft(-30).padBottom(40);
	    	this.dataTable.pack();
    	this.dataTable.setSize(this.dataTable.getWidth(), this.dataTable.getHeight());
}
    
}
	/**
	 * Advances the timeline queue: when its own timeline completes it removes that timeline and
	 * starts whichever is now at the head.
	 */
	private class TimelineCallBack implements TweenCallback {
		private Timeline timeline;
		public TimelineCallBack(final Timeline timeline) {
			this.timeline = timeline;
		}
		@Override
		public void onEvent(final int type, final BaseTween<?> source) {
			if (type == TweenCallback.COMPLETE) {
				synchronized (queueTimeLine) {
					// The lock is the same one addTimeline holds, so adding and advancing never
					// interleave.
					queueTimeLine.remove(timeline);
					if (queueTimeLine.size() > 0) {
						queueTimeLine.getFirst().start(tweenManager);
					}
				}
			}
		}
	}
}
