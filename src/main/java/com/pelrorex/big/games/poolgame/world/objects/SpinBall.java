/*
 * Provides a spin picker overlay: dragging inside a round ball image moves a small marker, which
 * sets the cue controller's spin vector and is mirrored onto a smaller SpinButton. setSize must
 * come before setPosition, since positioning uses the bounds radius that setSize sets. Drag state
 * is sent through the warp controller, and showSpinTouchDragged replays such a message on the
 * receiving side. Touching outside the ball or lifting the finger hides the overlay.
 */
package com.pelrorex.big.games.poolgame.world.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.games.poolgame.PoolConstants;
import com.pelrorex.big.games.poolgame.controllers.PoolCueController;
import com.pelrorex.big.games.poolgame.world.PoolWorld;

public class SpinBall extends Image {
	private float angle, radiusPercent, currentTime;
	private float ballRadius, circleSize, circleX, circleY, circleRadius;
	private TextureRegion spinCircle;
	private Vector2 touchPosition, centerPosition;
	private Circle bounds;
	private boolean touchDown;
	private NinePatchDrawable background;
	private float backgroundWidth, backgroundHeight;
	private PoolWorld poolWorld;
	private PoolCueController poolCueController;
	public SpinButton spinButton;

	public SpinBall(PoolWorld poolWorld) {
		super(poolWorld.gameScreen.gameAtlas.findRegion("cue_spin_ball"));
		this.poolWorld = poolWorld;
		this.poolCueController = this.poolWorld.poolCueController;
		spinCircle = poolWorld.gameScreen.gameAtlas
				.findRegion("cue_spin_circle");
		touchPosition = new Vector2();
		centerPosition = new Vector2();
		bounds = new Circle();
		background = new NinePatchDrawable(new NinePatch(
				poolWorld.gameScreen.gameAtlas.findRegion("transparent"), 1, 1,
				1, 1));
		backgroundWidth = poolWorld.gameScreen.width;
		backgroundHeight = poolWorld.gameScreen.height;
		spinButton = new SpinButton(new TextureRegionDrawable(
				poolWorld.gameScreen.gameAtlas.findRegion("cue_spin_ball")),
				spinCircle);
	}

