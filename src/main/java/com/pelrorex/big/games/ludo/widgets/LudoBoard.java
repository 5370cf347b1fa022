/*
 * Builds the Ludo board from a board image and 76 waypoint actors placed in cell units, adding
 * each waypoint both to this group and to one list. The first 52 waypoints form the shared ring
 * track and the last 24 form four zero-sized home columns of six. The cell sizes and gaps are
 * copied from the world, so the world must have computed them before it constructs the board. Once
 * the waypoints exist, eight ring indices are flagged safe and four per-seat paths of 57 waypoints
 * each are built from index ranges, which the world then gives to its seat players.
 */
package com.pelrorex.big.games.ludo.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import java.util.ArrayList;
import java.util.List;

public class LudoBoard extends Group {
    public LudoGameWorld world;
    public Image image;
    /**
     * Every waypoint in creation order. Indices 0 to 51 are the ring, and 52-57, 58-63, 64-69 and
     * 70-75 are the home columns; setSafePoints and createPaths both address waypoints by these
     * indices.
     */
    private final List<LudoWaypoint> waypoints;
    /**
     * Each path begins at its seat's entry square on the ring, covers 51 ring squares and ends
     * with six home waypoints, 57 entries in all.
     */
    public List<LudoWaypoint> path1, path2, path3, path4;
    public float waypointWidth, waypointHeight, waypointHorizontalPad, waypointVerticalPad;
    public TextureRegion motionRegion;
    public NinePatchDrawable waypointDrawable;
    // When set, added waypoints are zero-sized (home column entries)
    boolean homeWaypoint = false;

    public LudoBoard(LudoGameWorld world, float width, float height) {
        setName("LudoBoard");
        this.world = world;
        setSize(width, height);
        motionRegion = world.screen.findRegion("img_blur");
        // One-unit borders on every side let the dot region stretch to any waypoint size.
        NinePatch patch = new NinePatch(world.screen.gameAssets.findRegion("img_dot"), 1, 1, 1, 1);
        waypointDrawable = new NinePatchDrawable(patch).tint(Color.valueOf("bebebe"));
        waypointWidth = world.waypointWidth;
        waypointHeight = world.waypointHeight;
        waypointHorizontalPad = world.waypointHorizontalPad;
        waypointVerticalPad = world.waypointVerticalPad;
        image = new Image(world.boardRegion);
        image.setSize(width, height);
        // The centred origin makes setUserTokenType's setRotation turn only the board art about
        // its middle; the waypoints are sibling actors and stay where they are.
        image.setOrigin(width / 2f, height / 2f);
        setPosition(0, 0);
        addActor(image);
        waypoints = new ArrayList<>();
        path1 = new ArrayList<>();
        path2 = new ArrayList<>();
        path3 = new ArrayList<>();
        path4 = new ArrayList<>();
        // This call must come after the lists exist and after the sizes, motionRegion and
        // waypointDrawable are set, because addWaypoint reads all of them; setSafePoints and
        // createPaths need the finished list.
        addWaypoints();
        // Ring positions: 1, 14, 27 and 40 are the four path starts, 13 apart, and 9, 22, 35 and
        // 48 each lie eight squares after a start.
        setSafePoints(1, 9, 14, 22, 27, 35, 40, 48);
        createPaths();
    }

    /**
     * Paths hold the same waypoint objects, so resetting the waypoints is enough, and the paths
     * themselves are left as built.
     */
    public void reset() {
        image.setRotation(0);
        for (LudoWaypoint waypoint : waypoints) {
            waypoint.reset();
        }
    }

