package com.talvirio.sdk.agreement.utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class RedirectUtils {

    /**
     * maxRedirect of zero or less means no limit. The first lookup is not counted: with
     * maxRedirect 2 and a chain A to B to C to D, the lookups give B, then C (count 1), then D
     * (count 2), and the method throws.
     */
    public static String followRedirect(String url, int maxRedirect) throws MaxRedirectException, IOException, ExecutionException, InterruptedException {
        if (null == url || url.equals("")) {
            return url;
        }
        if (url.startsWith("market://")) {
            return url;
        }

        String currentUrl = url;
        String newUrl = getRedirectUrlInThread(url);
        int redirectTime = 0;

        while (!currentUrl.equals(newUrl) && newUrl != null && !newUrl.equals("")) {
            if (newUrl.startsWith("market://")) {
                return newUrl;
            }
            currentUrl = newUrl;

            newUrl = getRedirectUrlInThread(currentUrl);
            redirectTime++;
            if (maxRedirect > 0 && redirectTime >= maxRedirect) {
                throw new MaxRedirectException("max redirect times exceed");
            }
        }
        return newUrl;
    }

    private static String getRedirectUrl(String trueUrl) throws IOException {
        URL url = new URL(trueUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Auto-follow is off so this hop's Location header is visible.
        conn.setInstanceFollowRedirects(false);
        conn.setConnectTimeout(1000);
        String redirect = conn.getHeaderField("Location");

        if (redirect == null || redirect.equals("")) {
            return trueUrl;
        }
        if (redirect.startsWith("market://")) {
            return redirect;
        }

        if (redirect.startsWith("/")) {
            String protocol = url.getProtocol();
            int port = url.getPort();
            String newUrl = protocol + "://" + url.getHost();
            if (port > 0 && port != 80) {
                newUrl = newUrl + ":" + port;
            }
            newUrl = newUrl + redirect;

            return newUrl;
        }
        return redirect;
    }

    private static String getRedirectUrlInThread(final String url) throws ExecutionException, InterruptedException {
        Callable<String> redirectTask = new Callable<String>() {
            @Override
            public String call() throws Exception {
                return getRedirectUrl(url);
            }
        };

        // A new pool is made per lookup and f.get blocks the caller until it ends; an IOException
        // inside arrives wrapped in ExecutionException.
        ExecutorService singleThreadExecutor = Executors.newCachedThreadPool();
        Future<String> f = singleThreadExecutor.submit(redirectTask);
        return f.get();
    }

    /**
     * Without a ?, index is -1 and the whole URL is scanned. The first pair containing name
     * anywhere wins and has name= cut out; no match gives an empty string.
     */
    public static String getValueByName(String url, String name) {
        String result = "";
        int index = url.indexOf("?");

        String query = url.substring(index + 1);
        String[] pairs = query.split("&");
        for (String para : pairs) {
            if (para.contains(name)) {
                result = para.replace(name + "=", "");
                break;
            }
        }
        return result;
    }
}
