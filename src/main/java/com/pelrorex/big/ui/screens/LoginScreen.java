/*
 * Drives the login screen from first display to the next screen. On show it checks the network,
 * loads campaign data if none is cached, downloads the config file, then either shows the sign-in
 * buttons or, for a stored session, goes straight to the app-launch call. A button tap gets the
 * location, signs in through the platform, calls the user-login API and then the same app-launch
 * call. After launch the user is sent to language selection, favourite selection, a recovered game
 * or the home screen. Every network callback that fails hides the spinner and shows the buttons
 * again.
 */
package com.pelrorex.big.ui.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;
import com.pelrorex.big.MainController;
import com.pelrorex.big.constants.Constants;
import com.pelrorex.big.controllers.LoginController;
import com.pelrorex.big.controllers.PermissionController;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.ludo.controllers.LudoRecoverListener;
import com.pelrorex.big.games.ludo.controllers.LudoWarpController;
import com.pelrorex.big.games.pokerv2.holdem.controllers.HoldemRecoverListener;
import com.pelrorex.big.games.pokerv2.holdem.helper.PokerConstants;
import com.pelrorex.big.games.poolgame.controllers.PoolRecoverListener;
import com.pelrorex.big.games.rocketskill.controller.SkyRecoverListener;
import com.pelrorex.big.models.CampaignHelper;
import com.pelrorex.big.models.GdxLocation;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.network.Response;
import com.pelrorex.big.ui.dialogs.MaintenanceDialog;
import com.pelrorex.big.ui.widgets.ProcessView;
import com.pelrorex.big.ui.widgets.label.ProcessLabel;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.ui.widgets.label.UnderlinedUILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.FileDownloader;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.GdxListener;
import com.pelrorex.big.utils.UIAssets;

import java.util.List;
import java.util.Locale;

public class LoginScreen extends UIScreen {

    /**
     * Set by the first back press and cleared by a timer three seconds later, so a second press in
     * that window exits the app.
     */
    private boolean backKeyPressed;
    /**
     * Holds the sign-up bonus row, the login buttons and the terms text. It shares a stack with
     * processTable, and only one of the two is visible at a time.
     */
    private Table buttonTable;
    /**
     * Spinner and "please wait" label shown over the same stack cell while any network step is
     * running.
     */
    private Table processTable;
    /**
     * Counts offline retries in checkInternetConnection. It is reset to zero once the network is
     * found, is capped at 50, and picks which retries show a toast.
     */
    private int reconnectionAttempts = 0;

    public LoginScreen(MainController controller) {
        super(controller);
        setName("LoginScreen");
        // Stops the daily reward timer while the user is signed out, before the screen is shown.
        controller.cancelDailyRewardTimer();
    }

