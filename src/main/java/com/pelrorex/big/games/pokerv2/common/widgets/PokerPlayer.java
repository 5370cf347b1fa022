/*
 * Builds and drives one seat at a scene2d poker table: an avatar group with a move badge, a bet
 * label, a dealer chip, a detail table with balance and name, tag and notes icons, and hole cards.
 * Seats with alignment 1 also get a combination widget and two add-cash buttons. The constructor
 * only stores the seat's centre points for both orientations, so init must run before any other
 * call. After that, onLandscape and onPortrait size and place the group, bet label, detail table,
 * cards and icons. The remaining methods switch seat state (empty, filled, searching, dealer,
 * winner, tag and notes, focus) and play bet, balance and confetti animations.
 */
package com.pelrorex.big.games.pokerv2.common.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.animations.confetti.Confetti;
import com.pelrorex.big.animations.confetti.ConfettiWidget;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.pokerv2.common.OrientationValue;
import com.pelrorex.big.games.pokerv2.common.listeners.ScreenOrientationListener;
import com.pelrorex.big.games.pokerv2.common.styles.PokerPlayerStyle;
import com.pelrorex.big.games.pokerv2.holdem.helper.Helpers;
import com.pelrorex.big.games.pokerv2.holdem.helper.PlayerColorCodeInfo;
import com.pelrorex.big.games.pokerv2.holdem.helper.PlayerInfoDto;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.ui.widgets.label.ProcessLabel;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.TextDataPool;

/**
 * The group's own position is chosen so that a fixed point of its layout lands on the seat
 * coordinates taken from seatMap, and children are laid out in local coordinates relative to the
 * avatar group.
 */
public class PokerPlayer extends Group implements ScreenOrientationListener {
    /**
     * Used to look up the seat position in seatMap; index 0 also selects the user name and balance
     * styles in buildDetailTable.
     */
    public int index;
    /**
     * Value 1 gives the user layout with add-cash buttons and the combination widget, 8 places bet
     * and cards to the right of the avatar, and any other value places them to the left.
     */
    public int alignment;
    public PokerPlayerStyle style;
    /**
     * Seat centre point per orientation, copied from seatMap in the constructor and read by every
     * layout pass.
     */
    private OrientationValue<Float> x;
    private OrientationValue<Float> y;
    public PokerWorld pokerWorld;
    public SeatMap seatMap;
    protected PlayerImageGroup playerImageGroup;
    public PokerAmountLabel balanceLabel;
    protected PokerBetLabel betLabel;
    protected Table detailTable;
    protected Image vipImage;
    protected UILabel nameLabel;
    protected Table nameTable;
    protected UILabel moveStatusLabel;
    protected Table moveStatusTable;
    protected Image dealerImage;
    public Table balanceTable;
    public AddButtonWidget addCashButton;
    public AddButtonWidget addingCashButton;
    protected PokerPlayerCards pokerPlayerCards;
    /**
     * Only created when alignment is 1 and null otherwise, so every use outside alignment-1
     * branches must check for null, as hideCombinationInfo does.
     */
    protected CombinationCardWidget combinationCardWidget;
    protected PlayerInfoDto playerInfoDto;
    /**
     * Holds one of TAG_NONE, TAG_COLOR or TAG_NOTE; TAG_NOTE means the tag icon shows grey only
     * because notes exist, so a real colour tag can replace it, while clearing notes must not
     * erase a colour tag.
     */
    protected int tagState;
    protected final int TAG_NONE = 0, TAG_COLOR = 1, TAG_NOTE = 2;
    protected Image tagImage;
    protected Image notesImage;

    /**
     * Half-brightness tint applied by setUnfocused and setUnfocusedDetails; white restores the
     * normal look.
     */
    protected Color unfocusedColor = new Color(0.5f, 0.5f, 0.5f, 1f);

    /**
     * No child actors are created here, so init must be called afterwards, before any layout or
     * state method, or the widget fields are still null.
     */
    public PokerPlayer(PokerWorld pokerWorld, PokerPlayerStyle style, int index, int alignment) {
        this.pokerWorld = pokerWorld;
        this.seatMap = pokerWorld.seatMap;
        this.style = style;
        this.index = index;
        this.alignment = alignment;
        // The seat point is read once; later changes to seatMap positions are not picked up
        // because only the copied floats are used.
        OrientationValue<Vector2> playerPosition = seatMap.getPosition(index);
        x = new OrientationValue<>();
        y = new OrientationValue<>();
        x.portrait = playerPosition.portrait.x;
        y.portrait = playerPosition.portrait.y;
        x.landscape = playerPosition.landscape.x;
        y.landscape = playerPosition.landscape.y;
        this.index = index;
    }

