/*
 * A left-docked, slide-in menu for the home screen, built on UIDialog. buildUI lays out one
 * column: a profile header, a balance card that overlaps the header's lower half, a list of
 * navigation buttons whose presence depends on feature flags and non-empty menu texts from
 * UserProfile, and an optional version label. Each entry's handler usually checks connectivity,
 * shows a ProcessDialog while an APIController request runs, then opens the next dialog or screen
 * and slides this menu out with hide(). A status-407 error reply becomes a MaintenanceDialog whose
 * close exits the app. The sizing fields are set in buildUI and later read by ListButtonStyle, so
 * the style must be built after the sizing step.
 */
package com.pelrorex.big.ui.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Scaling;
import com.pelrorex.big.constants.Constants;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.network.Response;
import com.pelrorex.big.network.responses.RedeemConfigDTO;
import com.pelrorex.big.network.responses.ReferralEarnDTO;
import com.pelrorex.big.network.responses.SettingsDTO;
import com.pelrorex.big.ui.screens.HomeScreen;
import com.pelrorex.big.ui.screens.InviteScreen;
import com.pelrorex.big.ui.widgets.UserImage;
import com.pelrorex.big.ui.widgets.buttons.UIButton;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.ui.widgets.refer.ShareAndEarnDTO;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.UIAssets;

/**
 * Menu panel anchored at x = 0 that slides in from the left. The unqualified width, height,
 * sidePad, contentPad, controller, screen and platformController it uses come from the UIDialog
 * base.
 */
public class MenuDialog extends UIDialog {
    /**
     * Final panel size, set in buildUI. ListButtonStyle reads dialogWidth, so the value is only
     * meaningful once buildUI's sizing step has run.
     */
    private float dialogWidth;
    private float dialogHeight;

    /**
     * Kept for the callbacks, which use its platformController, updateBalance and showDailySpin,
     * and which pass it on as the owner of follow-up dialogs.
     */
    HomeScreen homeScreen;
    /**
     * Profile singleton read during layout for the name, ID, balance and menu texts, and written
     * by showDailySpin with the spin wheel type.
     */
    private UserProfile userProfile;

    /**
     * userProfile is assigned before buildUI runs because the layout reads it.
     */
    public MenuDialog(HomeScreen homeScreen) {
        super(homeScreen);
        this.homeScreen = homeScreen;
        setName("MenuDialog");
        userProfile = UserProfile.getInstance();
        buildUI();
    }

