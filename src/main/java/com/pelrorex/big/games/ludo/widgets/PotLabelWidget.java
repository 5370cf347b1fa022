/*
 * Builds the Ludo pot banner. It has a stretched background, a localized reward caption, a value
 * row and a dropdown arrow that shows or hides a table of per-rank prizes. The value row shows
 * either the pot with a diamond or the Ludo lottery count with a ticket icon. If neither mode is
 * enabled, the whole group is hidden. The constructor lays out every child as a fraction of
 * potWidth and potHeight. setPotLabel then fills the value and builds the prize rows from the
 * comma-separated rules for the player count, and setPrizeTable sets the dropdown state directly.
 */
package com.pelrorex.big.games.ludo.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.ludo.screens.LudoGameScreen;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.TextDataPool;
import com.pelrorex.big.utils.UIAssets;

public class PotLabelWidget extends Group {
  float potWidth, potHeight;
  Image potBg;
  UILabel winnings;
  Table potDataTable;
  UILabel potLabel;
  LudoGameScreen ludoGameScreen;
  /**
   * The click listener reads this flag. True means the prize table is hidden and the arrow shows
   * openDrawable; false means the table is visible with closeDrawable.
   */
  Boolean open;
  private final TextureRegionDrawable closeDrawable, openDrawable;
  private final Image button;
  Table prizeTable;

