/*
 * Runs a two-stage guided tutorial on top of the lottery dialog, and the stage depends on
 * callTime. In stage 1, the screen dims itself and points at a My Tickets button. Tapping that
 * button brings up a "Tap to Scratch" card, and tapping the card opens a ScratchCardDialog for the
 * user's first unclaimed ticket, or goes to HomeScreen when there is no such ticket. After a
 * scratch, refreshPage reloads the lottery data and replaces this screen with a new instance whose
 * callTime is 2. In stage 2, the screen dims itself and after 1.2 s points at an All Games tile,
 * which leads to HomeScreen. The overlay and table fields are shared by buildUI, the skip buttons
 * and the click handlers, and each handler assumes buildUI has already created what its stage
 * uses.
 */
package com.pelrorex.big.ui.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Timer;
import com.pelrorex.big.MainController;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.models.ClaimedTicketDetails;
import com.pelrorex.big.models.TicketDetails;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.network.Response;
import com.pelrorex.big.network.responses.LotteryScreenDTO;
import com.pelrorex.big.ui.dialogs.LiveLotteryTutorial;
import com.pelrorex.big.ui.dialogs.LotteryDialog;
import com.pelrorex.big.ui.dialogs.LotteryDialogForLiveTutorial;
import com.pelrorex.big.ui.dialogs.MaintenanceDialog;
import com.pelrorex.big.ui.dialogs.ProcessDialog;
import com.pelrorex.big.ui.drawables.RoundedDrawable;
import com.pelrorex.big.ui.widgets.ScratchCardDialog;
import com.pelrorex.big.ui.widgets.buttons.UITextButton;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.ui.widgets.tickets.NewLotteryTicket;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.UIAssets;

import java.util.ArrayList;
import java.util.List;

public class LotteryScreenForLiveTutorial extends UIScreen {

    public UIAssets uiAssets;
    public LotteryScreenDTO lotteryScreenDTO;
    private UITextButton redeemButton;
    /**
     * Passed unchanged to both lottery dialogs and to the stage-2 screen that refreshPage creates.
     */
    boolean wayToMyTickets;
    /**
     * Owner screen for the progress and maintenance dialogs, and handed on to the stage-2 screen.
     */
    private UIScreen screen;
    public Table mainTableSeeYEarnedTickets;
    public Table skipTableForButton;
    public Table mainTableScratchHere;
    public Table mainTableHomeScreen;
    public Table myTicketButtonTable;
    /**
     * Count shown on the tutorial's My Tickets badge, carried over to the stage-2 screen.
     */
    int myLotteryCount;
    /**
     * Full-screen dimming images, all from the same region and differing only in alpha: 0.9 behind
     * the first prompt, 0.93 (later 0.7) behind the scratch prompt, and 0.9 in stage 2.
     */
    Image blackScreenOverlay;
    Image blackScreenOverlay2;
    Image blackScreenOverlay3;
    Image blackScreenOverlayForScratchDialog;
    /**
     * Almost clear overlay (alpha 0.1), visible between tutorial steps and hidden by skip.
     */
    Image transParentScreenOverlay;
    private List<ClaimedTicketDetails> claimedTicketDetails;
    private List<TicketDetails> ticketDetailsList;
    /**
     * Static, so each constructor call replaces the list seen by every instance.
     */
    public static ArrayList<NewLotteryTicket> newLotteryTicketList;
    /**
     * Selects the tutorial stage, 1 or 2; any other value makes buildUI show only the
     * LotteryDialog.
     */
    int callTime;
    /**
     * Only its myTicketsBtn is used here; it is hidden once the user leaves the first step.
     */
    LotteryDialogForLiveTutorial lotteryDialog2Demo;
    LiveLotteryTutorial liveLotteryTutorialDialog;

