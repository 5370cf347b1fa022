/*
 * Assembles the road as a list of RoadSegment pieces. Each add method calls addRoad, which appends
 * a run of segments. Across the run the curve eases in, holds, then eases out, while the height
 * follows a cosine ease from the previous end height toward the target. Calls can be chained, and
 * build returns a read-only view of the list.
 */
package com.pelrorex.big.games.carrace;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.pelrorex.big.games.carrace.objects.Point;
import com.pelrorex.big.games.carrace.objects.RoadSegment;
import com.pelrorex.big.games.carrace.objects.SpeedObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoadBuilder extends SpeedObject {
    public static class Length {
        public int _none;
        public int _short;
        public int _medium;
        public int _long;
    }

    public static class Hills {
        public int _none;
        public int _low;
        public int _medium;
        public int _high;
    }

    public static class Curve {
        public int _none;
        public int _light;
        public int _medium;
        public int _tight;
    }

    private final List<RoadSegment> roadSegments = new ArrayList<>();
    private TextureRegion rumbleWhite;
    private TextureRegion rumbleRed;
    private TextureRegion roadTexture;
    private TextureRegion laneTexture;
    private TextureRegion grassTexture;

    public RoadBuilder(GameWorld gameWorld) {
        super(gameWorld);
        rumbleWhite = gameWorld.findRegion("rumble_white");
        rumbleRed = gameWorld.findRegion("rumble_red");
        // Creates solid 20×20 colour textures for the road and the grass; each Pixmap is disposed
        // once its Texture has been created from it.
        Pixmap pixmap = new Pixmap(20,20, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.valueOf("252525"));
        pixmap.fill();
        roadTexture = new TextureRegion(new Texture(pixmap));
        pixmap.dispose();
        laneTexture = gameWorld.findRegion("lane");

        pixmap = new Pixmap(20,20, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.FOREST);
        pixmap.fill();
        grassTexture = new TextureRegion(new Texture(pixmap));
        pixmap.dispose();
    }

    /**
     * Adds 3 × difficulty segments, with difficulty segments each for enter, hold and leave. The
     * left curve and the dip use the same shape with the curve or height negated.
     */
    public RoadBuilder addRightCurve(int difficulty, int curve, int hills ) {
        addRoad(difficulty, difficulty, difficulty, curve, hills);
        return this;
    }

    public RoadBuilder addLeftCurve(int difficulty, int curve, int hills ) {
        addRoad(difficulty, difficulty, difficulty, -curve, hills);
        return this;
    }

    public RoadBuilder addHill(int difficulty, int height ) {
        addRoad(difficulty, difficulty, difficulty, 0,  height);
        return this;
    }

    public RoadBuilder addDip(int difficulty, int depth ) {
        addRoad(difficulty, difficulty, difficulty, 0, -depth);
        return this;
    }

    /**
     * Every count except enter is zero, so this adds difficulty flat, straight segments at the
     * current height.
     */
    public RoadBuilder addStraight(int difficulty) {
        addRoad(difficulty, 0, 0, 0, 0);
        return this;
    }

    public List<RoadSegment> build() {
        return Collections.unmodifiableList(roadSegments);
    }

    /**
     * Height is measured in segment lengths. Take enter = hold = leave = 2, curve 4, height 1,
     * segmentLength 60 and startY 0: the curves come out as 0, 1, 4, 4, 4, 2 and the heights as 0,
     * 4.0, 15, 30, 45, 56.0. The percent never reaches 1, so the run stops short of endY, and the
     * next run starts from that height.
     */
    private void addRoad(int enter, int hold, int leave, int curve, float height) {
        float startY = lastY();
        float endY = startY + height * gameWorld.segmentLength;
        float total = enter + hold + leave;
        for (int n = 0  ; n < enter; n++)
            addSegment(easeIn(0, curve, n / (float) enter), easeInOut(startY, endY, n / total));
        for (int n = 0  ; n < hold; n++)
            addSegment(curve, easeInOut(startY, endY,  (enter + n) / total));
        for (int n = 0  ; n < leave; n++)
            addSegment(easeInOut(curve, 0, n / (float) leave), easeInOut(startY, endY,  (enter + hold + n)/total));
    }

    private void addSegment(float curve, float y)
    {
        // Each segment spans z from n to n+1 segment lengths and starts at the previous segment's
        // end height, so consecutive segments join without gaps.
        int n = roadSegments.size();
        Point point = new Point();
        point.world.z = n * gameWorld.segmentLength;
        point.world.y = lastY();

        Point point2 = new Point();
        point2.world.z = (n + 1) * gameWorld.segmentLength;
        point2.world.y = y;

        // The segment index decides between the lane road with red rumble and the simple road with
        // white rumble.
        RoadSegment segment = (n / gameWorld.rumbleLength % 2) == 1
                ? RoadSegment.createLaneRoad(gameWorld, roadTexture, grassTexture, laneTexture, n, point, point2, curve, rumbleRed)
                : RoadSegment.createSimpleRoad(gameWorld, roadTexture, grassTexture, laneTexture, n, point, point2, curve, rumbleWhite);

        roadSegments.add(segment);
    }

    private float lastY()
    {
        // Returns the height where the road currently ends, or 0 when no segment exists yet.
        return (roadSegments.size() == 0) ? 0 : roadSegments.get(roadSegments.size() - 1).point2.world.y;
    }

    private float easeIn(float a, float b, float percent)
    {
        return (float) (a + (b - a) * Math.pow(percent, 2));
    }

    private float easeOut(float a, float b, float percent)
    {
        return (float) (a + (b - a) * (1 - Math.pow(1 - percent, 2)));
    }

    private float easeInOut(float a, float b, float percent)
    {
        // Cosine ease: the factor is 0 at percent 0, 0.5 at 0.5 and 1 at 1, and changes slowly
        // near both ends.
        return (float) (a + (b - a) * ((-Math.cos(percent * Math.PI) / 2) + 0.5));
    }
}
