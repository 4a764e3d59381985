/*
 * Keeps playback positions in an in-memory LRU cache in front of ProgressDatabase. A save updates
 * the cache at once and writes to the database on a new thread. A read checks the cache first and
 * falls back to a database read on the calling thread. A position of 0 clears the cached entry and
 * writes 0 to the database.
 */
package app.progress;

import android.text.TextUtils;
import android.util.LruCache;

import lib.common.video.player.util.AppContext;

public class ProgressManager implements ProgressStore {
    /**
     * Static, so every ProgressManager shares one cache of up to 100 positions keyed by the key's
     * hash code.
     */
    private static LruCache<Integer,Long> progressCache = new LruCache<>(100);
    private final ProgressDatabase database;
    public ProgressManager(){
        database = ProgressDatabase.getInstance(AppContext.get());
    }

    public void removeProgress(final String key){
        progressCache.remove(key.hashCode());
        // Writes 0 rather than deleting the row, and getProgress then reads 0 as no saved
        // position.
        new Thread(){
            @Override
            public void run() {
                try {
                    database.saveProgress(key,0);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }.start();
    }



    @Override
    public void saveProgress(final String key, final long progress) {
        if(TextUtils.isEmpty(key)){
            return;
        }


        // A zero position is treated as clearing the entry instead of caching 0.
        if(progress == 0 ){
            removeProgress(key);
            return;
        }

        progressCache.put(key.hashCode(),progress);

        // A new thread is started for every save. The database lock orders the writes, but not
        // necessarily in the order the calls were made.
        new Thread(){
            @Override
            public void run() {
                super.run();
                database.saveProgress(key,progress);
            }
        }.start();
    }

    @Override
    public long getProgress(String key) {
        if(TextUtils.isEmpty(key)){
            return 0;
        }
        Long progress = progressCache.get(key.hashCode());
        if(progress == null){
            // A miss reads the database on the caller's thread, and the result is not put into the
            // cache.
            return database.getProgress(key);
        }
        return progress;
    }
}
