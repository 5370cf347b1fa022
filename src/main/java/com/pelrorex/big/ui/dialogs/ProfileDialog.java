/*
 * Builds the player's profile as a full-screen scrolling dialog. It has a top bar with back, coin
 * and money wallets, then cards for avatar and name, phone number with OTP verification, email, a
 * daily-target or lottery banner, an optional membership countdown, balances with a redeem button,
 * and a referral card. buildUI runs from the constructor, and each set* method appends one row to
 * contentTable, so their call order is the on-screen order. Three TimeCounter fields tick once a
 * second and post label updates to the render thread. When one finishes, its refresh method calls
 * getGlobalData and rebuilds the banner or membership card from UserProfile, and hide(Action)
 * cancels all three counters.
 */
package com.pelrorex.big.ui.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.constants.Constants;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.models.LotteryHomeScreenDTO;
import com.pelrorex.big.models.ProfileDialogConfig;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.network.Response;
import com.pelrorex.big.network.responses.DailyTargetDTO;
import com.pelrorex.big.network.responses.PurchaseDTO;
import com.pelrorex.big.network.responses.RedeemConfigDTO;
import com.pelrorex.big.network.responses.ReferralEarnDTO;
import com.pelrorex.big.network.responses.UserSubscriptionDetailsDTO;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.drawables.RoundedDrawable;
import com.pelrorex.big.ui.screens.InviteScreen;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.DollyTimerWidget;
import com.pelrorex.big.ui.widgets.MaskedImage;
import com.pelrorex.big.ui.widgets.TopBar;
import com.pelrorex.big.ui.widgets.UITextField;
import com.pelrorex.big.ui.widgets.buttons.UITextButton;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.ui.widgets.label.UnderlinedUILabel;
import com.pelrorex.big.ui.widgets.refer.ShareAndEarnDTO;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.MaskShader;
import com.pelrorex.big.utils.TimeCounter;
import com.pelrorex.big.utils.TimeCounterListener;
import com.pelrorex.big.utils.UIAssets;
import com.pelrorex.big.utils.downloader.images.TextureDownloader;

public class ProfileDialog extends UIDialog {

    /**
     * Per-user display settings read from UserProfile in the constructor: whether to show the
     * phone card, the country code, phone length limits, and the referral flags and amounts.
     */
    private ProfileDialogConfig dialogConfig;
    /**
     * Balance labels kept as fields so the purchase callback in the top bar can rewrite them after
     * a purchase. setBalance assigns playingBalanceLabel and redeemableBalanceLabel in both of its
     * branches.
     */
    private UILabel playingBalanceLabel, redeemableBalanceLabel, earningBalanceLabel;
    private UIAssets uiAssets;
    /**
     * targetTable holds the daily-target or lottery banner and is cleared and refilled by the
     * show* methods. contentTable holds every card and is wrapped in the scroll pane.
     */
    private Table targetTable,contentTable;
    private UserProfile userProfile;
    /**
     * One rounded white drawable shared as the background of the phone, email, membership, balance
     * and referral cards.
     */
    private BoxDrawable tabBackground;
    /**
     * Each counter field pairs with one start and one cancel method. Starting always cancels the
     * previous counter in the same field, so at most one of each kind runs.
     */
    private TimeCounter targetTimeCounter;
    private TimeCounter targetTimeCounterLottery;
    private TimeCounter subscriptionTimeCounter;
    LotteryHomeScreenDTO lotteryHomeScreenDTO;
    /**
     * Countdown label of the membership card. startTimer writes to this field, so it must be
     * assigned before that counter's first tick is posted.
     */
    private UILabel timerLabel;
    Stage stage;
    /**
     * Created when the field is initialised rather than in setActiveMembership, so
     * refreshTargetSubscription can remove the card from its parent later.
     */
    Table activeMembershipTable = new Table();

    /**
     * The profile, config and asset singletons are stored before buildUI, because every section
     * builder reads these fields.
     */
    public ProfileDialog(UIScreen screen) {
        super(screen);
        this.setName("ProfileDialog");
        uiAssets = UIAssets.getInstance();
        userProfile = UserProfile.getInstance();
        dialogConfig = userProfile.getProfileDialogConfig();
        buildUI();
    }

