/*
 * Exposes a native command-string executor from avutils, loaded through ReLinker; synchronized
 * makes calls run one at a time.
 */
package com.ralrilor.app.common.avutils;

import com.blankj.utilcode.util.Utils;
import com.getkeepsafe.relinker.ReLinker;

public class NativeUtils {

    static {
        ReLinker.loadLibrary(Utils.getApp(), "avutils");
    }


    public synchronized native static int execute(String cmdStr);
}
