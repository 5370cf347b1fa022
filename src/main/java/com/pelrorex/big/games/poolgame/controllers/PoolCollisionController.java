/*
 * Turns Box2D contacts into game effects, but only while gameState is 1. Fixture user data carries
 * an Integer tag that tells ball, cushion and pocket fixtures apart, and body user data carries
 * the matching PoolBall or PoolPocket. beginContact does four things: it counts the cue ball's
 * hits and judges the first one, counts cushion hits, plays collision sounds, and reports balls
 * entering pockets to the game controller. preSolve lowers restitution for ball-cushion contacts
 * and removes it between two potted balls. endContact passes the contact normal to each ball
 * involved.
 */
package com.pelrorex.big.games.poolgame.controllers;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.pelrorex.big.games.poolgame.PoolConstants;
import com.pelrorex.big.games.poolgame.screens.PoolGameScreen;
import com.pelrorex.big.games.poolgame.world.PoolWorld;
import com.pelrorex.big.games.poolgame.world.objects.PoolBall;
import com.pelrorex.big.games.poolgame.world.objects.PoolPocket;

public class PoolCollisionController implements ContactListener {
    private PoolWorld poolWorld;
    private PoolGameController gameController;
    private PoolGameScreen gameScreen;

    /**
     * The game controller and screen are read from the world once, here, so they must already be
     * set on PoolWorld before this listener is built.
     */
    public PoolCollisionController(PoolWorld pw) {
        this.poolWorld = pw;
        gameController = poolWorld.gameController;
        gameScreen = poolWorld.gameScreen;
    }

    /**
     * Each cue-ball contact with a numbered ball raises hitCounts, but only the first contact
     * (hitCounts == 1) is judged, and only once the player owns a group. Example: the player owns
     * a group, has potted 3, and first hits ball 8, so hitCounts becomes 1 and blackHit is set.
     * Nothing here resets hitCounts between shots.
     */
    public void updateCueHits(int ballIndex) {
        poolWorld.cueBall.hitCounts++;
        if (gameController.myPlayer.isOwnsBall()
                && poolWorld.cueBall.hitCounts == 1) {
            // The potted count comes from poolWorld.myPlayer, while ownership and type come from
            // gameController.myPlayer.
            if (ballIndex == 8) {
                //Otherwise when player has potted all the other balls and still
                //strikes cue ball again, don't set the blackHit variable to true
                if (poolWorld.myPlayer.getPottedBallsCount() < 7)
                    poolWorld.cueBall.blackHit = true;
            } else if (poolWorld.getBall(ballIndex).type != gameController.myPlayer.getOwnBallType()) {
                poolWorld.cueBall.wrongBallHit = true;
            }
        }
    }

    @Override
    public void beginContact(Contact contact) {
        // Contacts outside state 1 are dropped entirely, so no sounds, hit counts or pocketing
        // happen then.
        if (poolWorld.gameState != 1) return;
        Object fixtureDataA = contact.getFixtureA().getUserData();
        Object fixtureDataB = contact.getFixtureB().getUserData();
        // Untagged fixtures are skipped. Any tagged fixture must hold an Integer, or the cast
        // below throws.
        if (fixtureDataA == null || fixtureDataB == null) return;
        processOnStart((Integer)fixtureDataA, (Integer)fixtureDataB,
                contact.getFixtureA().getBody(), contact.getFixtureB().getBody());
    }

    @Override
    public void endContact(Contact contact) {
        if (poolWorld.gameState != 1) return;
        Object fixtureDataA = contact.getFixtureA().getUserData();
        Object fixtureDataB = contact.getFixtureB().getUserData();
        if (fixtureDataA == null || fixtureDataB == null) return;
        // The Contact itself is passed on because processOnEnd needs its world manifold normal.
        processOnEnd(contact, (Integer)fixtureDataA, (Integer)fixtureDataB,
                contact.getFixtureA().getBody(), contact.getFixtureB().getBody());
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
        if (poolWorld.gameState != 1) return;
        Object fixtureDataA = contact.getFixtureA().getUserData();
        Object fixtureDataB = contact.getFixtureB().getUserData();
        // Body data is read before the null check, but it is only cast in the ball-ball branch,
        // where both bodies hold a PoolBall.
        Object bodyDataA = contact.getFixtureA().getBody().getUserData();
        Object bodyDataB = contact.getFixtureB().getBody().getUserData();
        if (fixtureDataA == null || fixtureDataB == null) return;
        int tagA = (Integer)fixtureDataA;
        int tagB = (Integer)fixtureDataB;

        //No restitution between two balls that are both off the table
        if (tagA == PoolConstants.BALL_BODY
                && tagB == PoolConstants.BALL_BODY) {
            PoolBall ballA = (PoolBall)bodyDataA;
            PoolBall ballB = (PoolBall)bodyDataB;
            // notPotted false on both balls means both are already potted, so only that pair loses
            // its bounce.
            if ((!ballA.notPotted) && (!ballB.notPotted))
                contact.setRestitution(0);
        }

        //Decrease cushion collision restitution
        if (tagA == PoolConstants.TABLE_BODY
                && tagB == PoolConstants.BALL_BODY) {
            // Box2D does not fix which fixture is A, so both orderings of ball and cushion get the
            // same 0.5.
            contact.setRestitution(0.5f);
        }
        if (tagA == PoolConstants.BALL_BODY
                && tagB == PoolConstants.TABLE_BODY) {
            contact.setRestitution(0.5f);
        }
    }