    /**
     * Tables are created empty here so that buildUI's deferred code and the click handlers can
     * fill and toggle them; the overlays are created later, in buildUI.
     */
    public LotteryScreenForLiveTutorial(UIScreen screen, MainController controller, LotteryScreenDTO lotteryScreenDTO, boolean wayToMyTickets, int myLotteryCount,int callTime) {
        super(controller);
        this.callTime = callTime;
        this.lotteryScreenDTO = lotteryScreenDTO;
        this.wayToMyTickets = wayToMyTickets;
        uiAssets = UIAssets.getInstance();
        this.screen = screen;
        this.myLotteryCount=myLotteryCount;
        claimedTicketDetails = new ArrayList<>();
        ticketDetailsList = new ArrayList<>();
        newLotteryTicketList = new ArrayList<>();
        lotteryDialog2Demo = new LotteryDialogForLiveTutorial(LotteryScreenForLiveTutorial.this,lotteryScreenDTO, wayToMyTickets);
        // Gets its count from GamePreferences rather than from the myLotteryCount argument.
        liveLotteryTutorialDialog = new LiveLotteryTutorial(LotteryScreenForLiveTutorial.this, GamePreferences.getInstance().getMyLotteryCount());
        mainTableSeeYEarnedTickets = new Table();
        skipTableForButton = new Table();
        mainTableScratchHere=new Table();
        mainTableHomeScreen = new Table();
        myTicketButtonTable = new Table();
    }

