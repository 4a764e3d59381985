package com.talvirio.sdk.ads.template.base;

/**
 * An app-made native ad layout: the layout resource and the ids of its parts (0 for a part it
 * does not have). NativeTemplateFactory makes a CustomNoxNativeView of it.
 */
public abstract class BaseCustomViewImpl {
    public abstract int inflateLayout();

    public abstract int callToActionView();

    public abstract int adBodyView();

    public abstract int adHeadView();

    public abstract int adIconView();

    public abstract int adMediaView();

    public abstract int adStoreView();

    public abstract int adPriceView();

    public abstract int adRatingView();
}
