/*
 * An Actor whose position, size, origin, scale, rotation and tint are kept in a wrapped Sprite
 * rather than in the Actor's own fields. Every getter and setter, and the by-amount methods that
 * actions use such as moveBy, read or write the sprite, and draw simply draws the sprite. The
 * alignment arguments are ignored, so positions always refer to the sprite's bottom-left corner.
 */
package com.pelrorex.big.ui.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class SpriteActor extends Actor {
    /**
     * Public, so any change made straight to the sprite is at once what this actor reports as its
     * bounds.
     */
    public Sprite sprite;

    public SpriteActor(TextureRegion region) {
        sprite = new Sprite(region);
    }

    public SpriteActor() {
        sprite = new Sprite();
    }

    /**
     * Builds a separate Sprite from the other actor's sprite, so later changes to either actor
     * leave the other alone.
     */
    public SpriteActor(SpriteActor spriteActor) {
        sprite = new Sprite(spriteActor.sprite);
    }

    @Override
    public float getX() {
        return sprite.getX();
    }

    @Override
    public void setX(float x) {
        sprite.setX(x);
    }

    /**
     * The alignment is ignored; this returns the left edge, just as getX() does.
     */
    @Override
    public float getX(int alignment) {
        return sprite.getX();
    }

    @Override
    public void setX(float x, int alignment) {
        sprite.setX(x);
    }

    @Override
    public float getY() {
        return sprite.getY();
    }

    @Override
    public void setY(float y) {
        sprite.setY(y);
    }

    @Override
    public void setY(float y, int alignment) {
        sprite.setY(y);
    }

    @Override
    public float getY(int alignment) {
        return sprite.getY();
    }

    @Override
    public void setPosition(float x, float y) {
        sprite.setPosition(x, y);
    }

    @Override
    public void setPosition(float x, float y, int alignment) {
        sprite.setPosition(x, y);
    }

    @Override
    public float getWidth() {
        return sprite.getWidth();
    }

    /**
     * The current height comes from the sprite, so only the width changes.
     */
    @Override
    public void setWidth(float width) {
        sprite.setSize(width, getHeight());
    }

    @Override
    public float getHeight() {
        return sprite.getHeight();
    }

    @Override
    public void setHeight(float height) {
        sprite.setSize(getWidth(), height);
    }

    @Override
    public void setSize(float width, float height) {
        sprite.setSize(width, height);
    }

    @Override
    public float getOriginX() {
        return sprite.getOriginX();
    }

    @Override
    public void setOriginX(float originX) {
        sprite.setOrigin(originX, getOriginY());
    }

    @Override
    public float getOriginY() {
        return sprite.getOriginY();
    }

    @Override
    public void setOriginY(float originY) {
        sprite.setOrigin(getOriginX(), originY);
    }

    @Override
    public void setOrigin(float originX, float originY) {
        sprite.setOrigin(originX, originY);
    }

    @Override
    public float getScaleX() {
        return sprite.getScaleX();
    }

    @Override
    public void setScaleX(float scaleX) {
        sprite.setScale(scaleX, getScaleY());
    }

    @Override
    public float getScaleY() {
        return sprite.getScaleY();
    }

    @Override
    public void setScaleY(float scaleY) {
        sprite.setScale(getScaleX(), scaleY);
    }

    @Override
    public void setScale(float scaleXY) {
        sprite.setScale(scaleXY);
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
        sprite.setScale(scaleX, scaleY);
    }

    @Override
    public void scaleBy(float scale) {
        // Sprite.scale adds the amount to both axes, for example a scale of 1 and 0.5 gives 1.5 by
        // 1.5.
        sprite.scale(scale);
    }

    @Override
    public void scaleBy(float scaleX, float scaleY) {
        sprite.setScale(getScaleX() + scaleX, getScaleY() + scaleY);
    }

    @Override
    public void moveBy(float x, float y) {
        sprite.translate(x, y);
    }

    /**
     * The same amount is added to both sides, for example 100 by 50 plus 10 gives 110 by 60.
     */
    @Override
    public void sizeBy(float size) {
        sprite.setSize(getWidth() + size, getHeight() + size);
    }

    @Override
    public void sizeBy(float width, float height) {
        sprite.setSize(getWidth() + width, getHeight() + height);
    }

    @Override
    public void setBounds(float x, float y, float width, float height) {
        sprite.setBounds(x, y, width, height);
    }

    @Override
    public float getRotation() {
        return sprite.getRotation();
    }

    @Override
    public void setRotation(float degrees) {
        sprite.setRotation(degrees);
    }

    @Override
    public void rotateBy(float amountInDegrees) {
        sprite.rotate(amountInDegrees);
    }

    @Override
    public void setColor(float r, float g, float b, float a) {
        sprite.setColor(r, g, b, a);
    }

    @Override
    public Color getColor() {
        return sprite.getColor();
    }

    @Override
    public void setColor(Color tint) {
        sprite.setColor(tint);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // parentAlpha multiplies the sprite's alpha for this draw only.
        sprite.draw(batch, parentAlpha);
    }

    /**
     * Swaps the region the sprite shows, for example to step to another frame.
     */
    public void setRegion(TextureRegion tmpRegion) {
        sprite.setRegion(tmpRegion);
    }
}
