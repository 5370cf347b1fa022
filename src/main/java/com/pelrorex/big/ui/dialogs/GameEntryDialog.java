/*
 * Builds a bottom-sheet dialog for entering a game contest, using only the first contest in the
 * given ContestDTO. The header shows the masked game icon, the display name and that contest's
 * entry fee. A white box lists each score target with its diamond reward, and its heading shows
 * the last target's reward. Below that are a PlayButton that paints its frame clipped to a
 * progress fraction, a footer line and a top-right close button. show() resets the play button,
 * then slides the dialog up from below, and hide() slides it back down. Cancel and play actions go
 * through the empty onCancel and onPlay hooks, which subclasses can override.
 */
package com.pelrorex.big.ui.dialogs;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.models.Contest;
import com.pelrorex.big.models.GameButtonProperty;
import com.pelrorex.big.network.responses.ContestDTO;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.drawables.RoundedDrawable;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.CloseButton;
import com.pelrorex.big.ui.widgets.MaskedImage;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.MaskShader;
import com.pelrorex.big.utils.UIAssets;

import java.util.List;

public class GameEntryDialog extends UIDialog {

    private ContestDTO contestDTO;
    private GameButtonProperty property;
    private PlayButton playButton;
    /**
     * The first contest, or null when the list is empty; PlayButton hands it to onPlay.
     */
    private Contest selectedContest;
    /**
     * Left empty until a contest exists, then holds the fee followed by " Coins".
     */
    private UILabel entryAmountLabel;
    /**
     * Holds the last target's reward, and stays empty when there are no targets.
     */
    private UILabel maxDiamondLabel;
    private Table contentTable;
    private UILabel.UILabelStyle scoreLabelStyle;
    private UILabel.UILabelStyle scoreStyle;
    private UILabel.UILabelStyle diamondStyle;
    /**
     * Holds one four-cell row per target of the selected contest.
     */
    private Table rewardTable;
    private TextureRegion diamondRegion;
    private float diamondHeight;
    private float diamondWidth;

    public GameEntryDialog(UIScreen screen, GameButtonProperty property, ContestDTO contestDTO) {
        super(screen);
        setName("GameEntryDialog");
        this.property = property;
        this.contestDTO = contestDTO;

        buildUI();
    }

    /**
     * Closes and reports cancel only when UIDialog's dismissOnBack flag is set.
     */
    @Override
    protected void onBackKeyPressed() {
        if (dismissOnBack) {
            hide();
            onCancel();
        }
    }

    /**
     * Same rule as the back key, controlled by dismissWhenTouchedOutside.
     */
    @Override
    protected void onTouchOutside() {
        if (dismissWhenTouchedOutside) {
            hide();
            onCancel();
        }
    }

    @Override
    public void buildUI() {
        contentTable = new Table();

        UIAssets uiAssets = UIAssets.getInstance();

        // Top corners are rounded by 8 times the density, and the bottom stays square because the
        // sheet sits at y = 0.
        final BoxDrawable bodyBackground = new BoxDrawable()
                .radius(density * 8, density * 8, 0, 0)
                .fillSolid(Color.valueOf("#f5f5f5"));
        contentTable.setBackground(bodyBackground);

        Table headerTable = new Table();
        // The game icon is a square 18% of the dialog width.
        float gameIconSize = this.width * 0.18f;

        // A dedicated mask texture shapes the game icon.
        Texture maskTexture = uiAssets.findTexture("mask_game_entry");
        MaskShader maskShader = new MaskShader(
                maskTexture, uiAssets.maskShaderProgram, uiAssets.maskShaderProgram.isCompiled()
        );

        // The game's own icon texture, looked up as "ic_" plus the lowercased game type.
        MaskedImage gameImage = new MaskedImage(
                uiAssets.findTexture("ic_" +
                        property.getGameType().toLowerCase()),
                maskShader);
        headerTable.add(gameImage)
                .width(gameIconSize)
                .height(gameIconSize)
                .padRight(contentPad)
                .padTop(sidePad)
                .padBottom(sidePad);

        Table infoTable = new Table();

        UILabel.UILabelStyle titleLabelStyle = FontAssets.labelStyle(FontType.BOLD, 20, Color.valueOf("000000"));
        UILabel titleLabel = new UILabel(property.getDisplayName(), titleLabelStyle);
        infoTable.add(titleLabel).expandX().align(Align.left);
        infoTable.row();

        Table entryFeeTable = new Table();
        UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.REGULAR, 14, Color.valueOf("000000BB"));
        UILabel entryFeeTitleLabel = new UILabel(getLocalizedString("entryFee_GES", "Entry Fee "), labelStyle);
        entryFeeTable.add(entryFeeTitleLabel);

