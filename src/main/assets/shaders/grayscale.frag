// Draws the sprite in grey (luminance), keeping its alpha and the batch tint's alpha.
#ifdef GL_ES
precision mediump float;
#endif
uniform sampler2D u_texture;
varying vec4 v_color;
varying vec2 v_texCoords;

void main() {
    vec4 color = v_color * texture2D(u_texture, v_texCoords);
    float grey = dot(color.rgb, vec3(0.299, 0.587, 0.114));
    gl_FragColor = vec4(grey, grey, grey, color.a);
}
