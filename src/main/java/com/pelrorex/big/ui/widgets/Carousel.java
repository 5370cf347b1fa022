/*
 * Shows pages in a horizontal scroll pane with a row of indicators below, one per page,
 * highlighting the page in view. Pages sit in scrollTable, each in a cell pageWidth wide; the
 * pages list keeps their order and pageMap links each page to its indicator. The inner scroll pane
 * advances every scrollTime seconds and wraps from the last page to the first. A touch stops that
 * until release, when the pane snaps to the page in view and resumes unless
 * setAutoScrollDisabledOnTouch(true) was called. Removing pages clears every table and rebuilds it
 * from the pages list.
 */
package com.pelrorex.big.ui.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.pelrorex.big.utils.UIAssets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Carousel extends Table {

    private float indicatorSize;
    private List<CarouselPage> pages;
    private HashMap<CarouselPage, Image> pageMap;
    private float pageWidth;
    public Table scrollTable;
    private CarouselScrollPane scrollPane;
    private TextureRegion indicatorRegion;
    private Table indicatorTable;
    private List<Image> indicators;
    private boolean autoScrollDisabledOnTouch = false;

    public Carousel(float indicatorSize, float pageWidth) {
        this.indicatorSize = indicatorSize;
        this.pageWidth = pageWidth;
        this.pageMap = new HashMap<>();
        this.pages = new ArrayList<>();
        this.indicatorRegion = UIAssets.getInstance().findRegion("img_circle");
        scrollTable = new Table();
        scrollPane = new CarouselScrollPane(scrollTable);
        indicators = new ArrayList<>();
        indicatorTable = new Table();
        // Only the scroll pane row is added here; the indicator row joins once a second page
        // arrives.
        add(scrollPane).expandX().fillX().row();
    }

    public void addPage(CarouselPage page)
    {
        addPage(page, true);
    }

    /**
     * Adds a page with a caller-supplied indicator; bottomPad becomes the gap above the indicator
     * row, and indicator padding is half that of default indicators.
     */
    public void addPage(CarouselPage page, CustomIndicator customIndicator, float bottomPad) {

        scrollTable.add(page).width(pageWidth);
        indicators.add(customIndicator);
        indicatorTable.add(customIndicator).width(indicatorSize).height(indicatorSize).pad(indicatorSize/2f);
        if (indicators.size() == 1) {
            setFocusedIndicator(0);
        }
        // With a single page no indicator row is shown; it is added once, when the second page
        // arrives.
        if (indicators.size() == 2) {
            add(indicatorTable).padTop(bottomPad);
        }
        pageMap.put(page, customIndicator);
        pages.add(page);
    }

    /**
     * Rebuilds all pages with the new one inserted at index, which may range from 0 to the page
     * count; any other index leaves the carousel unchanged. E.g. pages A, B and index 1: the loop
     * adds A, then the new page, then B is added after the loop, giving A, new, B.
     */
    public void addPageAt(int index, CarouselPage carouselPage, CustomIndicator customIndicator, float padTop){

        // Snapshot of the pages taken before removeAllPages clears scrollTable; every child is
        // cast to CarouselPage.
        Array<CarouselPage> children = new Array<CarouselPage>();
        for (Actor actor : scrollTable.getChildren())
            children.add((CarouselPage) actor);

        if ((index < 0) || (index > children.size)) {
            return;
        }

        removeAllPages();

        boolean added=false;
        for(int i=0;i< children.size;i++) {
            if(!added && index==i){
                addPage(carouselPage, new CustomIndicator(customIndicator), padTop);
                added=true;
            }
            else{
                // After the insert the loop index is one ahead of the old page to add, so it reads
                // i - 1; the last old page is added after the loop.
                addPage(children.get((added)?(i-1):i),new CustomIndicator(customIndicator), padTop);
            }
        }

        if(!added){
            addPage(carouselPage, new CustomIndicator(customIndicator), padTop);
        }
        else {
            // In the inserted case the last page gets customIndicator itself, while every other
            // page gets its own copy.
            addPage(children.get(children.size - 1), customIndicator, padTop);
        }

        invalidateHierarchy();
    }

    /**
     * addToList is false when removePage rebuilds from the pages list, so the list is not filled
     * twice; pages re-added this way get default circle indicators.
     */
    private void addPage(CarouselPage page, boolean addToList) {
        scrollTable.add(page).width(pageWidth);
        IndicatorImage indicatorImage = new IndicatorImage(indicatorRegion, indicatorSize);
        indicators.add(indicatorImage);
        indicatorTable.add(indicatorImage).width(indicatorSize).height(indicatorSize).pad(indicatorSize);
        if (indicators.size() == 1) {
            setFocusedIndicator(0);
        }

        if (indicators.size() == 2) {
            add(indicatorTable);
        }
        pageMap.put(page, indicatorImage);

        if (addToList)
        {
            pages.add(page);
        }
    }

    public int getPageSize ()
    {
        return pages.size();
    }

    public void removePage(CarouselPage page)
    {
        // Pages not in the list are ignored.
        if (!pages.contains(page))
            return;

        scrollTable.removeActor(page);
        pages.remove(page);

        scrollTable.clear();
        indicatorTable.clear();
        indicators.clear();
        // clear() on this table also drops the scroll pane and indicator row, so the scroll pane
        // is added back before the pages are re-added.
        clear();

        add(scrollPane).expandX().fillX().row();
        for (CarouselPage remainingPage : pages) {
            addPage(remainingPage, false);
        }
    }

    public void removeAllPages()
    {
        pages.clear();

        scrollTable.clear();
        indicatorTable.clear();
        indicators.clear();
        clear();

        add(scrollPane).expandX().fillX().row();
    }

    /**
     * projectedX is a page index; an indicator is selected only if its position matches, so an
     * out-of-range index deselects all of them.
     */
    public void setFocusedIndicator (int projectedX)
    {
        for (int i = 0; i < indicators.size(); i++) {
            if (indicators.get(i) instanceof Carousel.IndicatorImage)
                ((IndicatorImage) indicators.get(i)).setSelected(i == projectedX);
            else if (indicators.get(i) instanceof CustomIndicator)
                ((CustomIndicator)indicators.get(i)).setSelected(i == projectedX);
        }
    }

    public void setScrollTime (float scrollTime)
    {
        this.scrollPane.setScrollTime(scrollTime);
    }

    public void setAutoScrollDisabledOnTouch(boolean tOrF)
    {
        autoScrollDisabledOnTouch = tOrF;
    }

    private class CarouselScrollPane extends ScrollPane {
        private boolean autoScroll;
        private float currentTime;
        private float scrollTime = 8f;

        public CarouselScrollPane(Table scrollTable) {
            super(scrollTable);
            // Scrolling is horizontal only, and overscroll is off on both axes.
            this.setScrollingDisabled(false, true);
            this.setOverscroll(false, false);
            autoScroll = true;
            currentTime = 0;
            addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Any touch pauses auto-scroll; act turns it back on after release.
                    autoScroll = false;
                    return super.touchDown(event, x, y, pointer, button);
                }
            });
        }

        @Override
        public void act(float delta) {

            if (autoScroll) {
                currentTime += delta;
                if (!this.isFlinging() && !this.isDragging() && !this.isPanning() && currentTime >= scrollTime) {
                    // The page in view is the scroll offset divided by page width, truncated, e.g.
                    // pageWidth 300 and scrollX 450 give page 1.
                    int projectedX = (int) (getScrollX() / pageWidth);
                    if (projectedX < indicators.size() - 1) {
                        scrollTo(projectedX + 1);
                    } else {
                        scrollTo(0);
                    }
                    currentTime = 0;
                }
            } else {
                // If auto-scroll stays off after a touch, this branch runs on every idle frame and
                // keeps snapping to the current page.
                if (!this.isFlinging() && !this.isDragging() && !this.isPanning()) { //set when slide is touched and released
                    int projectedX = (int) (getScrollX() / pageWidth);
                    setFocusedIndicator(projectedX);
                    scrollTo(projectedX);
                    if (!autoScrollDisabledOnTouch)
                        autoScroll = true;
                    currentTime = 0;
                }
            }

            // The indicator is refreshed every frame, so it follows the page in view while
            // dragging as well.
            int projectedX = (int) (getScrollX() / pageWidth);
            setFocusedIndicator(projectedX);
            super.act(delta);
        }

        public void scrollTo (int page)
        {
            scrollX(page*pageWidth);
            setFocusedIndicator(page);
        }

        /**
         * Goes to page i or the next page depending on which side of the point half a page past i
         * the offset lies, e.g. pageWidth 300 and i 2: offset 500 goes to 600, offset 800 goes to
         * 900, and exactly 750 does not scroll; the indicator for i is selected either way.
         */
        public void scrollToItem(int i) {
            float currentScrollX = getScrollX();
            float mScrollX = pageWidth * i;
            if (currentScrollX < mScrollX + pageWidth * 0.5f) {
                scrollX(mScrollX);
            }
            else if(currentScrollX > mScrollX + pageWidth * 0.5f) {
                scrollX(mScrollX + pageWidth);
            }
            setFocusedIndicator(i);
        }

        public void setScrollTime(float time)
        {
            scrollTime = time;
        }
    }

    public static class CarouselPage extends Table {
        public CarouselPage() {
        }
    }

    private class IndicatorImage extends Image {

        public IndicatorImage(TextureRegion region, float indicatorSize) {
            super(region);
            // Origin at the centre so the 1.5 scale on selection grows the dot around its middle.
            setOrigin(indicatorSize/2f, indicatorSize/2f);
        }

        public void setSelected(boolean toSelect) {
            if (toSelect) {
                setColor(Color.valueOf("ffde03"));
                setScale(1.5f);
            } else {
                setColor(Color.valueOf("ffffff"));
                setScale(1f);
            }
        }
    }
}
