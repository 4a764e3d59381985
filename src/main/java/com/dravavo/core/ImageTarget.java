package com.dravavo.core;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravavo.imageloader.request.ImageRequest;
import com.dravavo.imageloader.request.SizeCallback;

/**
 * Target of an image load. The loader stores its request here through setRequest, and reports
 * start, failure, clearing or the ready resource of type R. Size callbacks let the target supply
 * dimensions.
 */
public interface ImageTarget<R> {

    /**
     * 开始加载资源时调用
     *
     * @param placeholder 占位符，可能为空
     */
    void onLoadStarted(@Nullable Drawable placeholder);

    /**
     * 资源加载失败时调用
     *
     * @param errorDrawable error占位符，可能为空
     */
    void onLoadFailed(@Nullable Drawable errorDrawable);

    /**
     * 资源加载取消时调用
     *
     * @param placeholder 占位符，可能为空
     */
    void onLoadCleared(@Nullable Drawable placeholder);

    /**
     * 资源加载完成后调用
     *
     * @param resource 加载好的资源
     */
    void onResourceReady(@NonNull R resource);

    /**
     * 返回与此目标相关联的当前请求
     *
     * @return 当前请求，如果当前没有请求则返回空
     */
    @Nullable
    ImageRequest getRequest();

    /**
     * 保存加载资源到目标时使用的请求
     */
    void setRequest(@Nullable ImageRequest request);

    /**
     * 添加一个尺寸计算的回调
     */
    void addSizeCallback(@NonNull SizeCallback cb);

    /**
     * 移除一个尺寸计算的回调
     */
    public void removeSizeCallback(@NonNull SizeCallback cb);

}
