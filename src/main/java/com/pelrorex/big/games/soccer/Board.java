/*
 * Draws a fixed board sprite whose screen rectangle is worked out once, at construction, by
 * projecting its center point through GameWorld.
 */
package com.pelrorex.big.games.soccer;

import com.pelrorex.big.games.carrace.objects.Point;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class Board extends SoccerObject {

    public Vector2 topRight = new Vector2();
    public Vector2 bottomLeft = new Vector2();

    public boolean isAnim;
    TextureRegion board;

    /**
     * center of board
     */
    public Point point;

    public float destX;
    public float destY;
    public float destWidth;
    private float scaleY, scaleX;
    public float destHeight;

    private float currentTime;
    public int counter;


    /**
     * The board sits at world depth 320 with width 2500; its drawn height is the projected width
     * divided by 2.2, and its left edge is half the projected width left of the projected x. The
     * projection is not repeated, so draw reuses these values as computed here.
     */
    public Board(GameWorld gameWorld) {
        super(gameWorld);

        board = gameWorld.soccerScreen.gameAssets.findRegion("board");

        point = new Point();
        point.world.x = 0;
        point.world.y = 0;
        point.world.z = 320;
        point.world.w = 2500;
        point.world.dr = 70;
        gameWorld.project(point, 0, gameWorld.height, 0);

        destX = point.screen.x - (point.screen.w / 2);
        destY = point.screen.y;
        destWidth = point.screen.w;
        destHeight = point.screen.w / 2.2f;
        scaleY = 1;
        scaleX = 1;

        bottomLeft.set(point.world.x, point.world.y);
        topRight.set(point.world.x + point.world.w,
                point.world.y + (point.world.w / 2));
    }

    @Override
    public void update(float delta) {
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.draw(board, destX, destY, destWidth, destHeight);
    }
}
