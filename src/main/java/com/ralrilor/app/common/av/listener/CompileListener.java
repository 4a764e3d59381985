package com.ralrilor.app.common.av.listener;

/**
 * Callback when compilation progress updated
 */
public interface CompileListener {
    /**
     * The progress of compilation
     * @param progress Compile percentage
     */
    void onCompileProgress(final float progress);

    /**
     * Callback when compilation done
     */
    void onCompileDone();

    /**
     * Callback when compile error occurred
     *
     * @param errorCode Error code
     */
    void onCompileError(final int errorCode,final int status,final float renderprogress,final String msg);
}
