/*
 * Emoji picker shown for one Ludo player: a centered panel holds a block/unblock toggle over a
 * vertically scrolling grid of emoji actors, with a close button at its top-right corner. Emojis
 * must be registered with addEmoji before buildUI, which lays them out once. show(LudoPlayer) then
 * uses the built widgets to set the toggle from blockedUsers, place the panel and open the dialog.
 * The toggle edits blockedUsers, which callers query through isNotBlocked. The back key, outside
 * taps and the close button all hide the dialog.
 */
package com.pelrorex.big.games.ludo.dialogs;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pelrorex.big.games.candycash.dialog.MagicTable;
import com.pelrorex.big.games.ludo.extra.Emoji;
import com.pelrorex.big.games.ludo.widgets.LudoPlayer;
import com.pelrorex.big.games.ludo.widgets.LudoPlayerImageGroup;
import com.pelrorex.big.ui.screens.UIGameScreen;
import com.pelrorex.big.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.List;

public class LudoEmojiDialog extends LudoDialog {

    private final Vector2 temp = new Vector2();
    public Table contentTable, emojiTable;
    private Button closeButton, blockButton;
    /**
     * Only emojis added before buildUI runs appear in the grid.
     */
    private List<Emoji> emojis = new ArrayList<>();
    public float contentWidth, contentHeight, emojiSize;
    private int emojiCount;
    private float emojiBoxWidth, emojiBoxHeight, closeButtonWidth, closeButtonHeight, bottomPad;
    private String receiver, receiverName;
    private NinePatchDrawable dialogBackground;
    private TextureRegion emojiBGTexture, closeTexture;
    private TextureRegionDrawable emojiBackground;
    /**
     * Ids toggled on by the block button; isNotBlocked and show both read membership here.
     */
    private List<String> blockedUsers;

    public LudoEmojiDialog(UIGameScreen screen, NinePatchDrawable dialogBackground,
                           TextureRegion emojiBGTexture, TextureRegion closeTexture) {
        super(screen);
        this.dialogBackground = dialogBackground;
        this.emojiBGTexture = emojiBGTexture;
        emojiBackground = new TextureRegionDrawable(emojiBGTexture);
        this.closeTexture = closeTexture;
        blockedUsers = new ArrayList<>();
    }

    @Override
    public void onBackKeyPressed() {
        hide();
    }

    @Override
    public void onTouchedOutside() {
        hide();
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String id, String name) {
        receiver = id;
        receiverName = name;
    }

