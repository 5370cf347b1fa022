/*
 * Builds a circular avatar widget by stacking a tinted circle background, a fully filled radial
 * progress ring with a transparent progress color, and the avatar drawn through a circle mask
 * shader. The avatar starts with the img_user texture and is passed with the avatar string to
 * TextureDownloader. layout() sizes every child relative to the group's own size.
 */
package com.pelrorex.big.ui.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.MaskShader;
import com.pelrorex.big.utils.UIAssets;
import com.pelrorex.big.utils.downloader.images.TextureDownloader;

public class UserImage extends WidgetGroup {
	private Image background, vipBadge;
	private MaskedImage image;
	private RadialProgress radialProgress;

	public UserImage(String avatar, boolean showVipBadge) {
		UIAssets resources = UIAssets.getInstance();
		vipBadge = new Image(resources.vip_badge);

		background = new Image(resources.circle);
		background.setColor(Color.valueOf("#F8E9D419"));
		addActor(background);

		radialProgress = new RadialProgress(resources.circleRegion);
		radialProgress.setProgressColor(Color.valueOf("00000000"));
		addActor(radialProgress);

		radialProgress.setFillDegrees(360);

		MaskShader shader = new MaskShader(resources.circleTexture, resources.maskShaderProgram,
				resources.maskShaderProgram.isCompiled());

		image = new MaskedImage(resources.findTexture("img_user"), shader);
		TextureDownloader.getInstance().download(avatar, image);
		addActor(image);

		// The badge is created in every case but is added to the group only when all three checks
		// pass; layout still sizes and places it either way.
		if (showVipBadge && GamePreferences.getInstance().isSubscriptionEnable() && UserProfile.getInstance().isUserSubscribed())
			addActor(vipBadge);

	}

	@Override
	public void layout() {
		super.layout();

		float width = getWidth();
		float height = getHeight();

		background.setSize(width, height);

		vipBadge.setSize(width * 0.37f, height * 0.37f);

		radialProgress.setSize(width, height);

		image.setSize(width * 0.88f, height * 0.88f);
		// For a 100x100 group, the avatar is 88x88 at offset 6,6, leaving an even background ring
		// around it.
		image.setPosition((width - width * 0.88f) / 2, (height - height * 0.88f) / 2);

		// With width 100, the badge is 37 wide and starts at x of about 66.4, so it extends about
		// 3.4 past the right edge; y is a quarter of the 6-unit margin, 1.5.
		vipBadge.setPosition(width - ((width * 0.37f) / 1.1f), ((height - height * 0.88f) / 2) /4);
	}
}
