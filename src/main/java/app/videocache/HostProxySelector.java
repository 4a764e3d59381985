/*
 * Wraps the process-wide default ProxySelector so that requests to one host and port connect
 * directly, while every other URI goes to the previous selector; install performs the replacement.
 */
package app.videocache;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

public class HostProxySelector extends ProxySelector {

    /**
     * The only purpose of this class is to bypass {@link ProxySelector}
     * for url with specified host.
     */

    public static final List<Proxy> NO_PROXY_LIST = Arrays.asList(Proxy.NO_PROXY);


    public final ProxySelector delegate;
    public final String host;
    public final int port;

    public HostProxySelector(ProxySelector delegate, String host, int port) {
        this.delegate = delegate;
        this.host = host;
        this.port = port;
    }

    /**
     * Setups host selector.
     */
    public static void install(String host, int port) {
        // The current default is captured before being replaced, so it keeps handling all other
        // URIs and all failure reports.
        ProxySelector defaultSelector = ProxySelector.getDefault();
        ProxySelector hostSelector = new HostProxySelector(defaultSelector, host, port);
        ProxySelector.setDefault(hostSelector);
    }

    @Override
    public List<Proxy> select(URI uri) {
        // URI.getPort returns -1 when the URI has no explicit port, so a URI without a port
        // matches only when port is -1.
        boolean matchesHost = this.host.equals(uri.getHost()) && this.port == uri.getPort();
        return matchesHost ? NO_PROXY_LIST : delegate.select(uri);
    }

    @Override
    public void connectFailed(URI uri, SocketAddress socketAddress, IOException e) {
        delegate.connectFailed(uri, socketAddress, e);
    }
}
