package com.pelrorex.big.games.poolgame;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * The pool screens' name for {@link com.pelrorex.big.games.ludo.extra.MaskLayer}.
 */
public class MaskLayer extends com.pelrorex.big.games.ludo.extra.MaskLayer {

    public MaskLayer(LayerMaskCShader shader, TextureRegion mask) {
        super(shader, mask);
    }
}
