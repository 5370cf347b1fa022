/*
 * A table that lays out a grid of totalRow by totalCol cell tables over a square area. It then
 * draws a background image after its children, slightly larger than the grid.
 */
package com.pelrorex.big.games.candycash.widgets;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class Board extends Table {
    public Table[][] table;
    public float gridWidth;
    public float width;
    TextureRegion boardBg;
    public Board(TextureRegion boardBg,float width,float x, float y, int totalRow, int totalCol) {
        this.width=width;
        this.boardBg=boardBg;
        table=new Table[totalRow][totalCol];
        float yval = y;
        // Cell size is the width divided by the row count and is used on both axes, so cells are
        // square. For example, width 540 and 9 rows give cells of 60.
        gridWidth=width/totalRow;
        // Rows are placed from the last index upward, so row 0 ends on top. With y 0 and cell 60
        // over 9 rows, row 8 sits at y 0 and row 0 at y 480.
        for (int i=table.length-1;i>=0;i--) {
            float xval = x;
            for (int j=0;j<totalCol;j++) {
                table[i][j]=new Table();
                table[i][j].setDebug(true);
                table[i][j].setPosition(xval, yval);

                xval+=gridWidth;
                addActor(table[i][j]);
            }
            yval+=gridWidth;
        }
        setPosition(x,y);
        setName("CandyBoard");
        // The factor is about 1 + 2/108, matching the width/108 margin the background extends on
        // each side in draw. For example, width 540 gives 550 across with a 5-unit margin.
        setSize(width*1.01851f,width*1.01851f);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch,parentAlpha);
        batch.draw(boardBg,getX()-width/108,getY()-width/108,width*1.01851f,width*1.01851f);
    }
}
