/*
 * Coroutine body that writes a string to a named file in the adkit_omsdk folder under the app
 * cache directory, wiping that folder first. Because the folder is deleted and recreated on every
 * run, files written by earlier runs are gone afterwards, and only this file remains. create and
 * invoke each make a fresh instance with the same context, name and content. invokeSuspend
 * finishes in one step and returns Unit.
 */
package com.draratix.android.om;

import android.content.Context;

import com.draratix.android.sdk.utility.DraraTixLog;

import java.io.File;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.Boxing;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

@DebugMetadata(c = "com.draratix.android.sdk.om.DefaultOpenMeasurementController$putFileToDisk$2", f = "OpenMeasurementController.kt", l = {}, m = "invokeSuspend")
public final class PutFileToDiskSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final String content;
    public final String fileName;

    public PutFileToDiskSuspend(Context context, String fileName, String content, Continuation<? super PutFileToDiskSuspend> continuation) {
        super(2, (Continuation) continuation);
        this.context = context;
        this.fileName = fileName;
        this.content = content;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new PutFileToDiskSuspend(this.context, this.fileName, this.content, (Continuation) continuation);
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        // Ignores the scope argument and runs a new copy immediately with Unit as the resume
        // value.
        return new PutFileToDiskSuspend(this.context, this.fileName, this.content, (Continuation) continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failed resume value is rethrown before anything is deleted.
        ResultKt.throwOnFailure(result);
        // The trailing slash is normalised away by File, so this names the adkit_omsdk folder
        // itself.
        File file = new File(Intrinsics.stringPlus(this.context.getCacheDir().getAbsolutePath(), "/adkit_omsdk/"));
        if (file.exists()) {
            // The delete result is only logged; a failed or partial delete does not stop the
            // write.
            DraraTixLog.d(Intrinsics.stringPlus("Cleaning cache directory successful = ", Boxing.boxBoolean(FilesKt.deleteRecursively(file))));
        }
        // mkdir creates just this one level and its result is ignored. If the folder is still
        // missing, writeText throws instead.
        file.mkdir();
        // Writes the content as UTF-8, replacing any file of that name entirely.
        FilesKt.writeText(new File(file, this.fileName), this.content, Charsets.UTF_8);
        return Unit.INSTANCE;
    }
}
