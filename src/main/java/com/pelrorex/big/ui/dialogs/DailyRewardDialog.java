/*
 * Builds and runs a modal daily-reward dialog. The constructor stores the reward data and calls
 * buildUI, which lays out a top bar with wallets, a grid of regular reward cards, a separate
 * mega-reward card taken from the last list entry, and a claim button. While laying out the cards,
 * buildUI records the first reward whose status is CLAIMABLE; that widget and reward are later
 * shared by the claim button's network callbacks and by the coin animation. A successful claim
 * either plays a coin animation from the claimed card to the top-bar coin wallet before hiding the
 * dialog, or hides it at once; in both cases it marks the reward claimed and disables the button.
 */
package com.pelrorex.big.ui.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.animations.BonusAnimation;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.network.Response;
import com.pelrorex.big.network.responses.DailyRewardDTO;
import com.pelrorex.big.network.responses.UserWalletDTO;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.drawables.RoundedDrawable;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.CloseButton;
import com.pelrorex.big.ui.widgets.RewardWidget;
import com.pelrorex.big.ui.widgets.TopBar;
import com.pelrorex.big.ui.widgets.WalletTable;
import com.pelrorex.big.ui.widgets.buttons.UITextButton;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.TextDataPool;
import com.pelrorex.big.utils.UIAssets;

import java.util.List;

public class DailyRewardDialog extends UIDialog
{

    private UIAssets uiAssets;

    /**
     * First CLAIMABLE reward found by buildUI, with regular cards checked before the mega card;
     * both fields stay null when nothing is claimable, and buildUI then disables the claim button.
     */
    private RewardWidget claimableWidget = null;
    private DailyRewardDTO.DailyReward claimableReward = null;

    /**
     * Coin wallet of the top bar, read once the bar is built; the bonus animation flies toward its
     * centre and raises its displayed amount.
     */
    private WalletTable coinWallet;

    /**
     * Source of the reward list, the claim amount and the button texts.
     */
    private DailyRewardDTO dailyRewardDTO;

    public DailyRewardDialog(UIScreen screen, DailyRewardDTO dailyRewardDTO)
    {
        super(screen);
        setName("DailyRewardDialog");
        this.dailyRewardDTO = dailyRewardDTO;

        // Touches outside the dialog do not dismiss it.
        setDismissWhenTouchedOutside(false);

        // Runs only after dailyRewardDTO is assigned, since buildUI reads the reward list from it.
        buildUI();

        UserProfile.getInstance().setDailyRewardDialogShown(false);
    }

