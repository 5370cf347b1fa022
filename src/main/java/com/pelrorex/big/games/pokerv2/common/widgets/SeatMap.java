/*
 * Scene2d group for the poker table's seats. It holds seat positions for both orientations keyed
 * by seat index, plus at most one player actor per seat. The TreeMap keeps players in seat order,
 * so values() runs in ascending seat index. The orientation callbacks give the group the longer or
 * shorter screen side as its width and pass the call on to every seated player.
 */
package com.pelrorex.big.games.pokerv2.common.widgets;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.pelrorex.big.games.pokerv2.common.OrientationValue;
import com.pelrorex.big.games.pokerv2.common.listeners.ScreenOrientationListener;
import com.pelrorex.big.games.pokerv2.common.screens.PokerSensorScreen;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The seating layer: seat centres per orientation and the player in each seat (by seat index).
 * It spans the whole world and passes orientation changes on to the players.
 */
public class SeatMap extends Group implements ScreenOrientationListener {

    private final PokerSensorScreen screen;
    private final Map<Integer, OrientationValue<Vector2>> positions = new HashMap<>();
    private final TreeMap<Integer, PokerPlayer> players = new TreeMap<>();
    /**
     * Taken from the screen's aspect at construction; equal sides count as portrait.
     */
    private boolean landscape;

    public SeatMap(PokerSensorScreen screen) {
        this.screen = screen;
        landscape = screen.width > screen.height;
        setSize(screen.width, screen.height);
    }

    public void addPosition(int seat, OrientationValue<Vector2> position) {
        positions.put(seat, position);
    }

    public OrientationValue<Vector2> getPosition(int seat) {
        return positions.get(seat);
    }

    public void addPlayer(PokerPlayer player) {
        // Seating a different player in an occupied seat takes the old player's actor off the
        // stage; adding the same player again only re-adds its actor.
        PokerPlayer old = players.put(player.index, player);
        if (old != null && old != player) {
            old.remove();
        }
        addActor(player);
    }

    public PokerPlayer get(int seat) {
        return players.get(seat);
    }

    public Collection<PokerPlayer> values() {
        return players.values();
    }

    @Override
    public boolean isLandscape() {
        return landscape;
    }

    @Override
    public void onLandscape() {
        landscape = true;
        // Width takes the longer side whatever the screen fields hold, e.g. 720 by 1280 gives 1280
        // by 720.
        setSize(Math.max(screen.width, screen.height), Math.min(screen.width, screen.height));
        for (PokerPlayer player : players.values()) {
            player.onLandscape();
        }
    }

    @Override
    public void onPortrait() {
        landscape = false;
        setSize(Math.min(screen.width, screen.height), Math.max(screen.width, screen.height));
        for (PokerPlayer player : players.values()) {
            player.onPortrait();
        }
    }
}