        TextureRegion coinTextureRegion = uiAssets.findRegion("img_coin");
        // The coin is 1.5 times the font's cap height tall, with its width kept to the region's
        // aspect ratio. This local width hides the dialog's width field, which is why later code
        // writes this.width.
        float height = labelStyle.fontStyle.getCapHeight() * 1.5f;
        float width = DrawableUtils.getWidth(coinTextureRegion, height);
        entryFeeTable.add(new Image(coinTextureRegion)).width(width).height(height);

        UILabel.UILabelStyle labelStyle2 = FontAssets.labelStyle(FontType.BOLD, 14, Color.valueOf("000000"));
        entryAmountLabel = new UILabel("", labelStyle2);

        entryFeeTable.add(entryAmountLabel);
        infoTable.add(entryFeeTable).expand().align(Align.left).padTop(contentPad / 4);
        headerTable.add(infoTable).expand().align(Align.left).padLeft(contentPad / 2);

        contentTable.add(headerTable)
                .expandX().fillX()
                .padTop(contentPad)
                .padLeft(sidePad)
                .padRight(sidePad)
                .padBottom(contentPad)
        ;


        contentTable.row();

        Table rewardContent = new Table();

        BoxDrawable rewardContentBackgroundDrawable = new BoxDrawable()
                .radius(density * 8)
                .fillSolid(Color.valueOf("#ffffff"));
        rewardContent.setBackground(rewardContentBackgroundDrawable);
        rewardContent.padLeft(sidePad).padRight(sidePad).padBottom(sidePad);
        // Every row in the reward box gets contentPad of space below it.
        rewardContent.defaults().spaceBottom(contentPad);
        scoreLabelStyle = FontAssets.labelStyle(FontType.LIGHT, 14, Color.valueOf("1e1e1e"));
        scoreStyle = FontAssets.labelStyle(FontType.BOLD, 14, Color.valueOf("f09c67"));
        diamondStyle = FontAssets.labelStyle(FontType.MEDIUM, 14, Color.valueOf("000000"));
        diamondRegion = uiAssets.findRegion("img_diamond");
        // Reward-row diamonds are 1.2 times the cap height, and the same region and size are
        // reused for every row.
        diamondHeight = diamondStyle.fontStyle.getCapHeight() * 1.2f;
        diamondWidth = DrawableUtils.getWidth(diamondRegion, diamondHeight);

        Table missionHeading = new Table();
        missionHeading.setBackground(new RoundedDrawable(uiAssets.findRegion("btn_rounded"), 42, 1)
                .tint(Color.valueOf("787878")));
        missionHeading.padLeft(sidePad).padRight(sidePad);

        UILabel.UILabelStyle style2 = FontAssets.labelStyle(FontType.BOLD, 12, Color.valueOf("FFFFFF"));
        // The heading diamond matches the heading font's cap height.
        float height2 = style2.fontStyle.getCapHeight();
        float width2 = DrawableUtils.getWidth(diamondRegion, height2);
        missionHeading.add(new UILabel(getLocalizedString("missionRewardWin_GES", "Mission Reward - Win "), style2));
        missionHeading.add(new Image(diamondRegion)).width(width2).height(height2);
        maxDiamondLabel = new UILabel("", style2);
        missionHeading.add(maxDiamondLabel);

