/*
 * Scrolls a row of four tiles leftward along y 63.1, each 40 percent of the world width and 6
 * percent of its height. Each tile is placed right after the one before it. update moves them all
 * and moves the leftmost tile to the end once it is fully off screen, so the row loops.
 */
package com.pelrorex.big.games.soccer;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.pelrorex.big.utils.GameAssets;

import java.util.ArrayList;
import java.util.List;

public class SliderImage extends SoccerObject {

    private List<Image> slider = new ArrayList<>();
    private float img_width;
    private float img_height;
    private float Ypos = 63.1f;
    private GameAssets gameAssets;

    public SliderImage(GameWorld gameWorld) {
        super(gameWorld);
        gameAssets = gameWorld.soccerScreen.gameAssets;
        slideAds();
    }
    /**
     * Tile positions chain: tile i starts one tile width after where tile i-1 starts, so with a
     * world width of 177.8 the tiles start at 0, 71.1, 142.2 and 213.4.
     */
    public void slideAds() {
        TextureRegion image_one = gameAssets.findRegion("tile_one");
        TextureRegion image_two = gameAssets.findRegion("tile_two");
        TextureRegion image_three = gameAssets.findRegion("tile_three");
        TextureRegion image_four = gameAssets.findRegion("tile_four");

        img_width =  gameWorld.width * 0.4f;
        img_height = gameWorld.height * 0.06f;

        Image img_one = new Image(image_one);
        Image img_two = new Image(image_two);
        Image img_three = new Image(image_three);
        Image img_four = new Image(image_four);

        slider.add(img_one);
        slider.add(img_two);
        slider.add(img_three);
        slider.add(img_four);

        for(int i = 0;  i<slider.size(); i++) {
            if (i == 0) {
                slider.get(i).setPosition(0, Ypos);
                slider.get(i).setSize(img_width, img_height);
            } else {
                slider.get(i).setPosition(img_width + getPosition(i), Ypos);
                slider.get(i).setSize(img_width, img_height);
            }
        }
    }
    /**
     * Appends the tile one tile width after the previous last tile; the list must hold at least
     * one tile before the call.
     */
    public void addImage(Image img) {
        slider.add(img);
        int size = slider.size();
        slider.get(size-1).setPosition(img_width + getPosition(size-1), Ypos);
        slider.get(size-1).setSize(img_width, img_height);
    }
    public float getPosition(int i) {
        return slider.get(i-1).getX();
    }
    public float getX(int i) {
        return slider.get(i).getX();
    }
    /**
     * Moves every tile 0.1 units per call, not scaled by delta. When the first tile's right edge
     * reaches 0 it is removed and added again after the last tile, keeping the strip unbroken.
     */
    @Override
    public void update(float delta) {
        for(int i = 0; i<slider.size(); i++) {
            slider.get(i).setX(getX(i) - 0.1f);
        }
        if (slider.get(0).getX() + img_width <= 0) {
            Image pre_image = slider.get(0);
            slider.remove(pre_image);
            addImage(pre_image);
        }
        super.update(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        for(int i = 0; i<slider.size(); i++) {
            slider.get(i).draw(batch, 1);
        }
        super.draw(batch, parentAlpha);
    }
}
