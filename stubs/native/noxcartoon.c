/* Stand-in for the app's native libnoxcartoon (its cartoon model library, not in the tree): it returns
 * the image it was given, styled by nothing. nativeInit opens the model file at its path as the real
 * library reads it and keeps the input size; nativeInference decodes the image through Android's
 * BitmapFactory, scales it to that size and hands back its ARGB pixels. */
#include <jni.h>
#include <stdio.h>
#include <stdint.h>
#include <stdlib.h>

typedef struct {
    jint width;
    jint height;
} Cartoon;

JNIEXPORT jlong JNICALL Java_com_ralrilor_app_common_cartoon_CartoonUtil_nativeInit__Ljava_lang_String_2ZII(
        JNIEnv *env, jobject self, jstring modelPath, jboolean useFp16, jint inputWidth, jint inputHeight) {
    const char *path = (*env)->GetStringUTFChars(env, modelPath, NULL);
    FILE *model = fopen(path, "rb");
    (*env)->ReleaseStringUTFChars(env, modelPath, path);
    if (model == NULL) {
        return 0;
    }
    fclose(model);
    Cartoon *cartoon = malloc(sizeof(Cartoon));
    cartoon->width = inputWidth;
    cartoon->height = inputHeight;
    return (jlong) (intptr_t) cartoon;
}

JNIEXPORT jintArray JNICALL Java_com_ralrilor_app_common_cartoon_CartoonUtil_nativeInference__JLjava_lang_String_2(
        JNIEnv *env, jobject self, jlong ptr, jstring imgPath) {
    Cartoon *cartoon = (Cartoon *) (intptr_t) ptr;
    if (cartoon == NULL) {
        return NULL;
    }
    jclass factory = (*env)->FindClass(env, "android/graphics/BitmapFactory");
    jclass bitmapClass = (*env)->FindClass(env, "android/graphics/Bitmap");
    if (factory == NULL || bitmapClass == NULL) {
        return NULL;
    }
    jmethodID decodeFile = (*env)->GetStaticMethodID(env, factory, "decodeFile",
            "(Ljava/lang/String;)Landroid/graphics/Bitmap;");
    jmethodID createScaled = (*env)->GetStaticMethodID(env, bitmapClass, "createScaledBitmap",
            "(Landroid/graphics/Bitmap;IIZ)Landroid/graphics/Bitmap;");
    jmethodID getPixels = (*env)->GetMethodID(env, bitmapClass, "getPixels", "([IIIIIII)V");
    jobject source = (*env)->CallStaticObjectMethod(env, factory, decodeFile, imgPath);
    if ((*env)->ExceptionCheck(env) || source == NULL) {
        return NULL;
    }
    jobject scaled = (*env)->CallStaticObjectMethod(env, bitmapClass, createScaled, source,
            cartoon->width, cartoon->height, JNI_TRUE);
    if ((*env)->ExceptionCheck(env) || scaled == NULL) {
        return NULL;
    }
    jintArray pixels = (*env)->NewIntArray(env, cartoon->width * cartoon->height);
    if (pixels == NULL) {
        return NULL;
    }
    (*env)->CallVoidMethod(env, scaled, getPixels, pixels, 0, cartoon->width, 0, 0,
            cartoon->width, cartoon->height);
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    return pixels;
}

JNIEXPORT jint JNICALL Java_com_ralrilor_app_common_cartoon_CartoonUtil_nativeGetOutputWidth(
        JNIEnv *env, jobject self, jlong ptr) {
    Cartoon *cartoon = (Cartoon *) (intptr_t) ptr;
    return cartoon == NULL ? 0 : cartoon->width;
}

JNIEXPORT jint JNICALL Java_com_ralrilor_app_common_cartoon_CartoonUtil_nativeGetOutputHeight(
        JNIEnv *env, jobject self, jlong ptr) {
    Cartoon *cartoon = (Cartoon *) (intptr_t) ptr;
    return cartoon == NULL ? 0 : cartoon->height;
}

JNIEXPORT void JNICALL Java_com_ralrilor_app_common_cartoon_CartoonUtil_nativeDeinit(
        JNIEnv *env, jobject self, jlong ptr) {
    free((Cartoon *) (intptr_t) ptr);
}
