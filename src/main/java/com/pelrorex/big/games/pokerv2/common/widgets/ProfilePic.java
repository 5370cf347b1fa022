/*
 * Circular profile avatar: a tintable circle background with a slightly smaller circle-masked
 * image centred on it. The image starts with the player's default seat texture and is replaced by
 * a download when the player has an image URL. The background takes a tag colour from the saved
 * colour-code preferences when one matches.
 */
package com.pelrorex.big.games.pokerv2.common.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.games.pokerv2.holdem.helper.PlayerColorCodeInfo;
import com.pelrorex.big.games.pokerv2.holdem.helper.PlayerInfoDto;
import com.pelrorex.big.ui.widgets.MaskedImage;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.MaskShader;
import com.pelrorex.big.utils.UIAssets;
import com.pelrorex.big.utils.downloader.images.TextureDownloader;

public class ProfilePic extends WidgetGroup {
	public final Image bg;
	public TextureRegionDrawable bgDrawable;

	public ProfilePic(float size, PokerPlayer pokerPlayer, PlayerInfoDto playerInfoDto) {
		setName("PlayerInfoDialog.ProfilePic");
		setSize(size, size);
		// Profile pic BG
		bgDrawable = new TextureRegionDrawable(UIAssets.getInstance().circleRegion);
		bg = new Image(bgDrawable);
		bg.setSize(size, size);
		addActor(bg);

		// Profile Pic
		MaskShader shader = new MaskShader(UIAssets.getInstance().circleTexture, UIAssets.getInstance().maskShaderProgram, UIAssets
				.getInstance().maskShaderProgram.isCompiled());
		// The seat's default texture is shown at once, so the avatar is never blank while a
		// download is pending or when no URL exists.
		MaskedImage profilePic = new MaskedImage(pokerPlayer.style.getUserRegion(pokerPlayer.index).getTexture(), shader);
		if (playerInfoDto.getImageUrl() != null && !playerInfoDto.getImageUrl().isEmpty())
			TextureDownloader.getInstance().download(playerInfoDto.getImageUrl(), profilePic);
		// At 95% the image leaves a 2.5% rim of background on each side; a size of 100 gives a
		// 95-pixel image and a 2.5-pixel ring.
		float imageSize = size * 0.95f;
		profilePic.setSize(imageSize, imageSize);
		profilePic.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
		addActor(profilePic);

		PlayerColorCodeInfo playerColorCodeInfo = GamePreferences.getInstance().getPlayerColorCodeInfo(playerInfoDto.getPlayerColorCode());
		// Without matching colour-code info, the background stays untinted.
		if (playerColorCodeInfo != null) {
			setTagColor(playerColorCodeInfo.getColorHex());
		}
	}

	public void setTagColor(String colorHex) {
		setTagColor(Color.valueOf(colorHex));
	}

	public void setTagColor(Color color) {
		// Tinting always starts from the original drawable, so repeated calls replace the colour
		// instead of compounding it.
		bg.setDrawable(bgDrawable.tint(color));
	}
}
