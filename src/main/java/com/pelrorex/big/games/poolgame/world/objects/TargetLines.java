/*
 * Draws aiming guides from Scene2D images. LineRenderer stretches and rotates a dot image between
 * two points and adds round end caps, and CircleRenderer draws a ball-sized circle. Each shape has
 * an outline layer in a shared translucent colour and a front layer tinted on each call. CWLine
 * and CBLine draw all outlines first and then all front layers, so no outline covers a line drawn
 * above it. Positions are set through updateLine and updatePosition before drawing.
 */
package com.pelrorex.big.games.poolgame.world.objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.pelrorex.big.games.poolgame.world.PoolWorld;

public class TargetLines {

	/**
	 * A partly transparent dark grey used by every outline layer; because it is a static mutable
	 * Color, changing it affects all renderers.
	 */
	public static Color outlineColor = Color.valueOf("333333bb");

	public static class CWLine {
		public boolean drawLines;
		public LineRenderer line1;
		public CircleRenderer circle;

		public CWLine(PoolWorld poolWorld) {
			float lineWidth = poolWorld.ballScreenSize * 0.1f;
			float outlineSize = lineWidth * 0.8f;
			line1 = new LineRenderer(poolWorld, lineWidth, outlineSize);
			circle = new CircleRenderer(poolWorld.circle,
					poolWorld.ballScreenSize, outlineSize);
		}

		public void draw(Batch batch, float parentAlpha) {
			if (drawLines) {
				batch.setColor(Color.WHITE);
				line1.drawBack(batch, parentAlpha);
				circle.drawBack(batch, parentAlpha);
				line1.drawFront(batch, parentAlpha, Color.WHITE);
				circle.drawFront(batch, parentAlpha, Color.WHITE);
				batch.setColor(Color.WHITE);
			}
		}
	}

	public static class CBLine {
		public boolean drawLines, wrongBall;
		public LineRenderer line1, line2, line3;
		public CircleRenderer circle;

		public CBLine(PoolWorld poolWorld) {
			float lineWidth = poolWorld.ballScreenSize * 0.1f;
			float outlineSize = lineWidth * 0.8f;
			line1 = new LineRenderer(poolWorld, lineWidth, outlineSize);
			line2 = new LineRenderer(poolWorld, lineWidth, outlineSize);
			line3 = new LineRenderer(poolWorld, lineWidth, outlineSize);
			circle = new CircleRenderer(poolWorld.circle,
					poolWorld.ballScreenSize, outlineSize);
		}

		public void draw(Batch batch, float parentAlpha) {
			if (drawLines) {
				batch.setColor(Color.WHITE);
				line1.drawBack(batch, parentAlpha);
				// When wrongBall is set, line2 is skipped and line3 and the circle are drawn red
				// in front.
				if (wrongBall) {
					line3.drawBack(batch, parentAlpha);
					circle.drawBack(batch, parentAlpha);
				} else {
					line2.drawBack(batch, parentAlpha);
					line3.drawBack(batch, parentAlpha);
					circle.drawBack(batch, parentAlpha);
				}
				batch.setColor(Color.WHITE);
				line1.drawFront(batch, parentAlpha, Color.WHITE);
				if (wrongBall) {
					line3.drawFront(batch, parentAlpha, Color.RED);
					circle.drawFront(batch, parentAlpha, Color.RED);
				} else {
					line2.drawFront(batch, parentAlpha, Color.WHITE);
					line3.drawFront(batch, parentAlpha, Color.WHITE);
					circle.drawFront(batch, parentAlpha, Color.WHITE);
				}
				batch.setColor(Color.WHITE);
			}
		}
	}

	public static class LineRenderer {
		private final Vector2 center = new Vector2();
		private Image back;
		private Image front;
		private float outline;
		private PointRenderer startCircle, endCircle;

		public LineRenderer(PoolWorld poolWorld, float lineWidth,
				float outlineWidth) {
			outline = outlineWidth;
			back = new Image(poolWorld.dot);
			// The outline strip is thicker by the outline width on both sides and rotates about
			// its vertical middle.
			back.setHeight(lineWidth + outlineWidth * 2f);
			back.setOriginY(back.getHeight() / 2f);
			back.setColor(outlineColor);

			front = new Image(poolWorld.dot);
			front.setHeight(lineWidth);
			front.setOriginY(front.getHeight() / 2f);

			startCircle = new PointRenderer(poolWorld.point, lineWidth,
					outlineWidth);
			endCircle = new PointRenderer(poolWorld.point, lineWidth,
					outlineWidth);
		}

