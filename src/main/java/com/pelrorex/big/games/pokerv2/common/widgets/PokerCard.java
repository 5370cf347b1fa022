package com.pelrorex.big.games.pokerv2.common.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

/**
 * A playing card. Ids 1..52 are (suit - 1) * 13 + rank, suits 1..4 = s, h, c, d and ranks 1..13
 * (1 = ace); an id of 0 or below is a hidden card. A negative scaleX shows the back, so a card
 * flips by scaling X from -1 to 1.
 */
public class PokerCard extends Widget {

    public int id;
    protected TextureRegion front, back;

    public PokerCard(PokerWorld world, int cardId, float scale) {
        this.id = cardId;
        back = world.cardStyle.flippedBackRegion;
        if (cardId > 0) {
            front = world.cardStyle.getCard(getSuit(cardId), getRank(cardId));
        }
        if (front == null) {
            front = world.cardStyle.backRegion;
        }
        setScaleX(scale);
    }

    public static int getSuit(int cardId) {
        return (cardId - 1) / 13 + 1;
    }

    public static int getRank(int cardId) {
        return (cardId - 1) % 13 + 1;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        validate();
        TextureRegion region = getScaleX() >= 0 ? front : back;
        if (region == null) return;
        Color c = getColor();
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
        batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
                getScaleX(), getScaleY(), getRotation());
    }
}
