package com.ralrilor.app.common.avutils;

import com.blankj.utilcode.util.f0;
import com.getkeepsafe.relinker.ReLinker;

public class NativeUtils {

    static {
        // Loaded through ReLinker when the class is first used.
        ReLinker.loadLibrary(f0.a(), "avutils");
    }


    /**
     * Synchronized on the class, so only one command runs at a time.
     */
    public synchronized native static int execute(String cmdStr);
}
