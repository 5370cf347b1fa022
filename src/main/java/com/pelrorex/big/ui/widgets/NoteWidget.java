/*
 * Shows a wrapped header label above a rounded, translucent white box that lists notes. Each note
 * is one row: a small round dot next to a wrapped label. All spacing comes from the screen's
 * contentPad and sidePad, and the box corner radius scales with its density. If the notes array is
 * empty, only the header and the padded empty box remain.
 */
package com.pelrorex.big.ui.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.UIAssets;

public class NoteWidget extends Table {

    public NoteWidget(UIScreen screen, String header,String[] notes) {

        UILabel.UILabelStyle style = FontAssets.labelStyle(FontType.LIGHT, 14f, Color.valueOf("#937468"));

        UILabel headerLabel = new UILabel(header, style);
        headerLabel.setAlignment(Align.left);
        headerLabel.setWrap(true);

        add(headerLabel).expandX().fillX().align(Align.left).padBottom(screen.contentPad);
        row();

        Table table = new Table();
        BoxDrawable boxDrawable = new BoxDrawable();

        // The corner radius is 10 times the screen density, so it keeps its visual size across
        // screens.
        boxDrawable.fillSolid(Color.valueOf("#FFFFFF50")).radius(screen.density * 10);

        table.setBackground(boxDrawable);
        table.pad(screen.contentPad);

        UILabel.UILabelStyle noteStyle = FontAssets.labelStyle(FontType.LIGHT, 12f, Color.valueOf("#937468"));
        TextureRegion region = UIAssets.getInstance().circleRegion;

        // The dot is half the line height, and pad centres it within one line: a line height of 20
        // gives a 10-pixel dot with a pad of 5.
        float dotSize = noteStyle.fontStyle.getLineHeight() / 2f;
        float pad = (noteStyle.fontStyle.getLineHeight() - dotSize)/2f;

        for (int i = 0; i < notes.length; i++) {
            Image dotImage = new Image(region);
            dotImage.setColor(Color.valueOf("#937468"));

            // The dot is top-aligned, and its top padding is the label's top padding plus pad.
            // This keeps it level with the first line of wrapped text.
            table.add(dotImage).width(dotSize).height(dotSize).align(Align.top)
                    .padTop(screen.contentPad + pad).padRight(screen.contentPad).padRight(screen.contentPad);


            UILabel regularLabel = new UILabel(notes[i], noteStyle);
            regularLabel.setWrap(true);
            regularLabel.setAlignment(Align.left);

            // The last note gets contentPad below it, to close off the box. Earlier notes get
            // sidePad below them as spacing between rows.
            if(i == notes.length-1){
                table.add(regularLabel).padTop(screen.contentPad).padBottom(screen.contentPad).expandX().fillX();
            }else {
                table.add(regularLabel).expandX().fillX().padBottom(screen.sidePad).padTop(screen.contentPad);
            }
            table.row();
        }


        add(table).expandX().fillX();
    }

}