    @Override
    public void buildUI() {
        final UIAssets uiAssets = UIAssets.getInstance();
        Image bgImage = new Image(uiAssets.findRegion("bg_splash"));
        bgImage.setSize(width, height);
        bgImage.setScaling(Scaling.fill);
        stage.addActor(bgImage);

        Table table = new Table();
        table.setSize(width, height);
        TextureRegion bigSportsLogoRegion = uiAssets.findRegion("big_sport_logo");
        float bigSportsLogoWidth = width * 0.65f;
        // Keeps the logo's aspect ratio. For example, a 720-wide screen gives a 468-wide logo, and
        // a 400x200 region then gives a height of 468*200/400 = 234.
        float bigSportsLogoHeight = (bigSportsLogoWidth * bigSportsLogoRegion.getRegionHeight()) / bigSportsLogoRegion.getRegionWidth();
        table.add(new Image(bigSportsLogoRegion)).width(bigSportsLogoWidth).height(bigSportsLogoHeight).padTop(height * 0.049f).expandY();
        table.row();
        Table playFreeGamesTable = new Table();
        UILabel.UILabelStyle cardTextStyle = FontAssets.labelStyle(FontType.LIGHT, 20f, Color.valueOf("#464646"));
        playFreeGamesTable.add(new UILabel(getLocalizedString("playFreeGames_LGS", "Play Free Games and"), cardTextStyle)).padBottom(contentPad / 2.0f);
        playFreeGamesTable.row();
        cardTextStyle = FontAssets.labelStyle(FontType.MEDIUM, 20f, Color.valueOf("#464646"));
        playFreeGamesTable.add(new UILabel(getLocalizedString("winRealCash_LGS", "Earn Real Cash"), cardTextStyle));
        playFreeGamesTable.row();
        table.add(playFreeGamesTable).expandY();
        table.row();

        TextureRegion giftImageRegion = uiAssets.findRegion("gift_image");
        float giftWidth = height * 0.3f;
        // The gift is sized from screen height, not width, and its height again follows the
        // region's aspect ratio.
        float giftHeight = (giftWidth * giftImageRegion.getRegionHeight()) / giftImageRegion.getRegionWidth();
        table.add(new Image(giftImageRegion)).width(giftWidth).height(giftHeight).expandY();
        table.row();

        Stack stack = new Stack();
        buttonTable = new Table();
        processTable = new Table();

        // The spinner is sized from the shorter screen side, so it stays the same relative size in
        // portrait and landscape.
        final float size = Math.min(width, height);
        float processSize = size * 0.15f;
        final ProcessView processView = new ProcessView();
        processTable.add(processView).width(processSize).height(processSize).padBottom(contentPad / 2.0f);
        processTable.row();
        processTable.add(new ProcessLabel(getLocalizedString("pleaseWait_SP", "Please wait..."), FontAssets.labelStyle(FontType.MEDIUM, 16f, Color.valueOf("#000000"))));

        UILabel.UILabelStyle signupTextStyle = FontAssets.labelStyle(FontType.REGULAR, 20f, Color.valueOf("000000"));
        Table signupTable = new Table();
        signupTable.add(new UILabel("500 ", signupTextStyle));
        TextureRegion coinRegion = uiAssets.findRegion("img_coin");
        // The coin icon is 80% of the label's line height, so it sits inline with the "500 Sign Up
        // Bonus" text. Its width is derived from the region for that height.
        float coinHeight = signupTextStyle.fontStyle.getLineHeight() * 0.8f;
        float coinWidth = DrawableUtils.getWidth(coinRegion, coinHeight);
        signupTable.add(new Image(coinRegion)).width(coinWidth).height(coinHeight);
        signupTable.add(new UILabel(" " + getLocalizedString("signUpBonus_LGS", "Sign Up Bonus"), signupTextStyle));
        buttonTable.add(signupTable).padBottom(height * 0.026f);
        buttonTable.row();

        //Buttons
        float buttonWidth = height * 0.33f;
        TextureRegion facebookButtonRegion = uiAssets.findRegion("btn_facebook");
        float facebookButtonHeight = DrawableUtils.getHeight(facebookButtonRegion, buttonWidth);
        TextureRegionDrawable facebookButtonDrawable = DrawableUtils.getDrawable(facebookButtonRegion, buttonWidth, facebookButtonHeight);
        // Buttons use the plain drawable as the up state and a grey-tinted copy as the pressed
        // state.
        Drawable facebookTouchDrawable = facebookButtonDrawable.tint(Color.valueOf("C0C0C0"));
        final Button facebookButton = new Button(facebookButtonDrawable, facebookTouchDrawable);
        // The Facebook button is always built and later gets a listener, but it only appears in
        // the layout when the flag is on. The Google button below follows the same rule.
        if (Constants.isFacebookLoginEnabled) {
            buttonTable.add(facebookButton).width(buttonWidth).height(facebookButtonHeight).padBottom(height * 0.013f);
            buttonTable.row();
        }

        TextureRegion googleButtonRegion = uiAssets.findRegion("btn_google");
        float googleButtonHeight = DrawableUtils.getHeight(googleButtonRegion, buttonWidth);
        TextureRegionDrawable googleButtonDrawable = DrawableUtils.getDrawable(googleButtonRegion, buttonWidth, googleButtonHeight);
        Drawable googleTouchDrawable = googleButtonDrawable.tint(Color.valueOf("C0C0C0"));
        final Button googleButton = new Button(googleButtonDrawable, googleTouchDrawable);
        if (Constants.isGoogleEnabled) {
            buttonTable.add(googleButton).width(buttonWidth).height(googleButtonHeight);
            buttonTable.row();
        }

        Table termsPolicyTable = new Table();
        UILabel.UILabelStyle termsPolicyTextStyle = FontAssets.labelStyle(FontType.REGULAR, 11f, Color.valueOf("a0a0a0"));
        // The terms and privacy labels are underlined and act as links. Their click handlers open
        // URLs read from GamePreferences at the time of the click.
        UILabel termsAndConditions = new UnderlinedUILabel(getLocalizedString("termsConditions_LGS", " Terms & Conditions "), termsPolicyTextStyle);
        termsAndConditions.setAlignment(Align.center);
        UILabel privacyPolicyLabel = new UnderlinedUILabel(getLocalizedString("privacyPolicy_LGS", " Privacy Policy "), termsPolicyTextStyle);
        privacyPolicyLabel.setAlignment(Align.center);

        termsPolicyTable.add(new UILabel(getLocalizedString("acceptOurConditionsPolicies_LGS", "By continuing, you agree that you are 18+ years old"), termsPolicyTextStyle)).expandY();
        termsPolicyTable.row();
        Table policiesTable = new Table();
        policiesTable.add(new UILabel(getLocalizedString("accept_LGS", "you accept our "), termsPolicyTextStyle));
        policiesTable.add(termsAndConditions);
        policiesTable.add(new UILabel(" " + getLocalizedString("and_LGS", "and") + " ", termsPolicyTextStyle));
        policiesTable.add(privacyPolicyLabel);
        termsPolicyTable.add(policiesTable).padBottom(height * 0.01f);

        termsAndConditions.setTouchable(Touchable.enabled);
        termsAndConditions.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                // Opening the browser is skipped while offline, and a short toast is shown
                // instead.
                if (!platformController.isNetworkConnected()) {
                    platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
                    return;
                }
                platformController.openUrlInBrowser(GamePreferences.getInstance().getTCURL());
            }
        });

        privacyPolicyLabel.setTouchable(Touchable.enabled);
        privacyPolicyLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                if (!platformController.isNetworkConnected()) {
                    platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
                    return;
                }
                platformController.openUrlInBrowser(GamePreferences.getInstance().getPrivacyURL());
            }
        });

        // The terms text is the last row of the button table, so it hides and shows together with
        // the login buttons.
        buttonTable.add(termsPolicyTable).padBottom(height * 0.016f).padTop(height * 0.05f);
        stack.add(buttonTable);
        stack.add(processTable);
        // The stack is anchored to the bottom of its row, so the buttons and the spinner share the
        // same bottom area.
        table.add(stack).expandY().bottom();
        stage.addActor(table);

        googleButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                // Login is not started while offline, so no spinner is shown. The type code passed
                // to login is forwarded unchanged to the platform login and the user-login API.
                if (!platformController.isNetworkConnected()) {
                    platformController.showLongToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
                    return;
                }
                login("GGL");
            }
        });
        facebookButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                if (!platformController.isNetworkConnected()) {
                    platformController.showLongToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
                    return;
                }
                login("FB");
            }
        });
    }

    private void showProcessTable() {
        // Swaps the overlaid tables so that only the spinner is visible and the buttons can't be
        // tapped during a request.
        buttonTable.setVisible(false);
        processTable.setVisible(true);
    }

    private void hideProcessTable() {
        // Reverses showProcessTable. Every failure path in the login flow calls this, so the user
        // can try again.
        buttonTable.setVisible(true);
        processTable.setVisible(false);
    }

    @Override
    public void onBackKeyPressed() {
        // A second press while the flag is still set exits immediately. Otherwise the toast is
        // shown and a three-second timer clears the flag.
        if (backKeyPressed) {
            Gdx.app.exit();
            return;
        }
        platformController.showLongToast(getLocalizedString("userPressExitButton_TM", "Press back again to exit."));
        backKeyPressed = true;
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                backKeyPressed = false;
            }
        }, 3);

    }

    @Override
    public void show() {
        super.show();

        // Asks for notification permission only when it is not yet granted. Both results are
        // ignored, so login goes on either way.
        if (!platformController.isNotificationPermissionsGranted()) {
            controller.permissionController.requestNotificationPermission(new PermissionController.Listener() {
                @Override
                public void onGranted() {
                }

                @Override
                public void onDenied() {
                }
            });
        }

        // The spinner is shown before the network check, so the buttons stay hidden until
        // processLogin decides which path to take.
        showProcessTable();
        checkInternetConnection();
    }

    /**
     * Downloads the config through the platform. With isNormalFlow true (a stored session), it
     * gets the location and calls app launch as an existing user. With false, it rebuilds the UI
     * and shows the login buttons. A failed download toasts the message and restarts
     * checkInternetConnection, so the download is retried.
     */
    private void downloadConfigFile(final boolean isNormalFlow) {
        controller.platformController.downLoadFile(new GdxListener<String>() {
            @Override
            public void onSuccess(String ignored) {
                if (isNormalFlow) {
                    controller.platformController.getLocation(true, new GdxListener<GdxLocation>() {
                        @Override
                        public void onSuccess(GdxLocation location) {
                            callAppLaunch(location, false);
                        }

                        @Override
                        public void onFail(String message) {
                            platformController.showShortToast(message);
                            // If the location can't be obtained, the stored session is not used.
                            // The UI is rebuilt and the buttons are shown, so the user can sign in
                            // manually.
                            buildUI();
                            hideProcessTable();
                        }

                        @Override
                        public void onError(String message) {
                            platformController.showShortToast(message);
                            buildUI();
                            hideProcessTable();
                        }
                    });
                } else {
                    buildUI();
                    hideProcessTable();
                }

                // Runs after either branch above. The language pack is fetched only if the zip or
                // its folder is missing locally, or if the stored language version is below the
                // current constant.
                if (isLangFileDownloaded(Constants.languageVersion) && GamePreferences.getInstance().getLanguageVersion() >= Constants.languageVersion) {
                    Gdx.app.error("Lang File > ", " Already DownLoaded ");
                } else {
                    Gdx.app.error("Lang File > ", "DownLoaded Start");
                    downloadLanguageFile(Constants.languageVersion);
                }
            }

            @Override
            public void onFail(String message) {
                controller.platformController.showShortToast(message);
                checkInternetConnection();
            }

            @Override
            public void onError(String message) {
                controller.platformController.showShortToast(message);
                checkInternetConnection();
            }
        });
    }

    /**
     * Builds the file detail from the version number, so version 3 gives the name and local folder
     * "language_v3" and a URL ending in "language_v3.zip". Progress is printed and the other
     * results are only logged. Nothing in the flow waits for this download.
     */
    void downloadLanguageFile(int version) {
        FileDownloader.FileDetail fileDetail = new FileDownloader.FileDetail();
        fileDetail.name = "language_v" + version;
        fileDetail.location = "language_v" + version;
        fileDetail.url = "https://cdn.example/files/language_v" + version + ".zip";
        fileDownloader.download(fileDetail, false, new FileDownloader.FileListener() {
            @Override
            public void onProgress(String location, float percentage) {
                System.out.println("message > " + location + " || progress > " + percentage);
            }

            @Override
            public void onDownloaded(FileHandle fileHandle) {
            }

            @Override
            public void onExtracted(List<FileHandle> extractedFiles) {
                Gdx.app.error("onExtracted", "Done");
            }

            @Override
            public void onFailed(String error) {
                Gdx.app.error("onFailed", error);
            }

            @Override
            public void onError(String error) {
                Gdx.app.error("onError", error);
            }
        });
    }

    /**
     * Returns true only when both the local "language_v<version>.zip" file and a local
     * "language_v<version>" directory exist. Any exception while checking is logged and counted as
     * not downloaded.
     */
    public boolean isLangFileDownloaded(int version) {
        try {
            String filePath = "language_v" + version;
            FileHandle fileHandle = Gdx.files.local(filePath);
            String zipFilePath = filePath + ".zip";
            FileHandle zipFileHandle = Gdx.files.local(zipFilePath);
            if (zipFileHandle.exists() && fileHandle.exists() && fileHandle.isDirectory()) {
                return true;
            }
        } catch (Exception e) {
            Gdx.app.error("Resource State", e.getMessage());
        }
        return false;
    }

    private void checkInternetConnection() {
        // Online path: the retry counter is reset, and campaign data is fetched only if none is
        // cached. processLogin runs whether that fetch succeeds, fails or errors, so campaign data
        // is optional.
        if (platformController.isNetworkConnected()) {
            reconnectionAttempts = 0;
            if (CampaignHelper.getValue() == null) {
                platformController.getCampaignHelper(new GdxListener<CampaignHelper>() {
                    @Override
                    public void onSuccess(CampaignHelper result) {
                        CampaignHelper.setValue(result);
                        processLogin();
                    }

                    @Override
                    public void onFail(String message) {
                        processLogin();
                    }

                    @Override
                    public void onError(String message) {
                        processLogin();
                    }
                });
            } else {
                processLogin();
            }
        } else {
            // Offline path: a background thread waits three seconds, then posts the next check
            // back to the render thread, where reconnectionAttempts is changed and the UI is
            // touched.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // A toast appears on attempts 0, 3, 6 and so on, so the message
                            // doesn't repeat every three seconds.
                            if (reconnectionAttempts % 3 == 0) {
                                platformController.showLongToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
                            }
                        }
                    });
                    try {
                        Thread.sleep(3000);
                    } catch (Exception ignore) {
                    }
                    // Starting from zero, attempts 0 to 49 each schedule another check. The thread
                    // that sees 50 shows the buttons instead, after 51 waits of three seconds,
                    // about 153 seconds. The counter stays at 50 until the network is found again.
                    if (reconnectionAttempts < 50) {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                reconnectionAttempts++;
                                checkInternetConnection();
                            }
                        });
                    } else {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                hideProcessTable();
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * A stored session needs both an OTP and a user ID. If either is null or empty, the config is
     * downloaded and the login buttons are shown. Otherwise the session goes straight to app
     * launch.
     */
    private void processLogin() {
        GamePreferences preferences = GamePreferences.getInstance();
        if (GameUtils.isNullOrEmpty(preferences.getOTP()) || GameUtils.isNullOrEmpty(preferences.getUserID())) {
            downloadConfigFile(false);
        } else {
            downloadConfigFile(true);
        }
    }

    /**
     * Sign-in chain: spinner, location, platform login for the given type (which returns an access
     * token), user-login API, and then app launch with the new-user flag that the login stored in
     * GamePreferences. A failure at any stage hides the spinner and shows a toast.
     */
    private void login(final String loginType) {
        showProcessTable();
        controller.platformController.getLocation(true, new GdxListener<GdxLocation>() {
            @Override
            public void onSuccess(final GdxLocation location) {
                loginController.login(loginType, new LoginController.LoginListener() {
                    @Override
                    public void onSuccess(String accessToken) {
                        APIController.instance(controller).userLogin(loginType, accessToken, location, "", new ApiListener<String>() {
                            @Override
                            public void onSuccess(String response) {
                                callAppLaunch(location, GamePreferences.getInstance().isNewUser());
                            }

                            @Override
                            public void onError(int status, String message) {
                                hideProcessTable();
                                // Status 407 gets no toast here. On this callback the other
                                // statuses show the permission-denied text.
                                if (status != 407) {
                                    platformController.showShortToast(getLocalizedString("locationPermissionDenied_TM", "Permission Denied"));
                                }
                            }

                            @Override
                            public void onError(Response response) {
                                hideProcessTable();
                                // Status 407 carries a compressed body. After it is uncompressed
                                // and parsed, the string form of the JSON value is split on "@":
                                // the first part and the second part are passed to the maintenance
                                // dialog. Closing that dialog exits the app. If the body is empty,
                                // nothing is shown.
                                if (response.getStatus() == 407) {

                                    String data = GameUtils.uncompress(response.getResponse());
                                    if (!data.isEmpty()) {
                                        JsonValue jsonValue = new JsonReader().parse(data);
                                        String[] split = jsonValue.toString().split("@");
                                        new MaintenanceDialog(LoginScreen.this, split[0], split[1]) {
                                            @Override
                                            public void onCloseAndOkayClick() {
                                                super.onCloseAndOkayClick();
                                                // The exit is posted, so it runs after the dialog's
                                                // own close handling has finished.
                                                Gdx.app.postRunnable(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Gdx.app.exit();
                                                    }
                                                });
                                            }
                                        }.show();
                                    }
                                } else {
                                    platformController.showShortToast(response.getStatusMessage());
                                }
                            }

                            @Override
                            public void onFail(String message) {
                                hideProcessTable();
                                platformController.showShortToast(getLocalizedString("locationPermissionDenied_TM", "Permission Denied"));
                            }
                        });
                    }

                    @Override
                    public void onFailed(String message) {
                        hideProcessTable();
                        platformController.showShortToast(message);
                    }
                });

            }

            @Override
            public void onFail(String message) {
                hideProcessTable();
                platformController.showShortToast(message);
            }

            @Override
            public void onError(String message) {
                hideProcessTable();
                platformController.showShortToast(message);
            }
        });
    }

    /**
     * Calls the app-launch API with the location. On success it applies the user's language as the
     * locale and stores the current language version. This store is what later lets the check in
     * downloadConfigFile skip the download.
     */
    private void callAppLaunch(final GdxLocation location, final boolean newUser) {
        APIController.instance(controller).appLaunch(true, location, new ApiListener<String>() {
            @Override
            public void onSuccess(String response) {
                dataPool.setNewLocale(new Locale(GamePreferences.getInstance().getUserLang()));
                GamePreferences.getInstance().setLanguageVersion(Constants.languageVersion);
                // For any build type containing "release", the required files are checked first
                // through checkFiles. Other builds skip that check and route at once, using the
                // same rules as checkFiles.
                if (platformController.getBuildType().equals("release") || platformController.getBuildType().contains("release")) {
                    checkFiles(newUser, location);
                } else {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // Routing rules: a new user sees the language dialog (argument false)
                            // if the popup is enabled, otherwise favourite selection. A returning
                            // user sees the language dialog (argument true) if enabled, otherwise
                            // any saved game is recovered. The purchase token is then sent on
                            // every path.
                            if (newUser) {
                                if (UserProfile.getInstance().getLanguageDTO().isSelectLangPopupEnabled) {
                                    new LanguageSelectionDialog(LoginScreen.this, false).show();
                                } else {
                                    controller.setScreen(new FavouriteSelectionScreen(controller));
                                }
                            } else {
                                if (UserProfile.getInstance().getLanguageDTO().isSelectLangPopupEnabled) {
                                    new LanguageSelectionDialog(LoginScreen.this, true).show();
                                } else {
                                    checkForExistingRunningGame(location);
                                }
                            }
                            sendPurchaseTokenAfterRestore();
                        }
                    });
                }
            }

            @Override
            public void onError(int status, String message) {
                hideProcessTable();
                platformController.showShortToast(message);
            }

            @Override
            public void onError(Response response) {
                hideProcessTable();
                // Same maintenance handling as in login: a 407 body is uncompressed, parsed and
                // split on "@" into the two dialog texts, and closing the dialog exits the app.
                // Any other status shows the server's status message.
                if (response.getStatus() == 407) {
                    String data = GameUtils.uncompress(response.getResponse());
                    if (!data.isEmpty()) {
                        JsonValue jsonValue = new JsonReader().parse(data);
                        String[] split = jsonValue.toString().split("@");
                        new MaintenanceDialog(LoginScreen.this, split[0], split[1]) {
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
                } else {
                    platformController.showShortToast(response.getStatusMessage());
                }
            }

            @Override
            public void onFail(String message) {
                hideProcessTable();
                platformController.showShortToast(message);
            }
        });
    }

    /**
     * Sends a stored purchase token to the server only when one exists and the user is not marked
     * as subscribed. The result is only printed, and no stored state is changed.
     */
    public void sendPurchaseTokenAfterRestore() {
        if (GamePreferences.getInstance().getPurchaseToken() != null) {
            if (!GamePreferences.getInstance().getIsUserSubscribed()) {
                APIController.instance(controller).sendPurchaseToken(GamePreferences.getInstance().getPurchaseToken(), "", new ApiListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        System.out.println("onSuccess");
                    }

                    @Override
                    public void onError(int status, String message) {
                        System.out.println("onError");
                    }

                    @Override
                    public void onFail(String message) {
                        System.out.println("onSuconFailcess");
                    }
                });
            }
        }
    }

    /**
     * Saved sessions are checked in a fixed order: Ludo, pool, sky rush, then poker. The first one
     * not equal to -1 is recovered, so at most one game is resumed. With none saved, the user goes
     * to the home screen.
     */
    void checkForExistingRunningGame(GdxLocation location) {
        if (GamePreferences.getInstance().getLudoSession() != -1) {
            try {
                // The local variable hides the controller field, which is why the recover listener
                // is given this.controller explicitly.
                LudoWarpController controller = new LudoWarpController(this, location);
                new LudoRecoverListener(this.controller, controller, GamePreferences.getInstance().getLudoSession()) {
                    @Override
                    public void onRecoverFailed() {
                        // A failed Ludo recovery is posted to the render thread before the screen
                        // changes. Any exception while building the recovery also falls back to
                        // the home screen.
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                showHomeScreen();
                            }
                        });
                    }
                }.recover();
            } catch (Exception e) {
                showHomeScreen();
            }
        } else if (GamePreferences.getInstance().getPoolSession() != -1) {
            // Pool and poker recovery both need the emoji list to be reloaded from preferences
            // first. Poker also needs the stored turn time restored.
            Constants.emojisPool = getEmojisArray();
            new PoolRecoverListener(this).recoverGame();
        } else if (GamePreferences.getInstance().getSkyRushSession() != -1) {
            new SkyRecoverListener(this).recoverGame();
        } else if (GamePreferences.getInstance().getPokerSession() != -1) {
            Constants.emojisPool = getEmojisArray();
            PokerConstants.TURN_TIME = GamePreferences.getInstance().getPokerTurnTime();
            new HoldemRecoverListener(this).recoverGame();
        } else {
            showHomeScreen();
        }
    }

    /**
     * Splits the stored emoji string on commas, so "a,b,c" gives three entries. A null or empty
     * string gives null instead of an empty array, and the result is written straight into
     * Constants.emojisPool.
     */
    public static String[] getEmojisArray() {
        String emojisString = GamePreferences.getInstance().getEmojiString();
        if (emojisString != null && !emojisString.isEmpty()) {
            String[] emojisArray = emojisString.split("\\,");
            return emojisArray;
        } else {
            return null;
        }
    }

    void showHomeScreen() {
        // The balance settlement call is made for its side effect only. The home screen opens on
        // success, error or failure alike, so a settlement problem never blocks entry.
        APIController.instance(controller).callBalanceSettlement(new ApiListener<String>() {
            @Override
            public void onSuccess(String response) {
                controller.setScreen(new HomeScreen(controller, false));
            }

            @Override
            public void onError(int status, String message) {
                controller.setScreen(new HomeScreen(controller, false));
            }

            @Override
            public void onFail(String message) {
                controller.setScreen(new HomeScreen(controller, false));
            }
        });
    }

    /**
     * Asks the main controller to check the required files, then routes on the render thread with
     * the same rules as non-release builds. Both failure callbacks show the buttons again, with a
     * server-busy toast or a connection toast.
     */
    private void checkFiles(final boolean newUser, final GdxLocation location) {
        controller.checkFiles(new ApiListener<String>() {
            @Override
            public void onSuccess(String response) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (newUser) {
                            if (UserProfile.getInstance().getLanguageDTO().isSelectLangPopupEnabled) {
                                new LanguageSelectionDialog(LoginScreen.this, false).show();
                            } else {
                                controller.setScreen(new FavouriteSelectionScreen(controller));
                            }
                        } else {
                            if (UserProfile.getInstance().getLanguageDTO().isSelectLangPopupEnabled) {
                                new LanguageSelectionDialog(LoginScreen.this, true).show();
                            } else {
                                checkForExistingRunningGame(location);
                            }
                        }
                        sendPurchaseTokenAfterRestore();
                    }
                });
            }

            @Override
            public void onError(int status, String message) {
                hideProcessTable();
                platformController.showShortToast(getLocalizedString("serverBusy_LGS", "Server Busy!"));
            }

            @Override
            public void onFail(String message) {
                hideProcessTable();
                platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
            }
        });
    }
}
