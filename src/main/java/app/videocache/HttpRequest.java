package app.videocache;

import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A player's GET to the local proxy: the source url it asks for (the request path without its
 * leading slash, url-encoded) and the byte offset of a Range header; partial is set when a Range
 * was sent.
 */
public class HttpRequest {
    private static final Pattern RANGE = Pattern.compile("[R,r]ange:[ ]?bytes=(\\d*)-");
    private static final Pattern GET = Pattern.compile("GET /(.*) HTTP");

    public final String url;
    public final long offset;
    public final boolean partial;

    private HttpRequest(String url, long offset, boolean partial) {
        this.url = url;
        this.offset = offset;
        this.partial = partial;
    }

    public static HttpRequest read(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        StringBuilder head = new StringBuilder();
        String line;
        while (!TextUtils.isEmpty(line = reader.readLine())) {
            head.append(line).append('\n');
        }
        String text = head.toString();
        Matcher get = GET.matcher(text);
        if (!get.find()) {
            throw new IOException("not a GET request: " + text);
        }
        String url = Uri.decode(get.group(1));
        Matcher range = RANGE.matcher(text);
        long offset = 0;
        boolean partial = false;
        if (range.find()) {
            partial = true;
            String start = range.group(1);
            offset = TextUtils.isEmpty(start) ? 0 : Long.parseLong(start);
        }
        return new HttpRequest(url, offset, partial);
    }
}
