/*
 * Groups the rocket, its tail, a blast effect and a boom caption into one widget for the sky game
 * screen. startAnimation places and shows the rocket. After that, on every act while the screen
 * state is running or result, either the rocket follows the tail's current position and angle or
 * the whole group bobs slowly. startBlastAnimation replaces the rocket and tail with a timed blast
 * and caption at the rocket's last position.
 */
package com.pelrorex.big.games.rocketskill.widgets;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.games.rocketskill.screens.SkyGameScreen;
import com.pelrorex.big.utils.DrawableUtils;

public class RocketAnimation extends WidgetGroup {
    RocketTail rocketTail;
    Rocket rocket;
    BlastAnimation blast;
    SkyGameScreen skyGameScreen;
    float width, height, rocketYPos;
    Image boomImage;
    int screenUpDown = 0;
    boolean isGoingUp = true;
    float mulFactor = 1f;

    public RocketAnimation(SkyGameScreen skyGameScreen, float width, float height) {
        this.skyGameScreen = skyGameScreen;
        this.width = width;
        this.height = height;
        buildUI();
    }

    private void buildUI() {
        // The tail fills a width-by-width square raised by a fifth of the width. The rocket and
        // the blast share one size, 32% of the width, so the blast placed at the rocket's position
        // covers it exactly.
        rocketTail = new RocketTail(width, width);
        rocketTail.setVisible(false);
        rocketTail.setSize(width, width);
        rocketTail.setPosition(0, width * 0.2f);
        addActor(rocketTail);
        rocket = new Rocket(skyGameScreen);
        rocket.setVisible(false);
        rocket.setSize(width * 0.32f, width * 0.32f);
        rocket.setOrigin(rocket.getWidth() / 2, rocket.getHeight() / 2);
        addActor(rocket);
        blast = new BlastAnimation(skyGameScreen);
        // The blast stays in the group fully transparent instead of hidden, so its fade-in action
        // can reveal it.
        blast.getColor().a = 0f;
        blast.setSize(width * 0.32f, width * 0.32f);
        blast.setOrigin(blast.getWidth() / 2, blast.getHeight() / 2);
        addActor(blast);

        boomImage = new Image(DrawableUtils.getDrawableInRespectOfWidth(skyGameScreen.skyAssets.findRegion("boomText"), width * 0.25f));
        boomImage.pack();
        boomImage.setOrigin(Align.center);
        boomImage.setVisible(false);
        addActor(boomImage);

    }

    public void startBlastAnimation() {
        rocketTail.stopAnimation();
        rocket.setVisible(false);
        rocketTail.setVisible(false);
        blast.setPosition(rocket.getX(), rocket.getY());
        // The caption is shifted right by 10% of the blast width and centered vertically on the
        // blast.
        boomImage.setPosition(blast.getX() + blast.getWidth() * 0.1f, blast.getY() + (blast.getHeight() / 2 - boomImage.getHeight() / 2));

        // Timeline from the call: the blast fades in by 0.3 s. Then, in parallel, the caption
        // appears at 0.8 s and hides at 1.8 s, while the blast snaps to transparent at 1.15 s.
        blast.addAction(Actions.sequence(
                Actions.alpha(1f, 0.3f, Interpolation.smooth), Actions.parallel(
                        Actions.delay(0.85f, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                blast.getColor().a = 0f;
                            }
                        })), Actions.delay(0.5f, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                boomImage.setVisible(true);
                                boomImage.addAction(Actions.delay(1f, Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        boomImage.setVisible(false);
                                    }
                                })));
                            }
                        }))
                )));

    }

    public void startAnimation() {
        rocketYPos = 0;
        rocket.setPosition(0, width * 0.25f);
        rocket.setVisible(true);
        // The tail is shown only on screens taller than 1600, but its animation is started in
        // every case.
        if (skyGameScreen.height > 1600)
            rocketTail.setVisible(true);
        rocketTail.startAnimation();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        updateRocket();
    }

    private void updateRocket() {
        if (skyGameScreen.state == SkyGameScreen.GAME_RUNNING || skyGameScreen.state == SkyGameScreen.GAME_RESULT) {
            // The counter runs on every qualifying frame, even while the rocket follows the tail,
            // so the first bob leg after that can be shorter.
            screenUpDown++;

            if (rocketTail.travelRocket) {
                rocketYPos = rocketTail.currentPosition.y - (rocket.getWidth() / 2);
                rocket.setPosition(rocketTail.currentPosition.x - (rocket.getWidth() / 2), rocketYPos);
                rocket.setRotation(rocketTail.rocketAngle);
            } else {
                // gently bob the whole group up and down, switching direction every 250 frames
                if (screenUpDown > 250) {
                    isGoingUp = !isGoingUp;
                    screenUpDown = 0;
                }

                if (isGoingUp)
                    mulFactor = 0.25f;
                else
                    mulFactor = -0.25f;
                // Movement is per frame, not per second. Each leg of about 250 frames shifts the
                // group by about 62 units, and its speed depends on the frame rate.
                setY(getY() + mulFactor);
            }
        }
    }
}
