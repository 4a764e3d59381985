#extension GL_OES_EGL_image_external : require
precision mediump float;
varying vec2 vTextureCoord;
uniform samplerExternalOES sTexture;

// Colour in the left half of the frame, alpha (as grey) in the right half.
void main() {
    vec4 color = texture2D(sTexture, vTextureCoord);
    float alpha = texture2D(sTexture, vTextureCoord + vec2(0.5, 0.0)).r;
    gl_FragColor = vec4(color.rgb, alpha);
}
