/*
 * Builds and drives the Ludo play area. It sizes the board grid from the screen width, then
 * creates the board, a centred logo, a sorting layer, four seat players and a token group, and
 * holds the per-colour styles they share. Seats 0 to 3 are fixed corners, each bound to one board
 * path; setUserTokenType then assigns colours so seat 0 carries the user's colour and rotates the
 * board art to match. setPlayerDetail and setPlayerData index seat players by user id in
 * playerMap, which lookups, stopTimers and showWinners use. reset tears this state down and hides
 * the world until setMoves supplies moves again.
 */
package com.pelrorex.big.games.ludo.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.ludo.messages.LudoMove;
import com.pelrorex.big.games.ludo.messages.LudoPlayerData;
import com.pelrorex.big.games.ludo.messages.LudoPlayerDetail;
import com.pelrorex.big.games.ludo.screens.LudoGameScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;

import java.util.HashMap;
import java.util.List;

public class LudoGameWorld extends Group {
    public LudoGameScreen screen;
    public List<LudoMove> moves;
    public int maxPlayers;
    public LudoBoard board;
    /**
     * Seats 0 to 3 are created once in init and never removed; seat 0 is the user's seat.
     */
    public final HashMap<Integer, LudoPlayer> seatMap;
    /**
     * Maps a user id to the seat of a player still in the game. It is filled by setPlayerDetail
     * and setPlayerData, pruned by setLeft and emptied on reset.
     */
    private final HashMap<String, LudoPlayer> playerMap;
    public TextureRegion boardRegion;
    public float waypointWidth, waypointHeight, waypointHorizontalPad, waypointVerticalPad;
    public float playerWidth, playerHeight;
    public LudoMoveWidget.LudoMoveWidgetStyle moveWidgetStyle;
    public LudoPlayer.LudoPlayerStyle playerStyle;
    public LudoPlayer.LudoPlayerProperty blueProperty, redProperty, yellowProperty, greenProperty;
    public TextureRegion highlightRegion;
    public float highlightSize;
    public float tokenWidth, tokenHeight, tokenXOffset, tokenYOffset;
    public LudoTokenGroup tokenGroup;
    public LudoMoveBoard ludoMoveBoard;
    public UILabel.UILabelStyle tokenCountStyle;
    public float tokenCountSize;
    public LudoSortingLayer sortingLayer;
    public Color userColor;

    public LudoGameWorld(LudoGameScreen screen) {
        setName("LudoGameWorld");
        this.screen = screen;
        maxPlayers = screen.warpController.getMaxUsers();
        playerMap = new HashMap<>();
        seatMap = new HashMap<>();
        // This field must be set before init, because the LudoBoard constructor reads
        // world.boardRegion.
        boardRegion = screen.findRegion("ludo_board");
        moveWidgetStyle = new LudoMoveWidget.LudoMoveWidgetStyle(this);
        init();
        // Created after init, and it starts fully transparent.
        ludoMoveBoard = new LudoMoveBoard(this);
        ludoMoveBoard.getColor().a = 0;
    }

