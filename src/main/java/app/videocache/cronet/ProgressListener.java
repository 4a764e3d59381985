/*
 * Marker type with no methods; CronetDownloader casts each listener it receives to ProxyTask to
 * reach its streamer.
 */
package app.videocache.cronet;

public interface ProgressListener {
}
