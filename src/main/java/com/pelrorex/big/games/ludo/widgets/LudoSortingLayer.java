/*
 * Holds actors whose draw order can be restored. addSortedActor records each actor's child index
 * when it is added. overlayToFront shows a board-sized dimming overlay above everything, and reset
 * hides it and moves each actor back to its recorded index.
 */
package com.pelrorex.big.games.ludo.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import java.util.HashMap;

public class LudoSortingLayer extends Group {

    private final HashMap<Actor, LudoSortedActor> sortedActorMap;
    private final Image overlayImage;

    public LudoSortingLayer(LudoGameWorld world) {
        setName("LudoSortingLayer");
        sortedActorMap = new HashMap<>();

        // A nine-patch with 1-pixel borders, tinted semi-transparent black, stretches over the
        // whole board.
        NinePatch ninePatch = new NinePatch(world.screen.findRegion("img_box"), 1, 1, 1, 1);
        NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(ninePatch).tint(Color.valueOf("000000bb"));
        overlayImage = new Image(ninePatchDrawable);
        overlayImage.setSize(world.board.getWidth(), world.board.getHeight());

        // Registered first, so its recorded index is 0 and reset puts it back under the other
        // recorded actors.
        addSortedActor(overlayImage);
        overlayImage.setVisible(false);
    }

    public void reset() {
        overlayImage.setVisible(false);
        for (LudoSortedActor sortedActor : sortedActorMap.values()) {
            sortedActor.actor.setZIndex(sortedActor.index);
        }
    }

    public void addSortedActor(Actor actor) {
        LudoSortedActor sortedActor = new LudoSortedActor();
        // The child count before adding equals the index the actor takes when addActor appends it.
        sortedActor.index = getChildren().size;
        sortedActor.actor = actor;
        sortedActorMap.put(actor, sortedActor);
        addActor(actor);
    }

    public void overlayToFront() {
        overlayImage.setVisible(true);
        overlayImage.toFront();
    }

    private static class LudoSortedActor {
        Actor actor;
        int index;
    }
}
