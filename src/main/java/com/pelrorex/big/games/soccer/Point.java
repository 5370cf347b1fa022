package com.pelrorex.big.games.soccer;

/*
 * One position in three representations: world, camera-relative and projected screen values.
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

    public class World {
        public float x = 0;
        public float y = 0;
        public float z = 0;
        /** Width in world units. */
        public float w = 0;
        /** Per-object value set by Ball and Board (50 and 70). */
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