    @Override
    public void buildUI() {
        UIAssets assets = UIAssets.getInstance();
        Table contentTable = new Table();
        contentTable.top();
        TextureRegion menuBgRegion = assets.findRegion("bg_menu");
        // The panel first takes 95% of the screen height, and its width is derived from the menu
        // background region for that height.
        dialogHeight = height * 0.95f;
        dialogWidth = DrawableUtils.getWidth(menuBgRegion, dialogHeight);

        // The width is capped at 80% of the screen width. For example, on a 500-wide screen the
        // cap is 400, so a derived width of 475 becomes 400, and the height is then re-derived
        // from the region for that width.
        if (dialogWidth > width * 0.8f) {
            dialogWidth = width * 0.8f;
            dialogHeight = DrawableUtils.getHeight(menuBgRegion, dialogWidth);
        }
        contentTable.setBackground(DrawableUtils.getDrawable(menuBgRegion, dialogWidth, dialogHeight));
        contentTable.setSize(dialogWidth, dialogHeight);
        // The panel is vertically centred. With a height of 1000 and a dialogHeight of 950, y =
        // (1000 - 950) / 2 = 25. The x offset stays at 0, so the panel sits flush with the left
        // edge that show() and hide() slide from.
        contentTable.setPosition(0, (height - dialogHeight) / 2.0f);
        addActor(contentTable);

        /*
        Profile ui
         */
        Table profileTable = new Table();
        profileTable.padLeft(sidePad);
        profileTable.padRight(sidePad);
        TextureRegion profileBgRegion = assets.findRegion("bg_menu_profile");
        // The header spans the full panel width. Its height starts as that width and is then
        // replaced by the region's height for that width.
        float profileHeight = dialogWidth;
        profileHeight = DrawableUtils.getHeight(profileBgRegion, profileHeight);
        profileTable.setBackground(DrawableUtils.getDrawable(profileBgRegion, dialogWidth, profileHeight));
        // The avatar is a square 54% of the header height. For example, a header 200 tall gives a
        // 108 by 108 image.
        float imageSize = profileHeight * 0.54f;
        // The avatar comes from the image URL stored in GamePreferences, while the name and ID
        // labels below come from UserProfile.
        UserImage userImage = new UserImage(GamePreferences.getInstance().getImageURL(), true);
        Table textTable2 = new Table();
        UILabel.UILabelStyle style1 = FontAssets.labelStyle(FontType.MEDIUM, 14, Color.valueOf("FFFFFF"));
        UILabel.UILabelStyle style2 = FontAssets.labelStyle(FontType.LIGHT, 10, Color.valueOf("FFFFFFDD"));
        textTable2.add(new UILabel(userProfile.getName(), style1)).expandX().align(Align.left);
        textTable2.row();
        textTable2.add(new UILabel(getLocalizedString("userId_HBM", "User ID")+" " + userProfile.getUserId(), style2)).expandX().align(Align.left);
        profileTable.add(userImage).width(imageSize).height(imageSize).padRight(contentPad);
        profileTable.add(textTable2).expandX().align(Align.left);
        // The negative top pad overlaps the header one unit into the panel's top edge.
        contentTable.add(profileTable).width(dialogWidth).height(profileHeight).padTop(-1);
        contentTable.row();


        /*
        Balance ui
         */

        float balanceHeight;
        // This starts as a fraction and is turned into an absolute pad on the next lines. It is
        // reused at the end as the left inset of the version label.
        float balanceSidePad = 0.08f;
        float indicatorPad;
        float balanceWidth = dialogWidth;
        Table balanceTable = new Table();
        TextureRegion balanceBgRegion = assets.findRegion("bg_menu_balance");

        // The card is 6% taller than the region's height for the full panel width.
        balanceHeight = DrawableUtils.getHeight(balanceBgRegion, balanceWidth) * 1.06f;
        balanceTable.setBackground(DrawableUtils.getDrawable(balanceBgRegion, balanceWidth, balanceHeight));
        // 26% of the card height is padded above and below. For example, a card 100 tall gets 26
        // on each side, leaving 48 for content.
        indicatorPad = balanceHeight * 0.26f;
        // The fraction becomes a width. A 400-wide card gives 0.08 × 400 = 32 on each side, and
        // the version label later uses 32 × 3 = 96.
        balanceSidePad = balanceWidth * balanceSidePad;
        balanceTable.pad(indicatorPad, balanceSidePad, indicatorPad, balanceSidePad);

        // Only one card variant is built. It shows the diamond balance when the global target
        // feature is on, otherwise the lottery count when it is above zero, otherwise a "play and
        // win" prompt with no figure.
        if (GamePreferences.getInstance().isGlobalTargetFunctionalityEnabled()) {
            Table textTable3 = new Table();
            textTable3.add(new UILabel(getLocalizedString("diamonds_HBM", "Diamonds"), FontAssets.labelStyle(FontType.REGULAR, 14, Color.valueOf("000000")))).expandX().align(Align.left).padLeft(contentPad / 2);
            textTable3.row();

            TextureRegion regionDiamond = assets.findRegion("img_diamond");

            textTable3.add(new UILabel(getLocalizedString("collected_HBM", "Collected"), FontAssets.labelStyle(FontType.LIGHT, 8, Color.valueOf("787878")))).expandX().align(Align.left).padLeft(contentPad / 2).padBottom(contentPad * 0.3f);

            Table gemTable = new Table();
            // The earning balance is formatted through GameUtils.getValueString before it is
            // shown.
            UILabel gemBalance = new UILabel(GameUtils.getValueString(userProfile.getEarningBalance()), FontAssets.labelStyle(FontType.MEDIUM, 18, Color.valueOf("000000")));
            // The icon is sized from the balance font's line height and shrunk by 1.4 in its cell,
            // so it sits slightly smaller than the digits.
            float iconHeight = gemBalance.getStyle().fontStyle.getLineHeight();
            float  iconWidth = DrawableUtils.getWidth(regionDiamond, iconHeight);
            gemTable.add(gemBalance).padLeft(contentPad / 2.2f);
            gemTable.add(new Image(regionDiamond)).width(iconWidth / 1.4f).height(iconHeight / 1.4f).padLeft(contentPad / 3f);
            balanceTable.add(textTable3).padLeft(contentPad);
            balanceTable.add(gemTable).expandX().align(Align.right).padRight(contentPad);
        } else if (GamePreferences.getInstance().getMyLotteryCount() > 0) {
            Table textTable3 = new Table();
            textTable3.add(new UILabel(getLocalizedString("lottery_HS", "Lottery"), FontAssets.labelStyle(FontType.REGULAR, 14, Color.valueOf("000000")))).expandX().align(Align.left).padLeft(contentPad / 2);
            textTable3.row();

            TextureRegion regionLottery = assets.findRegion("ic_lottery");

            textTable3.add(new UILabel(getLocalizedString("collected_HBM", "Collected"), FontAssets.labelStyle(FontType.LIGHT, 8, Color.valueOf("787878")))).expandX().align(Align.left).padLeft(contentPad / 2).padBottom(contentPad * 0.3f);

            Table gemTable = new Table();
            UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.MEDIUM, 20, Color.valueOf("000000"));
            // The count is read again from GamePreferences and formatted the same way as the
            // diamond balance.
            UILabel gemBalance = new UILabel(GameUtils.getValueString(GamePreferences.getInstance().getMyLotteryCount()), labelStyle);
            float iconHeight = labelStyle.fontStyle.getLineHeight();
            float  iconWidth = DrawableUtils.getWidth(regionLottery, iconHeight);
            gemTable.add(gemBalance).padLeft(contentPad / 2.2f);
            gemTable.add(new Image(regionLottery)).width(iconWidth / 1.4f).height(iconHeight / 1.4f).padLeft(contentPad / 2f);
            balanceTable.add(textTable3).padLeft(contentPad);
            balanceTable.add(gemTable).expandX().align(Align.right).padRight(contentPad * 1.5f);
        } else {
            // This fallback has no second row. The prompt and its icon share one line.
            Table textTable3 = new Table();
            UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.REGULAR, 12, Color.valueOf("000000"));
            textTable3.add(new UILabel(getLocalizedString("playWinLotteryText_HS", "Play and Win Lottery Ticket"), labelStyle)).expandX().align(Align.left).padLeft(contentPad / 2);

