/*
 * Connects the tween engine to scene2d actors. getValues copies an actor's current property values
 * into the engine's array and returns how many slots it filled, and setValues writes the
 * interpolated values back. Both methods switch on TweenType constants. The CPOS variants act on
 * the actor's centre rather than its lower-left corner.
 */
package com.pelrorex.big.animations;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ActorTweenAccessor implements TweenAccessor<Actor> {
	public ActorTweenAccessor() {
	}

	@Override
	public int getValues(Actor target, int tweenType, float[] returnValues) {
		// The return count tells the engine how many components to interpolate. Unlisted types,
		// including SCALE, return 0.
		switch (tweenType) {
		case TweenType.POSITION_X:
			returnValues[0] = target.getX();
			return 1;
		case TweenType.POSITION_Y:
			returnValues[0] = target.getY();
			return 1;
		case TweenType.POSITION_XY:
			returnValues[0] = target.getX();
			returnValues[1] = target.getY();
			return 2;
		case TweenType.SCALE_X:
			returnValues[0] = target.getScaleX();
			return 1;
		case TweenType.SCALE_Y:
			returnValues[0] = target.getScaleY();
			return 1;
		case TweenType.SCALE_XY:
			returnValues[0] = target.getScaleX();
			returnValues[1] = target.getScaleY();
			return 2;
		case TweenType.ROTATION:
			returnValues[0] = target.getRotation();
			return 1;
		case TweenType.ALPHA:
			returnValues[0] = target.getColor().a;
			return 1;
		// The centre is x + width/2. For example, x=100 and width=40 give 120, and setValues
		// subtracts 20 again to get back x=100. Actor scale is not taken into account.
		case TweenType.CPOS_X:
			returnValues[0] = target.getX() + target.getWidth() / 2f;
			return 1;
		case TweenType.CPOS_Y:
			returnValues[0] = target.getY() + target.getHeight() / 2f;
			return 1;
		case TweenType.CPOS_XY:
			returnValues[0] = target.getX() + target.getWidth() / 2f;
			returnValues[1] = target.getY() + target.getHeight() / 2f;
			return 2;
		// CURVE reports one component but writes nothing into returnValues.
		case TweenType.CURVE:
			return 1;
		default:
			return 0;
		}
	}

	@Override
	public void setValues(Actor target, int tweenType, float[] newValues) {
		// SCALE and CURVE have no case here, so tweening them leaves the actor unchanged.
		switch (tweenType) {
		case TweenType.POSITION_X:
			target.setX(newValues[0]);
			break;
		case TweenType.POSITION_Y:
			target.setY(newValues[0]);
			break;
		case TweenType.POSITION_XY:
			target.setX(newValues[0]);
			target.setY(newValues[1]);
			break;
		case TweenType.SCALE_X:
			target.setScaleX(newValues[0]);
			break;
		case TweenType.SCALE_Y:
			target.setScaleY(newValues[0]);
			break;
		case TweenType.SCALE_XY:
			target.setScaleX(newValues[0]);
			target.setScaleY(newValues[1]);
			break;
		case TweenType.ROTATION:
			target.setRotation(newValues[0]);
			break;
		case TweenType.ALPHA:
			// Alpha is changed on the Color returned by getColor, then that same object is passed
			// back to setColor.
			Color color = target.getColor();
			color.a = newValues[0];
			target.setColor(color);
			break;
		case TweenType.CPOS_X:
			target.setX(newValues[0] - target.getWidth() / 2f);
			break;
		case TweenType.CPOS_Y:
			target.setY(newValues[0] - target.getHeight() / 2f);
			break;
		case TweenType.CPOS_XY:
			target.setX(newValues[0] - target.getWidth() / 2f);
			target.setY(newValues[1] - target.getHeight() / 2f);
			break;
		}
	}
}
