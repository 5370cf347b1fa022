package com.pelrorex.big.ui.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;

/**
 * Endless list: subclasses fill dataTable. When the list is scrolled to its end (and at first,
 * while it is still empty) a spinner row appears under the data and onEndReached is called; the
 * subclass loads the next page and calls hideProcess. The end has to be reached anew (the content
 * changed, or the user scrolled away and back) before the next call.
 */
public abstract class PagingScrollPane extends ScrollPane {
    protected Table dataTable;
    private final Table processTable;
    private final UIScreen screen;
    private final boolean vertical;
    private boolean loading, leftEnd;
    private float lastMaxScroll = Float.NaN;
    private int lastChildCount = -1;

    /**
     * @param vertical true for a top-to-bottom list, false for a left-to-right one
     */
    public PagingScrollPane(boolean vertical, UIScreen screen) {
        super(new Table());
        this.vertical = vertical;
        this.screen = screen;
        Table content = (Table) getActor();
        dataTable = new Table();
        processTable = new Table();
        content.top().left();
        content.add(dataTable).expandX().fillX();
        if (vertical) content.row();
        content.add(processTable);
        setScrollingDisabled(vertical, !vertical);
        setOverscroll(false, false);
    }

    public abstract void onEndReached();

    private float maxScroll() {
        return vertical ? getMaxY() : getMaxX();
    }

    private boolean atEnd() {
        float max = maxScroll();
        return max <= 0 || (vertical ? getScrollY() : getScrollX()) >= max - Math.max(1f, screen.contentPad);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (loading || getStage() == null) return;
        validate();
        if (!atEnd()) {
            leftEnd = true;
            return;
        }
        int childCount = dataTable.getChildren().size;
        if (leftEnd || maxScroll() != lastMaxScroll || childCount != lastChildCount) {
            leftEnd = false;
            lastMaxScroll = maxScroll();
            lastChildCount = childCount;
            showProcess();
            onEndReached();
        }
    }

    private void showProcess() {
        loading = true;
        processTable.clear();
        float size = Math.min(screen.width, screen.height) * 0.1f;
        processTable.add(new ProcessView()).size(size).pad(screen.contentPad);
        invalidateHierarchy();
    }

    /**
     * Removes the spinner row; the next end of list may load again.
     */
    public void hideProcess() {
        loading = false;
        processTable.clear();
        invalidateHierarchy();
        validate();
        lastMaxScroll = maxScroll();
        lastChildCount = dataTable.getChildren().size;
    }

    /**
     * Replaces the spinner with a no-connection message; scrolling to the end again retries.
     */
    public void showConnectionError() {
        hideProcess();
        UILabel label = new UILabel(screen.getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"),
                FontAssets.labelStyle(FontType.REGULAR, 14, Color.valueOf("#808080")));
        label.setWrap(true);
        label.setAlignment(Align.center);
        processTable.add(label).width(vertical ? screen.width * 0.8f : screen.width * 0.5f).pad(screen.contentPad);
    }
}
