/*
 * Shows a three-page swipeable rules dialog for the rocket game, with a row of page dots, a title
 * bar with a close button, and back and next buttons along the bottom. The constructor loads the
 * tutorial textures and then calls buildUI, which lays the pages into the paging scroll pane and
 * wires the buttons. Each page change passes through AnimatorScrollPane.scrollTo, which moves the
 * view, lights the matching dot and shows or hides the back button. On reaching or leaving the
 * last page, scrollTo also posts the changeButton or changeBack runnable, which swaps the next
 * button for the play button. dispose releases the textures the constructor created.
 */
package com.pelrorex.big.games.rocketskill.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.ludo.dialogs.LudoDialog;
import com.pelrorex.big.games.rocketskill.screens.SkyGameScreen;
import com.pelrorex.big.ui.widgets.buttons.UITextButton;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.UIAssets;

import java.util.ArrayList;
import java.util.List;

public class RocketRulesDialog extends LudoDialog {


    /**
     * The textures are loaded before buildUI runs, because buildUI makes one page and one dot for
     * each entry in tutorialTextures. The images load from rocketskill/01.png, 02.png and 03.png.
     */
    public RocketRulesDialog(SkyGameScreen screen) {
        super(screen);
        setName("RocketRulesDialog");

        commonAtlas = UIAssets.getInstance();

        tutorialTextures = new ArrayList<>();
        tutorialTextures.add(getTutorialTexture("01"));
        tutorialTextures.add(getTutorialTexture("02"));
        tutorialTextures.add(getTutorialTexture("03"));
        buildUI();
    }

    @Override
    public void onBackKeyPressed() {

        // Behaves like the back button. On page 2, scrollTo(1) runs and back stays visible. On
        // page 1, scrollTo(0) runs and back is hidden. On page 0 nothing happens.
        if (animatorScrollPane != null) {
            int position = animatorScrollPane.currentPosition;
            if (position > 0) {
                animatorScrollPane.scrollTo(position - 1);
                if (position == 1) {
                    backButton.setVisible(false);
                }
            }
        }
    }

    /**
     * Linear filtering on both minify and magnify keeps the stretched page images smooth. The
     * dialog owns each texture it creates here and frees it in dispose.
     */
    private Texture getTutorialTexture(String type) {
        Texture texture = new Texture("rocketskill/" + type + ".png");
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return texture;
    }

    private UIAssets commonAtlas;
    private AnimatorScrollPane animatorScrollPane;
    private List<Texture> tutorialTextures;
    /**
     * Set up in buildUI and posted by AnimatorScrollPane.scrollTo; changeButton puts the play
     * button into the right-hand slot, and changeBack puts the next button back.
     */
    private Runnable changeButton;
    private Runnable changeBack;
    /**
     * Public so code outside the dialog can reach the buttons; scrollTo also sets backButton's
     * visibility.
     */
    public UITextButton playButton;
    public UITextButton backButton;

