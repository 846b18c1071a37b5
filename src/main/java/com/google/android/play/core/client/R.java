package com.google.android.play.core.client;

/**
 * Standard Android resource R class.
 *
 */
public final class R {
  private R() {}

  /**
   * Standard Android style resource declarations.
   *
   */
  public static final class style {
    private style() {}

    public static final int Theme_PlayCore_Transparent = 2132017875;
  }
}
