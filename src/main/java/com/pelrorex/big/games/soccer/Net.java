/*
 * Draws the net sprite at a fixed projected spot, clipped to its own rectangle with scissor
 * testing, and can play a short scale pulse. Setting isAnim starts the pulse and update drives it.
 * setCamera must be called before draw, because the clip is computed through the camera.
 */
package com.pelrorex.big.games.soccer;

import com.pelrorex.big.games.carrace.objects.Point;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

public class Net extends SoccerObject {

    public Vector2 topRight = new Vector2();
    public Vector2 bottomLeft = new Vector2();

    public boolean isAnim;
    TextureRegion net;

    /**
     * center of net
     */
    public Point point;

    public float destX;
    public float destY;
    public float destWidth;
    private float scaleY, scaleX;
    public float destHeight;

    private float currentTime;
    public int counter;
    private Rectangle scissor;
    private static Rectangle bounds;
    private OrthographicCamera camera;


    /**
     * The net sits at world y 30, depth 350 and width 2310; its drawn height is the projected
     * width over 2.3. bounds moves the left edge in by half a unit, trims half a unit from the
     * width and starts two units above the net's bottom edge.
     */
    public Net(GameWorld gameWorld) {
        super(gameWorld);

        net = gameWorld.soccerScreen.gameAssets.findRegion("net");

        point = new Point();
        point.world.x = 0;
        point.world.y = 30;
        point.world.z = 350;
        point.world.w = 2310;
        point.world.dr = 70;
        gameWorld.project(point, 0, gameWorld.height, 0);

        destX = point.screen.x - (point.screen.w / 2);
        destY = point.screen.y;
        destWidth = point.screen.w;
        destHeight = point.screen.w / 2.3f;
        scaleY = 1;
        scaleX = 1;

        bottomLeft.set(point.world.x, point.world.y);
        topRight.set(point.world.x + point.world.w,
                point.world.y + (point.world.w / 2));
        bounds = new Rectangle(destX + 0.5f, destY + 2f, destWidth - 0.5f,
                destHeight);
        scissor = new Rectangle();
    }


    /**
     * One pulse: the first frame clamps currentTime to 1, then the scale follows currentTime up to
     * 1.1; past 1.1 counter becomes 1 and the next call falls through to the reset. At about
     * 0.0167 seconds a frame the growth takes six or seven frames.
     */
    @Override
    public void update(float delta) {
        if (isAnim) {
            if (counter == 0 && counter <= 2) {
                currentTime = currentTime + delta;
                if (currentTime <= 1f) {
                    currentTime = 1.0f;
                }
                if (currentTime > 1 && currentTime <= 1.1f) {
                    scaleY = currentTime;
                    scaleX = currentTime;
                }
                if (currentTime > 1.1f) {
                    currentTime = 0;
                    counter = counter + 1;
                }
                return;
            }
        }
        // not animating: reset to the resting state
        counter = 0;
        isAnim = false;
        currentTime = 0.5f;
        scaleY = 1;
        scaleX = 1;
    }

    public void setCamera(final OrthographicCamera camera) {
        this.camera = camera;
    }


    /**
     * The first flush draws the pending sprites unclipped; the net is then drawn inside the
     * scissor and flushed again before the scissor is popped. If the computed scissor area is
     * empty, pushScissors returns false and the net is skipped. Scaling is about the sprite's
     * center.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.flush();

        ScissorStack.calculateScissors(camera, batch.getTransformMatrix(), bounds, scissor);
        if (ScissorStack.pushScissors(scissor)) {
            batch.draw(net, destX, destY, destWidth / 2, destHeight / 2, destWidth, destHeight, scaleX, scaleY, 0);
            batch.flush();
            ScissorStack.popScissors();
        }
    }
}
