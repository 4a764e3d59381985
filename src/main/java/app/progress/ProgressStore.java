/*
 * Reads and writes a playback position stored under a string key.
 */
package app.progress;

public interface ProgressStore {
    void saveProgress(String key,long progress);
    long getProgress(String key);
}
