package com.pelrorex.big.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

/**
 * Style-less ScrollPane for lists placed inside other scrolling content; it does not overscroll.
 */
public class CustomScrollPane extends ScrollPane {

    public CustomScrollPane(Actor widget) {
        super(widget);
        setOverscroll(false, false);
    }
}