    @Override
    public void buildUI() {
        // Shown for every callTime; the tutorial layers are added to the stage afterwards.
        LotteryDialog lotteryDialog = new LotteryDialog(LotteryScreenForLiveTutorial.this,lotteryScreenDTO, wayToMyTickets);
        lotteryDialog.show();
        if(callTime == 1){
            // Posted to run on a later frame, after show() has returned, so the dialog's button
            // group has a stage position to read.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // Used only to place mainTableSeeYEarnedTickets beside the dialog's buttons.
                    Vector2 actorPosition = lotteryDialog.buttonHorizontalGroup.localToStageCoordinates(new Vector2());

                    // Starts hidden; updateBadge hides it again when the scratch dialog reports a
                    // new badge count.
                    blackScreenOverlayForScratchDialog = new Image(uiAssets.findRegion("blackScreenOverlay"));
                    blackScreenOverlayForScratchDialog.getColor().a = 0.7f;
                    blackScreenOverlayForScratchDialog.setSize(width, height);
                    stage.addActor(blackScreenOverlayForScratchDialog);
                    blackScreenOverlayForScratchDialog.setVisible(false);

                    transParentScreenOverlay = new Image(uiAssets.findRegion("blackScreenOverlay"));
                    transParentScreenOverlay.getColor().a = 0.1f;
                    transParentScreenOverlay.setSize(width, height);
                    stage.addActor(transParentScreenOverlay);
                    transParentScreenOverlay.setVisible(false);

                    // Visible at once, at alpha 0.9, dimming everything behind the "see your
                    // earned tickets" prompt.
                    blackScreenOverlay = new Image(uiAssets.findRegion("blackScreenOverlay"));
                    blackScreenOverlay.getColor().a = 0.9f;
                    blackScreenOverlay.setSize(width, height);
                    stage.addActor(blackScreenOverlay);

                    // Empties the table before it is filled, so its rows start from scratch.
                    mainTableSeeYEarnedTickets.clear();
                    mainTableSeeYEarnedTickets.clearChildren();
                    mainTableSeeYEarnedTickets.center();
                    mainTableSeeYEarnedTickets.setSize(width, height);
                    // This first cell expands to take the spare height, which pushes the prompt
                    // and button rows to the bottom of the table.
                    mainTableSeeYEarnedTickets.add(createSkipButton()).expand().row();
                    mainTableSeeYEarnedTickets.add(createSeeYEarnTickets()).padBottom(sidePad).row();
                    // A button and badge built locally by createMyTicketButton; the listener added
                    // to myTicketButtonTable below moves the tutorial on.
                    myTicketButtonTable.add(createMyTicketButton(myLotteryCount));
                    mainTableSeeYEarnedTickets.add(myTicketButtonTable);
                    stage.addActor(mainTableSeeYEarnedTickets);

                    skipTableForButton.setSize(width, height);
                    // Align 18 is top (2) plus right (16), so this skip button sits in the
                    // top-right corner, inset by multiples of sidePad.
                    skipTableForButton.add(createSkipButton()).expand().align(18).padTop(sidePad * 2.7f).padRight(sidePad*1.4f);
                    stage.addActor(skipTableForButton);

                    // Only the x is scaled, by 5% for "pt" and 7% otherwise, while y matches the
                    // button group. For example, a group at x = 200 puts the table at x = 10 or x
                    // = 14.
                    if (GamePreferences.getInstance().getUserLang().equals("pt")){
                        mainTableSeeYEarnedTickets.setPosition(actorPosition.x*0.05f,actorPosition.y);
                    }else {
                        mainTableSeeYEarnedTickets.setPosition(actorPosition.x*0.07f,actorPosition.y);
                    }

                    // On tap, hides the first-step layers and shows the faint overlay. After 0.9 s
                    // it reveals the scratch prompt and its 0.93 overlay. blackScreenOverlay2 is
                    // assigned further down in the same runnable, so it is already set before any
                    // tap can arrive.
                    myTicketButtonTable.addListener(
                            new ClickListener() {
                                @Override
                                public void clicked(InputEvent event, float x, float y) {
                                    event.handle();
                                    blackScreenOverlay.setVisible(false);
                                    mainTableSeeYEarnedTickets.setVisible(false);
                                    lotteryDialog2Demo.myTicketsBtn.setVisible(false);
                                    transParentScreenOverlay.setVisible(true);
                                    skipTableForButton.setVisible(false);
                                    SequenceAction sequenceAction = Actions.sequence(
                                            Actions.delay(0.9f),
                                            Actions.run(() -> {
                                                mainTableScratchHere.setVisible(true);
                                                blackScreenOverlay2.setVisible(true);
                                            })
                                    );
                                    // The delay runs as a stage action, so it advances with the
                                    // stage's act() calls.
                                    stage.addAction(sequenceAction);
                                }
                            });

                    // Stays hidden until the 0.9 s delay after the My Tickets tap has passed.
                    blackScreenOverlay2 = new Image(uiAssets.findRegion("blackScreenOverlay"));
                    blackScreenOverlay2.getColor().a = 0.93f;
                    blackScreenOverlay2.setSize(width, height);
                    stage.addActor(blackScreenOverlay2);
                    blackScreenOverlay2.setVisible(false);

                    mainTableScratchHere.clear();
                    mainTableScratchHere.clearChildren();
                    mainTableScratchHere.center();
                    mainTableScratchHere.setSize(width, height);
                    // Align 16 is right; the skip button gets its own row at the top, and the row
                    // below expands to centre the scratch card.
                    mainTableScratchHere.add(createSkipButton()).right().align(16).padTop(sidePad * 2.6f).padRight(sidePad).row();
                    mainTableScratchHere.add(createScratchHere()).expand();
                    stage.addActor(mainTableScratchHere);
                    // Hidden until the My Tickets tap reveals it.
                    mainTableScratchHere.setVisible(false);
                }
            });
        }else if (callTime == 2){
            // In stage 2, the faint overlay appears at once, and the dark overlay and All Games
            // prompt follow after 1.2 s.
            transParentScreenOverlay = new Image(uiAssets.findRegion("blackScreenOverlay"));
            transParentScreenOverlay.getColor().a = 0.1f;
            transParentScreenOverlay.setSize(width, height);
            stage.addActor(transParentScreenOverlay);
            transParentScreenOverlay.setVisible(true);

            // libGDX's Timer runs the task on the application thread, so stage changes here are on
            // the render thread.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    blackScreenOverlay3 = new Image(uiAssets.findRegion("blackScreenOverlay"));
                    blackScreenOverlay3.getColor().a = 0.9f;
                    blackScreenOverlay3.setSize(width, height);
                    stage.addActor(blackScreenOverlay3);

                    mainTableHomeScreen.center();
                    mainTableHomeScreen.setSize(width, height);
                    mainTableHomeScreen.add(createSkipButton()).right().align(16).padTop(sidePad * 2.6f).padRight(sidePad).row();
                    // Align 12 is bottom (4) plus left (8), which puts the All Games prompt in the
                    // lower-left corner.
                    mainTableHomeScreen.add(createAllGameTab()).expand().align(12);
                    stage.addActor(mainTableHomeScreen);
                }
            }, 1.2f);
        }
    }

    /**
     * Builds a skip image 13% of the screen wide, with its height worked out from the region at
     * that width. For example, on a 720-wide screen the image is 93.6 wide. Every stage's skip
     * buttons share the click logic below, which picks what to hide by callTime.
     */
    private Table createSkipButton() {
        Table mainTable = new Table();
        mainTable.right();
        TextureRegion skipButtonTexture;
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {
            skipButtonTexture = uiAssets.findRegion("skip_img_pr");
        } else {
            skipButtonTexture = uiAssets.findRegion("skip_img");
        }
        float skipButtonWidth = width * .13f;
        float imgHeight = DrawableUtils.getHeight(skipButtonTexture, skipButtonWidth);
        mainTable.add(new Image(skipButtonTexture)).width(skipButtonWidth).height(imgHeight);
        mainTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                // Stage 1 hides every layer it created, and also lotteryDialog2Demo's button,
                // leaving only the lottery dialog.
                if (callTime == 1){
                    blackScreenOverlay.setVisible(false);
                    mainTableSeeYEarnedTickets.setVisible(false);
                    lotteryDialog2Demo.myTicketsBtn.setVisible(false);
                    mainTableScratchHere.setVisible(false);
                    blackScreenOverlay2.setVisible(false);
                    mainTableHomeScreen.setVisible(false);
                    myTicketButtonTable.setVisible(false);
                    transParentScreenOverlay.setVisible(false);
                    skipTableForButton.setVisible(false);
                }else if (callTime == 2){
                    blackScreenOverlay3.setVisible(false);
                    mainTableHomeScreen.setVisible(false);
                    transParentScreenOverlay.setVisible(false);
                }
            }
        });
        return mainTable;
    }

    /**
     * Called from the scratch dialog's updateBadgeCount; the count is ignored, and only the
     * overlay is hidden.
     */
    public void updateBadge(int unclaimedCount) {
        blackScreenOverlayForScratchDialog.setVisible(false);
    }

    /**
     * Has no body, so balance updates forwarded from the scratch dialog leave this screen
     * unchanged.
     */
    public void updateLotteryAmount(float claimedLotteryAmount, float arealAmount, float totalLotteryAmount, float unclaimedLotteryAmount, int unclaimedTicketCount) {

    }

    /**
     * Builds the label with a bobbing down arrow placed above the My Tickets button.
     */
    public Table createSeeYEarnTickets() {
        Table bgTable = new Table();
        UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.MEDIUM_ITALIC, 14f, Color.valueOf("ffffff"));
        bgTable.add(new UILabel(getLocalizedString("seeTickets_LLT", "See your earned tickets here"), labelStyle))
                .padRight(-contentPad).padBottom(sidePad * 0.5f).row();
        Table downArrowTable = new Table();
        TextureRegion downArrowTexture = uiAssets.findRegion("down_arrow");
        // The arrow is 5.5% of the screen width, with its height taken from the region at that
        // width.
        float downArrowWidth = width * 0.055f;
        float downArrowHeight = DrawableUtils.getHeight(downArrowTexture, downArrowWidth);
        VerticalGroup downArrowVerticalGroup = new VerticalGroup();
        downArrowVerticalGroup.space(0f);
        downArrowTable.add(downArrowVerticalGroup).width(downArrowWidth).height(downArrowHeight);
        Image downArrowImage = new Image(downArrowTexture);
        downArrowVerticalGroup.addActor(downArrowImage);
        // The arrow moves up 15 units over 0.5 s and back down over 0.5 s, so it returns to its
        // start once every second, forever.
        downArrowImage.addAction(
                Actions.forever(
                        Actions.sequence(
                                Actions.moveBy(0, 15, 0.5f),
                                Actions.moveBy(0, -15, 0.5f)
                        )
                )
        );
        bgTable.add(downArrowTable).expand().expandY().row();
        return bgTable;
    }

    /**
     * Builds a My Tickets button with a count badge, stacking the badge over the button so both
     * share one area.
     */
    private Table createMyTicketButton(int lotteryCount) {
        // outer table
        Table myTicketButton = new Table();

        // buttons & label
        Table myTicketBtnTable = new Table();
        Table countLabelTable = new Table();
        Table badge = new Table();

        // bg drawable
        final TextureRegion btnBgRegion = uiAssets.findRegion("btn_small");
        final TextureRegion countBgR = uiAssets.findRegion("lottery_count_bgImg");

        //Button height
        float labelHeight;
        float labelHgtScale;

        // styles
        UITextButton.UITextButtonStyle btnStyle = new UITextButton.UITextButtonStyle();

        if (GamePreferences.getInstance().getUserLang().equals("pt")) {
            btnStyle.fontStyle = FontAssets.fontStyle(FontType.BOLD, 10.5f);
        } else {
            btnStyle.fontStyle = FontAssets.fontStyle(FontType.BOLD, 12.5f);
        }

        UILabel.UILabelStyle countTextLabelStyle = FontAssets.labelStyle(FontType.MEDIUM, 11.33f, Color.valueOf("ffffff"));

        btnStyle.fontColor = Color.valueOf("ffffff");
        btnStyle.disabledFontColor = Color.valueOf("ffffff");

        // The button height is the font line height times 2.25 for "pt" or 1.8 otherwise. For
        // example, a 20-unit line gives 45 or 36.
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {
            labelHgtScale = 2.25f;
            labelHeight = btnStyle.fontStyle.getLineHeight() * labelHgtScale;
        } else {
            labelHgtScale = 1.8f;
            labelHeight = btnStyle.fontStyle.getLineHeight() * labelHgtScale;
        }
        DrawableUtils.getWidth(btnBgRegion, labelHeight);
        btnStyle.up = new RoundedDrawable(btnBgRegion, btnBgRegion.getRegionHeight() + 2, 2);

        // Kept in redeemButton; the negative left pad moves the text leftwards inside the button.
        UITextButton btn = (UITextButton) new UITextButton(getLocalizedString("myTickets_LS", "My Tickets"), btnStyle).padLeft(-sidePad * 1.2f);
        redeemButton = btn;
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {
            // For "pt" the button is 29.6% of the screen width, otherwise 28%.
            myTicketBtnTable.add(btn).width(width * 0.296f).height(labelHeight);
        } else {
            myTicketBtnTable.add(btn).width(width * 0.28f).height(labelHeight);
        }

        //Ticket Counter
        if (GamePreferences.getInstance().getMyLotteryCount()>0) {
            UILabel myTicketCountLbl = new UILabel(lotteryCount + "", countTextLabelStyle);
            countLabelTable = new Table();
            countLabelTable.add(myTicketCountLbl);
        }

        // The badge background's height is the count font's line height, and its width is derived
        // from that height.
        countLabelTable.setBackground(DrawableUtils.getDrawable(countBgR, DrawableUtils.getWidth(countBgR, countTextLabelStyle.fontStyle.getLineHeight()) * 2, countTextLabelStyle.fontStyle.getLineHeight()));
        if (GamePreferences.getInstance().getMyLotteryCount()>0) {
            // The negative right pad pushes the badge past the right edge of its cell, over the
            // button; it is 4.5 sidePad with a label and 4.2 without.
            badge.add(countLabelTable).width(this.width * .072f).height(labelHeight).padRight(-sidePad*4.5f);
        }else {
            badge.add(countLabelTable).width(this.width * .072f).height(labelHeight).padRight(-sidePad*4.2f);
        }
        Stack stack = new Stack();

        stack.add(myTicketBtnTable);
        stack.add(badge);

        myTicketButton.add(stack);

        // Only marks the tap handled. handle() does not stop propagation, so the listener on
        // myTicketButtonTable in buildUI still receives the tap.
        myTicketButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
            }
        });

        return myTicketButton;
    }

    /**
     * Runs at the end of the scratch card's zoom animation. It lowers overlay2 from 0.93 to 0.7
     * and hides the prompt tables. With no unclaimed ticket it goes straight to HomeScreen.
     */
    public void onScratchHereLotteryClick() {
        blackScreenOverlay2.getColor().a = 0.7f;
        mainTableScratchHere.setVisible(false);
        myTicketButtonTable.setVisible(false);
        if (UserProfile.getInstance().getUserFirstUnclaimedTicket()==null) {
            setHomeScreen();
        }else {
            // The anonymous ScratchCardDialog forwards its callbacks to this screen, and
            // refreshPage moves the tutorial on to stage 2.
            new ScratchCardDialog(LotteryScreenForLiveTutorial.this, UserProfile.getInstance().getUserFirstUnclaimedTicket()) {

                @Override
                public void refreshPage(String amount) {
                    super.refreshPage(amount);
                    // Posted to the render thread, so the progress dialog and the screen switch
                    // happen there.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            final ProcessDialog progress = new ProcessDialog(screen, getLocalizedString("loading_TM", "Loading"));
                            progress.show();
                            // Re-fetches the lottery info so that the stage-2 screen is built from
                            // data taken after the scratch.
                            APIController.instance(controller).getLotteryScreenInfo(new ApiListener<String>() {
                                @Override
                                public void onSuccess(String data) {
                                    progress.hide();
                                    // The parsed data replaces this screen's DTO and is passed to
                                    // the new screen, together with wayToMyTickets and
                                    // myLotteryCount.
                                    LotteryScreenForLiveTutorial.this.lotteryScreenDTO = new LotteryScreenDTO(data);
                                    Gdx.app.postRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The last constructor argument, 2, is the callTime
                                            // that makes the new screen run the All Games step.
                                            LotteryScreenForLiveTutorial lotteryScreen = new LotteryScreenForLiveTutorial(screen, controller,
                                                    LotteryScreenForLiveTutorial.this.lotteryScreenDTO,
                                                    LotteryScreenForLiveTutorial.this.wayToMyTickets,
                                                    LotteryScreenForLiveTutorial.this.myLotteryCount,2);
                                            controller.setScreen(lotteryScreen);
                                        }
                                    });
                                }

                                @Override
                                public void onError(int status, String message) {
                                    // No toast for status 407; the Response overload below turns a
                                    // 407 into a maintenance dialog.
                                    if (status != 407) {
                                        platformController.showShortToast(message);
                                    }
                                    progress.hide();
                                }

                                @Override
                                public void onError(Response response) {
                                    super.onError(response);
                                    progress.hide();
                                    if (response.getStatus() == 407) {
                                        // The body is uncompressed, parsed as JSON, turned back
                                        // into a string and split on '@'. The first two parts
                                        // become the maintenance dialog's arguments, so fewer than
                                        // two parts throws an ArrayIndexOutOfBoundsException. An
                                        // empty body shows nothing.
                                        String serverResponse = GameUtils.uncompress(response.getResponse());
                                        if (!serverResponse.isEmpty()) {
                                            JsonValue roots = new JsonReader().parse(serverResponse);
                                            String split = roots.toString();
                                            String[] values = split.split("@");
                                            MaintenanceDialog dialog = new MaintenanceDialog(screen, values[0], values[1]) {
                                                @Override
                                                public void onCloseAndOkayClick() {
                                                    super.onCloseAndOkayClick();
                                                    // Exiting is posted, so the app closes only after
                                                    // the dialog's own close handling has finished.
                                                    Gdx.app.postRunnable(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Gdx.app.exit();
                                                        }
                                                    });
                                                }
                                            };
                                            dialog.show();
                                        }
                                    }
                                }

                                @Override
                                public void onFail(String errorString) {
                                    // Network failures only show a toast and close the progress
                                    // dialog, so the user stays on the scratch dialog.
                                    platformController.showShortToast(errorString);
                                    progress.hide();
                                }
                            });
                        }
                    });

                }

                @Override
                public void updateBadgeCount(int unclaimedCount) {
                    super.updateBadgeCount(unclaimedCount);
                    // Passes the count on, which hides this screen's scratch-dialog overlay.
                    LotteryScreenForLiveTutorial.this.updateBadge(unclaimedCount);
                }

                @Override
                public void updateLotteryBalance(float claimedLotteryAmount, float arealAmount, float totalLotteryAmount, float unclaimedLotteryAmount, int unclaimedTicketCount) {
                    super.updateLotteryBalance(claimedLotteryAmount, arealAmount, totalLotteryAmount, unclaimedLotteryAmount, unclaimedTicketCount);
                    LotteryScreenForLiveTutorial.this.updateLotteryAmount(claimedLotteryAmount, arealAmount, totalLotteryAmount, unclaimedLotteryAmount, unclaimedTicketCount);
                }
            }.show();
        }
    }

    /**
     * Builds the prompt label, a bobbing arrow and a scratch-card image 42% of the screen wide.
     * pack() sizes the table to its contents, so setOrigin(center) is the true centre, and
     * setTransform is needed for the scale action to be drawn.
     */
    public Table createScratchHere() {
        Table C_ScratchHere = new Table();
        UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.MEDIUM_ITALIC, 14f, Color.valueOf("ffffff"));
        UILabel title = new UILabel(getLocalizedString("tapToScratch_LLT", "Tap to Scratch"), labelStyle);
        C_ScratchHere.add(title).padBottom(contentPad).row();

        Table downArrowTable = new Table();
        TextureRegion downArrowTexture = uiAssets.findRegion("down_arrow");
        float downArrowWidth = width * 0.055f;
        float downArrowHeight = DrawableUtils.getHeight(downArrowTexture, downArrowWidth);
        VerticalGroup downArrowVerticalGroup = new VerticalGroup();
        downArrowVerticalGroup.space(0f);
        downArrowTable.add(downArrowVerticalGroup).width(downArrowWidth).height(downArrowHeight);
        Image downArrowImage = new Image(downArrowTexture);
        downArrowVerticalGroup.addActor(downArrowImage);
        downArrowImage.addAction(
                Actions.forever(
                        Actions.sequence(
                                Actions.moveBy(0, 15, 0.5f),
                                Actions.moveBy(0, -15, 0.5f)
                        )
                )
        );
        C_ScratchHere.add(downArrowTable).expand().expandY().padBottom(sidePad).row();

        //img
        TextureRegion img;
        if ((GamePreferences.getInstance().getUserLang().equals("pt"))) {
            img = uiAssets.findRegion("lottery_scratch_here_pr");
        } else {
            img = uiAssets.findRegion("lottery_scratch_here");
        }
        float imgWidth = width * 0.42f;
        float imgHeight = DrawableUtils.getHeight(img, imgWidth);
        Drawable drawableImg = DrawableUtils.getDrawable(img, imgWidth, imgHeight);
        Image scratchHereImage = new Image(drawableImg);
        C_ScratchHere.add(scratchHereImage);
        C_ScratchHere.pack();
        C_ScratchHere.setTransform(true);
        C_ScratchHere.setOrigin(Align.center);
        C_ScratchHere.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                // The listener removes itself, so a second tap during the animation cannot start
                // it again or open a second scratch dialog.
                C_ScratchHere.removeListener(this);
                title.setVisible(false);
                downArrowTable.setVisible(false);
                //--animate the table position
                SequenceAction sequenceAction = Actions.sequence(
                        Actions.parallel(
                                Actions.moveTo(width / 2 - (width / 5), height / 2 -(width / 5), 0.5f, Interpolation.smooth),
                                Actions.scaleTo(1.2f, 1.2f, 0.5f, Interpolation.smooth)
                        ),
                        Actions.run(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs only after the move and scale have finished,
                                        // because it is the last step of the sequence.
                                        onScratchHereLotteryClick();
                                    }
                                })
                );
                C_ScratchHere.addAction(sequenceAction);
            }
        });
        return C_ScratchHere;
    }

    /**
     * Builds the "Tap here to see all games" label, a bobbing arrow, and a stack of the tile
     * background, icon and caption. Only a tap on the stack leads to HomeScreen.
     */
    public Table createAllGameTab() {
        Table C_AllGame = new Table();
        UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.MEDIUM_ITALIC, 14f, Color.valueOf("ffffff"));
        C_AllGame.add(new UILabel(getLocalizedString("tap_LLT", "   Tap here to \n see all games"), labelStyle)).align(Align.left).padLeft(contentPad).padBottom(contentPad).row();
        Table downArrowTable = new Table();
        TextureRegion downArrowTexture = uiAssets.findRegion("down_arrow");
        float downArrowWidth = width * 0.055f;
        float downArrowHeight = DrawableUtils.getHeight(downArrowTexture, downArrowWidth);
        VerticalGroup downArrowVerticalGroup = new VerticalGroup();
        downArrowVerticalGroup.space(0f);
        downArrowTable.add(downArrowVerticalGroup).width(downArrowWidth).height(downArrowHeight);
        Image downArrowImage = new Image(downArrowTexture);
        downArrowVerticalGroup.addActor(downArrowImage);
        downArrowImage.addAction(
                Actions.forever(
                        Actions.sequence(
                                Actions.moveBy(0, 15, 0.5f),
                                Actions.moveBy(0, -15, 0.5f)
                        )
                )
        );

        C_AllGame.add(downArrowTable).expand().expandY().padBottom(sidePad).row();
        Table allGamesIcon = new Table();

        TextureRegion img = uiAssets.findRegion("allgames_bg");
        // The tile background is 30% of the screen width and the icon 7.4%, each with its height
        // taken from its region; for languages other than "pt" the background also gets a small
        // negative right pad.
        float imgWidth = width * 0.3f;
        float imgHeight = DrawableUtils.getHeight(img, imgWidth);
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {
            allGamesIcon.add(new Image(img)).width(imgWidth).height(imgHeight);
        } else {
            allGamesIcon.add(new Image(img)).width(imgWidth).height(imgHeight).padRight(-sidePad * 0.47f);
        }

        Table allGameIcon = new Table();
        TextureRegion img1 = uiAssets.findRegion("all_game_icon");
        float imgWidth1 = width * 0.074f;
        float imgHeight1 = DrawableUtils.getHeight(img1, imgWidth1);
        allGameIcon.add(new Image(img1)).width(imgWidth1).height(imgHeight1).padBottom(contentPad).row();
        Table allGameTextTable = new Table();
        UILabel.UILabelStyle labelStyle1 = FontAssets.labelStyle(FontType.MEDIUM, 14f, Color.valueOf("4A4A4A"));
        // The caption sits 2 sidePad down from the top of the stack, below the icon.
        allGameTextTable.add(new UILabel(getLocalizedString("allGames_HS", "All Games"), labelStyle1)).padTop(sidePad * 2f);
        Stack mainStack = new Stack();
        mainStack.add(allGamesIcon);
        mainStack.add(allGameIcon);
        mainStack.add(allGameTextTable);
        C_AllGame.add(mainStack);
        mainStack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                setHomeScreen();
            }
        });
        return C_AllGame;
    }

    /**
     * Posted so the screen switch runs on a later frame, outside the event or action that called
     * it. This screen is hidden before HomeScreen replaces it.
     */
    public void setHomeScreen() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                hide();
                controller.setScreen(new HomeScreen(controller, true));
            }
        });
    }

    /**
     * The back key does nothing here, so the tutorial is left only through skip, All Games or the
     * scratch flow.
     */
    @Override
    public void onBackKeyPressed() {

    }
}
