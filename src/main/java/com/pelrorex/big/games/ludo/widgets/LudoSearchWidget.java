/*
 * Shows a searching reel: three masked images cut from a list of regions scroll upward and wrap
 * around while scrolling is on. Each draw renders the children into a window-sized frame buffer.
 * It then draws that buffer through a MaskLayer placed at the widget's stage position, using the
 * given mask region. getImage stops the reel and leaves one placeholder for the caller, and reset
 * rebuilds the reel.
 */
package com.pelrorex.big.games.ludo.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Disposable;
import com.pelrorex.big.games.ludo.extra.LayerMaskCShader;
import com.pelrorex.big.games.ludo.extra.MaskLayer;
import com.pelrorex.big.ui.widgets.MaskedImage;
import com.pelrorex.big.utils.MaskShader;
import com.pelrorex.big.utils.UIAssets;

import java.util.ArrayList;
import java.util.List;

public class LudoSearchWidget extends WidgetGroup implements Disposable {
    private final List<TextureRegion> regions;
    private final TextureRegion imageRegion;
    private final TextureRegion mask;
    private final MaskLayer maskLayer;
    private final Vector2 localPosition = new Vector2();
    private final Affine2 worldTransform = new Affine2();
    private final Matrix4 computedTransform = new Matrix4();
    private final Matrix4 oldTransform = new Matrix4();
    UIAssets uiAssets;
    MaskShader maskShader;
    private FrameBuffer frameBuffer;
    private List<MaskedImage> images;
    private boolean scrolling;
    private float scrollSpeed;
    private float topY;
    private float bottomY;
    private int regionIndex;
    private TextureRegion frameRegion;


    public LudoSearchWidget(TextureRegion imageRegion, TextureRegion mask, List<TextureRegion> regions) {
        setTransform(false);
        setName("LudoSearchWidget");
        this.imageRegion = imageRegion;
        this.mask = mask;
        this.regions = regions;
        this.regionIndex = 0;

        this.images = new ArrayList<>();
        uiAssets = UIAssets.getInstance();
        // A single mask shader, built from the img_circle texture, is shared by every image this
        // widget creates.
        maskShader = new MaskShader(uiAssets.findRegion("img_circle").getTexture(), uiAssets.maskShaderProgram, uiAssets.maskShaderProgram.isCompiled());
        for (int i = 0; i < 3; i++) {
            // Passes the whole texture behind each region, not only the region's area.
            MaskedImage image = new MaskedImage(getNextRegion().getTexture(), maskShader);
            addActor(image);
            images.add(image);
        }

        this.maskLayer = new MaskLayer(new LayerMaskCShader());
    }

    /**
     * Round-robin over regions: with three regions the indices run 0, 1, 2, 0, so a rebuilt reel
     * continues where the last one stopped. An empty list fails on the first get.
     */
    private TextureRegion getNextRegion() {
        TextureRegion textureRegion = regions.get(regionIndex);

        regionIndex++;
        if (regionIndex >= regions.size()) {
            regionIndex = 0;
        }

        return textureRegion;
    }

    public void reset() {
        // Removes either the reel or the getImage placeholder; the new images get their size and
        // position from layout.
        this.clearChildren();
        this.images = new ArrayList<>();

        for (int i = 0; i < 3; i++) {
            MaskedImage image = new MaskedImage(getNextRegion().getTexture(), maskShader);
            addActor(image);
            images.add(image);
        }

        startFinding();
    }

    public void startFinding() {
        scrolling = true;
    }

    @Override
    public void layout() {
        super.layout();
        float width = getWidth();
        float height = getHeight();

        // Images start one height apart, at 0 down to -2h, and move up at four heights per second.
        // An image wraps once its bottom reaches the widget's top edge.
        topY = 0 + height;
        bottomY = 0 - 2 * height;
        scrollSpeed = 4 * height;

        float y = 0;
        for (MaskedImage image : images) {
            image.setSize(width, height);
            image.setPosition(0, y);
            y -= height;
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (scrolling) {
            float step = scrollSpeed * delta;
            for (MaskedImage image : images) {
                image.setY(image.getY() + step);
                if (image.getY() >= topY) {
                    // over is zero or negative, so the image lands below bottomY by its overshoot
                    // and the spacing is kept. With height 100, an image at 95 stepping 10 reaches
                    // 105, over is -5, and it restarts at -195.
                    float over = topY - image.getY();
                    image.setY(bottomY - over);
                }
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Flushes pending sprites before the render target changes, so they are not drawn into the
        // frame buffer.
        batch.flush();
        if (frameBuffer == null) {
            // Created lazily at full window size on the first draw, and again after dispose.
            createFrameBuffer();
        }
        validate();

        drawFrameBuffer(batch, parentAlpha);

        maskLayer.updateRegion(mask);
        localPosition.set(0f, 0f);
        localToStageCoordinates(localPosition);
        maskLayer.setPosition(localPosition.x, localPosition.y);
        Actor parent = getParent();
        if (parent != null) {
            // The mask follows the parent's scale, because the widget's own size is in unscaled
            // parent units.
            maskLayer.setSize(getWidth() * parent.getScaleX(), getHeight() * parent.getScaleY());
        }

        Stage stage = getStage();
        maskLayer.begin(batch, stage.getWidth(), stage.getHeight());
        drawWidgets(batch, parentAlpha);
        maskLayer.end(batch);
    }

    private void createFrameBuffer() {
        frameBuffer = new FrameBuffer(
                Pixmap.Format.RGBA8888,
                Gdx.graphics.getWidth(),
                Gdx.graphics.getHeight(),
                false
        );
    }

    private void drawFrameBuffer(Batch batch, float parentAlpha) {
        frameBuffer.begin();
        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        drawChildren(batch, parentAlpha);
        batch.flush();
        frameBuffer.end();

        frameRegion = new TextureRegion(frameBuffer.getColorBufferTexture());
        // Frame buffer textures are upside down relative to the batch, so the region is flipped
        // vertically.
        frameRegion.flip(false, true);
    }


    private void drawWidgets(Batch batch, float parentAlpha) {
        // worldTransform keeps its initial identity value in this class, so the buffer is drawn at
        // 0,0 at full size.
        applyTransform(batch, computeTransform());
        batch.draw(frameRegion, 0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
        resetTransform(batch);
    }

    @Override
    protected Matrix4 computeTransform() {
        Affine2 worldTransform = this.worldTransform;
        computedTransform.set(worldTransform);
        return computedTransform;
    }

    @Override
    protected void applyTransform(Batch batch, Matrix4 transform) {
        // Saves the batch matrix so that resetTransform can restore it; the two calls must be
        // paired.
        oldTransform.set(batch.getTransformMatrix());
        batch.setTransformMatrix(transform);
    }

    @Override
    protected void resetTransform(Batch batch) {
        batch.setTransformMatrix(oldTransform);
    }

    public MaskedImage getImage() {
        scrolling = false;
        this.clearChildren();
        MaskedImage maskedImage = new MaskedImage(uiAssets.findTexture("img_profile"), maskShader);
        addActor(maskedImage);
        maskedImage.setSize(getWidth(), getHeight());
        maskedImage.setPosition(0, 0);
        return maskedImage;
    }

    @Override
    public void dispose() {
        // Nulling the field makes a second dispose do nothing and lets draw create a fresh buffer.
        if (frameBuffer != null) {
            frameBuffer.dispose();
            frameBuffer = null;
        }
    }
}
