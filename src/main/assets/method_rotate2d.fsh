vec2 rotateCoord(vec2 uv, float angle) {
    float c = cos(angle);
    float s = sin(angle);
    vec2 p = uv - 0.5;
    return vec2(c * p.x - s * p.y, s * p.x + c * p.y) + 0.5;
}