    /**
     * One cursor vector is moved through twelve straight runs of 6, 6, 2, 5, 6, 2, 5, 6, 2, 5, 6
     * and 1 cells, which gives 52 ring waypoints, and then through four six-cell home columns.
     * addWaypoint advances the vector it is given, so each run resets x and y, and each
     * home-column start is copied into its own vector before the cursor moves on.
     */
    private void addWaypoints() {
        float centerX = getWidth() / 2, centerY = getHeight() / 2;
        // The first run steps six cells in +y from the bottom edge, one column left of centre, and
        // gives indices 0 to 5.
        Vector2 vector2 = new Vector2(centerX - (waypointWidth * 1.5f + waypointHorizontalPad), 0);
        addWaypoint(vector2, 6, 1, 0);
        vector2.x = (waypointWidth + waypointHorizontalPad) * 5;
        vector2.y = centerY - (waypointHeight * 1.5f + waypointVerticalPad);
        addWaypoint(vector2, 6, 0, -1);
        vector2.x = 0;
        vector2.y = centerY - waypointHeight * 0.5f;
        // Captured before the cursor moves: one cell in from the left edge on the middle row,
        // where path2's home column (58 to 63) begins.
        Vector2 startRedWaypoint = new Vector2(vector2.x + waypointWidth + waypointHorizontalPad, vector2.y);
        addWaypoint(vector2, 2, 1, 0);
        vector2.x = waypointWidth + waypointHorizontalPad;
        vector2.y = centerY + waypointHeight * 0.5f + waypointVerticalPad;
        addWaypoint(vector2, 5, 0, 1);
        vector2.x = centerX - (waypointWidth * 1.5f + waypointHorizontalPad);
        vector2.y = getHeight() - (waypointHeight * 6f + waypointVerticalPad * 5f);
        addWaypoint(vector2, 6, 1, 0);
        vector2.x = centerX - waypointWidth * 0.5f;
        vector2.y = getHeight() - (waypointHeight * 2f + waypointVerticalPad);
        Vector2 startYellowWaypoint = new Vector2(vector2);
        vector2.y = getHeight() - waypointHeight;
        addWaypoint(vector2, 2, 0, 1);
        vector2.x = centerX + waypointWidth * 0.5f + waypointHorizontalPad;
        vector2.y = startYellowWaypoint.y;
        addWaypoint(vector2, 5, -1, 0);
        vector2.x = getWidth() - (waypointWidth * 6f + waypointHorizontalPad * 5f);
        vector2.y = centerY + waypointHeight * 0.5f + waypointVerticalPad;
        addWaypoint(vector2, 6, 0, 1);
        vector2.x = getWidth() - (waypointWidth * 2f + waypointHorizontalPad);
        vector2.y = centerY - waypointHeight * 0.5f;
        Vector2 startGreenWaypoint = new Vector2(vector2);
        vector2.x = getWidth() - waypointWidth;
        addWaypoint(vector2, 2, -1, 0);
        vector2.x = startGreenWaypoint.x;
        vector2.y = centerY - (waypointHeight * 1.5f + waypointVerticalPad);
        addWaypoint(vector2, 5, 0, -1);
        vector2.x = centerX + waypointWidth * 0.5f + waypointHorizontalPad;
        vector2.y = (waypointHeight + waypointVerticalPad) * 5;
        addWaypoint(vector2, 6, -1, 0);
        vector2.x = centerX - waypointWidth * 0.5f;
        vector2.y = waypointHeight + waypointVerticalPad;
        Vector2 startBlueWaypoint = new Vector2(vector2);
        vector2.y = 0;
        // This single cell closes the ring as index 51.
        addWaypoint(vector2, 1, 0, -1);
        // From here on, each home column takes six steps from its saved start and adds indices 52
        // to 75 in path1, path2, path3, path4 order.
        homeWaypoint = true;
        addWaypoint(startBlueWaypoint, 6, 1, 0);

        addWaypoint(startRedWaypoint, 6, 0, 1);

        addWaypoint(startYellowWaypoint, 6, -1, 0);

        addWaypoint(startGreenWaypoint, 6, 0, -1);
        homeWaypoint = false;
    }

    private void setSafePoints(int... ints) {
        for (int i : ints) {
            // Each index must be below the waypoint count, or List.get throws.
            waypoints.get(i).safe = true;
        }
    }

    /**
     * The third parameter steps y and the fourth steps x, each by one cell plus its gap, so (6, 1,
     * 0) places six waypoints in +y. The cursor is mutated and is left one step past the last
     * waypoint.
     */
    private void addWaypoint(Vector2 vector2, int count, int yDirection, int xDirection) {
        for (int i = 0; i < count; i++) {
            LudoWaypoint ludoWaypoint = new LudoWaypoint(world, motionRegion, waypointDrawable);
            if (homeWaypoint) {
                ludoWaypoint.setSize(0, 0);
            } else {
                ludoWaypoint.setSize(waypointWidth, waypointHeight);
            }
            ludoWaypoint.setPosition(vector2.x, vector2.y);
            ludoWaypoint.init();
            addActor(ludoWaypoint);
            waypoints.add(ludoWaypoint);
            vector2.x += xDirection * (waypointWidth + waypointHorizontalPad);
            vector2.y += yDirection * (waypointHeight + waypointVerticalPad);
        }
    }

    /**
     * Appends startIndex through endIndex inclusive; a range with start greater than end adds
     * nothing.
     */
    private void addInPath(List<LudoWaypoint> path, int startIndex, int endIndex) {
        while (startIndex <= endIndex) {
            path.add(waypoints.get(startIndex));
            startIndex++;
        }
    }

    /**
     * Each ring range wraps from 51 back to 0 and stops one square before the path's own start.
     * For example, path2 gets 14..51 (38), then 0..12 (13), then home 58..63 (6), 57 in total;
     * path1 skips index 0 in the same way.
     */
    private void createPaths() {
        addInPath(path1, 1, 51);
        addInPath(path1, 52, 57);

        addInPath(path2, 14, 51);
        addInPath(path2, 0, 12);
        addInPath(path2, 58, 63);

        addInPath(path3, 27, 51);
        addInPath(path3, 0, 25);
        addInPath(path3, 64, 69);

        addInPath(path4, 40, 51);
        addInPath(path4, 0, 38);
        addInPath(path4, 70, 75);
    }
}
