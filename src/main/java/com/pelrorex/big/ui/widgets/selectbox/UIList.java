/*
 * A scene2d List whose style font is replaced by the FontStyle's scaled font before construction,
 * and whose items are each drawn between the FontStyle's applyShader and removeShader calls.
 */
package com.pelrorex.big.ui.widgets.selectbox;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.pelrorex.big.fonts.FontStyle;
import com.pelrorex.big.ui.widgets.UITextField;

/**
 * scene2d List drawn with a distance-field FontStyle (the pop-up list of a UISelectBox).
 */
public class UIList<T> extends List<T> {

    public UIList(UIListStyle style) {
        super(prepare(style));
    }

    /**
     * This is static because it must run before super, and it writes the font into the passed
     * style object itself.
     */
    private static UIListStyle prepare(UIListStyle style) {
        if (style.fontStyle != null) style.font = UITextField.scaledFont(style.fontStyle);
        return style;
    }

    @Override
    protected GlyphLayout drawItem(Batch batch, BitmapFont font, int index, T item, float x, float y, float width) {
        // The cast requires the current style to be a UIListStyle.
        FontStyle fontStyle = ((UIListStyle) getStyle()).fontStyle;
        if (fontStyle != null) fontStyle.applyShader(batch);
        GlyphLayout layout = super.drawItem(batch, font, index, item, x, y, width);
        if (fontStyle != null) fontStyle.removeShader(batch);
        return layout;
    }

    public static class UIListStyle extends ListStyle {
        public FontStyle fontStyle;

        public UIListStyle() {
        }
    }
}
