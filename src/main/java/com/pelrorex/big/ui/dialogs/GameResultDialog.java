/*
 * Shows the end-of-game panel, which slides up from the bottom. buildUI runs from the constructor.
 * It subtracts the cached profile's earning balance from the wallet in the end-of-game data to get
 * the diamonds earned, then overwrites the cached balance, so the subtraction must come first. A
 * positive gain adds a congratulation block, rays, a gold backdrop, a win sound and confetti;
 * otherwise the panel shows the score with an emoji. Each show also refreshes the game's
 * max-reward figure from the server. PLAY AGAIN fetches the contest, opens an entry dialog and, on
 * play, starts a new run on the screen for the game type.
 */
package com.pelrorex.big.ui.dialogs;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.pelrorex.big.animations.confetti.Confetti;
import com.pelrorex.big.animations.confetti.ConfettiWidget;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.basketball.BasketBallScreen;
import com.pelrorex.big.games.carrace.SpeedScreen;
import com.pelrorex.big.games.cricket.CricketGameScreen;
import com.pelrorex.big.games.eggtoss.EggTossScreen;
import com.pelrorex.big.games.fruitchop.NinjaScreen;
import com.pelrorex.big.games.iceblaster.IceBlastScreen;
import com.pelrorex.big.games.soccer.SoccerScreen;
import com.pelrorex.big.models.Contest;
import com.pelrorex.big.models.GameButtonProperty;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.network.responses.ContestDTO;
import com.pelrorex.big.network.responses.DailyTargetDTO;
import com.pelrorex.big.network.responses.GameEndData;
import com.pelrorex.big.network.responses.GameStartData;
import com.pelrorex.big.network.responses.UserWalletDTO;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.CloseButton;
import com.pelrorex.big.ui.widgets.MaskedImage;
import com.pelrorex.big.ui.widgets.buttons.UITextButton;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.ui.widgets.rays.RayWidget;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.MaskShader;
import com.pelrorex.big.utils.UIAssets;

public class GameResultDialog extends UIDialog {

    /**
     * Created only when the gain is positive, so it stays null otherwise.
     */
    private ConfettiWidget confettiWidget;
    /**
     * Loaded on every build but played only on a win.
     */
    private Sound winSound;

    private GameButtonProperty property;
    private GameEndData gameEndData;
    private Contest contest;
    /**
     * Shown in the panel and sent in the result event.
     */
    private int score;

    public GameResultDialog(UIScreen screen, GameButtonProperty property, Contest contest, int score, GameEndData gameEndData) {
        super(screen);
        setName("GameResultDialog");
        setDismissWhenTouchedOutside(false);
        this.property = property;
        this.contest =contest;
        this.score = score;
        this.gameEndData = gameEndData;
        buildUI();
    }

    @Override
    protected void onBackKeyPressed() {
        // Runs the base back-key handling first, then the cancel hook.
        super.onBackKeyPressed();
        onCancel();
    }

    @Override
    protected void onTouchOutside() {
        // Runs the base outside-touch handling, then the cancel hook.
        super.onTouchOutside();
        onCancel();
    }

    @Override
    public void buildUI() {
        Table container = new Table();
        UIAssets assets = UIAssets.getInstance();

        winSound = assets.findSound("win_sound");
        // Only two corners get a radius; the other two stay square.
        container.setBackground(new BoxDrawable()
                .radius(8 * density, 8 * density, 0, 0)
                .fillSolid(Color.valueOf("#f5f5f5"))
        );

        // Unlike the quit dialog, the sizes are swapped for every orientation other than portrait.
        float width;
        if (screen.orientation == UIScreen.ORIENTATION_PORTRAIT) {
            width = this.width;
        } else {
            width = this.height;
        }
        float height;
        if (screen.orientation == UIScreen.ORIENTATION_PORTRAIT) {
            height = this.height;
        } else {
            height = this.width;
        }

        Texture iconTexture = assets.findTexture("ic_" + property.getGameType().toLowerCase());
        Texture mask = assets.findTexture("mask_game");
        // Icon is 25% of the local width, with its height taken from the mask.
        float imageWidth = width * 0.25f;
        float imageHeight = DrawableUtils.getHeight(mask, imageWidth);
        MaskShader maskShader = new MaskShader(mask, assets.maskShaderProgram, assets.maskShaderProgram.isCompiled());
        MaskedImage gameImage = new MaskedImage(iconTexture, maskShader);
        gameImage.setSize(imageWidth, imageHeight);

        UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.BOLD, 20, Color.valueOf("000000"));
        // The extra half icon height clears the part of the icon that overlaps the panel's top
        // edge.
        container.add(new UILabel(property.getDisplayName(), labelStyle))
                .padTop(contentPad + (imageHeight / 2f));
        container.row();

