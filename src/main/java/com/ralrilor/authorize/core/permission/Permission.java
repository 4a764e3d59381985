package com.ralrilor.authorize.core.permission;

/**
 * Facebook read permissions asked for at login.
 */
public enum Permission {
    EMAIL("email"),
    PUBLIC_PROFILE("public_profile");

    private final String permission;

    Permission(String permission) {
        this.permission = permission;
    }

    public String getPermission() {
        return permission;
    }
}
