package com.pelrorex.big.games.carrace.objects;

/*
* This class holds three points of position representation.
*/
public class Point {

    public World world;
    public Camera camera;
    public Screen screen;

    public Point() {
        world = new World();
        camera = new Camera();
        screen = new Screen();
    }

    /**
     * These inner classes are non-static, so each instance is created through a Point and keeps a
     * reference to it.
     */
    public class World {
        public float x = 0;
        public float y = 0;
        public float z = 0;
        /** Width in world units. */
        public float w = 0;
        /** Per-object value set by soccer's Ball and Board (50 and 70). */
        public float dr = 0;
    }

    public class Camera {
        public float x = 0;
        public float y = 0;
        public float z = 0;
    }

    public class Screen {
        public float x = 0;
        public float y = 0;
        public float w = 0;
        public float scale = 0;
    }

}
