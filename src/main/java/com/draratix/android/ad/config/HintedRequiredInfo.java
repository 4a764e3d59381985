/*
 * Decorates another RequiredInfo with input hints: a hint text, minimum and maximum lengths, and a
 * message for an invalid answer. Title and name are not stored here but read from the wrapped
 * instance on every call.
 */
package com.draratix.android.ad.config;

public final class HintedRequiredInfo implements RequiredInfo {

    public final RequiredInfo requiredInfo;

    public final String hint;

    public final int minLength;
    public final int maxLength;

    public final String invalidAnswerMsg;

    public HintedRequiredInfo(
        RequiredInfo requiredInfo,
        String hint,
        int minLength,
        int maxLength,
        String invalidAnswerMsg
    ) {
        super();
        this.requiredInfo = requiredInfo;
        this.hint = hint;
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.invalidAnswerMsg = invalidAnswerMsg;
    }

    /**
     * Delegates on each call, so any change in the wrapped object's name shows through here.
     */
    @Override
    public String getName() {
        return requiredInfo.getName();
    }

    @Override
    public String getTitle() {
        return requiredInfo.getTitle();
    }

}
