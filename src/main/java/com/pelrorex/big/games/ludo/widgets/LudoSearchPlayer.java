/*
 * Builds one seat of the search dialog from the world's player style: a background card, a timer
 * ring with a scrolling LudoSearchWidget centred inside it, and a name strip along the bottom. The
 * constructor puts the seat in a corner of the dialog's board image and mirrors the background to
 * suit that corner. A seat built as empty shows only its background. setFound stops the label
 * animation, records the player's id and loads the avatar into the search widget, while setLeft
 * returns the seat to searching.
 */
package com.pelrorex.big.games.ludo.widgets;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.games.ludo.dialogs.LudoSearchDialog;
import com.pelrorex.big.games.ludo.messages.LudoPlayerDetail;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.TextDataPool;
import com.pelrorex.big.utils.downloader.images.TextureDownloader;

import java.util.List;

public class LudoSearchPlayer extends Group {

    private final LudoGameWorld world;
    private final UILabel nameLabel;
    private final Image nameBackground;
    /**
     * Fixed at construction; an empty seat never gets its timer, search widget, name strip or
     * label added, and setProperty then uses the disabled colour.
     */
    private final boolean empty;
    private boolean found;
    /**
     * Id of the found player, or the empty string while searching.
     */
    public String id;
    public Image backgroundImage;
    public LudoSearchWidget searchWidget;

    public LudoSearchPlayer(LudoSearchDialog dialog, boolean empty, int position, List<TextureRegion> images) {
        setName("LudoSearchPlayer");
        this.empty = empty;
        this.world = dialog.world;
        found = false;
        id = "";

        LudoPlayer.LudoPlayerStyle playerStyle = world.playerStyle;
        // Must run before the switch, since the corner cases subtract getWidth() and getHeight()
        // to line up with the board's top or right edge.
        setSize(playerStyle.width, playerStyle.height);

        backgroundImage = new Image();
        backgroundImage.setSize(playerStyle.width, playerStyle.height);
        backgroundImage.setPosition(0f, 0f);
        addActor(backgroundImage);

        Image timerImage = new Image(playerStyle.timerRegion);
        timerImage.setSize(playerStyle.timerSize, playerStyle.timerSize);
        // Centres the timer in the area above the name strip; with height 200, nameHeight 40 and
        // timerSize 100, y is 40 + 80 - 50 = 70, so the ring spans 70 to 170 around that area's
        // middle at 120.
        timerImage.setPosition(
                (playerStyle.width - playerStyle.timerSize) / 2f,
                playerStyle.nameHeight + (playerStyle.height - playerStyle.nameHeight) / 2f - playerStyle.timerSize / 2f
        );

        searchWidget = new LudoSearchWidget(playerStyle.imageRegion, playerStyle.timerRegion, images);
        searchWidget.setSize(playerStyle.imageSize, playerStyle.imageSize);
        // Centres the search widget inside the timer ring, leaving an even margin when imageSize
        // is smaller than timerSize.
        searchWidget.setX(timerImage.getX() + (timerImage.getWidth() - searchWidget.getWidth()) / 2f);
        searchWidget.setY(timerImage.getY() + (timerImage.getHeight() - searchWidget.getHeight()) / 2f);

        nameBackground = new Image();
        nameBackground.setSize(playerStyle.width, playerStyle.nameHeight);
        nameBackground.setPosition(0f, 0f);

        nameLabel = new UILabel(TextDataPool.getInstance().getLocalizedString("finding_GSL", "Finding..."), playerStyle.nameStyle);
        nameLabel.setAlignment(Align.center);
        nameLabel.setSize(playerStyle.nameWidth, playerStyle.nameHeight);
        nameLabel.setPosition(0f, 0f);

        float boardX = dialog.boardImage.getX();
        float boardY = dialog.boardImage.getY();
        float boardW = dialog.boardImage.getWidth();
        float boardH = dialog.boardImage.getHeight();

        // Each case copies the shared style regions before flipping, so mirroring one seat leaves
        // the others untouched. Position 0 and any unknown value give bottom-left; 1 gives
        // top-left, flipped vertically; 2 gives top-right, flipped both ways; 3 gives
        // bottom-right, flipped horizontally, with its rounded name strip mirrored too.
        switch (position) {
            case 0:
            default: {
                TextureRegion background = new TextureRegion(world.playerStyle.background);
                backgroundImage.setDrawable(new TextureRegionDrawable(background));

                TextureRegion border = new TextureRegion(playerStyle.roundedNameBackground);
                nameBackground.setDrawable(new TextureRegionDrawable(border));

                setX(boardX);
                setY(boardY);
                break;
            }

            case 1: {
                TextureRegion background = new TextureRegion(world.playerStyle.background);
                background.flip(false, true);
                backgroundImage.setDrawable(new TextureRegionDrawable(background));

                TextureRegion border = new TextureRegion(playerStyle.boxNameBackground);
                nameBackground.setDrawable(new TextureRegionDrawable(border));

                setX(boardX);
                setY(boardY + boardH - getHeight());
                break;
            }

            case 2: {
                TextureRegion background = new TextureRegion(world.playerStyle.background);
                background.flip(true, true);
                backgroundImage.setDrawable(new TextureRegionDrawable(background));

                TextureRegion border = new TextureRegion(playerStyle.boxNameBackground);
                nameBackground.setDrawable(new TextureRegionDrawable(border));

                setX(boardX + boardW - getWidth());
                setY(boardY + boardH - getHeight());
                break;
            }

            case 3: {
                TextureRegion background = new TextureRegion(world.playerStyle.background);
                background.flip(true, false);
                backgroundImage.setDrawable(new TextureRegionDrawable(background));

                TextureRegion border = new TextureRegion(playerStyle.roundedNameBackground);
                border.flip(true, false);
                nameBackground.setDrawable(new TextureRegionDrawable(border));

                setX(boardX + boardW - getWidth());
                setY(boardY);
                break;
            }
        }

        // Adding in this order draws the name strip above the search widget and the label above
        // the strip.
        if (!empty) {
            addActor(timerImage);
            addActor(searchWidget);
            addActor(nameBackground);
            addActor(nameLabel);
        }
    }

