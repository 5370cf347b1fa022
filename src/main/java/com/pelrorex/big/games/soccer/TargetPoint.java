/*
 * A scored target on the soccer field: a tinted point sprite with an outline and a small score
 * label. Its position lives in a Point's world coordinates rather than in the Actor's own fields.
 * randomPosition places it at a spot clear of the first position stored in the game world, and
 * moveBoard sets it sweeping sideways. update runs a short squash animation while isrotate is set;
 * when that ends and the point passed as ch has isColide set, ch is removed from the world's list
 * and a fresh point of the same size is added. draw renders the target and also refreshes
 * pointCircle to the drawn centre and radius.
 */
package com.pelrorex.big.games.soccer;

import com.pelrorex.big.games.carrace.objects.Point;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.GameUtils;

public class TargetPoint extends Actor {
    public Vector2 spritePosition;
    public boolean moving;
    /**
     * Counts completed squash cycles; update animates only while it is zero and resets it to zero
     * when the animation ends.
     */
    public int counter;
    /**
     * Animation clock advanced at twice real time, so one cycle from 0 to 1 takes half a second.
     */
    private float currentTime;
    public TextureRegion pointTexture, outlineTexture;
    public float pointSize;
    public Point point;
    public Circle pointCircle;
    private Color pointColor;
    public float scaleY, scaleX;
    /**
     * Kept only in the encrypted form; getScore decrypts it on every read, so the constructor's
     * score argument must already be encrypted.
     */
    private String score;
    private UILabel.UILabelStyle scorestyle;
    private Table pointTable;
    public UILabel pointLabel;
    public boolean isChangeX;

    public boolean isUpdate =false;


    public boolean isrotate;
    public boolean isColide = false;
    public int currentState;
    /**
     * currentState is CENTER while the squash animation runs and DOWN otherwise.
     */
    public final int UP = -1, DOWN = 1, CENTER = 0;

    private SoccerScreen screen;
    GameWorld gameWorld;
    private Vector2 targetPosition;

    public TargetPoint(GameWorld world, SoccerScreen screen, String score, Color color,float size) {
        this.screen = screen;
        this.pointTexture = screen.gameAssets.findRegion("point");
        this.outlineTexture = screen.gameAssets.findRegion("outline");
        this.gameWorld = world;
        this.pointSize = size;
        this.pointColor =color;
        point=new Point();
        point.world.x =0;
        point.world.y = 10;
        point.world.z = 250;
        point.world.w = this.pointSize;
        point.world.dr=50*1f;
        pointCircle = new Circle();
        // The initial circle radius is half the given size, e.g. size 80 gives radius 40.
        pointCircle.setRadius(point.world.w / 2f);
        this.score=score;
        scorestyle = FontAssets.gameLabelStyle(FontType.BOLD, 72f, Color.valueOf("FFFFFF"));
        scorestyle.fontStyle.setShadow(.5f,.5f);
        scorestyle.fontStyle.setShadowColor(Color.valueOf("000000"));
        scorestyle.fontStyle.setOutlineDistance(.2f);
        scorestyle.fontStyle.setOutlineColor(Color.valueOf("000000"));
        pointTable = new Table();
        // Transform must be on for the table's scale to apply to its label when drawn; the 0.05
        // scale turns the 72-size font into 3.6.
        pointTable.setTransform(true);
        // The label starts with the decrypted score, so a score that does not decrypt to an
        // integer makes the constructor throw NumberFormatException.
        pointTable.add(pointLabel = new UILabel(""+getScore(),scorestyle));
        pointTable.setScale(.05f);
        this.scaleY =1;
        this.scaleX =1;
        this.currentState=DOWN;
    }
    public Vector2 updatePosition() {
        isUpdate=true;
        // MathUtils.random with int arguments is inclusive, so x is a whole number from -690 to
        // 690 and y a whole number from 180 to 298.
        spritePosition =new Vector2(MathUtils.random(-690,690),MathUtils.random(180,298));
        point.world.x=spritePosition.x;
        point.world.y=spritePosition.y;
        return spritePosition;
    }

