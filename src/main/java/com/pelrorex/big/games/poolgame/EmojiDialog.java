/*
 * Builds and places the pool table's emoji picker. Callers add emojis with addEmoji, then buildUI
 * lays them into a four-wide grid inside a vertical scroll pane, with a close button and an
 * optional arrow. show(x, y, rows) then sizes the panel to the requested row count and places it,
 * its arrow and its close button around the point before UIDialog.show fades it in. All sizes come
 * from the shorter screen side and are computed in buildUI, so buildUI must run before show.
 * setReceiver stores who the chosen emoji goes to.
 */
package com.pelrorex.big.games.poolgame;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pelrorex.big.games.candycash.dialog.MagicTable;
import com.pelrorex.big.games.ludo.extra.Emoji;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.dialogs.UIDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Emoji picker of the pool table: a grid of emojis, four per row, in a box that opens above a
 * point (the gift button) with an arrow pointing down at it. Blocked senders live only in this
 * instance. Emojis must be added before buildUI.
 */
public class EmojiDialog extends UIDialog {

    /**
     * Emojis per grid row; show also uses it to count rows.
     */
    private static final int COLUMNS = 4;

    /**
     * Drawn size of each emoji, 80% of its box; 0 until buildUI runs.
     */
    public float emojiSize;
    private final NinePatchDrawable dialogBackground;
    private final TextureRegion emojiBGTexture, closeTexture, arrowTexture;
    /**
     * The order of addEmoji calls is the grid order, left to right and then downward.
     */
    private final List<Emoji> emojis = new ArrayList<>();
    /**
     * Only read in this class and starts empty, so isNotBlocked returns true for every id here.
     */
    private final List<String> blockedUsers = new ArrayList<>();
    private Table contentTable;
    private ScrollPane scrollPane;
    private Image arrow;
    private Button closeButton;
    private float contentWidth, emojiBoxSize, closeSize, arrowWidth, arrowHeight, pad;
    private String receiver, receiverName;

    public EmojiDialog(UIScreen screen, NinePatchDrawable dialogBackground, TextureRegion emojiBGTexture,
                       TextureRegion closeTexture, TextureRegion arrowTexture) {
        super(screen);
        this.dialogBackground = dialogBackground;
        this.emojiBGTexture = emojiBGTexture;
        this.closeTexture = closeTexture;
        this.arrowTexture = arrowTexture;
        setDismissOnBack(true);
        setDismissWhenTouchedOutside(true);
    }

    public Emoji addEmoji(String name) {
        Emoji emoji = new Emoji(name);
        emoji.play = true;
        emojis.add(emoji);
        return emoji;
    }

    public void setReceiver(String id, String name) {
        receiver = id;
        receiverName = name;
    }

    public String getReceiver() {
        return receiver;
    }

    public boolean isNotBlocked(String userId) {
        return !blockedUsers.contains(userId);
    }

    @Override
    public void buildUI() {
        // Example with a shorter side of 1000: contentWidth 800, box 800 / 4.5 ≈ 177.8, emoji ≈
        // 142.2, pad ≈ 17.8, close ≈ 64, arrow width ≈ 56.9.
        float base = Math.min(width, height);
        contentWidth = base * 0.8f;
        emojiBoxSize = contentWidth / (COLUMNS + 0.5f);
        emojiSize = emojiBoxSize * 0.8f;
        pad = emojiBoxSize * 0.1f;
        closeSize = emojiSize * 0.45f;
        arrowWidth = emojiSize * 0.4f;
        // Keeps the arrow texture's aspect ratio; with no arrow texture the height is 0, which
        // also removes the gap left for the arrow in show.
        arrowHeight = arrowTexture == null ? 0 : arrowWidth * arrowTexture.getRegionHeight() / (float) arrowTexture.getRegionWidth();

        TextureRegionDrawable emojiBackground = emojiBGTexture == null ? null : new TextureRegionDrawable(emojiBGTexture);
        Table emojiTable = new Table();
        emojiTable.top();
        int count = 0;
        for (Emoji emoji : emojis) {
            Table box = new Table();
            if (emojiBackground != null) {
                box.setBackground(emojiBackground);
            }
            box.add(emoji).width(emojiSize).height(emojiSize);
            emojiTable.add(box).width(emojiBoxSize).height(emojiBoxSize).pad(pad / 2);
            // Starts a new row after every fourth emoji; a last row with fewer emojis stays short.
            if (++count % COLUMNS == 0) {
                emojiTable.row();
            }
        }
        scrollPane = new ScrollPane(emojiTable);
        // Horizontal scrolling is off, so the grid only scrolls up and down.
        scrollPane.setScrollingDisabled(true, false);

        contentTable = new MagicTable(dialogBackground);
        contentTable.pad(pad);
        // The pane fills the panel, so the panel height chosen in show decides how many rows are
        // visible.
        contentTable.add(scrollPane).expand().fill();

        if (arrowTexture != null) {
            arrow = new Image(arrowTexture);
            arrow.setSize(arrowWidth, arrowHeight);
        }

        TextureRegionDrawable closeDrawable = new TextureRegionDrawable(closeTexture);
        // The minimum size makes the button's preferred size match closeSize.
        closeDrawable.setMinSize(closeSize, closeSize);
        closeButton = new Button(closeDrawable);
        closeButton.setSize(closeSize, closeSize);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });

        // The order of adding sets the draw order: the arrow is drawn over the panel and the close
        // button on top of both.
        addActor(contentTable);
        if (arrow != null) {
            addActor(arrow);
        }
        addActor(closeButton);
    }

    /**
     * Opens the box above (x, y) in stage units, its arrow pointing at that point. visibleRows
     * (at least one) sets how many rows of emojis show before the grid scrolls.
     */
    public void show(float x, float y, int visibleRows) {
        // Ceiling division, e.g. 9 emojis give (9 + 3) / 4 = 3 rows; no emojis still count as one
        // row.
        int totalRows = Math.max(1, (emojis.size() + COLUMNS - 1) / COLUMNS);
        int rows = MathUtils.clamp(visibleRows, 1, totalRows);
        // Each row is a box plus its pad halves, plus the panel pad above and below, e.g. 2 rows
        // with box 100 and pad 10 give 2 * 110 + 20 = 240.
        float contentHeight = rows * (emojiBoxSize + pad) + pad * 2;
        // Centred on x and clamped to the screen width; a panel wider than the screen starts at 0.
        float cx = MathUtils.clamp(x - contentWidth / 2, 0, Math.max(0, width - contentWidth));
        // Sits arrowHeight above y, but is lowered when it would pass the top of the screen, in
        // which case it can cover the point.
        float cy = Math.min(y + arrowHeight, Math.max(0, height - contentHeight));
        contentTable.setBounds(cx, cy, contentWidth, contentHeight);
        contentTable.layout();
        scrollPane.setScrollY(0);
        if (arrow != null) {
            // Arrow centred on x just under the panel, overlapping it by one unit.
            arrow.setPosition(x - arrowWidth / 2, cy - arrowHeight + 1);
        }
        // The close button sits on the panel's top-right corner with 60% of it inside and 40%
        // sticking out.
        closeButton.setPosition(cx + contentWidth - closeSize * 0.6f, cy + contentHeight - closeSize * 0.6f);
        // Positions are set only here; setUIPosition is not overridden, so a later layout does not
        // redo them.
        show();
    }
}
