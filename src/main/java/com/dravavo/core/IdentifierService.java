/*
 * Binder interface yielding an identifier, a per-bundle identifier, and its type.
 */
package com.dravavo.core;

import android.os.IInterface;

/**
 * 标识服务的 AIDL 接口
 */
public interface IdentifierService extends IInterface {
    String getId();

    String getIdFor(String encodedBundleId);

    String getIdType();
}
