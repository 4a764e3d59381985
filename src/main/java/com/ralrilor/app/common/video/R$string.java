/*
 * Holds the integer resource ID of the app name string.
 */
package com.ralrilor.app.common.video;

public final class R$string {
  public static final int app_name = 0x7f120030;

  private R$string() {}
}
