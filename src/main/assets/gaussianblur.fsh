precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float texelWidthOffset;
uniform float texelHeightOffset;

void main() {
    vec2 offsetStep = vec2(texelWidthOffset, texelHeightOffset);
    vec4 sum = texture2D(inputImageTexture, textureCoordinate) * 0.2270270;
    sum += texture2D(inputImageTexture, textureCoordinate + offsetStep * 1.3846154) * 0.3162162;
    sum += texture2D(inputImageTexture, textureCoordinate - offsetStep * 1.3846154) * 0.3162162;
    sum += texture2D(inputImageTexture, textureCoordinate + offsetStep * 3.2307692) * 0.0702703;
    sum += texture2D(inputImageTexture, textureCoordinate - offsetStep * 3.2307692) * 0.0702703;
    gl_FragColor = sum;
}
