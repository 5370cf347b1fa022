/*
 * Runs a timed candy-swapping board on a libGDX stage. buildUI loads sounds and images, lays out
 * the header, score board, board and buttons, then starts the music and the timer. A player swap
 * goes through swap and one of the four move methods: they animate the exchange, check it with
 * platformController, and send the pre-swap candyBoard and the move to handleCandyMoveRequest.
 * evaluateResponse turns the returned string into a board SequenceAction of explosions, spawns,
 * falls and a score update, ending in reEvaluate, which keeps requesting "auto" responses until
 * the cascade stops. The flags check, dialogsOpen, appPaused and state gate input, effects and
 * sound.
 */
package com.pelrorex.big.games.candycash.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.MainController;
import com.pelrorex.big.games.candycash.animations.explosion.CandyBreak;
import com.pelrorex.big.games.candycash.animations.lightning.SimpleLightningBolt;
import com.pelrorex.big.games.candycash.animations.sweep.HorizontalSweep;
import com.pelrorex.big.games.candycash.animations.sweep.VerticalSweep;
import com.pelrorex.big.games.candycash.dialog.CandySettingsDialog;
import com.pelrorex.big.games.candycash.models.CandyContest;
import com.pelrorex.big.games.candycash.models.CandyData;
import com.pelrorex.big.games.candycash.widgets.Board;
import com.pelrorex.big.games.candycash.widgets.Candy;
import com.pelrorex.big.games.candycash.widgets.CandyCashScoreBoard;
import com.pelrorex.big.games.candycash.widgets.CandyCashScoreBoardLotteryOnly;
import com.pelrorex.big.games.candycash.widgets.CandyMessageWidget;
import com.pelrorex.big.games.candycash.widgets.SweetMessageWidget;
import com.pelrorex.big.games.candycash.widgets.TimerWidget;
import com.pelrorex.big.models.Contest;
import com.pelrorex.big.models.GameButtonProperty;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.responses.GameStartData;
import com.pelrorex.big.ui.dialogs.ProcessDialog;
import com.pelrorex.big.ui.screens.UIGameScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class CandyGameScreen extends UIGameScreen {

    /**
     * Entries of the form "min|max|index", read from the contest in buildUI; populateTextMessage
     * picks a sound and message image by the range the count of removed candies falls into.
     */
    String[] dismissCandyText;

    /**
     * Five celebration sounds loaded from assets named "0" to "4"; the index chosen from
     * dismissCandyText selects one, so those indexes must stay below 5.
     */
    Sound[] sounds = new Sound[5];

    TextureRegion blurCircleRegion;
    List<TextureRegion> piecesRegion;
    TextureRegion sweepRegion;

    /**
     * Built in the constructor from the start data; board size, initial layout, fill table, timer
     * length and message ranges all come from it.
     */
    public CandyContest candyContest;
    /**
     * Holds "r:c-r:c" for the latest valid player swap; evaluateResponse reads it to pick the
     * lightning origin, and during auto passes it still holds that last player swap.
     */
    String movingTo;
    /**
     * Counts responses in the current cascade; reset to 0 when a response ends the cascade, and
     * the 51st consecutive response forces the cascade to stop.
     */
    int noOfIteration;
    Image resultHeaderBgImage, resultHeaderBg;
    float resultHeaderHeight;
    /**
     * Second copy of the initial layout, sent unchanged with every move request; it does not share
     * rows with candyBoard.
     */
    int[][] predefinedBoard;
    /**
     * Copied from each response's reevaluate flag; reEvaluate requests another auto response while
     * it is true.
     */
    Boolean reValuate = false;
    /**
     * True while the back key and settings button are ignored: from construction until gameStart,
     * during a pause and after stopGame. It is set false when control returns to the player after
     * an invalid swap or a finished cascade.
     */
    public Boolean check = true;
    /**
     * Each valid player swap as "r:c|r:c", in order. Its size drives the interim submissions in
     * fromToData, and setGameEndData joins it for the final payload.
     */
    ArrayList<String> fromToArray = new ArrayList<>();
    /**
     * Running count of candies removed or replaced while one response plays; above 15 it triggers
     * populateTextMessage, after which it is reset to 0.
     */
    int noOfCandiesRemovePerResponse = 0;
    /**
     * Chooses which of the two score board widgets buildUI creates and every score update uses;
     * the constructor reads it once from the user profile.
     */
    public boolean isGlobalTargetFeatureEnable = true;


    /**
     * While true, explosions, lightning bolts, sweeps and vibration are skipped and swaps are
     * refused. The settings click, the back key and stopGame set it; onCancelPressed clears it.
     */
    public Boolean dialogsOpen = false;
    /**
     * Parent of every candy actor; candies are added here rather than to the stage directly.
     */
    Group group;
    /**
     * Textures handed to every SimpleLightningBolt this screen creates.
     */
    Texture lineSegment, halfCircle;
    Boolean finalScoreSend;
    ProcessDialog processDialog;

    /**
     * Only prepares data; the actors and assets are created in buildUI, which depends on the
     * candyContest built here. platformController.candyCashLibrary() is called here, before any
     * move request can be made.
     */
    public CandyGameScreen(final MainController controller, final GameButtonProperty btn, final Contest contest, final GameStartData startData) {
        super(controller, btn, contest, startData);
        setName("CandyCashScreen");
        candyContest = new CandyContest(startData.getCandyCashRespDto());
        platformController.candyCashLibrary();
        score = 0;
        finalScoreSend = true;
        // Read once, so switching the profile setting mid-game does not swap score boards.
        isGlobalTargetFeatureEnable = UserProfile.getInstance().isGlobalTargetFunctionalityEnabled();
        processDialog = new ProcessDialog(this, getLocalizedString("pleaseWait_TM", "Please Wait..."));
    }

    /**
     * REST until gameStart sets RUNNING, and back to REST in stopGame; swaps, messages and sounds
     * only happen while RUNNING.
     */
    private int state;
    /**
     * Set by pause and cleared by resume; while set it blocks swaps, sounds and messages.
     */
    private boolean appPaused;
    private Boolean checkBeforePause = false;

    public static final int REST = 0;
    public static final int RUNNING = 1;

    public Music gameMusic, alertTime;

    Image bottomBgImage, bg;
    Board board;
    /**
     * Candy actors indexed [row][column], mirroring candyBoard. The swap and spawn methods keep
     * the two in step and also update each candy's candyLocationRow and candyLocationColumn.
     */
    Candy[][] candies;
    ImageButton settings_button, back_button;

    /**
     * Margin that centres a candy inside its grid cell, computed in initializeBoard from the first
     * candy's size; for example, gridWidth 100 and a candy width of 80 give 10.
     */
    float xOffset, yOffset;
    /**
     * A 1x1 holder for the candy being moved during an exchange, shared by the four move methods
     * and the three swap-list methods.
     */
    Candy[][] tempCandie = new Candy[1][1];
    public TimerWidget timerWidget;

    /**
     * Candy numbers indexed [row][column]. The move request and the validity check read it; the
     * spawn and swap methods write the new numbers after each step.
     */
    int[][] candyBoard;
    public Sound swapBack;
    public Sound lightening, winSound, wrapSound, stripSound, swapForeword;
    /**
     * A fresh map is made at each valid player swap, and that same instance is passed to every
     * auto request of the cascade that follows.
     */
    HashMap<ArrayList<String>, Integer> rowColSeqInAutoModeMap;
    CandyCashScoreBoard candyCashScoreBoard;
    CandyCashScoreBoardLotteryOnly scoreBoardLotteryOnly;
    CandySettingsDialog candySettingsDialog;
    CandyMessageWidget messageWidget;

    Boolean gameStarted = false;

    public int score;

    @Override
    public void buildUI() {
        // Both tracks loop until stopMusic or stopAlertSound stops them.
        gameMusic = gameAssets.findMusic("music_candy");
        gameMusic.setLooping(true);
        alertTime = gameAssets.findMusic("alert_time");
        alertTime.setLooping(true);
        // Sounds are looked up by the names "0" to "4", matching the indexes populateTextMessage
        // uses.
        for (int i = 0; i < sounds.length; i++) {
            sounds[i] = gameAssets.findSound("" + i);
        }
        swapBack = gameAssets.findSound("swapback");
        lightening = gameAssets.findSound("lightening");
        winSound = gameAssets.findSound("winSound");
        wrapSound = gameAssets.findSound("wrapSound");
        stripSound = gameAssets.findSound("stripSound");
        swapForeword = gameAssets.findSound("swapForeword");

        dismissCandyText = candyContest.getDismissCandyText();

        // The background is stretched to the full screen size whatever the texture's aspect ratio.
        bg = new Image(gameAssets.findRegion("gameBg"));
        bg.setSize(width, height);
        getStage().addActor(bg);

        TextureRegion trRegionBg = new TextureRegion(gameAssets.findRegion("gameHeaderBg"));
        resultHeaderBgImage = new Image(trRegionBg);
        // The header height keeps the texture's aspect ratio at full screen width; for example,
        // width 1080 and a 540x200 region give 1080*200/540 = 400.
        resultHeaderHeight = width * trRegionBg.getRegionHeight() / trRegionBg.getRegionWidth();
        resultHeaderBgImage.setSize(width, resultHeaderHeight);
        resultHeaderBgImage.setPosition(0, height - resultHeaderBgImage.getHeight());

        TextureRegion trRegion = new TextureRegion(gameAssets.findRegion("headerBg"));
        resultHeaderBg = new Image(trRegion);
        resultHeaderHeight = width * trRegion.getRegionHeight() / trRegion.getRegionWidth();
        resultHeaderBg.setSize(width, resultHeaderHeight);
        // Placed 15% of its own height above the bottom of the top header image. From here on,
        // resultHeaderHeight holds this second image's height, and the score board placement below
        // uses it.
        resultHeaderBg.setPosition(0, resultHeaderBgImage.getY() + resultHeaderHeight * 0.15f);

        // Only one of the two score boards is created; the other field stays null, which reset and
        // the score update step handle.
        if (isGlobalTargetFeatureEnable) {
            candyCashScoreBoard = new CandyCashScoreBoard(this, height * .3f);
            // The board's top edge lands 1.3 header heights above the header's bottom edge, or 1.6
            // on screens shorter than 2000 pixels.
            float yy = resultHeaderBg.getY() + resultHeaderHeight * 1.3f - candyCashScoreBoard.getHeight();
            if (height < 2000) {
                yy = resultHeaderBg.getY() + resultHeaderHeight * 1.6f - candyCashScoreBoard.getHeight();
            }
            candyCashScoreBoard.setPosition((width - candyCashScoreBoard.getWidth()) / 2f, yy);
            // Add order sets draw order: the header background first, then the score board, then
            // the top header image drawn over both.
            getStage().addActor(resultHeaderBg);
            getStage().addActor(candyCashScoreBoard);
            getStage().addActor(resultHeaderBgImage);
        } else {
            scoreBoardLotteryOnly = new CandyCashScoreBoardLotteryOnly(this, height * .3f);
            float yy = resultHeaderBg.getY() + resultHeaderHeight * 1.3f - scoreBoardLotteryOnly.getHeight();
            if (height < 2000) {
                yy = resultHeaderBg.getY() + resultHeaderHeight * 1.6f - scoreBoardLotteryOnly.getHeight();
            }
            scoreBoardLotteryOnly.setPosition((width - scoreBoardLotteryOnly.getWidth()) / 2f, yy);
            getStage().addActor(resultHeaderBg);
            getStage().addActor(scoreBoardLotteryOnly);
            getStage().addActor(resultHeaderBgImage);
        }

        TextureRegion bottomTr = new TextureRegion(gameAssets.findRegion("gameBottomBg"));
        bottomBgImage = new Image(bottomTr);
        // Full-width bottom strip at the screen's bottom edge, with its height taken from the
        // texture's aspect ratio.
        float bottomBgHeight = width * bottomTr.getRegionHeight() / bottomTr.getRegionWidth();
        bottomBgImage.setSize(width, bottomBgHeight);
        bottomBgImage.setPosition(0, 0);
        getStage().addActor(bottomBgImage);

        lineSegment = gameAssets.findTexture("line_segment");
        halfCircle = gameAssets.findTexture("half_circle");

        /* Setting Playing Board And Swap Board Array*/
        setPlayingBoard();
        setCandySwappedHashMap();
        setPredefineBoard();
        // initializeBoard fills this array using candyBoard, so setPlayingBoard must have run and
        // this array must be allocated before that call.
        candies = new Candy[candyContest.getPlayingBoardRow()][candyContest.getPlayingBoardCol()];
        group = new Group();
        getStage().addActor(group);
        initializeBoard(candyContest.getPlayingBoardRow(), candyContest.getPlayingBoardCol(), false);
        setTimerWidget();

        /*Dialog settings*/
        candySettingsDialog = new CandySettingsDialog(this);

        /*set setting and back button in game*/
        TextureRegion imgSettingTR, backIcon;
        imgSettingTR = new TextureRegion(gameAssets.findRegion("btn_setting"));

        // Buttons are square, 9% of screen width, with a 2% gap; for example, width 1080 gives
        // 97.2 and 21.6.
        float bgWidth = width * 0.09f;
        float bgHeight = width * 0.09f;
        float space = width * 0.02f;
        settings_button = new ImageButton(new TextureRegionDrawable(imgSettingTR));
        settings_button.setSize(bgWidth, bgHeight);

        // On screens 2000 pixels or taller, the inset from the top-right corner is 3.7% of width
        // instead of the 2% gap.
        if (height < 2000) {
            settings_button.setPosition(width - (bgWidth + space), height - (bgHeight + space));
        } else {
            settings_button.setPosition(width - (bgWidth + width * 0.037f), height - (bgHeight + width * 0.037f));
        }
        // Clicks do nothing while check is true. Opening the dialog also sets dialogsOpen, which
        // blocks swaps and effects until onCancelPressed clears it.
        settings_button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (!check) {
                    candySettingsDialog.show();
                    dialogsOpen = true;
                }
            }
        });
        getStage().addActor(settings_button);
        // Both buttons stay untouchable until gameStart enables them.
        settings_button.setTouchable(Touchable.disabled);

        backIcon = new TextureRegion(gameAssets.findRegion("back_icon"));
        back_button = new ImageButton(new TextureRegionDrawable(backIcon));
        back_button.setSize(bgWidth, bgHeight);
        if (height < 2000) {
            back_button.setPosition(bgWidth / 2f, settings_button.getY());
        } else {
            back_button.setPosition(bgWidth / 2f, settings_button.getY());
        }
        back_button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (!check) {
                    onBackKeyPressed();
                }
            }
        });
        getStage().addActor(back_button);
        back_button.setTouchable(Touchable.disabled);

        messageWidget = new CandyMessageWidget(this);
        // Centred horizontally at 32% of screen height, and hidden until the no-valid-moves step
        // in evaluateResponse shows it.
        messageWidget.setPosition((width - messageWidget.getWidth()) / 2f, height * 0.32f);
        messageWidget.hide();
        getStage().addActor(messageWidget);

        blurCircleRegion = new TextureRegion(gameAssets.findRegion("blur_circle"));

        // The five piece images given to every CandyBreak explosion.
        piecesRegion = new ArrayList<>();
        piecesRegion.add(gameAssets.findRegion("candy_piece_1"));
        piecesRegion.add(gameAssets.findRegion("candy_piece_2"));
        piecesRegion.add(gameAssets.findRegion("candy_piece_3"));
        piecesRegion.add(gameAssets.findRegion("candy_piece_4"));
        piecesRegion.add(gameAssets.findRegion("candy_piece_5"));

        sweepRegion = gameAssets.findRegion("line_faded");

        // Music starts before gameStart sets RUNNING, because playMusic checks only the music
        // setting. gameStart then enables input and starts the timer.
        playMusic();
        gameStart();
    }

    /**
     * Candy images are named "candy" followed by the candy number; for example, number 60 maps to
     * "candy60".
     */
    public TextureRegion findCandyTextureRegion(String textureName) {
        return gameAssets.findRegion("candy" + textureName);
    }

    private void setFromToArray(JsonValue jsonValue) {
        fromToArray.clear();
        for (int i = 0; i < jsonValue.size; i++) {
            fromToArray.add(jsonValue.get(i).toString());
        }
    }


    private void setTimerWidget() {
        timerWidget = new TimerWidget(this);
        timerWidget.setPosition((width - timerWidget.getHeight()) / 2f, height - (timerWidget.getHeight() / 2f));
        getStage().addActor(timerWidget);
    }

    @Override
    public void pause() {
        super.pause();
        // Pausing sets check so the buttons and the back key stop responding. Resuming restores
        // the value check held before the pause.
        appPaused = true;
        checkBeforePause = check;
        check = true;
    }

    @Override
    public void resume() {
        super.resume();
        appPaused = false;
        check = checkBeforePause;
    }

    /**
     * Reads as many rows as the contest's row count from the same JSON that setPlayingBoard reads.
     * asIntArray builds a new array on each call, so this board shares no rows with candyBoard and
     * later moves leave it unchanged.
     */
    private void setPredefineBoard() {
        predefinedBoard = new int[candyContest.getPlayingBoardRow()][candyContest.getPlayingBoardCol()];
        for (int i = 0; i < (candyContest.getPlayingBoardRow()); i++) {
            JsonValue jsonValue = candyContest.getCandyPlayingBoard().get(i);
            predefinedBoard[i] = jsonValue.asIntArray();
        }
    }

    /**
     * The row count comes from the JSON size here rather than from the contest's row count. Each
     * JSON row replaces the row allocated above, so row lengths follow the JSON.
     */
    private void setPlayingBoard() {
        candyBoard = new int[candyContest.getPlayingBoardRow()][candyContest.getPlayingBoardCol()];
        for (int i = 0; i < (candyContest.getCandyPlayingBoard().size); i++) {
            JsonValue jsonValue = candyContest.getCandyPlayingBoard().get(i);
            candyBoard[i] = jsonValue.asIntArray();
        }
    }

    /**
     * The contest's candy type table, integer key to integer value, passed unchanged with every
     * move request.
     */
    HashMap<Integer, Integer> candyTypeHashMap = new HashMap<>();

    /**
     * Each entry is "key:value" with integers. Whitespace is stripped from the value only, so "3:
     * 5" maps 3 to 5, while a space around the key makes parseInt throw.
     */
    private void setCandySwappedHashMap() {
        JsonValue jsonValue = candyContest.getCandyTypeToFillPlayingBoard();
        for (int i = 0; i < jsonValue.size; i++) {
            String s[] = jsonValue.get(i).toString().split(":");
            candyTypeHashMap.put(Integer.parseInt(s[0]), Integer.valueOf(s[1].replaceAll("\\s", "")));
        }
    }

    /**
     * Builds a Board sized to the screen and one Candy per cell from candyBoard, removing any
     * candy already in a cell first. xOffset and yOffset are recalculated from the first candy.
     */
    public void initializeBoard(int rows, int cols, Boolean hint) {
        // Screens shorter than 2000 pixels pass 0.9 and 0.05 of width and 0.15 of height to Board;
        // taller screens pass 0.95, 0.025 and 0.17.
        if (height < 2000) {
            board = new Board(gameAssets.findRegion("boardBg"), width * 0.9f, width * 0.05f, height * .15f, rows, cols);
        } else {
            board = new Board(gameAssets.findRegion("boardBg"), width * 0.95f, width * 0.025f, height * .17f, rows, cols);
        }
        getStage().addActor(board);
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                TextureRegion textureRegion = findCandyTextureRegion(candyBoard[i][j] + "");
                // Detaches a candy left over from an earlier call so it does not stay on the
                // stage.
                if (candies[i][j] != null)
                    candies[i][j].remove();
                candies[i][j] = new Candy(this, board.gridWidth,
                        board.table[i][j].getX(), board.table[i][j].getY(), textureRegion);
                candies[i][j].candyLocationRow = i;
                candies[i][j].candyLocationColumn = j;
                candies[i][j].candyNumber = candyBoard[i][j];
                group.addActor(candies[i][j]);
            }
        }
        // Reads candies[0][0], so the board needs at least one cell.
        this.xOffset = (board.gridWidth - candies[0][0].getWidth()) / 2;
        this.yOffset = (board.gridWidth - candies[0][0].getHeight()) / 2;
    }


    /**
     * Drives the cascade. While reValuate is set, it requests the next "auto" response, plays it
     * through evaluateResponse and schedules itself again at the end of that sequence. Once the
     * cascade ends, it either stops the game if the timer has run out, or returns control to the
     * player and calls fromToData with checkEnd set, so every third move sends an interim score.
     */
    private void reEvaluate() {
        SequenceAction sequenceAction = new SequenceAction();
        if (reValuate) {
            evaluateResponse(platformController.handleCandyMoveRequest(candyBoard, candyTypeHashMap, "auto", predefinedBoard, rowColSeqInAutoModeMap), sequenceAction);
            sequenceAction.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    reEvaluate();
                }
            }));
            // clearActions drops whatever sequence the board was running, so only this new pass
            // plays.
            board.clearActions();
            board.addAction(sequenceAction);
        } else {
            // Time running out during a cascade ends the game only here, after the last response
            // has played.
            if (timerWidget.isGameFinish()) {
                stopGame();
            } else {
                check = false;
                fromToData("", true);
            }
        }
    }

    /**
     * Builds the animation for one response: the string is parsed into CandyData and each step is
     * appended to sequenceAction. Each Actions.run posts its work through Gdx.app.postRunnable, so
     * it runs at the start of the next frame rather than inside the stage's action pass. Delays
     * are 0.175 s (0.2 s in the bomb-with-special path) and drop to 0.1 s once the timer has
     * finished, so late cascades play faster. Callers append a reEvaluate step after this returns.
     */
    private void evaluateResponse(String response, final SequenceAction sequenceAction) {
        final CandyData candyData = new CandyData(response);
        // movingTo must already be set; in an auto pass it still holds the last player swap.
        String[] arr = movingTo.split("-");
        String[] fromTo = arr[0].split(":");
        String[] toTo = arr[1].split(":");
        // For a player swap, candyBoard still holds the pre-swap numbers, because the move method
        // writes the new ones after this call, while candies is already swapped. If the from cell
        // held number 60, that candy now sits at the to cell, so the origin switches there.
        // Otherwise the from cell's current candy is used.
        if (candyBoard[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])] == 60) {
            fromTo = toTo;
        }
        // The lightning origin is that candy's x and y, each plus half its height.
        final Vector2 source = new Vector2(candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].getX() + candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].getHeight() / 2f,
                candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].getY() + candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].getHeight() / 2f);
        float baseDelay = 0.175f;
        // Three paths: a candy bomb combined with a striped or wrapped candy, a candy bomb alone,
        // or ordinary clears. All three end with the shared score step appended after this if.
        if (candyData.getCandyBombActionFlag()) {
            // candy bomb combined with a striped or wrapped candy
            if (candyData.getCandyBombWithStrippedWrapped()) {
                sequenceAction.addAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // Spawns the striped and wrapped candies named in the response,
                                // each with a bolt from the origin, before any clearing in this
                                // path.
                                spawnStrippedHorizontalByCandyBomb(candyData, true, source);
                                spawnStrippedVerticalByCandyBomb(candyData, true, source);
                                spawnWrappedByCandyBomb(candyData, true, source);
                                playSound(lightening);
                            }
                        });
                    }
                }));
                // The wrapped and line steps wait 0.2 s each, or 0.1 s once the timer has
                // finished.
                float timer = 0.2f;
                if (timerWidget.isGameFinish()) {
                    timer = 0.1f;
                }
                // Skipped entirely when the response lists no wrapped groups, so the line step
                // then follows the spawn step after a single delay.
                if (!candyData.getWrappedIndexes().isEmpty()) {
                    sequenceAction.addAction(Actions.delay(timer, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    // Each wrapped group is a JSON array of "r:c" cells; each
                                    // cell's candy is detached, counted and exploded. remove()
                                    // only detaches the actor, and it stays in the array, so its
                                    // height can still be read for the explosion position.
                                    for (int i = 0; i < candyData.getWrappedIndexes().size(); i++) {
                                        String[] arr = candyData.getWrappedIndexes().get(i).asStringArray();
                                        for (int j = 0; j < arr.length; j++) {
                                            String[] fromInd = arr[j].split(":");
                                            candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].remove();
                                            noOfCandiesRemovePerResponse++;
                                            // The explosion centre is the cell's x or y, plus
                                            // twice xOffset, plus half the candy height; every
                                            // explosion in this class uses the same formula.
                                            explode(board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getX() + xOffset * 2f + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f, board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getY() + xOffset * 2f + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f);
                                        }
                                    }
                                }
                            });
                        }
                    })));
                }
                sequenceAction.addAction(Actions.delay(timer, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                playSound(stripSound);
                                // Each complete row is an array of "r:c" cells. The horizontal
                                // sweep is drawn once per row, at its fifth cell (j == 4), so a
                                // row listing fewer than five cells shows no sweep.
                                for (int i = 0; i < candyData.getCompleteRow().size(); i++) {
                                    String[] arr = candyData.getCompleteRow().get(i).asStringArray();
                                    for (int j = 0; j < arr.length; j++) {
                                        String[] fromInd = arr[j].split(":");
                                        candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].remove();
                                        noOfCandiesRemovePerResponse++;
                                        explode(board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getX() + xOffset * 2f + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f, board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getY() + xOffset * 2f + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f);
                                        if (j == 4) {
                                            showHorizontalSweep(sweepRegion, board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getX(), board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getY() + xOffset * 2f + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f);
                                        }
                                    }
                                }
                                // Complete columns are handled the same way, with a vertical sweep
                                // through the fifth cell.
                                for (int i = 0; i < candyData.getCompleteColumn().size(); i++) {
                                    String[] arr = candyData.getCompleteColumn().get(i).asStringArray();
                                    for (int j = 0; j < arr.length; j++) {
                                        String[] fromInd = arr[j].split(":");
                                        candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].remove();
                                        noOfCandiesRemovePerResponse++;
                                        explode(board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getX() + xOffset * 2f + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f, board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getY() + xOffset * 2f + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f);
                                        if (j == 4) {
                                            showVerticalSweep(sweepRegion, board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getX() + xOffset * 2.5f + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f, board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getY());
                                        }
                                    }
                                }
                            }
                        });
                    }
                })));
                sequenceAction.addAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // The plain column and row lists hold single "r:c" strings rather
                                // than arrays. This step has no delay, so it runs straight after
                                // the line step.
                                for (int i = 0; i < candyData.getColumn().size(); i++) {
                                    String[] fromInd = candyData.getColumn().get(i).split(":");
                                    candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].remove();
                                    noOfCandiesRemovePerResponse++;
                                    explode(board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getX() + xOffset * 2f + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f, board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getY() + xOffset * 2f + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f);
                                }
                                for (int i = 0; i < candyData.getRow().size(); i++) {
                                    String[] fromInd = candyData.getRow().get(i).split(":");
                                    candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].remove();
                                    noOfCandiesRemovePerResponse++;
                                    explode(board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getX() + xOffset * 2f + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f, board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getY() + xOffset * 2f + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f);
                                }
                            }
                        });
                    }
                }));
                sequenceAction.addAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // Falls and refills come after all clears in this path. The
                                // removal count for the response is checked and reset here.
                                swapCandyPosition(candyData);
                                if (noOfCandiesRemovePerResponse > 15) {
                                    populateTextMessage(noOfCandiesRemovePerResponse);
                                }
                                noOfCandiesRemovePerResponse = 0;
                            }
                        });
                    }
                }));
            } else {
                // Candy bomb alone: every cell in the row list gets its own bolt from the origin
                // in a random opaque colour, then explodes.
                sequenceAction.addAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                playSound(lightening);
                                for (int i = 0; i < candyData.getRow().size(); i++) {
                                    String[] fromInd = candyData.getRow().get(i).split(":");
                                    candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].remove();
                                    noOfCandiesRemovePerResponse++;
                                    // The bolt's end is the removed candy's last centre; the
                                    // detached actor still reports its x and y.
                                    Vector2 toSource = new Vector2(candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getX() + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f,
                                            candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getY() + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f);
                                    Color color = new Color(MathUtils.random(0f, 1f), MathUtils.random(0f, 1f), MathUtils.random(0f, 1f), 1);
                                    if (!dialogsOpen) {
                                        SimpleLightningBolt bolt = new SimpleLightningBolt(source, toSource, color, halfCircle, lineSegment);
                                        bolt.setSize(width, height);
                                        getStage().addActor(bolt);
                                    }
                                    explode(board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getX() + xOffset * 2f + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f, board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getY() + xOffset * 2f + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f);
                                }
                            }
                        });
                    }
                }));

                float timer = 0.175f;
                if (timerWidget.isGameFinish()) {
                    timer = 0.1f;
                }
                sequenceAction.addAction(Actions.delay(timer, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // Each wrapped group plays one wrap sound. Its bolts run from the
                                // group's first cell to each of its cells, so the first bolt
                                // starts and ends at the same point.
                                for (int i = 0; i < candyData.getWrappedIndexes().size(); i++) {
                                    String[] arr = candyData.getWrappedIndexes().get(i).asStringArray();
                                    playSound(wrapSound);

                                    Vector2 fromPos = null;
                                    for (int j = 0; j < arr.length; j++) {
                                        String[] fromInd = arr[j].split(":");
                                        candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].remove();
                                        if (j == 0) {
                                            fromPos = new Vector2(candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getX() + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f,
                                                    candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getY() + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f);
                                        }
                                        noOfCandiesRemovePerResponse++;
                                        explode(board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getX() + xOffset * 2f + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f, board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getY() + xOffset * 2f + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f);
                                        Vector2 endWrappedSource = new Vector2(candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getX() + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f,
                                                candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getY() + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f);
                                        Color color = new Color(MathUtils.random(0f, 1f), MathUtils.random(0f, 1f), MathUtils.random(0f, 1f), 1);
                                        if (!dialogsOpen) {
                                            SimpleLightningBolt bolt = new SimpleLightningBolt(fromPos, endWrappedSource, color, halfCircle, lineSegment);
                                            bolt.setSize(width, height);
                                            getStage().addActor(bolt);
                                        }
                                    }
                                }
                            }
                        });
                    }
                })));
                sequenceAction.addAction(Actions.delay(timer, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < candyData.getCompleteRow().size(); i++) {
                                    String[] arr = candyData.getCompleteRow().get(i).asStringArray();
                                    playSound(stripSound);

                                    for (int j = 0; j < arr.length; j++) {
                                        String[] fromInd = arr[j].split(":");
                                        candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].remove();
                                        noOfCandiesRemovePerResponse++;
                                        explode(board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getX() + xOffset * 2f + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f, board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getY() + xOffset * 2f + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f);
                                        if (j == 4) {

                                            showHorizontalSweep(sweepRegion, board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getX(), board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getY() + xOffset * 2f + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f);
                                        }
                                    }
                                }
                                for (int i = 0; i < candyData.getCompleteColumn().size(); i++) {
                                    String[] arr = candyData.getCompleteColumn().get(i).asStringArray();
                                    for (int j = 0; j < arr.length; j++) {
                                        String[] fromInd = arr[j].split(":");
                                        candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].remove();
                                        noOfCandiesRemovePerResponse++;
                                        explode(board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getX() + xOffset * 2f + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f, board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getY() + xOffset * 2f + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f);
                                        if (j == 4) {
                                            showVerticalSweep(sweepRegion, board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getX() + xOffset * 2.5f + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f, board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getY());
                                        }
                                    }
                                }
                                // Only the column list is cleared in this step; the row list was
                                // cleared by the lightning step above.
                                for (int i = 0; i < candyData.getColumn().size(); i++) {
                                    String[] fromInd = candyData.getColumn().get(i).split(":");
                                    candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].remove();
                                    noOfCandiesRemovePerResponse++;

                                    explode(board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getX() + xOffset * 2f + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f, board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getY() + xOffset * 2f + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f);
                                }


                            }
                        });
                    }
                })));
                // Spawns the striped and wrapped candies named in the response without bolts
                // (showAnim false), after the clears in this path.
                sequenceAction.addAction(Actions.delay(timer, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                spawnStrippedHorizontalByCandyBomb(candyData, false, source);
                                spawnStrippedVerticalByCandyBomb(candyData, false, source);
                                spawnWrappedByCandyBomb(candyData, false, source);
                            }
                        });
                    }
                })));
                // Falls and refills last, then the removal count is checked and reset for this
                // response.
                sequenceAction.addAction(Actions.delay(timerWidget.isGameFinish() ? 0.1f : 0.175f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                swapCandyPosition(candyData);
                                if (noOfCandiesRemovePerResponse > 15) {
                                    populateTextMessage(noOfCandiesRemovePerResponse);
                                }
                                noOfCandiesRemovePerResponse = 0;
                            }
                        });
                    }
                })));
            }
        } else {
            //explode cells with animation
            sequenceAction.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // Ordinary path: removeCandies clears every match list, checks the
                            // removal count and resets it.
                            removeCandies(candyData);
                        }
                    });
                }
            }));
            // After one delay, the new bombs, wrapped and striped candies replace their cells;
            // then the auto-mode moves and the regular falls are applied, in that order, within
            // one frame.
            sequenceAction.addAction(Actions.delay(timerWidget.isGameFinish() ? 0.1f : 0.175f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            spawnCandyBomb(candyData);
                            spawnWrappedCandy(candyData);
                            spawnStrippedHorizontalCandy(candyData);
                            spawnStrippedVerticalCandy(candyData);
                            swappedPositionIndexesInAuto(candyData);
                            swapCandyPosition(candyData);
                        }
                    });
                }
            })));

            // Tested when the sequence is built. Extra steps are added only when the response
            // carries a wrapped-wrapped move list: a further round of wrapped explosions with
            // bolts, then that list's moves.
            if (candyData.getSwappedPositionByWrappedWrapped() != null) {
                float timer1 = 0.175f;
                if (timerWidget.isGameFinish()) {
                    timer1 = 0.1f;
                }
                sequenceAction.addAction(Actions.delay(timer1, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < candyData.getWrappedIndexesByWrappedWrapped().size(); i++) {
                                    String[] arr = candyData.getWrappedIndexesByWrappedWrapped().get(i).asStringArray();
                                    playSound(wrapSound);
                                    Vector2 fromPos = null;


                                    for (int j = 0; j < arr.length; j++) {
                                        String[] fromInd = arr[j].split(":");
                                        candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].remove();
                                        noOfCandiesRemovePerResponse++;
                                        explode(board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getX() + xOffset * 2f + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f, board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getY() + xOffset * 2f + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f);
                                        if (j == 0) {
                                            fromPos = new Vector2(candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getX() + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f,
                                                    candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getY() + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f);
                                        }
                                        Vector2 endWrappedSource = new Vector2(candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getX() + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f,
                                                candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getY() + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f);
                                        Color color = new Color(MathUtils.random(0f, 1f), MathUtils.random(0f, 1f), MathUtils.random(0f, 1f), 1);
                                        if (!dialogsOpen) {
                                            SimpleLightningBolt bolt1 = new SimpleLightningBolt(fromPos, endWrappedSource, color, halfCircle, lineSegment);
                                            bolt1.setSize(width, height);
                                            getStage().addActor(bolt1);
                                        }
                                    }
                                }
                            }
                        });
                    }
                })));
                sequenceAction.addAction(Actions.delay(timer1, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                swapByWrappedWrapped(candyData);
                            }
                        });
                    }
                })));
            }
        }
        // Final step for every path, after the base delay, or 0.1 s once the timer has finished.
        sequenceAction.addAction(Actions.delay(timerWidget.isGameFinish() ? 0.1f : baseDelay, Actions.run(new Runnable() {
            @Override
            public void run() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Each response carries its score as a string, which is added to the
                        // running total; the board updated is whichever one buildUI created.
                        score += Integer.parseInt(candyData.getScore());
                        if (isGlobalTargetFeatureEnable) {
                            candyCashScoreBoard.setScoreLabel(score);
                        } else {
                            scoreBoardLotteryOnly.setScoreLabel(score);
                        }
                        // The 51st consecutive response ends the cascade even if it asks for more,
                        // and it also hands control back; noOfIteration resets whenever the
                        // cascade ends.
                        reValuate = candyData.getReevaluateFlag();
                        noOfIteration++;
                        if (noOfIteration > 50) {
                            reValuate = false;
                            check = false;
                        }
                        if (!reValuate) {
                            noOfIteration = 0;
                        }
                        logss("after --->");

                        // no moves left: replace one candy with a candy bomb
                        if (!(candyData.getAnyValidSeqLeftFlag()) && !candyData.getReevaluateFlag()) {
                            final String[] data = platformController.createMinimumOneValidSequence(candyBoard).split(":");
                            sequenceAction.addAction(Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    Gdx.app.postRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            messageWidget.showMessage(getLocalizedString("noValidMoves_GSCC", "No valid moves left, generating Candy Bomb..."));
                                            // Detaches and explodes the chosen cell; the detached
                                            // candy is still read for its height.
                                            candies[Integer.parseInt(data[0])][Integer.parseInt(data[1])].remove();
                                            explode(board.table[Integer.parseInt(data[0])][Integer.parseInt(data[1])].getX() + xOffset * 2f + candies[Integer.parseInt(data[0])][Integer.parseInt(data[1])].getHeight() / 2f, board.table[Integer.parseInt(data[0])][Integer.parseInt(data[1])].getY() + xOffset * 2f + candies[Integer.parseInt(data[0])][Integer.parseInt(data[1])].getHeight() / 2f);
                                        }
                                    });
                                }
                            }));
                            sequenceAction.addAction(Actions.delay(1f, Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    Gdx.app.postRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The new candy gets number 60, the same number
                                            // spawnCandyBomb places, at the chosen cell's table
                                            // position.
                                            candies[Integer.parseInt(data[0])][Integer.parseInt(data[1])] = new Candy(CandyGameScreen.this,
                                                    board.gridWidth,
                                                    board.table[Integer.parseInt(data[0])][Integer.parseInt(data[1])].getX(), board.table[Integer.parseInt(data[0])][Integer.parseInt(data[1])].getY(), findCandyTextureRegion("60"));
                                            candies[Integer.parseInt(data[0])][Integer.parseInt(data[1])].candyNumber = 60;
                                            candies[Integer.parseInt(data[0])][Integer.parseInt(data[1])].candyLocationRow = Integer.parseInt(data[0]);
                                            candies[Integer.parseInt(data[0])][Integer.parseInt(data[1])].candyLocationColumn = Integer.parseInt(data[1]);
                                            group.addActor(candies[Integer.parseInt(data[0])][Integer.parseInt(data[1])]);
                                        }
                                    });
                                }
                            })));
                            sequenceAction.addAction(Actions.delay(1.5f, Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    Gdx.app.postRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            messageWidget.reset();
                                        }
                                    });
                                }
                            })));

                        }
                    }
                });
            }
        })));
    }

    /**
     * Entries look like "r:c-n". The actor in that cell is replaced by a number-n candy at the
     * cell's table position, and candyBoard gets n. With showAnim set, a random-coloured bolt
     * first runs from source to the cell unless a dialog is open. Each entry adds one to the
     * removal count.
     */
    private void spawnWrappedByCandyBomb(CandyData candyData, Boolean showAnim, Vector2 source) {
        for (int i = 0; i < candyData.getWrapped().length; i++) {
            String[] arr = candyData.getWrapped()[i].split("-");
            String[] fromTo = arr[0].split(":");
            if (showAnim) {
                Vector2 toSource = new Vector2(candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].getX() + candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].getHeight() / 2f,
                        candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].getY() + candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].getHeight() / 2f);
                Color color = new Color(MathUtils.random(0f, 1f), MathUtils.random(0f, 1f), MathUtils.random(0f, 1f), 1);
                if (!dialogsOpen) {

                    SimpleLightningBolt bolt = new SimpleLightningBolt(source, toSource, color, halfCircle, lineSegment);
                    bolt.setSize(width, height);
                    getStage().addActor(bolt);
                }
            }

            if (candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])] != null) {
                candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].remove();
            }
            noOfCandiesRemovePerResponse++;
            candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])] = new Candy(this,
                    board.gridWidth,
                    board.table[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].getX(), board.table[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].getY(), findCandyTextureRegion(arr[1]));
            candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].candyNumber = Integer.parseInt(arr[1]);
            candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].candyLocationRow = Integer.parseInt(fromTo[0]);
            candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].candyLocationColumn = Integer.parseInt(fromTo[1]);
            group.addActor(candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])]);
            candyBoard[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])] = Integer.parseInt(arr[1]);
        }
    }

    /**
     * Same steps as spawnWrappedByCandyBomb, applied to the horizontal striped list.
     */
    private void spawnStrippedHorizontalByCandyBomb(CandyData candyData, Boolean showAnim, Vector2 source) {
        for (int i = 0; i < candyData.getHorizontalStriped().length; i++) {
            String[] arr = candyData.getHorizontalStriped()[i].split("-");
            String[] fromTo = arr[0].split(":");
            if (showAnim) {
                Vector2 toSource = new Vector2(candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].getX() + candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].getHeight() / 2f,
                        candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].getY() + candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].getHeight() / 2f);
                Color color = new Color(MathUtils.random(0f, 1f), MathUtils.random(0f, 1f), MathUtils.random(0f, 1f), 1);
                if (!dialogsOpen) {

                    SimpleLightningBolt bolt = new SimpleLightningBolt(source, toSource, color, halfCircle, lineSegment);
                    bolt.setSize(width, height);
                    getStage().addActor(bolt);
                }
            }
            if (candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])] != null) {
                candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].remove();
            }
            noOfCandiesRemovePerResponse++;
            candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])] = new Candy(this,
                    board.gridWidth,
                    board.table[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].getX(), board.table[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].getY(), findCandyTextureRegion(arr[1]));
            candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].candyNumber = Integer.parseInt(arr[1]);
            candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].candyLocationRow = Integer.parseInt(fromTo[0]);
            candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].candyLocationColumn = Integer.parseInt(fromTo[1]);
            group.addActor(candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])]);
            candyBoard[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])] = Integer.parseInt(arr[1]);
        }
    }

    /**
     * Same steps as spawnWrappedByCandyBomb, applied to the vertical striped list.
     */
    private void spawnStrippedVerticalByCandyBomb(CandyData candyData, Boolean showAnim, Vector2 source) {
        for (int i = 0; i < candyData.getVerticalStriped().length; i++) {
            String[] arr = candyData.getVerticalStriped()[i].split("-");
            String[] fromTo = arr[0].split(":");
            if (showAnim) {
                Vector2 toSource = new Vector2(candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].getX() + candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].getHeight() / 2f,
                        candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].getY() + candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].getHeight() / 2f);
                Color color = new Color(MathUtils.random(0f, 1f), MathUtils.random(0f, 1f), MathUtils.random(0f, 1f), 1);
                if (!dialogsOpen) {

                    SimpleLightningBolt bolt = new SimpleLightningBolt(source, toSource, color, halfCircle, lineSegment);
                    bolt.setSize(width, height);
                    getStage().addActor(bolt);
                }
            }
            if (candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])] != null) {
                candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].remove();
            }
            noOfCandiesRemovePerResponse++;
            candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])] = new Candy(this,
                    board.gridWidth,
                    board.table[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].getX(), board.table[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].getY(), findCandyTextureRegion(arr[1]));
            candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].candyNumber = Integer.parseInt(arr[1]);
            candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].candyLocationRow = Integer.parseInt(fromTo[0]);
            candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].candyLocationColumn = Integer.parseInt(fromTo[1]);
            group.addActor(candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])]);
            candyBoard[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])] = Integer.parseInt(arr[1]);
        }
    }

    /**
     * Entries look like "r:c-n". The actor in the cell is removed and replaced by a number-n candy
     * at the cell's table position, and candyBoard gets n. Unlike the bomb variants, these entries
     * are not counted and show no bolt.
     */
    private void spawnStrippedVerticalCandy(CandyData candyData) {
        for (int i = 0; i < candyData.getVerticalStriped().length; i++) {
            String[] val = candyData.getVerticalStriped()[i].split("-");
            String[] indexArr = val[0].split(":");
            if (candies[Integer.parseInt(indexArr[0])][Integer.parseInt(indexArr[1])] != null) {
                candies[Integer.parseInt(indexArr[0])][Integer.parseInt(indexArr[1])].remove();
            }
            candies[Integer.parseInt(indexArr[0])][Integer.parseInt(indexArr[1])] = new Candy(this,
                    board.gridWidth,
                    board.table[Integer.parseInt(indexArr[0])][Integer.parseInt(indexArr[1])].getX(), board.table[Integer.parseInt(indexArr[0])][Integer.parseInt(indexArr[1])].getY(), findCandyTextureRegion(val[1]));
            candies[Integer.parseInt(indexArr[0])][Integer.parseInt(indexArr[1])].candyNumber = Integer.parseInt(val[1]);
            candies[Integer.parseInt(indexArr[0])][Integer.parseInt(indexArr[1])].candyLocationRow = Integer.parseInt(indexArr[0]);
            candies[Integer.parseInt(indexArr[0])][Integer.parseInt(indexArr[1])].candyLocationColumn = Integer.parseInt(indexArr[1]);
            group.addActor(candies[Integer.parseInt(indexArr[0])][Integer.parseInt(indexArr[1])]);
            candyBoard[Integer.parseInt(indexArr[0])][Integer.parseInt(indexArr[1])] = Integer.parseInt(val[1]);
        }
    }

    /**
     * Same steps as spawnStrippedVerticalCandy, applied to the horizontal striped list.
     */
    private void spawnStrippedHorizontalCandy(CandyData candyData) {
        for (int i = 0; i < candyData.getHorizontalStriped().length; i++) {
            String[] val = candyData.getHorizontalStriped()[i].split("-");
            String[] indexArr = val[0].split(":");
            if (candies[Integer.parseInt(indexArr[0])][Integer.parseInt(indexArr[1])] != null) {
                candies[Integer.parseInt(indexArr[0])][Integer.parseInt(indexArr[1])].remove();
            }
            candies[Integer.parseInt(indexArr[0])][Integer.parseInt(indexArr[1])] = new Candy(this,
                    board.gridWidth,
                    board.table[Integer.parseInt(indexArr[0])][Integer.parseInt(indexArr[1])].getX(), board.table[Integer.parseInt(indexArr[0])][Integer.parseInt(indexArr[1])].getY(), findCandyTextureRegion(val[1]));
            candies[Integer.parseInt(indexArr[0])][Integer.parseInt(indexArr[1])].candyNumber = Integer.parseInt(val[1]);
            candies[Integer.parseInt(indexArr[0])][Integer.parseInt(indexArr[1])].candyLocationRow = Integer.parseInt(indexArr[0]);
            candies[Integer.parseInt(indexArr[0])][Integer.parseInt(indexArr[1])].candyLocationColumn = Integer.parseInt(indexArr[1]);
            group.addActor(candies[Integer.parseInt(indexArr[0])][Integer.parseInt(indexArr[1])]);
            candyBoard[Integer.parseInt(indexArr[0])][Integer.parseInt(indexArr[1])] = Integer.parseInt(val[1]);
        }
    }

    /**
     * Same steps as spawnStrippedVerticalCandy, applied to the wrapped list.
     */
    private void spawnWrappedCandy(CandyData candyData) {
        for (int k = 0; k < candyData.getWrapped().length; k++) {
            String[] val = candyData.getWrapped()[k].split("-");
            String[] indexArr = val[0].split(":");
            if (candies[Integer.parseInt(indexArr[0])][Integer.parseInt(indexArr[1])] != null) {
                candies[Integer.parseInt(indexArr[0])][Integer.parseInt(indexArr[1])].remove();
            }
            candies[Integer.parseInt(indexArr[0])][Integer.parseInt(indexArr[1])] = new Candy(this,
                    board.gridWidth,
                    board.table[Integer.parseInt(indexArr[0])][Integer.parseInt(indexArr[1])].getX(), board.table[Integer.parseInt(indexArr[0])][Integer.parseInt(indexArr[1])].getY(), findCandyTextureRegion(val[1]));
            candies[Integer.parseInt(indexArr[0])][Integer.parseInt(indexArr[1])].candyNumber = Integer.parseInt(val[1]);
            candies[Integer.parseInt(indexArr[0])][Integer.parseInt(indexArr[1])].candyLocationRow = Integer.parseInt(indexArr[0]);
            candies[Integer.parseInt(indexArr[0])][Integer.parseInt(indexArr[1])].candyLocationColumn = Integer.parseInt(indexArr[1]);
            group.addActor(candies[Integer.parseInt(indexArr[0])][Integer.parseInt(indexArr[1])]);
            candyBoard[Integer.parseInt(indexArr[0])][Integer.parseInt(indexArr[1])] = Integer.parseInt(val[1]);
        }
    }

    /**
     * Entries are plain "r:c"; each listed cell gets candy number 60 in both candies and
     * candyBoard.
     */
    private void spawnCandyBomb(CandyData candyData) {
        for (int i = 0; i < candyData.getCandyBomb().length; i++) {
            String[] indexArr = candyData.getCandyBomb()[i].split(":");
            if (candies[Integer.parseInt(indexArr[0])][Integer.parseInt(indexArr[1])] != null) {
                candies[Integer.parseInt(indexArr[0])][Integer.parseInt(indexArr[1])].remove();
            }
            candies[Integer.parseInt(indexArr[0])][Integer.parseInt(indexArr[1])] = new Candy(this,
                    board.gridWidth,
                    board.table[Integer.parseInt(indexArr[0])][Integer.parseInt(indexArr[1])].getX(), board.table[Integer.parseInt(indexArr[0])][Integer.parseInt(indexArr[1])].getY(), findCandyTextureRegion("60"));
            candies[Integer.parseInt(indexArr[0])][Integer.parseInt(indexArr[1])].candyNumber = 60;
            candies[Integer.parseInt(indexArr[0])][Integer.parseInt(indexArr[1])].candyLocationRow = Integer.parseInt(indexArr[0]);
            candies[Integer.parseInt(indexArr[0])][Integer.parseInt(indexArr[1])].candyLocationColumn = Integer.parseInt(indexArr[1]);
            group.addActor(candies[Integer.parseInt(indexArr[0])][Integer.parseInt(indexArr[1])]);
            candyBoard[Integer.parseInt(indexArr[0])][Integer.parseInt(indexArr[1])] = 60;

        }
    }




    /**
     * Entries look like "from-to-n" with "r:c" cells, for example "2:3-4:3-7". When from equals
     * to, a new number-n candy is created one cell above the cell and slides down in 0.1 s.
     * Otherwise the candy at from is placed at to and slides there, and candyBoard at to becomes
     * n. The from slot keeps its reference, so entry order decides which actor each cell ends
     * with, and the from cell must hold a candy.
     */
    private void swapCandyPosition(CandyData candyData) {
        for (int i = 0; i < candyData.getSwappedPosition().length; i++) {
            String[] arr = candyData.getSwappedPosition()[i].split("-");
            String[] fromTo = arr[0].split(":");
            String[] toString = arr[1].split(":");

            if (arr[0].equals(arr[1])) {
                // The start y is the cell's y plus yOffset plus one gridWidth, so the refill
                // enters from directly above its cell.
                candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])] = new Candy(this,
                        board.gridWidth,
                        board.table[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].getX() + xOffset, board.table[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].getY() + yOffset
                        + board.gridWidth, findCandyTextureRegion(arr[2]));
                candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].candyNumber = Integer.parseInt(arr[2]);
                candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].candyLocationRow = Integer.parseInt(fromTo[0]);
                candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].candyLocationColumn = Integer.parseInt(fromTo[1]);
                group.addActor(candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])]);
                candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].addAction(Actions.moveTo(board.table[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].getX() + xOffset, board.table[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].getY() + yOffset, 0.1f, Interpolation.smooth));
                candyBoard[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])] = Integer.parseInt(arr[2]);
            } else {
                tempCandie[0][0] = candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])];
                candies[Integer.parseInt(toString[0])][Integer.parseInt(toString[1])] = tempCandie[0][0];
                candies[Integer.parseInt(toString[0])][Integer.parseInt(toString[1])].candyLocationRow = Integer.parseInt(toString[0]);
                candies[Integer.parseInt(toString[0])][Integer.parseInt(toString[1])].candyLocationColumn = Integer.parseInt(toString[1]);
                candyBoard[Integer.parseInt(toString[0])][Integer.parseInt(toString[1])] = Integer.parseInt(arr[2]);
                candies[Integer.parseInt(toString[0])][Integer.parseInt(toString[1])].addAction(Actions.moveTo(board.table[Integer.parseInt(toString[0])][Integer.parseInt(toString[1])].getX() + xOffset, board.table[Integer.parseInt(toString[0])][Integer.parseInt(toString[1])].getY() + yOffset, 0.1f, Interpolation.smooth));
            }
        }
    }


    /**
     * Same entry format and handling as swapCandyPosition, applied to the auto-mode move list
     * before the regular falls.
     */
    private void swappedPositionIndexesInAuto(CandyData candyData) {
        for (int i = 0; i < candyData.getSwappedPositionIndexesInAuto().length; i++) {
            String[] arr = candyData.getSwappedPositionIndexesInAuto()[i].split("-");
            String[] fromTo = arr[0].split(":");
            String[] toString = arr[1].split(":");

            if (arr[0].equals(arr[1])) {
                candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])] = new Candy(this,
                        board.gridWidth,
                        board.table[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].getX() + xOffset, board.table[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].getY() + yOffset
                        + board.gridWidth, findCandyTextureRegion(arr[2]));
                candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].candyNumber = Integer.parseInt(arr[2]);
                candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].candyLocationRow = Integer.parseInt(fromTo[0]);
                candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].candyLocationColumn = Integer.parseInt(fromTo[1]);
                group.addActor(candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])]);
                candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].addAction(Actions.moveTo(board.table[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].getX() + xOffset, board.table[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].getY() + yOffset, 0.1f, Interpolation.smooth));
                candyBoard[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])] = Integer.parseInt(arr[2]);
            } else {
                tempCandie[0][0] = candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])];
                candies[Integer.parseInt(toString[0])][Integer.parseInt(toString[1])] = tempCandie[0][0];
                candies[Integer.parseInt(toString[0])][Integer.parseInt(toString[1])].candyLocationRow = Integer.parseInt(toString[0]);
                candies[Integer.parseInt(toString[0])][Integer.parseInt(toString[1])].candyLocationColumn = Integer.parseInt(toString[1]);
                candyBoard[Integer.parseInt(toString[0])][Integer.parseInt(toString[1])] = Integer.parseInt(arr[2]);
                candies[Integer.parseInt(toString[0])][Integer.parseInt(toString[1])].addAction(Actions.moveTo(board.table[Integer.parseInt(toString[0])][Integer.parseInt(toString[1])].getX() + xOffset, board.table[Integer.parseInt(toString[0])][Integer.parseInt(toString[1])].getY() + yOffset, 0.1f, Interpolation.smooth));
            }
        }
    }

    /**
     * Same entry format and handling as swapCandyPosition, applied to the wrapped-wrapped list
     * after that round of explosions.
     */
    private void swapByWrappedWrapped(CandyData candyData) {
        for (int i = 0; i < candyData.getSwappedPositionByWrappedWrapped().length; i++) {
            String[] arr = candyData.getSwappedPositionByWrappedWrapped()[i].split("-");
            String[] fromTo = arr[0].split(":");
            String[] toString = arr[1].split(":");

            if (arr[0].equals(arr[1])) {
                candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])] = new Candy(this,
                        board.gridWidth,
                        board.table[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].getX() + xOffset, board.table[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].getY() + yOffset
                        + board.gridWidth, findCandyTextureRegion(arr[2]));
                candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].candyNumber = Integer.parseInt(arr[2]);
                candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].candyLocationRow = Integer.parseInt(fromTo[0]);
                candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].candyLocationColumn = Integer.parseInt(fromTo[1]);
                group.addActor(candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])]);
                candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].addAction(Actions.moveTo(board.table[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].getX() + xOffset, board.table[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])].getY() + yOffset, 0.1f, Interpolation.smooth));
                candyBoard[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])] = Integer.parseInt(arr[2]);
            } else {
                tempCandie[0][0] = candies[Integer.parseInt(fromTo[0])][Integer.parseInt(fromTo[1])];
                candies[Integer.parseInt(toString[0])][Integer.parseInt(toString[1])] = tempCandie[0][0];
                candies[Integer.parseInt(toString[0])][Integer.parseInt(toString[1])].candyLocationRow = Integer.parseInt(toString[0]);
                candies[Integer.parseInt(toString[0])][Integer.parseInt(toString[1])].candyLocationColumn = Integer.parseInt(toString[1]);
                candyBoard[Integer.parseInt(toString[0])][Integer.parseInt(toString[1])] = Integer.parseInt(arr[2]);
                candies[Integer.parseInt(toString[0])][Integer.parseInt(toString[1])].addAction(Actions.moveTo(board.table[Integer.parseInt(toString[0])][Integer.parseInt(toString[1])].getX() + xOffset, board.table[Integer.parseInt(toString[0])][Integer.parseInt(toString[1])].getY() + yOffset, 0.1f, Interpolation.smooth));
            }
        }
    }

    /**
     * Clears everything an ordinary response names, in a fixed order: row and column cells;
     * wrapped groups with bolts from each group's first cell; complete rows and columns with a
     * sweep at the fifth cell; then L and T shape cells. Each cell adds one to the count, so a
     * 9-cell complete row plus 8 column cells makes 17 and shows a message; the count then resets.
     */
    private void removeCandies(CandyData candyData) {
        for (int i = 0; i < candyData.getRow().size(); i++) {
            String[] fromInd = candyData.getRow().get(i).split(":");
            explode(board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getX() + xOffset * 2f + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f, board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getY() + xOffset * 2f + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f);
            candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].remove();
            noOfCandiesRemovePerResponse++;
        }
        for (int i = 0; i < candyData.getColumn().size(); i++) {
            String[] fromInd = candyData.getColumn().get(i).split(":");
            explode(board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getX() + xOffset * 2f + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f, board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getY() + xOffset * 2f + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f);
            candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].remove();
            noOfCandiesRemovePerResponse++;
        }
        for (int i = 0; i < candyData.getWrappedIndexes().size(); i++) {
            String[] arr = candyData.getWrappedIndexes().get(i).asStringArray();
            playSound(wrapSound);
            Vector2 fromPos = null;
            for (int j = 0; j < arr.length; j++) {
                String[] fromInd = arr[j].split(":");
                candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].remove();
                noOfCandiesRemovePerResponse++;
                explode(board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getX() + xOffset * 2f + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f, board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getY() + xOffset * 2f + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f);
                if (j == 0) {
                    fromPos = new Vector2(candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getX() + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f,
                            candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getY() + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f);
                }
                Vector2 toSource = new Vector2(candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getX() + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f,
                        candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getY() + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f);
                Color color = new Color(MathUtils.random(0f, 1f), MathUtils.random(0f, 1f), MathUtils.random(0f, 1f), 1);
                if (!dialogsOpen) {

                    SimpleLightningBolt bolt = new SimpleLightningBolt(fromPos, toSource, color, halfCircle, lineSegment);
                    bolt.setSize(width, height);
                    getStage().addActor(bolt);
                }
            }
        }
        for (int i = 0; i < candyData.getCompleteRow().size(); i++) {
            String[] arr = candyData.getCompleteRow().get(i).asStringArray();
            playSound(stripSound);
            for (int j = 0; j < arr.length; j++) {
                String[] fromInd = arr[j].split(":");
                candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].remove();
                noOfCandiesRemovePerResponse++;
                explode(board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getX() + xOffset * 2f + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f, board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getY() + xOffset * 2f + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f);
                if (j == 4) {
                    showHorizontalSweep(sweepRegion, board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getX(), board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getY() + xOffset * 2f + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f);
                }
            }
        }
        for (int i = 0; i < candyData.getCompleteColumn().size(); i++) {
            String[] arr = candyData.getCompleteColumn().get(i).asStringArray();
            for (int j = 0; j < arr.length; j++) {
                String[] fromInd = arr[j].split(":");
                candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].remove();
                noOfCandiesRemovePerResponse++;
                explode(board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getX() + xOffset * 2f + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f, board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getY() + xOffset * 2f + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f);
                if (j == 4) {
                    showVerticalSweep(sweepRegion, board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getX() + xOffset * 2.5f + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f, board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getY());
                }
            }
        }

        for (int i = 0; i < candyData.getLShape().size(); i++) {
            String[] fromInd = candyData.getLShape().get(i).split(":");
            explode(board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getX() + xOffset * 2f + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f, board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getY() + xOffset * 2f + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f);
            candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].remove();
            noOfCandiesRemovePerResponse++;
        }
        for (int i = 0; i < candyData.getTShape().size(); i++) {
            String[] fromInd = candyData.getTShape().get(i).split(":");
            explode(board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getX() + xOffset * 2f + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f, board.table[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getY() + xOffset * 2f + candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].getHeight() / 2f);
            candies[Integer.parseInt(fromInd[0])][Integer.parseInt(fromInd[1])].remove();
            noOfCandiesRemovePerResponse++;
        }
        if (noOfCandiesRemovePerResponse > 15) {
            populateTextMessage(noOfCandiesRemovePerResponse);
        }
        noOfCandiesRemovePerResponse = 0;
    }

    /**
     * Skipped entirely while a dialog is open, which also skips the vibration. The burst is 1.5
     * cells wide and centred on the point; for example, gridWidth 100 gives a 150 square placed at
     * x - 75, y - 75.
     */
    private void explode(final float floatX, final float floatY) {
        if (!dialogsOpen) {
            vibrate();
            CandyBreak burst = new CandyBreak(blurCircleRegion, piecesRegion);
            // These locals shadow the screen-size fields within this method only.
            float width = board.gridWidth, height = board.gridWidth;
            burst.setSize(width * 1.5f, height * 1.5f);


            burst.setPosition(floatX - burst.getWidth() / 2f, floatY - burst.getHeight() / 2f);

            getStage().addActor(burst);
            burst.explode();
        }
    }

    /**
     * The sweep spans the full screen width at height y, with (x, y) as the source point; it is
     * skipped while a dialog is open.
     */
    private void showHorizontalSweep(TextureRegion sweepRegion, final float x, final float y) {
        if (!dialogsOpen) {
            Vector2 fromSource = new Vector2(0, y);
            Vector2 toSource = new Vector2(width, y);
            Vector2 sourceCandy = new Vector2(x, y);
            HorizontalSweep sweep = new HorizontalSweep(sweepRegion, width * 0.1f, fromSource, toSource, sourceCandy, Color.valueOf("FF77AA88"), 3);
            sweep.show(getStage());
        }
    }

    /**
     * Vertical counterpart: it spans the full screen height at x, with (x, y) as the source point.
     */
    private void showVerticalSweep(TextureRegion sweepRegion, final float x, final float y) {
        if (!dialogsOpen) {
            Vector2 fromSource = new Vector2(x, 0);
            Vector2 toSource = new Vector2(x, height);
            Vector2 sourceCandy = new Vector2(x, y);
            VerticalSweep sweep = new VerticalSweep(sweepRegion, width * 0.1f, fromSource, toSource, sourceCandy, Color.valueOf("FF77AA"), 3);
            sweep.show(getStage());
        }
    }

    /**
     * Lets other classes queue work onto the render thread through Gdx.app.postRunnable.
     */
    public void post(Runnable runnable) {
        Gdx.app.postRunnable(runnable);
    }


    // swapDirection: 1 = up, 2 = right, 3 = down, 4 = left
    public void swap(final int row, final int col, int swapDirection) {
        // Ignored unless the game is RUNNING, not paused and no dialog is open. A direction that
        // would leave the board, such as right from the last column, only sets check false;
        // otherwise the matching move method performs the exchange.
        if (state == RUNNING && !appPaused && !dialogsOpen) {
            int moveRight = col + 1, moveLeft = col - 1, moveTop = row - 1, moveBottom = row + 1;
            if (swapDirection == 2 && col < candyContest.getPlayingBoardCol() - 1) {
                moveRight(row, col, moveRight);

            } else if (swapDirection == 4 && col > 0) {
                moveLeft(row, col, moveLeft);

            } else if (swapDirection == 1 && row > 0) {
                moveTop(row, col, moveTop);

            } else if (swapDirection == 3 && row < candyContest.getPlayingBoardRow() - 1) {
                moveBottom(row, col, moveBottom);

            } else {
                check = false;
            }
        }
    }

    /**
     * Swaps the two candies in the candies array at once and slides both to their new cells in 0.1
     * s. When the candy now at (row, col) arrives, the validity check runs against candyBoard,
     * which still holds the pre-swap numbers. A valid swap is recorded, its response is played
     * with reEvaluate appended, and only then are the two numbers written into candyBoard. An
     * invalid swap is reversed in 0.05 s and hands control back. The other three move methods
     * follow the same steps.
     */
    public void moveRight(final int row, final int col, final int toYRight) {
        tempCandie[0][0] = candies[row][col];
        candies[row][col] = candies[row][toYRight];
        candies[row][col].candyLocationRow = row;
        candies[row][col].candyLocationColumn = col;
        candies[row][toYRight] = tempCandie[0][0];
        candies[row][toYRight].candyLocationRow = row;
        candies[row][toYRight].candyLocationColumn = toYRight;
        // Only this candy's slide carries the follow-up check; the other candy gets a plain slide
        // of the same length at the end of the method.
        candies[row][col].addAction(Actions.sequence(Actions.moveTo(board.table[row][col].getX() + xOffset, board.table[row][col].getY() + yOffset, 0.1f, Interpolation.smooth), Actions.run(new Runnable() {
            @Override
            public void run() {
                String fromInd = row + ":" + col;
                String toInd = row + ":" + toYRight;
                // isSwappingValid sees candyBoard as it was before the exchange, because
                // candyBoard is updated only after the move request below.
                if (platformController.isSwappingValid(candyBoard, fromInd, toInd)) {
                    // Recorded with checkEnd false, so no interim score is sent until the cascade
                    // ends in reEvaluate.
                    fromToData(fromInd + "|" + toInd, false);
                    movingTo = fromInd + "-" + toInd;
                    playSound(swapForeword);
                    SequenceAction sequenceAction = new SequenceAction();
                    logss("");
                    // One map per player swap; reEvaluate passes this same instance with each auto
                    // request of the cascade.
                    rowColSeqInAutoModeMap = new HashMap<>();
                    // The request receives candyBoard before the swap, together with the "r:c|r:c"
                    // move.
                    evaluateResponse(platformController.handleCandyMoveRequest(candyBoard, candyTypeHashMap, fromInd + "|" + toInd, predefinedBoard, rowColSeqInAutoModeMap), sequenceAction);
                    sequenceAction.addAction(Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            reEvaluate();
                        }
                    }));

                    // Written after the request but before the sequence starts, so the posted
                    // steps in evaluateResponse run after these numbers are in place.
                    candyBoard[row][col] = candies[row][col].candyNumber;
                    candyBoard[row][toYRight] = candies[row][toYRight].candyNumber;
                    // Replacing the board's actions means only this swap's sequence plays.
                    board.clearActions();
                    board.addAction(sequenceAction);

                } else {
                    check = false;
                    playSound(swapBack);
                    // Puts the pair back, taking the original candy from tempCandie, and returns
                    // control to the player.
                    candies[row][toYRight] = candies[row][col];
                    candies[row][toYRight].candyLocationRow = row;
                    candies[row][toYRight].candyLocationColumn = toYRight;
                    candies[row][col] = tempCandie[0][0];
                    candies[row][col].candyLocationRow = row;
                    candies[row][col].candyLocationColumn = col;
                    candies[row][col].addAction(Actions.moveTo(board.table[row][col].getX() + xOffset, board.table[row][col].getY() + yOffset, 0.05f, Interpolation.smooth));
                    candies[row][toYRight].addAction(Actions.moveTo(board.table[row][toYRight].getX() + xOffset, board.table[row][toYRight].getY() + yOffset, 0.05f, Interpolation.smooth));
                }
            }
        })));
        // Plain slide for the other candy, with the same 0.1 s duration and no follow-up.
        candies[row][toYRight].addAction(Actions.moveTo(board.table[row][toYRight].getX() + xOffset, board.table[row][toYRight].getY() + yOffset, 0.1f, Interpolation.smooth));
    }

    /**
     * Left counterpart of moveRight; the exchanged cell is (row, toYLeft), which is col - 1.
     */
    public void moveLeft(final int row, final int col, final int toYLeft) {
        tempCandie[0][0] = candies[row][col];
        candies[row][col] = candies[row][toYLeft];
        candies[row][col].candyLocationRow = row;
        candies[row][col].candyLocationColumn = col;
        candies[row][toYLeft] = tempCandie[0][0];
        candies[row][toYLeft].candyLocationRow = row;
        candies[row][toYLeft].candyLocationColumn = toYLeft;
        candies[row][col].addAction(Actions.sequence(Actions.moveTo(board.table[row][col].getX() + xOffset, board.table[row][col].getY() + yOffset, 0.1f, Interpolation.smooth), Actions.run(new Runnable() {
            @Override
            public void run() {
                String fromInd = row + ":" + col;
                String toInd = row + ":" + toYLeft;
                // As in moveRight, the check and the request below both see candyBoard before the
                // exchange.
                if (platformController.isSwappingValid(candyBoard, fromInd, toInd)) {
                    fromToData(fromInd + "|" + toInd, false);
                    movingTo = fromInd + "-" + toInd;
                    playSound(swapForeword);
                    logss("");

                    SequenceAction sequenceAction = new SequenceAction();
                    rowColSeqInAutoModeMap = new HashMap<>();
                    evaluateResponse(platformController.handleCandyMoveRequest(candyBoard, candyTypeHashMap, fromInd + "|" + toInd, predefinedBoard, rowColSeqInAutoModeMap), sequenceAction);
                    sequenceAction.addAction(Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            reEvaluate();
                        }
                    }));
                    candyBoard[row][col] = candies[row][col].candyNumber;
                    candyBoard[row][toYLeft] = candies[row][toYLeft].candyNumber;
                    board.clearActions();
                    board.addAction(sequenceAction);

                } else {
                    check = false;
                    playSound(swapBack);
                    candies[row][toYLeft] = candies[row][col];
                    candies[row][toYLeft].candyLocationRow = row;
                    candies[row][toYLeft].candyLocationColumn = toYLeft;
                    candies[row][col] = tempCandie[0][0];
                    candies[row][col].candyLocationRow = row;
                    candies[row][col].candyLocationColumn = col;
                    candies[row][col].addAction(Actions.moveTo(board.table[row][col].getX() + xOffset, board.table[row][col].getY() + yOffset, 0.05f, Interpolation.smooth));
                    candies[row][toYLeft].addAction(Actions.moveTo(board.table[row][toYLeft].getX() + xOffset, board.table[row][toYLeft].getY() + yOffset, 0.05f, Interpolation.smooth));
                }
            }
        })));

        candies[row][toYLeft].addAction(Actions.moveTo(board.table[row][toYLeft].getX() + xOffset, board.table[row][toYLeft].getY() + yOffset, 0.1f, Interpolation.smooth));

    }

    /**
     * Upward counterpart of moveRight; the exchanged cell is (toXTop, col), with toXTop equal to
     * row - 1.
     */
    public void moveTop(final int row, final int col, final int toXTop) {

        tempCandie[0][0] = candies[row][col];
        candies[row][col] = candies[toXTop][col];
        candies[row][col].candyLocationRow = row;
        candies[row][col].candyLocationColumn = col;
        candies[toXTop][col] = tempCandie[0][0];
        candies[toXTop][col].candyLocationRow = toXTop;
        candies[toXTop][col].candyLocationColumn = col;
        candies[row][col].addAction(Actions.sequence(Actions.moveTo(board.table[row][col].getX() + xOffset, board.table[row][col].getY() + yOffset, 0.1f, Interpolation.smooth), Actions.run(new Runnable() {
            @Override
            public void run() {
                String fromInd = row + ":" + col;
                String toInd = toXTop + ":" + col;
                // As in moveRight, candyBoard for both cells is written only after the request
                // below.
                if (platformController.isSwappingValid(candyBoard, fromInd, toInd)) {
                    fromToData(fromInd + "|" + toInd, false);
                    movingTo = fromInd + "-" + toInd;
                    playSound(swapForeword);

                    logss("");
                    SequenceAction sequenceAction = new SequenceAction();
                    rowColSeqInAutoModeMap = new HashMap<>();
                    evaluateResponse(platformController.handleCandyMoveRequest(candyBoard, candyTypeHashMap, fromInd + "|" + toInd, predefinedBoard, rowColSeqInAutoModeMap), sequenceAction);
                    sequenceAction.addAction(Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            reEvaluate();
                        }
                    }));
                    candyBoard[row][col] = candies[row][col].candyNumber;
                    candyBoard[toXTop][col] = candies[toXTop][col].candyNumber;
                    board.clearActions();
                    board.addAction(sequenceAction);
                } else {
                    check = false;
                    playSound(swapBack);
                    candies[toXTop][col] = candies[row][col];
                    candies[toXTop][col].candyLocationRow = toXTop;
                    candies[toXTop][col].candyLocationColumn = col;
                    candies[row][col] = tempCandie[0][0];
                    candies[row][col].candyLocationRow = row;
                    candies[row][col].candyLocationColumn = col;
                    candies[row][col].addAction(Actions.moveTo(board.table[row][col].getX() + xOffset, board.table[row][col].getY() + yOffset, 0.05f, Interpolation.smooth));
                    candies[toXTop][col].addAction(Actions.moveTo(board.table[toXTop][col].getX() + xOffset, board.table[toXTop][col].getY() + yOffset, 0.05f, Interpolation.smooth));
                }
            }
        })));

        candies[toXTop][col].addAction(Actions.moveTo(board.table[toXTop][col].getX() + xOffset, board.table[toXTop][col].getY() + yOffset, 0.1f, Interpolation.smooth));
    }

    /**
     * Downward counterpart of moveRight; the exchanged cell is (toXBottom, col), with toXBottom
     * equal to row + 1.
     */
    public void moveBottom(final int row, final int col, final int toXBottom) {

        tempCandie[0][0] = candies[row][col];
        candies[row][col] = candies[toXBottom][col];
        candies[row][col].candyLocationRow = row;
        candies[row][col].candyLocationColumn = col;
        candies[toXBottom][col] = tempCandie[0][0];
        candies[toXBottom][col].candyLocationRow = toXBottom;
        candies[toXBottom][col].candyLocationColumn = col;
        candies[row][col].addAction(Actions.sequence(Actions.moveTo(board.table[row][col].getX() + xOffset, board.table[row][col].getY() + yOffset, 0.1f, Interpolation.smooth), Actions.run(new Runnable() {
            @Override
            public void run() {
                String fromInd = row + ":" + col;
                String toInd = toXBottom + ":" + col;
                // As in moveRight, the check and the request below both see candyBoard before the
                // exchange.
                if (platformController.isSwappingValid(candyBoard, fromInd, toInd)) {
                    fromToData(fromInd + "|" + toInd, false);
                    movingTo = fromInd + "-" + toInd;
                    logss("");
                    playSound(swapForeword);
                    SequenceAction sequenceAction = new SequenceAction();
                    rowColSeqInAutoModeMap = new HashMap<>();
                    evaluateResponse(platformController.handleCandyMoveRequest(candyBoard, candyTypeHashMap, fromInd + "|" + toInd, predefinedBoard, rowColSeqInAutoModeMap), sequenceAction);
                    sequenceAction.addAction(Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            reEvaluate();
                        }
                    }));
                    candyBoard[row][col] = candies[row][col].candyNumber;
                    candyBoard[toXBottom][col] = candies[toXBottom][col].candyNumber;
                    board.clearActions();
                    board.addAction(sequenceAction);
                } else {
                    check = false;
                    playSound(swapBack);
                    candies[toXBottom][col] = candies[row][col];
                    candies[toXBottom][col].candyLocationRow = toXBottom;
                    candies[toXBottom][col].candyLocationColumn = col;
                    candies[row][col] = tempCandie[0][0];
                    candies[row][col].candyLocationRow = row;
                    candies[row][col].candyLocationColumn = col;

                    candies[row][col].addAction(Actions.moveTo(board.table[row][col].getX() + xOffset, board.table[row][col].getY() + yOffset, 0.05f, Interpolation.smooth));
                    candies[toXBottom][col].addAction(Actions.moveTo(board.table[toXBottom][col].getX() + xOffset, board.table[toXBottom][col].getY() + yOffset, 0.05f, Interpolation.smooth));
                }
            }
        })));

        candies[toXBottom][col].addAction(Actions.moveTo(board.table[toXBottom][col].getX() + xOffset, board.table[toXBottom][col].getY() + yOffset, 0.1f, Interpolation.smooth));
    }

    /**
     * Runs only while RUNNING, unpaused and with no dialog open. Every dismissCandyText range is
     * tested, and the last one containing moves wins; if none matches, index 0 is used. For
     * example, entries "16|20|1" and "21|40|2" with 18 give index 1, so sounds[1] plays and the
     * image "message1" is shown.
     */
    void populateTextMessage(int moves) {
        if (state == RUNNING && !appPaused && !dialogsOpen) {
            int soundArrayIndex = 0;
            // each entry is "min|max|index"
            for (int i = 0; i < dismissCandyText.length; i++) {
                // The pipe is escaped because split takes a regular expression.
                String rangeForSound[] = dismissCandyText[i].split("\\|");
                if (moves >= Integer.parseInt(rangeForSound[0]) && moves <= Integer.parseInt(rangeForSound[1])) {
                    soundArrayIndex = Integer.parseInt(rangeForSound[2]);
                }
            }
            playSound(sounds[soundArrayIndex]);
            // Each call adds a new widget to the stage; the field keeps only the latest one.
            sweetMessageWidget = new SweetMessageWidget(width, width, gameAssets.findRegion("message" + soundArrayIndex));
            getStage().addActor(sweetMessageWidget);

        }
    }
    SweetMessageWidget sweetMessageWidget;

    /**
     * Adds the move when it is non-empty. With checkEnd set, an interim score is sent whenever the
     * recorded move count is a multiple of three: after moves 3, 6 and 9, but not after 4 or 5.
     */
    public void fromToData(String fromTo, boolean checkEnd) {
        /**
         * Records a move; every third move the interim score is sent.
         */
        if (!fromTo.equals("")) {
            fromToArray.add(fromTo);
        }
        if (checkEnd) {
            if (fromToArray.size() % 3 == 0)
                endContestCandyCash(score, false);
        }

    }

    /**
     * Order matters: check and REST block input and sounds first, then the timer and both tracks
     * stop, dialogsOpen suppresses further effects, and finally the score goes out with
     * endContestCandyCash(score, true).
     */
    public void stopGame() {
        check = true;
        state = REST;
        timerWidget.stopTimer(false);
        stopAlertSound();
        stopMusic();
        dialogsOpen = true;
        endContestCandyCash(score, true);
    }

    /**
     * Guarded like populateTextMessage; the image region's name comes from a localized string. The
     * image starts just below the screen, rises in 1.5 s until its bottom sits at its own height,
     * fades over 0.5 s and removes itself.
     */
    public void showTextMessage() {
        if (state == RUNNING && !appPaused && !dialogsOpen) {
            TextureRegion textureRegion = gameAssets.findRegion(getLocalizedString("seconds_left", "seconds_left"));
            // The image is 80% of screen width, with its height taken from the region's aspect
            // ratio.
            float width1 = width * .8f, height1 = width1 * textureRegion.getRegionHeight() / textureRegion.getRegionWidth();
            Image image = new Image(textureRegion);
            image.setSize(width1, height1);
            image.setPosition((width - image.getWidth()) / 2f, -image.getHeight());
            getStage().addActor(image);
            image.addAction(Actions.sequence(Actions.moveTo((width - image.getWidth()) / 2f, height1, 1.5f, Interpolation.smooth),
                    Actions.alpha(0, 0.5f, Interpolation.smooth), Actions.removeActor(image)));
        }
    }

    /**
     * Runs the base class disposal first, then detaches this screen's actors through reset.
     */
    @Override
    public void dispose() {
        super.dispose();
        reset();
    }

    /**
     * Detaches each actor this screen created that is not null. The null checks let it run before
     * buildUI has built them, and when the feature flag left one score board unset.
     */
    public void reset() {
        if (candies != null) {
            for (Candy[] c : candies) {
                for (int i = 0; i < c.length; i++) {
                    if (c[i] != null)
                        c[i].remove();
                }
            }
        }
        if (board != null) {
            board.remove();
        }
        if (bg != null) {
            bg.remove();
        }
        if (bottomBgImage != null) {
            bottomBgImage.remove();
        }
        if (resultHeaderBgImage != null) {
            resultHeaderBgImage.remove();
        }
        if (timerWidget != null) {
            timerWidget.remove();
        }
        if (settings_button != null) {
            settings_button.remove();
        }
        if (back_button != null) {
            back_button.remove();
        }
        if (candySettingsDialog != null) {
            candySettingsDialog.remove();
        }
        if (candyCashScoreBoard != null) {
            candyCashScoreBoard.remove();
        }
        if (scoreBoardLotteryOnly != null) {
            scoreBoardLotteryOnly.remove();
        }
        if (messageWidget != null) {
            messageWidget.remove();
        }
    }

    /**
     * Last step of buildUI: it clears check, sets RUNNING so swaps and sounds work, enables both
     * buttons and starts the timer with the contest's length.
     */
    public void gameStart() {
        check = false;
        state = RUNNING;
        settings_button.setTouchable(Touchable.enabled);
        back_button.setTouchable(Touchable.enabled);
        timerWidget.startTimer(candyContest.getGameTimer());
        gameStarted = true;
    }

    /**
     * Plays at the default volume of 0.3.
     */
    public long playSound(Sound sound) {
        return playSound(sound, 0.3f);
    }

    /**
     * Plays only while RUNNING, unpaused and with sound enabled in the settings dialog. Otherwise
     * it returns -1, the value libGDX's Sound.play also returns on failure; a non-negative result
     * is the played instance's id.
     */
    public long playSound(Sound sound, float volume) {
        if (state == RUNNING && !appPaused && candySettingsDialog.isSoundOn()) {
            return sound.play(volume);
        } else {
            return -1;
        }
    }

    /**
     * Needs only the music setting and a stopped track, so it works before gameStart; the volume
     * is set to 0.2 right after play.
     */
    public void playMusic() {
        if (candySettingsDialog.isMusicOn() && !gameMusic.isPlaying()) {
            gameMusic.play();
            gameMusic.setVolume(0.2f);
        }
    }
    /**
     * Unlike playMusic, it also requires RUNNING, unpaused and sound on. It does nothing while the
     * alert is already playing, so repeated calls do not restart it.
     */
    public void playAlertSound() {
        if (state == RUNNING && !appPaused && candySettingsDialog.isSoundOn() && !alertTime.isPlaying()) {
            alertTime.play();
            alertTime.setVolume(0.2f);
        }
    }

    public void stopMusic() {
        if (gameMusic.isPlaying()) {
            gameMusic.stop();
        }
    }
    public void stopAlertSound() {
        if (alertTime.isPlaying()) {
            alertTime.stop();
        }
    }

    /**
     * Vibrates for 200 ms when enabled in settings. explode calls it once per cell, so a large
     * clear triggers it many times.
     */
    public void vibrate() {
        if (candySettingsDialog.isVibrationOn()) {
            Gdx.input.vibrate(200);
        }
    }

    /**
     * Ignored while check is true. While running, it sets dialogsOpen so swaps and effects stop
     * until onCancelPressed.
     */
    @Override
    public void onBackKeyPressed() {
        if (!check) {
            super.onBackKeyPressed();
            if (state == RUNNING) {
                dialogsOpen = true;
            }
        }
    }



    /**
     * Quitting ends the game through the same path as time running out, including sending the
     * final score.
     */
    @Override
    public void onQuitPressed() {
        stopGame();
    }

    @Override
    public void onCancelPressed() {
        dialogsOpen = false;
    }

    /**
     * Joins the moves with commas; for example, ["0:1|0:2", "3:3|4:3"] gives "0:1|0:2,3:3|4:3".
     * The score, the joined moves and Arrays.deepToString(candyBoard), such as "[[1, 2], [3, 4]]",
     * are each passed through encryptValue with key and added to data.
     */
    @Override
    public void setGameEndData(long key, JsonValue data) {
        String fromToString = "";
        for (int i = 0; i < fromToArray.size(); ) {
            // ++i runs before get(i - 1), so each pass appends entry i - 1, and a comma follows
            // every entry except the last.
            fromToString = fromToArray.size() == ++i ? fromToString + fromToArray.get(i - 1) : fromToString + fromToArray.get(i - 1) + ",";
        }
        data.addChild("score", new JsonValue(encryptValue(score + "", key)));
        data.addChild("fromToArr", new JsonValue(encryptValue(fromToString, key)));
        data.addChild("playingBoard", new JsonValue(encryptValue(Arrays.deepToString(candyBoard), key)));

    }

    @Override
    public String getGameEndDataKey() {
        return "";
    }

    @Override
    public void gameResultDialogLoading() {

    }

    @Override
    public String getGameRulesKey() {
        return "";
    }


    void logss(String string) {
    }
}
