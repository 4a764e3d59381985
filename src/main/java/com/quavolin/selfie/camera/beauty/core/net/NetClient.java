/*
 * Builds a multipart form POST from string fields and a list of pictures and enqueues it on the
 * OkHttp client that NetworkClient supplies, so the JsonCallback receives the outcome
 * asynchronously. Pictures given as paths are sent as files. Pictures given as Uris go through
 * UriBody, which opens the content stream only when OkHttp writes the body. The class keeps no
 * state beyond its lazily created singleton.
 */
package com.quavolin.selfie.camera.beauty.core.net;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.quavolin.selfie.camera.beauty.common.bean.PathQBean;
import com.quavolin.selfie.camera.beauty.network.JsonCallback;
import com.quavolin.selfie.camera.beauty.network.NetworkClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Multipart uploads (form fields plus picked pictures) through the app's one HTTP client,
 * {@link NetworkClient}.
 */
public class NetClient {

    /**
     * Every picture part, whether from a path or from a Uri, is labelled with this one media type.
     */
    private static final MediaType IMAGE = MediaType.get("image/*");
    private static volatile NetClient instance;

    public static NetClient getInstance() {
        // Double-checked locking: the volatile field makes the instance built inside the lock
        // visible to other threads.
        if (instance == null) {
            synchronized (NetClient.class) {
                if (instance == null) {
                    instance = new NetClient();
                }
            }
        }
        return instance;
    }

    /**
     * Posts params as form fields and each file as a "files" part; a picture given as a Uri is read
     * through the content resolver while the request is written.
     */
    public <T> void uploadWithFiles(Activity activity, String url, Map<String, String> params,
                                    List<PathQBean> files, JsonCallback<T> callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value becomes an empty field.
                builder.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        if (files != null) {
            int index = 0;
            for (PathQBean file : files) {
                // Items that are neither a Uri nor a String are skipped, but index still advances,
                // so a Uri part's name follows its list position. For example, if the third item
                // is a Uri it is sent as image2.jpg.
                Object object = file.getObject();
                if (object instanceof Uri) {
                    builder.addFormDataPart("files", "image" + index + ".jpg",
                            new UriBody(activity.getApplicationContext(), (Uri) object));
                } else if (object instanceof String) {
                    File f = new File((String) object);
                    // A path part keeps the file's own name, and the file is read when OkHttp
                    // writes the body, not here.
                    builder.addFormDataPart("files", f.getName(), RequestBody.create(f, IMAGE));
                }
                index++;
            }
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        // enqueue returns at once, and OkHttp's dispatcher thread invokes the callback.
        NetworkClient.getInstance().getClient().newCall(request).enqueue(callback);
    }

    /**
     * UriBody keeps RequestBody's default unknown content length, so the length of the whole
     * multipart body is unknown as well.
     */
    private static final class UriBody extends RequestBody {
        private final Context context;
        private final Uri uri;

        UriBody(Context context, Uri uri) {
            // Holds the application context, so a queued request does not keep the activity
            // reachable.
            this.context = context;
            this.uri = uri;
        }

        @Override
        public MediaType contentType() {
            return IMAGE;
        }

        @Override
        public void writeTo(@NonNull BufferedSink sink) throws IOException {
            // A fresh stream is opened on each writeTo call, so a body that is written again reads
            // the picture from the start.
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                // A provider that returns no stream fails the call with this exception instead of
                // sending an empty part.
                throw new IOException("cannot read " + uri);
            }
            // Closing the Okio source also closes the input stream.
            try (Source source = Okio.source(in)) {
                sink.writeAll(source);
            }
        }
    }
}
