vec4 radialBlur(sampler2D tex, vec2 uv, float strength) {
    vec2 dir = (uv - 0.5) * strength;
    return (texture2D(tex, uv) + texture2D(tex, uv - dir) + texture2D(tex, uv - dir * 2.0)) / 3.0;
}
