/*
 * A Glide request-options subclass whose overrides each call the inherited method and return the
 * result typed as GlideOptions. This keeps the subclass type through a chain of calls, so callers
 * can keep chaining without casting back. Each cast holds only when the inherited method returns
 * this object or another GlideOptions; any other type makes the cast throw ClassCastException. No
 * fields or state are added.
 */
package com.quavolin.selfie.camera.beauty.common.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.f_2;
import com.bumptech.glide.o.a;

public final class GlideOptions extends com.bumptech.glide.o.h_2 implements Cloneable{
    @Override
    @NonNull
    @CheckResult
    public GlideOptions j(@NonNull com.bumptech.glide.load.engine.j_2 strategy) {
        return (GlideOptions) super.j(strategy);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions k(@NonNull com.bumptech.glide.load.p.d.m_2 strategy) {
        return (GlideOptions) super.k(strategy);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions l(@DrawableRes int resourceId) {
        return (GlideOptions) super.l(resourceId);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions m(@Nullable Drawable drawable) {
        return (GlideOptions) super.m(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions n() {
        return (GlideOptions) super.n();
    }

    /**
     * Unlike the other overrides, this one ignores the inherited return value and returns this, so
     * it never casts.
     */
    @Override
    @NonNull
    public GlideOptions Q() {
        super.Q();
        return this;
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions R() {
        return (GlideOptions) super.R();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions S() {
        return (GlideOptions) super.S();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions T() {
        return (GlideOptions) super.T();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions W(int width, int height) {
        return (GlideOptions) super.W(width, height);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions X(@DrawableRes int resourceId) {
        return (GlideOptions) super.X(resourceId);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions Y(@Nullable Drawable drawable) {
        return (GlideOptions) super.Y(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions Z(@NonNull com.bumptech.glide.g_2 priority) {
        return (GlideOptions) super.Z(priority);
    }

    @Override
    @NonNull
    @CheckResult
    public <Y> GlideOptions e0(@NonNull com.bumptech.glide.load.h_2<Y> option, @NonNull Y value) {
        return (GlideOptions) super.e0(option, value);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions f0(@NonNull f_2 key) {
        return (GlideOptions) super.f0(key);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions g0(@FloatRange(from = 0, to = 1) float percent) {
        return (GlideOptions) super.g0(percent);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions h0(boolean flag) {
        return (GlideOptions) super.h0(flag);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions i0(@NonNull com.bumptech.glide.load.m_2<Bitmap> transformation) {
        return (GlideOptions) super.i0(transformation);
    }

    @Override
    @NonNull
    @CheckResult
    @SafeVarargs
    public final GlideOptions m0(@NonNull com.bumptech.glide.load.m_2<Bitmap>... transformations) {
        return (GlideOptions) super.m0(transformations);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions n0(boolean flag) {
        return (GlideOptions) super.n0(flag);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions a(@NonNull a<?> options) {
        return (GlideOptions) super.a(options);
    }

    @Override
    @NonNull
    public GlideOptions b() {
        return (GlideOptions) super.b();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions c() {
        return (GlideOptions) super.c();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions e() {
        return (GlideOptions) super.e();
    }

    @Override
    @CheckResult
    public GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    /**
     * The class argument is passed straight to the superclass, and the result is cast back like
     * the other overrides.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideOptions h(@NonNull Class<?> resourceClass) {
        return (GlideOptions) super.h(resourceClass);
    }

    
}
