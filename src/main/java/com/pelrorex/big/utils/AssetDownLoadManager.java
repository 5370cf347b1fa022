/*
 * Shows a modal dialog that fetches a game's tutorial pages and/or game files through the screen's
 * file downloader, reports progress in a bar and label, and then lets the player page through the
 * tutorial images before starting. show() first checks stored preferences: when everything needed
 * is already present it calls setPlay(true) and returns null without opening; otherwise it starts
 * one or two downloads whose listeners feed loadProgress and, once extracted, either rebuild the
 * content with showTutorial or finish through setPlay. showTutorial replaces the loading layout
 * with a horizontal pager, dot indicators and bottom buttons, and the pager's scrollTo swaps the
 * bottom-right button between NEXT and PLAY through two posted runnables. The flags
 * resourceDownloaded and dialogShown are shared between download callbacks and button handlers,
 * and subclasses implement onPlay to react when play starts.
 */
package com.pelrorex.big.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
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
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.ui.dialogs.UIDialog;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.drawables.RoundedDrawable;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.buttons.UITextButton;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.ui.widgets.progress.TargetProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses only supply onPlay; the constructor builds the loading view at once, and nothing is
 * downloaded until show is called.
 */
public abstract class AssetDownLoadManager extends UIDialog {
    UIAssets uiAssets;
    float bottomButtonWidth;
    float bottomButtonHeight;
    public UITextButton backButton;
    public UITextButton playButton;
    Table contentTable;
    /**
     * Set true in show and false in hide; setPlay and the tutorial-extract callback act only while
     * it is true, so a download that finishes after the dialog was closed neither starts play nor
     * marks the tutorial watched.
     */
    public boolean dialogShown;
    /**
     * Passed to every game download; tutorial downloads pass false instead.
     */
    public boolean saveInGlobalPref;
    private TextureRegion iconTexture;
    private String gameName;
    private FileDownloader.FileDetail tutorialDetails;
    private FileDownloader.FileDetail gameDetails;
    UILabel label;
    /**
     * Becomes true once the last needed download has been extracted; changeButton reads it to
     * choose between an enabled PLAY and a disabled PLAY with the progress bar beneath it.
     */
    public boolean resourceDownloaded;
    /**
     * Created in showTutorial and null before it, which is why the download callbacks test it
     * before clearing.
     */
    public Table progressTable;
    /**
     * Built in showTutorial and posted by the pager's scrollTo when the last page is reached or
     * left; each captures that call's bottom-right table.
     */
    private Runnable changeButton, changeBack;
    private TargetProgressBar progressBar;
    String gameType;
    /**
     * Null until showTutorial has run.
     */
    private AnimatorScrollPane animatorScrollPane;
    /**
     * Every texture loaded for tutorial pages, released in remove.
     */
    private final List<Texture> tutorialTextures = new ArrayList<>();


    /**
     * Stores the inputs and builds the loading view; tutorialDetails and gameDetails may each be
     * null, but show reads gameDetails.location whenever tutorialDetails is null, so at least one
     * must be given.
     */
    public AssetDownLoadManager(String gameType, UIScreen screen, TextureRegion iconTexture, String gameName, FileDownloader.FileDetail tutorialDetails, FileDownloader.FileDetail gameDetails) {
        super(screen);
        this.gameType = gameType;
        uiAssets = UIAssets.getInstance();
        dismissOnBack = true;
        dialogShown = false;
        saveInGlobalPref = true;
        this.iconTexture = iconTexture;
        this.gameName = gameName;
        this.tutorialDetails = tutorialDetails;
        this.gameDetails = gameDetails;
        resourceDownloaded = false;
        setDismissWhenTouchedOutside(false);
        // The bar is created before buildUI because buildUI adds it to the content table; its
        // width is 78% of the dialog width.
        progressBar = new TargetProgressBar(10f, width * 0.78f, FontType.BOLD, 20, true);
        // Background and fill both use the bar's own radius so their rounded ends line up.
        progressBar.setBackground(new BoxDrawable().fillSolid(Color.valueOf("#6b6b6b")).radius(progressBar.getProgressRadius()));
        progressBar.setFill(new BoxDrawable().linearGradient(Color.valueOf("#F09C67"), Color.valueOf("#E23131"), 180).radius(progressBar.getProgressRadius()));
        buildUI();
    }