    public void setProperty(LudoPlayer.LudoPlayerProperty property) {
        if (empty) {
            backgroundImage.setColor(property.disabledBackgroundColor);
        } else {
            backgroundImage.setColor(property.backgroundColor);
            nameBackground.setColor(property.nameBackgroundColor);
        }
    }

    public void setFound(LudoPlayerDetail playerDetail) {
        // Stops the repeating action from setFindingText, which would otherwise keep overwriting
        // the name.
        nameLabel.clearActions();

        found = true;
        id = playerDetail.id;
        // An id matching warpController's id shows the localized "You" instead of the player's name.
        if (playerDetail.id.equals(world.screen.warpController.id)) {
            nameLabel.setText(TextDataPool.getInstance().getLocalizedString("you_GSL", "You"));
        } else {
            nameLabel.setText(playerDetail.name);
        }

        // getImage stops the scroller and swaps in a placeholder profile image, which becomes the
        // download target for this player's avatar.
        TextureDownloader.getInstance().download(playerDetail.getImageUrl(), searchWidget.getImage());
    }

    public void setLeft() {
        // Undoes setFound: the id goes back to the empty string and the search widget rebuilds its
        // three scrolling images.
        found = false;
        id = "";
        searchWidget.reset();
        searchWidget.startFinding();
        setFindingText();
    }

    private void setFindingText() {
        // Clearing first keeps a single repeating action on the label, even when setLeft runs
        // several times.
        nameLabel.clearActions();
        nameLabel.setText(TextDataPool.getInstance().getLocalizedString("finding_GSL", "Finding..."));
        // Every second, the loop posts a task through the screen that sets the label to the
        // localized finding text; it runs until the label's actions are cleared.
        nameLabel.addAction(Actions.forever(Actions.sequence(
                Actions.delay(1f),
                Actions.run(() -> world.screen.post(() -> nameLabel.setText(TextDataPool.getInstance().getLocalizedString("finding_GSL", "Finding...")))),
                Actions.delay(1f),
                Actions.run(() -> world.screen.post(() -> nameLabel.setText(TextDataPool.getInstance().getLocalizedString("finding_GSL", "Finding...")))),
                Actions.delay(1f),
                Actions.run(() -> world.screen.post(() -> nameLabel.setText(TextDataPool.getInstance().getLocalizedString("finding_GSL", "Finding..."))))
        )));
    }

    /**
     * True only for a seat that was built as a real seat and has no player yet; empty seats and
     * filled seats both return false.
     */
    public boolean isEmpty() {
        return !empty && !found;
    }

    public void dispose() {
        searchWidget.dispose();
    }
}
