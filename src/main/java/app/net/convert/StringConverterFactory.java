/*
 * Lets Retrofit send and receive String bodies as raw text. A String request body is sent as
 * text/plain, and a String response is the whole body read as text. For any other type, both
 * methods return null, which makes Retrofit try the next registered factory.
 */
package app.net.convert;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class StringConverterFactory extends Converter.Factory {
    private static final MediaType PLAIN_TEXT_MEDIA_TYPE
            = MediaType.get("text/plain");

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                               Annotation[] methodAnnotations,
                               Annotation[] annotations,
                               Retrofit retrofit) {
        // Only the exact String type matches; CharSequence or other types fall through to the next
        // factory.
        if (String.class.equals(type)) {
            return (Converter<String, RequestBody>) value -> RequestBody.create(PLAIN_TEXT_MEDIA_TYPE, value);
        }

        return null;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                               Annotation[] annotations,
                               Retrofit retrofit) {
        if(String.class.equals(type)) {
            // string() reads the whole body into memory and decodes it with the charset from the
            // response's Content-Type, falling back to UTF-8.
            return ResponseBody::string;
        }

        return null;
    }
}