        // Diamonds earned in this game, taken from the balance difference
        UserProfile userProfile = UserProfile.getInstance();
        UserWalletDTO wallet = gameEndData.getUserWalletDTO();
        // Example: a wallet earning balance of 120 against a cached 100 gives 20 and the win
        // layout; 0 or less gives the score-only layout.
        float totalEarned = wallet.getEarningBalance() - userProfile.getEarningBalance();
        // Must run after the subtraction above; running it first would always yield zero.
        userProfile.updateBalance(wallet);
        if (totalEarned > 0) {

            float bottomPadding = contentPad;
            float topPadding = sidePad;
            // User landscape halves both paddings to keep the panel shorter.
            if (screen.orientation == UIScreen.ORIENTATION_USER_LANDSCAPE) {
                topPadding = sidePad / 2f;
                bottomPadding = contentPad / 2f;
            }

            UILabel.UILabelStyle titleStyle = FontAssets.labelStyle(FontType.REGULAR, 18, Color.valueOf("000000"));
            container.add(new UILabel(getLocalizedString("congratulations_GRS", "Congratulations"), titleStyle))
                    .padTop(topPadding)
                    .padBottom(bottomPadding / 4f);
            container.row();

            Table scoreTable = new Table();
            UILabel.UILabelStyle scoreLabelStyle = FontAssets.labelStyle(FontType.BOLD, 20, Color.valueOf("0000000"));
            UILabel.UILabelStyle scoreStyle = FontAssets.labelStyle(FontType.BOLD, 20, Color.valueOf("#F09C67"));
            scoreTable.add(new UILabel(getLocalizedString("yourScoreIs_GRS", "Your score is") + " ", scoreLabelStyle));
            scoreTable.add(new UILabel(score + "", scoreStyle));
            container.add(scoreTable).padBottom(bottomPadding);
            container.row();

            Table infoTable = new Table();
            infoTable.setBackground(new BoxDrawable()
                    .radius(8 * density)
                    .fillSolid(Color.valueOf("#ffffff"))
            );
            infoTable.pad(topPadding);

            Table earnedRow = new Table();
            UILabel.UILabelStyle valueStyle = FontAssets.labelStyle(FontType.BOLD, 20, Color.valueOf("0000000"));
            TextureRegion diamondRegion = assets.findRegion("img_stack_diamond");
            // The diamond icon is one text line tall, and its width follows the region's
            // proportions.
            float imgHeight = valueStyle.fontStyle.getLineHeight();
            float imgWidth = DrawableUtils.getWidth(diamondRegion, imgHeight);
            earnedRow.add(new Image(diamondRegion)).width(imgWidth).height(imgHeight).padBottom(-contentPad / 2f);
            earnedRow.add(new UILabel(" " + GameUtils.getValueString(totalEarned), valueStyle));
            infoTable.add(earnedRow).row();
            infoTable.add(new UILabel(getLocalizedString("diamondsCollected_GRS", "Diamonds Collected"), FontAssets.labelStyle(FontType.REGULAR, 10, Color.valueOf("000000"))))
                    .padTop(contentPad / 2f);

            container.add(infoTable)
                    .expandX()
                    .fillX()
                    .padLeft(sidePad)
                    .padRight(sidePad)
                    .padTop(topPadding)
                    .padBottom(bottomPadding);
            container.row();
        } else {
            Table scoreTable = new Table();
            UILabel.UILabelStyle scoreLabelStyle = FontAssets.labelStyle(FontType.REGULAR, 20, Color.valueOf("0000000"));
            UILabel.UILabelStyle scoreStyle = FontAssets.labelStyle(FontType.REGULAR, 20, Color.valueOf("#F09C67"));
            scoreTable.add(new UILabel(getLocalizedString("yourScoreIs_GRS", "Your score is ") + " ", scoreLabelStyle));
            scoreTable.add(new UILabel(score + "! ", scoreStyle));
            TextureRegion textureRegion = assets.findRegion("emoji_loose");
            Image img = new Image(textureRegion);
            // The emoji is 1.35 times the cap height, so it lines up with the score text.
            float imgHeight = scoreLabelStyle.fontStyle.getCapHeight() * 1.35f;
            float imgWidth = DrawableUtils.getWidth(textureRegion, imgHeight);
            scoreTable.add(img)
                    .height(imgHeight)
                    .width(imgWidth);
            container.add(scoreTable)
                            .padTop(sidePad * 2f)
                                    .padBottom(sidePad * 2f);
            container.row();
        }


