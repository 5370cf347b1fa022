// Distance-field text: the glyph distance is in the texture's alpha (0.5 = the glyph edge).
// Optional outline (outlineDistance < 0.5 widens the glyph) and drop shadow (offset in glyph-size units).
#ifdef GL_ES
precision mediump float;
#endif
uniform sampler2D u_texture;
uniform float smoothing;
uniform int outlineEnable;
uniform int shadowEnable;
uniform float outlineDistance;
uniform vec4 outlineColor;
uniform vec2 shadowOffset;
uniform vec4 shadowColor;
uniform float shadowSmoothing;
varying vec4 v_color;
varying vec2 v_texCoords;

// Font pages are 512 pixels wide with 32-pixel glyphs: one glyph is 1/16 of the page.
const float GLYPH_UV = 1.0 / 16.0;

void main() {
    float dist = texture2D(u_texture, v_texCoords).a;
    float alpha = smoothstep(0.5 - smoothing, 0.5 + smoothing, dist);
    vec4 color = vec4(v_color.rgb, v_color.a * alpha);

    if (outlineEnable == 1) {
        float outer = smoothstep(outlineDistance - smoothing, outlineDistance + smoothing, dist);
        vec4 outline = vec4(outlineColor.rgb, outlineColor.a * v_color.a * outer);
        color = mix(outline, vec4(v_color.rgb, v_color.a * outer), alpha);
    }

    if (shadowEnable == 1) {
        float shadowDist = texture2D(u_texture, v_texCoords - shadowOffset * GLYPH_UV).a;
        float shadowAlpha = smoothstep(0.5 - shadowSmoothing, 0.5 + shadowSmoothing, shadowDist);
        vec4 shadow = vec4(shadowColor.rgb, shadowColor.a * v_color.a * shadowAlpha);
        color = mix(shadow, color, color.a);
    }

    gl_FragColor = color;
}