        // The heading overlaps the top edge of the reward box
        rewardContent.add(missionHeading)
                .height(style2.fontStyle.getLineHeight() * 2)
                .padTop(-style2.fontStyle.getLineHeight())
                .padBottom(contentPad)
        ;
        // Ends the heading row so the target rows go beneath it.
        rewardContent.row();

        rewardTable = new Table();
        rewardTable.defaults().spaceBottom(contentPad * 1.4f);

        // getContests() must not return null, because size() is called on it straight away.
        List<Contest> contests = contestDTO.getContests();

        // With an empty list the labels stay empty, no rows are added and selectedContest stays
        // null.
        if (contests.size() > 0) {

            selectedContest = contests.get(0);

            List<Contest.Target> targets = selectedContest.getTargets();

            entryAmountLabel.setText(" " + GameUtils.getValueString(selectedContest.getEntryFee()) + " Coins");

            if (targets != null && targets.size() > 0) {

                // The heading shows the reward of the last target in the list. Targets (1000, 5)
                // and (2000, 10) give " 10" here and two rows below.
                maxDiamondLabel.setText(" " + GameUtils.getValueString(targets.get(targets.size() - 1).getReward()));

                // Each row has four cells: the "Score" label, the score aligned left, the reward
                // aligned right, and a diamond icon.
                for (Contest.Target score : targets) {
                    rewardTable.add(new UILabel(getLocalizedString("score_GES", "Score") + " ", scoreLabelStyle));
                    rewardTable.add(new UILabel(GameUtils.getValueString(score.getScore()), scoreStyle)).expandX().align(Align.left);
                    rewardTable.add(new UILabel(GameUtils.getValueString(score.getReward()), diamondStyle)).expandX().align(Align.right);
                    rewardTable.add(new Image(diamondRegion))
                            .width(diamondWidth)
                            .height(diamondHeight)
                            .padLeft(contentPad / 2);

                    rewardTable.row();
                }
            }

        }

        rewardContent.add(rewardTable).expandX().fillX();
        contentTable.add(rewardContent)
                .expandX()
                .fillX()
                .padLeft(sidePad)
                .padRight(sidePad)
                .padTop(sidePad);


        contentTable.row();


        // The play button spans the dialog width minus sidePad on each side.
        final float maxButtonWidth = this.width - (2 * sidePad);
        // PlayButton works out its own height from the frame's aspect ratio at this width.
        playButton = new PlayButton(maxButtonWidth);

        contentTable.add(playButton)
                .width(playButton.buttonWidth)
                .height(playButton.buttonHeight)
                .padTop(sidePad);

        contentTable.row();

        UILabel.UILabelStyle style3 = FontAssets.labelStyle(FontType.LIGHT_ITALIC, 14, Color.valueOf("000000BB"));
        // The footer diamond is 0.8 of a line height, matching the italic text beside it.
        float height3 = style3.fontStyle.getLineHeight() * 0.8f;
        float width3 = DrawableUtils.getWidth(diamondRegion, height3);
        Table footerTable = new Table();
        footerTable.add(new UILabel(getLocalizedString("playGameEarn_GES", "Play Game & Earn "), style3));
        footerTable.add(new Image(diamondRegion)).width(width3).height(height3);
        footerTable.add(new UILabel(getLocalizedString("diamond_GES", " Diamonds"), style3));

        contentTable.add(footerTable).padBottom(contentPad).padTop(contentPad);

        // Since the width is set to this.width, the centering expression always gives x = 0. With
        // y = 0 this pins the sheet to the dialog's bottom edge.
        contentTable.pack();
        contentTable.setSize(this.width, contentTable.getHeight());
        contentTable.setX((this.width - contentTable.getWidth()) / 2);
        contentTable.setY(0);
        addActor(contentTable);


        CloseButton closeButton = new CloseButton(screen);
        // Places the close button flush with the content table's top-right corner.
        closeButton.setX(contentTable.getX() + contentTable.getWidth() - closeButton.getWidth());
        closeButton.setY(contentTable.getY() + contentTable.getHeight() - closeButton.getHeight());

        addActor(closeButton);

