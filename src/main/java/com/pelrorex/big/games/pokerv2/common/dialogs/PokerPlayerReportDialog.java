/*
 * Shows a confirmation dialog for reporting another player, with a header built from the player's
 * ProfilePic, name and player-since text, an explanation, and Cancel and Report buttons. The
 * constructor calls initDialog itself. buildUI clears and rebuilds the content for the current
 * orientation, so the orientation callbacks call it again. Tapping Report opens a ProcessDialog
 * but leaves this dialog open, and onReported is what hides it afterwards.
 */
package com.pelrorex.big.games.pokerv2.common.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontStyle;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.pokerv2.PokerDialog;
import com.pelrorex.big.games.pokerv2.common.screens.PokerSensorScreen;
import com.pelrorex.big.games.pokerv2.common.widgets.PokerPlayer;
import com.pelrorex.big.games.pokerv2.common.widgets.ProfilePic;
import com.pelrorex.big.games.pokerv2.holdem.helper.PlayerInfoDto;
import com.pelrorex.big.ui.dialogs.ProcessDialog;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.UIAssets;

public class PokerPlayerReportDialog extends PokerDialog {

    private final PokerSensorScreen gameScreen;
    private final PlayerInfoDto dto;
    private PokerPlayer player;
    private UIAssets uiAssets;

    public PokerPlayerReportDialog(PokerSensorScreen gameScreen, PokerPlayer player,
                                   PlayerInfoDto dto) {
        super(gameScreen);
        this.player = player;
        this.dto = dto;
        this.gameScreen = gameScreen;
        uiAssets = UIAssets.getInstance();
        initDialog();
    }