	/**
	 * The actor is square with side radius, so radius acts as a diameter: 200 gives a 20-wide
	 * marker, marker radius 10, and a travel limit of 100 - 10 = 90 that keeps the marker inside
	 * the ball.
	 */
	public void setSize(float radius) {
		setSize(radius, radius);
		circleSize = radius * 0.1f;
		circleRadius = circleSize / 2;
		ballRadius = radius / 2 - circleRadius;
		bounds.setRadius(radius / 2);
	}

	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		// The circle bounds are centred, so the centre is the bottom-left corner plus half the
		// side.
		bounds.setPosition(x + bounds.radius, y + bounds.radius);
		centerPosition.set(bounds.x, bounds.y);
		circleX = centerPosition.x - circleRadius;
		circleY = centerPosition.y - circleRadius;
	}

	public void reset() {
		circleX = centerPosition.x - circleRadius;
		circleY = centerPosition.y - circleRadius;
		// Clears the spin and recentres both markers; setting the button's radiusPercent to zero
		// makes its draw put its marker back in the middle.
		poolCueController.spinAngle.set(Vector3.Zero);
		spinButton.radiusPercent = 0f;
		this.setVisible(false);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The stretched transparent patch covers the whole screen behind the ball.
		background.draw(batch, 0, 0, backgroundWidth, backgroundHeight);
		super.draw(batch, parentAlpha);
		batch.draw(spinCircle, circleX, circleY, circleSize, circleSize);
	}

	public boolean touchDown(float x, float y) {
		if(!isVisible()){
			return false;
		}
		// A touch that lands outside the ball while no drag is active hides the overlay and is not
		// consumed.
		if (!touchDown) {
			if (bounds.contains(x, y)) {
				touchPosition.set(x, y);
				currentTime = 0;
				touchDown = true;
				return true;
			} else {
				this.setVisible(false);
			}
		}
		return false;
	}

	public boolean touchDragged(float x, float y) {
		if (touchDown) {
			touchPosition.set(x, y);
			radiusPercent = this.touchPosition.dst(centerPosition);
			Vector2 direction = new Vector2(touchPosition);
			direction.sub(centerPosition).nor();
			// Clamps the marker to the travel radius: with ballRadius 90 and a touch 120 away, the
			// marker is placed 90 along the same direction and radiusPercent becomes 1.
			if (radiusPercent > ballRadius) {
				radiusPercent = ballRadius;
				touchPosition.set(direction).scl(ballRadius).add(centerPosition);
			}
			angle = touchPosition.angle(centerPosition);
			radiusPercent = radiusPercent / ballRadius;
			spinButton.radiusPercent = radiusPercent;
			circleX = touchPosition.x - circleRadius;
			circleY = touchPosition.y - circleRadius;

			Vector2 spinButtonPosition = new Vector2(direction);
			// Applies the same direction and fraction to the button's own travel radius, so its
			// marker mirrors this one at the button's scale.
			spinButtonPosition.scl(radiusPercent * spinButton.ballRadius).add(
					spinButton.centerPosition);
			spinButton.circleX = spinButtonPosition.x
					- spinButton.circleRadius;
			spinButton.circleY = spinButtonPosition.y
					- spinButton.circleRadius;

			// Offsets are halved relative to the travel radius, so the rim gives 0.5: an offset of
			// 90 on ballRadius 90 yields (90 * 0.5) / 90 = 0.5. The vertical offset goes into z.
			float x1 = ((touchPosition.x - centerPosition.x) * 0.5f) / ballRadius;
			float y1 = ((touchPosition.y - centerPosition.y) * 0.5f) / ballRadius;
			poolCueController.spinAngle.set(x1, 0, y1);
			Gdx.app.error("Spin Angle", poolCueController.spinAngle.toString());
			// 5: show spin touch dragged
			if (currentTime == 0) {
				poolWorld.warpController.sendUpdate(
						PoolConstants.EVENT_SPIN_DRAG,
						buildSpinDragMessage(direction, radiusPercent));
			}
			currentTime += Gdx.graphics.getDeltaTime();
			if (currentTime >= 0.1f) {
				currentTime = 0;
			}
			return true;
		}
		return false;
	}

	public void showSpinTouchDragged(JsonValue data) {
		// Missing fields default to zero, which leaves the marker at the centre.
		Vector2 direction = new Vector2(data.getFloat("dirX", 0), data.getFloat("dirY", 0));
		float radiusPer = data.getFloat("radPer", 0);
		Vector2 spinButtonPosition = new Vector2(direction);
		spinButtonPosition.scl(radiusPer * ballRadius).add(
				centerPosition);
		circleX = spinButtonPosition.x - circleRadius;
		spinButton.radiusPercent = radiusPer;
		circleY = spinButtonPosition.y
				- circleRadius;
		spinButtonPosition.set(direction);
		spinButtonPosition.scl(radiusPer * spinButton.ballRadius).add(
				spinButton.centerPosition);
		spinButton.circleX = spinButtonPosition.x
				- spinButton.circleRadius;
		spinButton.circleY = spinButtonPosition.y
				- spinButton.circleRadius;
	}

	private JsonValue buildSpinDragMessage(Vector2 direction, float radiusPer) {
		JsonValue data = new JsonValue(JsonValue.ValueType.object);
		data.addChild("dirX", new JsonValue(direction.x));
		data.addChild("dirY", new JsonValue(direction.y));
		data.addChild("radPer",new JsonValue(radiusPer));
		return data;
	}

	/**
	 * Always hides the overlay, and reports the touch as consumed only when a drag had started
	 * inside the ball.
	 */
	public boolean touchUp(float x, float y) {
		this.setVisible(false);
		if (touchDown) {
			touchDown = false;
			return true;
		}
		return false;
	}

	/**
	 * A smaller button copy of the picker that only displays the marker. Its centre is recomputed
	 * on each draw from the actor bounds, so SpinBall positions its marker using the centre from
	 * the last draw.
	 */
	public class SpinButton extends Button {
		private float circleX, circleY, circleSize, circleRadius;
		private TextureRegion spinCircle;
		private Vector2 centerPosition;
		private float radiusPercent;
		private float ballRadius;

		public SpinButton(TextureRegionDrawable imageRegionDrawable,
				TextureRegion spinCircle) {
			super(imageRegionDrawable);
			setColor(Color.DARK_GRAY);
			this.spinCircle = spinCircle;
			centerPosition = new Vector2();
		}

		/**
		 * Unlike SpinBall.setSize, this does not resize the actor; it only derives the marker size
		 * and travel radius.
		 */
		public void setSize(float radius) {
			circleSize = radius * 0.1f;
			circleRadius = circleSize / 2;
			ballRadius = radius / 2 - circleRadius;
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			batch.setColor(getColor());
			super.draw(batch, parentAlpha);
			centerPosition.set(getX() + getWidth() / 2, getY() + getHeight()
					/ 2);
			// With no spin, the marker is recentred on every draw, so it follows the button if the
			// button moves.
			if (radiusPercent == 0) {
				circleX = centerPosition.x - circleRadius;
				circleY = centerPosition.y - circleRadius;
			}
			batch.draw(spinCircle, circleX, circleY, circleSize, circleSize);
			batch.setColor(Color.WHITE);
		}
	}
}
