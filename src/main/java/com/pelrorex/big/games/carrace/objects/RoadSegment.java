/*
 * Represents one slice of the road between two points whose screen coordinates must be filled in
 * before drawing. draw paints trapezoids for grass, rumble strips and the road surface, plus
 * optional lane markers, between point1.screen and point2.screen. The segment also holds the cars,
 * scenery, milestones and gems placed on it. Milestones go into both the milestone and scenery
 * lists, so they are drawn with the scenery, and clearing removes them from both.
 */
package com.pelrorex.big.games.carrace.objects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.pelrorex.big.games.carrace.GameWorld;
import com.pelrorex.big.games.carrace.PolygonTexture;

import java.util.ArrayList;
import java.util.List;

public class RoadSegment extends SpeedObject {
    public final List<Car> cars = new ArrayList<>();
    public final List<Scenery> sceneries = new ArrayList<>();
    public final List<MileStone> mileStones = new ArrayList<>();
    public final List<Gem> gems = new ArrayList<>();
    public int index;
    public Point point1;
    public Point point2;
    public float clip;
    private boolean hasLines;
    private int laneCount;
    public float curve;
    private PolygonTexture roadPolygon;
    private PolygonTexture lanePolygon;
    private TextureRegion grassTexture;
    private PolygonTexture rumblePolygon;
    private PolygonTexture grassPolygon;
    private TextureRegion grassRegion;
    private float width;

    private RoadSegment(GameWorld gameWorld, TextureRegion black,
                        TextureRegion grass, TextureRegion lane, int index, Point p1,
                        Point p2, boolean hasLines, float curve, TextureRegion rumble) {
        super(gameWorld);
        this.index = index;
        this.point1 = p1;
        this.point2 = p2;
        this.hasLines = hasLines;
        this.laneCount = gameWorld.laneCount;
        this.curve = curve;
        roadPolygon = new PolygonTexture(black);
        lanePolygon = new PolygonTexture(lane);
        this.grassTexture = grass;
        rumblePolygon = new PolygonTexture(rumble);
        grassPolygon = new PolygonTexture(grassTexture);
        // Width of the grass band on each side of the road: half of the world width.
        width = gameWorld.width / 2f;
    }

    public static RoadSegment createLaneRoad(GameWorld gameWorld,
                                             TextureRegion black, TextureRegion grass,
                                             TextureRegion lane, int index, Point p1, Point p2,
                                             float curve, TextureRegion rumble) {
        return new RoadSegment(gameWorld, black, grass, lane, index, p1, p2,
                true, curve, rumble);
    }

    /**
     * Creates a segment without lane markers.
     */
    public static RoadSegment createSimpleRoad(GameWorld gameWorld,
                                               TextureRegion black, TextureRegion grass,
                                               TextureRegion lane, int index, Point p1, Point p2,
                                               float curve, TextureRegion rumble) {
        return new RoadSegment(gameWorld, black, grass, lane, index, p1, p2,
                false, curve, rumble);
    }

    public void addCar(final Car car) {
        cars.add(car);
    }

    public void addScenery(final Scenery scenery) {
        sceneries.add(scenery);
    }

    /**
     * Milestones are also added as scenery so they appear among the scenery.
     */
    public void addMileStone(final MileStone mileStone) {
        mileStones.add(mileStone);
        addScenery(mileStone);
    }

    /**
     * Removes the milestones from the scenery list first, then forgets them.
     */
    public void clearMileStones() {
        sceneries.removeAll(mileStones);
        mileStones.clear();
    }

    public void addGem(final Gem gem) {
        gems.add(gem);
    }

    /**
     * Each screen point gives the road centre x and its half-width w, so the road spans x - w to x
     * + w at each end.
     */
    public void draw(Batch batch) {
        final Point.Screen s1 = point1.screen;
        final Point.Screen s2 = point2.screen;
        float x = s1.x;
        float y = s1.y;
        float w = s1.w;
        float nx = s2.x;
        float ny = s2.y;
        float nw = s2.w;
        // A rumble strip is one eighth of the half-width. For example, w 80 gives 10.
        float r = rumbleWidth(w, laneCount);
        float nr = rumbleWidth(nw, laneCount);
        grassPolygon.draw(batch, x - w - width, y, nx - nw - width, ny, nx - nw, ny, x - w, y);
        grassPolygon.draw(batch, x + w, y, nx + nw, ny, nx + nw + width, ny, x + w + width, y);
        rumblePolygon.draw(batch, x - w - r, y, nx - nw - nr, ny, nx - nw, ny, x - w, y);
        rumblePolygon.draw(batch, x + w, y, nx + nw, ny, nx + nw + nr, ny, x + w + r, y);
        // The road is drawn last, over the inner edges of the rumble strips and grass.
        roadPolygon.draw(batch, x - w, y, nx - nw, ny, nx + nw, ny, x + w, y);
        if (hasLines) {
            // Markers sit on the interior lane boundaries. For example, with 3 lanes and w 90, the
            // lanes are 60 wide and markers fall at x - 30 and x + 30.
            float lanew1 = w * 2 / laneCount;
            float lanew2 = nw * 2 / laneCount;
            float lanex1 = x - w + lanew1;
            float lanex2 = nx - nw + lanew2;
            float lanemarkw1 = laneMarkerWidth(w, laneCount);
            float lanemarkw2 = laneMarkerWidth(nw, laneCount);
            for (int lane = 1; lane < laneCount; lane++, lanex1 += lanew1, lanex2 += lanew2) {
                lanePolygon.draw(batch, lanex1 - lanemarkw1 / 2, y, lanex2
                                - lanemarkw2 / 2, ny, lanex2 + lanemarkw2 / 2,
                        ny, lanex1 + lanemarkw1 / 2, y);
            }
        }
    }

    private float laneMarkerWidth(float roadWidth, float laneCount) {
        // Divides by 32 for up to 4 lanes and by laneCount * 8 beyond that, so 5 lanes use 40.
        return roadWidth / Math.max(32, laneCount * 8);
    }

    private float rumbleWidth(float projectedRoadWidth, float laneCount) {
        return projectedRoadWidth / 8f;
    }

}
