package com.bytedance.sdk.openadsdk.core.info;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * 自定义结果回调接口。
 *
 * <p>用于在设备信息上报或其它异步操作完成后，回调通知开发者操作结果。</p>
 */
public interface ResultCallback {

  /**
   * 当操作成功完成时回调（例如：设备信息已成功发送）。
   *
   * @param response 服务端返回的结果（非空）
   */
  void onSuccess(@NonNull JSONObject response);

  /**
   * 当操作失败时回调（例如：网络异常或发送未成功）。
   */
  void onFailure();
}
