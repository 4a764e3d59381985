vec4 gaussBlur(sampler2D tex, vec2 uv, vec2 stepSize) {
    vec4 sum = texture2D(tex, uv) * 0.4;
    sum += texture2D(tex, uv + stepSize) * 0.3;
    sum += texture2D(tex, uv - stepSize) * 0.3;
    return sum;
}
