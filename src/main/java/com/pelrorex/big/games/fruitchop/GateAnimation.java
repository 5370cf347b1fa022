/*
 * Draws two door sprites sliding inside a full-screen gate frame, either opening outward from the
 * center or closing toward it. A subclass supplies onAnimationFinished. Nothing moves until
 * startAnimation switches from REST to WAITING; act then counts the delay, slides both doors with
 * circleIn easing over the run time and posts the finish callback. Opening gates remove themselves
 * before the callback, while closing gates stay on stage with the doors drawn shut.
 */
package com.pelrorex.big.games.fruitchop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;

public abstract class GateAnimation extends Actor {

    /**
     * States advance in the order REST, WAITING, ANIMATING, FINISHED and never go back, so each
     * instance animates once.
     */
    private  final int REST = 0;
    private  final int WAITING = 1;
    private  final int ANIMATING = 2;
    private  final int FINISHED = 3;

    private boolean openAnimation;

    private Sprite doorFrame;

    private float leftStartX;
    private float leftEndX;
    private float rightStartX;
    private float rightEndX;

    private Sprite leftDoor;
    private Sprite rightDoor;

    private float delay;
    private float time;
    private float current;

    private int state;

    public GateAnimation(NinjaScreen ninjaScreen, boolean openAnimation){
        String location = ninjaScreen.location;

        this.openAnimation = openAnimation;

        final float w = ninjaScreen.width;
        final float h = ninjaScreen.height;

        // Frame border as a fraction of the screen: doors are inset by 5.3% of the width and are
        // 5.3% shorter than the screen.
        final float ratioToLeft = 0.053f;

        doorFrame = new Sprite(ninjaScreen.gate);
        doorFrame.setSize(w, h);
        doorFrame.setPosition(0, 0);

        // Example on a 1000x600 screen: each door is 447 wide and 568.2 high. Opening moves the
        // left door from 53 to -394 and the right from 500 to 947; closing reverses both paths.
        float doorW = 0.5f*w - ratioToLeft*w;
        float doorH = h - ratioToLeft*h;

        if(openAnimation){
            leftStartX = ratioToLeft*w;
            leftEndX = -(doorW - ratioToLeft*w);

            rightStartX = 0.5f*w;
            rightEndX = w - ratioToLeft*w;
        } else{
            leftEndX = ratioToLeft*w;
            leftStartX = -(doorW - ratioToLeft*w);

            rightEndX = 0.5f*w;
            rightStartX = w - ratioToLeft*w;
        }

        leftDoor = new Sprite(ninjaScreen.leftDoor);
        leftDoor.setSize(doorW, doorH);
        leftDoor.setPosition(leftStartX, 0);

        rightDoor = new Sprite(ninjaScreen.rightDoor);
        rightDoor.setSize(doorW, doorH);
        rightDoor.setPosition(rightStartX, 0);

        // Opening waits 1.5 seconds and slides for 2; closing waits 0.1 and slides for 1.
        delay = openAnimation ? 1.5f : 0.1f;
        time = openAnimation ? 2f : 1f;
        current = 0;

        state = REST;
    }

    public abstract void onAnimationFinished();

    @Override
    public void act(float delta) {
        switch (state) {
            case REST:
                return;
            case WAITING:
                current += delta;
                if (current >= delay) {
                    current = 0;
                    state = ANIMATING;
                }
                break;
            case ANIMATING:
                current += delta;
                if (current >= time) {
                    // Clamping current to time makes the last frame place the doors exactly on
                    // their end positions.
                    current = time;
                    state = FINISHED;

                    // The removal and callback are posted to run on the render thread after this
                    // act call, not during the stage's actor update.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if(openAnimation) remove();
                            onAnimationFinished();
                        }
                    });
                }

                float factor = current / time;

                // circleIn starts slowly and speeds up toward the end positions.
                leftDoor.setX(Interpolation.circleIn.apply(leftStartX, leftEndX, factor));
                rightDoor.setX(Interpolation.circleIn.apply(rightStartX, rightEndX, factor));
                break;
            default:
                // Finished gates only accumulate time; the doors stay at their end positions.
                current += delta;
                break;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The doors are drawn first and the frame over them, so the frame covers the door edges.
        leftDoor.draw(batch, parentAlpha);
        rightDoor.draw(batch, parentAlpha);
        doorFrame.draw(batch, parentAlpha);
    }

    /**
     * Calls after the first have no effect.
     */
    public void startAnimation(){
        if(state == REST){
            state = WAITING;
        }
    }

}
