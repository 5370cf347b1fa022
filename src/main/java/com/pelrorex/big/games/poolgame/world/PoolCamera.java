/*
 * Keeps the perspective camera's view matrix but gives it an orthographic 2D projection whose
 * lower-left corner is offset by x and y. Both update methods rebuild the projection, view and
 * combined matrices, so changes to position, direction or the offset fields only take effect after
 * one of them is called.
 */
package com.pelrorex.big.games.poolgame.world;

import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class PoolCamera extends PerspectiveCamera {
    private final Vector3 tmp = new Vector3();
    private final Vector3 tmp2 = new Vector3();
    private final Vector2 screen = new Vector2();
    private float zoom;
    public float x, y, xr, yr;

    public PoolCamera(float fieldOfView, float viewportWidth, float viewportHeight) {
        super();
        this.fieldOfView = fieldOfView;
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
        this.zoom = 1;
        xr = 2;
        yr = 2.5f;
        // Dividing by 2 centres the view across; dividing the height by 2.5 puts the origin 40%
        // up: an 800 by 480 viewport spans -400..400 and -192..288.
        x = -viewportWidth / xr;
        y = -viewportHeight / yr;
        update();
    }

    public void update () {
        update(true);
    }

    public void update (boolean updateFrustum) {
        // projection * view = combined
        // invert(combined)

        // combined to frustum
        projection.setToOrtho2D(x, y, viewportWidth, viewportHeight, near, far);
        view.setToLookAt(position, tmp.set(position).add(direction), up);
        combined.set(projection);
        // Matrix4.mul stores combined * view back into combined, giving projection * view.
        Matrix4.mul(combined.val, view.val);

        // Skipping the frustum saves a matrix inverse, but culling then uses the previous frustum.
        if (updateFrustum) {
            invProjectionView.set(combined);
            Matrix4.inv(invProjectionView.val);
            frustum.update(invProjectionView);
        }
    }
}
