package com.pelrorex.big.ui.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.pelrorex.big.fonts.FontStyle;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * scene2d TextField drawn with a distance-field FontStyle. Each style size gets its own copy of
 * the font scaled to that size (the shared Font stays unscaled), and text is drawn through the
 * style's shader. The default on-screen keyboard opens with the style's keyboard type.
 */
public class UITextField extends TextField {
    private static final Map<BitmapFont, Map<Float, BitmapFont>> scaledFonts = new WeakHashMap<>();

    public UITextField(String text, UITextFieldStyle style) {
        super(text, prepare(style));
        setOnscreenKeyboard(new UIOnScreenKeyboard(style.keyboardType));
    }

    /**
     * Points the style's font at a copy of the FontStyle's font scaled to its size, so TextField
     * measures and lays out glyphs at the drawn size.
     */
    static UITextFieldStyle prepare(UITextFieldStyle style) {
        if (style.fontStyle != null) {
            style.font = scaledFont(style.fontStyle);
            style.messageFont = style.font;
        }
        return style;
    }

    /**
     * A copy of the FontStyle's font scaled to the style's size, one per font and size (dropped with the font). scene2d
     * widgets that measure text themselves use it, while the shared Font stays unscaled.
     */
    public static BitmapFont scaledFont(FontStyle fontStyle) {
        BitmapFont source = fontStyle.getFont();
        Map<Float, BitmapFont> sizes = scaledFonts.get(source);
        if (sizes == null) scaledFonts.put(source, sizes = new HashMap<>());
        BitmapFont font = sizes.get(fontStyle.getFontScale());
        if (font == null) {
            font = new BitmapFont(new BitmapFont.BitmapFontData(source.getData().fontFile, false), source.getRegions(), false);
            font.getData().setScale(fontStyle.getFontScale());
            sizes.put(fontStyle.getFontScale(), font);
        }
        return font;
    }

    /**
     * Runs a text draw between the FontStyle's applyShader and removeShader.
     */
    public static void drawWithShader(FontStyle fontStyle, Batch batch, Runnable draw) {
        if (fontStyle != null) fontStyle.applyShader(batch);
        draw.run();
        if (fontStyle != null) fontStyle.removeShader(batch);
    }

    @Override
    protected void drawText(final Batch batch, final BitmapFont font, final float x, final float y) {
        drawWithShader(getStyle().fontStyle, batch, () -> super.drawText(batch, font, x, y));
    }

    @Override
    protected void drawMessageText(final Batch batch, final BitmapFont font, final float x, final float y, final float maxWidth) {
        drawWithShader(getStyle().fontStyle, batch, () -> super.drawMessageText(batch, font, x, y, maxWidth));
    }

    @Override
    public UITextFieldStyle getStyle() {
        return (UITextFieldStyle) super.getStyle();
    }

    @Override
    public OnscreenKeyboard getOnscreenKeyboard() {
        TextField.OnscreenKeyboard keyboard = super.getOnscreenKeyboard();
        return keyboard instanceof OnscreenKeyboard ? (OnscreenKeyboard) keyboard : keyboard::show;
    }

    public void setTextFieldListener(final UITextFieldListener listener) {
        super.setTextFieldListener(listener == null ? null : (field, c) -> listener.keyTyped(this, c));
    }

    /**
     * The filter is asked for every typed or pasted character (setText included); rejected
     * characters are dropped.
     */
    public void setTextFieldFilter(final UITextFieldFilter filter) {
        super.setTextFieldFilter(filter == null ? null : (field, c) -> filter.acceptChar(this, c));
    }

    public static class UITextFieldStyle extends TextFieldStyle {
        public FontStyle fontStyle;
        public Input.OnscreenKeyboardType keyboardType;

        public UITextFieldStyle() {
        }
    }

    public interface UITextFieldFilter {
        boolean acceptChar(UITextField textField, char c);

        class DigitsOnlyFilter implements UITextFieldFilter {
            @Override
            public boolean acceptChar(UITextField textField, char c) {
                return Character.isDigit(c);
            }
        }
    }

    public interface UITextFieldListener {
        void keyTyped(UITextField textField, char c);
    }

    public interface OnscreenKeyboard extends TextField.OnscreenKeyboard {
    }

    /**
     * Shows or hides the platform keyboard with the given type (Default when null).
     */
    public static class UIOnScreenKeyboard implements OnscreenKeyboard {
        private final Input.OnscreenKeyboardType type;

        public UIOnScreenKeyboard(Input.OnscreenKeyboardType type) {
            this.type = type == null ? Input.OnscreenKeyboardType.Default : type;
        }

        @Override
        public void show(boolean visible) {
            Gdx.input.setOnscreenKeyboardVisible(visible, type);
        }
    }
}
