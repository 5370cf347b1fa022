/*
 * Shows a dismissible popup holding a scrollable grid of animated emojis on an
 * orientation-specific background, with a close button near its top-right corner. Emojis are
 * registered with addEmoji, and buildUI lays them out on a fresh grid each time it runs. buildUI
 * sizes every part from the dialog width and the background's proportions. positionContent then
 * centers the panel and places the close button from those stored sizes, so it must run after a
 * layout has been built. An orientation change rebuilds and repositions everything, and the
 * receiver id and name are kept for callers to read back.
 */
package com.pelrorex.big.games.pokerv2;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pelrorex.big.games.candycash.dialog.MagicTable;
import com.pelrorex.big.games.ludo.extra.Emoji;
import com.pelrorex.big.games.pokerv2.common.screens.PokerSensorScreen;
import com.pelrorex.big.ui.dialogs.UIDialog;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.UIAssets;

import java.util.ArrayList;
import java.util.List;

public class PokerEmojiDialog extends PokerDialog {

    public Table contentTable;
    public float contentWidth;
    public float contentHeight;
    public Table emojiTable;
    /**
     * Counts emojis placed in the grid being built, to decide where rows break.
     */
    private int emojiCount;
    public float emojiSize;
    private float bottomPad;
    private float closeButtonWidth;
    private float closeButtonHeight;
    private float emojiBoxWidth;
    private float emojiBoxHeight;
    /**
     * Added as its own actor rather than as a cell of contentTable, so positionContent has to
     * place it by hand.
     */
    private Button closeButton;

    private final Vector2 temp = new Vector2();

    PokerSensorScreen gameScreen;
    /**
     * Kept across rebuilds; each buildUI adds every emoji in this list to a new grid.
     */
    private List<Emoji> emojis;
    private String receiver;
    private String receiverName;
    /**
     * Ids checked by isNotBlocked; the list starts empty.
     */
    private List<String> blockedUsers;

    public PokerEmojiDialog(PokerSensorScreen screen) {
        super(screen);
        this.gameScreen = screen;
        emojis = new ArrayList<>();
        blockedUsers = new ArrayList<>();
        // Both the back key and a touch outside the panel close the dialog.
        setDismissOnBack(true);
        setDismissWhenTouchedOutside(true);
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver, String receiverName) {
        this.receiver = receiver;
        this.receiverName = receiverName;
    }

    @Override
    public UIDialog show() {
        initDialog();
        // positionContent reads contentTable and closeButton, so both must exist before this call,
        // and the layout is set before super.show displays the dialog.
        positionContent();
        return super.show();
    }

    private void positionContent() {
        // Centers the panel, for example width 1000 and contentWidth 800 give contentX 100.
        float contentX = (width - contentWidth) / 2;
        float contentY = (height - contentHeight) / 2;
        contentTable.setPosition(contentX, contentY);
        if (isLandscape()) {
            // Insets the button from the panel's top-right corner by 1.8 times its own width, and
            // vertically by 1.8 times its height in landscape or 2.0 times in portrait.
            closeButton.setPosition(contentX + contentWidth - (closeButtonWidth * 1.80f), contentY + contentHeight - (closeButtonHeight * 1.80f));
        } else {
            closeButton.setPosition(contentX + contentWidth - (closeButtonWidth * 1.80f), contentY + contentHeight - (closeButtonHeight * 2.0f));
        }
    }

