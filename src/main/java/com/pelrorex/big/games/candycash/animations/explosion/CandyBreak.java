package com.pelrorex.big.games.candycash.animations.explosion;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.List;

/**
 * Burst of a broken candy: a blurred flash that swells and fades, plus the candy pieces flying
 * out from the centre while spinning and fading. Size and position are set before explode(); the
 * group removes itself once the burst is over.
 */
public class CandyBreak extends Group {
    private static final float DURATION = 0.45f;

    private final Image blur;
    private final Image[] pieces;

    public CandyBreak(TextureRegion blurCircle, List<TextureRegion> pieces) {
        setTouchable(Touchable.disabled);
        blur = new Image(blurCircle);
        addActor(blur);
        this.pieces = new Image[pieces.size()];
        for (int i = 0; i < pieces.size(); i++) {
            this.pieces[i] = new Image(pieces.get(i));
            addActor(this.pieces[i]);
        }
    }

    public void explode() {
        float w = getWidth(), h = getHeight();
        blur.setSize(w, h);
        blur.setOrigin(w / 2f, h / 2f);
        blur.setScale(0.4f);
        blur.addAction(Actions.parallel(Actions.scaleTo(1f, 1f, DURATION, Interpolation.pow2Out),
                Actions.fadeOut(DURATION, Interpolation.pow2In)));

        float size = w / 4f;
        for (int i = 0; i < pieces.length; i++) {
            Image piece = pieces[i];
            piece.setSize(size, size);
            piece.setOrigin(size / 2f, size / 2f);
            piece.setPosition((w - size) / 2f, (h - size) / 2f);
            // Evenly spread directions with some jitter, thrown out to about the burst's edge.
            float angle = 360f * i / pieces.length + MathUtils.random(-25f, 25f);
            float distance = w * MathUtils.random(0.35f, 0.6f);
            piece.addAction(Actions.parallel(
                    Actions.moveBy(MathUtils.cosDeg(angle) * distance, MathUtils.sinDeg(angle) * distance,
                            DURATION, Interpolation.pow2Out),
                    Actions.rotateBy(MathUtils.random(-270f, 270f), DURATION),
                    Actions.fadeOut(DURATION, Interpolation.pow3In)));
        }
        addAction(Actions.delay(DURATION, Actions.removeActor()));
    }
}