            TextureRegion regionLottery = assets.findRegion("ic_lottery");

            // The line height is scaled up by 1.4 here and divided by 1.4 in the cell, so the icon
            // ends up exactly one line height tall. For example, a line height of 20 gives an
            // iconHeight of 28 and a cell height of 20.
            float iconHeight = labelStyle.fontStyle.getLineHeight() * 1.4f;
            float  iconWidth = DrawableUtils.getWidth(regionLottery, iconHeight);

            textTable3.add(new Image(regionLottery)).width(iconWidth / 1.4f).height(iconHeight / 1.4f).padLeft(contentPad / 2f);
            balanceTable.add(textTable3);
        }


        // This pad keeps the header's content clear of the overlapping card. For example, with a
        // card height of 100 and an indicatorPad of 26, the pad is (100 − 52) / 2 = 24. Table
        // padding is read at layout time, so setting it after the header was added still takes
        // effect.
        profileTable.padBottom((balanceHeight - indicatorPad * 2) / 2f);
        // The negative top pad of half the card height pulls the card up over the bottom half of
        // the header. A card 100 tall overlaps by 50.
        contentTable.add(balanceTable).width(balanceWidth).height(balanceHeight).padTop(-balanceHeight / 2f);
        contentTable.row();

        // List UI
        ListButtonStyle style = new ListButtonStyle();

        // Each list entry follows the same pattern. The button is always created and later given a
        // listener, but it is added to the table only when its matching menu text in UserProfile
        // is non-empty.
        ListButton profileBtn = new ListButton(assets.findRegion("ic_profile"), getLocalizedString("profile_HBM","Profile"), style);
        if (!UserProfile.getInstance().getMenuProfileText().equals("")) {
            contentTable.add(profileBtn).width(style.listWidth).height(style.listHeight).expandX().align(Align.left).padTop(sidePad)
                    .padBottom(sidePad);
        }
        contentTable.row();
        ListButton redeemBtn = new ListButton(assets.findRegion("ic_redeem"), getLocalizedString("redeem_HBM", "Redeem"), style);
        if (!UserProfile.getInstance().getMenuRedeemText().equals("")) {
            contentTable.add(redeemBtn).width(style.listWidth).height(style.listHeight).expandX().align(Align.left).padTop(sidePad)
                    .padBottom(sidePad);
        }

        contentTable.row();
        ListButton inviteBtn = new ListButton(assets.findRegion("ic_refer"), getLocalizedString("referEarn_HBM", "Refer & Earn"), style);
        if (!UserProfile.getInstance().getMenuReferAndEarnText().equals("")) {
            contentTable.add(inviteBtn).width(style.listWidth).height(style.listHeight).expandX().align(Align.left).padTop(sidePad)
                    .padBottom(sidePad);
        }

        contentTable.row();
        String symbol = Constants.CURRENCY_SYMBOL;
        // The icon region name is built from the currency symbol constant, so the atlas needs a
        // transaction icon for each symbol in use.
        ListButton transactionBtn = new ListButton(assets.findRegion("ic_transaction_" + symbol), getLocalizedString("transaction_HBM", "Transactions"), style);
        if (!UserProfile.getInstance().getMenuTransactionsText().equals("")) {
            contentTable.add(transactionBtn).width(style.listWidth).height(style.listHeight).expandX().align(Align.left).padTop(sidePad)
                    .padBottom(sidePad);
        }

        contentTable.row();
        ListButton helpBtn = new ListButton(assets.findRegion("ic_help"), getLocalizedString("", "Help & Support"), style);
        if (!UserProfile.getInstance().getMenuHelpSupportText().equals("")) {
            contentTable.add(helpBtn).width(style.listWidth).height(style.listHeight).expandX().align(Align.left).padTop(sidePad)
                    .padBottom(sidePad);
        }

        contentTable.row();

        // When the spin wheel is on, it takes the place of the Rewards entry, and its listener
        // hides the menu before fetching the spin type.
        if(userProfile.isSpinWheelEnabled()){
            ListButton rewardBtn = new ListButton(assets.findRegion("spin_icon"), getLocalizedString("spinWheel_HBM", "Spin Wheel"), style);
            contentTable.add(rewardBtn).width(style.listWidth).height(style.listHeight).expandX().align(Align.left).padTop(sidePad)
                    .padBottom(sidePad);
            contentTable.row();
            rewardBtn.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    event.handle();
                    hide();
                    showDailySpin();
                }
            });

        }else {
            // The Rewards entry is added, and given a listener, only when the lottery is enabled
            // and the profile holds a daily reward DTO. The two identical checks keep the row and
            // its listener in step.
            ListButton rewardBtn = new ListButton(assets.findRegion("ic_reward"), getLocalizedString("rewards_HBM", "Rewards"), style);

            if (GamePreferences.getInstance().isLotteryEnabled() && userProfile.getDailyRewardDTO() != null) {
                contentTable.add(rewardBtn).width(style.listWidth).height(style.listHeight).expandX().align(Align.left).padTop(sidePad)
                        .padBottom(sidePad);
                contentTable.row();
            }
            if (GamePreferences.getInstance().isLotteryEnabled() && userProfile.getDailyRewardDTO() != null)
                rewardBtn.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        event.handle();
                        showDailyRewardDialog();
                    }
                });
        }

        // Settings sits after the spin or rewards slot and, like the others, is shown only when
        // its menu text is non-empty.
        ListButton settingsBtn = new ListButton(assets.findRegion("ic_settings"), getLocalizedString("settings_HBM", "Settings"), style);
        if (!UserProfile.getInstance().getMenuSettingsText().equals("")) {
            contentTable.add(settingsBtn).width(style.listWidth).height(style.listHeight).expandX().align(Align.left).padTop(sidePad).padBottom(sidePad);
        }
        contentTable.row();

        /*
            App Version ui
         */

        UILabel.UILabelStyle infoStyle = FontAssets.labelStyle(FontType.LIGHT, 9, Color.valueOf("#787878"));
        // expandY().bottom() lets the version label take the leftover vertical space and sit at
        // the bottom of the panel. Its left inset is three times the balance side pad.
        if (!UserProfile.getInstance().getMenuAppVersionText().equals("")) {
            contentTable.add(new UILabel(getLocalizedString("appVersion_HBM","App Version")+" " + homeScreen.platformController.getVersionName(), infoStyle)).padLeft(balanceSidePad * 3).padBottom(sidePad).expandY().bottom().left();
        }
        /*
        Listener callings
         */
        profileTable.setTouchable(Touchable.enabled);
        // libGDX Tables default to touching children only, so the header is set to
        // Touchable.enabled above to make taps on its background register. Tapping it opens the
        // profile, just like the Profile button.
        profileTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                showUserProfile();
            }
        });

        // ChangeListener fires when the button is clicked, and handle() marks the event handled so
        // it goes no further.
        profileBtn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                event.handle();
                showUserProfile();
            }
        });

        transactionBtn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                event.handle();
                showTransactionDialog();
            }
        });

        redeemBtn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                event.handle();
                showRedeemDialog();
            }
        });

        inviteBtn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                event.handle();
                showReferralDialog();
            }
        });


        settingsBtn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                event.handle();
                showSettingsDialog();
            }
        });
    }

    /**
     * The caller has already hidden the menu. Only a non-empty success body is acted on: its
     * "type" field, defaulting to an empty string, is stored on the profile before the home screen
     * opens the spin. An empty body only dismisses the loader.
     */
    private void showDailySpin(){
        ProcessDialog processDialog = new ProcessDialog(homeScreen,getLocalizedString("loading_TM","Loading"));
        processDialog.show();
        APIController.instance(controller).getSpinType(new ApiListener<String>() {
            @Override
            public void onSuccess(String response) {

                GameUtils.printLog("showDailySpin > ", response);

                processDialog.hide();
                if(!response.isEmpty()){
                    JsonValue json = new JsonReader().parse(response);
                    userProfile.setSpinWheelType(json.getString("type", ""));
                    homeScreen.showDailySpin();
                }

            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                processDialog.hide();
                // 407: server is under maintenance
                if (response.getStatus() == 407) {
                    // The error body is passed through GameUtils.uncompress and parsed as JSON,
                    // and its string form is split on '@'. The first two parts feed the
                    // MaintenanceDialog. If the result is empty, no dialog is shown.
                    String data = GameUtils.uncompress(response.getResponse());

                    if (!data.isEmpty()) {
                        JsonValue json = new JsonReader().parse(data);
                        String[] values = json.toString().split("@");
                        new MaintenanceDialog(homeScreen, values[0], values[1]) {
                            @Override
                            public void onCloseAndOkayClick() {
                                super.onCloseAndOkayClick();
                                // postRunnable defers the exit to the render thread's next frame,
                                // so the dialog's close handling finishes first.
                                Gdx.app.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        Gdx.app.exit();
                                    }
                                });
                            }
                        }.show();
                    }
                }
            }

            @Override
            public void onError(int status, String message) {
                // Status and transport failures dismiss the loader and show the message as a
                // toast.
                platformController.showShortToast(message);
                processDialog.hide();
            }

            @Override
            public void onFail(String message) {
                platformController.showShortToast(message);
                processDialog.hide();
            }
        });

    }

    /**
     * The menu is hidden before the reward dialog opens. The anonymous subclass only forwards hide
     * to the base class.
     */
    private void showDailyRewardDialog(){
        hide();
        new DailyRewardDialog(homeScreen, userProfile.getDailyRewardDTO()) {
            @Override
            public void hide(Action action) {
                super.hide(action);
            }
        }.show();
    }

    /**
     * When offline, a toast is shown and the menu stays open. On success, a SettingsDTO is built
     * from the raw body and SettingsDialog opens before the menu slides away. Status and transport
     * failures only dismiss the loader and show no message, so the menu stays open.
     */
    private void showSettingsDialog() {
        if (!homeScreen.platformController.isNetworkConnected()) {
            homeScreen.platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
        } else {
            ProcessDialog processDialog = new ProcessDialog(homeScreen,getLocalizedString("loading_TM","Loading"));
            processDialog.show();
            APIController.instance(controller).getSettingsDetail(new ApiListener<String>() {
                @Override
                public void onSuccess(String response) {
                    processDialog.hide();
                    SettingsDTO settingsDTO = new SettingsDTO(response);


                    new SettingsDialog(homeScreen, settingsDTO).show();
                    hide();
                }

                @Override
                public void onError(Response response) {
                    super.onError(response);
                    processDialog.hide();
                    // This uses the same maintenance handling as showDailySpin: uncompress, split
                    // on '@', and exit the app when the dialog closes.
                    if (response.getStatus() == 407) {
                        String data = GameUtils.uncompress(response.getResponse());

                        if (!data.isEmpty()) {
                            JsonValue json = new JsonReader().parse(data);
                            String[] values = json.toString().split("@");
                            new MaintenanceDialog(homeScreen, values[0], values[1]) {
                                @Override
                                public void onCloseAndOkayClick() {
                                    super.onCloseAndOkayClick();
                                    Gdx.app.postRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            Gdx.app.exit();
                                        }
                                    });
                                }
                            }.show();
                        }
                    }
                }

                @Override
                public void onError(int status, String message) {

                    processDialog.hide();


                }

                @Override
                public void onFail(String message) {

                    processDialog.hide();


                }

            });


        }
    }

    /**
     * Any action passed in is replaced by a slide-in.
     */
    @Override
    public UIDialog show(Action action) {
        // The panel first moves one full screen width off to the left, then moves to (0, 0) over
        // 0.5 seconds with smooth easing.
        setPosition(-width, 0);
        Action moveAction = Actions.moveTo(0, 0, 0.5f, Interpolation.smooth);
        return super.show(moveAction);
    }

    @Override
    public void hide(Action action) {
        // This mirrors show(): the panel slides back to one screen width left over 0.5 seconds,
        // whatever action the caller passed.
        Action moveAction = Actions.moveTo(-width, 0, 0.5f, Interpolation.smooth);
        super.hide(moveAction);
    }

    /**
     * No request is made here. Once the device is online, the menu hides at once and
     * TransactionDialog takes over.
     */
    public void showTransactionDialog() {
        if (!homeScreen.platformController.isNetworkConnected()) {
            homeScreen.platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
        } else {
            hide();
            new TransactionDialog(homeScreen).show();
        }
    }

    /**
     * When offline, a toast is shown. When the profile has no referral DTO, nothing happens and
     * the menu stays open. Otherwise the InviteScreen opens either way, with share-and-earn data
     * only if that feature is on and the fetch succeeds.
     */
    public void showReferralDialog() {
        if (!homeScreen.platformController.isNetworkConnected()) {
            homeScreen.platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
        } else {
            ReferralEarnDTO referralDTO = userProfile.getReferralEarnDTO();
            if (referralDTO != null) {
                if (referralDTO.isShareEarnEnabled()) {
                    // This loader is owned by screen from the base class, not by homeScreen like
                    // the other loaders.
                    ProcessDialog processDialog = new ProcessDialog(screen,getLocalizedString("pleaseWait_SP","Please wait"));
                    processDialog.show();
                    APIController.instance(controller).getShareAndEarnData(new ApiListener<String>() {
                        @Override
                        public void onSuccess(String response) {
                            ShareAndEarnDTO shareAndEarnDTO = new ShareAndEarnDTO(response);
                            // Status and transport failures below still open the invite screen,
                            // passing null instead of data.
                            processDialog.hide();
                            openReferralDialog(shareAndEarnDTO);
                        }

                        @Override
                        public void onError(int status, String message) {
                            processDialog.hide();
                            openReferralDialog(null);
                        }

                        @Override
                        public void onFail(String message) {
                            processDialog.hide();
                            openReferralDialog(null);
                        }
                    });

                } else {
                    openReferralDialog(null);
                }
                // The hide runs as soon as the request starts, without waiting for the response.
                hide();

            }
        }
    }

    /**
     * The screen change is posted to the render thread, so setScreen runs outside the current
     * input event or network callback. Callers may pass null when no share-and-earn data is
     * available.
     */
    void openReferralDialog(final ShareAndEarnDTO shareAndEarnDTO) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                controller.setScreen(new InviteScreen(controller, shareAndEarnDTO));
            }
        });
    }

    /**
     * When offline, a toast is shown. Otherwise the redeem config is fetched, and the menu hides
     * only when a RedeemDialog actually opens.
     */
    public void showRedeemDialog() {
        if (!homeScreen.platformController.isNetworkConnected()) {
            homeScreen.platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
        } else {
            ProcessDialog processDialog = new ProcessDialog(homeScreen,getLocalizedString("loading_TM","Loading"));
            processDialog.show();
            APIController.instance(controller).redeemConfigApi(new ApiListener<RedeemConfigDTO>() {
                @Override
                public void onSuccess(RedeemConfigDTO redeemConfigDTO) {
                    processDialog.hide();
                    // An empty list of supported redeem options is treated as the feature being
                    // off: a toast is shown and the menu stays open.
                    if (redeemConfigDTO.getSupportedRedeemOptionsArrayList().size() > 0) {
                        new RedeemDialog(homeScreen, redeemConfigDTO).show();
                        hide();
                    } else {
                        controller.platformController.showShortToast(getLocalizedString("featureNotAvailable_TM","Feature not available."));
                    }
                }

                @Override
                public void onError(Response response) {
                    super.onError(response);
                    processDialog.hide();
                    if (response.getStatus() == 407) {
                        String data = GameUtils.uncompress(response.getResponse());

                        if (!data.isEmpty()) {
                            JsonValue json = new JsonReader().parse(data);
                            String[] values = json.toString().split("@");
                            new MaintenanceDialog(homeScreen, values[0], values[1]) {
                                @Override
                                public void onCloseAndOkayClick() {
                                    super.onCloseAndOkayClick();
                                    Gdx.app.postRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            Gdx.app.exit();
                                        }
                                    });
                                }
                            }.show();
                        }
                    }
                }

                // Failures dismiss the loading dialog and show the message as a toast. The menu
                // stays open.
                @Override
                public void onError(int status, String message) {
                    processDialog.hide();
                    controller.platformController.showShortToast(message);
                }

                @Override
                public void onFail(String message) {
                    processDialog.hide();
                    controller.platformController.showShortToast(message);

                }
            });

        }
    }

    /**
     * The response body is not read here. On success the home screen balance is refreshed and the
     * loader closed, then ProfileDialog opens and the menu slides away.
     */
    private void showUserProfile() {
        if (!homeScreen.platformController.isNetworkConnected()) {
            homeScreen.platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
        } else {
            final ProcessDialog processDialog = new ProcessDialog(homeScreen,getLocalizedString("gettingProfile_TM","Getting Profile"));
            processDialog.show();

            APIController.instance(controller).getUserProfile(new ApiListener<String>() {
                @Override
                public void onSuccess(String response) {
                    homeScreen.updateBalance();
                    processDialog.hide();

                    new ProfileDialog(homeScreen).show();
                    hide();
                }

                @Override
                public void onError(int status, String message) {
                    processDialog.hide();
                    homeScreen.platformController.showShortToast(message);
                }

                // On a 407 reply, the same maintenance dialog and exit flow as the other requests
                // runs.
                @Override
                public void onError(Response response) {
                    super.onError(response);
                    processDialog.hide();
                    if (response.getStatus() == 407) {
                        String data = GameUtils.uncompress(response.getResponse());

                        if (!data.isEmpty()) {
                            JsonValue json = new JsonReader().parse(data);
                            String[] values = json.toString().split("@");
                            new MaintenanceDialog(homeScreen, values[0], values[1]) {
                                @Override
                                public void onCloseAndOkayClick() {
                                    super.onCloseAndOkayClick();
                                    Gdx.app.postRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            Gdx.app.exit();
                                        }
                                    });
                                }
                            }.show();
                        }
                    }
                }

                @Override
                public void onFail(String message) {
                    processDialog.hide();
                    homeScreen.platformController.showShortToast(message);
                }


            });
        }
    }


    /**
     * This is an inner class because it reads dialogWidth and sidePad from the menu instance. It
     * holds the sizes shared by every list row.
     */
    private class ListButtonStyle extends UIButton.UIButtonStyle {
        public float listWidth;
        public float listHeight;
        public TextureRegion indicatorRegion;
        public float indicatorHeight;
        public float indicatorWidth;
        public float iconSize;
        public UILabel.UILabelStyle labelStyle;

        public ListButtonStyle() {
            UIAssets assets = UIAssets.getInstance();
            TextureRegion listBgRegion = assets.findRegion("bg_menu_selection");
            // For example, a 400-wide panel with a sidePad of 20 gives rows 380 wide, and the row
            // height is the region's height for that width plus 5%.
            listWidth = dialogWidth - sidePad;
            listHeight = DrawableUtils.getHeight(listBgRegion, listWidth);
            listHeight *= 1.05f;

            TextureRegionDrawable bg = DrawableUtils.getDrawable(listBgRegion, listWidth, listHeight);
            // Background is fully transparent until the button is pressed
            Drawable downBg = bg.tint(Color.valueOf("00000000"));
            // The transparent tinted copy (held in downBg) serves as both the up and checked
            // states, and the opaque background appears only in the down state.
            up = downBg;
            down = bg;
            checked = up;

            indicatorRegion = assets.findRegion("bg_menu_indicator");
            // The indicator fills the full row height, and its width is derived from its region
            // for that height.
            indicatorHeight = listHeight;
            indicatorWidth = DrawableUtils.getWidth(indicatorRegion, indicatorHeight);

            // Icons take half the row height. For example, a row 80 tall gives 40-unit icons.
            iconSize = listHeight * 0.5f;
            labelStyle = FontAssets.labelStyle(FontType.REGULAR, 14, Color.valueOf("000000"));
        }
    }

    /**
     * A single row made of a press indicator, an icon and a left-aligned label, using the menu's
     * sidePad and contentPad for spacing.
     */
    private class ListButton extends UIButton {

        private Image indicatorImage;

        public ListButton(TextureRegion iconRegion, String text, ListButtonStyle style) {
            super(style);
            indicatorImage = new Image(style.indicatorRegion);
            add(indicatorImage).width(style.indicatorWidth).height(style.indicatorHeight).padRight(sidePad);
            Image icon = new Image(iconRegion);
            // Scaling.contain fits icons of any proportion inside the square cell without
            // stretching.
            icon.setScaling(Scaling.contain);
            add(icon).width(style.iconSize).height(style.iconSize).padRight(sidePad).padLeft(contentPad / 2);
            // The label takes the remaining row width and stays left-aligned.
            add(new UILabel(text, style.labelStyle)).expandX().align(Align.left);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            // Indicator is only shown while the button is held down
            indicatorImage.setVisible(isPressed());
            // Visibility is set just before drawing, so the indicator follows the press state in
            // the same frame. A hidden Image keeps its table cell, so the icon and label do not
            // shift when it toggles.
            super.draw(batch, parentAlpha);
        }
    }
}