    /**
     * Children are created in a fixed order: playerImageGroup first because every later layout
     * reads its position, and detailTable before buildDetailTable, which fills it. It ends with a
     * full layout pass for the current orientation.
     */
    protected void init() {
        // childrenOnly keeps the group's own bounding box from catching touches, so only the
        // avatar, tag and notes icons react.
        setTouchable(Touchable.childrenOnly);
        addActor(playerImageGroup = new PlayerImageGroup(this, style));
        playerImageGroup.setTouchable(Touchable.enabled);
        playerImageGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Handling the event stops it from reaching listeners on parent actors after the
                // profile click is processed.
                event.handle();
                onProfileImageClicked();
            }
        });
        moveStatusTable = new Table();
        moveStatusTable.add(moveStatusLabel = new UILabel("", style.moveNotificationLabelStyle));
        // Transform is required for the scale actions in showMove and hideMove to affect the
        // badge's children; without it the badge would not scale.
        moveStatusTable.setTransform(true);
        addActor(betLabel = new PokerBetLabel(0, style.betLabelStyle));
        // The badge is a child of the avatar group, so its layout offsets in onLandscape and
        // onPortrait are relative to the avatar, and it moves and scales with it.
        playerImageGroup.addActor(moveStatusTable);
        addActor(dealerImage = new Image(style.dealerRegion));
        detailTable = new Table();
        detailTable.setBackground(style.detailBackground);

        // Tag and notes icons are separate actors on this group; they are placed under the detail
        // table in the orientation handlers only for non-user seats.
        tagImage = new Image(style.tagDrawable);
        notesImage = new Image(style.notesDrawable);
        addActor(tagImage);
        addActor(notesImage);

        tagImage.setTouchable(Touchable.enabled);
        tagImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                onProfileImageClicked();
            }
        });

        notesImage.setTouchable(Touchable.enabled);
        notesImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                onProfileImageClicked();
            }
        });


        // Alignment 1 is the local user's seat, with add-cash buttons and the combination widget
        if (alignment == 1) {
            TextureRegionDrawable addCashButtonTexture = style.addButtonDrawable;
            // The tint call builds a greyed copy of the drawable for the unavailable state, while
            // the plain drawable serves as both the normal and the base image.
            Drawable unavailableAddCashButtonTexture = style.addButtonDrawable.tint(Color.valueOf("#A0A0A0"));
            TextureRegionDrawable addCashBaseButton = style.addButtonDrawable;

            TextureRegionDrawable addingCashButtonTexture = style.addingButtonDrawable;
            Drawable unavailableAddingCashButtonTexture = style.addingButtonDrawable.tint(Color.valueOf("#A0A0A0"));
            TextureRegionDrawable addingCashBaseButton = style.addingButtonDrawable;
            addCashButton = new AddButtonWidget(addCashButtonTexture, unavailableAddCashButtonTexture, addCashBaseButton);
            addingCashButton = new AddButtonWidget(addingCashButtonTexture, unavailableAddingCashButtonTexture, addingCashBaseButton);

            UILabel.UILabelStyle fontStyle = FontAssets.labelStyle(FontType.REGULAR, 3.5F, Color.valueOf("#da7e19"));
            ProcessLabel addingLabel = new ProcessLabel(TextDataPool.getInstance().getLocalizedString("adding_GSPN", "Adding"), fontStyle);
            addingLabel.pack();
            addingCashButton.addActor(addingLabel);
            // A negative y equal to its own height places the Adding label directly under the
            // button's origin.
            addingLabel.setPosition(0, -addingLabel.getHeight());

            // Actors added later draw on top, so the cards draw over the combination widget, and
            // the add-cash buttons, added last, draw above the detail table and cards.
            combinationCardWidget = new CombinationCardWidget(this, style.combinationWidgetStyle);
            pokerPlayerCards = new PokerPlayerCards(this, true);
            addActor(combinationCardWidget);
            addActor(pokerPlayerCards);
            buildDetailTable();
            addActor(addCashButton);
            addActor(addingCashButton);
        } else {
            // For other seats the detail table is added before the cards, so the cards draw over
            // it.
            pokerPlayerCards = new PokerPlayerCards(this);
            buildDetailTable();
            addActor(pokerPlayerCards);
        }
        // The initial layout follows the orientation that seatMap reports at the time init runs.
        if (isLandscape()) {
            onLandscape();
        } else {
            onPortrait();
        }
    }

    /**
     * Creates the name and balance widgets with user or opponent styles depending on the index,
     * and fills detailTable with two rows: the balance on top and nameTable below. It appends
     * detailTable to this group last.
     */
    protected void buildDetailTable() {
        nameTable = new Table();
        if (index == 0) {
            nameLabel = new UILabel("", style.userNameStyle);
            balanceLabel = new PokerAmountLabel(0, style.userBalanceStyle);
        } else {
            nameLabel = new UILabel("", style.nameStyle);
            balanceLabel = new PokerAmountLabel(0, style.balanceStyle);
        }
        vipImage = new Image(style.vipRegion);
        // The VIP icon takes the name font's line height and keeps the region's aspect ratio; for
        // example, a 40x20 region with a line height of 10 gives a 20x10 icon.
        vipImage.setHeight(nameLabel.getStyle().fontStyle.getLineHeight());
        vipImage.setWidth(vipImage.getHeight() * style.vipRegion.getRegionWidth() / style.vipRegion.getRegionHeight());
        nameLabel.setEllipsis(true);
        nameLabel.setAlignment(Align.center);
        balanceTable = new Table();
        // Transform lets the scale pulses in the balance animations render around the table's
        // centre.
        balanceTable.setTransform(true);
        balanceTable.add(balanceLabel);
        detailTable.add(balanceTable).expand().fillX();
        detailTable.row();
        detailTable.add(nameTable).expand().fillX();
        addActor(detailTable);
    }

    /**
     * pack measures the label's natural width, then betPad is added on both sides with a fixed
     * height. For example, a packed width of 40 and a betPad of 5 give 50. Call it only after
     * playerImageGroup has been positioned, since every branch is relative to the avatar.
     */
    protected void updateBetPosition() {
        betLabel.pack();
        betLabel.setSize(betLabel.getWidth() + style.betPad.portrait * 2, style.betLabelHeight.portrait);
        if (alignment == 1) {
            // Alignment 1 centres the label horizontally over the avatar and leaves a gap of one
            // label height above it.
            betLabel.setX(playerImageGroup.getX() + (playerImageGroup.getWidth() - betLabel.getWidth()) / 2);
            if (isLandscape())
                betLabel.setY(playerImageGroup.getY() + playerImageGroup.getHeight() + style.betLabelHeight.landscape);
            else
                betLabel.setY(playerImageGroup.getY() + playerImageGroup.getHeight() + style.betLabelHeight.portrait);
        } else if (alignment == 8) {
            // Alignment 8 puts the label just right of the avatar with a betPad gap,
            // bottom-aligned with it; other seats mirror this to the left in the else branch.
            betLabel.setX(playerImageGroup.getX() + playerImageGroup.getWidth() + style.betPad.portrait);
            betLabel.setY(playerImageGroup.getY());
        } else {
            betLabel.setX(playerImageGroup.getX() - (style.betPad.portrait + betLabel.getWidth()));
            betLabel.setY(playerImageGroup.getY());
        }
    }

    /**
     * Sizes the dealer chip and detail table for landscape and positions them relative to the
     * already placed avatar. It repositions the cards after the detail table, because the user's
     * cards read detailTable's final position.
     */
    protected void layoutDetailInLandscape() {
        dealerImage.setSize(style.dealerIconWidth.landscape, style.dealerIconHeight.landscape);
        if (alignment == 1) {
            // For the user seat the detail table sits right of the avatar with detailPad between
            // them and is centred vertically in the group; the add-cash button slot in
            // updateUserOnLandscape relies on this centring.
            detailTable.setSize(style.userDetailWidth.landscape, style.userDetailHeight.landscape);
            detailTable.setX(playerImageGroup.getX() + playerImageGroup.getWidth() + style.detailPad.landscape);
            detailTable.setY((getHeight() - detailTable.getHeight()) / 2);
            updatePlayerCardsPosition();
            combinationCardWidget.onLandscape();
            // The combination widget is switched to landscape first so its height is current
            // before it is centred at the group's left edge.
            combinationCardWidget.setPosition(0, (getHeight() - combinationCardWidget.getHeight()) / 2f);
            // The dealer chip is inset by 0.2 of its width from the avatar's left edge and 1.2 of
            // its height from the avatar's top.
            dealerImage.setPosition(playerImageGroup.getX() + dealerImage.getWidth() * 0.2f, playerImageGroup.getY() + playerImageGroup.getHeight() - dealerImage.getHeight() * 1.2f);
        } else {
            detailTable.setSize(style.detailWidth.landscape, style.detailHeight.landscape);
            // Other seats hang the detail table below the avatar from local x 0, overlapping it by
            // detailPad.
            detailTable.setX(0);
            detailTable.setY(playerImageGroup.getY() - detailTable.getHeight() + style.detailPad.landscape);
            updatePlayerCardsPosition();
            if (alignment == 8) {
                dealerImage.setPosition(playerImageGroup.getX() + dealerImage.getWidth() * 0.2f, playerImageGroup.getY() + playerImageGroup.getHeight() - dealerImage.getHeight() * 1.2f);
            } else {
                dealerImage.setPosition(playerImageGroup.getX() + playerImageGroup.getWidth() - dealerImage.getWidth() * 1.2f, playerImageGroup.getY() + playerImageGroup.getHeight() - dealerImage.getHeight() * 1.2f);
            }
        }
        // Runs after setSize because the name cell width is 80% of the final table width; for
        // example, 200 gives 160, which bounds the ellipsized name.
        detailTable.getCell(nameTable).width(detailTable.getWidth() * 0.8f).expandY().fillY();
    }

    /**
     * Mirrors layoutDetailInLandscape with the portrait style values; both must be kept in step
     * when the layout changes.
     */
    protected void layoutDetailInPortrait() {
        dealerImage.setSize(style.dealerIconWidth.portrait, style.dealerIconHeight.portrait);
        if (alignment == 1) {
            detailTable.setSize(style.userDetailWidth.portrait, style.userDetailHeight.portrait);
            detailTable.setX(playerImageGroup.getX() + playerImageGroup.getWidth() + style.detailPad.portrait);
            detailTable.setY((getHeight() - detailTable.getHeight()) / 2);
            updatePlayerCardsPosition();
            combinationCardWidget.onPortrait();
            combinationCardWidget.setPosition(0, (getHeight() - combinationCardWidget.getHeight()) / 2f);
            dealerImage.setPosition(playerImageGroup.getX() + dealerImage.getWidth() * 0.2f, playerImageGroup.getY() + playerImageGroup.getHeight() - dealerImage.getHeight() * 1.2f);
        } else {
            detailTable.setSize(style.detailWidth.portrait, style.detailHeight.portrait);
            detailTable.setX(0);
            detailTable.setY(playerImageGroup.getY() - detailTable.getHeight() + style.detailPad.portrait);
            updatePlayerCardsPosition();
            if (alignment == 8) {
                dealerImage.setPosition(playerImageGroup.getX() + dealerImage.getWidth() * 0.2f, playerImageGroup.getY() + playerImageGroup.getHeight() - dealerImage.getHeight() * 1.2f);
            } else {
                dealerImage.setPosition(playerImageGroup.getX() + playerImageGroup.getWidth() - dealerImage.getWidth() * 1.2f, playerImageGroup.getY() + playerImageGroup.getHeight() - dealerImage.getHeight() * 1.2f);
            }
        }
        detailTable.getCell(nameTable).width(detailTable.getWidth() * 0.8f).expandY().fillY();
    }

    /**
     * The user's cards are centred over the detail table and drop below its top by 20% of a card
     * height. Opponent cards go to their result placement while a result is shown. Otherwise they
     * are top-aligned with the avatar to its right (alignment 8) or left, tucked 2 * detailPad
     * into the avatar.
     */
    public void updatePlayerCardsPosition() {
        if (isLandscape()) {
            if (alignment == 1) {
                pokerPlayerCards.setX(detailTable.getX() + (detailTable.getWidth() - pokerPlayerCards.getWidth()) / 2);
                pokerPlayerCards.setY(detailTable.getY() + detailTable.getHeight() - style.userPokerPlayerCardStyle.cardHeight.landscape * 0.2f);
            } else {
                if (pokerPlayerCards.isShowingResult()) {
                    pokerPlayerCards.updateResultCardPosition(false);
                } else {
                    if (alignment == 8) {
                        pokerPlayerCards.setX(playerImageGroup.getX() + playerImageGroup.getWidth() - style.detailPad.landscape * 2);
                        pokerPlayerCards.setY(playerImageGroup.getY() + playerImageGroup.getHeight() - style.pokerPlayerCardStyle.cardHeight.landscape);
                    } else {
                        // Subtracting the card width places the cards' right edge 2 * detailPad
                        // inside the avatar's left edge.
                        pokerPlayerCards.setX(playerImageGroup.getX() - (pokerPlayerCards.getWidth() - style.detailPad.landscape * 2));
                        pokerPlayerCards.setY(playerImageGroup.getY() + playerImageGroup.getHeight() - style.pokerPlayerCardStyle.cardHeight.landscape);
                    }
                }
            }
        } else {
            if (alignment == 1) {
                pokerPlayerCards.setX(detailTable.getX() + (detailTable.getWidth() - pokerPlayerCards.getWidth()) / 2);
                pokerPlayerCards.setY(detailTable.getY() + detailTable.getHeight() - style.userPokerPlayerCardStyle.cardHeight.portrait * 0.2f);
            } else {
                if (pokerPlayerCards.isShowingResult()) {
                    pokerPlayerCards.updateResultCardPosition(false);
                } else {
                    if (alignment == 8) {
                        pokerPlayerCards.setX(playerImageGroup.getX() + playerImageGroup.getWidth() - style.detailPad.portrait * 2);
                        pokerPlayerCards.setY(playerImageGroup.getY() + playerImageGroup.getHeight() - style.pokerPlayerCardStyle.cardHeight.portrait);
                    } else {
                        pokerPlayerCards.setX(playerImageGroup.getX() - (pokerPlayerCards.getWidth() - style.detailPad.portrait * 2));
                        pokerPlayerCards.setY(playerImageGroup.getY() + playerImageGroup.getHeight() - style.pokerPlayerCardStyle.cardHeight.portrait);
                    }
                }
            }
        }
    }

    /**
     * Places the user group so the avatar's horizontal centre lands on the seat x. The avatar sits
     * after the combination widget and detailPad, so the group starts that far plus half an avatar
     * to the left. For example, a width of 100, a pad of 10 and a size of 80 give setX(x - 150),
     * with the avatar at local x 110 and centre at 150.
     */
    protected void updateUserOnPortrait() {
        setSize(style.userWidth.portrait, style.userHeight.portrait);
        setX(x.portrait - (style.combinationWidgetStyle.width.portrait + style.detailPad.portrait + style.size.portrait * 0.5f));
        setY(y.portrait - style.size.portrait / 2);
        playerImageGroup.setX(style.combinationWidgetStyle.width.portrait + style.detailPad.portrait);
        playerImageGroup.setY(getHeight() - style.size.portrait);
        addCashButton.setSize(style.addButtonWidth.portrait, style.addButtonHeight.portrait);
        // (userHeight + userDetailHeight) / 2 is the top edge of a detail table centred vertically
        // in the group, so the buttons' tops line up with it; for example, 200 and 80 give 140,
        // and a 30-high button sits at y 110.
        float userDetailY = (style.userHeight.portrait + style.userDetailHeight.portrait) * 0.5f;
        addCashButton.setPosition(getWidth() - addCashButton.getWidth() - style.detailPad.portrait, userDetailY - style.addButtonHeight.portrait);
        addingCashButton.setSize(style.addButtonWidth.portrait, style.addButtonHeight.portrait);
        // Both buttons occupy the same slot; reusing addCashButton's width is correct only because
        // both were just given the same size.
        addingCashButton.setPosition(getWidth() - addCashButton.getWidth() - style.detailPad.portrait, userDetailY - style.addButtonHeight.portrait);
    }

    /**
     * Landscape counterpart of updateUserOnPortrait with the same arithmetic on landscape style
     * values.
     */
    protected void updateUserOnLandscape() {
        setSize(style.userWidth.landscape, style.userHeight.landscape);
        setX(x.landscape - (style.combinationWidgetStyle.width.landscape + style.detailPad.landscape + style.size.landscape * 0.5f));
        setY(y.landscape - style.size.landscape / 2);
        playerImageGroup.setX(style.combinationWidgetStyle.width.landscape + style.detailPad.landscape);
        playerImageGroup.setY(getHeight() - style.size.landscape);
        addCashButton.setSize(style.addButtonWidth.landscape, style.addButtonHeight.landscape);
        float userDetailY = (style.userHeight.landscape + style.userDetailHeight.landscape) * 0.5f;
        addCashButton.setPosition(getWidth() - addCashButton.getWidth() - style.detailPad.landscape, userDetailY - style.addButtonHeight.landscape);
        addingCashButton.setSize(style.addButtonWidth.landscape, style.addButtonHeight.landscape);
        addingCashButton.setPosition(getWidth() - addCashButton.getWidth() - style.detailPad.landscape, userDetailY - style.addButtonHeight.landscape);
    }

    /**
     * The order matters: cards and avatar switch orientation first so their sizes are current,
     * then the group and avatar are placed. Only after that are the bet label and detail table
     * positioned, because both read the avatar's position; the badge and icons come last.
     */
    @Override
    public void onLandscape() {
        pokerPlayerCards.onLandscape();
        playerImageGroup.onLandscape();

        if (alignment == 1) {
            updateUserOnLandscape();
        } else {
            setSize(style.width.landscape, style.height.landscape);
            // Non-user seats are centred on the seat point, with the avatar centred horizontally
            // and aligned to the top of the group.
            setPosition(x.landscape - getWidth() * 0.5f, y.landscape - getHeight() * 0.5f);
            playerImageGroup.setX((getWidth() - style.size.landscape) / 2);
            playerImageGroup.setY(getHeight() - style.size.landscape);
        }
        updateBetPosition();
        layoutDetailInLandscape();
        moveStatusTable.setSize(style.moveNotificationWidth.landscape, style.moveNotificationHeight.landscape);
        // The badge is offset so that its origin, set below to the same offsets, lands at half the
        // avatar's width and 90% of its height. The pop-in scale therefore grows from that point;
        // for example, an 80x80 avatar gives an anchor at 40, 72.
        moveStatusTable.setX(playerImageGroup.getWidth() * 0.5f - style.moveNotificationXOffset.landscape);
        moveStatusTable.setY(playerImageGroup.getHeight() * 0.9f - style.moveNotificationYOffset.landscape);
        moveStatusTable.padLeft(style.moveNotificationLeftPad.landscape);
        moveStatusTable.padTop(style.moveNotificationTopPad.landscape);
        moveStatusTable.padRight(style.moveNotificationRightPad.landscape);
        moveStatusTable.padBottom(style.moveNotificationBottomPad.landscape);
        moveStatusTable.setOrigin(style.moveNotificationXOffset.landscape, style.moveNotificationYOffset.landscape);

        if (alignment != 1) {
            tagImage.setSize(style.tagWidth.landscape, style.tagHeight.landscape);
            notesImage.setSize(style.notesWidth.landscape, style.notesHeight.landscape);

            // The tag icon is centred horizontally under the detail table, and the notes icon is
            // centred on the tag and shares its top edge, so both appear as one stacked badge.
            tagImage.setX(detailTable.getX() + (detailTable.getWidth() - tagImage.getWidth()) * 0.5f);
            tagImage.setY(detailTable.getY() - tagImage.getHeight());

            notesImage.setX(tagImage.getX() + (tagImage.getWidth() - notesImage.getWidth()) * 0.5f);
            notesImage.setY(tagImage.getY() + tagImage.getHeight() - notesImage.getHeight());
        }

    }

    /**
     * Portrait counterpart of onLandscape; the call order and the badge-anchor arithmetic are the
     * same.
     */
    @Override
    public void onPortrait() {
        pokerPlayerCards.onPortrait();
        playerImageGroup.onPortrait();
        if (alignment == 1) {
            updateUserOnPortrait();
        } else {
            setSize(style.width.portrait, style.height.portrait);
            setPosition(x.portrait - getWidth() * 0.5f, y.portrait - getHeight() * 0.5f);
            playerImageGroup.setX((getWidth() - style.size.portrait) / 2);
            playerImageGroup.setY(getHeight() - style.size.portrait);
        }
        updateBetPosition();
        layoutDetailInPortrait();
        moveStatusTable.setSize(style.moveNotificationWidth.portrait, style.moveNotificationHeight.portrait);
        moveStatusTable.setX(playerImageGroup.getWidth() * 0.5f - style.moveNotificationXOffset.portrait);
        moveStatusTable.setY(playerImageGroup.getHeight() * 0.9f - style.moveNotificationYOffset.portrait);
        moveStatusTable.padLeft(style.moveNotificationLeftPad.portrait);
        moveStatusTable.padTop(style.moveNotificationTopPad.portrait);
        moveStatusTable.padRight(style.moveNotificationRightPad.portrait);
        moveStatusTable.padBottom(style.moveNotificationBottomPad.portrait);
        moveStatusTable.setOrigin(style.moveNotificationXOffset.portrait, style.moveNotificationYOffset.portrait);


        if (alignment != 1) {
            tagImage.setSize(style.tagWidth.portrait, style.tagHeight.portrait);
            notesImage.setSize(style.notesWidth.portrait, style.notesHeight.portrait);

            tagImage.setX(detailTable.getX() + (detailTable.getWidth() - tagImage.getWidth()) * 0.5f);
            tagImage.setY(detailTable.getY() - tagImage.getHeight());

            notesImage.setX(tagImage.getX() + (tagImage.getWidth() - notesImage.getWidth()) * 0.5f);
            notesImage.setY(tagImage.getY() + tagImage.getHeight() - notesImage.getHeight());
        }
    }

    /**
     * Returns false in this class, so the isEmpty guards in setTagColor, showNotes and showMove
     * take effect only if a subclass overrides this.
     */
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean isLandscape() {
        // All players read orientation from the shared seatMap, so every seat lays out for the
        // same orientation.
        return seatMap.isLandscape();
    }

    /**
     * Resets every visual state of the seat. Clearing playerInfoDto first makes updateTagColor
     * ignore later refreshes for the former player. scaleToRest also tells pokerWorld to refocus
     * all players' details. removeTag runs before hideNotes so the tag is cleared whatever state
     * it was in.
     */
    public void emptySeat() {
        playerInfoDto = null;
        setUnfocused(false);
        scaleToRest();
        playerImageGroup.emptyImage();
        detailTable.setVisible(false);
        betLabel.setVisible(false);
        hideMove(0);
        pokerPlayerCards.removeCards();
        hideWinner();
        removeTag();
        hideNotes();
        removeDealer();
    }

    /**
     * Empty hook reached by clicks on the avatar, tag icon and notes icon.
     */
    public void onProfileImageClicked() {

    }

    /**
     * The state is reset to TAG_NONE before calling setTagColor(null); otherwise a TAG_NOTE state
     * would make that call keep the grey notes tag.
     */
    public void removeTag() {
        tagState = TAG_NONE;
        setTagColor(null);
    }

    /**
     * A null colour clears the tag unless it is currently shown for notes, in which case the grey
     * tag and TAG_NOTE stay. A non-null colour always wins and sets TAG_COLOR. Each call builds a
     * new tinted drawable.
     */
    public void setTagColor(Color color) {
        if (isEmpty()) color = null;

        if (color == null) {
            // A colour with zero alpha makes the tinted tag draw invisibly, while the actor stays
            // in place.
            Color unavailableColor = Color.valueOf("#00000000");
            if (tagState != TAG_NOTE) {
                tagState = TAG_NONE;
                tagImage.setDrawable(style.tagDrawable.tint(unavailableColor));
            }
        } else {
            tagState = TAG_COLOR;
            tagImage.setDrawable(style.tagDrawable.tint(color));
        }
    }

    /**
     * Shows the grey tag only when no tag is showing, so an existing colour tag is kept and only
     * the notes icon is added.
     */
    public void showNotes() {
        if (isEmpty()) {
            hideNotes();
            return;
        }
        if (tagState == TAG_NONE) {
            tagImage.setDrawable(style.tagDrawable.tint(Color.valueOf("#6A6A6A")));
            tagImage.setVisible(true);
            // Recording TAG_NOTE lets hideNotes and setTagColor(null) tell this grey tag apart
            // from a user-chosen colour.
            tagState = TAG_NOTE;
        }
        notesImage.setVisible(true);
    }

    /**
     * Removes the tag only when it exists because of notes, so a colour tag survives hiding the
     * notes.
     */
    public void hideNotes() {
        if (tagState == TAG_NOTE) removeTag();
        notesImage.setVisible(false);
    }

    /**
     * The duration argument is not used. Scaling the badge to zero hides it without touching
     * visibility, and clearing actions first stops a running pop-in from restoring the scale.
     */
    public void hideMove(float duration) {
        clearActions();
        moveStatusTable.clearActions();
        moveStatusTable.setScale(0, 0);
    }

    /**
     * Each show method sets the badge background and a localized label, falling back to the given
     * English text, before showMove pops the badge; Raise and All In share the green background.
     */
    public void showCall(boolean animate) {
        moveStatusTable.setBackground(style.yellowMoveBackground);
        moveStatusLabel.setText(TextDataPool.getInstance().getLocalizedString("call_GSPN", "Call"));
        showMove(animate);
    }

    public void showRaise(boolean animate) {
        moveStatusTable.setBackground(style.greenMoveBackground);
        moveStatusLabel.setText(TextDataPool.getInstance().getLocalizedString("raise_GSPN", "Raise"));
        showMove(animate);
    }

    public void showCheck(boolean animate) {
        moveStatusTable.setBackground(style.blueMoveBackground);
        moveStatusLabel.setText(TextDataPool.getInstance().getLocalizedString("check_GSPN", "Check"));
        showMove(animate);
    }

    public void showAllIn(boolean animate) {
        moveStatusTable.setBackground(style.greenMoveBackground);
        moveStatusLabel.setText(TextDataPool.getInstance().getLocalizedString("allIn_GSPN", "All In"));
        showMove(animate);
    }

    /**
     * Cancels this group's pending actions before showing. With animation the badge grows from 0
     * to 1 in 0.1 s with a swing-out overshoot; otherwise it appears at full size at once. toFront
     * draws it over the avatar's other children.
     */
    public void showMove(boolean animate) {
        clearActions();

        if (isEmpty()) {
            hideMove(0);
            return;
        }

        if (animate) {
            moveStatusTable.setScale(0, 0);
            moveStatusTable.addAction(Actions.scaleTo(1, 1, 0.1f, Interpolation.swingOut));
        } else {
            moveStatusTable.setScale(1, 1);
        }
        moveStatusTable.toFront();
    }

    /**
     * Shows the detail table and the avatar's background, player image and timer, and hides the
     * empty-seat placeholder.
     */
    public void filledSeat() {
        playerImageGroup.emptyImage.setVisible(false);
        playerImageGroup.backgroundImage.setVisible(true);
        detailTable.setVisible(true);
        playerImageGroup.playerImage.setVisible(true);
        playerImageGroup.pokerTimer.setVisible(true);
    }

    /**
     * emptySeat runs first so no previous player's state remains; then the searching image
     * replaces the empty placeholder.
     */
    public void showSearching() {
        emptySeat();
        playerImageGroup.emptyImage.setVisible(false);
        playerImageGroup.searchingImage.setVisible(true);
    }

    public void hideSearching() {
        playerImageGroup.searchingImage.setVisible(false);
    }


    /**
     * Tints this group and its children through Helpers.setGroupColor; false restores white, the
     * untinted colour.
     */
    public void setUnfocused(boolean unfocused) {
        if (unfocused) {
            Helpers.setGroupColor(this, unfocusedColor);
        } else {
            Helpers.setGroupColor(this, Color.valueOf("#FFFFFF"));
        }
    }

    /**
     * Same as setUnfocused but limited to the detail table, so the avatar and cards keep their
     * colour.
     */
    public void setUnfocusedDetails(boolean unfocused) {
        if (unfocused) {
            Helpers.setGroupColor(detailTable, unfocusedColor);
        } else {
            Helpers.setGroupColor(detailTable, Color.valueOf("#FFFFFF"));
        }
    }

    public void setDealer() {
        dealerImage.setVisible(true);
    }

    public void removeDealer() {
        dealerImage.setVisible(false);
    }

    /**
     * Shows the winner rays and ring and plays the winner sound through pokerWorld; hideWinner
     * only hides the visuals.
     */
    public void showWinner() {
        playerImageGroup.winnerRays.setVisible(true);
        playerImageGroup.winnerRing.setVisible(true);
        pokerWorld.playWinnerSound();
    }

    public void hideWinner() {
        playerImageGroup.winnerRays.setVisible(false);
        playerImageGroup.winnerRing.setVisible(false);
    }

    /**
     * Converts the avatar's centre to stage coordinates; a new vector is returned on each call, so
     * callers can keep it.
     */
    public Vector2 getPlayerPosition() {
        Vector2 position = new Vector2(playerImageGroup.getWidth() / 2, playerImageGroup.getHeight() / 2);
        playerImageGroup.localToStageCoordinates(position);
        return position;
    }

    public Vector2 getBalancePosition() {
        return balanceTable.localToStageCoordinates(new Vector2(balanceTable.getWidth() * 0.5f, balanceTable.getHeight() * 0.5f));
    }

    public Vector2 getBetPosition() {
        return betLabel.localToStageCoordinates(new Vector2(betLabel.getWidth() * 0.5f, betLabel.getHeight() * 0.5f));
    }

    /**
     * Builds a temporary bet label sized like the seat's own but with betPad added once, and moves
     * it from the balance centre to the bet label centre in 0.2 s on pokerWorld's animation layer.
     * Both end points are captured at start. The balance shrink pulse fires first; after the move,
     * endRunnable is posted to the next frame and the label removes itself.
     */
    public void playBetAnimation(float amount, Runnable endRunnable) {
        PokerBetLabel pokerBetLabel = new PokerBetLabel(amount, style.betLabelStyle);
        pokerBetLabel.setAmount(amount);
        pokerBetLabel.pack();
        if (isLandscape()) {
            pokerBetLabel.setSize(pokerBetLabel.getWidth() + style.betPad.landscape, style.betLabelHeight.landscape);
        } else {
            pokerBetLabel.setSize(pokerBetLabel.getWidth() + style.betPad.portrait, style.betLabelHeight.portrait);
        }

        Vector2 from = getBalancePosition();
        Vector2 to = getBetPosition();
        pokerBetLabel.setPosition(from.x, from.y, Align.center);
        pokerWorld.animationLayer.addActor(pokerBetLabel);
        pokerBetLabel.addAction(Actions.sequence(Actions.run(new Runnable() {
            @Override
            public void run() {
                playBalanceMinusAnimation();
            }
        }), Actions.moveToAligned(to.x, to.y, Align.center, 0.2F), Actions.run(new Runnable() {
            @Override
            public void run() {
                Gdx.app.postRunnable(endRunnable);
            }
        }), Actions.removeActor()));
    }

    /**
     * Same flight as playBetAnimation, but from this seat's bet label to the main pool position of
     * pokerWorld's bet pool.
     */
    public void playRoundBetAnimation(float amount, Runnable endRunnable) {
        PokerBetLabel pokerBetLabel = new PokerBetLabel(amount, style.betLabelStyle);
        pokerBetLabel.setAmount(amount);
        pokerBetLabel.pack();
        if (isLandscape()) {
            pokerBetLabel.setSize(pokerBetLabel.getWidth() + style.betPad.landscape, style.betLabelHeight.landscape);
        } else {
            pokerBetLabel.setSize(pokerBetLabel.getWidth() + style.betPad.portrait, style.betLabelHeight.portrait);
        }

        Vector2 from = getBetPosition();
        Vector2 to = pokerWorld.pokerTable.pokerBetPool.getMainPoolPosition();
        pokerBetLabel.setPosition(from.x, from.y, Align.center);
        pokerWorld.animationLayer.addActor(pokerBetLabel);
        pokerBetLabel.addAction(Actions.sequence(Actions.run(new Runnable() {
            @Override
            public void run() {
                playBalanceMinusAnimation();
            }
        }), Actions.moveToAligned(to.x, to.y, Align.center, 0.2F), Actions.run(new Runnable() {
            @Override
            public void run() {
                Gdx.app.postRunnable(endRunnable);
            }
        }), Actions.removeActor()));
    }

    /**
     * Deferred with postRunnable to run on a later frame. clearActions stops overlapping pulses
     * from stacking, and a centre origin makes the table shrink to 0.75 in 0.2 s and return to 1
     * in 0.1 s about its middle.
     */
    public void playBalanceMinusAnimation() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                balanceTable.clearActions();
                balanceTable.setOrigin(balanceTable.getWidth() * 0.5f, balanceTable.getHeight() * 0.5f);
                balanceTable.addAction(Actions.sequence(Actions.scaleTo(0.75f, 0.75f, 0.2f, Interpolation.swingOut), Actions.scaleTo(1, 1, 0.1f, Interpolation.swingIn)));
            }
        });
    }

    /**
     * On a later frame, plays the winning sound, pulses the balance up to 1.25 and back, and adds
     * a short confetti burst over the balance centre directly to the stage. The player must still
     * be on a stage when the runnable runs, since getStage() is used for the confetti.
     */
    public void playBalanceAddedAnimation(final boolean winner) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                pokerWorld.playWinningSound(winner);
                balanceTable.clearActions();
                balanceTable.setOrigin(balanceTable.getWidth() * 0.5f, balanceTable.getHeight() * 0.5f);
                balanceTable.addAction(Actions.sequence(Actions.scaleTo(1.25f, 1.25f, 0.2f, Interpolation.swingOut), Actions.scaleTo(1, 1, 0.1f, Interpolation.swingIn)));
                // A winner gets a 0.2 s fade-in, others 0.1 s; the confetti then stays 1 s before
                // removing itself, so it lasts 1.2 s or 1.1 s in total.
                float fadeDuration = 0.1f;
                if (winner) {
                    fadeDuration = 0.2f;
                }
                Confetti.ConfettiConfig config = new Confetti.DefaultConfettiConfig();
                config.minStart.set(0.5f, 0.5f);
                config.maxStart.set(0.5f, 0.5f);
                config.angle = 0;
                // A cone of 360 emits in every direction, so the zero angle has no visible effect.
                config.cone = 360;
                config.gravity.set(0, -2f);
                config.particleMinVelocity = 1f;
                config.particleMaxVelocity = 2f;
                config.emitDuration = 0.3f;
                config.particleMinWidth = 0.07f;
                config.particleMaxWidth = 0.12f;
                config.particleMinHeight = 0.03f;
                config.particleMaxHeight = 0.17f;
                config.emitCount = 1;
                ConfettiWidget confettiWidget = new ConfettiWidget(config) {
                    Rectangle bounds = new Rectangle();
                    Rectangle scissors = new Rectangle();

                    @Override
                    public void draw(Batch batch, float alpha) {
                        bounds.set(getX(), getY(), getWidth(), getHeight());
                        batch.flush();
                        getStage().calculateScissors(bounds, scissors);
                        if (ScissorStack.pushScissors(scissors)) {
                            super.draw(batch, alpha);
                            batch.flush();
                            ScissorStack.popScissors();
                        }
                    }
                };
                confettiWidget.setTransform(true);
                Vector2 balance = getBalancePosition();
                confettiWidget.setPosition(balance.x, balance.y, Align.center);
                getStage().addActor(confettiWidget);
                confettiWidget.addAction(Actions.sequence(Actions.alpha(1, fadeDuration), Actions.delay(1), Actions.removeActor()));
            }
        });
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
    }


    /**
     * The local user's own id is ignored. A refresh happens only when the current player's dto has
     * the same id. userId must be non-null, since equals is called on it.
     */
    protected void updateTagColor(String userId) {
        if (userId.equals(UserProfile.getInstance().getUserId()))
            return;

        if (playerInfoDto != null && playerInfoDto.getUserId().equals(userId)) {
            updateTagAndNotesFromDto(playerInfoDto);
        }
    }

    /**
     * Nothing changes when the colour code is null or empty, not even the notes icon. An unknown
     * code clears the tag. The colour is applied before the notes, so showNotes sees TAG_COLOR and
     * keeps the colour.
     */
    protected void updateTagAndNotesFromDto(PlayerInfoDto dto) {
        String playerColorCode = dto.getPlayerColorCode();
        if (playerColorCode != null && !playerColorCode.isEmpty()) {
            PlayerColorCodeInfo cInfo = GamePreferences.getInstance().getPlayerColorCodeInfo(playerColorCode);
            if (cInfo != null) {
                setTagColor(Color.valueOf(cInfo.getColorHex()));
            } else {
                removeTag();
            }

            if (dto.getPlayerNotes() != null && !dto.getPlayerNotes().isEmpty()) {
                showNotes();
            } else {
                hideNotes();
            }
        }
    }

    /**
     * Grows the avatar by 10% from its bottom centre in 0.1 s and brings it to the front of this
     * group, then has pokerWorld unfocus every other player's details.
     */
    public void scaleUP() {
        playerImageGroup.setOrigin(Align.bottom);
        playerImageGroup.clearActions();
        playerImageGroup.addAction(Actions.scaleTo(1.1f, 1.1f, 0.1f, Interpolation.swingIn));
        playerImageGroup.toFront();
        pokerWorld.unFocusPlayerDetailsExcept(this);
    }

    /**
     * Returns the avatar to scale 1 in 0.05 s and sends it to the back of this group, behind the
     * bet label, cards and icons, then has pokerWorld refocus all players' details.
     */
    public void scaleToRest() {
        playerImageGroup.setOrigin(Align.bottom);
        playerImageGroup.clearActions();
        playerImageGroup.addAction(Actions.scaleTo(1f, 1f, 0.05f, Interpolation.swingOut));
        playerImageGroup.toBack();
        pokerWorld.focusAllPlayersDetails();
    }

    public void hideCombinationInfo() {
        // Only the alignment-1 seat has a combination widget; here it stops taking touches and its
        // info panel is hidden.
        if (combinationCardWidget != null) {
            combinationCardWidget.setTouchable(Touchable.disabled);
            combinationCardWidget.combinationInfoWidget.hide();
        }
    }
}
