vec4 rotateBlur(sampler2D tex, vec2 uv, float angle) {
    vec2 p = uv - 0.5;
    float c = cos(angle);
    float s = sin(angle);
    vec2 q = vec2(c * p.x - s * p.y, s * p.x + c * p.y) + 0.5;
    return (texture2D(tex, uv) + texture2D(tex, q)) * 0.5;
}
