/*
 * A scene2d SelectBox that sets up its style font the same way as UIList and draws the selected
 * item inside the FontStyle's shader. newScrollPane makes the drop-down list a UIList, so the
 * pop-up items are drawn the same way.
 */
package com.pelrorex.big.ui.widgets.selectbox;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.pelrorex.big.fonts.FontStyle;
import com.pelrorex.big.ui.widgets.UITextField;

/**
 * scene2d SelectBox drawn with a distance-field FontStyle; its pop-up is a UIList. Choosing an
 * item fires a ChangeEvent.
 */
public class UISelectBox<T> extends SelectBox<T> {

    public UISelectBox(UISelectBoxStyle style) {
        super(prepare(style));
    }

    private static UISelectBoxStyle prepare(UISelectBoxStyle style) {
        if (style.fontStyle != null) style.font = UITextField.scaledFont(style.fontStyle);
        return style;
    }

    @Override
    protected SelectBoxScrollPane<T> newScrollPane() {
        return new SelectBoxScrollPane<T>(this) {
            @Override
            protected List<T> newList() {
                // The listStyle must actually be a UIListStyle, or this cast throws. Building the
                // UIList also replaces that style's font.
                return new UIList<T>((UIList.UIListStyle) UISelectBox.this.getStyle().listStyle) {
                    @Override
                    public String toString(T object) {
                        // Items are labelled with the select box's own toString, so the list and
                        // the closed box show the same text.
                        return UISelectBox.this.toString(object);
                    }
                };
            }
        };
    }

    @Override
    protected GlyphLayout drawItem(Batch batch, BitmapFont font, T item, float x, float y, float width) {
        // Only the selected item shown in the closed box is drawn here. The pop-up items go
        // through UIList.drawItem.
        FontStyle fontStyle = ((UISelectBoxStyle) getStyle()).fontStyle;
        if (fontStyle != null) fontStyle.applyShader(batch);
        GlyphLayout layout = super.drawItem(batch, font, item, x, y, width);
        if (fontStyle != null) fontStyle.removeShader(batch);
        return layout;
    }

    public static class UISelectBoxStyle extends SelectBoxStyle {
        public FontStyle fontStyle;

        public UISelectBoxStyle() {
        }
    }
}
