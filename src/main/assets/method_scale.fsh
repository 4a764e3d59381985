vec2 scaleCoord(vec2 uv, float s) {
    return (uv - 0.5) / s + 0.5;
}
