package com.pelrorex.big.games.poolgame;

/**
 * The pool screens' name for {@link com.pelrorex.big.games.ludo.extra.LayerMaskCShader}.
 */
public class LayerMaskCShader extends com.pelrorex.big.games.ludo.extra.LayerMaskCShader {

    public LayerMaskCShader() {
    }
}
