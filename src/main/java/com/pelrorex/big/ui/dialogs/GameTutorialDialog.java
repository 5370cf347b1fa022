/*
 * Shows a paged tutorial for one game type, then reports when it closes. The constructor loads a
 * fixed number of page images for the given game type before buildUI lays them out. The layout is
 * a horizontally paging scroll pane with dot indicators, a close button, a back button and a
 * right-hand button that reads "next" until the last page. The inner scroll pane snaps to whole
 * pages every frame and keeps the dots, the back button and the right-hand button in step with the
 * current page. Closing runs the subclass's tutorialFinish and then releases the loaded textures.
 */
package com.pelrorex.big.ui.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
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
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.drawables.RoundedDrawable;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.buttons.UITextButton;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.UIAssets;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply tutorialFinish, which hide calls after the dialog is hidden, whether it was
 * closed by the close button or the play button.
 */
public abstract class GameTutorialDialog extends UIDialog {

    /**
     * Starts hidden because the tutorial opens on page 0; scrollTo shows it on any later page and
     * hides it again on page 0.
     */
    public UITextButton backButton;

    private AnimatorScrollPane animatorScrollPane;

    /**
     * One texture per page, in page order; buildUI reads its size to decide how many pages and
     * indicator dots to create.
     */
    private List<Texture> tutorialTextures;

    /**
     * Every texture created by getTutorialTexture is added here so dispose can release it.
     */
    private List<Texture> disposableItems = new ArrayList<>();

    private String gameType;

    private String displayName;

    /**
     * bottomButtonHeight must be set before getTextButton builds the outlined back button, because
     * that style uses half of it as the corner radius.
     */
    float bottomButtonHeight, bottomButtonWidth;

    /**
     * Picks the label of the play button: "LOTTERY" when true, "PLAY" otherwise.
     */
    boolean lottery;

    private UIAssets uiAssets;

    public UITextButton playButton;

    /**
     * Both are built in buildUI and posted by scrollTo when the pane reaches or leaves the last
     * page.
     */
    private Runnable changeButton, changeBack;

    /**
     * Textures are loaded before buildUI runs, because buildUI creates one page and one dot per
     * loaded texture.
     */
    public GameTutorialDialog(UIScreen screen, String gameType, String displayName, boolean lottery) {
        super(screen);
        this.lottery = lottery;
        tutorialTextures = new ArrayList<>();
        this.gameType = gameType;
        this.displayName = displayName;
        uiAssets = UIAssets.getInstance();
        // Page counts per game type: four for the first group, three for the second, five for
        // FRUITCHOP; any other game type loads no pages.
        switch (gameType) {
            case "SOCCER":
            case "ICEBLASTER":
            case "BASKETBALL":
            case "CARRACE":
                for (int i = 0; i < 4; i++) {
                    tutorialTextures.add(getTutorialTexture(gameType + "/" + i));
                }
                break;
            case "EGGTOSS":
            case "CANDYCASH":
            case "LOTTERYEN":
            case "LOTTERYPR":
            case "CRICKET":
                for (int i = 0; i < 3; i++) {
                    tutorialTextures.add(getTutorialTexture(gameType + "/" + i));
                }
                break;
            case "FRUITCHOP":
                for (int i = 0; i < 5; i++) {
                    tutorialTextures.add(getTutorialTexture(gameType + "/" + i));
                }
                break;
        }
        buildUI();
        // The dialog name is the localized "RulesDialog" prefix followed by the game type, for
        // example "RulesDialogSOCCER" with the fallback text.
        this.setName(getLocalizedString("rulesDialog_GTS","RulesDialog") + gameType);
    }

    /**
     * Order matters: the dialog is hidden first, then the subclass callback runs, and only then
     * are the page textures disposed.
     */
    @Override
    public void hide(Action action) {
        super.hide(action);
        tutorialFinish();
        dispose();
    }

    public abstract void tutorialFinish();

    /**
     * Steps one page back, as the back button does; on page 0 the key does nothing.
     */
    @Override
    public void onBackKeyPressed() {
        if (animatorScrollPane != null) {
            int currentPosition = animatorScrollPane.currentPosition;
            if (currentPosition > 0) {
                animatorScrollPane.scrollTo(currentPosition - 1);
                if (currentPosition == 1)
                    backButton.setVisible(false);
            }
        }
    }

