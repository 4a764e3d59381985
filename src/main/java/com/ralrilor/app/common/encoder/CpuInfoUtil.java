/*
 * Reads /proc/cpuinfo line by line and returns the trimmed text after the colon of the first
 * "Hardware" line that has one.
 */
package com.ralrilor.app.common.encoder;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Names the device's processor: the "Hardware" line of /proc/cpuinfo, else Build.HARDWARE.
 */
public class CpuInfoUtil {

    public static String getCpuInfo() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware")) {
                    int colon = line.indexOf(':');
                    if (colon >= 0) {
                        return line.substring(colon + 1).trim();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Reached when no line matched or the file could not be read.
        return Build.HARDWARE;
    }
}
