package com.pelrorex.big.games.poolgame.controllers;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.pelrorex.big.games.poolgame.screens.PoolGameScreen;
import com.pelrorex.big.games.poolgame.world.PoolWorld;
import com.pelrorex.big.games.poolgame.world.objects.PoolBall;
import com.pelrorex.big.games.poolgame.world.objects.PoolPocket;

/**
 * Routes Box2D contacts by the Integer tag on each fixture. Tag 500 fixtures sit on bodies whose
 * user data is a PoolBall, and tag 600 fixtures on bodies holding a PoolPocket.
 */
public class PoolCollisionController implements ContactListener {
    private PoolWorld poolWorld;
    private PoolGameController gameController;
    private PoolGameScreen gameScreen;

    public PoolCollisionController(PoolWorld pw) {
        this.poolWorld = pw;
        gameController = poolWorld.gameController;
        gameScreen = poolWorld.gameScreen;
    }

    /**
     * Only the cue ball's first contact of a shot (hitCounts == 1) sets a foul flag; later
     * contacts just raise the count.
     */
    public void updateCueHits(int ballIndex) {
        poolWorld.cueBall.hitCounts++;
        if (gameController.myPlayer.isOwnsBall()
                && poolWorld.cueBall.hitCounts == 1) {
            // The black is judged apart from the ball types, because hitting it first is only
            // wrong while the player still has own balls left.
            if (ballIndex == 8) {
                //Otherwise when player has potted all the other balls and still
                //strikes cue ball again, don't set the blackHit variable to true
                if (poolWorld.myPlayer.getPottedBallsCount() < 7)
                    poolWorld.cueBall.blackHit = true;
            } else if (poolWorld.getBall(ballIndex).type != gameController.myPlayer.getOwnBallType()) {
                // Hitting any other ball whose type differs from the player's own type first
                // counts as a wrong-ball hit.
                poolWorld.cueBall.wrongBallHit = true;
            }
        }
    }

    @Override
    public void beginContact(Contact contact) {
        // Contacts are ignored unless gameState is 1.
        if (poolWorld.gameState != 1) return;
        Object udA = contact.getFixtureA().getUserData();
        Object udB = contact.getFixtureB().getUserData();
        // A fixture without a tag takes no part. Any non-null tag must be an Integer or the cast
        // throws.
        if (udA == null || udB == null) return;
        // Box2D gives no fixed A/B order, so processOnStart checks each pair both ways.
        processOnStart((Integer)udA, (Integer)udB,
                contact.getFixtureA().getBody(), contact.getFixtureB().getBody());
    }

    @Override
    public void endContact(Contact contact) {
        if (poolWorld.gameState != 1) return;
        Object udA = contact.getFixtureA().getUserData();
        Object udB = contact.getFixtureB().getUserData();
        if (udA == null || udB == null) return;
        processOnEnd(contact, (Integer)udA, (Integer)udB,
                contact.getFixtureA().getBody(), contact.getFixtureB().getBody());
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
        // This runs on every step of a touching contact, so the restitution override holds for as
        // long as the contact lasts.
        if (poolWorld.gameState != 1) return;
        Object udA = contact.getFixtureA().getUserData();
        Object udB = contact.getFixtureB().getUserData();
        Object udAB = contact.getFixtureA().getBody().getUserData();
        Object udBB = contact.getFixtureB().getBody().getUserData();
        if (udA == null || udB == null) return;
        int a = (Integer)udA;
        int b = (Integer)udB;

        //No restitution between two balls that are both off the table
        if (a == 500
                && b == 500) {
            PoolBall ab = (PoolBall)udAB;
            PoolBall bb = (PoolBall)udBB;
            // Restitution is zeroed only when neither ball is still in play. A pair where one ball
            // is still on the table keeps its normal bounce.
            if ((!ab.notPotted) && (!bb.notPotted))
                contact.setRestitution(0);
        }

        //Decrease cushion collision restitution
        if (a == 300
                && b == 500) {
            contact.setRestitution(0.5f);
        }
        if (a == 500
                && b == 300) {
            contact.setRestitution(0.5f);
        }
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
    }


