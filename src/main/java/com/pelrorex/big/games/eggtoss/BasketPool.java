/*
 * Pool of Basket objects: when no free one is left, newObject builds a new Basket from the world
 * and its shared basketDef.
 */
package com.pelrorex.big.games.eggtoss;

import com.badlogic.gdx.utils.Pool;

public class BasketPool extends Pool<Basket> {
    private EggTossWorld eggTossWorld;

    public BasketPool(EggTossWorld eggTossWorld) {
        super();
        this.eggTossWorld = eggTossWorld;
    }

    @Override
    protected Basket newObject() {
        return new Basket(eggTossWorld,eggTossWorld.basketDef);
    }
}
