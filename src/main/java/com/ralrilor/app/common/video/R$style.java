/*
 * Holds the integer resource ID of the translucent activity style.
 */
package com.ralrilor.app.common.video;

public final class R$style {
  public static final int ActivityTranslucent = 0x7f130000;

  private R$style() {}
}