    private void playBallCollisionSound(PoolBall ab, PoolBall bb) {
        // The volume grows with the combined speed. For example, speeds 40 and 40 give (40 + 40) /
        // 160 = 0.5. No clamp is applied here.
        float vol = (
                ab.body.getLinearVelocity().len()
                        + bb.body.getLinearVelocity().len()) / 160;
        gameScreen.playSound(poolWorld.warpController.ballCollisionSound, vol);
    }

    private void playCushionCollisionSound(PoolBall nb) {
        // A single ball uses half the divisor of a ball pair. For example, speed 40 gives 40 / 80
        // = 0.5.
        float vol = nb.body.getLinearVelocity().len() / 80;
        gameScreen.playSound(poolWorld.warpController.cushionCollisionSound, vol);
    }

    private void processOnStart(int a, int b,
                                Body bA, Body bB) {
        Object udAB = bA.getUserData();
        Object udBB = bB.getUserData();

        //Ball collision detected
        if (a == 500
                && b == 500) {
            PoolBall aPB = (PoolBall) udAB;
            PoolBall bPB = (PoolBall) udBB;
            int auv = aPB.userValue;
            int buv = bPB.userValue;
            // Hits are only counted on this device's turn, so fouls are judged by the shooting
            // side. The sound plays either way.
            if (gameController.isMyTurn()) {
                //20 marks the cue ball
                if (auv == 20) {
                    // Only object balls 1 to 15 are passed on, and the index is used to look up
                    // the ball's type.
                    if (buv >= 1 && buv <= 15)
                        updateCueHits(buv);
                } else {
                    if (buv == 20) {
                        if (auv >= 1 && auv <= 15)
                            updateCueHits(auv);
                    }
                }
            }
            playBallCollisionSound(aPB, bPB);
        }
        //Cushion collision detected
        if (a == 300
                && b == 500) {
            PoolBall nb = (PoolBall) bB.getUserData();
            nb.bumperHits++;
            playCushionCollisionSound(nb);
        }
        //Cushion collision detected
        if (a == 500
                && b == 300) {
            PoolBall nb = (PoolBall) bA.getUserData();
            nb.bumperHits++;
            playCushionCollisionSound(nb);
        }
        //Pocket collision detected
        if (a == 600
                && b == 500) {
            PoolPocket pp = (PoolPocket)udAB;
            // Potting is reported when the ball first touches the pocket fixture, not when the
            // contact ends.
            gameController.ballInPocket((PoolBall)udBB,
                    pp.pocketIndex, pp);
        }
        //Pocket collision detected
        if (a == 500
                && b == 600) {
            PoolPocket pp = (PoolPocket)udBB;
            gameController.ballInPocket((PoolBall)udAB,
                    pp.pocketIndex, pp);
        }
    }

    private void processOnEnd(Contact contact, int a, int b,
                              Body bA, Body bB) {
        Object udAB = bA.getUserData();
        Object udBB = bB.getUserData();

        //Ball collision detected
        if (a == 500
                && b == 500) {
            PoolBall aPB = (PoolBall) udAB;
            PoolBall bPB = (PoolBall) udBB;
            // Both balls take the same manifold normal. It is read at end of contact, after the
            // solver has run.
            aPB.applyAfterCollision(contact.getWorldManifold().getNormal());
            bPB.applyAfterCollision(contact.getWorldManifold().getNormal());
            return;
        }
        //Cushion collision detected
        if (a == 300
                && b == 500) {
            PoolBall bPB = (PoolBall) bB.getUserData();
            bPB.applyAfterCollision(contact.getWorldManifold().getNormal());
            // Each branch returns, because one contact matches only one tag pair. Pocket contacts
            // need nothing at their end.
            return;
        }
        //Cushion collision detected
        if (a == 500
                && b == 300) {
            PoolBall aPB = (PoolBall) bA.getUserData();
            aPB.applyAfterCollision(contact.getWorldManifold().getNormal());
            return;
        }
    }
}
