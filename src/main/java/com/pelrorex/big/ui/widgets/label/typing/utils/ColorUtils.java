/*
 * Converts between HSV and libGDX Color in both directions. Hue is in degrees, and saturation and
 * value are percentages from 0 to 100. The two convenience HSVtoRGB overloads both lead into the
 * one that writes into a given Color. The Color-based RGBtoHSV unpacks the components and passes
 * them to the float version.
 */
package com.pelrorex.big.ui.widgets.label.typing.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;

public class ColorUtils {

  public static Color HSVtoRGB(float h, float s, float v, float a) {
    Color c = HSVtoRGB(h, s, v);

    c.a = a;

    return c;
  }

  public static Color HSVtoRGB(float h, float s, float v) {

    Color c = new Color(1.0f, 1.0f, 1.0f, 1.0f);

    return HSVtoRGB(h, s, v, c);
  }

  /**
   * Writes the result into c and returns that same object, keeping c's alpha.
   */
  public static Color HSVtoRGB(float h, float s, float v, Color c) {
    float
        r, g, b, a;

    // Hue 360 is held just below 360. At exactly 360 the sector would be 6 and fall to the default
    // case with q equal to v, giving magenta instead of red.
    h = Math.max(0, Math.min(360, (h >= 360) ? (359.999f) : h));
    s = Math.max(0, Math.min(100, s));
    v = Math.max(0, Math.min(100, v));
    a = c.a;

    s /= 100.f;
    v /= 100.f;
    h /= 60.f;
    int iHi = MathUtils.floor(h);
    float f = h - iHi;
    float p = v * (1.0f - s);
    float q = v * (1.0f - (s * f));
    float t = v * (1.0f - (s * (1.0f - f)));

    switch (iHi) {
      case 0:
        r = v;
        g = t;
        b = p;
        break;
      case 1:
        r = q;
        g = v;
        b = p;
        break;
      case 2:
        r = p;
        g = v;
        b = t;
        break;
      case 3:
        r = p;
        g = q;
        b = v;
        break;
      case 4:
        r = t;
        g = p;
        b = v;
        break;
      default:
        r = v;
        g = p;
        b = q;
        break;
    }

    c.set(r, g, b, a);
    return c;
  }

  public static int[] RGBtoHSV(Color c) {
    return RGBtoHSV(c.r, c.g, c.b);
  }

  public static int[] RGBtoHSV(float r, float g, float b) {
    float h, s;
    float
        minRGB,
        maxRGB;
    float delta;

    minRGB = Math.min(Math.min(r, g), b);
    maxRGB = Math.max(Math.max(r, g), b);
    delta = maxRGB - minRGB;

    // Black has no hue or saturation
    if (maxRGB != 0.0f) {

      s = (delta / maxRGB);

      if (delta == 0.0f) {
        h = 0.0f;
      }
      else {
        if (r == maxRGB) {
          h = (g - b) / delta;
        }
        else if (g == maxRGB) {
          h = 2 + (b - r) / delta;
        }
        else {
          h = 4 + (r - g) / delta;
        }
      }

      h *= 60;
      if (h < 0.0f) {
        h += 360.0f;
      }
    }
    else {
      h = s = 0.0f;
    }

    // Returns {hue, saturation %, value %}. For example, r 1, g 0.5, b 0 gives delta 1 and hue 0.5
    // times 60, so the result is {30, 100, 100}.
    return new int[] {
        MathUtils.round(h),
        MathUtils.round(s * 100),
        MathUtils.round(maxRGB * 100)
    };
  }
}