    /**
     * Left empty; the ContactListener interface requires it.
     */
    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
    }


    /**
     * Volume is the sum of both ball speeds divided by 160; speeds of 40 and 40 give 0.5. The
     * result is not clamped here.
     */
    private void playBallCollisionSound(PoolBall ballA, PoolBall ballB) {
        float vol = (
                ballA.body.getLinearVelocity().len()
                        + ballB.body.getLinearVelocity().len()) / 160;
        gameScreen.playSound(poolWorld.warpController.ballCollisionSound, vol);
    }

    private void playCushionCollisionSound(PoolBall ball) {
        // Volume is one ball's speed divided by 80, the same per-ball scale as ball collisions; a
        // speed of 40 gives 0.5.
        float vol = ball.body.getLinearVelocity().len() / 80;
        gameScreen.playSound(poolWorld.warpController.cushionCollisionSound, vol);
    }

    private void processOnStart(int tagA, int tagB,
                                Body bodyA, Body bodyB) {
        Object bodyDataA = bodyA.getUserData();
        Object bodyDataB = bodyB.getUserData();

        //Ball collision detected
        if (tagA == PoolConstants.BALL_BODY
                && tagB == PoolConstants.BALL_BODY) {
            PoolBall ballA = (PoolBall) bodyDataA;
            PoolBall ballB = (PoolBall) bodyDataB;
            int valueA = ballA.userValue;
            int valueB = ballB.userValue;
            // Hit counting runs only on this player's turn, but the sound below plays on every
            // turn.
            if (gameController.isMyTurn()) {
                //20 marks the cue ball
                if (valueA == PoolConstants.VALUE_CUE) {
                    // Only values 1 to 15 count as object balls, so any other value on the partner
                    // is ignored.
                    if (valueB >= 1 && valueB <= 15)
                        updateCueHits(valueB);
                } else {
                    if (valueB == PoolConstants.VALUE_CUE) {
                        if (valueA >= 1 && valueA <= 15)
                            updateCueHits(valueA);
                    }
                }
            }
            playBallCollisionSound(ballA, ballB);
        }
        //Cushion collision detected
        if (tagA == PoolConstants.TABLE_BODY
                && tagB == PoolConstants.BALL_BODY) {
            PoolBall ball = (PoolBall) bodyB.getUserData();
            // bumperHits rises once per cushion contact start; it is read elsewhere.
            ball.bumperHits++;
            playCushionCollisionSound(ball);
        }
        //Cushion collision detected
        if (tagA == PoolConstants.BALL_BODY
                && tagB == PoolConstants.TABLE_BODY) {
            PoolBall ball = (PoolBall) bodyA.getUserData();
            ball.bumperHits++;
            playCushionCollisionSound(ball);
        }
        //Pocket collision detected
        if (tagA == PoolConstants.POCKET_BODY
                && tagB == PoolConstants.BALL_BODY) {
            PoolPocket pocket = (PoolPocket)bodyDataA;
            // The pocket's decision is left to the game controller, which receives the ball, the
            // pocket index and the pocket.
            gameController.ballInPocket((PoolBall)bodyDataB,
                    pocket.pocketIndex, pocket);
        }
        //Pocket collision detected
        if (tagA == PoolConstants.BALL_BODY
                && tagB == PoolConstants.POCKET_BODY) {
            PoolPocket pocket = (PoolPocket)bodyDataB;
            gameController.ballInPocket((PoolBall)bodyDataA,
                    pocket.pocketIndex, pocket);
        }
    }

    /**
     * Each branch returns, so at most one runs; pocket contacts get no after-collision handling.
     * Both balls in a ball-ball contact receive the same normal vector, whichever side they are
     * on.
     */
    private void processOnEnd(Contact contact, int tagA, int tagB,
                              Body bodyA, Body bodyB) {
        Object bodyDataA = bodyA.getUserData();
        Object bodyDataB = bodyB.getUserData();

        //Ball collision detected
        if (tagA == PoolConstants.BALL_BODY
                && tagB == PoolConstants.BALL_BODY) {
            PoolBall ballA = (PoolBall) bodyDataA;
            PoolBall ballB = (PoolBall) bodyDataB;
            ballA.applyAfterCollision(contact.getWorldManifold().getNormal());
            ballB.applyAfterCollision(contact.getWorldManifold().getNormal());
            return;
        }
        //Cushion collision detected
        if (tagA == PoolConstants.TABLE_BODY
                && tagB == PoolConstants.BALL_BODY) {
            PoolBall ballB = (PoolBall) bodyB.getUserData();
            ballB.applyAfterCollision(contact.getWorldManifold().getNormal());
            return;
        }
        //Cushion collision detected
        if (tagA == PoolConstants.BALL_BODY
                && tagB == PoolConstants.TABLE_BODY) {
            PoolBall ballA = (PoolBall) bodyA.getUserData();
            ballA.applyAfterCollision(contact.getWorldManifold().getNormal());
            return;
        }
    }
}