    @Override
    public void buildUI() {
        // The content is layered in a Stack: the scroll pane sits at the bottom, the dots and
        // buttons above it, and the title bar on top. Later children are drawn over earlier ones
        // and are hit-tested first.
        Table mainTable = new Table();

        float dialogWidth = width;
        float dialogHeight = height - (height * 0.0f);
        mainTable.setSize(dialogWidth, dialogHeight);
        mainTable.setPosition(0, 0);
        addActor(mainTable);
        mainTable.clear();

        float dialogRatio = dialogHeight / dialogWidth;
        if (dialogRatio > 2.0416667f) {
            dialogWidth *= 1;
        }

        Table pagerTable = new Table();

        TextureRegion tutorialPagerActiveImage = commonAtlas.findRegion("radio_active");
        TextureRegion tutorialPagerInternalBackImage = commonAtlas.findRegion("radio_back");

        // Each dot is 3% of the dialog height, with its width following the region's aspect ratio.
        // For example, a height of 800 gives 24 px, and a 32×32 region gives a 24×24 dot.
        float pagerHeight = height * 0.03f;
        float pagerWidth = pagerHeight * tutorialPagerActiveImage.getRegionWidth() / tutorialPagerActiveImage.getRegionHeight();
        TextureRegionDrawable activeDrawable = DrawableUtils.getDrawable(tutorialPagerActiveImage, pagerWidth, pagerHeight);

        TextureRegionDrawable inActiveDrawable = DrawableUtils.getDrawable(tutorialPagerInternalBackImage, pagerWidth, pagerHeight);

        List<IconImage> iconImages = new ArrayList<>();
        for (int i = 0; i < tutorialTextures.size(); i++) {
            IconImage iconImage;
            // The first dot is padded on the right only and the last on the left only, while
            // middle dots get both. Each gap between two dots is therefore 5% of a dot width, and
            // the row has no outer margin.
            if (i == 0) {
                iconImage = new IconImage(activeDrawable, inActiveDrawable, true);
                pagerTable.add(iconImage).width(pagerWidth).height(pagerHeight).padRight(pagerWidth * 0.025f);
            } else {
                iconImage = new IconImage(activeDrawable, inActiveDrawable, false);
                if (i == tutorialTextures.size() - 1) {
                    pagerTable.add(iconImage).width(pagerWidth).height(pagerHeight).padLeft(pagerWidth * 0.025f);
                } else {
                    pagerTable.add(iconImage).width(pagerWidth).height(pagerHeight).padLeft(pagerWidth * 0.025f).padRight(pagerWidth * 0.025f);
                }
            }

            iconImages.add(iconImage);
        }

        // Pages are dialogWidth wide with no side padding, so page n starts at scroll x = n ×
        // dialogWidth.
        animatorScrollPane = new AnimatorScrollPane(dialogWidth, 0, iconImages);

        for (int i = 0; i < tutorialTextures.size(); i++) {
            Table actorTable = new Table();
            actorTable.top();
            // Each page image is stretched to the full dialog width and height.
            actorTable.add(new Image(new ScalableDrawable(tutorialTextures.get(i)))).width(dialogWidth).height(dialogHeight);
            animatorScrollPane.addPage(actorTable);
        }
        animatorScrollPane.setScrollingDisabled(false, true);

        Stack tableStack = new Stack();

        Table table = new Table();

        table.add(animatorScrollPane).width(dialogWidth).height(height);

        Table bottomTable = new Table();
        bottomTable.bottom();
        // The dot row spans two columns so that it is centred over the row below, which holds the
        // back button and the right-hand slot.
        bottomTable.add(pagerTable).colspan(2).padBottom(height * 0.02f).row();


        // This is the right-hand slot, which holds either the next button or the play button; the
        // two runnables swap between them.
        Table rightTable = new Table();

        tableStack.add(table);
        tableStack.add(bottomTable);

        Table topTable = new Table();
        topTable.top();

        UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.REGULAR, 8f, Color.valueOf("#FFFFFF"));
        TextureRegion imageRegion = commonAtlas.findRegion("btn_cross_square");
        // The close button is 5% of the dialog height, with its width following the region's
        // aspect ratio; a quarter of its width is used as padding around it and the title.
        float imageHeight = height * 0.05f;
        float imageWidth = imageHeight * imageRegion.getRegionWidth() / imageRegion.getRegionHeight();
        TextureRegionDrawable drawable = DrawableUtils.getDrawable(imageRegion, imageWidth, imageHeight);