    @Override
    public void buildUI() {
        Table content = new Table();
        content.top();

        // The dialog is 95% of screen width in portrait and 70% in landscape.
        float dialogWidth = width * ((!isLandscape()) ? 0.95f:0.7f);

        // The nine-patch keeps left 78, right 96, top 76 and bottom 95 pixels of the region
        // unstretched, and only the middle scales to the content.
        NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(new NinePatch(gameScreen.findRegion("dialog_bg2"), 78, 96,76,95));
        ninePatchDrawable.setMinWidth(200);
        ninePatchDrawable.setMinHeight(200);
        content.setBackground(ninePatchDrawable);

        getContentTable().clear();
        getContentTable().add(content).width(dialogWidth);

        Table picTable = new Table();
        // The picture is sized from the dialog width: 10% in landscape and 25% in portrait.
        ProfilePic profilePic = new ProfilePic(dialogWidth * ((isLandscape())?0.1f:0.25f), player, dto);
        picTable.add(profilePic).width(profilePic.getWidth()).height(profilePic.getHeight());

        Table headerTable = new Table();
        headerTable.top().left();

        Table cancelButton = new Table();
        ImageButton imageButton = new ImageButton(DrawableUtils
                .getDrawableInRespectOfWidth(UIAssets.getInstance().findRegion("cross-icon"), height * (!isLandscape() ? 0.012f:0.03f), (int) (10 * density))
        );
        imageButton.setColor(Color.valueOf("#A8A8A8"));
        imageButton.pad(imageButton.getWidth() * 0.2f);
        // The negative right padding of half the button width pushes the cross partly past the
        // cell's right edge, toward the corner of the frame.
        cancelButton.add(imageButton).expandX().uniformX().padRight(imageButton.getWidth() * -0.5f).right().row();

        FontStyle closeFont = FontAssets.fontStyle(FontType.REGULAR, 12f);
        // The close row is 1.3 times the line height of a 12 pt regular font, and its negative top
        // padding lifts it into the frame's top border by 20% of that border's height.
        content.add(cancelButton).height(closeFont.getLineHeight() * 1.3f).padTop(ninePatchDrawable.getTopHeight() * -0.2f).expandX().fillX().row();
        content.add(headerTable).expandX().fillX().row();
        headerTable.add(picTable);
        Table table = new Table();
        // Alignment 8 is left and 1 is center in libGDX, so the name is left-aligned in landscape
        // and centered in portrait.
        table.add(new UILabel(dto.getName(), FontAssets.labelStyle(FontType.MEDIUM, 8f, Color.valueOf("#FFFFFFCC")))).align((isLandscape())?8:1).row();
        table.add(new UILabel(PlayerInfoDialog.getPlayerSinceMessage(dto.getPlayerSince()), FontAssets.labelStyle(FontType.LIGHT_ITALIC, 6f, Color.valueOf("#787B8C")))).align(1).row();
        Cell cell = headerTable.add(table).left();
        cell.padLeft(dialogWidth * 0.02f).padRight(dialogWidth * 0.04f).row();
        imageButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                hide();
            }
        });

        Table bottomTable = new Table();
        content.add(bottomTable).padTop(height * (!isLandscape() ? 0.05f:0.1f)).expandX().fillX().row();
        Table bottomTitleTable = new Table();
        UILabel titleLabel = new UILabel(getLocalizedString("report_GSPN", "Report")+" "+dto.getName()+"?",
                FontAssets.labelStyle(FontType.MEDIUM, 8f, Color.valueOf("#E4E4E4")));
        Image image = new Image(DrawableUtils.getDrawableInRespectOfWidth(uiAssets.findRegion("flag-icon")
                , titleLabel.getStyle().fontStyle.getCapHeight()));
        image.setColor(Color.valueOf("#FFAD00"));
        bottomTitleTable.add(image);
        bottomTitleTable.add(titleLabel).padLeft(titleLabel.getStyle().fontStyle.getCapHeight() * 0.5f);
        bottomTable.add(bottomTitleTable).left().row();
        UILabel.UILabelStyle style = FontAssets.labelStyle(FontType.REGULAR, 5.5f, Color.valueOf("#CEE3F291"));
        UILabel uiLabel = new UILabel(getLocalizedString("onceYouReportAUser_GSPN", "Once you report a user, Big Cash analyses their gameplay and other behaviours on the app. If anything suspicious is found, Big Cash will take necessary action against the user."), style);
        // Left-aligned and wrapped, so the long message breaks across lines within the cell's
        // width.
        uiLabel.setAlignment(8);
        uiLabel.setWrap(true);
        bottomTable.add(uiLabel).expandX().fillX().padTop(height * ((isLandscape())?0.02f:0.01f)).row();
        Table buttonTable = new Table();
        buttonTable.right();
        Table cancelButtonTable = getButtonTable(getLocalizedString("cancel_GSPN", "Cancel"), Color.valueOf("#C2C2C2"));
        Table reportButtonTable = getButtonTable(getLocalizedString("report_GSPN", "Report"), Color.valueOf("#FFAD00"));
        buttonTable.add(cancelButtonTable);
        // An empty cell spaces the two buttons by 2% of screen width in portrait and 1% in
        // landscape.
        buttonTable.add().width(width * (!isLandscape() ? 0.02f:0.01f));
        buttonTable.add(reportButtonTable);
        bottomTable.add(buttonTable).expandX().fillX().padTop(height * (!isLandscape() ? 0.08f:0.02f)).row();
        cancelButtonTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                hide();
            }
        });
        reportButtonTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                // Only a progress dialog is shown here; this dialog stays open until onReported or
                // a cancel.
                new ProcessDialog(PokerPlayerReportDialog.this.screen, getLocalizedString("reporting_GSPN", "Reporting")).show();
            }
        });
    }

    /**
     * Closes the dialog once reporting is done, since the Report click itself does not hide it.
     */
    public void onReported() {
        hide();
    }

    /**
     * Builds a text-only button: the label is padded by one line height on each side and by 40% of
     * the cap height above and below. Touchability is enabled so taps on the padding count, and
     * the caller adds the click listener.
     */
    private Table getButtonTable(String text, Color color) {
        Table table = new Table();
        UILabel.UILabelStyle style = FontAssets.labelStyle(FontType.REGULAR, 13f, color);
        table.add(new UILabel(text, style)).padLeft(style.fontStyle.getLineHeight()).padRight(style.fontStyle.getLineHeight()).padTop(style.fontStyle.getCapHeight() * 0.4f).padBottom(style.fontStyle.getCapHeight() * 0.4f);
        table.setTouchable(Touchable.enabled);
        return table;
    }

    @Override
    public void onLandscape() {
        super.onLandscape();
        // Rebuilding applies the orientation-dependent widths, paddings and alignments again.
        buildUI();
    }

    @Override
    public void onPortrait() {
        super.onPortrait();
        buildUI();
    }

}
