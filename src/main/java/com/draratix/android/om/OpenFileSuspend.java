/*
 * Coroutine body that builds, without touching the disk, the File for a named entry in the
 * adkit_omsdk folder under the app cache directory. create and invoke each make a fresh instance
 * bound to the same context and file name. invokeSuspend never suspends and returns the File in
 * one step.
 */
package com.draratix.android.om;

import android.content.Context;

import java.io.File;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.draratix.android.sdk.om.DefaultOpenMeasurementController$openFile$2", f = "OpenMeasurementController.kt", l = {}, m = "invokeSuspend")
public final class OpenFileSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final String fileName;

    public OpenFileSuspend(Context context, String fileName, Continuation<? super OpenFileSuspend> continuation) {
        super(2, (Continuation) continuation);
        this.context = context;
        this.fileName = fileName;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new OpenFileSuspend(this.context, this.fileName, (Continuation) continuation);
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        // The scope argument is ignored; a new copy runs at once with Unit as the resume value.
        return new OpenFileSuspend(this.context, this.fileName, (Continuation) continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows if the resume value carries a failure, before any path is built.
        ResultKt.throwOnFailure(result);
        // The file is not checked for existence, so the result may point to nothing. For example,
        // a file name of omsdk.js yields the cache path followed by /adkit_omsdk/omsdk.js.
        return new File(this.context.getCacheDir().getAbsolutePath() + "/adkit_omsdk/" + this.fileName);
    }
}
