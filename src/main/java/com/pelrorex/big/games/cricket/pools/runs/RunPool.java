/*
 * libGDX pool that builds ScoreRun balloons and passes itself in, so each run can return to it
 * through ScoreRun.free.
 */
package com.pelrorex.big.games.cricket.pools.runs;

import com.badlogic.gdx.utils.Pool;
import com.pelrorex.big.utils.GameAssets;

public class RunPool extends Pool<ScoreRun> {
    private static RunPool instance;

    private GameAssets gameAssets;

    public RunPool(GameAssets gameAssets) {
        this.gameAssets = gameAssets;
    }

    @Override
    protected ScoreRun newObject() {
        return new ScoreRun(this, this.gameAssets);
    }


}
