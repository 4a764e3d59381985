// Stand-in for the Facebook SDK's LoginBehavior (Facebook sign-in).
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK
}
