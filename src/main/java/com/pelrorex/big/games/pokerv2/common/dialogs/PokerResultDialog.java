/*
 * Abstract dialog that shows the result of a finished poker hand. buildUI clears the content
 * table, then builds a fresh main table with a header, a container that each subclass fills in
 * buildContainerTable, and a countdown label. A ResultStyle is created on every build and holds
 * all sizes and styles, so it must exist before the nested widgets and the helper builders that
 * read it. The countdown listener is also assigned in buildUI, so showTimer relies on a build
 * having run. hide cancels any countdown and shrinks the dialog toward the history button, and
 * each orientation change rebuilds the whole UI.
 */
package com.pelrorex.big.games.pokerv2.common.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.pokerv2.PokerDialog;
import com.pelrorex.big.games.pokerv2.common.messages.LotteryMessage;
import com.pelrorex.big.games.pokerv2.common.screens.PokerSensorScreen;
import com.pelrorex.big.games.pokerv2.common.widgets.HorizontalSideDrawable;
import com.pelrorex.big.games.pokerv2.common.widgets.PokerCard;
import com.pelrorex.big.games.pokerv2.common.widgets.PokerWorld;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.widgets.MaskedImage;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.MaskShader;
import com.pelrorex.big.utils.TimeCounter;
import com.pelrorex.big.utils.TimeCounterListener;
import com.pelrorex.big.utils.UIAssets;
import com.pelrorex.big.utils.downloader.images.TextureDownloader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class PokerResultDialog extends PokerDialog {
    /**
     * Shows the countdown text; the tick callbacks update it on the render thread.
     */
    private UILabel timerLabel;
    /**
     * Kept so hide can cancel a running countdown; set only by showTimer.
     */
    private TimeCounter timeCounter;
    private Table timerTable;
    /**
     * Countdown callbacks; created in buildUI and handed to the counter by showTimer.
     */
    private TimeCounterListener updater;
    protected ResultStyle resultStyle;
    public Table container;
    /**
     * Lottery messages queued by showLotteryTicketWonAnimationOnHide and handed out by the getter.
     */
    private List<LotteryMessage> lotteryTicketAnimationList = new ArrayList<>();
    private PokerWorld pokerWorld;
    /**
     * Number of hole cards per player; it sets how wide the hand-card fan is and picks the
     * hand-card scale in ResultStyle (two cards get 70%, any other count 65%).
     */
    private int handCardCount;

    public PokerResultDialog(PokerSensorScreen pokerGameScreen, PokerWorld pokerWorld, int handCardCount) {
        super(pokerGameScreen);
        this.pokerWorld = pokerWorld;
        // Clears the in-game result notification so it does not sit under the dialog.
        pokerWorld.uiLayer.hideResultNotification();

        this.handCardCount = handCardCount;
    }

    @Override
    public void buildUI() {
        super.buildUI();
        // Rebuilds start from an empty content table so an orientation change does not stack a
        // second copy of the layout.
        getContentTable().clear();

        Table mainTable = buildDataTable();
        mainTable.add(getHeaderTable(pokerGameScreen.findRegion("auto_refill_icon"),
                getLocalizedString("result_GSPN", "Result"))).expandX().fillX().row();


        // Built fresh on each call so sizes follow the current width and orientation;
        // buildContainerTable and the row widgets read it, so it must come before them.
        resultStyle = new ResultStyle();

        updater = new TimeCounterListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // The cast applies to the milliseconds before the division, so a tick with 4999 ms
                // left shows 4 seconds.
                final int seconds = (int) millisUntilFinished / 1000;
                // Label changes are posted to the render thread, because the counter may call back
                // from another thread.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {

                        // At zero the label is cleared, one more posted frame later, instead of
                        // showing "0 seconds".
                        if (seconds == 0) {
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    timerLabel.setText("");
                                }
                            });
                            return;
                        }


                        // Plural wording is used above one second, so 2 gives "seconds" and 1
                        // gives "second.".
                        timerLabel.setText(getLocalizedString("nextGame_GSPN", "Next game begins in") + " " + seconds + " "
                                + (seconds > 1 ? getLocalizedString("seconds_GSPN", "seconds") :
                                getLocalizedString("second_GSPN", "second.")));
                    }
                });

            }

            @Override
            public void onFinish() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        timerLabel.setText("");

                    }
                });

            }
        };
        container = new Table();
        buildContainerTable();
        mainTable.add(container).expandX().fillX();

        mainTable.row();

        UILabel.UILabelStyle timerLabelStyle = FontAssets.labelStyle(FontType.MEDIUM, 11, Color.valueOf("#FFFFFF"));
        // Turns on colour markup parsing in the font data used by this label style.
        timerLabelStyle.fontStyle.getFont().getData().markupEnabled = true;
        timerLabel = new UILabel("", timerLabelStyle);
        timerTable = new Table();
        timerTable.add(timerLabel);
        mainTable.add(timerTable).padBottom(timerLabelStyle.fontStyle.getCapHeight());


        // Packing measures the natural height before the size is chosen.
        mainTable.pack();
        // Tall content is capped at 80% of the dialog height; for example, with a height of 1000 a
        // packed height of 900 is laid out at 800. Shorter content keeps its packed height, and
        // both cases use the style's dialog width.
        if (mainTable.getHeight() > height * 0.8f) {
            getContentTable().add(mainTable).width(resultStyle.dialogWidth).height(height * 0.8f);
        } else {
            getContentTable().add(mainTable).width(resultStyle.dialogWidth);
        }
    }


    /**
     * Starts a counter that ticks every 1000 ms with the updater and keeps it for hide. A zero or
     * negative duration starts nothing and leaves any earlier counter reference in place.
     */
    public void showTimer(long millisUntilFinished) {
        if (millisUntilFinished > 0) {
            timeCounter = platformController.getTimeCounter(millisUntilFinished, 1000, updater);
        }

    }

    /**
     * Round player avatar: a translucent dark circle, the masked profile picture inside it, and an
     * optional crown over the whole group.
     */
    public class PokerResultPlayerImage extends WidgetGroup {

        private Image border;
        private MaskedImage playerImage;
        private Image crownImage;

        public PokerResultPlayerImage(String url, boolean crown) {

            border = new Image(resultStyle.maskRegion);
            border.setColor(Color.valueOf("#00000055"));

            // The shader clips the picture to the circle texture from UIAssets.
            MaskShader maskShader = new MaskShader(UIAssets.getInstance().circleTexture, UIAssets.getInstance().maskShaderProgram, UIAssets.getInstance().maskShaderProgram.isCompiled());
            // Starts with the default profile texture, and the downloader below is given the image
            // to load the URL into.
            playerImage = new MaskedImage(resultStyle.userRegion.getTexture(), maskShader);

            crownImage = new Image(resultStyle.crownRegion);

            addActor(border);
            addActor(playerImage);
            addActor(crownImage);

            // Only winners get the crown; the image is always added and just hidden otherwise.
            crownImage.setVisible(crown);

            TextureDownloader.getInstance().download(url, playerImage);

        }

        @Override
        public void layout() {
            super.layout();

            float weight = this.getWidth();
            float height = this.getHeight();

            crownImage.setSize(weight, height);
            crownImage.setPosition(0, 0);

            border.setSize(resultStyle.imageSize, resultStyle.imageSize);
            playerImage.setSize(resultStyle.imageSize * 0.9f, resultStyle.imageSize * 0.9f);

            border.setX((weight - border.getWidth()) / 2f);
            border.setY(weight * 0.05f);

            playerImage.setX(border.getX() + (border.getWidth() - playerImage.getWidth()) * 0.5f);
            playerImage.setY(border.getY() + (border.getHeight() - playerImage.getHeight()) * 0.5f);
        }
    }

    public abstract void buildContainerTable();

    /**
     * Builds a pill showing the minimum and maximum buy-in on the stretched "bg_bet" region,
     * padded by the font cap height and 1.25 line heights tall.
     */
    public Table createBuyInTable(float minBuyIn, float maxBuyIn) {
        UILabel.UILabelStyle buyInStyle = FontAssets.labelStyle(FontType.REGULAR, 12, Color.valueOf("#FFFFFFAA"));

        float buyInHeight = buyInStyle.fontStyle.getLineHeight() * 1.25f;
        float pad = buyInStyle.fontStyle.getCapHeight();

        Table buyInTable = new Table();

        TextureRegion texture = pokerGameScreen.findRegion("bg_bet");

        buyInTable.setBackground(new HorizontalSideDrawable(texture, 20, 4).tint(Color.valueOf("FFFFFFBB")));

        // The first %s is filled with empty text, so the numbers follow the localized "Buy in:"
        // label and a space directly.
        UILabel buyInLabel = new UILabel(String.format(Locale.US, getLocalizedString("buyIn_GSPN", "Buy in:") + " %s%s/%s",
                "", GameUtils.getValueString(minBuyIn), GameUtils.getValueString(maxBuyIn)), buyInStyle);
        buyInLabel.setAlignment(Align.center);

        buyInTable.add(buyInLabel).padLeft(pad).padRight(pad).height(buyInHeight);
        return buyInTable;
    }

    /**
     * One result row per player with three cells: avatar, hand and name; best combination with its
     * rank; and the won or lost amount. result 1 marks a winner, 0 a loser who showed cards, and
     * any other value a fold.
     */
    public class PokerPlayerTable extends Table {
        public PokerPlayerTable(String userId, String userName, String imageURL, int[] cards, int[] combinationCards, int result, float potWinAmount, int rank, boolean allFolded) {
            boolean isMe = userId.equals(UserProfile.getInstance().getUserId());

            if (result == 1) {
                setBackground(resultStyle.winnerBackground);
            } else {
                setBackground(resultStyle.loserBackground);
            }

            //crown-name-cards
            Table nameTable = new Table();
            PokerResultPlayerImage playerImage = new PokerResultPlayerImage(imageURL, result == 1 ? true : false);
            nameTable.add(playerImage).width(resultStyle.crownWidth).height(resultStyle.crownHeight).padLeft(resultStyle.leftPad);

            // Each extra hand card adds 60% of a card width, matching the overlap that
            // CardGroup.layout produces; for two cards 20 units wide this gives 20*0.6 + 20 = 32.
            float handCardTableWidth = resultStyle.handCardWidth * 0.6f * (handCardCount - 1) + resultStyle.handCardWidth;
            float handCardTableHeight = resultStyle.handCardHeight;
            CardGroup handCardGroup;
            // Face-down placeholders are shown when no cards were sent, and also for a winner when
            // everyone else folded, so that hand stays hidden.
            if (cards == null || cards.length == 0 || (result == 1 && allFolded)) {
                handCardGroup = new CardGroup(handCardCount, resultStyle.handCardWidth, resultStyle.handCardHeight);
            } else {
                handCardGroup = new CardGroup(cards, resultStyle.handCardWidth, resultStyle.handCardHeight);
            }
            // The negative left pad pulls the hand under the avatar by half a hand-card height.
            nameTable.add(handCardGroup).width(handCardTableWidth).height(handCardTableHeight).padLeft(-resultStyle.handCardHeight * 0.5f)
                    .padRight(resultStyle.handCardHeight * 0.5f * 0.5f);

            //name-tag
            Table nameLabelTable = new Table();
            // The name gets whatever is left of the first column after the avatar, the hand and
            // the left pad.
            float nameWidth = resultStyle.nameWidth - (resultStyle.crownWidth + handCardTableWidth + resultStyle.leftPad);
            // The local player's row adds a "YOU" tag under the name.
            if (isMe) {
                UILabel nameLabel = new UILabel(userName, resultStyle.nameStyle);
                nameLabel.setAlignment(Align.left);
                nameLabel.setEllipsis(true);
                nameLabelTable.add(nameLabel).width(nameWidth);
                nameLabelTable.row();
                UILabel ownerLabel = new UILabel(getLocalizedString("you_GSPN", "YOU"), resultStyle.tagStyle);
                nameLabelTable.add(ownerLabel).expandX().align(Align.left);
                nameTable.add(nameLabelTable).width(nameWidth);
            } else {

                UILabel nameLabel = new UILabel(userName, resultStyle.nameStyle);
                nameLabel.setAlignment(Align.left);
                nameLabel.setEllipsis(true);
                nameTable.add(nameLabel).width(nameWidth);
            }

            //cards-tag
            Table cardsTable = new Table();
            CardGroup cardsGroup;
            // Five placeholder cards are shown when there is no combination or when everyone
            // folded.
            if (combinationCards == null || combinationCards.length == 0 || allFolded) {
                cardsGroup = new CardGroup(5, resultStyle.combinationCardWidth, resultStyle.combinationCardHeight);
            } else {
                cardsGroup = new CardGroup(combinationCards, resultStyle.combinationCardWidth, resultStyle.combinationCardHeight);

            }
            // At 80% of the column, four combination cards fit exactly, since combinationCardWidth
            // is a quarter of that width. Five cards therefore overlap, spaced three quarters of a
            // card apart.
            cardsTable.add(cardsGroup).width(resultStyle.combinationWidth * 0.8f).height(resultStyle.combinationCardHeight);
            cardsTable.row();

            Table resultTable = new Table();
            resultTable.setBackground(resultStyle.combinationBackground);
            // The negative top pad lifts the rank box over the bottom quarter of the cards.
            cardsTable.add(resultTable).width(resultStyle.combinationWidth * 0.8f).padTop(-resultStyle.combinationCardHeight * 0.25f);
            String pokerHandTitleText = "";

            // Winners get a rank image and no text; if no region is found for the rank, the box
            // stays empty.
            if (result == 1) {
                TextureRegion region;
                if (allFolded) {
                    region = pokerWorld.pokerRankImageStyle.allFoldedRegion;
                } else {
                    region = pokerWorld.pokerRankImageStyle.getRegion(rank);
                }

                if (region != null) {
                    float imageWidth = resultStyle.combinationWidth * 0.6f;
                    float imageHeight = resultStyle.combinationCardHeight * 0.4f;

                    Image rankImage = new Image(region);
                    rankImage.setScaling(Scaling.fit);
                    resultTable.add(rankImage).width(imageWidth).height(imageHeight);
                }

            } else if (result == 0) {
                if (allFolded) {
                    pokerHandTitleText = getLocalizedString("allFolded_GSPN", "All Folded");
                } else {
                    pokerHandTitleText = pokerWorld.pokerRankImageStyle.getTitle(rank);
                }


            } else {
                // Any result other than 1 or 0 is shown as a fold.
                pokerHandTitleText = getLocalizedString("fold_GSPN", "Fold");
            }

            // The label is added only when there is text, which skips it for winners.
            if (!pokerHandTitleText.isEmpty()) {
                UILabel pokerHandTitleLabel = new UILabel(pokerHandTitleText, resultStyle.combinationLabelStyle);
                pokerHandTitleLabel.setAlignment(Align.center);
                float height = resultStyle.combinationCardHeight * 0.4f;
                resultTable.add(pokerHandTitleLabel).width(resultStyle.combinationWidth * 0.9f).height(height);
            }


            //won/lost
            Table resultLabelTable = new Table();
            // The empty expanding cell under the amount pairs with the uniform-height "WON" cell
            // above, which keeps the amount centred vertically.
            if (result == 1) {
                UILabel resultLabel = new UILabel(getLocalizedString("won_GSPN", "WON"), resultStyle.winLabelStyle);
                resultLabelTable.add(resultLabel).uniformY().expand().align(Align.topRight).padRight(resultStyle.rightPad);
                resultLabelTable.row();

                resultLabel = new UILabel("+ " + Math.round(potWinAmount), resultStyle.winningAmountStyle);
                resultLabelTable.add(resultLabel);
                resultLabelTable.row();
                resultLabelTable.add().uniformY().expand().align(Align.bottomRight);
            } else {
                int valueInt = Math.round(potWinAmount);
                // The minus sign is added only for a positive rounded amount, so 0 shows as "0"
                // and a negative value keeps its own sign.
                UILabel amountLabel = new UILabel((valueInt > 0 ? "- " : "") +"" + valueInt, resultStyle.losingAmountStyle);

                resultLabelTable.add(amountLabel);


            }
            add(nameTable).width(resultStyle.nameWidth);
            add(cardsTable).width(resultStyle.combinationWidth).padTop(resultStyle.topPad).padBottom(resultStyle.bottomPad);
            add(resultLabelTable).width(resultStyle.resultWidth);
        }
    }

    /**
     * Builds the board panel: a "Community Cards" caption over five card slots, drawn on the table
     * texture.
     */
    public Table createCommunityTable(int[] communityCardIds) {
        Table communityTable = new Table();

        TextureRegionDrawable tableTextureDrawable = pokerGameScreen.getTableDrawable();

        // The height keeps the texture's aspect ratio; a width of 300 on a 400x200 texture gives
        // 150.
        float height = resultStyle.communityTableWidth * tableTextureDrawable.getMinHeight() / tableTextureDrawable.getMinWidth();
        // The size is set on a new drawable, not on the one returned by getTableDrawable.
        TextureRegionDrawable backgroundDrawable = new TextureRegionDrawable(tableTextureDrawable);
        backgroundDrawable.setMinSize(resultStyle.communityTableWidth, height);
        communityTable.setBackground(backgroundDrawable);

        UILabel communityCardsLabel = new UILabel(getLocalizedString("communityCards_GSPN", "Community Cards"), resultStyle.communityLabelStyle);
        communityTable.add(communityCardsLabel).padBottom(4 * density).row();

        CardGroup board;
        if (communityCardIds != null && communityCardIds.length != 0) {
            board = new CardGroup(communityCardIds, resultStyle.communityCardWidth, resultStyle.communityCardHeight);
        } else {
            // No board cards means five placeholders.
            board = new CardGroup(5, resultStyle.communityCardWidth, resultStyle.communityCardHeight);
        }
        communityTable.add(board).width(resultStyle.communityCardGroupWidth).height(resultStyle.communityCardGroupHeight);

        return communityTable;
    }

    /**
     * Returns a table holding a single label with the game text in the small info style.
     */
    public Table createGameInfoTable(String sBValue, String game) {
        Table table = new Table();


        UILabel gameLabel = new UILabel(String.format(Locale.US, "%s", game), resultStyle.infoStyle);

        table.add(gameLabel);


        return table;
    }

    /**
     * Prize-pool label in its nine-patch pill; the amount is rounded and joined to the localized
     * prefix with no space added.
     */
    public UILabel createPrizePool(float prizePool) {
        UILabel result = new UILabel(getLocalizedString("prizePool_GSPN", "Prize Pool :") +
                GameUtils.getValueString(Math.round(prizePool)),
                resultStyle.prizePoolStyle);
        result.setAlignment(Align.center);
        return result;
    }

    @Override
    public void hide(Action action) {


        // Stops the countdown so no further ticks write to the label once hiding starts.
        if (timeCounter != null)
            timeCounter.cancel();

        // Removes the content background before the scale-out.
        getContentTable().setBackground((Drawable) null);

        // The origin is set to the centre of the history button's bounds, so scaling to zero over
        // half a second shrinks the dialog toward that point.
        Rectangle rectangle = pokerWorld.uiLayer.getHistoryButtonBounds();
        Vector2 position = rectangle.getPosition(new Vector2());
        position.add(rectangle.width * 0.5f, rectangle.height * 0.5f);
        setOrigin(position.x, position.y);

        super.hide(
                Actions.scaleTo(0, 0, 0.5f, Interpolation.linear)
        );
    }

    /**
     * Row of cards laid out left to right and centred, overlapping only when they do not fit side
     * by side.
     */
    public class CardGroup extends WidgetGroup {

        private float cardWidth, cardHeight;

        public CardGroup(int[] cardIds, float cardWidth, float cardHeight) {
            this.cardWidth = cardWidth;
            this.cardHeight = cardHeight;
            init(cardIds);
        }

        /**
         * Builds a given number of cards, all with id -1, for slots with no known card.
         */
        public CardGroup(int empty, float cardWidth, float cardHeight) {
            this.cardWidth = cardWidth;
            this.cardHeight = cardHeight;
            int[] emptyCards = new int[empty];
            for (int i = 0; i < emptyCards.length; i++) {
                emptyCards[i] = -1;
            }
            init(emptyCards);
        }

        private void init(int[] cardIds) {
            for (int i = 0; i < cardIds.length; i++) {
                // Every card is sized to this group's card size before being added.
                PokerCard card = new PokerCard(pokerWorld, cardIds[i], 1);
                card.setSize(cardWidth, cardHeight);
                addActor(card);
            }
        }

        @Override
        public void layout() {
            super.layout();

            float W = getWidth();
            int size = getChildren().size;
            int maxSize = size;
            float maxWidth = maxSize * cardWidth;
            float space = cardWidth;
            if (maxWidth > W) {
                space = (W - cardWidth) / (maxSize - 1);
            }

            float minWidth = space * (size - 1) + cardWidth;
            float currentX = (W - minWidth) * 0.5f;

            for (int i = 0; i < size; i++) {
                Actor actor = getChild(i);
                actor.setPosition(currentX, 0);
                currentX += space;
            }
        }
    }

    /**
     * Sizes and styles for one build, derived from the dialog width and orientation; nameWidth,
     * combinationWidth and resultWidth split the data width 37.5/32.5/30 so a row fills it
     * exactly.
     */
    public class ResultStyle {
        public float dialogWidth;

        public float dataWidth;
        public float communityTableWidth;
        public float communityCardGroupWidth;
        public float communityCardWidth, communityCardHeight;
        public float communityCardGroupHeight;
        public UILabel.UILabelStyle communityLabelStyle;
        public UILabel.UILabelStyle infoStyle;


        public Drawable winnerBackground;
        public Drawable loserBackground;


        public TextureRegion userRegion;
        public TextureRegion maskRegion;
        public TextureRegion crownRegion;
        public float crownWidth, crownHeight;
        public float imageSize;
        public float nameWidth;
        public float combinationWidth;
        public float resultWidth;

        public UILabel.UILabelStyle nameStyle;
        public UILabel.UILabelStyle tagStyle;

        public UILabel.UILabelStyle winLabelStyle;
        public UILabel.UILabelStyle winningAmountStyle;
        public UILabel.UILabelStyle losingAmountStyle;

        public float combinationCardWidth, combinationCardHeight;
        public NinePatchDrawable combinationBackground;
        public UILabel.UILabelStyle combinationLabelStyle;

        public float handCardWidth, handCardHeight;

        public float topPad, bottomPad, leftPad, rightPad;

        public UILabel.UILabelStyle prizePoolStyle;


        public ResultStyle() {
            // For example, a landscape width of 1000 gives a dialog of 900, data 450 and community
            // 225, so each community card is 27 wide and about 41.3 tall.
            dialogWidth = isLandscape() ? width * 0.9f : width * 0.98f;
            dataWidth = isLandscape() ? dialogWidth * 0.5f : dialogWidth * 0.85f;
            this.communityTableWidth = isLandscape() ? dialogWidth * 0.25f : dialogWidth * 0.5f;

            this.communityCardGroupWidth = communityTableWidth * 0.60f;
            this.communityCardWidth = communityCardGroupWidth / 5f;
            this.communityCardHeight = communityCardWidth * 1.529f;
            this.communityCardGroupHeight = communityCardHeight;

            communityLabelStyle = FontAssets.labelStyle(FontType.MEDIUM_ITALIC, 11, new Color(1, 1, 1, 0.5f));
            infoStyle = FontAssets.labelStyle(FontType.REGULAR, 8, Color.valueOf("#FFFFFF99"));

            winnerBackground = new BoxDrawable().radius(15).fillSolid(Color.valueOf("#2F4533"));
            loserBackground = new BoxDrawable().radius(15).fillSolid(Color.valueOf("343857"));


            userRegion = UIAssets.getInstance().findRegion("img_profile_1");
            maskRegion = UIAssets.getInstance().findRegion("img_circle");
            crownRegion = pokerGameScreen.findRegion("img_crown");
            nameWidth = dataWidth * 0.375f;
            combinationWidth = dataWidth * 0.325f;
            resultWidth = dataWidth * 0.3f;

            nameStyle = FontAssets.labelStyle(FontType.MEDIUM, 9, Color.valueOf("#B6BEC3E0"));
            tagStyle = FontAssets.labelStyle(FontType.MEDIUM, 6, Color.valueOf("#B6BEC3A0"));

            winLabelStyle = FontAssets.labelStyle(FontType.MEDIUM, 11, Color.valueOf("#FFDF00"));
            winningAmountStyle = FontAssets.labelStyle(FontType.MEDIUM, 13, Color.valueOf("#00FF00"));
            losingAmountStyle = FontAssets.labelStyle(FontType.MEDIUM, 12, Color.valueOf("#C6D0D9"));


            // A quarter of 80% of the combination column; with data width 450 this is 146.25 * 0.8
            // / 4 = 29.25, or about 44.7 tall at the card ratio.
            combinationCardWidth = combinationWidth * 0.8f / 4f;
            float cardRatio = 1.529f;
            combinationCardHeight = combinationCardWidth * cardRatio;

            combinationBackground = new NinePatchDrawable(new NinePatch(pokerGameScreen.findRegion("img_dot"), 1, 1, 1, 1)).tint(Color.valueOf("#000000DD"));
            combinationLabelStyle = FontAssets.labelStyle(FontType.MEDIUM, 7.5f, Color.valueOf("#FFFFFF"));

            topPad = combinationCardHeight * 0.15f;
            bottomPad = combinationCardHeight * 0.15f;
            leftPad = combinationCardHeight * 0.1f;
            rightPad = combinationCardHeight * 0.1f;

            // The avatar column is as wide as a combination card is tall, and its height follows
            // the crown image's aspect ratio.
            crownWidth = combinationCardHeight;
            crownHeight = crownWidth * crownRegion.getRegionHeight() / crownRegion.getRegionWidth();

            imageSize = crownWidth * 0.9f;


            // Two-card hands use 70% of the combination card size, and every other count uses 65%
            // so the longer fan fits.
            if(handCardCount==2){
                handCardWidth = combinationCardWidth * 0.7f;
                handCardHeight = combinationCardHeight * 0.7f;
            }else{
                handCardWidth = combinationCardWidth * 0.65f;
                handCardHeight = combinationCardHeight * 0.65f;
            }


            prizePoolStyle = FontAssets.labelStyle(FontType.MEDIUM, 12, Color.valueOf("#FFFFFFBB"));
            prizePoolStyle.fontStyle.getFont().getData().markupEnabled = true;
            prizePoolStyle.background = new NinePatchDrawable(new NinePatch(pokerGameScreen.findRegion("bg_prize_pool"),1,1,1,1));
            // The pill is at least two text lines tall, whatever the label height.
            prizePoolStyle.background.setMinWidth(10);
            prizePoolStyle.background.setMinHeight(prizePoolStyle.fontStyle.getLineHeight()*2);

        }
    }

    @Override
    public void onLandscape() {
        // A rotation changes the width-based sizes, so the whole dialog is rebuilt.
        super.onLandscape();
        buildUI();
    }

    @Override
    public void onPortrait() {
        super.onPortrait();
        buildUI();
    }

    /**
     * Only queues the message; this class reads the queue nowhere except through the getter below.
     */
    public void showLotteryTicketWonAnimationOnHide(LotteryMessage lotteryMessage) {
        lotteryTicketAnimationList.add(lotteryMessage);
    }

    /**
     * Returns the live list field itself, so callers see and change the same queue.
     */
    public List<LotteryMessage> getLotteryTicketAnimationList() {
        return lotteryTicketAnimationList;
    }
}