		public void updateLine(Vector2 start, Vector2 end) {
			float size = start.dst(end);
			// Both strips are centred on the midpoint and rotated about their own centre, so they
			// stay between start and end. A length of 100 with an outline of 3.2 gives an outline
			// strip 106.4 long.
			back.setWidth(outline * 2f + size);
			front.setWidth(size);

			center.set((start.x + end.x) / 2, (start.y + end.y) / 2);
			back.setOriginX(back.getWidth() / 2);
			front.setOriginX(front.getWidth() / 2);
			back.setPosition(center.x - back.getOriginX(),
					center.y - back.getOriginY());
			front.setPosition(center.x - front.getOriginX(),
					center.y - front.getOriginY());

			startCircle.updatePosition(start);
			endCircle.updatePosition(end);

			// Turns the caller's end vector into the start-to-end difference, so end no longer
			// holds the end point after this call. The cap positions are taken before this step,
			// and angle() gives degrees from the x axis.
			end.sub(start);
			float angle = end.angle();
			back.setRotation(angle);
			front.setRotation(angle);
		}

		public void drawBack(Batch batch, float parentAlpha) {

			// Cap outlines are drawn before the strip outline, and the callers draw all of these
			// before any front layer.
			startCircle.drawBack(batch, parentAlpha);
			endCircle.drawBack(batch, parentAlpha);
			back.draw(batch, parentAlpha);
		}

		public void drawFront(Batch batch, float parentAlpha, Color color) {
			startCircle.drawFront(batch, parentAlpha, color);
			endCircle.drawFront(batch, parentAlpha, color);
			front.setColor(color);
			front.draw(batch, parentAlpha);
		}
	}

	// renders a dot at the line's start and end
	public static class PointRenderer {
		private Image back;
		private Image front;

		/**
		 * The outline disk is bigger than the dot by outlineSize on each side. Callers size the
		 * dot to the line width, so the caps round off the strip ends.
		 */
		public PointRenderer(Drawable drawable, float diameter,
				float outlineSize) {
			back = new Image(drawable);
			back.setSize(diameter + outlineSize * 2f, diameter + outlineSize
					* 2f);
			back.setOrigin(back.getWidth() / 2f, back.getHeight() / 2f);
			back.setColor(outlineColor);

			front = new Image(drawable);
			front.setSize(diameter, diameter);
			front.setOrigin(front.getWidth() / 2f, front.getHeight() / 2f);
		}

		/**
		 * Centres both images on the point by subtracting their origins, which hold half their
		 * sizes.
		 */
		public void updatePosition(Vector2 point) {
			back.setPosition(point.x - back.getOriginX(), point.y
					- back.getOriginY());
			front.setPosition(point.x - front.getOriginX(), point.y
					- front.getOriginY());
		}

		public void drawBack(Batch batch, float parentAlpha) {
			back.draw(batch, parentAlpha);
		}

		public void drawFront(Batch batch, float parentAlpha, Color color) {
			front.setColor(color);
			front.draw(batch, parentAlpha);
		}
	}

	public static class CircleRenderer {
		private Image front;
		private Image back1;
		private Image back2;

		public CircleRenderer(Drawable drawable, float diameter,
				float outlineSize) {
			// back1 extends past the front image by the outline and back2 is smaller by the same
			// amount, so the two outline images frame the front edge on both sides: diameter 40
			// with outline 3.2 gives 46.4 and 33.6.
			back1 = new Image(drawable);
			back1.setSize(diameter + outlineSize * 2f, diameter + outlineSize
					* 2f);
			back1.setOrigin(back1.getWidth() / 2f, back1.getHeight() / 2f);
			back1.setColor(outlineColor);

			back2 = new Image(drawable);
			back2.setSize(diameter - outlineSize * 2f, diameter - outlineSize
					* 2f);
			back2.setOrigin(back2.getWidth() / 2f, back2.getHeight() / 2f);
			back2.setColor(outlineColor);

			front = new Image(drawable);
			front.setSize(diameter, diameter);
			front.setOrigin(front.getWidth() / 2f, front.getHeight() / 2f);
		}

		public void updatePosition(Vector2 point) {
			back1.setPosition(point.x - back1.getOriginX(), point.y
					- back1.getOriginY());
			back2.setPosition(point.x - back2.getOriginX(), point.y
					- back2.getOriginY());
			front.setPosition(point.x - front.getOriginX(), point.y
					- front.getOriginY());
		}

		/**
		 * back2 is drawn over back1; the callers draw the front later, after all outlines.
		 */
		public void drawBack(Batch batch, float parentAlpha) {
			back1.draw(batch, parentAlpha);
			back2.draw(batch, parentAlpha);
		}

		public void drawFront(Batch batch, float parentAlpha, Color color) {
			front.setColor(color);
			front.draw(batch, parentAlpha);
		}
	}
}
