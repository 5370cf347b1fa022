/*
 * Shows a half-transparent overlay that introduces the lottery feature: a localized banner, a skip
 * button in the top-right corner and a bouncing arrow pointing at a lottery icon. Skipping hides
 * the dialog and the overlay. Tapping the icon hides the overlay and calls loadLotteryScreen,
 * which fetches lottery screen data and switches to LotteryScreenForLiveTutorial on the render
 * thread. Loss of network, most request errors and failures show the overlay again, while a 407
 * response opens a maintenance dialog whose close exits the app.
 */
package com.pelrorex.big.ui.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.network.Response;
import com.pelrorex.big.network.responses.LotteryScreenDTO;
import com.pelrorex.big.ui.screens.LotteryScreenForLiveTutorial;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.buttons.UITextButton;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.UIAssets;

public class LiveLotteryTutorial extends UIDialog {
    /**
     * Filled by homeScreenUI and added after the overlay, so it draws on top of it.
     */
    public Table mainTable = new Table();
    public Image blackScreenOverlay;
    private UITextButton redeemButton;
    /**
     * Ticket count passed unchanged to the lottery screen.
     */
    int myLotteryCount;
    UIAssets uiAssets;
    /**
     * Set on a successful fetch and read by the runnable that switches screens.
     */
    LotteryScreenDTO lotteryScreenDTO;

    public LiveLotteryTutorial(UIScreen callingScreen, int myLotteryCount) {
        super(callingScreen);

        this.myLotteryCount = myLotteryCount;
        uiAssets = UIAssets.getInstance();
        buildUI();
    }

    @Override
    public void buildUI() {
        blackScreenOverlay = new Image(uiAssets.findRegion("blackScreenOverlay"));
        // Alpha 0.5 dims whatever lies beneath while keeping it visible.
        blackScreenOverlay.getColor().a = 0.5f;
        blackScreenOverlay.setSize(width, height);
        addActor(blackScreenOverlay);
        homeScreenUI();
        addActor(mainTable);
    }

    public void homeScreenUI() {
        // Clears earlier content first, so calling homeScreenUI again rebuilds the table instead
        // of appending a second copy.
        mainTable.clear();
        mainTable.clearChildren();
        mainTable.setSize(width, height);
        mainTable.padLeft(contentPad).padRight(contentPad);
        // Three rows: the skip button at top right, the banner expanding over the free space, and
        // the tap target at bottom right.
        mainTable.add(createSkipButton()).right().align(Align.right).padTop(sidePad * 2.6f).padRight(sidePad).row();
        mainTable.add(createIntroducingLottery()).expand().row();
        mainTable.add(createTapHere()).right().align(Align.bottomRight);

    }

    private Table createIntroducingLottery() {

        Table table = new Table();

        TextureRegion textureRegion;
        // A user language of 'pt' selects the alternate banner region; any other language uses the
        // default one.
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {
            textureRegion = uiAssets.findRegion("introducing_lottery_pr");
        } else {
            textureRegion = uiAssets.findRegion("introducing_lottery");
        }

        // The banner is 80% of the dialog width, and its height follows from the region.
        float textureRegionWidth = width * 0.8f;
        float textureRegionHeight = DrawableUtils.getHeight(textureRegion, textureRegionWidth);

        table.add(new Image(textureRegion)).width(textureRegionWidth).height(textureRegionHeight);

        return table;
    }

