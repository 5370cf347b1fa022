/*
 * A full-screen layer that announces the daily bonus. It places a top bar with coin and money
 * wallets at the top and a banner with the bonus coin count and a credited message near the
 * bottom. After construction, a coin animation flies from the banner to the coin wallet and raises
 * the wallet figure a step at a time. At the end it sets the wallet to the profile's playing
 * balance, hides the banner and the screen's black overlay, and has the screen refresh balances.
 * coinWallet must be taken from the top bar before showPlayingBonus runs.
 */
package com.pelrorex.big.ui.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.pelrorex.big.animations.BonusAnimation;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.ui.screens.HomeScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.UIAssets;

public class DailySubscriptionWidget extends WidgetGroup {
    HomeScreen uiScreen;
    UIAssets uiAssets;

    private WalletTable coinWallet;

    Image blackScreenOverlay;
    private float value;

    private Table mainTable;

    float width, height, sidePad, contentPad,bottomBarHeight;

    /**
     * dailySubscriptionValue only drives the animation's per-step increments; the banner's coin
     * count comes from the profile instead.
     */
    public DailySubscriptionWidget(HomeScreen uiScreen, float dailySubscriptionValue) {
        this.uiScreen = uiScreen;
        this.value = dailySubscriptionValue;
        this.width = uiScreen.width;
        this.height = uiScreen.height;
        this.sidePad = uiScreen.sidePad;
        this.contentPad = uiScreen.contentPad;
        buildUI();
    }

    public void buildUI() {
        uiAssets = UIAssets.getInstance();

        // top bar
        TopBar topBar = new TopBar(uiScreen);
        topBar
                .addSpace()
                .addCoinWalletDailyReward(UserProfile.getInstance().getPlayingBalance())
                .addMoneyWalletDailyReward(UserProfile.getInstance().getRedeemableBalance());
        // Pinned to the top: y is the screen height minus the bar's own height.
        topBar.setPosition(0, height - topBar.getHeight());
        addActor(topBar);
        coinWallet = topBar.getCoinWallet();

        TextureRegion subYellowBackground = uiAssets.findRegion("weekly_bonus_tab_bg");
        mainTable = new Table();
        Table subTable = new Table();
        mainTable.setBackground(DrawableUtils.getDrawable(subYellowBackground, width, height));
        mainTable.setSize(width * 0.7f, height * 0.045f);
        // The banner sits this height plus two side pads above the bottom, centred horizontally at
        // 70 percent of the screen width.
        bottomBarHeight = DrawableUtils.getHeight(subYellowBackground,width);
        mainTable.setPosition(width / 2 - mainTable.getWidth() / 2, bottomBarHeight+sidePad*2);
        mainTable.padLeft(contentPad).padRight(contentPad);

        UILabel.UILabelStyle coinsStyle = FontAssets.labelStyle(FontType.BOLD, 14f, Color.valueOf("ffffff"));
        TextureRegion coin = uiAssets.findRegion("img_coin");
        // Used for both width and height, so the coin is drawn square.
        float coinSize = DrawableUtils.getHeight(coin, width * 0.06f);
        subTable.add(new UILabel(UserProfile.getInstance().getDailyBonusCoins() + "", coinsStyle));
        subTable.add(new Image(coin)).center().width(coinSize).height(coinSize);

        UILabel.UILabelStyle creditedStyle = FontAssets.labelStyle(FontType.BOLD, 12f, Color.valueOf("ffffff"));
        subTable.add(new UILabel(uiScreen.getLocalizedString("dailyBonus_HS", "DAILY BONUS CREDITED"), creditedStyle));
        mainTable.add(subTable);
        addActor(mainTable);

        showPlayingBonus();
    }

    private void showPlayingBonus() {
        // Deferred with postRunnable, so stage coordinates are read after the constructor returns
        // and the widget has had a chance to be placed.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // The source point is about 29 percent across the banner at mid height, converted
                // to stage coordinates.
                Vector2 source = new Vector2(mainTable.getWidth() / 3.5f, mainTable.getHeight() / 2);
                mainTable.localToStageCoordinates(source);
                UserProfile userProfile = UserProfile.getInstance();
                Vector2 destination = new Vector2();
                coinWallet.localToStageCoordinates(destination);
                // The destination is the wallet's stage position, offset by a seventh of its width
                // and half its height.
                destination.add(coinWallet.getWidth() / 7, coinWallet.getHeight() / 2);
                // MathUtils.random with two ints includes both bounds, giving 10 to 16 steps.
                int steps = MathUtils.random(10, 16);

                // The cast applies to value before the division, so this divides the truncated
                // value as integers: 100.7 over 12 steps gives 8 a step. A value below the step
                // count, such as 5 over 10, gives 0 and is raised to 1.
                int finalPerStepPlayingBonus = (int) value / steps;
                if (finalPerStepPlayingBonus <= 0) {
                    finalPerStepPlayingBonus = 1;
                }
                BonusAnimation animation = new BonusAnimation(uiScreen, uiAssets.findRegion("img_coin"), "coinSound");
                int finalPerStepCoin = finalPerStepPlayingBonus;
                animation.setListener(new BonusAnimation.AnimationCompleteListener() {
                    @Override
                    public void onStepCompleted() {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // Step increases are approximate: 8 over 12 steps adds 96 where
                                // 100 was credited.
                                coinWallet.setAmount(finalPerStepCoin + coinWallet.getAmount());
                            }
                        });
                    }

                    @Override
                    public void onCompleted() {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // Setting the real balance at the end removes any gap left by
                                // per-step rounding.
                                coinWallet.setAmount(userProfile.getPlayingBalance());
                                mainTable.setVisible(false);
                                uiScreen.blackScreenOverlay.setVisible(false);
                                uiScreen.updateBalance();
                            }
                        });
                    }
                });
                animation.show(steps, source, destination);
            }
        });

    }

}
