package com.pelrorex.big.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

/**
 * Base of paged carousels: subclasses snap to pages. Flings travel scrollFactor times as far, and
 * a shared flag tells the pages whether they may play their page-change sound.
 */
public abstract class PageScrollPane extends ScrollPane {
    private float scrollFactor = 1f;
    private boolean canPlaySound = true;

    public PageScrollPane(float pageWidth, float pageHeight, Actor widget) {
        super(widget);
    }

    public abstract void scrollToNext();

    public abstract void scrollToPrevious();

    public abstract void centerPage();

    public void setScrollFactor(float scrollFactor) {
        this.scrollFactor = scrollFactor;
    }

    @Override
    public void fling(float flingTime, float velocityX, float velocityY) {
        super.fling(flingTime, velocityX * scrollFactor, velocityY * scrollFactor);
    }

    public boolean canPlaySound() {
        return canPlaySound;
    }

    public void setCanPlaySound(boolean canPlaySound) {
        this.canPlaySound = canPlaySound;
    }
}
