/*
 * An abstract card for one redeem option that rebuilds its content whenever updateOption runs. The
 * constructor also calls it once. Subclasses supply getInfo, and its result picks the layout. Null
 * or empty info shows an icon, the title and an "Add" tap target, and takes the radio button out
 * of the shared group. Any other info shows the title with "Edit", a divider line, and the icon
 * beside the wrapped info text. In that layout the radio button joins the group. Clicks are passed
 * to the overridable onSelect, onEdit and onAdd hooks.
 */
package com.pelrorex.big.ui.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.network.responses.SupportedRedeemOptionsDTO;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.buttons.UIButton;
import com.pelrorex.big.ui.widgets.buttons.UIButtonGroup;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.UIAssets;

public abstract class RedeemOptionButton extends Table {

    private RedeemOptionButtonStyle style;
    private UIButtonGroup<UIButton> buttonGroup;

    private SupportedRedeemOptionsDTO option;

    private Table titleTable;
    private Table titleButtonTable;

    private Table infoTable;
    private Table infoButtonTable;

    private UIButton radioButton;

    private float width;

    private String title;

    private TextureRegion iconRegion;

    private UIScreen screen;

    public RedeemOptionButton(float width, TextureRegion iconRegion, String title, UIButtonGroup<UIButton> buttonGroup, SupportedRedeemOptionsDTO option, RedeemOptionButtonStyle style, UIScreen screen) {
        this.iconRegion = iconRegion;
        this.width = width;
        this.title = title;
        this.style = style;
        this.buttonGroup = buttonGroup;
        setBackground(style.background);
        this.screen = screen;
        pad(style.pad);
        titleTable = new Table();
        titleTable.add(new UILabel(title, style.titleLabelStyle)).expandX().align(Align.left);
        titleButtonTable = new Table();
        titleTable.add(titleButtonTable);
        add(titleTable);
        infoTable = new Table();
        infoButtonTable = new Table();
        radioButton = new UIButton(style.radioButtonStyle);
        // The option's name becomes the button name, which updateOption later passes to
        // buttonGroup.setChecked to select this button.
        radioButton.setName(option.getName());
        radioButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Called after the default ClickListener handling, so subclasses react to the
                // radio button being chosen.
                onSelect();
            }
        });
        // getInfo runs here, during superclass construction, so a subclass implementation cannot
        // rely on its own field initializers having run yet.
        updateOption(option);
    }

    public void updateOption(SupportedRedeemOptionsDTO option) {
        this.option = option;
        // Removes every cell of this table, so repeated calls rebuild the content instead of
        // adding to it.
        clear();
        screen = screen;
        titleTable.clear();
        infoTable.clear();
        infoButtonTable.clear();
        String info = getInfo();
        // Missing info means the option has no details yet, so the card offers Add and has nothing
        // to select.
        if (GameUtils.isNullOrEmpty(info)) {
            // Removing the radio button keeps the group from checking an option that has no
            // details.
            buttonGroup.remove(radioButton);
            Image icon = new Image(iconRegion);
            icon.setScaling(Scaling.fit);
            titleTable.add(icon).width(style.iconSize).height(style.iconSize).padRight(style.pad);
            titleTable.add(new UILabel(title, style.titleLabelStyle)).expandX().align(Align.left);
            UILabel addButtonLabel = new UILabel(screen.getLocalizedString("addMail_RS", "Add"), style.buttonLabelStyle);
            Table addTable = new Table();
            addTable.pad(style.iconSize * 0.12f);
            addTable.add(addButtonLabel);
            titleTable.add(addTable);
            add(titleTable).expandX().fillX();
            addTable.setTouchable(Touchable.enabled);
            addTable.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    event.handle();
                    onAdd();
                }
            });
        } else {
            // On a rebuild where the button is already grouped, it is checked again by name. On
            // first use it is only added to the group.
            if (buttonGroup.getButtons().contains(radioButton, true)) {
                buttonGroup.setChecked(radioButton.getName());
                radioButton.setChecked(true);
            } else {
                buttonGroup.add(radioButton);
            }
            titleTable.add(new UILabel(title, style.titleLabelStyle)).expandX().align(Align.left);
            UILabel editButtonLabel = new UILabel("+" + screen.getLocalizedString("editMail_RS", "Edit"), style.editLabelStyle);
            titleTable.add(editButtonLabel);
            add(titleTable).pad(style.pad / 2).expandX().fillX();
            row();
            // The divider's height is lineHeight, one density unit, and it is inset by half the
            // pad on each side.
            add(new Image(style.lineDrawable)).expandX().fillX().height(style.lineHeight).padTop(style.pad).padBottom(style.pad).padRight(style.pad / 2).padLeft(style.pad / 2);
            row();
            Image icon = new Image(iconRegion);
            icon.setScaling(Scaling.fit);
            // The negative top pad lifts the icon by half a pad so it lines up with the info
            // title.
            infoTable.add(icon).width(style.iconSize).height(style.iconSize).top().align(Align.top).padTop(-style.pad / 2);
            Table infoTextTable = new Table();
            infoTextTable.add(new UILabel(title, style.infoTitleStyle)).padBottom(style.pad / 2).expandX().align(Align.left);
            infoTextTable.row();
            UILabel infoLabel = new UILabel(info, style.infoLabelStyle);
            infoLabel.setWrap(true);
            // The info text wraps within 70% of the card width, e.g. 350 for a 500-wide card.
            infoTextTable.add(infoLabel).width(width * 0.7f).expandX().padBottom(style.pad / 2).align(Align.left);
            infoTable.add(infoTextTable).expandX().align(Align.left);
            infoTable.add(radioButton).width(style.radioButtonSize).height(style.radioButtonSize);
            add(infoTable).expandX().fillX();
            editButtonLabel.setTouchable(Touchable.enabled);
            editButtonLabel.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    event.handle();
                    // The option captured is the one passed to this updateOption call, so an Edit
                    // tap reports the data the card currently shows.
                    onEdit(option);
                }
            });
        }

    }

    /**
     * Returns the details text for the option; null or empty selects the Add layout.
     */
    protected abstract String getInfo();

    /**
     * Empty by default; subclasses override whichever of these three hooks they need.
     */
    public void onSelect() {

    }

    public void onEdit(SupportedRedeemOptionsDTO option) {

    }

    public void onAdd() {

    }

    /**
     * Visual settings shared by the cards. The sizes derive from the title font's line height and
     * the screen's density and content padding.
     */
    public static class RedeemOptionButtonStyle {
        public Drawable background;
        public UILabel.UILabelStyle titleLabelStyle,infoTitleStyle, buttonLabelStyle, infoLabelStyle,infoErrorLabelStyle;
        public Drawable lineDrawable;
        public UILabel.UILabelStyle editLabelStyle;
        public UIButton.UIButtonStyle radioButtonStyle;
        public float radioButtonSize, iconSize, lineHeight;
        public float pad;


        public RedeemOptionButtonStyle(UIScreen screen) {
            UIAssets w2bAssets = UIAssets.getInstance();
            background = new BoxDrawable().fillSolid(new Color(1, 1, 1, 1)).radius(screen.density * 10);
            titleLabelStyle = FontAssets.labelStyle(FontType.MEDIUM, 12.0f, Color.valueOf("#646464"));
            infoTitleStyle = FontAssets.labelStyle(FontType.REGULAR, 14f, Color.valueOf("#000000"));
            buttonLabelStyle = FontAssets.labelStyle(FontType.BOLD, 12f, Color.valueOf("#000000"));
            infoLabelStyle = FontAssets.labelStyle(FontType.REGULAR, 12f, Color.valueOf("#A0A0A0"));
            infoErrorLabelStyle = FontAssets.labelStyle(FontType.REGULAR, 10f, Color.valueOf("#f34719"));
            lineDrawable = UIAssets.getInstance().pixel.tint(Color.valueOf("#00000008"));
            editLabelStyle = FontAssets.labelStyle(FontType.REGULAR, 12f, Color.valueOf("#1B64B9"));
            radioButtonStyle = new UIButton.UIButtonStyle();
            radioButtonStyle.up = DrawableUtils.getDrawable(w2bAssets.findRegion("radio_unchecked"), radioButtonSize, radioButtonSize);
            radioButtonStyle.down = DrawableUtils.getDrawable(w2bAssets.findRegion("radio_unchecked"), radioButtonSize, radioButtonSize);
            radioButtonStyle.checked = DrawableUtils.getDrawable(w2bAssets.findRegion("radio_checked"), radioButtonSize, radioButtonSize);

            // The radio button is 1.8 and the icon 2 times the title line height, e.g. 36 and 40
            // for a line height of 20.
            radioButtonSize = titleLabelStyle.fontStyle.getLineHeight() * 1.8f;
            iconSize = titleLabelStyle.fontStyle.getLineHeight() * 2f;
            lineHeight = screen.density;
            pad = screen.contentPad;
        }
    }

}