    private void init() {
        // For example, a 1000-wide screen gives a 980-wide board, and a 1024 by 1024 region keeps
        // it 980 tall.
        float width = screen.width * 0.98f;
        TextureRegion boardRegion = screen.findRegion("ludo_board");
        float height = (boardRegion.getRegionHeight() * width) / boardRegion.getRegionWidth();
        // The board is a 15-cell grid: 15 cells at 6.1% plus 16 equal gaps fill the width. With
        // width 980 that gives 59.78-wide cells and gaps of (980 - 896.7) / 16, about 5.21.
        waypointWidth = width * 0.061f;
        waypointHeight = height * 0.061f;
        waypointHorizontalPad = (width - (waypointWidth * 15)) / 16f;
        waypointVerticalPad = (height - (waypointHeight * 15)) / 16f;
        // A corner area spans six cells and five gaps, the same span as the six-cell runs in
        // LudoBoard.
        playerWidth = waypointWidth * 6f + waypointHorizontalPad * 5f;
        playerHeight = waypointHeight * 6f + waypointVerticalPad * 5f;

        TextureRegion region1 = screen.findRegion("token_blue");
        blueProperty = new LudoPlayer.LudoPlayerProperty(region1);
        blueProperty.backgroundColor = Color.valueOf("0090ff");
        blueProperty.disabledBackgroundColor = Color.valueOf("085ea0");
        blueProperty.nameBackgroundColor = Color.valueOf("0073cc");

        TextureRegion region2 = screen.findRegion("token_red");
        redProperty = new LudoPlayer.LudoPlayerProperty(region2);
        redProperty.backgroundColor = Color.valueOf("d6553c");
        redProperty.disabledBackgroundColor = Color.valueOf("91493a");
        redProperty.nameBackgroundColor = Color.valueOf("aa3d28");

        TextureRegion region3 = screen.findRegion("token_green");
        greenProperty = new LudoPlayer.LudoPlayerProperty(region3);
        greenProperty.backgroundColor = Color.valueOf("00a32a");
        greenProperty.disabledBackgroundColor = Color.valueOf("31673f");
        greenProperty.nameBackgroundColor = Color.valueOf("028323");

        TextureRegion region4 = screen.findRegion("token_yellow");
        yellowProperty = new LudoPlayer.LudoPlayerProperty(region4);
        yellowProperty.backgroundColor = Color.valueOf("ffb100");
        yellowProperty.disabledBackgroundColor = Color.valueOf("886411");
        yellowProperty.nameBackgroundColor = Color.valueOf("cc8e00");

        playerStyle = new LudoPlayer.LudoPlayerStyle(this);
        // The waypoint sizes and boardRegion must be set by this point, because the LudoBoard
        // constructor copies them from this world.
        board = new LudoBoard(this, width, height);
        addActor(board);


        // The logo is centred on the board at a tenth of its width and is slightly transparent.
        TextureRegion logoRegion = screen.findRegion("bigsports_ludo");
        float logoSize = board.getWidth() / 10;
        Image logo = new Image(logoRegion);
        logo.getColor().a = 0.9f;
        logo.setSize(logoSize, logoSize  );
        logo.setPosition((board.getWidth()-logo.getWidth())/2,(board.getHeight()-logo.getHeight())/2);
        addActor(logo);

        TextureRegion region = screen.findRegion("token_blue");
        // Tokens are 98% of a cell wide and keep the texture's aspect ratio. They are centred
        // horizontally in the cell and raised by 10% of the cell height.
        tokenWidth = board.waypointWidth * 0.98f;
        tokenHeight = (tokenWidth * region.getRegionHeight()) / region.getRegionWidth();
        tokenXOffset = (board.waypointWidth - tokenWidth) / 2f;
        tokenYOffset = board.waypointHeight * 0.1f;
        highlightRegion = screen.findRegion("img_highlighter");
        highlightSize = tokenWidth * 1.25f;

        tokenCountStyle = FontAssets.labelStyle(FontType.REGULAR, 10f, Color.valueOf("ffffff"));
        tokenCountSize = tokenWidth * 0.7f;

        sortingLayer = new LudoSortingLayer(this);
        sortingLayer.setSize(board.getWidth(), board.getHeight());
        addActor(sortingLayer);

        // The world takes the board's size, so the vertical centring of the board below gives an
        // offset of 0.
        setSize(board.getWidth(), board.getHeight());
        // All four seats are always created, whatever maxPlayers holds.
        seatMap.put(0, new LudoPlayer(this, playerStyle, 0));
        seatMap.put(1, new LudoPlayer(this, playerStyle, 1));
        seatMap.put(2, new LudoPlayer(this, playerStyle, 2));
        seatMap.put(3, new LudoPlayer(this, playerStyle, 3));
        board.setPosition(0, 0 + (getHeight() - board.getHeight()) / 2f);

        for (LudoPlayer player : seatMap.values()) {
            sortingLayer.addSortedActor(player);
        }

        // Align values 0 to 3 place the player at the bottom-left, top-left, top-right and
        // bottom-right corners, each with its board path; the path starts are 13 ring squares
        // apart.
        for (LudoPlayer player : seatMap.values()) {
            player.init();
            switch (player.getAlign()) {
                case 0:
                    player.setPosition(0, 0);
                    player.setPath(board.path1);
                    break;
                case 1:
                    player.setPosition(0, 0 + getHeight() - player.getHeight());
                    player.setPath(board.path2);
                    break;
                case 2:
                    player.setPosition(0 + getWidth() - player.getWidth(), 0 + getHeight() - player.getHeight());
                    player.setPath(board.path3);
                    break;
                case 3:
                    player.setPosition(0 + getWidth() - player.getWidth(), 0);
                    player.setPath(board.path4);
                    break;
            }
        }

        // The token group shares the board's position and size, so board-local waypoint
        // coordinates line up inside it.
        tokenGroup = new LudoTokenGroup();
        tokenGroup.setPosition(board.getX(), board.getY());
        tokenGroup.setSize(width, height);
        sortingLayer.addSortedActor(tokenGroup);

        // Green until setUserTokenType picks the user's colour.
        userColor = greenProperty.backgroundColor;
    }

    public void reset() {
        // Timers are stopped first because stopTimers walks playerMap, which is cleared below.
        // clearActions also drops a callback that showWinners may still have pending.
        stopTimers();
        clearActions();
        for (LudoPlayer player : seatMap.values()) {
            player.reset();
        }
        playerMap.clear();
        board.reset();
        ludoMoveBoard.reset();
        tokenGroup.reset();
        // The world stays hidden until setMoves makes it visible again.
        setVisible(false);
        sortingLayer.reset();
    }

    public void setMoves(List<LudoMove> moves) {
        this.moves = moves;
        ludoMoveBoard.setMoves(moves);
        setVisible(true);
    }

