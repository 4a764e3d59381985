/*
 * Process-wide wrapper around one VideoCacheProxy. getProxyUrl routes a URL and listener through
 * the proxy, isCached checks that the URL's cache file exists, and shutdown stops the proxy.
 */
package com.ralrilor.app.common.videocache;

import app.videocache.FileSource;
import app.videocache.VideoCacheProxy;

public class VideoCacheManager {
    private VideoCacheProxy proxy;
    private VideoCacheManager(){
        proxy = new VideoCacheProxy();
    }

    public String getProxyUrl(String url, boolean isCacheFinish, VideoCacheListener listener) {
        return proxy != null?proxy.getProxyUrl(url,isCacheFinish,listener):null;
    }

    public boolean isCached(String url){
        return proxy!=null && FileSource.getCacheFile(url).exists();
    }

    public void shutdown(){
        if(proxy!=null){
            try {
                proxy.shutdown();
            } catch (Exception e) {
                // Failures while shutting down are ignored.
            }
        }
    }

    /**
     * The JVM initializes Holder once, on first use and under a lock. The single instance, and its
     * proxy, are therefore created lazily and only once.
     */
    public static VideoCacheManager getInstance() {
        return Holder.INSTANCE;
    }
    public static class Holder{
        public static final VideoCacheManager INSTANCE = new VideoCacheManager();
    }
}