        ImageButton closeButton = new ImageButton(drawable, drawable, drawable);

        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The dialog is hidden before the hook runs, so an override of
                // onCloseButtonClicked runs after hide has been called.
                hide();
                onCloseButtonClicked();
            }
        });


        topTable.add(new UILabel("Rocket Skill: Game Rules", labelStyle)).expandX().align(Align.left).pad(imageWidth * 0.25f);
        topTable.add(closeButton).width(imageWidth).height(imageHeight).pad(imageWidth * 0.25f);

        tableStack.add(topTable);

        mainTable.add(tableStack).width(width).height(height);

        // nextButton is a local variable, captured by changeBack and by its own listener, so only
        // those two can reach it.
        UITextButton nextButton = getTextButton("button_green", "NEXT");
        playButton = getTextButton("button_green", "GOT IT");
        playButton.setTouchable(Touchable.enabled);
        backButton = getTextButton("button_orange", "BACK");
        // Buttons are a quarter of the dialog width with a 2.5 : 1 ratio. For example, a width of
        // 480 gives 120×48 buttons.
        float buttonWidth = width * 0.25f;
        float buttonHeight = buttonWidth * 0.4f;
        bottomTable.add(backButton).width(buttonWidth).height(buttonHeight).pad(width * 0.01f).expandX().align(Align.bottomLeft);

        bottomTable.add(rightTable).expandX().align(Align.bottomRight);
        bottomTable.row();

        playButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
                onPlayButtonClicked();
            }
        });

        changeButton = new Runnable() {
            @Override
            public void run() {
                rightTable.clear();
                // childrenOnly lets touches reach the button while the table's own area does not
                // take them.
                rightTable.setTouchable(Touchable.childrenOnly);
                rightTable.add(playButton).width(buttonWidth).height(buttonHeight).expandX().align(Align.right).pad(width * 0.01f);
            }
        };
        changeBack = new Runnable() {
            @Override
            public void run() {
                rightTable.clear();
                rightTable.setTouchable(Touchable.childrenOnly);
                rightTable.add(nextButton).width(buttonWidth).height(buttonHeight).expandX().align(Align.right).pad(width * 0.01f);
            }
        };
        nextButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                int currentPosition = animatorScrollPane.currentPosition;
                // Moves forward only while not on the last page; on the last page the slot holds
                // the play button.
                if (currentPosition < tutorialTextures.size() - 1) {
                    animatorScrollPane.current = 0;
                    animatorScrollPane.scrollTo(currentPosition + 1);
                }

            }
        });
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                int currentPosition = animatorScrollPane.currentPosition;
                if (currentPosition > 0) {
                    animatorScrollPane.scrollTo(currentPosition - 1);
                    if (currentPosition == 1) {
                        backButton.setVisible(false);
                    }
                }
            }
        });
        // The dialog opens on page 0, so back starts hidden and the slot starts with the next
        // button.
        backButton.setVisible(false);
        rightTable.add(nextButton).width(buttonWidth).height(buttonHeight).expandX().align(Align.right).pad(width * 0.01f);
    }

    /**
     * Frees each texture the constructor loaded. The page images draw from these textures, so the
     * dialog must not be shown after this call.
     */
    public void dispose() {
        for (Texture texture : tutorialTextures) {
            texture.dispose();
        }
    }

    /**
     * A horizontal pager: pages sit side by side in contentTable, and scrollTo jumps between whole
     * pages while keeping the dots, the back button and the right-hand slot in step.
     */
    private class AnimatorScrollPane extends ScrollPane {

        private Table contentTable;
        public Array<Actor> tableActors;
        private final float scrollTime = 5f;
        private float pageWidth;
        private float padding;
        private List<IconImage> iconImages;
        /**
         * currentPosition is the index of the page that scrollTo last selected. scrollingFinished
         * records whether the last page is showing, so each runnable is posted only once per
         * change.
         */
        private int currentPosition;
        private float current;
        private boolean scrollingFinished;

        public AnimatorScrollPane(float pageWidth, float padding, List<IconImage> iconImages) {
            // The pane is built with no actor, and init then installs contentTable. clearListeners
            // drops the regular listeners the ScrollPane constructor added, so the fling gesture
            // below is added on a clean list.
            super(null);
            this.pageWidth = pageWidth;
            this.padding = padding;
            init();
            clearListeners();
            addListener(new ActorGestureListener() {
                @Override
                public void fling(InputEvent event, float velocityX, float velocityY, int button) {
                    Gdx.app.error("VelocityX", velocityX + "");
                    // A left swipe (negative x velocity) goes to the next page and a right swipe
                    // to the previous one. Both are bounded by the page count, and a zero velocity
                    // does nothing.
                    if (velocityX != 0) {
                        if (velocityX < 0) { //negative velocity means a swipe to the left
                            if (currentPosition < tableActors.size - 1) {
                                scrollTo(currentPosition + 1);
                            }
                        } else { //positive velocity means a swipe to the right
                            if (currentPosition > 0) {
                                scrollTo(currentPosition - 1);
                            }
                        }
                    }
                }
            });
            this.iconImages = iconImages;
            currentPosition = 0;
            current = 0f;
            scrollingFinished = false;
        }

        private void init() {
            setScrollingDisabled(false, true);
            contentTable = new Table();
            contentTable.top();
            contentTable.pad(0, padding, 0, padding);
            super.setActor(contentTable);
            tableActors = new Array<>();
        }

        /**
         * tableActors and contentTable are filled together; the size of tableActors defines which
         * index is the last page.
         */
        public void addPage(Actor actor) {
            tableActors.add(actor);
            contentTable.add(actor).width(pageWidth).fill();
        }

        @Override
        public void act(float delta) {
            // While idle, this snaps to the page chosen by truncating scrollX / pageWidth. For
            // example, with pageWidth 480 and scrollX 700, the index is 1, so the view moves to x
            // 480. It runs every idle frame, and scrollingFinished stops the runnables from being
            // posted again each frame.
            if (!isDragging() && !isPanning() && !isFlinging()) {
                scrollTo((int) (getScrollX() / pageWidth));
            }
            super.act(delta);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);
        }

        /**
         * The runnables are posted rather than run here, so the slot is rebuilt on a later frame
         * and not while act or a listener is in progress. With 3 pages, reaching index 2 posts
         * changeButton, and returning to index 1 posts changeBack.
         */
        public void scrollTo(int position) {
            scrollX(pageWidth * position);
            for (int i = 0; i < iconImages.size(); i++) {
                IconImage iconImage = iconImages.get(i);
                iconImage.setActive(i == position);
            }
            currentPosition = position;

            if (position > 0) {
                backButton.setVisible(true);
            } else {
                backButton.setVisible(false);
            }

            if (position == tableActors.size - 1 && !scrollingFinished) {
                scrollingFinished = true;
                Gdx.app.postRunnable(changeButton);
            } else if (position < tableActors.size - 1 && scrollingFinished) {
                scrollingFinished = false;
                Gdx.app.postRunnable(changeBack);
            }
        }
    }

    /**
     * A page dot that keeps both drawables so that setActive can switch between them without
     * looking anything up.
     */
    private class IconImage extends Image {
        private TextureRegionDrawable activeDrawable;
        private TextureRegionDrawable inactiveDrawable;

        public IconImage(TextureRegionDrawable activeDrawable, TextureRegionDrawable inActiveDrawable, boolean isActive) {
            super(isActive ? activeDrawable : inActiveDrawable);
            this.activeDrawable = activeDrawable;
            this.inactiveDrawable = inActiveDrawable;
        }

        public void setActive(boolean active) {
            setDrawable(active ? activeDrawable : inactiveDrawable);
        }
    }

    /**
     * The nine-patch keeps 9 px borders at left and right, 12 px at the top and 16 px at the
     * bottom. The up, down and disabled states share one drawable, so a press shows only as the
     * light gray text colour. The minimum height is two lines of the font.
     */
    private UITextButton getTextButton(String imageName, String text) {
        TextureRegion region = commonAtlas.findRegion(imageName);
        NinePatch ninePatch = new NinePatch(region, 9, 9, 12, 16);
        NinePatchDrawable drawable = new NinePatchDrawable(ninePatch);
        UITextButton.UITextButtonStyle textButtonStyle = new UITextButton.UITextButtonStyle();

        textButtonStyle.fontStyle = FontAssets.fontStyle(FontType.REGULAR, 7);
        drawable.setMinWidth(20f);
        drawable.setMinHeight(textButtonStyle.fontStyle.getLineHeight() * 2);
        textButtonStyle.fontColor = Color.WHITE;
        textButtonStyle.downFontColor = Color.LIGHT_GRAY;
        textButtonStyle.disabled = drawable;
        textButtonStyle.disabledFontColor = Color.DARK_GRAY;
        textButtonStyle.up = drawable;
        textButtonStyle.down = drawable;
        return new UITextButton(text, textButtonStyle);
    }

    /**
     * Empty hook called after the close button hides the dialog; a subclass or anonymous override
     * supplies the behaviour.
     */
    public void onCloseButtonClicked() {

    }

    /**
     * Empty hook called after the play button hides the dialog.
     */
    public void onPlayButtonClicked() {

    }

    /**
     * Left empty, so a touch outside the dialog runs no code here.
     */
    @Override
    public void onTouchedOutside() {

    }
}
