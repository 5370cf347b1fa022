/*
 * Builds an abstract bottom tab bar as a scene2d Group: a full-width background image with a
 * bottom-aligned table of three tab buttons on top of it. All games takes the left cell and refer
 * the wider middle cell, and the right cell holds either a lottery or a reward button, chosen by a
 * stored preference. The constructor copies sizes from the screen, creates a one-select button
 * group and builds the UI. Each button's selection override grows its icon, swaps the background
 * texture for that tab and calls an abstract callback that subclasses implement; deselecting
 * shrinks the icon.
 */
package com.pelrorex.big.ui.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.ui.widgets.tab.AllGameTabButton;
import com.pelrorex.big.ui.widgets.tab.LotteryTabButton;
import com.pelrorex.big.ui.widgets.tab.ReferTabButton;
import com.pelrorex.big.ui.widgets.tab.RewardTabButton;
import com.pelrorex.big.ui.widgets.tab.TabButton;
import com.pelrorex.big.ui.widgets.tab.TabButtonGroup;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.UIAssets;

public abstract class BottomBar extends Group {
    UIScreen screen;

    UILabel.UILabelStyle selectedLabelStyle;
    UILabel.UILabelStyle unselectedLabelStyle;
    float bottomBarHeight, bottomBarWidth;
    float width, height;
    float sidePad;
    float contentPad;
    float iconHeight;

    public LotteryTabButton lotteryButton;
    public RewardTabButton rewardTabButton;
    public ReferTabButton referTabButton;
    public AllGameTabButton allGameTabButton;
    TabButtonGroup<TabButton> buttonGroup;
    Image backGroundImage;
    /**
     * Tab name passed in; only "Lottery" and "Invite" are checked, and any other value uses the
     * all-games order when buttons join the group.
     */
    String from;

    UIAssets uiAssets = UIAssets.getInstance();

    Table uiLayer;

    public BottomBar(UIScreen uiScreen, String tab) {
        screen = uiScreen;
        from = tab;
        width = screen.width;
        height = screen.height;

        sidePad = screen.sidePad;
        contentPad = screen.contentPad;

        uiLayer = new Table();

        buttonGroup = new TabButtonGroup<TabButton>();
        // Exactly one tab can be selected at a time; both limits are set before buildUI adds the
        // buttons to the group.
        buttonGroup.setMinSelectCount(1);
        buttonGroup.setMaxSelectCount(1);

        buildUI();
    }

    /**
     * Picks the region by id (1 all games, 2 refer, anything else the third tab), sizes it to the
     * full screen width and gets the bar height from DrawableUtils for that region, so
     * bottomBarHeight can change with each tab's texture and getBottomBarHeight reports the latest
     * value.
     */
    public void setBackground(int id) {
        TextureRegion textureRegion;
        if (id == 1) {
            textureRegion = uiAssets.findRegion("home_tab");
        }else if (id == 2) {
            textureRegion = uiAssets.findRegion("invite_tab");
        }else {
            textureRegion = uiAssets.findRegion("lottery_tab");
        }

        bottomBarWidth = width;
        bottomBarHeight = DrawableUtils.getHeight(textureRegion, bottomBarWidth);
        Drawable drawable = DrawableUtils.getDrawable(textureRegion, bottomBarWidth, bottomBarHeight);
        backGroundImage.setDrawable(drawable);
        backGroundImage.setSize(width, bottomBarHeight);
    }

    /**
     * Order matters here: the background image must exist before setBackground, and
     * setBackground(1) must run before the padding, table size and icon height are computed, since
     * they read bottomBarWidth and bottomBarHeight.
     */
    private void buildUI() {
        backGroundImage = new Image();
        backGroundImage.setTouchable(Touchable.childrenOnly);
        addActor(backGroundImage);
        uiLayer.bottom();

        this.setTouchable(Touchable.enabled);
        // Add active backGround and initialSize

        setBackground(1);

        // setBackground has just set bottomBarWidth to width, so this is 0 and the side padding is
        // contentPad alone.
        float diffWidth = (bottomBarWidth - width)/2f;

        uiLayer.padLeft(contentPad + diffWidth).padRight(contentPad + diffWidth);
        uiLayer.padBottom(contentPad);
        uiLayer.setSize(bottomBarWidth, bottomBarHeight);

        selectedLabelStyle = FontAssets.labelStyle(FontType.BOLD, 12f, Color.valueOf("e43c36"));
        unselectedLabelStyle = FontAssets.labelStyle(FontType.REGULAR, 10f, Color.valueOf("787878"));

        // Icons are 32% of the bar height and the refer icon is 1.35 times that, e.g. a 200 px bar
        // gives 64 px icons and 86.4 px for refer.
        iconHeight = bottomBarHeight * 0.32f;

        // The callback is only ever called with true from here; deselection just shrinks the icon.
        allGameTabButton = new AllGameTabButton(getLocalizedString("allGames_HS", "All Games"),iconHeight, selectedLabelStyle, unselectedLabelStyle) {
            @Override
            public void onSelectionChanged(boolean selected) {
                super.onSelectionChanged(selected);
                if (selected) {
                    bigIconSize();
                    BottomBar.this.setBackground(1);
                    BottomBar.this.allGameTabButtonSelection(true);
                }
                else smallIconSize();
            }
        };

        referTabButton = new ReferTabButton(getLocalizedString("inviteEarn_HS", "Refer & Earn"),iconHeight * 1.35f, selectedLabelStyle, unselectedLabelStyle) {
            @Override
            public void onSelectionChanged(boolean selected) {
                super.onSelectionChanged(selected);
                if (selected) {
                    bigIconSize();
                    BottomBar.this.setBackground(2);
                    BottomBar.this.referTabButtonSelection(true);
                }
                else smallIconSize();
            }
        };

        // Only one of lotteryButton and rewardTabButton is created, so the other stays null; the
        // public setters below check for that.
        if (GamePreferences.getInstance().isLotteryEnabled())
            loadLotteryButton();
        else
            loadRewardButton();

        // Added after the background image so the buttons draw on top of it.
        addActor(uiLayer);
    }