    /**
     * Returns null when no moves are set or moveId is past the end; moveId must not be negative.
     */
    public LudoMove getMove(int moveId) {
        if (moves == null) {
            return null;
        }
        if (moveId >= moves.size()) {
            return null;
        }
        return moves.get(moveId);
    }

    /**
     * Type codes are 1 blue, 2 red and 4 yellow, and any other code gives green. Seat 0 always
     * gets the user's colour, and the board art is rotated by 270, 90, 180 or 0 degrees to match.
     * The other seats follow the same cyclic order of green, red, yellow, blue, so type 2 gives
     * red, yellow, blue, green for seats 0 to 3.
     */
    public void setUserTokenType(int type) {
        switch (type) {
            case 1:
                userColor = blueProperty.backgroundColor;
                board.image.setRotation(270);
                seatMap.get(0).setType(type, blueProperty);
                seatMap.get(1).setType(3, greenProperty);
                seatMap.get(2).setType(2, redProperty);
                seatMap.get(3).setType(4, yellowProperty);
                break;
            case 2:
                userColor = redProperty.backgroundColor;
                board.image.setRotation(90);
                seatMap.get(0).setType(type, redProperty);
                seatMap.get(1).setType(4, yellowProperty);
                seatMap.get(2).setType(1, blueProperty);
                seatMap.get(3).setType(3, greenProperty);
                break;
            case 4:
                userColor = yellowProperty.backgroundColor;
                board.image.setRotation(180);
                seatMap.get(0).setType(type, yellowProperty);
                seatMap.get(1).setType(1, blueProperty);
                seatMap.get(2).setType(3, greenProperty);
                seatMap.get(3).setType(2, redProperty);
                break;
            // The default passes the raw type to seat 0, so any code other than 1, 2 or 4 seats
            // the user as green under that code.
            default:
                userColor = greenProperty.backgroundColor;
                board.image.setRotation(0);
                seatMap.get(0).setType(type, greenProperty);
                seatMap.get(1).setType(2, redProperty);
                seatMap.get(2).setType(4, yellowProperty);
                seatMap.get(3).setType(1, blueProperty);
                break;
        }
        ludoMoveBoard.setCurrentColor(userColor);
    }

    public void setEmptyPlayer(int align) {
        LudoPlayer ludoPlayer = seatMap.get(align);
        if (ludoPlayer == null) {
            return;
        }
        ludoPlayer.setEmpty();
    }

    public void setPlayerDetail(int align, LudoPlayerDetail ludoPlayer) {
        if (ludoPlayer == null) {
            return;
        }
        LudoPlayer player = seatMap.get(align);
        if (player == null) {
            return;
        }
        player.setDetails(ludoPlayer);
        // Starts a newly seated player's missed-lives display at 0.
        player.showMissedLives(0);
        playerMap.put(ludoPlayer.id, player);
    }

    public void setPlayerData(int align, LudoPlayerData ludoPlayerData) {
        if (ludoPlayerData == null) {
            return;
        }
        LudoPlayer player = seatMap.get(align);
        if (player == null) {
            return;
        }
        player.setDetails(ludoPlayerData.userDetail);
        // A player who has already left gets the left state but is not added to playerMap, so
        // lookups, stopTimers and showWinners skip them.
        if (ludoPlayerData.left) {
            player.setLeft();
        } else {
            player.setGameDetail(ludoPlayerData.gameDetail);
            playerMap.put(player.id, player);
        }
    }

    public void setLeft(String userId) {
        LudoPlayer player = getPlayer(userId);
        if (player == null) {
            return;
        }
        player.setLeft();
        // Removed after setLeft, so later getPlayer calls for this id return null.
        playerMap.remove(userId);
    }

    public LudoPlayer getPlayer(String userId) {
        return playerMap.get(userId);
    }

    public LudoPlayer getUserPlayer() {
        return seatMap.get(0);
    }

    public void stopTimers() {
        // Only players in playerMap are stopped; empty seats and seats whose players have left are
        // not touched.
        for (LudoPlayer player : playerMap.values()) {
            player.stopTurn();
        }
    }

    public void showWinners(List<String> winners, Runnable runnable) {
        // The overlay is raised before any winner is shown.
        sortingLayer.overlayToFront();
        boolean winnerFound = false;
        // Ids not in playerMap, such as players who have left, are skipped.
        for (String winner : winners) {
            LudoPlayer player = getPlayer(winner);
            if (player == null) {
                continue;
            }
            player.showWinner();
            winnerFound = true;
        }
        // When at least one winner is shown, the callback waits 3 seconds as an action on this
        // actor, and reset's clearActions would drop it. When no winner is shown, it runs at once
        // in the caller's thread.
        if (winnerFound) {
            addAction(Actions.delay(3f, Actions.run(runnable)));
        } else {
            runnable.run();
        }
    }
}
