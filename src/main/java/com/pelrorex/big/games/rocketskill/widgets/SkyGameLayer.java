/*
 * Declares an empty scene2d group with no members of its own.
 */
package com.pelrorex.big.games.rocketskill.widgets;

import com.badlogic.gdx.scenes.scene2d.Group;

public class SkyGameLayer extends Group {

}