    @Override
    public void buildUI() {
        // Worked sizes for a 1000×2000 dialog: the panel is 800×1200, each emoji box is 200 wide
        // with its height from the background texture's aspect, each emoji is 160, the padding is
        // 32 and the close button is 96.
        contentWidth = 0.8f * width;
        contentHeight = 0.6f * height;

        emojiBoxWidth = contentWidth / 4f;
        emojiBoxHeight = emojiBoxWidth * (emojiBGTexture.getRegionHeight() / (float) emojiBGTexture.getRegionWidth());

        emojiSize = emojiBoxWidth * 0.8f;
        bottomPad = emojiSize * 0.2f;

        contentTable = new MagicTable(dialogBackground);
        contentTable.setSize(contentWidth, contentHeight);

        emojiTable = new Table();
        emojiTable.top();

        emojiCount = 0;

        // Each emoji gets its own backgrounded cell, and a new row starts after every third. Three
        // boxes, each a quarter of the panel width, share a row, and expandX spreads the spare
        // width between them.
        for (Emoji emoji : emojis) {
            emoji.play = true;

            Table et = new Table();
            et.setBackground(emojiBackground);

            et.add(emoji).width(emojiSize).height(emojiSize);
            emojiTable.add(et).width(emojiBoxWidth).height(emojiBoxHeight).padBottom(bottomPad).expandX();
            emojiCount++;

            if (emojiCount % 3 == 0)
                emojiTable.row();
        }

        ScrollPane scrollPane = new ScrollPane(emojiTable);
        // Horizontal scrolling is turned off, so the grid only scrolls vertically.
        scrollPane.setScrollingDisabled(true, false);

        TextureRegion blockRegion = gameAssets.findRegion(screen.getLocalizedString("btn_block", "btn_block")),
                unblockRegion = gameAssets.findRegion(screen.getLocalizedString("btn_unblock", "btn_unblock"));

        // Both button images are 30% of the panel width, with the height taken from the block
        // image's aspect ratio.
        float tmpWidth = contentWidth * 0.3f,
                tmpHeight = tmpWidth * (blockRegion.getRegionHeight() / (float) blockRegion.getRegionWidth());

        TextureRegionDrawable blockDrawable = DrawableUtils.getDrawable(blockRegion, tmpWidth, tmpHeight),
                unblockDrawable = DrawableUtils.getDrawable(unblockRegion, tmpWidth, tmpHeight);

        // Unchecked shows the block image and checked shows the unblock image. The listener
        // ignores changes while receiver is null or empty, which lets show flip the state without
        // touching blockedUsers or showing a toast.
        blockButton = new Button(blockDrawable, blockDrawable, unblockDrawable);
        blockButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                String receiver = getReceiver();

                if (receiver == null || receiver.isEmpty())
                    return;

                if (blockButton.isChecked()) {
                    blockedUsers.add(LudoEmojiDialog.this.receiver);
                    showToast(receiverName + " " + screen.getLocalizedString("cannotSend_GSL", "cannot send emojis to you."));
                } else {
                    blockedUsers.remove(LudoEmojiDialog.this.receiver);
                    showToast(receiverName + " " + screen.getLocalizedString("canSend_GSL", "can send emojis to you."));
                }
            }
        });

        contentTable.add(blockButton).width(tmpWidth).height(tmpHeight).padBottom(tmpHeight * 0.05f).row();
        contentTable.add(scrollPane).expand().fill();

        closeButtonWidth = emojiSize * 0.6f;
        closeButtonHeight = closeButtonWidth;

        contentTable.pad(bottomPad);

        TextureRegionDrawable closeDrawable = new TextureRegionDrawable(closeTexture);
        closeDrawable.setMinSize(closeButtonWidth, closeButtonHeight);

        closeButton = new Button(closeDrawable);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });

        closeButton.setSize(closeButtonWidth, closeButtonHeight);
        contentTable.setSize(contentWidth, contentHeight);

        addActor(contentTable);
        addActor(closeButton);

        emojiCount = 0;
    }

    private void showToast(String message) {
        screen.platformController.showShortToast(message);
    }

    public boolean isNotBlocked(String id) {
        return !blockedUsers.contains(id);
    }

    public Emoji addEmoji(String name) {
        Emoji emoji = new Emoji(name);
        emoji.play = true;
        emojis.add(emoji);
        return emoji;
    }

    /**
     * buildUI must already have run, or blockButton and contentTable are null. equals() compares
     * the player's id with warpController's id.
     */
    public void show(LudoPlayer player) {
        // Clearing receiver first turns the change event fired by setChecked below into a no-op.
        // The real receiver is stored only after the toggle matches the saved block state.
        receiver = "";

        blockButton.setChecked(!isNotBlocked(player.id));

        // The block button is hidden when the player's id matches the warpController id.
        blockButton.setVisible(!player.id.equals(player.world.screen.warpController.id));

        setReceiver(player.id, player.name);

        LudoPlayerImageGroup playerGroup = player.getImageGroup();

        float width = playerGroup.getWidth(), height = playerGroup.getHeight();
        temp.set(width / 2f, height / 2f);
        playerGroup.localToStageCoordinates(temp);

        // The panel is centered on the screen. The close button is moved in by 60% of its size
        // from the panel's top-right corner, so 40% of it hangs past both edges: with a 96 px
        // button, 57.6 px sits inside and 38.4 px outside.
        float x = (screen.width - contentWidth) / 2f,
                y = (screen.height - contentHeight) / 2f;

        contentTable.setPosition(x, y);

        closeButton.setPosition(x + contentWidth - closeButtonWidth * 0.6f,
                y + contentHeight - closeButtonHeight * 0.6f);

        show();
    }
}