    @Override
    public void buildUI()
    {
        uiAssets = UIAssets.getInstance();

        float dialogWidth = width;

        // When height is less than twice width the dialog narrows to 90%; e.g. 1080 by 1920 gives
        // a ratio of about 1.78, so dialogWidth becomes 972.
        if(height / width < 2)
        {
            dialogWidth = width * 0.9f;
        }

        TopBar topBar = new TopBar(screen);
        topBar.addSpace()
                .addCoinWalletDailyReward(UserProfile.getInstance().getPlayingBalance())
                .addMoneyWalletDailyReward(UserProfile.getInstance().getRedeemableBalance());
        topBar.setPosition(0, height - topBar.getHeight());
        addActor(topBar);

        coinWallet = topBar.getCoinWallet();

        Table root = new Table();

        setBackground(uiAssets.pixel.tint(new Color(0, 0, 0, .9f)));
        root.setBackground(new BoxDrawable().fillSolid(Color.valueOf("f5f5f5")).radius(50));

        UILabel.UILabelStyle titleLabelStyle = FontAssets.labelStyle(FontType.BOLD, 20, Color.valueOf("000000"));
        UILabel titleLabel = new UILabel(getLocalizedString("dailyReward_DS", "Daily Reward"), titleLabelStyle);

        root.add(titleLabel).padTop(sidePad + contentPad).padBottom(sidePad + contentPad);
        root.row();

        // Each regular card takes 26% of the dialog width, so three per row fill 78% and leave
        // room for spacing.
        float cardWidth = dialogWidth * .26f;

        RewardWidget.RewardWidgetStyle rewardWidgetStyle = new RewardWidget.RewardWidgetStyle(cardWidth, FontType.BOLD, 12, Color.valueOf("FFFFFF"), false);

        Table dailyRewardGroup = new Table();

        Table hBox = new Table();
        dailyRewardGroup.add(hBox).expandX().fillX().padBottom(sidePad);

        // The list must hold at least one entry, since the last entry is always read as the mega
        // reward and the rest fill the grid.
        List<DailyRewardDTO.DailyReward> rewards = this.dailyRewardDTO.getDailyRewards();

        // All rewards but the last are laid out three per row; the last one is the mega reward
        int col = 1;
        for(int i = 0; i < rewards.size()-1; i++)
        {
            DailyRewardDTO.DailyReward reward = rewards.get(i);
            RewardWidget rewardWidget = new RewardWidget(screen, reward, rewardWidgetStyle);

            // Only the first CLAIMABLE reward is kept; later claimable cards are drawn with their
            // status but do not replace the earlier choice.
            if (reward.getStatus().equals("CLAIMABLE") && claimableWidget == null)
            {
                claimableWidget = rewardWidget;
                claimableReward = reward;
            }

            rewardWidget.setClaimable(reward.getStatus());

            hBox.add(rewardWidget).width(rewardWidgetStyle.widgetWidth).height(rewardWidgetStyle.widgetHeight).expandX();

            // After every third card a fresh row table starts; e.g. five regular cards give a row
            // of three and a row of two.
            if(col%3 == 0)
            {
                dailyRewardGroup.row();
                hBox = new Table();
                dailyRewardGroup.add(hBox).expandX().fillX();
            }

            col++;
        }

        root.add(dailyRewardGroup).expandX()
                .fillX()
                .padLeft(contentPad)
                .padRight(contentPad)
                .padBottom(contentPad);

        root.row();

        Table megaRewardGroup = new Table();
        megaRewardGroup.setBackground(new BoxDrawable().fillSolid(Color.valueOf("ffffff")).radius(24));
        megaRewardGroup.pad(contentPad);

        UILabel.UILabelStyle megaRewardLabelStyle = FontAssets.labelStyle(FontType.MEDIUM, 14, Color.valueOf("000000"));
        UILabel.UILabelStyle megaSidekickLabelStyle = FontAssets.labelStyle(FontType.REGULAR, 12, Color.valueOf("000000BB"));
        UILabel.UILabelStyle megaLabelStyle = FontAssets.labelStyle(FontType.MEDIUM, 12, Color.valueOf("000000"));

        Table megaRewardColumn = new Table();
        UILabel megaRewardLabel = new UILabel(getLocalizedString("megaReward_DS", "Mega Reward"), megaRewardLabelStyle);
        megaRewardColumn.add(megaRewardLabel).expandX().align(Align.left);
        megaRewardColumn.row();

        Table megaComeDailySubTextColumn = new Table();
        float padding = megaLabelStyle.fontStyle.getLineHeight()/8;
        UILabel megaComeDailySubtext = new UILabel(getLocalizedString("comeDaily_DS", "Come daily to get mega reward"), megaSidekickLabelStyle);
        megaComeDailySubTextColumn.add(megaComeDailySubtext).pad(padding);

        megaRewardColumn.add(megaComeDailySubTextColumn).align(Align.left).padTop(padding*2).padBottom(padding*2);
        megaRewardColumn.row();

        megaRewardGroup.add(megaRewardColumn).expandX().fillX().align(Align.left);

        DailyRewardDTO.DailyReward megaRewardDTO = rewards.get(rewards.size()-1);

        RewardWidget.RewardWidgetStyle megaRewardWidgetStyle = new RewardWidget.RewardWidgetStyle(dialogWidth * .25f, FontType.MEDIUM, 12, Color.valueOf("FFFFFF"), true);
        RewardWidget megaRewardWidget = new RewardWidget(screen, megaRewardDTO, megaRewardWidgetStyle);

        // The mega card becomes the claim target only when no regular card was claimable.
        if (megaRewardDTO.getStatus().equals("CLAIMABLE") && claimableWidget == null)
        {
            claimableWidget = megaRewardWidget;
            claimableReward = megaRewardDTO;
        }

        megaRewardWidget.setClaimable(megaRewardDTO.getStatus());
        // The negative top pad of 40% of the widget height lifts the mega widget above the card's
        // top edge, and the matching positive padTop on megaRewardGroup reserves that space so it
        // does not overlap the grid; for a widget 100 high, it rises 40 and the group sits 40
        // lower.
        megaRewardGroup.add(megaRewardWidget).width(megaRewardWidgetStyle.widgetWidth).height(megaRewardWidgetStyle.widgetHeight).padTop(-megaRewardWidgetStyle.widgetHeight * .4f);

        root.add(megaRewardGroup).expandX().fillX().padLeft(sidePad).padRight(sidePad).padTop(megaRewardWidgetStyle.widgetHeight * .4f).padBottom(sidePad);

        root.row();

        TextureRegion buttonDrawable = uiAssets.findRegion("btn_main");

        float buttonWidth = dialogWidth * 0.85f;
        // Height follows the btn_main region at buttonWidth, then grows by 5%.
        float buttonHeight = DrawableUtils.getHeight(buttonDrawable, buttonWidth) * 1.05f;

        UITextButton.UITextButtonStyle buttonStyle = new UITextButton.UITextButtonStyle();
        buttonStyle.fontStyle = FontAssets.fontStyle(FontType.BOLD, 14);
        buttonStyle.up = DrawableUtils.getDrawable(buttonDrawable, buttonWidth, buttonHeight);
        buttonStyle.disabled = new RoundedDrawable(buttonDrawable, buttonDrawable.getRegionHeight() + 2, 2).tint(Color.valueOf("#FFFFFF35"));

        // Starts with empty text; the text and any click listener are set at the end of buildUI
        // depending on whether a reward is claimable.
        UITextButton claimButton = new UITextButton("", buttonStyle);
        root.add(claimButton).width(buttonWidth).height(buttonHeight).padTop(sidePad).padBottom(sidePad + contentPad);

        // pack computes the natural height of all rows; the width is then overridden to
        // dialogWidth less sidePad while keeping that height, and the table is centred in the
        // dialog.
        root.pack();
        root.setSize(dialogWidth - sidePad, root.getHeight());

        root.setX((width - root.getWidth()) / 2);
        root.setY((height - root.getHeight()) / 2);
        addActor(root);

        CloseButton closeBtn = new CloseButton(screen);
        // Aligned to the top-right corner of the root card, inside its bounds, so it must be
        // placed after root is sized and positioned.
        closeBtn.setX(root.getX() + root.getWidth() - closeBtn.getWidth());
        closeBtn.setY(root.getY() + root.getHeight() - closeBtn.getHeight());
        addActor(closeBtn);

        closeBtn.setTouchable(Touchable.enabled);
        closeBtn.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                event.handle();
                // Closing goes through the same handling as the back key.
                onBackKeyPressed();
            }
        });

        if (claimableWidget != null)
        {
            // The localized template has #COINS# replaced by the spaced amount; with the default
            // text and an amount formatted as 500 this yields CLAIM 500 COINS.
            claimButton.setText(TextDataPool.getInstance().getLocalizedString("dailyBonusBottomText_DS", "CLAIM#COINS#COINS").replace("#COINS#", " " + GameUtils.getValueString(dailyRewardDTO.coins) + " "));
            claimButton.addListener(new ClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    event.handle();

                    // Without a connection only a toast is shown, and neither a request nor a
                    // progress dialog is created.
                    if(!DailyRewardDialog.this.screen.platformController.isNetworkConnected())
                    {
                        screen.platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
                        return;
                    }

                    // Shown before the request; every callback below hides it.
                    ProcessDialog processDialog = new ProcessDialog(screen, dailyRewardDTO.getClaimingText());
                    processDialog.show();

                    APIController.instance(controller).claimDailyBonusReward(new ApiListener<UserWalletDTO>()
                    {
                        @Override
                        public void onSuccess(UserWalletDTO response)
                        {
                            processDialog.hide();

                            // Computed before updateBalance overwrites the profile, since
                            // afterwards the difference would be zero; e.g. 1200 held and 1700
                            // returned gives 500.
                            float playingBonusAdded = response.getPlayingBalance() - UserProfile.getInstance().getPlayingBalance();

                            UserProfile.getInstance().updateBalance(response);

                            // A positive gain plays the coin animation, which hides the dialog
                            // when it finishes; otherwise the screen balance is refreshed and the
                            // dialog closes now.
                            if(playingBonusAdded > 0)
                            {
                                showPlayingBonus(DailyRewardDialog.this, playingBonusAdded, claimableWidget);
                            }
                            else
                            {
                                screen.updateBalance();
                                DailyRewardDialog.this.hide();
                            }

                            // Runs right after the branch above, before any animation finishes, so
                            // the reward status, button text and disabled state change while coins
                            // are still flying.
                            claimableReward.setStatus("CLAIMED");

                            claimButton.setText(getButtonClaimedText());

                            // Removing the listeners stops further taps from sending a second
                            // claim.
                            claimButton.clearListeners();
                            claimButton.setDisabled(true);
                        }

                        @Override
                        public void onError(int statusCode, String errorMessage)
                        {
                            processDialog.hide();

                            // Status 410 marks the pending card and reward as claimed and shows
                            // the server message; any other status only closes the progress
                            // dialog.
                            if(statusCode == 410)
                            {
                                claimableWidget.setClaimable("CLAIMED");
                                claimableReward.setStatus("CLAIMED");

                                screen.platformController.showShortToast(errorMessage);
                            }

                        }

                        @Override
                        public void onError(Response res)
                        {
                            super.onError(res);
                            processDialog.hide();

                            // 407 carries a compressed maintenance message; the app exits once it is dismissed
                            if (res.getStatus() == 407)
                            {
                                // The body is uncompressed first; an empty result shows nothing
                                // more.
                                String decryptedResponse = GameUtils.uncompress(res.getResponse());

                                if(!decryptedResponse.isEmpty())
                                {
                                    JsonReader jsonReader = new JsonReader();
                                    JsonValue jsonObject = jsonReader.parse(decryptedResponse);

                                    String message = jsonObject.toString();

                                    // The parsed JSON is turned back into text and split on @, and
                                    // its first two parts are passed to the maintenance dialog.
                                    String[] messageData = message.split("@");

                                    MaintenanceDialog maintenanceDialog = new MaintenanceDialog(screen, messageData[0], messageData[1]) {

                                        @Override
                                        public void onCloseAndOkayClick()
                                        {
                                            super.onCloseAndOkayClick();

                                            // The exit is posted to run on the rendering thread in
                                            // a later frame, after the dialog's own close handling
                                            // has run.
                                            Gdx.app.postRunnable(new Runnable() {
                                                @Override
                                                public void run()
                                                {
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
                        public void onFail(String errorMessage)
                        {
                            // A transport failure only hides the progress dialog, leaving the
                            // button active for another try.
                            processDialog.hide();
                        }
                    });
                }
            });
        }
        else
        {
            claimButton.setText(getButtonClaimedText());
            claimButton.setDisabled(true);
        }
    }

    /**
     * Animates the bonus as coins flying from the claimed card to the top-bar coin wallet, ticking
     * the wallet up at each step, then sets the exact balance and hides the given dialog; back-key
     * dismissal is turned off here and turned back on in onCompleted.
     */
    private void showPlayingBonus(UIDialog dailyRewardDialog, float bonus, Actor claimableWidget)
    {
        setDismissOnBack(false);
        // Deferred to run on the rendering thread in a later frame, after the success callback has
        // finished.
        Gdx.app.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                // Both points are widget centres in stage coordinates: the start converts the
                // local centre, while the end converts the wallet's origin and then adds half its
                // size.
                Vector2 startPosition = new Vector2(claimableWidget.getWidth()/2, claimableWidget.getHeight()/2);
                claimableWidget.localToStageCoordinates(startPosition);
                UserProfile userProfile = UserProfile.getInstance();

                Vector2 endPosition = new Vector2();
                coinWallet.localToStageCoordinates(endPosition);
                endPosition.add(coinWallet.getWidth()/2, coinWallet.getHeight()/2);

                // Between 10 and 16 steps, both inclusive.
                int maxSteps = MathUtils.random(10, 16);

                // The cast applies to bonus before the integer division, and a result of zero is
                // raised to one; e.g. bonus 500 over 12 steps gives 41 per step, 492 in all, while
                // bonus 5 over 10 steps gives 1 per step.
                int perStepCoin = (int) bonus / maxSteps;

                if(perStepCoin <= 0)
                    perStepCoin = 1;

                BonusAnimation animation = new BonusAnimation(screen, uiAssets.findRegion("img_coin"), "coinSound");

                // Effectively final copy so the inner runnable can read it.
                int finalPerStepCoin = perStepCoin;

                animation.setListener(new BonusAnimation.AnimationCompleteListener()
                {
                    @Override
                    public void onStepCompleted()
                    {
                        Gdx.app.postRunnable(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Each step adds the per-step share to the displayed wallet amount
                                // only, not to the profile.
                                coinWallet.setAmount(finalPerStepCoin + coinWallet.getAmount());
                            }
                        });
                    }

                    @Override
                    public void onCompleted()
                    {
                        Gdx.app.postRunnable(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // The profile already holds the new balance from onSuccess, so
                                // this replaces the stepped total and absorbs any rounding
                                // difference.
                                coinWallet.setAmount(userProfile.getPlayingBalance());

                                dailyRewardDialog.hide();

                                screen.updateBalance();

                                setDismissOnBack(true);

                            }
                        });
                    }
                });

                animation.show(maxSteps, startPosition, endPosition);
            }
        });
    }

    /**
     * Uses buttonCLAIMABLEAmount unless it is empty, in which case buttonClaimedAmount is used,
     * and appends the localized credited suffix after a space.
     */
    public String getButtonClaimedText()
    {
        if(dailyRewardDTO.buttonCLAIMABLEAmount.equals("")) {
            return dailyRewardDTO.buttonClaimedAmount + " " + getLocalizedString("buttonClaimedText_DS", "COINS CREDITED");
        }
        else {
            return dailyRewardDTO.buttonCLAIMABLEAmount + " " + getLocalizedString("buttonClaimedText_DS", "COINS CREDITED");
        }
    }
}
