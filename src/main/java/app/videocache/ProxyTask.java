/*
 * Hands a SourceStreamer to a download as its progress listener.
 */
package app.videocache;

import app.videocache.cronet.ProgressListener;

public class ProxyTask implements ProgressListener {
    public final SourceStreamer handler;

    public ProxyTask(SourceStreamer handler) {
        this.handler = handler;
    }
}
