/*
 * Pages through fixed-size PageItem actors laid out in one row of a padded content table, and
 * snaps the scroll to page boundaries. addPage links each page to this pane and gives it a cell of
 * pageWidth by pageHeight. tableActors keeps the same order as the cells, so a page number is also
 * a list index. On each act where the user is not dragging, panning or flinging, the pane snaps to
 * the nearest page. Whenever the snapped page differs from selectedItem, the listener is told
 * which page is now selected.
 */
package com.pelrorex.big.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.ArrayList;
import java.util.List;

public class HorizontalScrollPane extends PageScrollPane {
    public float pageWidth;
    public float pageHeight;
    public float padding;
    private Table contentTable;
    public List<PageItem> tableActors;
    private ContestScrollPaneListener listener;
    /**
     * -1 means no page has been reported yet, so the first snap always notifies the listener.
     */
    private int selectedItem = -1;

    public HorizontalScrollPane(float pageWidth, float pageHeight, float padding) {
        super(pageWidth, pageHeight, new Table());
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.padding = padding;

        contentTable = (Table) getActor();

        setScrollingDisabled(false, true);
        setOverscroll(false, false);
        contentTable.pad(0, padding, 0, padding);
        tableActors = new ArrayList<>();
        setScrollFactor(2f);
    }

    public void addPage(PageItem tableActor) {
        tableActor.setPageScrollPane(this);
        // Every page starts unselected; PageItem.draw later decides selection from its own
        // position.
        tableActor.onUnselected();
        tableActor.setPadding(padding);
        tableActors.add(tableActor);
        contentTable.add(tableActor).width(pageWidth).height(pageHeight);
    }

    @Override
    public void act(float delta) {
        if (!isDragging() && !isPanning() && !isFlinging()) {
            centerPage();
        }
        super.act(delta);
    }

    @Override
    public void scrollToNext() {

    }

    @Override
    public void scrollToPrevious() {

    }

    @Override
    public void centerPage() {
        // Truncation gives the page whose left edge is at or before the current scroll; scrollTo
        // then decides whether to move to the next page.
        int page = (int) (getScrollX() / pageWidth);

        scrollTo(page);
    }

    public void scrollTo(int page) {
        float scroll = getScrollX();

        float scrollOffset = page * pageWidth;

        // Halfway test. With pageWidth 300 and page 2 the offset is 600: a scroll of 700 snaps
        // back to 600, and a scroll of 800 snaps to 900 and reports page 3. A scroll of exactly
        // 750 is left where it is.
        if (scroll < pageWidth * 0.5f + scrollOffset) {
            setScrollX(scrollOffset);
        } else if (scroll > pageWidth * 0.5f + scrollOffset) {
            setScrollX(pageWidth + scrollOffset);
            page++;
        }

        if (listener != null) {
            if (selectedItem != page) {
                selectedItem = page;
                listener.onContestSelected(tableActors.get(page));
            }
        }
    }

    /**
     * Jumps straight to the page offset with no halfway test. When immediate is true, the visual
     * scroll is set too, so the pane does not glide there.
     */
    public void scrollTo(int page, boolean immediate) {
        setScrollX(pageWidth * page);

        if (immediate) {
            visualScrollX(getScrollX());
        }

        if (listener != null) {
            if (selectedItem != page) {
                selectedItem = page;
                listener.onContestSelected(tableActors.get(page));
            }
        }
    }

    public void setListener(ContestScrollPaneListener listener) {
        this.listener = listener;
    }

    public interface ContestScrollPaneListener {
        void onContestSelected(PageItem pageItem);
    }
}
