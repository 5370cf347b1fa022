/*
 * Renders a textured, lit, spinning 3D sphere on top of a 2D scene. The constructor maps the
 * screen onto a world 20 units tall and converts the sphere's pixel size into those units. It also
 * sets up a camera that projects orthographically with the origin at the screen centre. Each
 * frame, act spins the ball, updatePosition places it, and draw briefly ends the caller's 2D batch
 * to render the model with its own ModelBatch. toWorld converts screen pixels into the same units
 * so positions can be fed to updatePosition.
 */
package com.pelrorex.big.games.poolgame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Disposable;
import com.pelrorex.big.ui.screens.UIScreen;

public class QueenBall implements Disposable {

    private Orthographic3DCamera camera;
    private Environment environment;
    private ModelBatch modelBatch;
    private Model ballModel;

    private ModelInstance modelInstance;

    private float worldHeight = 20f; // 20 meters
    private float worldWidth;

    public boolean positionSet;

    private float ppm; // pixel per meter

    public QueenBall(UIScreen uiScreen, TextureRegion textureRegion, float size) {
        // Calculating world width and ppm according to aspect ratio
        worldWidth = worldHeight * uiScreen.width / uiScreen.height;
        ppm = uiScreen.height / worldHeight;

        float width = size / ppm;

        Gdx.app.error("Ball Size", width + "");
        ModelBuilder modelBuilder = new ModelBuilder();
        Material material = new Material(TextureAttribute.createDiffuse(textureRegion));
        material.set(ColorAttribute.createSpecular(.9f, .9f, .9f, 1.0f));
        material.set(FloatAttribute.createShininess(16f));

        // 64 divisions each way; normals and texture coordinates are included so the directional
        // light and the diffuse texture can apply.
        ballModel = modelBuilder.createSphere(width, width, width, 64, 64,
                material, VertexAttributes.Usage.Position | VertexAttributes.Usage.Normal |
                        VertexAttributes.Usage.TextureCoordinates);

        modelInstance = new ModelInstance(ballModel);

        // Seen from z 10, the sphere at z 0 lies between the near plane at 1 and the far plane at
        // 100.
        camera = new Orthographic3DCamera(67, worldWidth, worldHeight);
        camera.near = 1;
        camera.far = 100;
        camera.lookAt(new Vector3(0, 0, 0));
        camera.position.set(0, 0, 10);
        camera.update();

        modelBatch = new ModelBatch();

        environment = new Environment();
        environment.set(new ColorAttribute(ColorAttribute.AmbientLight, .4f, .4f, .4f, 1));
        environment.add(new DirectionalLight().set(0.95f, 0.95f, 0.95f, 0.5f, -0.5f, -1f));
    }


    public void updatePosition(float x, float width1) {
        // setToTranslation replaces the whole transform, so the rotation built up by act is
        // dropped and spinning restarts from this position.
        modelInstance.transform.setToTranslation(x, width1, 0);
    }

    public void act(float dt) {
        // Spins 180 degrees per second around the y axis, one full turn every two seconds.
        modelInstance.transform.rotate(0, 1, 0, dt * 180);
    }

    public void draw(Batch batch, float parentAlpha) {
        // The caller's batch must be between begin and end; it is ended so the ModelBatch can
        // draw, then restarted for the rest of the 2D scene.
        batch.end();

        modelBatch.begin(camera);
        modelBatch.render(modelInstance, environment);
        modelBatch.end();

        batch.begin();
    }


    @Override
    public void dispose() {
        ballModel.dispose();
        modelBatch.dispose();
    }


    public Vector3 toWorld(float screenX, float screenY) {
        Vector3 pos = new Vector3();

        // camera.x and camera.y are minus half the viewport, so pixel 0 lands on the left or
        // bottom edge; with ppm 54 and a 35.56-wide world, screenX 960 gives 17.78 minus 17.78,
        // which is 0.
        pos.set(screenX / ppm + camera.x, screenY / ppm + camera.y, 0f);

        return pos;
    }

    /**
     * A PerspectiveCamera whose update builds an orthographic projection instead, so the sphere's
     * drawn size does not depend on its depth.
     */
    private class Orthographic3DCamera extends PerspectiveCamera {
        private float zoom;
        public float xr;
        public float yr;
        public float x;
        public float y;

        /**
         * constructs a new Orthographic3DCamera centered on the origin with the given viewport width and height in world units.
         */
        public Orthographic3DCamera(float fieldOfView, float viewportWidth, float viewportHeight) {
            this.fieldOfView = fieldOfView;
            this.viewportWidth = viewportWidth;
            this.viewportHeight = viewportHeight;
            this.zoom = 1.0f;
            this.xr = 2;
            this.yr = 2;
            this.x = -viewportWidth / 2;
            this.y = -viewportHeight / 2;
            update();
        }

        /**
         * Recalculates the projection and view matrix of this camera
         */
        @Override
        public void update() {
            update(true);
        }


        private final Vector3 tmp = new Vector3();
        private final Vector3 tmp2 = new Vector3();
        private final Vector2 screen = new Vector2();

        @Override
        public void update(boolean updateFrustum) {
            // The projection spans x to x plus the viewport width, which the constructor's
            // negative half offsets centre on the origin; combined becomes projection times view.
            projection.setToOrtho2D(x, y, viewportWidth, viewportHeight, near, far);
            view.setToLookAt(position, tmp.set(position).add(direction), up);
            combined.set(projection);
            Matrix4.mul(combined.val, view.val);

            // The inverse is only needed to update the frustum, so passing false skips a matrix
            // inversion.
            if (updateFrustum) {
                invProjectionView.set(combined);
                Matrix4.inv(invProjectionView.val);
                frustum.update(invProjectionView);
            }
        }
    }

}