    public void update(float delta,final TargetPoint ch){
        if(isrotate && (counter==0 && counter<=2)){
            currentState=CENTER;
            currentTime += delta * 2f;
            // scaleY rises as currentTime/2 up to 0.5, then the next test overrides it with 1 -
            // currentTime; e.g. 0.4 gives 0.2, and 0.8 also gives 0.2, shrinking toward zero at 1.
            if (currentTime <= 1f) {
                scaleY = currentTime / 2f;
            }
            if (currentTime > 0.5f && currentTime <= 1f) {
                scaleY = 1f - currentTime;
            }

            // End of a cycle: counter becomes 1, so the next call takes the else branch and
            // restores full scale.
            if (currentTime > 1f) {
                currentTime = 0;
                counter++;
            }
        }else {
            // CENTER marks an animation that has just ended, so this cleanup runs once per
            // animation rather than every frame.
            if(currentState==CENTER){
                counter=0;
                isrotate=false;
                scaleY=1;
                currentState=DOWN;
                if(ch.isColide){
                    // replace the hit point with a new one of the same size
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            ch.getScore();
                            float dirX=ch.pointSize;
                            gameWorld.targetPointList.remove(ch);
                            gameWorld.addPoint(dirX);
                        }
                    });
                }
            }
        }
    }
    /**
     * pivotX and pivotY are the drawn width and height; placing the origin at their halves makes
     * scaleY squash the sprite about its centre.
     */
    public void draw(Batch batch,float parentAlpha,float x,float y,float pivotX,float pivotY) {
        // Only the point sprite is tinted; the batch colour is then reset to white, so the outline
        // and later draws are untinted.
        batch.setColor(pointColor);
        batch.draw(pointTexture, x, y, pivotX/2f, pivotY/2f, pivotX, pivotY, scaleX, scaleY, 0f);
        batch.setColor(Color.WHITE);
        batch.draw(outlineTexture, x, y, pivotX/2f, pivotY/2f, pivotX, pivotY, scaleX, scaleY, 0f);

        // Packing before reading the size makes the centring use the label's current text.
        pointTable.pack();
        pointTable.setOrigin(pointTable.getWidth()/2,pointTable.getHeight()/2);
        pointTable.setX(x+(pivotX/2f)-(pointTable.getWidth()/2f));
        pointTable.setY(y+(pivotY/2f)-(pointTable.getHeight()/2f));
        pointTable.draw(batch,parentAlpha);
        // Moves pointCircle to the drawn centre with a radius of half the drawn width, e.g. x 100
        // and width 60 give centre 130 and radius 30.
        this.pointCircle.set(x + pivotX / 2f, y + pivotY / 2f, pivotX / 2f);
    }

    public void moveBoard(final TweenManager tweenManager1, final TargetPoint ch) {
        // The moving flag makes repeat calls no-ops, so only one sweep chain is started.
        if (this.moving == true) {
            return;
        }
        this.moving = true;
        ChangePosition(tweenManager1);
    }
    public void setPointValue(final String value)
    {
        // The text is set on the render thread at the next frame, even when this is called from
        // another thread.
        Gdx.app.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                pointLabel.setText(value);
            }
        });
    }
    public void ChangePosition(final TweenManager tweenManager){
        // Drops any tweens still running on this actor, so a new leg never overlaps an old one.
        tweenManager.killTarget(this);
        Vector2 startBoard=new Vector2(this.getX(),this.getY());
        Vector2 endBoard=new Vector2();
        // The int form of MathUtils.random gives a whole number from 1 to 4, and it is passed as
        // the Tween duration, so each leg lasts 1, 2, 3 or 4 seconds.
        float delay=MathUtils.random(1,4);

        // Heads to the far side from the current x: x -200 goes to 700, and a leg ending at 700
        // sends the next one to -700; an x of exactly 0 picks a side at random.
        if(startBoard.x<0){
            endBoard.x=700;
        }else if(startBoard.x>0){
            endBoard.x=-700;
        }else
        if(MathUtils.randomBoolean(0.5f)){
            endBoard.x=-700;
        }else {
            endBoard.x=700;
        }
        endBoard.y=startBoard.y;


        // keep moving back and forth: start the next leg when this one completes
        Tween.to(this, 3, delay).target(endBoard.x,endBoard.y)
                .ease(TweenEquations.easeNone).setCallback(
                new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        if (type == TweenCallback.COMPLETE) {
                            // Chains the next leg from where this one stopped, so the sweep
                            // repeats until this actor's tweens are killed.
                            ChangePosition(tweenManager);
                        }
                    }
                }).start(tweenManager);
    }

    @Override
    public float getX() {
        // Position is read from and written to point.world, so tweens or callers using the Actor
        // position accessors move the Point.
        return point.world.x;
    }

    @Override
    public void setX(float x) {
        this.point.world.x = x;
    }

    @Override
    public float getY() {
        return point.world.y;
    }

    @Override
    public void setY(float y) {
        this.point.world.y = y;
    }

    @Override
    public void setPosition(float x, float y) {
        this.point.world.x = x;
        this.point.world.y = y;
    }

    public void randomPosition(final TweenManager tweenManager, final TargetPoint ch, SoccerScreen soccerScreen) {
        Circle circle = new Circle();
        circle.setRadius(ch.point.world.w /2f);
        // updatePosition also writes the chosen spot into point.world at once.
        circle.setPosition(targetPosition=updatePosition());

        if (gameWorld.preposition.size()> 0)
        {
            // Only the first stored position is checked, and the chosen spot is appended in either
            // branch.
            Vector2 blockerPosition = gameWorld.preposition.get(0);

            // Both circles have radius w/2, so they overlap while the centres are closer than w;
            // with w 100 the spot is re-rolled until it is at least 100 from the first stored
            // position.
            Circle bc = new Circle(blockerPosition, ch.point.world.w / 2f);
            while(circle.overlaps(bc))
            {
                circle.setPosition((targetPosition =updatePosition()).x, targetPosition.y);
            }

            gameWorld.preposition.add(targetPosition);
        }
        else gameWorld.preposition.add(targetPosition);

        // A one-second tween of type 3 toward the chosen spot, with a callback that does nothing.
        Tween.to(this, 3, 1).target(targetPosition.x,targetPosition.y)
                .ease(TweenEquations.easeNone).setCallback(
                new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                    }
                }).start(tweenManager);

    }
    public int getScore() {
        // Decrypts the stored string and parses it; text that is not an integer throws
        // NumberFormatException.
        return Integer.parseInt(GameUtils.decrypt(score));
    }

    public void setScore(int value) {
        // Stores the encrypted text of the number; the label does not change here, since only
        // setPointValue sets its text.
        score = GameUtils.encrypt(value+"");
    }
}