        closeButton.setTouchable(Touchable.enabled);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Closes the dialog, then calls the cancel hook, in the same order as the back-key
                // and outside-touch paths.
                event.handle();
                hide();
                onCancel();
            }
        });

    }

    /**
     * Empty hook called after hide() on every cancel path.
     */
    public void onCancel() {

    }

    @Override
    public UIDialog show(Action externalAction) {
        // A progress of 1 makes the solid fill cover the whole button. showPlay then swaps in the
        // play icon and enables touch.
        playButton.progress = 1;
        playButton.showPlay();
        // The dialog starts one full height below, then moves to (0, 0) over 0.5 s. The passed
        // externalAction is replaced, not used.
        setPosition(0, -height);
        return super.show(Actions.moveTo(0, 0, 0.5f, Interpolation.smoother));
    }

    @Override
    public void hide(Action externalAction) {
        // Ignores externalAction and always slides down by the dialog's full height.
        super.hide(Actions.moveTo(0, -height, 0.5f, Interpolation.smooth));
    }

    /**
     * Empty hook that receives selectedContest, which may be null, when the play button is
     * clicked.
     */
    public void onPlay(Contest contest) {

    }

    private void downloadAssets() {
    }

    private void unzipAsset(FileHandle zipFile) {
    }

    /**
     * A table that draws a faded frame with a solid frame clipped to progress behind its content.
     * Its content switches between a loading label and a play icon.
     */
    private class PlayButton extends Table {
        public float buttonWidth;
        public float buttonHeight;
        public Drawable background;
        public Drawable fill;
        public UILabel.UILabelStyle labelStyle;
        /**
         * The fraction of the width, from 0 to 1, that drawBackground covers with the solid fill.
         */
        private float progress = 0;
        private float playIconWidth;
        private float playIconHeight;
        private TextureRegion playIconRegion;

        public PlayButton(float width) {
            UIAssets uiAssets = UIAssets.getInstance();
            TextureRegion baseFrame = uiAssets.findRegion("btn_main");
            buttonWidth = width;
            buttonHeight = DrawableUtils.getHeight(baseFrame, buttonWidth);
            // The track is the same frame, tinted white with partial alpha so it reads as faded.
            background = DrawableUtils.getDrawable(baseFrame, buttonWidth, buttonHeight).tint(Color.valueOf("FFFFFF88"));
            fill = DrawableUtils.getDrawable(baseFrame, buttonWidth, buttonHeight);
            labelStyle = FontAssets.labelStyle(FontType.BOLD, 14, Color.valueOf("FFFFFF"));
            playIconRegion = uiAssets.findRegion("ic_play");
            playIconHeight = labelStyle.fontStyle.getLineHeight() * 1.5f;
            playIconWidth = DrawableUtils.getWidth(playIconRegion, playIconHeight);
            // Clicks are ignored until showPlay enables touch.
            setTouchable(Touchable.disabled);
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    event.handle();
                    onPlay(selectedContest);
                }
            });

        }

        /**
         * Swaps in the loading text without changing touchability.
         */
        public void showLoading() {
            clearChildren();
            add(new UILabel(getLocalizedString("loadingGame_GES", "LOADING THE GAME"), labelStyle));
        }

        public void showPlay() {
            setTouchable(Touchable.enabled);
            clearChildren();
            add(new Image(playIconRegion))
                    .width(playIconWidth)
                    .height(playIconHeight);
        }

        // Draws the faded track, then the solid fill clipped to the current progress
        @Override
        protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
            // The first flush draws the batched track before clipping starts, so the track is not
            // cut by the scissor. For width 400 and progress 0.5 the fill is clipped to 200. When
            // the clip area is empty, as at progress 0, clipBegin returns false and the fill is
            // skipped.
            background.draw(batch, x, y, getWidth(), getHeight());
            batch.flush();
            if (clipBegin(x, y, getWidth() * progress, getHeight())) {
                fill.draw(batch, x, y, getWidth(), getHeight());
                batch.flush();
                clipEnd();
            }
        }
    }
}
