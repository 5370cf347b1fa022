package com.pelrorex.big.utils;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Loads rigid-body models in the Physics Body Editor JSON layout and attaches them to Box2D
 * bodies. Model coordinates are normalised to a body width of 1:
 * <pre>
 * {"rigidBodies": [{"name": "egg", "origin": {"x": 0.5, "y": 0.6},
 *   "polygons": [[{"x": 0, "y": 0}, ...], ...],      convex, 3 to 8 points each
 *   "circles": [{"cx": 0.5, "cy": 0.5, "r": 0.5}, ...]}]}
 * </pre>
 */
public class BodyEditorLoader {
    private final ObjectMap<String, Model> models = new ObjectMap<>();

    private static class Model {
        final Vector2 origin = new Vector2();
        final Array<float[]> polygons = new Array<>();
        final Array<float[]> circles = new Array<>();
    }

    public BodyEditorLoader(FileHandle file) {
        JsonValue root = new JsonReader().parse(file);
        for (JsonValue body = root.getChild("rigidBodies"); body != null; body = body.next) {
            Model model = new Model();
            JsonValue origin = body.get("origin");
            if (origin != null)
                model.origin.set(origin.getFloat("x", 0f), origin.getFloat("y", 0f));
            JsonValue polygons = body.get("polygons");
            if (polygons != null) {
                for (JsonValue polygon = polygons.child; polygon != null; polygon = polygon.next) {
                    float[] points = new float[polygon.size * 2];
                    int i = 0;
                    for (JsonValue point = polygon.child; point != null; point = point.next) {
                        points[i++] = point.getFloat("x");
                        points[i++] = point.getFloat("y");
                    }
                    model.polygons.add(points);
                }
            }
            JsonValue circles = body.get("circles");
            if (circles != null) {
                for (JsonValue circle = circles.child; circle != null; circle = circle.next)
                    model.circles.add(new float[]{circle.getFloat("cx"), circle.getFloat("cy"), circle.getFloat("r")});
            }
            models.put(body.getString("name"), model);
        }
    }

    /**
     * Adds one fixture per polygon and circle of the named model to the body, scaled by scale and
     * shifted so the model's origin sits at the body position. Fixtures are appended to the
     * body's fixture list. Throws for an unknown name.
     */
    public void attachFixture(Body body, String name, FixtureDef fd, float scale) {
        Model model = model(name);
        float ox = model.origin.x * scale, oy = model.origin.y * scale;
        for (float[] points : model.polygons) {
            float[] vertices = new float[points.length];
            for (int i = 0; i < points.length; i += 2) {
                vertices[i] = points[i] * scale - ox;
                vertices[i + 1] = points[i + 1] * scale - oy;
            }
            PolygonShape shape = new PolygonShape();
            shape.set(vertices);
            fd.shape = shape;
            body.createFixture(fd);
            shape.dispose();
        }
        for (float[] circle : model.circles) {
            CircleShape shape = new CircleShape();
            shape.setPosition(new Vector2(circle[0] * scale - ox, circle[1] * scale - oy));
            shape.setRadius(circle[2] * scale);
            fd.shape = shape;
            body.createFixture(fd);
            shape.dispose();
        }
        fd.shape = null;
    }

    /**
     * The model's origin scaled by scale, as a new vector.
     */
    public Vector2 getOrigin(String name, float scale) {
        return new Vector2(model(name).origin).scl(scale);
    }

    private Model model(String name) {
        Model model = models.get(name);
        if (model == null)
            throw new IllegalArgumentException("Body not found in the body file: " + name);
        return model;
    }
}
