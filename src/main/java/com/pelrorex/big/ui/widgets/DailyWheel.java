/*
 * Builds a prize wheel widget and spins it to land on a reward chosen elsewhere. The wheel art, a
 * center spin button with a glow, a frame, a pointer and a hidden dark overlay are layered in
 * Stacks. initIndexes maps each reward in the user profile's spin list to a sector number.
 * setTargetIndex picks the sector to land on, and it must be called before onSpinButtonClick.
 * After the rotation ends and a one-second delay, onWheelStopped hands the reward value to one of
 * four abstract callbacks that a subclass implements.
 */
package com.pelrorex.big.ui.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.games.ludo.extra.Logger;
import com.pelrorex.big.models.SpinRewardDTO;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.MaskShader;
import com.pelrorex.big.utils.UIAssets;
import com.pelrorex.big.utils.downloader.images.TextureDownloader;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class DailyWheel extends Stack {
    /**
     * Full widget width; every size in buildUI is a fraction of it.
     */
    float width;
    Image overlayImage;

    UIAssets uiAssets;
    Table rotateImageTable;
    Music spinSound;
    public static final String LOTTERY = "LOTTERY";
    public static final String DIAMOND = "DIAMOND";
    public static final String COIN = "COIN";
    public static final String SUBSCRIPTION = "SUBSCRIPTION";
     private ImageButton spinButton;
     Image spinGlowImage;
    /**
     * Sectors keyed by "TYPE_value", for example "COIN_100"; filled by initIndexes and read by
     * setTargetIndex.
     */
    private HashMap<String, SpinnerSector> indexHashMap;
    /**
     * Target sector for the next spin; stays null until setTargetIndex finds a matching key.
     */
    private SpinnerSector spinnerSector;


    public DailyWheel(float width) {
        this.width = width;
        uiAssets = UIAssets.getInstance();
        spinSound = uiAssets.findMusic("spin_wheel");
        buildUI();

    }

    /**
     * Stops the spin music only if it is currently playing.
     */
    public void stopSound() {
        if (spinSound.isPlaying()) {
            spinSound.stop();
        }
    }

    private void buildUI() {
        Table wheelFrameTable = new Table();
        Table indicatorTable = new Table();

        // Stack draws its children in the order they are added, so the pointer in indicatorTable
        // is drawn over the wheel frame.
        add(wheelFrameTable);
        add(indicatorTable);

        Stack roulette = new Stack();

        // wheelSize is the wheel's diameter, 90% of the widget width; for example, width 400 gives
        // wheelSize = 360.
        float wheelSize = width * 0.9f;


        // Circular mask over the wheel art, so the square wheel texture draws as a disc.
        MaskShader wheelMask = new MaskShader(uiAssets.circleTexture, uiAssets.maskShaderProgram, uiAssets.maskShaderProgram.isCompiled());

        MaskedImage wheelImage = new MaskedImage(uiAssets.findRegion("daily_wheel").getTexture(), wheelMask);
        // The downloader gets the masked image as its target for the wheel image at the profile's
        // URL; the packed "daily_wheel" region is the texture shown until then.
        TextureDownloader.getInstance().download(UserProfile.getInstance().getSpinWheelImgUrl(),wheelImage);
        wheelImage.setSize(wheelSize, wheelSize);

        rotateImageTable = new Table();
        // Transform must be on for rotateBy actions on this table to rotate the drawn wheel;
        // without it the children draw unrotated.
        rotateImageTable.setTransform(true);
        rotateImageTable.add(wheelImage).width(wheelSize).height(wheelSize);
        rotateImageTable.pack();


        // The origin is set after pack() so it uses the packed wheelSize; before packing the size
        // is zero and the wheel would turn around its corner.
        rotateImageTable.setOrigin(Align.center);

        Table wheelTable = new Table();
        wheelTable.add(rotateImageTable).width(wheelSize).height(wheelSize);
        roulette.add(wheelTable);

        Table spinButtonTable = new Table();

        TextureRegionDrawable imageUp = new TextureRegionDrawable(uiAssets.findRegion("spin_button_checked"));
        TextureRegionDrawable imageChecked = new TextureRegionDrawable(uiAssets.findRegion("spin_button_checked"));
        spinButton = new ImageButton(imageUp, imageUp, imageChecked);


        // The glow is sized from the wheel; with wheelSize = 360 it is 136.8 x 180.
        float glowWidth = wheelSize * 0.38f;
        float glowHeight = wheelSize * 0.5f;
        spinGlowImage = new Image(DrawableUtils.getDrawable(uiAssets.findRegion("spin_glow_win"), glowWidth, glowHeight));
        spinGlowImage.getColor().a = 0;
        spinGlowImage.setSize(glowWidth, glowHeight);
        // Centers the glow horizontally over the button and puts its bottom at the button's
        // mid-height; with width 400 the button is 120, so x = 60 - 68.4 = -8.4 and y = 60.
        spinGlowImage.setPosition((width * 0.3f) / 2 - glowWidth / 2, (width * 0.3f) / 2);

        Group buttonGroup = new Group();


        // The button is a square 30% of the widget width, the same size as its cell in
        // spinButtonTable.
        spinButton.setSize(width * 0.3f, width * 0.3f);
        buttonGroup.addActor(spinGlowImage);
        buttonGroup.addActor(spinButton);

        spinButtonTable.add(buttonGroup).width(width * 0.3f).height(width * 0.3f);
        roulette.add(spinButtonTable);

        SpinnerFrame spinerFrame = new SpinnerFrame(uiAssets, width * 0.47f, 0.1f * width);
        roulette.add(spinerFrame);


        TextureRegion indicatorRegion = uiAssets.findRegion("pointer_wheel");
        float indicatorWidth = width * 0.4f;
        // The height keeps the pointer region's aspect ratio; a 100x150 region at width 400 gives
        // 160 x 240.
        float indicatorHeight = indicatorRegion.getRegionHeight() * indicatorWidth / indicatorRegion.getRegionWidth();
        indicatorTable.top();
        indicatorTable.add(new Image(indicatorRegion)).width(indicatorWidth).height(indicatorHeight);


        // Pushes the roulette down by 36% of the pointer height, so the pointer overlaps only the
        // wheel's top edge.
        wheelFrameTable.add(roulette).width(width).padTop(indicatorHeight * 0.36f).height(width);

        // Needs the user profile's spin reward list to be loaded before the widget is built.
        initIndexes();


        // Half-transparent black cover, hidden until setOverlay is called.
        overlayImage = new Image(new BoxDrawable().fillSolid(Color.valueOf("#000000")));
        overlayImage.setVisible(false);
        overlayImage.setSize(width * 1.2f, width);
        overlayImage.getColor().a = 0.5f;
        addActor(overlayImage);
    }

    /**
     * Numbers the sectors in reverse list order: with 8 rewards the first gets index 8 and the
     * last gets index 1.
     */
    private void initIndexes() {
        indexHashMap = new HashMap<>();
        ArrayList<SpinRewardDTO.RewardData> reward = UserProfile.getInstance().getSpinRewardDto();
        int indexS = reward.size();
        for (int i = 0; i < reward.size(); i++) {
            String type = reward.get(i).getRewardType();
            int value = reward.get(i).getReward();
            SpinnerSector spinnerSector = new SpinnerSector(type, value, indexS);
            // Two rewards with the same type and value share one key, so the later entry
            // overwrites the earlier one and takes its lower index.
            indexHashMap.put(type + "_" + value, spinnerSector);
            indexS--;
        }
    }


    /**
     * Selects the sector for the next spin; an unknown key only logs an error and leaves any
     * earlier target in place.
     */
    public void setTargetIndex(String type, int value) {
        String key = type + "_" + value;
        GameUtils.printLog(key);
        if (indexHashMap.containsKey(key)) {
            spinnerSector = indexHashMap.get(key);
            spinnerSector.value = value;
        } else {
            Logger.error("setTargetIndex", "invalid data found for daily spin type : " + type + ", value : " + value + ", key : " + key);
        }
    }

    /**
     * Plays the spin sound and locks the button in its checked state before the target check, so
     * the button is disabled even when no target is set.
     */
    public void onSpinButtonClick() {
        uiAssets.playMusic("spin_wheel");
        spinButton.setTouchable(Touchable.disabled);
        spinButton.setChecked(true);
        if (spinnerSector == null) {
            Logger.error("onSpinButtonClick", "unable to spin, spin sector is null");
            return;
        }
        int target = spinnerSector.index;
        GameUtils.printLog("spinnerSector.type > ", spinnerSector.type);
        GameUtils.printLog("spinnerSector.value > ", "" + spinnerSector.value);
        GameUtils.printLog("spinnerSector.index > ", "" + spinnerSector.index);
        // The angle is 2880 degrees (eight full turns) minus 45 degrees for each index step, for
        // example index 3 gives 2745 degrees over 6.9 s, slowing near the end. It is added to
        // whatever rotation the table already has.
        addRotation(Actions.sequence(Actions.rotateBy(-(target * 45) + 2880, 6.9f, Interpolation.fastSlow), Actions.run(new Runnable() {
            @Override
            public void run() {
                // postRunnable runs the glow and reward handling on the render thread on a later
                // frame.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {

                        // A count of -1 repeats the fade in and out forever, so the glow keeps
                        // pulsing after the wheel stops.
                        spinGlowImage.addAction(Actions.repeat(-1,Actions.sequence(Actions.alpha(1,0.3f,Interpolation.smooth),Actions.alpha(0,0.3f,Interpolation.smooth))));

                        // The two vectors are created empty; onWheelStopped does not read them.
                        onWheelStopped(new Vector2(), new Vector2());
                    }
                });
            }
        })));
    }

    public void addRotation(Action rotationAction) {
        rotateImageTable.addAction(rotationAction);
    }

    /**
     * Chooses the callback from the target sector's type. A type that matches none of the four
     * constants gives no callback.
     */
    public void onWheelStopped(Vector2 initialVelocity, Vector2 finalPos) {

        // matches() tests the whole string as a regular expression; LOTTERY contains no special
        // characters, so it acts like equals here.
        if (spinnerSector.type.matches(LOTTERY)) {
            // Waits one second after the wheel stops, then posts the callback to the render
            // thread; the same pattern follows for each reward type.
            com.badlogic.gdx.utils.Timer.schedule(new com.badlogic.gdx.utils.Timer.Task() {
                @Override
                public void run() {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // spinnerSector is read when the callback runs, not when it is
                            // scheduled, so a setTargetIndex call during the delay changes the
                            // value paid out.
                            onLotteryWin(spinnerSector.value);
                        }
                    });

                }
            }, 1);
        } else if (spinnerSector.type.equals(DIAMOND)) {
            com.badlogic.gdx.utils.Timer.schedule(new com.badlogic.gdx.utils.Timer.Task() {
                @Override
                public void run() {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            onDiamondWin(spinnerSector.value);
                        }
                    });

                }
            }, 1);
        } else if (spinnerSector.type.equals(SUBSCRIPTION)) {
            com.badlogic.gdx.utils.Timer.schedule(new com.badlogic.gdx.utils.Timer.Task() {
                @Override
                public void run() {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            onSubs(spinnerSector.value);
                        }
                    });

                }
            }, 1);
        } else if (spinnerSector.type.equals(COIN)) {
            com.badlogic.gdx.utils.Timer.schedule(new com.badlogic.gdx.utils.Timer.Task() {
                @Override
                public void run() {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            onCoinsWin(spinnerSector.value);
                        }
                    });

                }
            }, 1);
        }


    }

    /**
     * Subclasses award the prize; each receives the value of the sector that won.
     */
    public abstract void onLotteryWin(int value);

    public abstract void onDiamondWin(int value);

    public abstract void onSubs(int value);

    public abstract void onCoinsWin(int value);

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    /**
     * Shows the dark overlay; nothing in this widget hides it again.
     */
    public void setOverlay() {
        overlayImage.setVisible(true);
    }

    public void drawParticles(Batch batch, float parentAlpha) {
    }

    /**
     * Holds only the "back_wheel" background, drawn over the wheel and button inside the roulette
     * stack.
     */
    private static class SpinnerFrame extends Table {

        public SpinnerFrame(UIAssets uiAssets, float w, float h) {
            setBackground(new TextureRegionDrawable(uiAssets.findRegion("back_wheel")));
        }

        @Override
        public void act(float delta) {
            super.act(delta);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);
        }
    }

    /**
     * One wheel slot: its reward type, the reward amount and the index used to work out the stop
     * angle.
     */
    private class SpinnerSector {

        private String type;
        private int value;
        private int index;

        public SpinnerSector(String type, int value, int index) {
            this.type = type;
            this.value = value;
            this.index = index;
        }
    }
}
