// Draws the sprite only where the mask texture (unit 1, same texture coordinates) is opaque.
#ifdef GL_ES
precision mediump float;
#endif
uniform sampler2D u_texture;
uniform sampler2D u_mask;
varying vec4 v_color;
varying vec2 v_texCoords;

void main() {
    vec4 color = v_color * texture2D(u_texture, v_texCoords);
    color.a *= texture2D(u_mask, v_texCoords).a;
    gl_FragColor = color;
}