    /**
     * Builds the whole layout once. The header image and root table are added directly to the
     * dialog. The scroll pane of cards goes into the root's second row, below the top bar.
     */
    @Override
    public void buildUI() {
        setBackground(uiAssets.pixel.tint(Color.valueOf("f5f5f5")));
        // The banner keeps its aspect ratio at full dialog width and is pinned to the top edge.
        // For example, a dialog 1080 high with a 300-high banner puts it at y = 780.
        TextureRegion bg = uiAssets.findRegion("bg_bar_top");
        float height = DrawableUtils.getHeight(bg, width);
        Image bgImage = new Image(bg);
        bgImage.setSize(width, height);
        bgImage.setPosition(0, this.height - height);
        this.addActor(bgImage);
        // The root table covers the whole dialog and lays out from the top. padBottom keeps the
        // scroll pane clear of the bottom edge.
        Table root = new Table();
        root.top();
        root.padBottom(sidePad);
        root.setSize(this.width, this.height);
        final TopBar topBar = new TopBar(screen);
        // The top bar chain adds back, title, a spacer, the coin wallet, then the money wallet.
        // The back button only hides this dialog.
        topBar.addBackButton(new TopBar.Listener() {
            @Override
            public void onClicked() {
                hide();
            }
        }).addTitle(getLocalizedString("profile_PS","Profile")).addSpace()
                .addCoinWallet(userProfile.getPlayingBalance(), new TopBar.Listener() {
                    @Override
                    public void onClicked() {
                        // Without a connection only a toast is shown, and no request or progress
                        // dialog is started.
                        if (!screen.platformController.isNetworkConnected()) {
                            screen.platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
                            return;
                        }
                        // The progress dialog stays up while the packs request is in flight. Each
                        // of the four listener callbacks hides it before doing anything else.
                        ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("gettingPacks_TM", "Getting Packs"));
                        processDialog.show();
                        APIController.instance(controller).getPurchasePacks(new ApiListener<PurchaseDTO>() {
                            @Override
                            public void onSuccess(PurchaseDTO purchaseDTO) {
                                processDialog.hide();
                                // An anonymous PurchaseDialog whose updateBalance refreshes the
                                // host screen, this dialog's top-bar coin count and the balance
                                // rows, so they match the profile after a purchase.
                                new PurchaseDialog(screen, purchaseDTO) {
                                    @Override
                                    public void updateBalance() {
                                        // The labels are rewritten from UserProfile getters each
                                        // time, not from values passed in, so they show whatever
                                        // the profile holds after the screen update.
                                        screen.updateBalance();
                                        topBar.getCoinWallet().setAmount(userProfile.getPlayingBalance());
                                        // the diamond row only exists while diamonds are enabled
                                        if (earningBalanceLabel != null) {
                                            earningBalanceLabel.setText(GameUtils.getValueString(userProfile.getEarningBalance()));
                                        }
                                        playingBalanceLabel.setText(GameUtils.getValueString(userProfile.getPlayingBalance()));
                                        redeemableBalanceLabel.setText(Constants.CURRENCY_SYMBOL + GameUtils.getValueString(userProfile.getRedeemableBalance()));
                                    }
                                }.show();
                            }

                            @Override
                            public void onError(com.pelrorex.big.network.Response response) {
                                super.onError(response);
                                processDialog.hide();
                                // Status 407 is the only status with special handling here. Its
                                // body is uncompressed and parsed as JSON, and nothing is shown if
                                // the uncompressed text is empty.
                                if (response.getStatus() == 407) {
                                    String responseText = GameUtils.uncompress(response.getResponse());
                                    if (!responseText.isEmpty()) {
                                        JsonValue jsonValue = new JsonReader().parse(responseText);
                                        // The parsed JSON is turned back into a string and split
                                        // on '@'. The first two pieces become the two text
                                        // arguments of MaintenanceDialog.
                                        String[] replaceText = jsonValue.toString().split("@");

                                        MaintenanceDialog maintenanceDialog = new MaintenanceDialog(screen, replaceText[0], replaceText[1]) {
                                            @Override
                                            public void onCloseAndOkayClick() {
                                                super.onCloseAndOkayClick();
                                                // Closing the maintenance dialog exits the
                                                // application. The exit is posted so it runs on the
                                                // render thread after the current event is handled.
                                                Gdx.app.postRunnable(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Gdx.app.exit();
                                                    }
                                                });
                                            }
                                        };
                                        maintenanceDialog.show();
                                    }
                                }
                            }

                            @Override
                            public void onError(int code, String message) {
                                // Error codes and transport failures both end with the server or
                                // client message shown as a short toast.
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
                }).addMoneyWallet(userProfile.getRedeemableBalance(), new TopBar.Listener() {
                    @Override
                    public void onClicked() {
                        showRedeemDialog();
                    }
                });
        // The top bar takes the full width at its own height and fills the root's first row.
        root.add(topBar).width(this.width).height(topBar.getHeight());
        root.row();
        this.addActor(root);

        // Cards are stacked from the top with a uniform inner margin on a cream rounded
        // background. The radius scales with screen density.
        contentTable = new Table();
        contentTable.top();
        contentTable.pad(contentPad * 1.6f);
        contentTable.setBackground(new BoxDrawable().radius(screen.density * 27f).fillSolid(Color.valueOf("#FCF3DA")));
        tabBackground = new BoxDrawable().radius(screen.density * 11f).fillSolid(Color.valueOf("#FFFFFF"));

        // Each call below adds its card and then a new row to contentTable, so changing the order
        // of these calls changes the vertical order of the cards.
        setNameImageID();
        // The phone card appears only when the config asks for it. The email card appears only
        // when the profile has a non-empty email.
        if (dialogConfig.isShowMsisdn()) {
            setMobileNumber();
        }
        if (!GameUtils.isNullOrEmpty(userProfile.getEmail())) {
            setEmail();
        }
        // The global-target preference decides between the diamond daily-target banner and the
        // lottery banner. Only one of them is built.
        if(GamePreferences.getInstance().isGlobalTargetFunctionalityEnabled())
        {
            setTarget();
        }
        else
        {
            setTargetLottery();
        }

        // The membership card needs three things: subscriptions enabled in preferences, a
        // subscribed user, and non-null subscription details.
        if (GamePreferences.getInstance().isSubscriptionEnable() && userProfile.isUserSubscribed()) {
            UserSubscriptionDetailsDTO userSubscriptionDetailsDTO=userProfile.getUserSubscriptionDetailsDTO();
            if(userSubscriptionDetailsDTO!=null) {
                setActiveMembership(userSubscriptionDetailsDTO);
            }
        }
        setBalance();
        setInviteRefer();
        // Horizontal scrolling is disabled and vertical scrolling is left on, so long content
        // scrolls up and down only.
        ScrollPane scrollPane = new ScrollPane(contentTable);
        scrollPane.setWidth(this.width - sidePad);
        scrollPane.setScrollingDisabled(true, false);
        // expand and fill let the scroll pane take all height left under the top bar in the root
        // table.
        root.add(scrollPane).expand().fill().padLeft(contentPad).padRight(contentPad).padTop(sidePad / 2f);
    }

    /**
     * Builds the lottery banner container and chooses its content. The banner height is a fixed
     * fraction of the dialog width: width 1080 gives height 1080 / 3.375 = 320. The width then
     * follows from the region's aspect ratio at that height.
     */
    private void setTargetLottery(){
        float height = width / 3.375f;
        TextureRegion backgroundRegion = uiAssets.findRegion("my_profile_target_banner_lottery");
        float bgwidth = DrawableUtils.getWidth(backgroundRegion, height);
        TextureRegionDrawable backgroundDrawable = DrawableUtils.getDrawable(backgroundRegion, bgwidth, height);
        // targetTable is replaced with a new table here. The show*Lottery methods clear and refill
        // this instance, including when they are called again from refreshTargetLottery.
        targetTable = new Table();
        targetTable.setBackground(backgroundDrawable);
        targetTable.pad(contentPad * 1.5f);
        contentTable.add(targetTable).width(bgwidth).height(height).padTop(sidePad / 1.2f);
        contentTable.row();
        // The DTO is stored in the field, then isLotteryAvailableForPlay picks between the
        // prize-pool countdown and the 'next pool opens in' view.
        lotteryHomeScreenDTO=userProfile.getLotteryHomeScreenDTO();
        if(lotteryHomeScreenDTO.isLotteryAvailableForPlay) {
            showProgressTargetLottery(lotteryHomeScreenDTO.lotteryGlobalDataDto);
        }
        else{
            showAchievedTargetLottery(lotteryHomeScreenDTO.lotteryGlobalDataDto);
        }
    }
    /**
     * Adds the membership card to contentTable. It holds a VIP icon, an 'Active Membership' title,
     * a 'Since <date>' line from getCreatedTime, and a remaining-time badge chosen from
     * getDaysRemaining.
     */
    private void setActiveMembership(UserSubscriptionDetailsDTO userSubscriptionDetailsDTO)
    {
        activeMembershipTable.setBackground(tabBackground);
        activeMembershipTable.padLeft(sidePad).padRight(sidePad * 0.7f).padTop(contentPad).padBottom(contentPad);
        contentTable.add(activeMembershipTable).expandX().fillX().padTop(sidePad / 1.2f);
        contentTable.row();
        Table table = new Table();
        activeMembershipTable.add(table).expandX().fillX();
        TextureRegion tabIcon = uiAssets.findRegion("VIP_icon_with_star");
        float imageWidth = width / 10f;
        float imageHeight = DrawableUtils.getHeight(tabIcon, imageWidth);
        // Negative left and top padding pull the icon partly outside the cell, so it overlaps the
        // card's padding. The icon width is one tenth of the dialog width.
        table.add(new Image(tabIcon)).width(imageWidth).height(imageHeight).padLeft(-imageWidth * 0.2f).padTop(-contentPad);
        String activeMembership = getLocalizedString("activeMembership_PS", "Active Membership");
        String sinceAText = getLocalizedString("since_PS","Since");
        String date = GameUtils.getTimeInDateFormat1(userSubscriptionDetailsDTO.getCreatedTime());

        UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.MEDIUM, 15f, Color.valueOf("000000"));
        table.add(new UILabel(activeMembership, labelStyle)).align(Align.left).padLeft(sidePad / 5f).expandX().padTop(-sidePad);
        table.row();
        UILabel.UILabelStyle labelStyle1 = FontAssets.labelStyle(FontType.LIGHT, 11f, Color.valueOf("000000"));
        UILabel uiLabel=new UILabel(sinceAText+" "+date,labelStyle1);
        uiLabel.setAlignment(Align.left);
        uiLabel.setWrap(true);
        // The 'Since' line spans both columns and wraps. Its extra left padding lines it up under
        // the title rather than under the icon.
        table.add(uiLabel).align(Align.center).expandX().fillX().colspan(2).padLeft(sidePad*1.9f).padTop(-contentPad);

        // 86400000 ms = one day
        long timerDetails = userSubscriptionDetailsDTO.getDaysRemaining();
        // A value of at least one day shows whole days only. For example, 277,200,000 ms (3 days 5
        // hours) gives 277200000 / 86400000 = 3 after integer division. Anything shorter gets a
        // live countdown.
        if(timerDetails>=86400000L){
            showDaysLeftInPremium((timerDetails/86400000L));
        }else{
            showTimeLeftInPremium(timerDetails);
        }
    }

    /**
     * Draws the whole-days badge as a Stack of three layers: a yellow background image, the day
     * count in bold italic, and a 'days left' caption image, all overlapping in one cell.
     */
    private void showDaysLeftInPremium(long days) {
        Table imageTable = new Table();
        Table textTable = new Table();
        Table daysTable = new Table();
        TextureRegion tabBG = uiAssets.findRegion("Days_background_yellow");
        float imageWidth = (width * 0.175f);
        float imageHeight = DrawableUtils.getHeight(tabBG, imageWidth);
        imageTable.add(new Image(tabBG)).width(imageWidth).height(imageHeight).padRight(contentPad);

        String daysText = days+"";
        UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.BOLD_ITALIC, 26f, Color.valueOf("000000"));
        daysTable.add(new UILabel(daysText, labelStyle)).align(Align.right).padRight(sidePad * 3f);

