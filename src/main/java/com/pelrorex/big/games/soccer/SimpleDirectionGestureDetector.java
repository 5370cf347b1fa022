/*
 * Turns a fling into one of four direction callbacks, but only while the ball's state is 3 and
 * swiping is enabled.
 */
package com.pelrorex.big.games.soccer;

import com.badlogic.gdx.input.GestureDetector;

public class SimpleDirectionGestureDetector extends GestureDetector {

    public GameWorld gameWorld;

    public interface DirectionListener {
        void onLeft();

        void onRight();

        void onUp();

        void onDown();
    }

    public SimpleDirectionGestureDetector(DirectionListener directionListener, GameWorld gameWorld) {
        super(new DirectionGestureListener(directionListener, gameWorld));
        this.gameWorld = gameWorld;
    }

    private static class DirectionGestureListener extends GestureAdapter {
        GameWorld gameWorld = null;
        DirectionListener directionListener;

        public DirectionGestureListener(DirectionListener directionListener, GameWorld gameWorld) {
            this.directionListener = directionListener;
            this.gameWorld = gameWorld;
        }

        /**
         * The larger velocity component picks the axis. Screen y grows downward, so a positive
         * velocityY calls onDown; a velocity of (-300, 120) calls onLeft. While the ball is not
         * ready, false is returned and the fling is not consumed.
         */
        @Override
        public boolean fling(float velocityX, float velocityY, int button) {
            if((gameWorld.ball.state)==3 && gameWorld.ball.isSwipeenabled) {
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    if (velocityX > 0) {
                        directionListener.onRight();
                    } else {
                        directionListener.onLeft();
                    }
                } else {
                    if (velocityY > 0) {
                        directionListener.onDown();
                    } else {
                        directionListener.onUp();
                    }
                }
                return super.fling(velocityX, velocityY, button);
            }
            else{
                return false;
            }
        }
    }
}
