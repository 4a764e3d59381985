/*
 * Renders the input with the simple shaders; neither hook sets anything because the program takes
 * no uniforms.
 */
package com.ralrilor.app.common.ve.filter;

public class PassThroughFilter extends TextureFilter {

    public PassThroughFilter() {
        super("simple.vsh", "simple.fsh");
    }

    @Override
    public void onInitProgram(int programId) {

    }

    @Override
    public void applyUniforms(float... progressValues) {

    }
}
