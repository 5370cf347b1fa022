/*
 * Rolls a stack of two textures upward inside a masked frame and then settles on the user's
 * texture. Each draw moves the pair up. Once the upper image has moved out by a full height, the
 * lower one takes its place and a new random texture fills the lower slot. The state field is set
 * by startScrolling and stopScrolling and read and changed by draw, so the roll moves only while
 * the widget is drawn.
 */
package com.pelrorex.big.games.poolgame;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.pelrorex.big.games.ludo.extra.MaskLayer;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.utils.downloader.images.TextureDownloader;

import java.util.Collections;
import java.util.List;

public class OpponentSelectorImage extends Widget {
    private TextureRegion currentTexture;
    private MaskLayer maskLayer;
    private UIScreen screen;
    private List<TextureRegion> userTextures;
    private TextureRegion userTexture;
    private Image currentImage;
    private Image nextImage;

    /**
     * state goes from REST to SCROLLING on startScrolling, then to STOP on stopScrolling, then to
     * FINISH inside draw.
     */
    private int state;
    private final int REST = 0;
    private final int SCROLLING = 1;
    private final int STOP = 2;
    private final int FINISH = 3;


    private float scrollSpeed;
    private float scrollY;


    private float currentY;
    private float nextY;

    private float current = 0;
    private long soundId = -1;

    private boolean isScrolling;

    public OpponentSelectorImage(UIScreen screen, List<TextureRegion> userTextures, MaskLayer maskLayer, TextureRegion userTexture) {
        this.screen = screen;
        this.userTextures = userTextures;
        this.userTexture = userTexture;
        this.maskLayer = maskLayer;
        this.currentImage = getRandomImage();
        this.nextImage = getRandomImage();

        this.state = REST;

        this.scrollSpeed = 60 * screen.density;
        this.scrollY = 0;

        this.setLayoutEnabled(true);
    }

    /**
     * The shuffle reorders the caller's list. When the first entry repeats the current texture,
     * the second entry, if there is one, is used instead.
     */
    public Image getRandomImage() {
        Collections.shuffle(userTextures);
        TextureRegion textureRegion = userTextures.get(0);
        currentTexture = currentTexture != null && textureRegion == currentTexture && userTextures.size() > 1 ? userTextures.get(1) : textureRegion;
        return new Image(currentTexture);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (state == SCROLLING) {
            if ((current += delta) >= 0.1f) {
                current = 0;
            }
        }

    }

    @Override

    public void draw(Batch batch, float parentAlpha) {
        getColor();
        batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);


        super.draw(batch, parentAlpha);

        float x = getX();
        float y = getY();
        float width = getWidth();
        float height = getHeight();
        currentY = y;


        /**
         * Scroll animation
         */
        if (state == SCROLLING) {
            // The step happens on every draw call and is not scaled by delta: with density 1 and
            // the default speed, the images move 12 units per frame.
            scrollY += scrollSpeed * 0.2f;
            currentY = y + scrollY;
        }

        if (state == STOP) {
            // nextY still holds the previous frame's value, so scrolling goes on until the lower
            // image has reached the widget's bottom edge.
            if (nextY < y) {
                scrollY += scrollSpeed * 0.2f;
                currentY += scrollY;
            } else {
                state = FINISH;
            }
        }
        nextY = currentY - height;

        currentImage.setX(x);
        currentImage.setY(currentY);
        currentImage.setWidth(width);
        currentImage.setHeight(height);

        nextImage.setX(x);
        nextImage.setY(nextY);
        nextImage.setWidth(width);
        nextImage.setHeight(height);

        // The mask gets the widget's current bounds every frame, and both image draws happen
        // between its begin and end.
        maskLayer.setPosition(getX(), getY());
        maskLayer.setSize(getWidth(), getHeight());
        maskLayer.begin(batch, getStage().getWidth(), getStage().getHeight());
        currentImage.draw(batch, parentAlpha);
        nextImage.draw(batch, parentAlpha);
        maskLayer.end(batch);


        // After a move of more than one height, the lower image has taken the upper one's place,
        // so scrollY restarts at 0 and a new random texture goes below.
        if (scrollY > height) {
            scrollY = 0;
            currentImage = nextImage;
            nextImage = getRandomImage();
        }

        batch.setColor(Color.WHITE);


    }


    public void setScrollSpeed(float speed) {
        this.scrollSpeed = speed * screen.density;
    }

    public void startScrolling() {
        state = SCROLLING;
    }

    /**
     * Both images are switched to the user's texture, so whichever one is showing when the roll
     * halts shows that texture.
     */
    public void stopScrolling() {
        state = STOP;
        nextImage = new Image(userTexture);
        currentImage = new Image(userTexture);
    }

    /**
     * The downloader receives the Image objects that exist now, and stopScrolling replaces both of
     * them, so it should run before this call.
     */
    public void setNextImage(String url) {
        TextureDownloader.getInstance().download(url, nextImage);
        TextureDownloader.getInstance().download(url, currentImage);
    }


}
