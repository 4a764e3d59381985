/*
 * Gates verbose, warn and debug logging on the private enabled flag and hands enabled messages to
 * LogPrinter, which cuts long messages into pieces of at most 2048 characters before passing each
 * to printChunk.
 */
package com.talvirio.sdk.common.util;

import android.util.Log;

public class LogUtils {
    /**
     * Starts false; while false, every log call returns before any chunking.
     */
    private static boolean enabled = false;

    public static void verbose(String tag,String msg){
        if(enabled) {
            LogPrinter.printChunked(Log.VERBOSE, tag, msg);
        }
    }

    public static void warn(String tag,String msg){
        if(enabled) {
            LogPrinter.printChunked(Log.WARN, tag, msg);
        }
    }

    public static void debug(String tag,String msg){
        if(enabled) {
            LogPrinter.printChunked(Log.DEBUG, tag, msg);
        }
    }



    public static class LogPrinter {

        /**
         * AOSP原生方法，无法打印超过2*1024的长度的日志
         */
        public static void printChunked(int type, String tag, String msg) {
            long sliceSize = 2 * 1024;
            // Messages of 2048 characters or fewer skip the loop and are printed once below.
            if (msg.length() >= sliceSize && msg.length() != sliceSize) {
                while(msg.length() > sliceSize) {
                    String partToWrite = msg.substring(0, (int)sliceSize);
                    msg = msg.replace(partToWrite, "");
                    printChunk(type , tag, partToWrite);
                }
            }

            printChunk(type , tag, msg);
        }

        private static void printChunk(int type, String tag, String msg) {
        }
    }
}
