/*
 * Flies a number of coin images from a start point to a target one after another, playing a sound
 * for each coin and bursting a spinning particle where each coin lands. The listener hears
 * onStepCompleted for each arrival except the last, which fires onCompleted instead. Call the
 * listener and size setters before show, because show reads those fields when it builds the coins.
 */
package com.pelrorex.big.animations;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.UIAssets;

public class BonusAnimation extends Group {

	public static interface AnimationCompleteListener {
		public void onCompleted();

		public void onStepCompleted();
	}

	private TextureRegion bonusRegion;
	private TextureRegion particleRegion;
	private float minParticleSize;
	private float maxParticleSize;
	private float minCoinSize;
	private float maxCoinSize;
	private Sound coinSound;
	private UIScreen screen;

	private AnimationCompleteListener listener;

	public BonusAnimation(UIScreen screen, TextureRegion bonusRegion,
			String sound) {
		// The full-screen group takes no hits, so touches pass through to the actors below it.
		this.setTouchable(Touchable.disabled);
		this.coinSound = UIAssets.getInstance().findSound(sound);
		this.screen = screen;
		this.bonusRegion = bonusRegion;
		// No setter exists for particleRegion, so particles always reuse the coin texture.
		this.particleRegion = bonusRegion;
		// The default sizes are fractions of the screen width. A width of 800 gives coins 40–64 px
		// and particles 16–40 px.
		this.minCoinSize = screen.width * 0.05f;
		this.maxCoinSize = screen.width * 0.08f;
		this.minParticleSize = screen.width * 0.02f;
		this.maxParticleSize = screen.width * 0.05f;
		this.setSize(screen.width, screen.height);
	}

	public void setMinParticleSize(float size) {
		this.minParticleSize = size;
	}

	public void setMaxParticleSize(float size) {
		this.maxParticleSize = size;
	}

	public void setMinCoinSize(float size) {
		this.minCoinSize = size;
	}

	public void setMaxCoinSize(float size) {
		this.maxCoinSize = size;
	}

	public void setListener(AnimationCompleteListener listener) {
		this.listener = listener;
	}

	public void show(final int numCoins, Vector2 fromPosition,
			Vector2 toPosition) {
		show(numCoins, fromPosition.x, fromPosition.y, toPosition.x,
				toPosition.y);
	}

	public void playSound(Sound audioClip, float volume) {
		// The sound plays only while the game-sound preference is on.
		if (GamePreferences.getInstance().isGameSoundEnabled())
			audioClip.play(volume);
	}

	public void show(final int numCoins, float fromX, float fromY,
			final float toX, final float toY) {
		// The loop starts at 1, so coin i waits i*0.12 s: the first coin starts at 0.12 s and the
		// fifth at 0.6 s. If numCoins is 0 or less, no coins are made and the listener is never
		// called.
		for (int i = 1; i <= numCoins; i++) {
			Image coin = new Image(bonusRegion);
			float size = MathUtils.random(minCoinSize, maxCoinSize);
			coin.setSize(size, size);
			coin.setScaling(Scaling.contain);
			// Subtracting half the size centres the coin on the start point, and the moveTo below
			// does the same at the target.
			coin.setPosition(fromX - size / 2, fromY - size / 2);
			addActor(coin);

			final int finalIndex = i;
			// After its delay, each coin plays its sound, moves for 0.6 s and, after 0.5 s,
			// shrinks over 0.1 s, so both finish together at 0.6 s. The listener runnable runs
			// next, then the coin removes itself.
			coin.addAction(delay(
					i * 0.12f,
					sequence(parallel(run(new Runnable() {
						@Override
						public void run() {
							playSound(coinSound, 0.3f);
						}
					}), moveTo(toX - size / 2, toY - size / 2, 0.6f,
							Interpolation.smooth), delay(
							0.5f, scaleTo(0, 0, 0.1f, Interpolation.smooth))),
							run(new Runnable() {
								@Override
								public void run() {
									if (listener != null) {
										// Every coin has the same timeline shifted by its index,
										// so the coin with index numCoins always arrives last.
										if (finalIndex == numCoins)
											listener.onCompleted();
										else
											listener.onStepCompleted();
									}
									showParticles(toX, toY,
											finalIndex == numCoins);
								}
							}), Actions.removeActor())));
		}

		// Coin actions only run while this group is on the stage, because the stage's act drives
		// them.
		screen.stage.addActor(this);
	}

	private void showParticles(float x, float y, boolean fadeIn) {
		BonusParticle particle = new BonusParticle(particleRegion);
		float size = MathUtils.random(minParticleSize, maxParticleSize);
		particle.setSize(size, size);
		particle.setScaling(Scaling.contain);
		// The particle is square, so using the width for both origin axes still puts the origin at
		// its centre.
		particle.setOrigin(particle.getWidth() / 2, particle.getWidth() / 2);
		particle.setPosition(x - size / 2, y - size / 2);

		float angle = MathUtils.random(0f, 360f);
		// The particle gets a random direction at a speed of a quarter of the group width, and a
		// gravity equal to the width. A width of 800 gives 200 px/s and -800 px/s².
		Vector2 velocity = new Vector2(MathUtils.cosDeg(angle),
				MathUtils.sinDeg(angle)).nor().scl(this.getWidth() / 4f);
		particle.velocity.set(velocity);
		particle.gravity = -this.getWidth();

		float scale = MathUtils.random(1.0f, 1.5f);
		// The particle starts at scale 0, grows to 1–1.5 in 0.15 s, shrinks back to 0 over 0.3 s
		// and is removed at 0.45 s, while a 0.4 s rotation runs alongside. It is added to the
		// stage directly, not to this group.
		particle.setScale(0);
		particle.addAction(parallel(sequence(scaleTo(scale, scale, 0.15f),
				scaleTo(0, 0, 0.3f), run(new Runnable() {
					@Override
					public void run() {

					}
				}), Actions.removeActor(particle)),
				Actions.rotateBy(MathUtils.random(-360f, 360f), 0.4f)));
		screen.stage.addActor(particle);
	}

	private class BonusParticle extends Image {

		private Vector2 velocity = new Vector2();
		private float gravity = -9.8f;
		private boolean completed;
		private float current, duration;

		public BonusParticle(TextureRegion region) {
			super(region);
		}

		@Override
		public void act(float delta) {
			super.act(delta);
			current += delta;
			if (current >= duration) {
				current = duration;
				completed = true;
			}

			// This is the constant-acceleration step: x += vx*dt and y += vy*dt + ½g*dt², then vy
			// += g*dt. For example, with vy=0, g=-800 and dt=0.016, y drops by 0.1024 and vy
			// becomes -12.8.
			setX(this.getX() + velocity.x * delta);
			setY(this.getY() + velocity.y * delta + gravity * 0.5f * delta
					* delta);
			velocity.y += gravity * delta;
		}
	}
}
