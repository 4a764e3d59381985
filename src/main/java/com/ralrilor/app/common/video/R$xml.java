/*
 * Holds the integer resource ID of the provider paths XML resource.
 */
package com.ralrilor.app.common.video;

public final class R$xml {
  public static final int util_code_provider_paths = 0x7f15000a;

  private R$xml() {}
}
