// Stand-in for GIF-you's native face renderer (not in the tree): it puts nothing of the face in
// and writes the GIF it was given unchanged.
package com.quavolin.selfie.camera.beauty.module.gifyou;

import com.blankj.utilcode.util.FileUtils;

final class GifFaceRenderer {

    private GifFaceRenderer() {
    }

    static boolean render(String srcGif, String facePng, String mouthPng, String outsidePng,
                          float mouthLeft, float mouthTop, String outGif) {
        return FileUtils.copy(srcGif, outGif);
    }
}
