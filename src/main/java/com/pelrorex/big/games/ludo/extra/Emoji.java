package com.pelrorex.big.games.ludo.extra;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

/**
 * An emoji picture known by name, filled in once its download arrives (setEmoji). A picture
 * wider than high is read as a strip of square frames, which loop while {@link #play} is set;
 * otherwise it is a still. Copies share the picture.
 */
public class Emoji extends Widget {

    private static final float FRAME_TIME = 1f / 15f;

    public boolean play;
    private final String emojiName;
    private TextureRegion[] frames;
    private float stateTime;

    public Emoji(String emojiName) {
        this.emojiName = emojiName;
    }

    public Emoji(Emoji other) {
        this.emojiName = other.emojiName;
        // The copy starts still; callers set play when it should animate.
        this.frames = other.frames;
    }

    public String getEmojiName() {
        return emojiName;
    }

    public boolean isDownloaded() {
        return frames != null;
    }

    public void setEmoji(Texture texture) {
        setEmoji(new TextureRegion(texture));
    }

    public void setEmoji(TextureRegion region) {
        int w = region.getRegionWidth(), h = region.getRegionHeight();
        int count = h > 0 && w > h && w % h == 0 ? w / h : 1;
        TextureRegion[] split = new TextureRegion[count];
        for (int i = 0; i < count; i++) {
            split[i] = count == 1 ? region : new TextureRegion(region, i * h, 0, h, h);
        }
        frames = split;
        stateTime = 0;
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        setOrigin(getWidth() / 2, getHeight() / 2);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (play) {
            stateTime += delta;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        TextureRegion[] f = frames;
        if (f == null) {
            return;
        }
        validate();
        TextureRegion region = f.length == 1 || !play ? f[0] : f[(int) (stateTime / FRAME_TIME) % f.length];
        batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
        batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
                getScaleX(), getScaleY(), getRotation());
    }
}
