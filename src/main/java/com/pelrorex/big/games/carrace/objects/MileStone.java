/*
 * Scenery sign that overlays a table with the milestone number and a KM or KMs unit. The table is
 * built at eight times its base size and scaled by targetRelativePosition / 8 on each draw.
 */
package com.pelrorex.big.games.carrace.objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.carrace.GameWorld;
import com.pelrorex.big.ui.widgets.label.UILabel;

public class MileStone extends Scenery {

    private Table mileStoneTable = new Table();

    public MileStone(GameWorld gameWorld, SceneryData sceneryData, float x, float y,
                     int mileStoneNumber) {
        super(gameWorld, sceneryData, x, y);

        mileStoneTable.setTransform(true);
        // width is the inherited scenery width, so the table is 4.4 times it on each side; the
        // number font is 30% and the unit font 15% of that size.
        float size = width * 0.55f * 8;

        UILabel.UILabelStyle mileStoneNumberStyle = FontAssets.gameLabelStyle(FontType.BOLD, size * 0.3f, Color.valueOf("000000"));
        UILabel.UILabelStyle mileStoneUnitStyle = FontAssets.gameLabelStyle(FontType.BOLD, size * 0.15f, Color.valueOf("000000"));

        mileStoneTable.add(new UILabel(mileStoneNumber + "", mileStoneNumberStyle)).row();
        // The plural is used only above 1, so 0 and 1 both show KM.
        mileStoneTable.add(new UILabel(mileStoneNumber > 1 ? "KMs" : "KM", mileStoneUnitStyle));
        mileStoneTable.setSize(size, size);
    }

    @Override
    public void draw(Batch batch, float parentAlpha, float x, float y, float width, float height, float distance, float targetRelativePosition) {
        super.draw(batch, parentAlpha, x, y, width, height, distance, targetRelativePosition);
        // The table sits 40% across and 69% up the drawn area; transform is on, so the scale set
        // below takes effect.
        mileStoneTable.setX(x + width * 0.4f);
        mileStoneTable.setY(y + height * 0.69f);
        mileStoneTable.setScale(targetRelativePosition / 8);
        mileStoneTable.draw(batch, parentAlpha);
    }
}
