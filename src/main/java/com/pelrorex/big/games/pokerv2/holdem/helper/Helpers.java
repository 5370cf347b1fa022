/*
 * Static UI helpers for tinting scene2d groups recursively and for formatting floats as compact
 * text.
 */
package com.pelrorex.big.games.pokerv2.holdem.helper;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class Helpers {
    public static void setGroupColor(Group group, Color color) {
        group.setColor(color);

        for(Actor actor : group.getChildren()) {
            if(actor instanceof Group) {
                // Recurses so that nested groups and all of their own children get the same color.
                setGroupColor((Group) actor, color);
            } else {
                actor.setColor(color);
            }
        }
    }

    public static String getString(float value) {
        int whole = (int) value;
        // Whole values drop the fraction: 3.0f gives "3", while 3.5f gives "3.5".
        return whole == value ? whole + "" : value + "";
    }
}
