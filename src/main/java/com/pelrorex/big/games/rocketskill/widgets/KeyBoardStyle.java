/*
 * Loads the keyboard's texture regions by name from the sky assets once, and exposes them to
 * KeyBoard through public fields.
 */
package com.pelrorex.big.games.rocketskill.widgets;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.pelrorex.big.games.rocketskill.models.SkyAssets;

import java.util.ArrayList;

public class KeyBoardStyle {

	public TextureRegion background;
	public TextureRegion dot;
	public TextureRegion minus;
	public TextureRegion space;
	public TextureRegion delete;
	public TextureRegion check;
	public TextureRegion comma;
	/**
	 * Index i holds region keyBoard_i, so KeyBoard looks up each digit's image by the digit
	 * itself.
	 */
	public ArrayList<TextureRegion> keyboardCounting;

	public KeyBoardStyle(SkyAssets skyassets) {
		background = skyassets.findRegion("keyBoardBg");
		dot = skyassets.findRegion("dot");
		minus = skyassets.findRegion("minus");
		space = skyassets.findRegion("space");
		delete = skyassets.findRegion("delete");
		check = skyassets.findRegion("check");
		comma = skyassets.findRegion("comma");

		keyboardCounting = new ArrayList<>();
		for (int i = 0; i < 10; i++) {
			keyboardCounting.add(skyassets.findRegion("keyBoard_" + i));
		}
	}
}