        float daysImageWidth = (width * 0.087f);

        // For user language "pt" a different caption region is used, drawn at 0.154 of the width
        // instead of 0.087, with its own left padding.
        if(GamePreferences.getInstance().getUserLang().equals("pt")){
            float daysLeft = width * 0.154f;
            TextureRegion daysLeftTextbg = uiAssets.findRegion("days_left_pt");
            float daysLeftHeight = DrawableUtils.getHeight(daysLeftTextbg, daysLeft);
            textTable.add(new Image(daysLeftTextbg)).width(daysLeft).height(daysLeftHeight).padLeft(sidePad * 2.5f);
        }else{
            TextureRegion daysLeftTextbg = uiAssets.findRegion("Days_left");
            float daysLeftHeight = DrawableUtils.getHeight(daysLeftTextbg, daysImageWidth);
            textTable.add(new Image(daysLeftTextbg)).width(daysImageWidth).height(daysLeftHeight).padLeft(sidePad * 1.5f);

        }

        // Stack children are drawn in the order added, so the background goes first and the number
        // and caption sit on top of it.
        Stack stack = new Stack();
        stack.add(imageTable);
        stack.add(daysTable);
        stack.add(textTable);
        activeMembershipTable.add(stack);


    }

    /**
     * Draws the under-a-day badge. It layers the yellow background, a timer icon and a countdown
     * label in a Stack, and starts the subscription counter that keeps the label current.
     */
    private void showTimeLeftInPremium(long timerDetails) {
        Table imageTable = new Table();
        Table textTable = new Table();
        Table timerTable = new Table();
        TextureRegion tabBG = uiAssets.findRegion(getLocalizedString(" ", "Days_background_yellow"));
        float imageWidth = (width * 0.175f);
        float imageHeight = DrawableUtils.getHeight(tabBG, imageWidth);
        imageTable.add(new Image(tabBG)).width(imageWidth).height(imageHeight).padRight(contentPad);

        TextureRegion daysLeftTextbg = uiAssets.findRegion(getLocalizedString(" ", "timer_icon_premium"));
        float daysLeft = width * 0.077f;
        float daysLeftHeight = DrawableUtils.getHeight(daysLeftTextbg, daysLeft);
        textTable.add(new Image(daysLeftTextbg)).width(daysLeft).height(daysLeftHeight).padRight(sidePad * 0.8f).padBottom(sidePad * 1.2f);

        String times = GameUtils.getTimeInDateFormat(timerDetails);
        UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.BOLD, 13f, Color.valueOf("000000"));
        // The field timerLabel is set before startTimer. The counter's tick runnables write to
        // this field, not to a local label.
        timerLabel = new UILabel(times, labelStyle);
        startTimer(timerDetails);
        timerTable.add(timerLabel).padTop(sidePad + contentPad).padRight(contentPad);

        Stack stack = new Stack();
        stack.add(imageTable);
        stack.add(textTable);
        stack.add(timerTable);
        activeMembershipTable.add(stack);
    }
    /**
     * Fills targetTable for an open lottery. It shows the 'Play and Win Lottery Ticket' text, the
     * prize-pool amount with the currency symbol, and a rounded footer with a live countdown from
     * lotteryTimer.
     */
    private void showProgressTargetLottery(LotteryHomeScreenDTO.LotteryGlobalDataDto dailyTarget){
        // This local label hides the timerLabel field, so the lottery countdown never writes into
        // the membership card's label.
        final UILabel timerLabel;
        // Clearing first lets this method run again on refresh without stacking a second copy of
        // the content.
        targetTable.clear();
        targetTable.center();

        Table leftTable = new Table();
        targetTable.add(leftTable).left().expandY().fillY();
        targetTable.row();

        UILabel.UILabelStyle commonTextStyle = FontAssets.labelStyle(FontType.LIGHT, 12f, Color.valueOf("000000"));
        String collectText = getLocalizedString("playWinLotteryText_HS","Play and Win Lottery Ticket") + " ";
        leftTable.add(new UILabel(collectText, commonTextStyle));

        Table rightTable = new Table();
        targetTable.add(rightTable).align(Align.left).expandX().padTop(contentPad / 2f).padBottom(contentPad / 2f);
        UILabel.UILabelStyle rewardTextStyle = FontAssets.labelStyle(FontType.BOLD, 20f, Color.valueOf("000000"));
        UILabel reward = new UILabel(Constants.CURRENCY_SYMBOL + dailyTarget.amount, rewardTextStyle);
        rightTable.add(reward).padRight(contentPad);
        UILabel.UILabelStyle diamondTextStyle = FontAssets.labelStyle(FontType.LIGHT, 10f, Color.valueOf("000000"));
        String diamond = getLocalizedString("prizePool_HS","Prize Pool");
        rightTable.add(new UILabel(diamond, diamondTextStyle)).padTop(contentPad / 2f);
        targetTable.row();

        // The footer pill is a tinted rounded drawable. The icon is sized to the 8.66-point font's
        // line height with its aspect kept, so it matches the countdown text.
        RoundedDrawable footerBgDrawable = new RoundedDrawable(uiAssets.findRegion("btn_rounded"), 42, 1)
            .tint(Color.valueOf("#F0CE81"));
        Table footerTable = new Table();
        footerTable.pad(contentPad);
        targetTable.add(footerTable).align(Align.left).bottom().fillY().expandY();
        footerTable.setBackground(footerBgDrawable);
        UILabel.UILabelStyle timerTextStyle = FontAssets.labelStyle(FontType.LIGHT, 8.66f, Color.valueOf("000000"));
        TextureRegion timerDrawable = uiAssets.findRegion("ic_timer");
        float timerTextHeight = timerTextStyle.fontStyle.getLineHeight();
        float timerWidth = DrawableUtils.getWidth(timerDrawable, timerTextHeight);
        Image timerImage = new Image(timerDrawable);
        timerImage.setColor(Color.BLACK);
        footerTable.add(timerImage).width(timerWidth).height(timerTextHeight).padRight(contentPad / 2f);

        UILabel.UILabelStyle timeLabelStyle = FontAssets.labelStyle(FontType.BOLD, 8.66f, Color.valueOf("000000"));
        long remainingTime = dailyTarget.lotteryTimer;
        timerLabel = new UILabel(GameUtils.formatTime(remainingTime, ":", true), timeLabelStyle);
        footerTable.add(timerLabel);
        // Ticks are posted with Gdx.app.postRunnable, so the label text changes on the render
        // thread whatever thread delivers the tick.
        startTimeCounterLottery(remainingTime, new TimeCounterListener() {
            @Override
            public void onTick(final long millisUntilFinished) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        timerLabel.setText(GameUtils.formatTime(millisUntilFinished, ":", true));
                    }
                });
            }

            @Override
            public void onFinish() {
                // When the countdown ends, refreshTargetLottery fetches global data and rebuilds
                // this banner in whichever state the new profile data reports.
                refreshTargetLottery();
            }
        });
        // The banner is made touchable, and a tap on it closes the profile dialog.
        targetTable.setTouchable(Touchable.enabled);
        targetTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                hide();
            }
        });
    }
    /**
     * Adds the avatar with the name and user ID beside it. The avatar is a tinted circle at a
     * quarter of the dialog width with a circular-masked image on top. The name and ID are
     * left-aligned to the right of it.
     */
    private void setNameImageID() {
        Table imageTable = new Table();
        Group maskGroup = new Group();
        Image circle = new Image(uiAssets.circle);
        circle.setColor(Color.valueOf("F4E2C0"));
        float circleSize = width * 0.25f;
        circle.setSize(circleSize, circleSize);
        maskGroup.addActor(circle);
        // The mask shader is built from the circle texture and the shared mask program, and is
        // also given whether that program compiled.
        MaskShader maskShader = new MaskShader(uiAssets.circleTexture, uiAssets.maskShaderProgram, uiAssets.maskShaderProgram.isCompiled());
        MaskedImage maskedImage = new MaskedImage(uiAssets.findTexture("img_user"), maskShader);
        // The masked image starts with the img_user texture and is handed to TextureDownloader
        // with the stored profile image URL.
        TextureDownloader.getInstance().download(GamePreferences.getInstance().getImageURL(), maskedImage);
        // The photo takes 88% of the circle and is offset 6% on each side, so 6 + 88 + 6 = 100
        // centres it. With width 1080, the circle is 270 and the photo is 237.6 at offset 16.2.
        maskedImage.setSize(circleSize * 0.88f, circleSize * 0.88f);
        maskedImage.setPosition(circleSize * 0.06f, circleSize * 0.06f);
        maskGroup.addActor(maskedImage);

        imageTable.add(maskGroup).width(circleSize).height(circleSize);
        Table nameIDTable = new Table();
        UILabel.UILabelStyle userNameStyle = FontAssets.labelStyle(FontType.MEDIUM, 15f, Color.valueOf("000000"));
        nameIDTable.add(new UILabel(userProfile.getName(), userNameStyle)).expandX().align(Align.left).row();
        UILabel.UILabelStyle userIdNameStyle = FontAssets.labelStyle(FontType.LIGHT, 9f, Color.valueOf("000000"));
        // The user ID is appended straight after the localized label with no separator, so any
        // spacing must come from the localized text.
        String userIdText = getLocalizedString("userId_PS","User ID") + userProfile.getUserId();
        nameIDTable.add(new UILabel(userIdText, userIdNameStyle)).expandX().align(Align.left).padTop(sidePad / 2f);
        imageTable.add(nameIDTable).pad(sidePad / 2f);
        contentTable.add(imageTable).align(Align.left);
        contentTable.row();
    }

    /**
     * Adds the phone card: country code, phone-pad text field and a trailing cell. That cell holds
     * either a verified badge or a VERIFY link that enables once the typed number reaches the
     * configured minimum length.
     */
    private void setMobileNumber() {
        Table mobileNumberTable = new Table();
        mobileNumberTable.setBackground(tabBackground);
        mobileNumberTable.pad(contentPad * 1.5f, sidePad * 0.8f, contentPad * 1.5f, sidePad * 0.7f);

        UILabel.UILabelStyle countryCodeStyle = FontAssets.labelStyle(FontType.MEDIUM, 14f, Color.valueOf("000000"));
        mobileNumberTable.add(new UILabel(dialogConfig.getCountryCode(), countryCodeStyle)).padRight(contentPad * 1.4f);

        UITextField.UITextFieldStyle textFieldStyle = new UITextField.UITextFieldStyle();
        textFieldStyle.fontStyle = FontAssets.fontStyle(FontType.REGULAR, 14f);
        textFieldStyle.fontColor = Color.valueOf("000000");
        textFieldStyle.messageFontColor = Color.valueOf("#A0A0A0");
        // The cursor is a black pixel drawable, one density unit wide and as tall as the font's
        // cap height.
        NinePatchDrawable underline = uiAssets.pixel.tint(Color.valueOf("000000"));
        underline.setMinHeight(textFieldStyle.fontStyle.getCapHeight());
        underline.setMinWidth(screen.density);
        textFieldStyle.cursor = underline;
        textFieldStyle.keyboardType = Input.OnscreenKeyboardType.PhonePad;
        // The field starts with the stored number, and the hint text from the config shows when it
        // is empty. A verified number locks the field.
        final UITextField mobileTextField = new UITextField(userProfile.getMsisdn(), textFieldStyle);
        mobileTextField.setMessageText(dialogConfig.getEnterMobileText());
        if (userProfile.isMsisdnVerified()) {
            mobileTextField.setDisabled(true);
        }
        mobileNumberTable.add(mobileTextField).expand().fill().align(Align.left);

        final Table verifiedTable = new Table();
        // A verified number gets a check image sized to the country code's line height. An
        // unverified one gets the VERIFY label with a forward arrow.
        if (userProfile.isMsisdnVerified()) {
            mobileTextField.setDisabled(true);
            float minHeight = countryCodeStyle.fontStyle.getLineHeight();
            verifiedTable.add(new Image(uiAssets.findRegion("number_verified_sign"))).width(minHeight).height(minHeight);
        } else {
            UILabel.UILabelStyle verifyLableStyle = FontAssets.labelStyle(FontType.BOLD, 12f, Color.valueOf("#0096FF"));
            final UnderlinedUILabel verifyLabel = new UnderlinedUILabel(getLocalizedString("verify_PS","VERIFY"), verifyLableStyle, Color.valueOf("#86ccfc"));
            TextureRegion arrowImageRegion = uiAssets.findRegion("ic_forward");
            float arrowHeight = verifyLableStyle.fontStyle.getCapHeight() * 1.2f;
            float arrowWidth = DrawableUtils.getWidth(arrowImageRegion, arrowHeight);
            final Image arrowImage = new Image(arrowImageRegion);
            arrowImage.setColor(Color.valueOf("#0096FF"));
            // Length limit and digits-only filtering are applied only while the number is still
            // unverified.
            mobileTextField.setMaxLength(dialogConfig.getMsisdnMaxLength());
            mobileTextField.setTextFieldFilter(new UITextField.UITextFieldFilter.DigitsOnlyFilter());
            verifiedTable.add(verifyLabel);
            // Both the VERIFY label and the arrow start at 0.4 alpha to look disabled until enough
            // digits are typed.
            verifyLabel.setColor(verifiedTable.getColor().r,verifiedTable.getColor().g,verifiedTable.getColor().b,0.4f);
            verifiedTable.add(arrowImage).width(arrowWidth).height(arrowHeight).padLeft(arrowWidth / 2f);
            arrowImage.setColor(arrowImage.getColor().r,arrowImage.getColor().g,arrowImage.getColor().b,0.4f);

            // After every typed key the trailing cell is rebuilt in one of three states: empty
            // text gives the dimmed link, too short gives the dimmed link, and at least the
            // minimum length gives the full-colour, clickable link. For example, with a minimum of
            // 10, nine digits stay dimmed and the tenth enables it.
            mobileTextField.setTextFieldListener(new UITextField.UITextFieldListener() {
                @Override
                public void keyTyped(UITextField textField, char c) {
                    // The text is read once per key press and is final, so the click listener
                    // added in this pass requests an OTP for the number as it was at that key
                    // press.
                    final String mobileText = mobileTextField.getText();
                    if(GameUtils.isNullOrEmpty(mobileText)){
                        verifiedTable.clear();
                        verifiedTable.add(verifyLabel);
                        verifyLabel.setColor(verifiedTable.getColor().r,verifiedTable.getColor().g,verifiedTable.getColor().b,0.4f);
                        verifiedTable.add(arrowImage).width(arrowWidth).height(arrowHeight).padLeft(arrowWidth / 2f);
                        arrowImage.setColor(arrowImage.getColor().r,arrowImage.getColor().g,arrowImage.getColor().b,0.4f);

                        verifyLabel.setLineColor(Color.valueOf("#86ccfc"));
                    }else if (mobileText.length() >= dialogConfig.getMsisdnMinLength()) {
                        verifiedTable.clear();
                        verifiedTable.add(verifyLabel);
                        verifyLabel.setLineColor(Color.valueOf("#0096FF"));
                        verifyLabel.setColor(verifiedTable.getColor().r,verifiedTable.getColor().g,verifiedTable.getColor().b,1);
                        verifiedTable.add(arrowImage).width(arrowWidth).height(arrowHeight).padLeft(arrowWidth / 2f);
                        arrowImage.setColor(arrowImage.getColor().r,arrowImage.getColor().g,arrowImage.getColor().b,1f);

                        verifiedTable.setTouchable(Touchable.enabled);
                        verifiedTable.addListener(new ClickListener() {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                event.handle();
                                // The on-screen keyboard is hidden first, so it does not cover the
                                // toast or progress dialog that follows.
                                Gdx.input.setOnscreenKeyboardVisible(false);
                                if (!screen.platformController.isNetworkConnected()) {
                                    screen.platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
                                    return;
                                }
                                ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("gettingOTP_TM", "Getting OTP"));
                                processDialog.show();
                                // The OTP is requested for the captured number. On success the
                                // verification dialog takes over, with two callbacks that update
                                // this card.
                                APIController.instance(screen.controller).getOTP(mobileText, new ApiListener<String>() {
                                    @Override
                                    public void onSuccess(String result) {
                                        processDialog.hide();
                                        OTPVerificationDialog otpVerificationDialog = new OTPVerificationDialog(screen, mobileText, dialogConfig) {
                                            @Override
                                            public void onVerified() {
                                                verifiedTable.clear();
                                                mobileTextField.setText(mobileText);
                                                mobileTextField.setDisabled(true);
                                                float minHeight = countryCodeStyle.fontStyle.getLineHeight();
                                                verifiedTable.add(new Image(uiAssets.findRegion("number_verified_sign"))).width(minHeight).height(minHeight);
                                            }

                                            @Override
                                            public void onEdit() {
                                                mobileTextField.setText(mobileText);
                                                screen.stage.setKeyboardFocus(mobileTextField);
                                                mobileTextField.getOnscreenKeyboard().show(true);
                                            }
                                        };
                                        otpVerificationDialog.show();
                                    }

                                    @Override
                                    public void onError(int code, String message) {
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
                        });
                    } else {
                        verifiedTable.clear();
                        verifiedTable.add(verifyLabel);
                        verifyLabel.setColor(verifiedTable.getColor().r, verifiedTable.getColor().g, verifiedTable.getColor().b, 0.4f);
                        verifyLabel.setLineColor(Color.valueOf("#86ccfc"));
                        verifiedTable.add(arrowImage).width(arrowWidth).height(arrowHeight).padLeft(arrowWidth / 2f);
                        arrowImage.setColor(arrowImage.getColor().r, arrowImage.getColor().g, arrowImage.getColor().b, 0.4f);
                    }
                }
            });
        }
        // The trailing cell fills the card height, so the badge or link stays vertically centred
        // against the text field.
        mobileNumberTable.add(verifiedTable).expandY().fillY();
        mobileNumberTable.row();
        contentTable.add(mobileNumberTable).expandX().fillX().padTop(sidePad / 1.2f);
        contentTable.row();
    }

    /**
     * Adds a read-only email card with an envelope icon. The icon is 1.2 × the font's cap height
     * wide and 1 × tall.
     */
    private void setEmail() {
        Table emailTable = new Table();
        emailTable.setBackground(tabBackground);
        emailTable.pad(contentPad * 1.5f, sidePad * 0.8f, contentPad * 1.5f, sidePad);
        UILabel.UILabelStyle usermailStyle = FontAssets.labelStyle(FontType.REGULAR, 14f, Color.valueOf("000000"));
        float minHeight = usermailStyle.fontStyle.getCapHeight();
        emailTable.add(new Image(uiAssets.findRegion("ic_email_profile"))).width(minHeight*1.2f).height(minHeight).padLeft(contentPad/1.4f).padRight(contentPad*1.7f);
        emailTable.add(new UILabel(userProfile.getEmail(), usermailStyle)).align(Align.left).expandX();
        contentTable.add(emailTable).expandX().fillX().padTop(sidePad / 1.2f);
        contentTable.row();
    }

    /**
     * Builds the diamond daily-target banner with the same geometry as the lottery banner: width /
     * 3.375 high, width taken from the region's aspect. The region name is looked up through
     * getLocalizedString.
     */
    private void setTarget(){
        float height = width / 3.375f;
        TextureRegion backgroundRegion = uiAssets.findRegion(getLocalizedString("my_profile_target_banner","my_profile_target_banner"));
        float bgwidth = DrawableUtils.getWidth(backgroundRegion, height);
        TextureRegionDrawable backgroundDrawable = DrawableUtils.getDrawable(backgroundRegion, bgwidth, height);
        targetTable = new Table();
        targetTable.setBackground(backgroundDrawable);
        targetTable.pad(contentPad * 1.5f);
        contentTable.add(targetTable).width(bgwidth).height(height).padTop(sidePad / 1.2f);
        contentTable.row();
        DailyTargetDTO dailyTargetDTO = userProfile.getDailyTargetDTO();
        DailyTargetDTO.DailyTarget dailyTarget = dailyTargetDTO.getDailyTarget();
        // The profile's daily target decides the view. An achieved target shows the
        // wait-for-next-target countdown, otherwise the progress offer.
        if (dailyTarget.isAchieved()) {
            showAchievedTarget(dailyTarget);
        } else {
            showProgressTarget(dailyTarget);
        }
    }

    /**
     * Fills targetTable with the target offer: 'Collect N [diamond] & Earn' on one line, the prize
     * amount in large type, then an 'Ends in' footer counting down getRemainingTime.
     */
    private void showProgressTarget(DailyTargetDTO.DailyTarget dailyTarget) {
        // The local label hides the field of the same name, so this countdown is separate from the
        // membership countdown.
        final UILabel timerLabel;
        targetTable.clear();
        targetTable.center();

        Table leftTable = new Table();
        targetTable.add(leftTable).left().expandY().fillY();
        targetTable.row();

        UILabel.UILabelStyle commonTextStyle = FontAssets.labelStyle(FontType.LIGHT, 12f, Color.valueOf("000000"));
        String collectText = getLocalizedString("collectDiamond_PS","Collect") + " ";
        leftTable.add(new UILabel(collectText, commonTextStyle));

        UILabel.UILabelStyle diamondTextStyle = FontAssets.labelStyle(FontType.MEDIUM, 14f, Color.valueOf("000000"));
        String diamond = GameUtils.getValueString(dailyTarget.getTargetDiamonds()) + " ";
        leftTable.add(new UILabel(diamond, diamondTextStyle));

        UILabel.UILabelStyle diamondTextStyle1 = FontAssets.labelStyle(FontType.BOLD, 14f, Color.valueOf("000000"));

        TextureRegion diamondIconRegion = uiAssets.findRegion("img_diamond");
        // The diamond icon is 1.3 × the bold font's cap height tall, with its width following the
        // region's aspect, so it sits level with the target number.
        float diamondTextHeight = diamondTextStyle1.fontStyle.getCapHeight() * 1.3f;
        float diamondIconWidth = DrawableUtils.getWidth(diamondIconRegion, diamondTextHeight);
        leftTable.add(new Image(diamondIconRegion)).width(diamondIconWidth).height(diamondTextHeight);

        String rewardText = " " + getLocalizedString("earnDollar_PS","& Earn");
        leftTable.add(new UILabel(rewardText, commonTextStyle));

        UILabel.UILabelStyle rewardTextStyle = FontAssets.labelStyle(FontType.BOLD, 20f, Color.valueOf("000000"));
        UILabel reward = new UILabel(Constants.CURRENCY_SYMBOL + GameUtils.getValueString(dailyTarget.getPrizeAmount()), rewardTextStyle);
        targetTable.add(reward).align(Align.left).expandX().padTop(contentPad / 2f).padBottom(contentPad / 2f);
        targetTable.row();

        RoundedDrawable footerBgDrawable = new RoundedDrawable(uiAssets.findRegion("btn_rounded"), 42, 1)
                .tint(Color.valueOf("#F0CE81"));
        Table footerTable = new Table();
        footerTable.pad(contentPad);
        targetTable.add(footerTable).align(Align.left).bottom().fillY().expandY();
        footerTable.setBackground(footerBgDrawable);
        UILabel.UILabelStyle timerTextStyle = FontAssets.labelStyle(FontType.LIGHT, 10f, Color.valueOf("000000"));
        TextureRegion timerDrawable = uiAssets.findRegion("ic_timer");
        float timerTextHeight = timerTextStyle.fontStyle.getLineHeight();
        float timerWidth = DrawableUtils.getWidth(timerDrawable, timerTextHeight);
        Image timerImage = new Image(timerDrawable);
        timerImage.setColor(Color.BLACK);
        footerTable.add(timerImage).width(timerWidth).height(timerTextHeight).padRight(contentPad / 2f);

        String endsInText = getLocalizedString("endsIn_PS","Ends in");

        footerTable.add(new UILabel(endsInText, timerTextStyle));

        UILabel.UILabelStyle timeLabelStyle = FontAssets.labelStyle(FontType.BOLD, 10f, Color.valueOf("000000"));
        long remainingTime = dailyTarget.getRemainingTime();
        timerLabel = new UILabel(GameUtils.formatTime(remainingTime, ":", true), timeLabelStyle);
        footerTable.add(timerLabel);
        // This uses targetTimeCounter, replacing any counter started earlier by this method or by
        // showAchievedTarget.
        startTimeCounter(remainingTime, new TimeCounterListener() {
            @Override
            public void onTick(final long millisUntilFinished) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        timerLabel.setText(GameUtils.formatTime(millisUntilFinished, ":", true));
                    }
                });
            }

            @Override
            public void onFinish() {
                // Writes a trace line to standard output before the refresh.
                System.out.println("iscalledrefreshprofile---1");
                refreshTarget();
            }
        });
        // As with the lottery banner, a tap on the target banner closes the dialog.
        targetTable.setTouchable(Touchable.enabled);
        targetTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                hide();
            }
        });
    }

    /**
     * Replaces the banner with the 'new target will be unlocked in' view. The background becomes
     * the progress image scaled to the card's inner width at 90% alpha, with a DollyTimerWidget
     * counting down to the next target.
     */
    private void showAchievedTarget(DailyTargetDTO.DailyTarget dailyTarget) {
        targetTable.clear();
        // Inner width is the dialog width minus content and side padding on both sides. For
        // example, 1080 - (20 + 40) × 2 = 960.
        float bgWidth = width - (contentPad + sidePad) * 2f;
        TextureRegion tabBG = uiAssets.findRegion("progress_target_bg_profile");
        TextureRegionDrawable bgDrawable = DrawableUtils.getDrawable(tabBG, bgWidth, DrawableUtils.getHeight(tabBG, bgWidth));
        targetTable.setBackground(bgDrawable.tint(
                new Color(1, 1, 1, 0.9f)));
        targetTable.left();

        UILabel.UILabelStyle commonTextStyle = FontAssets.labelStyle(FontType.REGULAR, 10f, Color.valueOf("000000"));
        String targetUnlockedTxt = getLocalizedString("newTargetUnlocked_GTR","New target will be unlocked in");
        targetTable.add(new UILabel(targetUnlockedTxt, commonTextStyle)).padTop(sidePad / 1.2f).padBottom(contentPad/2f);
        targetTable.row();

        long remainingTime = dailyTarget.getRemainingTime();
        final DollyTimerWidget dollyTimerWidget = new DollyTimerWidget(remainingTime, 28f, 8f, screen);
        targetTable.add(dollyTimerWidget).padBottom(contentPad);
        // Each tick passes the remaining milliseconds to the widget on the render thread. On
        // finish the banner is re-fetched and rebuilt.
        startTimeCounter(remainingTime, new TimeCounterListener() {
            @Override
            public void onTick(final long millisUntilFinished) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        dollyTimerWidget.updateTime(millisUntilFinished);
                    }
                });

            }

            @Override
            public void onFinish() {
                refreshTarget();
                System.out.println("iscalledrefreshprofile---2");

            }
        });
        targetTable.setTouchable(Touchable.enabled);
        targetTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                hide();
            }
        });
    }
    /**
     * Lottery counterpart of showAchievedTarget. It uses the lottery wording, lotteryTimer and the
     * separate lottery counter, so the two banners never share a TimeCounter field.
     */
    private void showAchievedTargetLottery(LotteryHomeScreenDTO.LotteryGlobalDataDto dailyTarget) {
        targetTable.clear();
        float bgWidth = width - (contentPad + sidePad) * 2f;
        TextureRegion tabBG = uiAssets.findRegion("progress_target_bg_profile");
        TextureRegionDrawable bgDrawable = DrawableUtils.getDrawable(tabBG, bgWidth, DrawableUtils.getHeight(tabBG, bgWidth));
        targetTable.setBackground(bgDrawable.tint(
                new Color(1, 1, 1, 0.9f)));
        targetTable.left();

        UILabel.UILabelStyle commonTextStyle = FontAssets.labelStyle(FontType.REGULAR, 10f, Color.valueOf("000000"));
        String targetUnlockedTxt = getLocalizedString("newLotteryPool_HS","New lottery pool will open in");
        targetTable.add(new UILabel(targetUnlockedTxt, commonTextStyle)).padTop(sidePad / 1.2f).padBottom(contentPad/2f);
        targetTable.row();

        long remainingTime = dailyTarget.lotteryTimer;
        final DollyTimerWidget dollyTimerWidget = new DollyTimerWidget(remainingTime, 28f, 8f, screen);
        targetTable.add(dollyTimerWidget).padBottom(contentPad);
        startTimeCounterLottery(remainingTime, new TimeCounterListener() {
            @Override
            public void onTick(final long millisUntilFinished) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        dollyTimerWidget.updateTime(millisUntilFinished);
                    }
                });

            }

            @Override
            public void onFinish() {
                refreshTargetLottery();

            }
        });
        targetTable.setTouchable(Touchable.enabled);
        targetTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                hide();
            }
        });
    }

    /**
     * Runs when the membership countdown ends. After getGlobalData succeeds it checks
     * isUserSubscribed again. If no longer subscribed, the membership card is removed. If still
     * subscribed, this dialog is hidden and a new ProfileDialog is shown, so the card is rebuilt
     * from the new details.
     */
    private void refreshTargetSubscription() {
        final ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("pleaseWait_SP","Please wait"));
        processDialog.show();
        APIController.instance(controller).getGlobalData(new ApiListener<String>() {
            @Override
            public void onSuccess(String result) {
                processDialog.hide();

                // The layout change is posted to the render thread, because it removes actors or
                // replaces the dialog.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (!userProfile.isUserSubscribed()) {
                            activeMembershipTable.remove();
                        } else {
                            hide();
                            new ProfileDialog(screen).show();
                        }
                    }
                });
            }

            // Error codes and failures only hide the progress dialog, so the membership card stays
            // as it was.
            @Override
            public void onError(int code, String message) {
                processDialog.hide();
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                processDialog.hide();
                // Same 407 handling as the purchase-packs request: a maintenance dialog whose
                // close button exits the app.
                if (response.getStatus() == 407) {
                    String responseText = GameUtils.uncompress(response.getResponse());
                    if (!responseText.isEmpty()) {
                        JsonValue jsonValue = new JsonReader().parse(responseText);
                        String[] replaceText = jsonValue.toString().split("@");

                        MaintenanceDialog maintenanceDialog = new MaintenanceDialog(screen, replaceText[0], replaceText[1]) {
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
                        };
                        maintenanceDialog.show();
                    }
                }
            }

            @Override
            public void onFail(String message) {
                processDialog.hide();
            }
        });

    }

    /**
     * Re-fetches global data when a target countdown ends, then redraws targetTable from the
     * profile's daily target. No progress dialog is shown, and errors and failures are ignored, so
     * the banner stays in its last state.
     */
    private void refreshTarget() {
        System.out.println("iscalledrefreshprofile---in refreshTarget");
        APIController.instance(controller).getGlobalData(new ApiListener<String>() {
            @Override
            public void onSuccess(String data) {
                System.out.println("iscalledrefreshprofile---in refreshTarget on success");
                DailyTargetDTO dailyTargetDTO = userProfile.getDailyTargetDTO();
                DailyTargetDTO.DailyTarget dailyTarget = dailyTargetDTO.getDailyTarget();
                if(dailyTarget.isAchieved()) {
                    showAchievedTarget(dailyTarget);
                }else{
                    showProgressTarget(dailyTarget);
                }
            }

            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onFail(String message) {
            }

        });
    }
    /**
     * Lottery counterpart of refreshTarget. It reads the profile's lottery data after
     * getGlobalData succeeds and redraws targetTable. Errors and failures leave the banner
     * unchanged.
     */
    private void refreshTargetLottery() {
        APIController.instance(controller).getGlobalData(new ApiListener<String>() {
            @Override
            public void onSuccess(String data) {
                // This local variable hides the lotteryHomeScreenDTO field, so the field keeps the
                // value read in setTargetLottery.
                LotteryHomeScreenDTO lotteryHomeScreenDTO=userProfile.getLotteryHomeScreenDTO();
                if(lotteryHomeScreenDTO.isLotteryAvailableForPlay) {
                    showProgressTargetLottery(lotteryHomeScreenDTO.lotteryGlobalDataDto);
                }else{
                    showAchievedTargetLottery(lotteryHomeScreenDTO.lotteryGlobalDataDto);
                }
            }

            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onFail(String message) {
            }

        });
    }
    /**
     * Cancels and drops the target counter. Calling it with no counter running does nothing apart
     * from setting the field to null.
     */
    private void cancelTimeCounter() {
        if (targetTimeCounter != null)
            targetTimeCounter.cancel();
        targetTimeCounter = null;
    }

    private void cancelTimeCounterLottery() {
        if (targetTimeCounterLottery != null)
            targetTimeCounterLottery.cancel();
        targetTimeCounterLottery = null;
    }

    /**
     * Starts a fresh counter that ticks every 1000 ms until the given duration in milliseconds
     * runs out. The old one is cancelled first so two counters never update the same banner.
     */
    private void startTimeCounter(long duration, final TimeCounterListener timeCounterListener) {
        cancelTimeCounter();
        targetTimeCounter = controller.platformController.getTimeCounter(duration, 1000, timeCounterListener);
    }

    /**
     * Same as startTimeCounter, but for the lottery banner's counter field.
     */
    private void startTimeCounterLottery(long duration, final TimeCounterListener timeCounterListener) {
        cancelTimeCounterLottery();
        targetTimeCounterLottery = controller.platformController.getTimeCounter(duration, 1000, timeCounterListener);
    }
    /**
     * Adds the balance card: a 'Rewards / Earned' header, then rows of label, amount and stack
     * image, then a pill-shaped REDEEM CASH button. Coins and money rows always appear, and a
     * diamonds row comes first unless diamonds are disabled.
     */
    private void setBalance() {
        Table balanceTable = new Table();
        balanceTable.setBackground(tabBackground);
        balanceTable.pad(contentPad * 1.5f);
        contentTable.add(balanceTable).expandX().fillX().padTop(sidePad / 1.2f);
        contentTable.row();

        UILabel.UILabelStyle balanceTextStyle = FontAssets.labelStyle(FontType.MEDIUM, 14f, Color.valueOf("000000"));
        BoxDrawable headerBackground = new BoxDrawable().radius(screen.density * 10f).fillSolid(Color.valueOf("#FAEBE2"));
        Table header = new Table();
        header.setBackground(headerBackground);
        float pad = contentPad * 1.6f;
        header.padLeft(pad).padRight(pad).padTop(contentPad).padBottom(contentPad);
        String rewards = getLocalizedString("rewards_PS","Rewards");

        header.add(new UILabel(rewards, balanceTextStyle)).align(Align.left).expandX();

        String earning = getLocalizedString("earned_PS","Earned");

        header.add(new UILabel(earning, balanceTextStyle));
        balanceTable.add(header).expandX().fillX().row();

        // Each row image is twice the balance font's line height wide, with its height from the
        // region's aspect.
        float imageSize = balanceTextStyle.fontStyle.getLineHeight() * 2f;
        if (userProfile.isDiamondDisable()) {
            Table coinsTable = new Table();
            coinsTable.padLeft(pad).padRight(pad).padTop(contentPad).padBottom(contentPad);
            String coins = getLocalizedString("coins_PS","Coins");
            coinsTable.add(new UILabel(coins, balanceTextStyle)).expandX().fillX().align(Align.left);
            playingBalanceLabel = new UILabel(GameUtils.getValueString(userProfile.getPlayingBalance()), balanceTextStyle);
            coinsTable.add(playingBalanceLabel);
            TextureRegion coinsImage = uiAssets.findRegion("img_stack_coin");
            float coinsHeight = DrawableUtils.getHeight(coinsImage, imageSize);
            coinsTable.add(new Image(coinsImage)).width(imageSize).height(coinsHeight).padLeft(contentPad / 4f);
            // uniformY gives every balance row the same height, whichever of the two branches
            // built them.
            balanceTable.add(coinsTable).expandX().fillX().uniformY();
            balanceTable.row();

            Table cashTable = new Table();
            cashTable.padLeft(pad).padRight(pad).padTop(contentPad).padBottom(contentPad);
            String cash = getLocalizedString("cash_PS","Money");
            cashTable.add(new UILabel(cash, balanceTextStyle)).expandX().fillX().align(Align.left);
            redeemableBalanceLabel = new UILabel(Constants.CURRENCY_SYMBOL + GameUtils.getValueString(userProfile.getRedeemableBalance()), balanceTextStyle);
            cashTable.add(redeemableBalanceLabel);
            // The money image region name ends with the currency symbol, so each currency needs a
            // matching region.
            TextureRegion cashImage = uiAssets.findRegion( "img_stack_money_"+Constants.CURRENCY_SYMBOL);
            float cashHeight = DrawableUtils.getHeight(cashImage, imageSize);
            cashTable.add(new Image(cashImage)).width(imageSize).height(cashHeight).padLeft(contentPad / 4f);
            balanceTable.add(cashTable).expandX().fillX().uniformY();
            balanceTable.row();
        } else {
            Table earningTable = new Table();
            earningTable.padLeft(pad).padRight(pad).padTop(contentPad).padBottom(contentPad);
            String diamond = getLocalizedString("diamond_PS","Diamonds");
            earningTable.add(new UILabel(diamond, balanceTextStyle)).expandX().fillX().align(Align.left);
            earningBalanceLabel = new UILabel(GameUtils.getValueString(userProfile.getEarningBalance()), balanceTextStyle);
            earningTable.add(earningBalanceLabel);
            TextureRegion coinsImage = uiAssets.findRegion("img_stack_diamond");
            float coinsHeight = DrawableUtils.getHeight(coinsImage, imageSize);
            earningTable.add(new Image(coinsImage)).width(imageSize).height(coinsHeight).padLeft(contentPad / 4f);
            balanceTable.add(earningTable).expandX().fillX().uniformY();
            balanceTable.row();

            Table coinsTable = new Table();
            coinsTable.padLeft(pad).padRight(pad).padTop(contentPad).padBottom(contentPad);
            String coins = getLocalizedString("coins_PS","Coins");
            coinsTable.add(new UILabel( coins, balanceTextStyle)).expandX().fillX().align(Align.left);
            playingBalanceLabel = new UILabel(GameUtils.getValueString(userProfile.getPlayingBalance()), balanceTextStyle);
            coinsTable.add(playingBalanceLabel);
            TextureRegion coinsImage1 = uiAssets.findRegion("img_stack_coin");
            float coinsHeight1 = DrawableUtils.getHeight(coinsImage1, imageSize);
            coinsTable.add(new Image(coinsImage1)).width(imageSize).height(coinsHeight1).padLeft(contentPad / 4f);
            balanceTable.add(coinsTable).expandX().fillX().uniformY();
            balanceTable.row();

            Table cashTable = new Table();
            cashTable.padLeft(pad).padRight(pad).padTop(contentPad).padBottom(contentPad);
            String cash = getLocalizedString("cash_PS","Money");
            cashTable.add(new UILabel(cash, balanceTextStyle)).expandX().fillX().align(Align.left);
            redeemableBalanceLabel = new UILabel(Constants.CURRENCY_SYMBOL + GameUtils.getValueString(userProfile.getRedeemableBalance()), balanceTextStyle);
            cashTable.add(redeemableBalanceLabel);
            TextureRegion cashImage = uiAssets.findRegion("img_stack_money_"+Constants.CURRENCY_SYMBOL);
            float cashHeight = DrawableUtils.getHeight(cashImage, imageSize);
            cashTable.add(new Image(cashImage)).width(imageSize).height(cashHeight).padLeft(contentPad / 4f);
            balanceTable.add(cashTable).expandX().fillX().uniformY();
            balanceTable.row();
        }

        UITextButton.UITextButtonStyle buttonStyle = new UITextButton.UITextButtonStyle();
        buttonStyle.fontStyle = FontAssets.fontStyle(FontType.BOLD, 14f);
        buttonStyle.fontColor = Color.valueOf("F09C67");
        TextureRegion redeemBtnImage = uiAssets.findRegion("redeem_btn_border");
        float imgHeight = buttonStyle.fontStyle.getLineHeight() * 2f;
        // The redeem_btn_border region is used only for its proportions at twice the line height,
        // then widened by 1.2. The button itself draws an outlined box whose radius is half its
        // height, which gives it rounded ends.
        float btnImgWidth = DrawableUtils.getWidth(redeemBtnImage, imgHeight)*1.2f;
        buttonStyle.up = new BoxDrawable().fillNone().outline(density, Color.valueOf("#F09C67")).radius(imgHeight / 2f);
        UITextButton redeemBtn = new UITextButton(getLocalizedString("redeemCash_PS", "REDEEM CASH"), buttonStyle);
        balanceTable.add(redeemBtn).width(btnImgWidth).height(imgHeight).padTop(sidePad);
        balanceTable.row();
        redeemBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                showRedeemDialog();
            }
        });
    }

    /**
     * Checks the connection, loads the redeem configuration, and opens RedeemDialog when at least
     * one redeem option is supported. Otherwise it shows a 'Feature not available' toast.
     */
    public void showRedeemDialog() {
        if (!screen.platformController.isNetworkConnected()) {
            screen.platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
            return;
        }
        final ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("loading_TM", "Loading"));
        processDialog.show();
        APIController.instance(controller).redeemConfigApi(new ApiListener<RedeemConfigDTO>() {
            @Override
            public void onSuccess(RedeemConfigDTO redeemConfigDTO) {
                // On success this dialog is hidden before anything else, so it closes even when no
                // redeem option is available and only the toast appears.
                hide();
                processDialog.hide();
                if (redeemConfigDTO.getSupportedRedeemOptionsArrayList().size() > 0) {
                    RedeemDialog redeemDialog = new RedeemDialog(screen, redeemConfigDTO);
                    redeemDialog.show();
                } else
                    controller.platformController.showShortToast(getLocalizedString("featureNotAvailable_TM", "Feature not available."));
            }

            @Override
            public void onError(int code, String message) {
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

    /**
     * Adds the referral card. It shows an icon, a caption with the maximum referral reward, and an
     * invite image, and a tap anywhere on the card starts the referral flow.
     */
    private void setInviteRefer() {
        Table shareAndWinTable = new Table();
        shareAndWinTable.setBackground(tabBackground);
        shareAndWinTable.padLeft(sidePad).padRight(sidePad * 0.7f).padTop(contentPad).padBottom(contentPad);
        contentTable.add(shareAndWinTable).expandX().fillX().padTop(sidePad / 1.2f);
        contentTable.row();
        Table table = new Table();
        shareAndWinTable.add(table).expandX().fillX();

        // The icon is the money stack by default and the coin stack when referral coins are
        // enabled.
        TextureRegion tabIcon = uiAssets.findRegion("img_stack_money_"+Constants.CURRENCY_SYMBOL);
        if (dialogConfig.isReferralCoinsEnabled()) {
            tabIcon = uiAssets.findRegion("img_stack_coin");
        }

        float imageWidth = width / 10f;
        float imageHeight = DrawableUtils.getHeight(tabIcon, imageWidth);
        table.add(new Image(tabIcon)).width(imageWidth).height(imageHeight).padLeft(-imageWidth * 0.2f);
        String referCaption = "";
        String caption = "";
        // Cash referral text wins when both cash and coin referrals are enabled. When neither is
        // enabled, both caption strings stay empty. The cash caption gets the currency symbol, the
        // coin caption does not.
        if (dialogConfig.isReferralCashEnabled()) {
            referCaption = getLocalizedString("earnCash_PS","EARN CASH");
            caption = getLocalizedString("referFriends_PS","Refer your friends and earn \\ncash upto") +" "+ Constants.CURRENCY_SYMBOL + GameUtils.getValueString(dialogConfig.getMaxReferralAmount());

        } else if (dialogConfig.isReferralCoinsEnabled()) {
            referCaption = getLocalizedString("earnCoin_PS","EARN COINS");
            caption = getLocalizedString("referFriendCoin_Ps","Refer your friends & earn \\ncoins upto") +" "+ GameUtils.getValueString(dialogConfig.getMaxReferralChips());
        }
        UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.MEDIUM, 15f, Color.valueOf("000000"));
        table.add(new UILabel(referCaption, labelStyle)).align(Align.left).padLeft(sidePad / 5f).expandX();
        table.row();
        UILabel.UILabelStyle labelStyle1 = FontAssets.labelStyle(FontType.REGULAR, 13f, Color.valueOf("000000"));
        UILabel label = new UILabel(caption, labelStyle1);
        label.setAlignment(Align.left);
        label.setWrap(true);
        // The caption wraps within both columns below the title, so long localized text stays
        // inside the card.
        table.add(label).align(Align.left).expandX().fillX().colspan(2).padTop(contentPad);

        final TextureRegion shareAndWinImageRegion = uiAssets.findRegion(getLocalizedString("invite_img_with_btn","invite_img_with_btn"));
        float shareAndWinWidth = width * 0.25f;
        float shareAndWinHeight = DrawableUtils.getHeight(shareAndWinImageRegion, shareAndWinWidth);
        shareAndWinTable.add(new Image(shareAndWinImageRegion)).width(shareAndWinWidth).height(shareAndWinHeight);

        shareAndWinTable.setTouchable(Touchable.enabled);
        shareAndWinTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                showReferralDialog();
            }
        });
    }

    /**
     * Checks the connection and then uses the profile's referral data. If it is null nothing
     * further happens. If share-and-earn is enabled, that data is fetched first. Otherwise the
     * invite screen opens without it.
     */
    public void showReferralDialog() {
        if (!platformController.isNetworkConnected()) {
            platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
            return;
        }
        ReferralEarnDTO referralEarnDTO = userProfile.getReferralEarnDTO();
        if (referralEarnDTO != null) {
            if (referralEarnDTO.isShareEarnEnabled()) {
                final ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("pleaseWait_SP", "Please wait"));
                processDialog.show();
                APIController.instance(controller).getShareAndEarnData(new ApiListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // The raw response string goes straight into ShareAndEarnDTO, and the
                        // invite screen is opened with the result.
                        ShareAndEarnDTO shareAndEarnDTO = new ShareAndEarnDTO(result);
                        processDialog.hide();
                        openReferralDialog(shareAndEarnDTO);
                    }

                    // A failed share-and-earn request still opens the invite screen, just with
                    // null data.
                    @Override
                    public void onError(int code, String message) {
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
        }
    }

    /**
     * Switches to InviteScreen with the given data, which may be null. The screen change is posted
     * to the render thread, while this dialog is hidden straight away in the current call.
     */
    void openReferralDialog(final ShareAndEarnDTO shareAndEarnDTO) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                controller.setScreen(new InviteScreen(controller, shareAndEarnDTO));
            }
        });
        hide();
    }
    /**
     * The target and membership counters are cancelled before hiding. Otherwise a pending tick or
     * onFinish could rewrite labels or start a refresh request for a dialog that is no longer shown.
     */
    @Override
    public void hide(Action action) {
        cancelTimeCounter();
        cancelTimeCounterLottery();
        cancelSubscriptionTimeCounter();
        super.hide(action);
    }

    /**
     * Cancels and drops the membership countdown, as the other cancel methods do for the banner
     * counters.
     */
    private void cancelSubscriptionTimeCounter() {
        if (subscriptionTimeCounter != null)
            subscriptionTimeCounter.cancel();
        subscriptionTimeCounter = null;
    }

    /**
     * Starts the once-a-second membership countdown. Ticks write formatted time into the
     * timerLabel field on the render thread. When it ends, refreshTargetSubscription decides
     * whether to remove the card or rebuild the dialog.
     */
    private void startTimer(long duration) {
        cancelSubscriptionTimeCounter();
        subscriptionTimeCounter = screen.platformController.getTimeCounter(duration, 1000, new TimeCounterListener() {
            @Override
            public void onTick(final long millis) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        String timeStr = GameUtils.formatTime(millis, ":", true);
                        timerLabel.setText(timeStr);
                    }
                });
            }

            @Override
            public void onFinish() {
                refreshTargetSubscription();
            }
        });
    }

}
