/*
 * progress runs from 0 (collapsed) to 1 (open), and act moves it towards the target that a header
 * tap sets, taking DURATION seconds for a full change. The holder reports the content's height
 * times a smoothed progress and clips its child. Its layout pins the child to the top at full
 * height, so the content slides out from under the header. The listener fires at the tap, before
 * the animation. The content is hidden only once progress reaches 0.
 */
package com.pelrorex.big.ui.widgets.collapsible;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;

/**
 * A header (main actor) that is always shown above a content actor which a tap on the header
 * opens or collapses. The content's height animates, and the widget's preferred height follows it
 * so the parent re-lays out.
 */
public class CollapsibleWidget extends Table {
    private static final float DURATION = 0.25f;
    private final Table contentHolder;
    private Actor mainActor, contentActor;
    private boolean collapsed;
    private float progress;
    private Listener listener;

    public CollapsibleWidget(boolean collapsed) {
        this.collapsed = collapsed;
        // Starting at the end state means no animation plays when the widget is created.
        progress = collapsed ? 0 : 1;
        contentHolder = new Table() {
            @Override
            public float getPrefWidth() {
                return contentActor instanceof Layout ? ((Layout) contentActor).getPrefWidth() : 0;
            }

            @Override
            public float getPrefHeight() {
                // Example: content 200 tall at progress 0.5 gives 200 * smooth(0.5) = 200 * 0.5 =
                // 100.
                return contentHeight() * Interpolation.smooth.apply(progress);
            }

            @Override
            public void layout() {
                if (contentActor == null) return;
                // The content keeps its full height and is pinned to the top; the clip hides the rest.
                contentActor.setWidth(getWidth());
                if (contentActor instanceof Layout) ((Layout) contentActor).validate();
                float height = contentHeight();
                // While the holder is shorter than the content, y is negative. For example, holder
                // 100 and content 200 give y = -100, so the lower half lies outside the clip.
                contentActor.setBounds(0, getHeight() - height, getWidth(), height);
            }
        };
        contentHolder.setClip(true);
    }

    private float contentHeight() {
        if (contentActor == null) return 0;
        return contentActor instanceof Layout ? ((Layout) contentActor).getPrefHeight() : contentActor.getHeight();
    }

    public void setMainActor(Actor mainActor) {
        this.mainActor = mainActor;
        mainActor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                setCollapsed(!collapsed);
            }
        });
        rebuild();
    }

    public void setContentActor(Actor contentActor) {
        this.contentActor = contentActor;
        contentHolder.clearChildren();
        contentHolder.addActor(contentActor);
        contentActor.setVisible(progress > 0);
        rebuild();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        // Visible on both toggles, so the content is also seen while it collapses; act hides it
        // again once progress hits 0.
        if (contentActor != null) contentActor.setVisible(true);
        if (listener != null) listener.onChanged(collapsed);
    }

    private void rebuild() {
        clearChildren();
        if (mainActor != null) add(mainActor).expandX().fillX().row();
        add(contentHolder).expandX().fillX();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        float target = collapsed ? 0 : 1;
        if (progress == target) return;
        // The step is linear per frame: at 1/60 s a frame, progress moves about 0.067, so a full
        // toggle takes about 15 frames.
        float step = delta / DURATION;
        progress = collapsed ? Math.max(0, progress - step) : Math.min(1, progress + step);
        if (progress == 0 && contentActor != null) contentActor.setVisible(false);
        // Invalidating up the hierarchy makes the parent ask for the new preferred height and lay
        // out again.
        contentHolder.invalidateHierarchy();
    }

    public interface Listener {
        void onChanged(boolean collapsed);
    }
}
