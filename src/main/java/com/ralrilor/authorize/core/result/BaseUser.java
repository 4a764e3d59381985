/*
 * Write-only holder for a provider's user id, nickname and avatar URL; subclasses add their own
 * data, and nothing here reads the fields back.
 */
package com.ralrilor.authorize.core.result;

/**
 * A provider's profile of the signed-in user.
 */
public class BaseUser {
    private String openId;
    private String nickname;
    private String headImageUrl;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }
}