    /**
     * Builds the initial loading view: icon, game name, a status line, the progress bar and a
     * small label that loadProgress later rewrites. The table is packed to its natural height,
     * then stretched to the dialog width and placed at the dialog's origin.
     */
    @Override
    public void buildUI() {

        setBackground(uiAssets.pixel.tint(new Color(0, 0, 0, 0.88f)));

        contentTable = new Table();
        contentTable.clear();
        TextureRegion backGroundTexture = uiAssets.findRegion("asset_download_bg");
        // Keeps the background image's aspect ratio at full dialog width; e.g. a 720x400 region on
        // a 360-wide dialog gives a height of 200.
        float backgroundHeight = (width * backGroundTexture.getRegionHeight()) / backGroundTexture.getRegionWidth();
        TextureRegionDrawable backGround = DrawableUtils.getDrawable(backGroundTexture, width, backgroundHeight);
        contentTable.setBackground(backGround);

        // Lottery icons keep their own aspect ratio at 20% of the width; every other game's icon
        // is forced square at 32% of the width.
        if (gameType.equals("lottery")) {
            float iWidth = width * 0.20f;
            float iHeight = DrawableUtils.getHeight(iconTexture, iWidth);
            contentTable.add(new Image(iconTexture)).width(iWidth).height(iHeight).padTop(sidePad * 2.2f).row();
        } else {
            float iSize = width * 0.32f;
            contentTable.add(new Image(iconTexture)).width(iSize).height(iSize).padTop(sidePad * 2.2f).row();
        }

        UILabel.UILabelStyle gameNameStyle = FontAssets.labelStyle(FontType.MEDIUM, 18f, Color.valueOf("#1E1E1E"));
        contentTable.add(new UILabel(gameName, gameNameStyle)).padTop(contentPad / 2).row();

        UILabel.UILabelStyle loadingTextStyle = FontAssets.labelStyle(FontType.REGULAR, 14f, Color.valueOf("#1E1E1E"));
        // With tutorial details the status line names the tutorial, since show fetches it first or
        // builds the pager straight away; otherwise it names the game.
        if (tutorialDetails == null)
            contentTable.add(new UILabel(getLocalizedString("downloadGame_ADS", "Loading Game"), loadingTextStyle)).padTop(sidePad * 2).row();
        else
            contentTable.add(new UILabel(getLocalizedString("loadingTutorial_ADS", "Downloading Tutorial"), loadingTextStyle)).padTop(sidePad * 2).row();

        contentTable.add(progressBar).height(progressBar.getProgressHeight()).padTop(contentPad / 2).row();

        UILabel.UILabelStyle pleaseWaitStyle = FontAssets.labelStyle(FontType.REGULAR, 12f, Color.valueOf("#646464"));
        Table table = new Table();
        // Kept as a field so loadProgress can replace its text with each progress message.
        table.add(label = new UILabel(getLocalizedString("pleaseWait_ADS", "Please Wait..."), pleaseWaitStyle));
        contentTable.add(table).padTop(contentPad / 2).padBottom(sidePad * 2);

        contentTable.pack();
        contentTable.setSize(width, contentTable.getHeight());
        contentTable.setPosition(0, 0);

        addActor(contentTable);

    }

