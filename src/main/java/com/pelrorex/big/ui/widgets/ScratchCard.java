/*
 * Lets the user rub away a cover, either a solid colour or a scaled texture, to expose what is
 * drawn beneath the actor. act builds the cover Pixmap on its first call from the actor's size, so
 * the size must be set before the first frame. Touches then punch transparent circles into it and
 * re-upload it as a new Texture. On touch-up the cleared share is passed to
 * onRevealPercentChanged, and dispose frees the pixmap and texture.
 */
package com.pelrorex.big.ui.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

public abstract class ScratchCard extends Actor {

    /**
     * The brush radius defaults to 8% of the screen width in pixels, fixed when the card is
     * created.
     */
    private int touchRadius = (int) (Gdx.graphics.getWidth() * 0.08f);
    private Pixmap pixmap, userPixmap;
    private Texture texture;
    private Color color = Color.WHITE;
    public abstract void onRevealPercentChanged(float percent);
    private int lastX = -1, lastY = -1;
    private boolean scratchEnabled = true;
    public ScratchCard(Color color) {
        this.color = color;
        this.addListener(new ScratchEraserListener());
    }

    public ScratchCard( Texture texture ) {
        TextureData textureData = texture.getTextureData();
        if (!textureData.isPrepared()) {
            textureData.prepare();
        }

        // These pixels are kept until act scales them over the card and disposes of them.
        userPixmap = textureData.consumePixmap();

        this.addListener(new ScratchEraserListener());
    }
    public void setTouchRadius(int radius) {
        this.touchRadius = radius;
    }

    private void clearCardAt(int x, int y) {
        if(!scratchEnabled){
            return;
        }
        if (pixmap == null)return;
        // Pixmap rows grow downward, so y is flipped: on a 100-high card, a touch at y 10 clears
        // row 90. The first touch of a stroke stamps one circle; later ones join the previous
        // point with a run of circles.
        if( lastX == -1 && lastY == -1) {
            pixmap.fillCircle(x, (int) (getHeight() - y), touchRadius);
        }else{
            drawLineBetweenPoints(x, (int)(getHeight() - y), lastX, (int)(getHeight() - lastY));
        }

        lastX = x;
        lastY = y;

        // The whole pixmap is re-uploaded on each touch event and the old texture is disposed.
        Texture old = this.texture;
        Texture texture = new Texture(pixmap);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.texture = texture;
        old.dispose();
    }

    private void drawLineBetweenPoints(int x1,int y1,int x2,int y2) {
        try {
            // One circle is drawn per whole pixel of distance: (0,0) to (3,4) gives 5, and a move
            // under one pixel draws nothing.
            int pointSize = (int) Vector2.dst(x1, y1, x2, y2);
            Vector2[] points = pointSize > 0 ? getPoints(x1, y1, x2, y2, pointSize) : new Vector2[0];
            for (Vector2 point:points) {
                pixmap.fillCircle((int) point.x, (int) point.y, touchRadius);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void revealAll() {
        // After act the pixmap colour is CLEAR, so fill wipes the whole cover.
        pixmap.fill();

        Texture old = this.texture;
        Texture texture = new Texture(pixmap);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.texture = texture;
        old.dispose();
    }

    /**
     * Returns 0 before the first act or after dispose; 1250 cleared pixels on a 100 by 50 card
     * give 25.
     */
    public float getRevealPercent() {
        if( pixmap == null || pixmap.isDisposed() ) {
            return 0f;
        }

        int revealCount = getRevealCount();
        int count = pixmap.getWidth() * pixmap.getHeight();
        return (revealCount / (float) count) * 100f;
    }

    private int getRevealCount(){
        int count = 0;
        for (int x = 0; x < getWidth(); x++){
            for (int y = 0; y < getHeight(); y++) {
                if( pixmap.getPixel(x, y) == Color.CLEAR.toIntBits() ) {
                    count++;
                }
            }
        }

        return count;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if( texture == null ) {
            int w = (int) getWidth();
            int h = (int) getHeight();
            pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
            // With blending off, drawing in CLEAR replaces pixels rather than mixing a transparent
            // colour over them, which would leave the cover unchanged.
            pixmap.setBlending(Pixmap.Blending.None);

            if( userPixmap != null ) {
                pixmap.drawPixmap(
                    userPixmap,
                    0, 0, userPixmap.getWidth(), userPixmap.getHeight(),
                    0, 0, pixmap.getWidth(), pixmap.getHeight()
                );
                userPixmap.dispose();
                userPixmap = null;
            } else {
                pixmap.setColor(color);
                pixmap.fill();
            }

            texture = new Texture(pixmap);
            texture.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);

            pixmap.setColor(Color.CLEAR);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if(texture!=null) {
            batch.draw(texture,
                    getX(), getY(),
                    getOriginX(), getOriginY(),
                    getWidth(), getHeight(),
                    getScaleX(), getScaleY(),
                    getRotation(),
                    0, 0, texture.getWidth(), texture.getHeight(),
                    false, false
            );
        }
    }

    private class ScratchEraserListener extends InputListener {
        @Override
        public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
            clearCardAt((int) x, (int) y);
            // Returning true claims the touch, so drags and the touch-up arrive here too.
            return true;
        }

        @Override
        public void touchDragged (InputEvent event, float x, float y, int pointer) {
            clearCardAt((int) x, (int) y);
            super.touchDragged(event, x, y, pointer);
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // Ending the stroke keeps the next touch from being joined to where this one stopped.
            lastX = -1;
            lastY = -1;
            super.touchUp(event, x, y, pointer, button);
            onRevealPercentChanged(getRevealPercent());
        }
    }

    public void dispose() {
        if( pixmap != null ) {
            pixmap.dispose();
            // A null pixmap makes later scratches return early and getRevealPercent report 0.
            pixmap = null;
        }

        if( texture != null ) {
            texture.dispose();
            texture = null;
        }
    }

    // Spreads size points along the line from (x1, y1) to (x2, y2); the last one lands exactly on the end point
    public Vector2[] getPoints(float x1, float y1, float x2, float y2, int size) {
        Vector2[] points = new Vector2[size];
        double point = 0, y;
        int xChange = (int) (x2 - x1), yChange = (int) (y2 - y1);
        // A sloped line steps y evenly and derives x from the slope, and a horizontal one steps x
        // directly. A vertical one gets an infinite float slope, so x stays at x1. From (0,0) to
        // (4,2) with 4 points this gives (0,0), (1,1), (3,1), (4,2).
        double oblique = (y2 - y1) / (x2 - x1);
        int max = size - 1;
        while (point < max) {
            double x;
            y = oblique != 0 ? yChange * (point / max) : 0;
            if (oblique == 0){
                x = xChange * (point / max);
            }else{
                x = y / oblique;
            }
            points[(int)point] = new Vector2((int) Math.round(x) + x1, (int) Math.round(y) + y1);
            point++;
        }
        // A size of 0 gives max -1, so an empty array is returned.
        if (max >= 0) {
            points[max] = new Vector2(x2, y2);
        } else {
            System.out.println("invalid index");
        }
        return points;
    }

    public void setScratchEnable(boolean enable) {
        scratchEnabled = enable;
    }

}