    void loadLotteryButton() {
        lotteryButton = new LotteryTabButton(getLocalizedString("lottery_HS", "Lottery"),iconHeight, selectedLabelStyle, unselectedLabelStyle) {
            @Override
            public void onSelectionChanged(boolean selected) {
                super.onSelectionChanged(selected);
                if (selected) {
                    bigIconSize();
                    BottomBar.this.setBackground(3);
                    BottomBar.this.lotteryTabButtonSelection(true);
                }
                else smallIconSize();
            }
        };

        // The tab name only changes the order in which buttons join the group; the table layout
        // below is the same in every case.
        if(from.equals("Lottery")) {

            buttonGroup.add(lotteryButton);
            buttonGroup.add(allGameTabButton);
            buttonGroup.add(referTabButton);
        }
        else if(from.equals("Invite")) {

            buttonGroup.add(referTabButton);
            buttonGroup.add(allGameTabButton);
            buttonGroup.add(lotteryButton);
        }
        else {

            buttonGroup.add(allGameTabButton);
            buttonGroup.add(referTabButton);
            buttonGroup.add(lotteryButton);
        }

        // The middle cell gets 43% of the bar and the two side cells split the rest, e.g. width
        // 1000 gives 430 for refer and 285 on each side.
        float widthTab = bottomBarWidth*0.43f;
        float widthRest = (bottomBarWidth - widthTab)/2;

        // Side cells sit 1% of the bar height above the bottom, while the middle cell expands to
        // take the spare space.
        uiLayer.add(allGameTabButton).width(widthRest).expandY().align(Align.bottom).padBottom(bottomBarHeight * 0.01f);
        uiLayer.add(referTabButton).width(widthTab).expand().align(Align.bottom);
        uiLayer.add(lotteryButton).width(widthRest).expandY().align(Align.bottom).padBottom(bottomBarHeight * 0.01f);
    }

    /**
     * Same as loadLotteryButton with the reward button in the right-hand slot; selecting it uses
     * the third background.
     */
    void loadRewardButton() {
        rewardTabButton = new RewardTabButton(getLocalizedString("reward_HS", "Reward"),iconHeight, selectedLabelStyle, unselectedLabelStyle) {
            @Override
            public void onSelectionChanged(boolean selected) {
                super.onSelectionChanged(selected);
                if (selected) {
                    bigIconSize();
                    BottomBar.this.setBackground(3);
                    BottomBar.this.rewardTabButtonSelection(true);
                }
                else smallIconSize();
            }
        };

        if(from.equals("Lottery")) {

            buttonGroup.add(rewardTabButton);
            buttonGroup.add(allGameTabButton);
            buttonGroup.add(referTabButton);
        }
        else if(from.equals("Invite")) {

            buttonGroup.add(referTabButton);
            buttonGroup.add(allGameTabButton);
            buttonGroup.add(rewardTabButton);
        }
        else {

            buttonGroup.add(allGameTabButton);
            buttonGroup.add(referTabButton);
            buttonGroup.add(rewardTabButton);
        }

        float widthTab = bottomBarWidth*0.43f;
        float widthRest = (bottomBarWidth - widthTab)/2;

        uiLayer.add(allGameTabButton).width(widthRest).expandY().align(Align.bottom).padBottom(bottomBarHeight * 0.01f);
        uiLayer.add(referTabButton).width(widthTab).expand().align(Align.bottom);
        uiLayer.add(rewardTabButton).width(widthRest).expandY().align(Align.bottom).padBottom(bottomBarHeight * 0.01f);
    }

    /**
     * Looks the text up through the screen's data pool, passing the fallback string along.
     */
    public String getLocalizedString(String key, String fallback) {
        return screen.dataPool.getLocalizedString(key, fallback);
    }

    public float getBottomBarHeight() {
        return bottomBarHeight;
    }

    /**
     * Each selector does nothing if its button was not built; the all-games and refer buttons are
     * always built by the constructor.
     */
    public void allButtonSetSelected() {
        if (allGameTabButton!=null)
            allGameTabButton.setSelected(true);
    }

    public void rewardTabSetSelected() {
        if (rewardTabButton!=null)
            rewardTabButton.setSelected(true);
    }

    public void referTabSetSelected() {
        if (referTabButton!=null)
            referTabButton.setSelected(true);
    }

    public void lotteryTabSetSelected() {
        if (lotteryButton!=null)
            lotteryButton.setSelected(true);
    }

    /**
     * Both count methods reach only the lottery button, so when the reward button is shown instead
     * they do nothing.
     */
    public void hideCount(){
        if (lotteryButton!=null)
            lotteryButton.hideCount();
    }

    public void setLotteryCount(String lotteryCount){
        if (lotteryButton!=null)
            lotteryButton.setLotteryCount(lotteryCount);
    }

    /**
     * Hooks each subclass implements; the selection overrides above call them with true when their
     * tab becomes selected.
     */
    public abstract void allGameTabButtonSelection(boolean selected);
    public abstract void referTabButtonSelection(boolean selected);
    public abstract void lotteryTabButtonSelection(boolean selected);
    public abstract void rewardTabButtonSelection(boolean selected);
}