    /**
     * Replaces the loading view with the tutorial pager: one page per file, one dot per page, a
     * close button at top right and a bottom bar with BACK, NEXT or PLAY, and a row for the
     * progress bar. It may run from a download callback while the game is still downloading, so
     * PLAY's final state is settled by changeButton from resourceDownloaded when the last page is
     * reached. Each call loads new textures and creates a new pager and buttons.
     */
    public void showTutorial(List<FileHandle> tutorialNames) {
        contentTable.clear();
        contentTable.clearChildren();
        contentTable.setBackground(new BoxDrawable().fillSolid(Color.valueOf("F5F5F5q")));

        Table dots = new Table();

        TextureRegion regionSelected = new TextureRegion(uiAssets.findRegion("group_selected"));
        TextureRegion regionUnselected = new TextureRegion(uiAssets.findRegion("group_unselected"));

        // Dots are 1% of the dialog height with width from the selected region's aspect ratio;
        // e.g. a height of 1600 gives 16 px, and a 40x20 region then gives 32 px wide, so farPad
        // is 6.4 px.
        float dotHeight = height * 0.010f;
        float dotWidth = (regionSelected.getRegionWidth() * dotHeight) / regionSelected.getRegionHeight();
        TextureRegionDrawable selectedDrawable = DrawableUtils.getDrawable(regionSelected, dotWidth, dotHeight);
        TextureRegionDrawable unselectedDrawable = DrawableUtils.getDrawable(regionUnselected, dotWidth, dotHeight);

        float farPad = 0.20f * dotWidth;

        List<IconImage> iconImages = new ArrayList<>();
        IconImage iconImage;
        // The first dot starts selected and gets only right padding, the last only left padding
        // and inner ones both, so neighbours sit 2*farPad apart with no extra space at the ends; a
        // single file takes the first branch only.
        for (int i = 0; i < tutorialNames.size(); i++) {
            if (i == 0) {
                iconImage = new IconImage(selectedDrawable, unselectedDrawable, true);
                dots.add(iconImage).width(dotWidth).height(dotHeight).padRight(farPad);
            } else {
                iconImage = new IconImage(selectedDrawable, unselectedDrawable, false);
                if (i == (tutorialNames.size() - 1)) {
                    dots.add(iconImage).width(dotWidth).height(dotHeight).padLeft(farPad);
                } else {
                    dots.add(iconImage).width(dotWidth).height(dotHeight).padLeft(farPad).padRight(farPad);
                }

            }
            iconImages.add(iconImage);

        }
        float imageWidth = width, imagePad = 0;
        if ((height / width) > 2.0416667f) {
            imageWidth = width;
        }
        // Pages are the full dialog width with zero side padding, so page i starts at x = i *
        // width, which the pager's page arithmetic relies on.
        animatorScrollPane = new AnimatorScrollPane(imageWidth, imagePad, iconImages);


        // Each page image sits 1.5 times sidePad below the top of its page.
        float padtop = ((sidePad * 3) / 2);

        for (int i = 0; i < tutorialNames.size(); i++) {
            Table table = new Table();
            table.top();

            // A new Texture is created per page on every call. Each is disposed when the dialog is
            // removed, and is also handed to the screen to be disposed with it.
            Texture texture = new Texture(tutorialNames.get(i));
            tutorialTextures.add(texture);
            Image floatingImage = new Image(texture);
            // fillY scales the image to fill the 85%-height cell vertically while keeping its
            // aspect ratio, so its width follows from its proportions rather than the cell width.
            floatingImage.setScaling(Scaling.fillY);
            table.add(floatingImage).width(width).height(height * 0.85f).padTop(padtop);

            animatorScrollPane.addPage(table);
            screen.addDisposableItems(texture);
        }

        animatorScrollPane.setScrollingDisabled(false, true);

        // Later stack children draw over earlier ones, so the dots and buttons, then the close
        // button, stay above the page images.
        Stack stack = new Stack();
        Table imageTable = new Table();
        imageTable.add(animatorScrollPane).width(width).height(height);

        Table dotTable = new Table();
        dotTable.bottom();
        dotTable.add(dots).colspan(2).padBottom(height * 0.02f).row();

        Table buttonTable = new Table();
        dotTable.add(buttonTable).colspan(2).width(width);
        stack.add(imageTable);
        stack.add(dotTable);

        Table quitTable = new Table();
        quitTable.top().right();


        // Close button
        TextureRegion quit = new TextureRegion(uiAssets.findRegion("close_rules"));
        float quitHeight = height * 0.04f;
        float quitWidth = quit.getRegionWidth() * quitHeight / quit.getRegionHeight();
        TextureRegionDrawable quitDrawable = DrawableUtils.getDrawable(quit, quitWidth, quitHeight);
        // The same drawable serves the up, down and checked states, so the close button shows no
        // press feedback.
        ImageButton quitButton = new ImageButton(quitDrawable, quitDrawable, quitDrawable);
        quitButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Closes without calling onPlay.
                hide();
            }
        });
        quitTable.add(quitButton).width(quitWidth).height(quitHeight).pad(quitWidth * 0.5f);
        stack.add(quitTable);

        contentTable.add(stack).width(width).height(height);
        // bottomButtonHeight must be set here, before any button is made, because getTextButton
        // uses it for the BACK outline radius; it is twice what DrawableUtils.getHeight returns
        // for btn_main at 40% of the width.
        bottomButtonWidth = width * 0.4f;
        bottomButtonHeight = 2 * DrawableUtils.getHeight(uiAssets.findRegion("btn_main"), bottomButtonWidth);

        UITextButton nextButton = getTextButton(true, getLocalizedString("next_ADS", "NEXT"));

        // Without game details the button reads LOTTERY for the lottery type and GOT IT otherwise;
        // with game details it reads PLAY.
        if (gameDetails == null) {
            if (gameType.equals("lottery")) {
                playButton = getTextButton(true, getLocalizedString("lottery_GTS", "LOTTERY"));
            } else {
                playButton = getTextButton(true, getLocalizedString("gotIt_ADS", "GOT IT"));
            }

        } else {
            playButton = getTextButton(true, getLocalizedString("play_ADS", "PLAY"));
        }

        // PLAY starts enabled; changeButton disables it if downloads are still running when the
        // last page is reached.
        playButton.setDisabled(false);
        playButton.setTouchable(Touchable.enabled);
        backButton = getTextButton(false, getLocalizedString("back_ADS", "BACK"));

        // Holds the single bottom-right button, NEXT or PLAY, which changeButton and changeBack
        // swap.
        Table nameTable = new Table();

        buttonTable.add(backButton).width(bottomButtonWidth).height(bottomButtonHeight).padLeft(width * 0.04f).padBottom(width * 0.05f).expandX().align(Align.bottomLeft);
        buttonTable.add(nameTable).padRight(width * 0.05f).padBottom(width * 0.04f).expandX().align(Align.bottomRight);
        buttonTable.row();
        // Second row spanning both columns, where changeButton places the progress bar while
        // downloads remain.
        buttonTable.add(progressTable = new Table()).colspan(2);

        float buttonPad = width * 0.01f;

        playButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A PLAY click passes false to onPlay, whereas show passes true when everything
                // was already stored.
                setPlay(false);
            }
        });

        // Shows PLAY in place of NEXT; if resources are ready it is enabled and the progress row
        // emptied, otherwise it is disabled and the progress bar is moved into the progress row so
        // the download stays visible.
        changeButton = new Runnable() {
            @Override
            public void run() {
                if (resourceDownloaded) {
                    progressTable.clear();
                    playButton.setDisabled(false);
                    playButton.setTouchable(Touchable.enabled);
                } else {
                    playButton.setDisabled(true);
                    playButton.setTouchable(Touchable.disabled);

                    progressTable.clear();
                    progressTable.add(progressBar).pad(density * 4);
                }

                nameTable.clear();
                // childrenOnly lets touches reach the button while the table itself is not a touch
                // target.
                nameTable.setTouchable(Touchable.childrenOnly);
                nameTable.add(playButton).width(bottomButtonWidth).height(bottomButtonHeight).expandX().align(Align.right).pad(width * 0.01f);

            }
        };

        // Restores NEXT after leaving the last page; the progress row is left as it is.
        changeBack = new Runnable() {
            @Override
            public void run() {
                nameTable.clear();
                nameTable.setTouchable(Touchable.childrenOnly);
                nameTable.add(nextButton).width(bottomButtonWidth).height(bottomButtonHeight).expandX().align(Align.right).pad(width * 0.01f);
            }
        };

        nextButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Moves one page forward from the pager's recorded position; scrollTo also updates
                // the dots, BACK visibility and the bottom-right button.
                int page = animatorScrollPane.currentPosition;
                if (page < tutorialNames.size()) {
                    animatorScrollPane.current = 0f;
                    animatorScrollPane.scrollTo(page + 1);
                }
            }
        });

        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Moving from page 1 to page 0 hides BACK, matching what scrollTo does for page 0.
                int page = animatorScrollPane.currentPosition;
                if (page > 0) {
                    animatorScrollPane.scrollTo(page - 1);
                    if (page == 1) {
                        backButton.setVisible(false);
                    }
                }
            }
        });
        // The pager starts on page 0, where there is no page to go back to.
        backButton.setVisible(false);

        // NEXT is the initial bottom-right button; PLAY only appears through changeButton.
        nameTable.add(nextButton).width(bottomButtonWidth).height(bottomButtonHeight).expandX().align(Align.right).pad(buttonPad);


        contentTable.pack();
        contentTable.setSize(width, contentTable.getHeight());
        contentTable.setPosition(0, 0);
    }

    /**
     * Sets dialogShown first so callbacks and setPlay see the dialog as open. Returns null without
     * opening when preferences show that everything needed is stored; otherwise starts the
     * downloads and returns the parent's result.
     */
    @Override
    public UIDialog show() {
        dialogShown = true;

        // Shortcut cases: tutorial watched and game stored; tutorial watched with no game; no
        // tutorial and game stored. setPlay(true) calls onPlay and then hide.
        if (tutorialDetails != null) {
            boolean tutorialWatched = GamePreferences.getInstance().isTutorialWatched(tutorialDetails.location);
            if (gameDetails != null) {
                boolean gameDownloaded = GamePreferences.getInstance().isGameDownloaded(gameDetails.location);
                if (tutorialWatched && gameDownloaded) {
                    setPlay(true);
                    return null;
                }
            } else if (tutorialWatched) {
                setPlay(true);
                return null;
            }
        } else {
            boolean gameDownloaded = GamePreferences.getInstance().isGameDownloaded(gameDetails.location);
            if (gameDownloaded) {
                setPlay(true);
                return null;
            }
        }

        // Game-only flow: progress shows in the loading view, and extraction records the game as
        // downloaded and starts play through setPlay(false) with no tutorial screen.
        if (tutorialDetails == null) {
            screen.fileDownloader.download(gameDetails, saveInGlobalPref, new FileDownloader.FileListener() {
                @Override
                public void onProgress(String progressText, float progress) {
                    loadProgress(progressText, progress);
                }

                @Override
                public void onExtracted(List<FileHandle> files) {
                    Gdx.app.error("onExtracted", "1");
                    GamePreferences.getInstance().setGameDownloaded(gameDetails.location);
                    setPlay(false);
                }

                @Override
                public void onDownloaded(FileHandle file) {

                }

                @Override
                public void onError(String error) {
                    // Both error callbacks in every listener show the same connection toast and
                    // close the dialog without calling onPlay.
                    platformController.showShortToast(getLocalizedString("internetConnectionLost_TM","Please check your internet connection!"));
                    hide();
                }

                @Override
                public void onFailed(String error) {
                    platformController.showShortToast(getLocalizedString("internetConnectionLost_TM","Please check your internet connection!"));
                    hide();
                }
            });
        } else {
            // A watched tutorial's pages are read from local storage, so the pager is built at
            // once without downloading the tutorial.
            if (GamePreferences.getInstance().isTutorialWatched(tutorialDetails.location)) {
                showTutorial(getTutorialFiles(gameType, tutorialDetails));
                // Posted to run on a later frame instead of now. A scroll percent of 1 puts the
                // offset at the right end; with 3 pages of width 360 and a 360-wide view that is
                // 720, so act computes page 2 and scrollTo posts changeButton, showing PLAY
                // straight away.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        animatorScrollPane.setScrollPercentX(1);
                    }
                });
                // The game downloads while the tutorial is on screen; extraction only enables PLAY
                // and hides the progress row, leaving the start to a PLAY click.
                if (gameDetails != null) {
                    screen.fileDownloader.download(gameDetails, saveInGlobalPref, new FileDownloader.FileListener() {
                        @Override
                        public void onProgress(String progressText, float progress) {
                            loadProgress(progressText, progress);
                        }

                        @Override
                        public void onExtracted(List<FileHandle> files) {
                            Gdx.app.error("onExtracted", "2");
                            GamePreferences.getInstance().setGameDownloaded(gameDetails.location);
                            resourceDownloaded = true;
                            if (progressTable != null)
                                progressTable.clear();
                            if (playButton != null) {
                                playButton.setDisabled(false);
                                playButton.setTouchable(Touchable.enabled);
                            }
                        }

                        @Override
                        public void onDownloaded(FileHandle file) {

                        }

                        @Override
                        public void onError(String error) {
                            platformController.showShortToast(getLocalizedString("internetConnectionLost_TM","Please check your internet connection!"));
                            hide();
                        }

                        @Override
                        public void onFailed(String error) {
                            platformController.showShortToast(getLocalizedString("internetConnectionLost_TM","Please check your internet connection!"));
                            hide();
                        }
                    });
                }
            } else {
                // Tutorial not watched yet: download it, and the game alongside if there is one
                screen.fileDownloader.download(tutorialDetails, false, new FileDownloader.FileListener() {
                    @Override
                    public void onProgress(String progressText, float progress) {
                        loadProgress(progressText, progress);
                    }

                    @Override
                    public void onExtracted(List<FileHandle> files) {
                        // Until this runs the loading view is still showing, so with a parallel
                        // game download both listeners drive the same bar and label.
                        Gdx.app.error("onExtracted", "3");
                        showTutorial(getTutorialFiles(gameType, tutorialDetails));
                        // Without a game, tutorial extraction is the last needed step, so it marks
                        // resources ready.
                        if (gameDetails == null) {
                            resourceDownloaded = true;
                            if (progressTable != null)
                                progressTable.clear();
                            if (playButton != null) {
                                playButton.setDisabled(false);
                                playButton.setTouchable(Touchable.enabled);
                            }
                        }
                        // If the dialog was closed before extraction finished, the tutorial is not
                        // recorded, and the next show downloads it again.
                        if (dialogShown)
                            GamePreferences.getInstance().setTutorialWatched(tutorialDetails.location, true);
                    }


                    @Override
                    public void onDownloaded(FileHandle file) {

                    }

                    @Override
                    public void onError(String error) {
                        platformController.showShortToast(getLocalizedString("internetConnectionLost_TM","Please check your internet connection!"));
                        hide();
                    }

                    @Override
                    public void onFailed(String error) {
                        platformController.showShortToast(getLocalizedString("internetConnectionLost_TM","Please check your internet connection!"));
                        hide();
                    }
                });
                // Runs in parallel with the tutorial download, and either may finish first.
                if (gameDetails != null) {
                    screen.fileDownloader.download(gameDetails, saveInGlobalPref, new FileDownloader.FileListener() {
                        @Override
                        public void onProgress(String progressText, float progress) {
                            loadProgress(progressText, progress);
                        }

                        @Override
                        public void onExtracted(List<FileHandle> files) {
                            Gdx.app.error("onExtracted", "4");
                            GamePreferences.getInstance().setGameDownloaded(gameDetails.location);
                            if (tutorialDetails == null) {
                                setPlay(false);
                            } else {
                                // If the game finishes before the tutorial, the pager does not
                                // exist yet, so progressTable and playButton may be null;
                                // resourceDownloaded then carries the state until changeButton
                                // reads it on the last page.
                                resourceDownloaded = true;
                                if (progressTable != null)
                                    progressTable.clear();

                                if (playButton != null) {
                                    playButton.setDisabled(false);
                                    playButton.setTouchable(Touchable.enabled);
                                }
                            }
                        }

                        @Override
                        public void onDownloaded(FileHandle file) {

                        }

                        @Override
                        public void onError(String error) {
                            platformController.showShortToast(getLocalizedString("internetConnectionLost_TM","Please check your internet connection!"));
                            hide();
                        }

                        @Override
                        public void onFailed(String error) {
                            platformController.showShortToast(getLocalizedString("internetConnectionLost_TM","Please check your internet connection!"));
                            hide();
                        }
                    });
                }
            }
        }
        return super.show();
    }

    /**
     * Called by every download listener, so with two parallel downloads the label and bar show
     * whichever reported last.
     */
    void loadProgress(String progressText, float progress) {
        label.setText(progressText);
        progressBar.setTargetStep(1);
        progressBar.setCurrentProgress(progress, 0, 0);
    }


    /**
     * Called only through setPlay and only while the dialog is shown; true when show found
     * everything already stored, false after a download finishes or PLAY is clicked.
     */
    public abstract void onPlay(boolean tutorial);


    /**
     * Runs on close, on download errors and after setPlay; dialogShown is cleared before the
     * parent hides the dialog.
     */
    @Override
    public void hide() {
        dialogShown = false;
        super.hide();
    }

    @Override
    public boolean remove() {
        // Each opening builds a new dialog, so the pages are not shown again once it is removed.
        for (Texture texture : tutorialTextures)
            texture.dispose();
        // Emptying the list keeps a second remove from disposing the same textures again.
        tutorialTextures.clear();
        return super.remove();
    }


    /**
     * Primary buttons have white text on the rounded btn_main image; secondary ones have orange
     * text in an outline whose radius is half of bottomButtonHeight, giving fully rounded ends.
     * Disabled text is dark gray in both.
     */
    private UITextButton getTextButton(boolean primary, String text) {
        UITextButton.UITextButtonStyle textButtonStyle = new UITextButton.UITextButtonStyle();
        textButtonStyle.fontStyle = FontAssets.fontStyle(FontType.BOLD, 14);
        textButtonStyle.disabledFontColor = Color.DARK_GRAY;

        if (primary) {
            textButtonStyle.fontColor = Color.valueOf("#ffffff");
            textButtonStyle.downFontColor = Color.valueOf("#F09C67");
            textButtonStyle.up = new RoundedDrawable(uiAssets.findRegion("btn_main"), 90, 2);
        } else {
            textButtonStyle.fontColor = Color.valueOf("#F09C67");
            textButtonStyle.downFontColor = Color.LIGHT_GRAY;
            textButtonStyle.up = new BoxDrawable().fillNone().outline(density, Color.valueOf("#F09C67")).radius(bottomButtonHeight / 2);
        }
        UITextButton button = new UITextButton(text, textButtonStyle);

        return button;
    }

    /**
     * hide always follows, so the dialog closes even when onPlay is skipped because it is no
     * longer shown.
     */
    private void setPlay(boolean tutorial) {
        if (dialogShown)
            onPlay(tutorial);
        hide();
    }


    /**
     * Builds one local path per tutorials entry from the location, a per-game prefix, the user's
     * language and the entry, ending in .png; e.g. CRICKET with location tut, language en and
     * entry 1 gives tut/Cricket_tutorial_en_1.png. Game types are matched exactly, and a type that
     * matches no branch yields an empty list, so showTutorial builds no pages.
     */
    public static List<FileHandle> getTutorialFiles(String gameType, FileDownloader.FileDetail tutorialDetails) {
        List<FileHandle> files = new ArrayList<>();

        for (int i = 0; i < tutorialDetails.tutorials.length; i++) {
            if (gameType.equals("BASKETBALL")) {
                String file = tutorialDetails.location + "/BasketBall_Tutorial_" + GamePreferences.getInstance().getUserLang() + "_" + tutorialDetails.tutorials[i] + ".png";
                FileHandle fileHandle = Gdx.files.local(file);
                files.add(fileHandle);
            } else if (gameType.equals("CANDYCASH")) {
                String file = tutorialDetails.location + "/Candy_Cash_Tutorial_" + GamePreferences.getInstance().getUserLang() + "_" + tutorialDetails.tutorials[i] + ".png";
                FileHandle fileHandle = Gdx.files.local(file);
                files.add(fileHandle);
            } else if (gameType.equals("CARRACE")) {
                String file = tutorialDetails.location + "/CarRace_Tutorial_" + GamePreferences.getInstance().getUserLang() + "_" + tutorialDetails.tutorials[i] + ".png";
                FileHandle fileHandle = Gdx.files.local(file);
                files.add(fileHandle);
            } else if (gameType.equals("CRICKET")) {
                String file = tutorialDetails.location + "/Cricket_tutorial_" + GamePreferences.getInstance().getUserLang() + "_" + tutorialDetails.tutorials[i] + ".png";
                FileHandle fileHandle = Gdx.files.local(file);
                files.add(fileHandle);
            } else if (gameType.equals("EGGTOSS")) {
                String file = tutorialDetails.location + "/eggToss_tutorial_" + GamePreferences.getInstance().getUserLang() + "_" + tutorialDetails.tutorials[i] + ".png";
                FileHandle fileHandle = Gdx.files.local(file);
                files.add(fileHandle);
            } else if (gameType.equals("FRUITCHOP")) {
                String file = tutorialDetails.location + "/FruitChop_tutoria_" + GamePreferences.getInstance().getUserLang() + "_" + tutorialDetails.tutorials[i] + ".png";
                FileHandle fileHandle = Gdx.files.local(file);
                files.add(fileHandle);
            } else if (gameType.equals("ICEBLASTER")) {
                String file = tutorialDetails.location + "/ICEBLASTER_Tutorial_" + GamePreferences.getInstance().getUserLang() + "_" + tutorialDetails.tutorials[i] + ".png";
                FileHandle fileHandle = Gdx.files.local(file);
                files.add(fileHandle);
            } else if (gameType.equals("SOCCER")) {
                String file = tutorialDetails.location + "/Soccer_tutorial_" + GamePreferences.getInstance().getUserLang() + "_" + tutorialDetails.tutorials[i] + ".png";
                FileHandle fileHandle = Gdx.files.local(file);
                files.add(fileHandle);
            } else if (gameType.equals("ROCKETSKILL")) {
                String file = tutorialDetails.location + "/RocketSkill_Tutorial_" + GamePreferences.getInstance().getUserLang() + "_" + tutorialDetails.tutorials[i] + ".png";
                FileHandle fileHandle = Gdx.files.local(file);
                files.add(fileHandle);
            } else if (gameType.equals("lottery")) {
                String file = tutorialDetails.location + "/lottery_" + GamePreferences.getInstance().getUserLang() + "_" + tutorialDetails.tutorials[i] + ".png";
                FileHandle fileHandle = Gdx.files.local(file);
                files.add(fileHandle);
            }
        }
        return files;

    }

    /**
     * Horizontal pager with pages side by side in one table row, snapping to whole pages. scrollTo
     * is the one place that updates the dots, BACK visibility and the NEXT/PLAY swap, using the
     * dialog's backButton, changeButton and changeBack.
     */
    private class AnimatorScrollPane extends ScrollPane {
        private Table contentTable;
        public Array<Actor> tableActors;
        private final float scrollTime = 5f;
        private float pageWidth;
        private float padding;
        private List<IconImage> iconImages;
        private int currentPosition;
        private float current;
        /**
         * True while the last page is showing; since act calls scrollTo every frame, this flag
         * makes changeButton and changeBack post only once per crossing.
         */
        private boolean scrollingFinished;

        public AnimatorScrollPane(float pageWidth, float padding, List<IconImage> iconImages) {
            // Starts with no widget; init installs the page table.
            super(null);
            this.pageWidth = pageWidth;
            this.padding = padding;
            init();
            // Removes the listeners added so far, so the gesture listener added next handles
            // flings: a leftward fling (negative velocityX) moves one page forward and a rightward
            // one moves back, kept between page 0 and the last page.
            clearListeners();
            addListener(new ActorGestureListener() {
                @Override
                public void fling(InputEvent event, float velocityX, float velocityY, int button) {
                    if (velocityX != 0) {
                        if (velocityX < 0) {
                            if (currentPosition < tableActors.size - 1) {
                                scrollTo(currentPosition + 1);
                            }
                        }
                        // on swipe right
                        else {
                            if (currentPosition > 0) {
                                scrollTo(currentPosition - 1);
                            }
                        }
                    }
                }

            });
            this.iconImages = iconImages;
            this.currentPosition = 0;
            this.current = 0;
            this.scrollingFinished = false;

        }

        /**
         * Pages are added to contentTable with side padding of padding; with zero padding, page i
         * begins at i * pageWidth.
         */
        private void init() {
            setScrollingDisabled(false, true);

            contentTable = new Table();
            contentTable.top();
            contentTable.pad(0, padding, 0, padding);

            super.setActor(contentTable);

            tableActors = new Array<>();
        }

        public void addPage(Actor actor) {
            tableActors.add(actor);
            contentTable.add(actor).width(pageWidth).fill();
        }

        /**
         * When the user is not dragging, panning or flinging, snaps to the page under the scroll
         * offset, rounding down; with pageWidth 360 and scrollX 500 that is page 1. Because this
         * runs every frame, scrollTo is called continuously.
         */
        @Override
        public void act(float delta) {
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
         * Moves the scroll offset to the page's left edge, marks only that page's dot active,
         * shows BACK on every page after the first, and records the page for the buttons and fling
         * handler.
         */
        public void scrollTo(int newPage) {
            scrollX(pageWidth * newPage);

            for (int i = 0; i < iconImages.size(); i++) {
                iconImages.get(i).setActive(i == newPage);
            }
            currentPosition = newPage;

            if (newPage > 0) {
                backButton.setVisible(true);
            } else {
                backButton.setVisible(false);
            }
            // Posting defers the button swap to a later frame instead of rebuilding the table
            // during act.
            if (newPage == tableActors.size - 1 && !scrollingFinished) {
                scrollingFinished = true;
                Gdx.app.postRunnable(changeButton);
            } else if (newPage < tableActors.size - 1 && scrollingFinished) {
                scrollingFinished = false;
                Gdx.app.postRunnable(changeBack);
            }


        }


    }

    /**
     * Page-indicator dot that switches between two drawables; the pager calls setActive on every
     * dot whenever it changes page.
     */
    private class IconImage extends Image {

        private TextureRegionDrawable activeDrawable;
        private TextureRegionDrawable inactiveDrawable;

        public IconImage(TextureRegionDrawable activeDrawable, TextureRegionDrawable inactiveDrawable, boolean active) {

            super(active ? activeDrawable : inactiveDrawable);
            this.activeDrawable = activeDrawable;
            this.inactiveDrawable = inactiveDrawable;

        }

        /**
         * Only swaps the drawable; the size stays as set by the table cell.
         */
        public void setActive(boolean active) {
            setDrawable(active ? activeDrawable : inactiveDrawable);
        }


    }

}
