/*
 * Builds a starting layout for sixteen balls: the cue ball followed by a fifteen-ball triangle.
 * The fourteen numbers other than 8 are shuffled into the rack, while ball 8 is pinned to the
 * centre of the third row.
 */
package com.pelrorex.big.games.poolgame;

import com.pelrorex.big.games.poolgame.world.objects.PoolBall.PoolBallData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PositionGenerator {

    public static List<PoolBallData> generateBallPositions(final float ballWidth, final float rackX) {
        // Fourteen ordinals, 1 to 15 without 8, and each is used once by the indices 0 to 13
        // below.
        List<Integer> ordinals = new ArrayList<Integer>();
        for (int i = 1; i <= 15; i++) {
            if (i != 8) {
                ordinals.add(i);
            }
        }
        Collections.shuffle(ordinals);

        // Rows sit ballWidth·cos30 apart along x, and neighbours in a row sit ballWidth apart
        // along y, so adjacent balls touch; with ballWidth 2, rows are about 1.73 apart and y1 is
        // 1.
        double angle = 30 * Math.PI / 180;
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);

        List<PoolBallData> lPositions = new ArrayList<PoolBallData>();
        // Ordinal 20 marks the cue ball, mirrored to -rackX opposite the apex.
        lPositions.add(new PoolBallData(20, -rackX, 0));

        lPositions.add(new PoolBallData(ordinals.get(0), rackX, 0));

        float x1 = rackX + (ballWidth * cos);
        float y1 = 0 + (ballWidth * sin);
        lPositions.add(new PoolBallData(ordinals.get(1), x1, -y1));
        lPositions.add(new PoolBallData(ordinals.get(2), x1, y1));

        float x2 = x1 + (ballWidth * cos);
        float y2 = 0;
        lPositions.add(new PoolBallData(8, x2, -y2));

        float x3 = x2 + (ballWidth * cos);
        float y3 = y1;
        lPositions.add(new PoolBallData(ordinals.get(3), x3, -y3));
        lPositions.add(new PoolBallData(ordinals.get(4), x3, y3));

        // x4 equals x2, so these two flank the 8 ball at ±2·ballWidth·sin30, which is ±ballWidth.
        float x4 = rackX + (ballWidth * 2 * cos);
        float y4 = 0 + (ballWidth * 2 * sin);
        lPositions.add(new PoolBallData(ordinals.get(5), x4, -y4));
        lPositions.add(new PoolBallData(ordinals.get(6), x4, y4));

        // x5 equals x3, giving the fourth row's outer pair at ±1.5·ballWidth.
        float x5 = rackX + (ballWidth * 3 * cos);
        float y5 = 0 + (ballWidth * 3 * sin);
        lPositions.add(new PoolBallData(ordinals.get(7), x5, -y5));
        lPositions.add(new PoolBallData(ordinals.get(8), x5, y5));

        float x6 = rackX + (ballWidth * 4 * cos);
        float y6 = 0 + (ballWidth * 4 * sin);
        lPositions.add(new PoolBallData(ordinals.get(9), x6, -y6));
        lPositions.add(new PoolBallData(ordinals.get(10), x6, y6));
        // The fifth row holds five balls from y6, which is 2·ballWidth, down to -2·ballWidth in
        // steps of ballWidth.
        lPositions.add(new PoolBallData(ordinals.get(11), x6, y6 - ballWidth));
        lPositions.add(new PoolBallData(ordinals.get(12), x6, y6 - (2 * ballWidth)));
        lPositions.add(new PoolBallData(ordinals.get(13), x6, y6 - (3 * ballWidth)));
        return lPositions;
    }
}