    private Table createSkipButton() {

        Table table = new Table();
        table.right();

        TextureRegion textureRegion;
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {
            textureRegion = uiAssets.findRegion("skip_img_pr");
        } else {
            textureRegion = uiAssets.findRegion("skip_img");
        }
        float textureRegionWidth = width * 0.13f;
        float textureRegionHeight = DrawableUtils.getHeight(textureRegion, textureRegionWidth);

        table.add(new Image(textureRegion)).width(textureRegionWidth).height(textureRegionHeight);

        // The listener sits on the wrapping table, so the whole cell is clickable; it hides both
        // the dialog and the overlay.
        table.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                LiveLotteryTutorial.this.hide();
                blackScreenOverlay.setVisible(false);
            }
        });

        return table;
    }


    private Table createTapHere() {

        Table table = new Table();
        table.right();

        UILabel.UILabelStyle remainingLabelStyle = FontAssets.labelStyle(FontType.MEDIUM_ITALIC, 14, Color.valueOf("ffffff"));
        // Negative right padding lets the label reach past the cell's right edge.
        table.add(new UILabel(getLocalizedString("tapHere_LLT", "Tap Here"), remainingLabelStyle)).padRight(-contentPad).padBottom(contentPad).row();

        /* arrow */
        Table arrowTable = new Table();
        TextureRegion textureRegion = uiAssets.findRegion("down_arrow");
        float textureRegionWidth = width * 0.055f;
        float textureRegionHeight = DrawableUtils.getHeight(textureRegion, textureRegionWidth);

        VerticalGroup arrowImageVerticalGroup = new VerticalGroup();
        arrowImageVerticalGroup.space(0);

        Image arrowImage = new Image(textureRegion);
        // The arrow rises 15 units over half a second and drops back, repeating forever on a
        // one-second cycle.
        arrowImage.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, 15, 0.5f), Actions.moveBy(0, -15, 0.5f))));

        arrowImageVerticalGroup.addActor(arrowImage);
        arrowTable.add(arrowImageVerticalGroup).width(textureRegionWidth).height(textureRegionHeight).padRight(-sidePad).padBottom(contentPad);
        table.add(arrowTable).row();

        /* Lottery icon */
        Table lotteryIconTable = new Table();
        TextureRegion lotteryIconTextureRegion = uiAssets.findRegion("lottery_bg");
        float lotteryIconTextureRegionWidth = width * 0.3f;
        float lotteryIconTextureRegionHeight = DrawableUtils.getHeight(lotteryIconTextureRegion, lotteryIconTextureRegionWidth);

        lotteryIconTable.add(new Image(lotteryIconTextureRegion)).width(lotteryIconTextureRegionWidth).height(lotteryIconTextureRegionHeight).padRight(-sidePad * 0.47f);

        Table iconImageTable = new Table();
        TextureRegion imageTextureRegion = uiAssets.findRegion("ticket_icon");
        float imageTextureRegionWidth = width * 0.08f;
        float imageTextureRegionHeight = DrawableUtils.getHeight(imageTextureRegion, imageTextureRegionWidth);
        iconImageTable.add(new Image(imageTextureRegion)).width(imageTextureRegionWidth).height(imageTextureRegionHeight).padLeft(sidePad).padBottom(contentPad).row();

        Table iconLabelTable = new Table();
        UILabel.UILabelStyle iconLabelStyle = FontAssets.labelStyle(FontType.MEDIUM, 14, Color.valueOf("4A4A4A"));
        iconLabelTable.add(new UILabel(getLocalizedString("lottery_HS", "Lottery"), iconLabelStyle)).padTop(sidePad * 2).padLeft(sidePad);


        // The Stack layers the three tables in order: lottery background, ticket icon, then the
        // label on top.
        Stack stack = new Stack();
        stack.add(lotteryIconTable);
        stack.add(iconImageTable);
        stack.add(iconLabelTable);
        table.add(stack);

        // Hides the overlay before loading; the error and failure paths below turn it back on,
        // except for a 407 error.
        table.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                blackScreenOverlay.setVisible(false);
                loadLotteryScreen(true);
            }
        });

        return table;
    }

    public void loadLotteryScreen(boolean wayToMyTickets) {
        // Without network a toast appears and the overlay is shown again, since the tap handler
        // had hidden it.
        if (platformController.isNetworkConnected() == false) {
            platformController.showShortToast(getLocalizedString("internetConnectionLost_TM","Please check your internet connection!"));
            blackScreenOverlay.setVisible(true);
            return;
        }

        ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("loading_TM","Loading"));
        processDialog.show();
        APIController.instance(controller).getLotteryScreenInfo(new ApiListener<String>() {
            @Override
            public void onSuccess(String response) {
                processDialog.hide();
                // Kept in a field so the posted runnable can read it.
                lotteryScreenDTO = new LotteryScreenDTO(response);
                // The screen change is posted to run on the render thread instead of running
                // inside the callback.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // From the tap handler wayToMyTickets is true; the new screen also
                        // receives the ticket count and 1.
                        controller.setScreen(new LotteryScreenForLiveTutorial(screen, controller, lotteryScreenDTO, wayToMyTickets, myLotteryCount, 1));
                    }
                });

            }

            @Override
            public void onError(int statusCode, String message) {

                // A 407 status gets no toast here and the overlay stays hidden; the Response
                // overload handles 407 by opening the maintenance dialog.
                if (statusCode != 407) {
                    platformController.showShortToast(message);
                    blackScreenOverlay.setVisible(true);
                }
                processDialog.hide();
            }

            @Override
            public void onError(Response response) {

                super.onError(response);
                processDialog.hide();

                if (response.getStatus() == 407){
                    // The body is uncompressed first; an empty result shows nothing.
                    String unzipApiResponse = GameUtils.uncompress(response.getResponse());
                    if (!unzipApiResponse.isEmpty()) {
                        JsonReader  jsonReader = new JsonReader();
                        JsonValue jsonValue = jsonReader.parse(unzipApiResponse);
                        // The JSON text is split on '@' and its first two parts become the
                        // maintenance dialog's two strings, so the text must contain at least one
                        // '@'.
                        String[] apiResponse = jsonValue.toString().split("@");
                        MaintenanceDialog maintenanceDialog = new MaintenanceDialog(screen, apiResponse[0], apiResponse[1]) {
                            @Override
                            public void onCloseAndOkayClick() {
                                // After the dialog's own close handling, the app exits, posted to
                                // the render thread.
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
                // A failure toasts the message and restores the overlay, like the error path.
                platformController.showShortToast(message);
                blackScreenOverlay.setVisible(true);
                processDialog.hide();
            }
        });
    }


}
