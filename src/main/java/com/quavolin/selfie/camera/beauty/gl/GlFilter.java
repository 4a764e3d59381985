package com.quavolin.selfie.camera.beauty.gl;

/**
 * GlFilters encapsulate a GL program and all of it's inputs and outputs
 */
public abstract class GlFilter {
    static {
        String tag = GlUtil.TAG;
    }

    protected int programHandle;
    protected Mesh mesh;

    /**
     * Order matters: getLocations needs the program handle. Both abstract methods run from this
     * constructor, before any subclass field initializers.
     */
    public GlFilter(String vertexShader, String fragmentShader) {
        // Create program
        programHandle = GlUtil.createProgram(vertexShader, fragmentShader);

        // Get mesh
        mesh = createMesh();

        // Get handles to attributes and uniforms
        getLocations();
    }

    protected abstract Mesh createMesh();

    protected abstract void getLocations();

    public abstract void draw(int textureId, int frameWidth, int frameHeight, float[] mvpMatrix);

}