        TextureRegion btnTexture = assets.findRegion("btn_main");
        // The button spans the width minus both side pads, and its height follows the texture's
        // proportions.
        float btnWidth = width - sidePad * 2f;
        float btnHeight = DrawableUtils.getHeight(btnTexture, btnWidth);
        UITextButton.UITextButtonStyle buttonStyle = new UITextButton.UITextButtonStyle();
        buttonStyle.fontStyle = FontAssets.fontStyle(FontType.BOLD, 14);
        buttonStyle.up = DrawableUtils.getDrawable(btnTexture, btnWidth, btnHeight);
        UITextButton playAgainButton = new UITextButton(getLocalizedString("playAgain_GRS", "PLAY AGAIN"), buttonStyle);
        container.add(playAgainButton)
                .width(btnWidth)
                .height(btnHeight)
                .padTop(contentPad);
        container.row();


        TextureRegion diamondRegion = assets.findRegion("img_diamond");
        UILabel.UILabelStyle descStyle = FontAssets.labelStyle(FontType.LIGHT_ITALIC, 14, Color.valueOf("000000BB"));
        // The footer diamond is 80% of the text line height.
        float linkSize = descStyle.fontStyle.getLineHeight() * 0.8f;
        float linkWidth = DrawableUtils.getWidth(diamondRegion, linkSize);
        Table footerTable = new Table();
        footerTable.add(new UILabel(getLocalizedString("playGameEarn_GRS", "Play Game & Earn "), descStyle));
        footerTable.add(new Image(diamondRegion)).width(linkWidth).height(linkSize);
        footerTable.add(new UILabel(getLocalizedString("diamond_GRS", " Diamonds"), descStyle));
        container.add(footerTable)
                .padBottom(sidePad)
                .padTop(sidePad);

        // Same placement as the quit dialog: packed height, forced width, centred and resting at y
        // = 0.
        container.pack();
        container.setSize(width, container.getHeight());
        container.setX((this.width - container.getWidth()) / 2f);
        container.setY(0f);
        // The icon's midpoint is put on the panel's top edge; rays and backdrop below are placed
        // from this position, so it must be set before them.
        gameImage.setPosition(container.getX() + (container.getWidth() - imageWidth) / 2f, container.getY() + container.getHeight() - (imageHeight / 2f));

        if (totalEarned > 0) {

            // Win-only decoration; everything added before the panel draws behind it.
            RayWidget rayWidget = new RayWidget(0.05f * width, width * 0.6f)
                    .angle(0, 180)
                    .coneAngle(12f)
                    .totalRays(10)
                    .rayColor(Color.valueOf("#FFCD5D"))
                    .duration(0.5f)
                    .build();
            playSound(winSound, 0.7f);
            // Centres the rays horizontally on the icon, starting at two thirds of the icon's
            // height.
            rayWidget.setPosition(gameImage.getX() + (gameImage.getWidth() - rayWidget.getWidth()) / 2f,
                    gameImage.getY() + gameImage.getHeight() / 1.5f);
            addActor(rayWidget);

            Image gameBg = new Image(assets.findRegion("game_win_icon_bg_gold"));
            // Three times the icon size, shifted back by one icon size, so the icon sits at its
            // centre: an icon of 100 at (50, 400) gives a 300 backdrop at (-50, 300), and both
            // centres fall at (100, 450).
            gameBg.setSize(imageWidth * 3, imageHeight * 3);
            gameBg.setPosition(gameImage.getX() - imageWidth,
                    gameImage.getY() - imageHeight);
            addActor(gameBg);

        }
        // The panel goes above rays and backdrop; the icon goes above the panel.
        addActor(container);
        addActor(gameImage);

