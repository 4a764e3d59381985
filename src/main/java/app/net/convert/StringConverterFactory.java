package app.net.convert;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import k.a0;
import k.f0;
import k.h0;

import retrofit2.h_2;
import retrofit2.t;

/**
 * Handles String bodies only. For any other type both methods return null, leaving the type to
 * other converter factories.
 */
public class StringConverterFactory extends h_2.a {
    private static final a0 PLAIN_TEXT_MEDIA_TYPE
            = a0.g("text/plain");

    @Override
    public h_2<?, f0> c(Type type,
                               Annotation[] methodAnnotations,
                               Annotation[] annotations,
                               t retrofit) {
        if (String.class.equals(type)) {
            // The media type carries no charset parameter.
            return (h_2<String, f0>) value -> f0.create(PLAIN_TEXT_MEDIA_TYPE, value);
        }

        return null;
    }

    @Override
    public h_2<h0, ?> d(Type type,
                               Annotation[] annotations,
                               t retrofit) {
        if(String.class.equals(type)) {
            return h0::string;
        }

        return null;
    }
}