    @Override
    public void buildUI() {
        // Both clears run so that a rebuild after an orientation change starts from an empty
        // dialog instead of stacking a second panel.
        clear();
        clearChildren();

        TextureRegion bg = UIAssets.getInstance().findRegion("pokerEmojiBg");
        if (isLandscape()) {
            bg = UIAssets.getInstance().findRegion("pokerEmojiBgLandScape");
        }

        contentWidth = width * 0.8f;

        if (isLandscape()) {
            contentWidth = width * 0.6f;
        }

        // The height comes from the background region at the chosen width, so the background keeps
        // its proportions.
        contentHeight = DrawableUtils.getHeight(bg, contentWidth);
        // In portrait, width 1000 gives contentWidth 800, a 200 box, a 160 emoji and a 16 bottom
        // pad; landscape bases the box on 30% of the panel height instead.
        emojiBoxWidth = contentWidth * 0.25f;

        if (isLandscape()) {
            emojiBoxWidth = contentHeight * 0.3f;
        }
        emojiBoxHeight = emojiBoxWidth;
        emojiSize = emojiBoxHeight * 0.8f;
        bottomPad = emojiSize * 0.10f;

        contentTable = new MagicTable(new TextureRegionDrawable(bg));
        contentTable.setSize(contentWidth, contentHeight);

        emojiTable = new Table();
        emojiTable.top();
        emojiCount = 0;
        for (Emoji emoji : emojis) {
            // The play flag is set again on each rebuild, so emojis shown before keep animating.
            emoji.play = true;
            Table emojiHolder = new Table();
            emojiHolder.add(emoji).width(emojiSize).height(emojiSize);
            emojiTable.add(emojiHolder).width(emojiBoxWidth).height(emojiBoxHeight).padBottom(bottomPad).expandX();
            emojiCount++;

            // Landscape ends a row after every fifth emoji and portrait after every third; a
            // partial last row stays short.
            if (isLandscape()) {
                if ((emojiCount % 5) == 0) {
                    // new row
                    emojiTable.row();
                }
            } else {
                if ((emojiCount % 3) == 0) {
                    // new row
                    emojiTable.row();
                }
            }
        }

        ScrollPane emojiScroll = new ScrollPane(emojiTable);
        // Only horizontal scrolling is disabled, so a long list scrolls vertically inside the
        // panel.
        emojiScroll.setScrollingDisabled(true, false);

        TextureRegion titleReg = UIAssets.getInstance().findRegion("pokerEmojiTitle");
        // The title is 26% of the emoji size tall, and its width keeps the title region's
        // proportions.
        float titleH = emojiSize * 0.26f;
        float titleW = DrawableUtils.getWidth(titleReg, titleH);
        Image title = new Image(titleReg);
        title.setSize(titleW, titleH);
        if (isLandscape()) {
            contentTable.add(title).width(titleW).height(titleH).padTop(titleH * 0.30f).padBottom(titleH * 1.10f).row();
        } else {
            contentTable.add(title).width(titleW).height(titleH).padTop(titleH * 0.35f).padBottom(titleH * 1.10f).row();
        }
        contentTable.add(emojiScroll).expand().fill();

        if (isLandscape()) {
            closeButtonWidth = emojiSize * 0.23f;
        } else {
            closeButtonWidth = emojiSize * 0.22f;
        }
        closeButtonHeight = closeButtonWidth;
        contentTable.pad(bottomPad);

        TextureRegionDrawable closecr = new TextureRegionDrawable(UIAssets.getInstance().findRegion("pokerEmojiClose"));
        // Giving the drawable this min size makes the square button report the same size as its
        // explicit size.
        closecr.setMinSize(closeButtonWidth, closeButtonHeight);

        closeButton = new Button(closecr);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
               PokerEmojiDialog.this.hide();
            }
        });
        closeButton.setSize(closeButtonWidth, closeButtonHeight);

        contentTable.setSize(contentWidth, contentHeight);

        addActor(contentTable);
        addActor(closeButton);

        emojiCount = 0;
    }

    private void showToast(String msg){
        screen.platformController.showShortToast(msg);
    }

    public boolean isNotBlocked(String uid){
        return !blockedUsers.contains(uid);
    }

    /**
     * Only appends to the list; the emoji shows in the grid the next time buildUI runs.
     */
    public Emoji addEmoji(String emojiKey) {
        Emoji emoji = new Emoji(emojiKey);
        emoji.play = true;
        emojis.add(emoji);
        return emoji;
    }

    @Override
    public void onLandscape() {
        super.onLandscape();
        // Every size depends on orientation, so the whole panel is rebuilt and then repositioned.
        this.buildUI();
        positionContent();
    }

    @Override
    public void onPortrait() {
        super.onPortrait();
        // Same rebuild as onLandscape, now using the portrait sizes.
        this.buildUI();
        positionContent();
    }
}
