// Stand-in for the ByteDance effect SDK resource finder (proprietary, not served): resolves model files in a folder.
package com.bef.effectsdk;

import java.io.File;

public class FileResourceFinder {
    private final String dir;

    public FileResourceFinder(String dir) {
        this.dir = dir;
    }

    public String findResource(String name) {
        File f = new File(dir, name);
        return f.exists() ? f.getAbsolutePath() : null;
    }
}