        CloseButton closeButton = new CloseButton(screen);
        closeButton.setX(container.getX() + container.getWidth() - closeButton.getWidth());
        closeButton.setY(container.getY() + container.getHeight() - closeButton.getHeight());
        addActor(closeButton);
        closeButton.setTouchable(Touchable.enabled);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                hide();
                onCancel();
            }
        });

        playAgainButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                hide();
                onPlayAgain();
            }
        });

        if (totalEarned > 0) {
            Confetti.ConfettiConfig config = new Confetti.DefaultConfettiConfig();
            // Equal min and max start values fix every confetti piece to one start point.
            config.minStart.set(0.5f, 0.3f);
            config.maxStart.set(0.5f, 0.3f);

            confettiWidget = new ConfettiWidget(config);
            // Covers the whole dialog and is added last, so confetti draws over everything.
            confettiWidget.setSize(this.width, this.height);

            addActor(confettiWidget);
        }

        // Sent on every build, with totalEarned possibly zero or negative.
        eventController.pushGameResultEvent(property.getDisplayName(), contest.getContestId(), contest.getEntryFee(), score, totalEarned, "");
    }

    public void playSound(Sound sound, float volume) {
        // Plays only when the game-sound preference is on.
        if (GamePreferences.getInstance().isGameSoundEnabled()) {
            sound.play(volume);
        }
    }

    /**
     * Hook, empty by default. Back, outside touch and the close button all reach it after hiding.
     */
    public void onCancel() {
    }

    @Override
    public UIDialog show(Action action) {
        // Ignores the passed action: the dialog starts one height below and moves to (0, 0) over
        // 0.2 s. Every show also fires a reward refresh.
        setPosition(0, -height);
        updateRewards();
        return super.show(Actions.moveTo(0, 0, 0.2f, Interpolation.smoother));
    }
    @Override
    public void hide(Action action) {
        // Ignores the passed action and always slides down by one height.
        super.hide(Actions.moveTo(0, -height, 0.2f, Interpolation.smoother));
    }

    /**
     * On success, parses the contest and writes its max reward into the profile's per-game entry
     * for this game type. Any exception, such as a missing entry, is swallowed, and error or
     * failure callbacks change nothing.
     */
    private void updateRewards() {
        APIController apiController = APIController.instance(screen.controller);
        apiController.getGameTarget(property.getGameType(), contest.getContestId(), new ApiListener<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    ContestDTO data = new ContestDTO(true, response);
                    DailyTargetDTO profileTarget = UserProfile.getInstance().getDailyTargetDTO();
                    DailyTargetDTO.GameMaxReward gameMaxReward = profileTarget.getGameMaxRewardMap().get(property.getGameType());
                    gameMaxReward.setMaxDiamonds(data.getMaxReward());
                }catch (Exception ex) {
                }
            }

            @Override
            public void onError(int errorCode, String message) {

            }

            @Override
            public void onFail(String error) {

            }
        });
    }
    /**
     * Shows a progress dialog while the contest loads, and hides it on each outcome before showing
     * the entry dialog or a toast.
     */
    public void onPlayAgain() {
        ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("fetchingContest_TM", "Fetching Contest"));
        processDialog.show();

        APIController apiController = APIController.instance(screen.controller);
        apiController.getGameTarget(property.getGameType(), contest.getContestId(), new ApiListener<String>() {
            @Override
            public void onSuccess(String response) {
                processDialog.hide();
                ContestDTO data = new ContestDTO(true, response);
                GameEntryDialog entryDialog = new GameEntryDialog(screen, property, data) {
                    @Override
                    public void onPlay(Contest contest) {
                        GameResultDialog.this.startGame(contest);
                    }

                    @Override
                    public void onCancel() {
                        // Cancel from the entry dialog reaches this dialog's hook, so one override
                        // covers both dialogs.
                        GameResultDialog.this.onCancel();
                    }
                };
                entryDialog.show();
            }

            @Override
            public void onError(int errorCode, String message) {
                processDialog.hide();
                screen.controller.platformController.showShortToast(message);
            }

            @Override
            public void onFail(String error) {
                processDialog.hide();
                screen.controller.platformController.showShortToast(error);
            }
        });
    }

    private void startGame(Contest contest) {

        ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("startingAgain_GRS", "Starting Game"));
        processDialog.show();

        APIController apiController = APIController.instance(screen.controller);
        // On success, the new wallet goes into the profile and the screen's balance display is
        // refreshed before the switch.
        apiController.startGame(property.getGameType(), contest.getContestId(), new ApiListener<GameStartData>() {
            @Override
            public void onSuccess(GameStartData gameStartData) {

                UserProfile.getInstance().updateBalance(gameStartData.getUserWalletDTO());
                screen.updateBalance();
                // String.matches with a plain word requires the whole type to equal it, e.g.
                // "CRICKET" matches but "cricket" does not; a type with no branch leaves the
                // current screen in place.
                if (property.getGameType().matches("CRICKET")) {
                    screen.controller.setScreen(new CricketGameScreen(screen.controller, property, contest, gameStartData));
                } else if (property.getGameType().matches("FRUITCHOP")) {
                    screen.controller.setScreen(new NinjaScreen(screen.controller, property, contest, gameStartData));
                } else if (property.getGameType().matches("EGGTOSS")) {
                    screen.controller.setScreen(new EggTossScreen(screen.controller, property, contest, gameStartData));
                } else if (property.getGameType().matches("CARRACE")) {
                    screen.controller.setScreen(new SpeedScreen(screen.controller, property, contest, gameStartData));
                } else if (property.getGameType().matches("SOCCER")) {
                    screen.controller.setScreen(new SoccerScreen(screen.controller, property, contest, gameStartData));
                } else if (property.getGameType().matches("BASKETBALL")) {
                    screen.controller.setScreen(new BasketBallScreen(screen.controller, property, contest, gameStartData));
                } else if (property.getGameType().matches("ICEBLASTER")) {
                    screen.controller.setScreen(new IceBlastScreen(screen.controller, property, contest, gameStartData));
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // Failure paths hide the progress dialog and show the server's message or error as
                // a toast.
                processDialog.hide();
                screen.platformController.showShortToast(message);
            }

            @Override
            public void onFail(String error) {
                processDialog.hide();
                screen.platformController.showShortToast(error);
            }
        });
    }
}