    /**
     * Loads "tutorial/<name>.png", for example "tutorial/SOCCER/0.png". Linear filtering smooths
     * the image when it is scaled to the page size.
     */
    private Texture getTutorialTexture(String name) {
        Texture texture = new Texture("tutorial/" + name + ".png");
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        disposableItems.add(texture);
        return texture;
    }

    /**
     * Builds the whole layout: a stack holding the pages, then the indicators and bottom buttons,
     * then the close button on top.
     */
    @Override
    public void buildUI() {
        setBackground(uiAssets.pixel.tint(Color.valueOf("f5f5f5")));
        Table root = new Table();
        float width = this.width;
        float height = this.height;
        root.setSize(width, height);
        root.setPosition(0, 0);
        addActor(root);
        root.clear();
        Table indicatorTable = new Table();
        TextureRegion activeRegion = new TextureRegion(uiAssets.findRegion("group_selected"));
        TextureRegion unActiveRegion = new TextureRegion(uiAssets.findRegion("group_unselected"));
        // Dots are 1% of the dialog height tall, and their width keeps the region's aspect ratio.
        // With a height of 1920 and a 20 by 10 region, that gives 19.2 by 38.4, and pad is 7.68.
        float indicatorHeight = height * 0.01f;
        float indicatorWidth = indicatorHeight * activeRegion.getRegionWidth() / activeRegion.getRegionHeight();
        TextureRegionDrawable activeDrawable = DrawableUtils.getDrawable(activeRegion, indicatorWidth, indicatorHeight);
        TextureRegionDrawable unActiveDrawable = DrawableUtils.getDrawable(unActiveRegion, indicatorWidth, indicatorHeight);
        float pad = indicatorWidth * 0.2f;
        List<IconImage> images = new ArrayList<>();
        for (int i = 0; i < tutorialTextures.size(); i++) {
            IconImage dImage;
            // The first dot starts active and is padded only on the right, and the last is padded
            // only on the left. Middle dots get both, so adjacent dots are always 2 * pad apart.
            if (i == 0) {
                dImage = new IconImage(activeDrawable, unActiveDrawable, true);
                indicatorTable.add(dImage).width(indicatorWidth).height(indicatorHeight).padRight(pad);
            } else {
                dImage = new IconImage(activeDrawable, unActiveDrawable, false);
                if (i == tutorialTextures.size() - 1) {
                    indicatorTable.add(dImage).width(indicatorWidth).height(indicatorHeight).padLeft(pad);
                } else {
                    indicatorTable.add(dImage).width(indicatorWidth).height(indicatorHeight).padLeft(pad).padRight(pad);
                }
            }
            images.add(dImage);
        }
        // Each page is the full dialog width with no side padding, so page i starts at scroll x =
        // i * width.
        animatorScrollPane = new AnimatorScrollPane(width, 0, images);
        for (int i = 0; i < tutorialTextures.size(); i++) {
            Table singleImageTable = new Table();
            Image dImage = new Image(tutorialTextures.get(i));
            // fillY fills the page's height and keeps the image's aspect ratio.
            dImage.setScaling(Scaling.fillY);
            float imageWidth = width;
            float imageHeight = 0.85f * height;

            // Each page image is 85% of the dialog height, pushed down from the top by one and a
            // half times sidePad.
            singleImageTable.add(dImage).width(imageWidth).height(imageHeight).padTop(sidePad * 1.5f);
            animatorScrollPane.addPage(singleImageTable);
        }
        animatorScrollPane.setScrollingDisabled(false, true);
        Stack stack = new Stack();
        Table mainContainer = new Table();
        mainContainer.add(animatorScrollPane).width(width).height(height);

        Table sideContainer = new Table();
        // Anchors the indicator row and the button row to the bottom of the stack. The indicator
        // row spans both button columns.
        sideContainer.bottom();

        sideContainer.add(indicatorTable).colspan(2).padBottom(height * 0.02f).row();
        Table buttonTable = new Table();
        stack.add(mainContainer);
        stack.add(sideContainer);
        Table closeTable = new Table();
        closeTable.top().right();
        FontAssets.labelStyle(FontType.MEDIUM, 20f, Color.valueOf("ffffff"));
        TextureRegion closeTr = new TextureRegion(uiAssets.findRegion("close_rules"));
        // The close icon is 4% of the dialog height tall, its width follows the region's aspect
        // ratio, and it sits in the top right corner of the top stack layer.
        float hVal = height * 0.04f;
        float wVal = hVal * closeTr.getRegionWidth() / closeTr.getRegionHeight();
        TextureRegionDrawable closeDrawable = DrawableUtils.getDrawable(closeTr, wVal, hVal);
        ImageButton closeButton = new ImageButton(closeDrawable, closeDrawable, closeDrawable);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
        closeTable.add(closeButton).width(wVal).height(hVal).pad(wVal * 0.25f);

        stack.add(closeTable);
        root.add(stack).width(width).height(height);

        bottomButtonWidth = width * 0.4f;
        // The bottom buttons are 40% of the dialog width wide and twice as tall as btn_main would
        // be at that width.
        bottomButtonHeight = (DrawableUtils.getHeight(uiAssets.findRegion("btn_main"), bottomButtonWidth)) * 2f;
        UITextButton nextButton = getTextButton(true, getLocalizedString("next_GTS", "NEXT"));
        if (lottery) {
            playButton = getTextButton(true, getLocalizedString("lottery_GTS", "LOTTERY"));
        } else {
            playButton = getTextButton(true, getLocalizedString("play_GTS", "PLAY"));
        }
        playButton.setTouchable(Touchable.enabled);
        backButton = getTextButton(false, getLocalizedString("back_GTS", "BACK"));
        sideContainer.add(backButton).width(bottomButtonWidth).height(bottomButtonHeight).padLeft(width * 0.04f).padBottom(width * 0.05f).expandX().align(Align.bottomLeft);
        sideContainer.add(buttonTable).padRight(width * 0.05f).padBottom(width * 0.04f).expandX().align(Align.bottomRight);
        sideContainer.row();
        // Playing closes the dialog, which goes through hide and therefore runs tutorialFinish.
        playButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });

        // Swaps the right-hand button to "play" on the last page and back to "next" otherwise
        changeButton = new Runnable() {
            @Override
            public void run() {
                // Clearing first keeps exactly one button in the right-hand cell.
                buttonTable.clear();
                buttonTable.setTouchable(Touchable.childrenOnly);
                buttonTable.add(playButton).width(bottomButtonWidth).height(bottomButtonHeight).expandX().align(Align.right).pad(GameTutorialDialog.this.width * 0.01f);
            }
        };
        // Puts the next button back when the pane leaves the last page.
        changeBack = new Runnable() {
            @Override
            public void run() {
                buttonTable.clear();
                buttonTable.setTouchable(Touchable.childrenOnly);
                buttonTable.add(nextButton).width(bottomButtonWidth).height(bottomButtonHeight).expandX().align(Align.right).pad(GameTutorialDialog.this.width * 0.01f);
            }
        };

        // Advances one page from the pane's current position.
        nextButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                int position = animatorScrollPane.currentPosition;
                if (position < tutorialTextures.size()) {
                    animatorScrollPane.current = 0;
                    animatorScrollPane.scrollTo(position + 1);
                }
            }
        });
        // Steps one page back; scrollTo already updates the back button's visibility for the new
        // page.
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                int position = animatorScrollPane.currentPosition;
                if (position > 0) {
                    animatorScrollPane.scrollTo(position - 1);
                    if (position == 1)
                        backButton.setVisible(false);
                }
            }
        });
        backButton.setVisible(false);
        // The right-hand cell starts with the next button; changeButton swaps in the play button
        // only once the last page is reached.
        buttonTable.add(nextButton).width(bottomButtonWidth).height(bottomButtonHeight).expandX().align(Align.right).pad(width * 0.01f);
    }

    /**
     * start selects a filled btn_main button with white text. Otherwise the button is an
     * outline-only pill in the accent colour, one density unit thick, with a radius of half the
     * button height.
     */
    private UITextButton getTextButton(boolean start, String label) {
        UITextButton.UITextButtonStyle buttonStyle = new UITextButton.UITextButtonStyle();
        buttonStyle.fontStyle = FontAssets.fontStyle(FontType.BOLD, 14);
        buttonStyle.disabledFontColor = Color.DARK_GRAY;

        if (start) {
            buttonStyle.fontColor = Color.valueOf("#ffffff");
            buttonStyle.downFontColor = Color.valueOf("#F09C67");
            buttonStyle.up = new RoundedDrawable(uiAssets.findRegion("btn_main"), 90, 2);
        } else {
            buttonStyle.fontColor = Color.valueOf("#F09C67");
            buttonStyle.downFontColor = Color.LIGHT_GRAY;
            buttonStyle.up = new BoxDrawable().fillNone().outline(density, Color.valueOf("#F09C67")).radius(bottomButtonHeight / 2);
        }

        return new UITextButton(label, buttonStyle);
    }

    /**
     * Clearing both lists makes a second call a no-op, so no texture is disposed twice.
     */
    public void dispose() {
        for (Texture texture : disposableItems) {
            texture.dispose();
        }
        disposableItems.clear();
        tutorialTextures.clear();
    }

    /**
     * A dot that switches between the active and inactive drawables it was built with.
     */
    private class IconImage extends Image {
        private TextureRegionDrawable activeDrawable, inactiveDrawable;

        public IconImage(TextureRegionDrawable activeDrawable, TextureRegionDrawable inactiveDrawable, boolean active) {
            super(active ? activeDrawable : inactiveDrawable);
            this.activeDrawable = activeDrawable;
            this.inactiveDrawable = inactiveDrawable;
        }

        public void setActive(boolean active) {
            this.setDrawable(active ? activeDrawable : inactiveDrawable);
        }
    }

    /**
     * Scroll pane that moves by whole pages and keeps the dots and bottom buttons in step with the
     * current page.
     */
    private class AnimatorScrollPane extends ScrollPane {

        private Table contentTable;
        public Array<Actor> tableActors;
        private final float scrollTime = 5;
        private float pageWidth, padding;
        private List<IconImage> iconImages;

        /**
         * currentPosition is the page index last passed to scrollTo. scrollingFinished is true
         * while the pane is on the last page.
         */
        private int currentPosition;
        private float current;
        private boolean scrollingFinished;

        /**
         * The pane has no actor until init puts the content table in. Removing the listeners
         * ScrollPane installs leaves paging to the fling handler added next.
         */
        public AnimatorScrollPane(float width, float padding, List<IconImage> images) {
            super(null);
            this.pageWidth = width;
            this.padding = padding;
            init();
            this.clearListeners();
            this.addListener(new ActorGestureListener() {
                @Override
                public void fling(InputEvent event, float velocityX, float velocityY, int button) {
                    Gdx.app.error("VelocityX", "" + velocityX);
                    if (velocityX != 0) {
                        if (velocityX < 0) {
                            if (currentPosition < tableActors.size - 1) {
                                scrollTo(currentPosition + 1);
                            }
                        } else {
                            if (currentPosition > 0) {
                                scrollTo(currentPosition - 1);
                            }
                        }
                    }
                }
            });
            this.iconImages = images;
            currentPosition = 0;
            current = 0;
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
         * Pages are added left to right, each exactly one page wide, and their order fixes their
         * index.
         */
        public void addPage(Actor actor) {
            tableActors.add(actor);
            contentTable.add(actor).width(pageWidth).fill();
        }

        /**
         * Whenever no drag, pan or fling is active, the pane snaps to the page under the left edge
         * on every frame. With pageWidth 1080 and scrollX 1500, position is 1 and the target
         * becomes 1080.
         */
        @Override
        public void act(float delta) {

            if (!isDragging() && !isPanning() && !isFlinging()) {
                int position = (int) (getScrollX() / pageWidth);
                scrollTo(position);
            }
            super.act(delta);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);
        }

        /**
         * scrollX sets the target scroll amount, lights only the dot at this index and records the
         * page as current.
         */
        public void scrollTo(int position) {
            float oldX = this.getScrollX();
            float newX = position * pageWidth;
            scrollX(newX);
            for (int i = 0, n = iconImages.size(); i < n; i++) {
                iconImages.get(i).setActive(i == position);
            }
            this.currentPosition = position;
            if (position > 0) {
                backButton.setVisible(true);
            } else {
                backButton.setVisible(false);
            }
            // act calls this every frame, so the scrollingFinished flag limits the swap runnables
            // to transitions only. With three pages, reaching index 2 posts changeButton once and
            // returning to index 1 posts changeBack once. postRunnable defers the table rebuild
            // until the start of the next frame.
            if (position == tableActors.size - 1 && !scrollingFinished) {
                scrollingFinished = true;
                Gdx.app.postRunnable(changeButton);
            } else if (position < tableActors.size - 1 && scrollingFinished) {
                scrollingFinished = false;
                Gdx.app.postRunnable(changeBack);
            }
        }
    }
}