  public PotLabelWidget(LudoGameScreen ludoGameScreen) {

    setName("PotLabelWidget");
    open = false;

    this.ludoGameScreen = ludoGameScreen;

    TextureRegion br = ludoGameScreen.findRegion("bg_pot");

    potWidth = this.ludoGameScreen.worldWidth * 0.28f;
    // Keeps the bg_pot aspect ratio, scaled by 0.85. For example, worldWidth 1000 gives potWidth
    // 280, and a 200x100 region then gives 280 * 0.85 * 100 / 200 = 119.
    potHeight = potWidth * 0.85f * br.getRegionHeight() / br.getRegionWidth();
    NinePatchDrawable potDrawable = new NinePatchDrawable(new NinePatch(br, 1, 1, 1, 1));
    potBg = new Image(potDrawable);
    potBg.setSize(potWidth, potHeight);
    potBg.setOrigin(potBg.getWidth() / 2f, potBg.getHeight() / 2f);
    UILabel.UILabelStyle labelStyle;

    // Portuguese gets a smaller caption font and, further down, a caption placed further left.
    if (GamePreferences.getInstance().getUserLang().equals("pt")) {
      labelStyle = FontAssets.labelStyle(FontType.REGULAR, 8f,
              new Color(1f, 1f, 1f, 0.6f));
    } else {
      labelStyle = FontAssets.labelStyle(FontType.REGULAR, 9f,
              new Color(1f, 1f, 1f, 0.6f));
    }
    UILabel.UILabelStyle potDataLabelStyle = FontAssets.labelStyle(FontType.BOLD, 13f,
            Color.valueOf("ffffff"));

    winnings = new UILabel(TextDataPool.getInstance().getLocalizedString("reward_GSL", "Reward"), labelStyle);
    winnings.setAlignment(Align.center);
    if (GamePreferences.getInstance().getUserLang().equals("pt")) {
      winnings.setPosition(potWidth * 0.13f, potHeight * 0.5f);
    } else {
      winnings.setPosition(potWidth * 0.20f, potHeight * 0.5f);
    }

    potDataTable = new Table();

    potLabel = new UILabel("", potDataLabelStyle);
    potLabel.setAlignment(Align.center);

    // Only one value mode is built. Global-target mode comes first, then lottery mode, which needs
    // both lottery flags on; with neither, the widget is hidden.
    if (UserProfile.getInstance().isGlobalTargetFunctionalityEnabled()) {
      potDataTable.add(potLabel).width(potWidth * 0.2f).align(Align.right);
      TextureRegion diamond = UIAssets.getInstance().findRegion("img_diamond");
      float h1 = labelStyle.fontStyle.getCapHeight() * 1.5f;
      float w1 = DrawableUtils.getWidth(diamond, h1);
      Image diamondImage = new Image(diamond);
      // The icon height follows the caption's cap height and its width keeps the region's aspect
      // ratio. The negative left pad pulls the icon half a cap height toward the number.
      potDataTable.add(diamondImage).width(w1).height(h1).padLeft(-labelStyle.fontStyle.getCapHeight() * 0.5f);
    } else if (GamePreferences.getInstance().isLotteryEnabled() && GamePreferences.getInstance().isLotteryEnabledForLudo()) {
      potLabel.setText(GamePreferences.getInstance().getLudoLotteryCount());
      potDataTable.add(potLabel).width(potWidth * 0.2f).align(Align.right);
      TextureRegion lottery = UIAssets.getInstance().findRegion("ic_lottery");
      float h1 = labelStyle.fontStyle.getCapHeight() * 1.4f;
      float w1 = DrawableUtils.getWidth(lottery, h1);
      Image lotteryImage = new Image(lottery);
      potDataTable.add(lotteryImage).width(w1).height(h1).padLeft(-labelStyle.fontStyle.getCapHeight() * 0.5f);
    } else {
      setVisible(false);
    }

    Texture close = ludoGameScreen.gameAssets.findTexture("dropdown");
    close.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    TextureRegion tr = new TextureRegion(close);
    closeDrawable = new TextureRegionDrawable(tr);
    // Same dropdown arrow, flipped to point the other way
    TextureRegion trFlipped = ludoGameScreen.gameAssets.findRegion("dropdown");
    trFlipped.flip(true, true);
    openDrawable = new TextureRegionDrawable(trFlipped);
    button = new Image(new TextureRegionDrawable(closeDrawable));
    button.setSize(potHeight * 0.6f, potHeight * 0.6f);
    // The button is a square inset a fifth of potHeight from the right and bottom. With potWidth
    // 280 and potHeight 119, it is 71.4 wide at x = 280 - (71.4 + 23.8) = 184.8 and y = 23.8.
    button.setPosition(potWidth - (button.getWidth() + potHeight * 0.2f), potHeight * 0.2f);

    prizeTable = new Table();
    Texture tableBg = this.ludoGameScreen.gameAssets.findTexture("dropdown_bg_1");
    tableBg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

    TextureRegion tRegion = new TextureRegion(tableBg);
    NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(new NinePatch(tRegion, 1, 1, 1, 1));
    ninePatchDrawable = ninePatchDrawable.tint(Color.valueOf("ffffff"));
    prizeTable.setBackground(ninePatchDrawable);

    // prizeTable is added first so it draws beneath potBg and its top part tucks behind the
    // banner. The button is added last so it draws on top and gets touches first.
    addActor(prizeTable);
    addActor(potBg);
    addActor(winnings);
    addActor(potDataTable);
    addActor(button);

    // Two-seat games get a narrower banner and no dropdown. setPotLabel also skips the prize table
    // in this case.
    if (this.ludoGameScreen.warpController.getMaxUsers() == 2) {
      potBg.setWidth(this.ludoGameScreen.worldWidth * 0.2f);
      button.setVisible(false);
    }

    button.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        super.clicked(event, x, y);

        if (open) {
          button.setDrawable(closeDrawable);
          prizeTable.setVisible(true);
          open = false;
        } else {
          button.setDrawable(openDrawable);
          prizeTable.setVisible(false);
          open = true;
        }

      }
    });

  }

  public void setPotLabel(String pot, int playerCount) {
    if (UserProfile.getInstance().isGlobalTargetFunctionalityEnabled()) {
      potLabel.setText(pot);
    }
    // Stops before any layout when neither global-target nor Ludo lottery is enabled.
    if (!UserProfile.getInstance().isGlobalTargetFunctionalityEnabled() && !GamePreferences.getInstance().isLotteryEnabledForLudo()) {
      setVisible(false);
      return;
    }


    if (ludoGameScreen.warpController.getMaxUsers() != 2) {
      winnings.setPosition(potWidth * 0.25f, potHeight * 0.6f);
      Texture sep = ludoGameScreen.gameAssets.findTexture("separator");
      sep.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      Image separator = new Image(new TextureRegionDrawable(sep));
      UILabel.UILabelStyle style = FontAssets.labelStyle(FontType.REGULAR, 9f,
              Color.valueOf("ffffff"));
      UILabel.UILabelStyle style1 = FontAssets.labelStyle(FontType.MEDIUM, 9f,
              Color.valueOf("ff9d00"));
      // The array stays empty for player counts other than 2, 3 or 4, so no rank rows are added. A
      // rule string with no comma splits into one entry.
      String[] pr = new String[0];
      if (playerCount == 4) {
        pr = ludoGameScreen.warpController.preferences.getPrizeRules_Ludo_4_Player().split(",");
      } else if (playerCount == 3) {
        pr = ludoGameScreen.warpController.preferences.getPrizeRules_Ludo_3_Player().split(",");
      } else if (playerCount == 2) {
        pr = ludoGameScreen.warpController.preferences.getPrizeRules_Ludo_2_Player().split(",");
      }
      // Clearing first makes repeated calls replace the rows rather than append to them.
      prizeTable.clear();
      // This empty row of half potHeight fills the area hidden behind potBg, so the rank rows
      // start below the banner.
      prizeTable.add().width(potWidth).height(potHeight / 2f).row();
      // A single prize gets a 1.3 x potHeight table and more prizes get 1.6 x potHeight. With
      // potHeight 119 that is 154.7 versus 190.4.
      if (pr.length == 1) {
        prizeTable.setSize(potWidth, potHeight * 1.3f);
      } else {
        prizeTable.setSize(potWidth, potHeight * 1.6f);
      }
      for (int i = 0; i < pr.length; i++) {
        prizeTable.add(new UILabel(ludoGameScreen.getLocalizedString("rank_GSL", "Rank")
                + " " + (i + 1), style)).expandX()
                .align(Align.left).padLeft(potWidth * 0.35f);
        prizeTable.add(new UILabel(pr[i], style1)).expandX().align(Align.right);
        TextureRegion diamond = UIAssets.getInstance().findRegion("img_diamond");
        float h1 = style1.fontStyle.getCapHeight() * 1.2f;
        float w1 = DrawableUtils.getWidth(diamond, h1);
        Image diamondImage = new Image(diamond);
        prizeTable.add(diamondImage).width(w1).height(h1).padLeft(style1.fontStyle.getCapHeight() * 0.3f).padRight(potWidth * 0.35f).row();
        if (i == 0 && pr.length == 2)
          prizeTable.add(separator).width(potWidth).height(potHeight * 0.05f).colspan(2).row();
      }
      // Aligns the table's left edge with potBg and raises it by half potHeight so its top sits
      // under the banner. With height 190.4, potHeight 119 and potBg at y 0, the table lands at y
      // = -130.9.
      prizeTable.setPosition(potBg.getX(), potBg.getY() - prizeTable.getHeight() + potHeight / 2f);
      potDataTable.pack();
      potDataTable.setSize(potWidth * 0.4f, potDataTable.getHeight());
      potDataTable.setPosition(potWidth * 0.2f, potHeight * 0.10f);
    } else {
      potDataTable.pack();
      potDataTable.setSize(potWidth * 0.4f, potDataTable.getHeight());
      potDataTable.setPosition(potWidth * 0.12f, potHeight * 0.10f);
    }

  }

  /**
   * Visibility comes from the argument. The arrow and flag are set to their open state whatever is
   * passed, so the next click runs the branch that shows the table.
   */
  public void setPrizeTable(Boolean open) {
    prizeTable.setVisible(open);
    button.setDrawable(openDrawable);
    this.open = true;
  }

}
