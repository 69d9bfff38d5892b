package com.fenlevo.widget;

/**
 * Store translucent {@code int } colors (ARGB). Such an instance is bound to one base color.
 */
public class TranslucentColor {

   private final int rgb;

   public TranslucentColor(final int color) {
      // 0xFF336699 keeps 0x336699. withAlpha(128) then gives 0x80336699.
      rgb = 0x00ffffff & color;
   }

   /**
    *
    * @param alpha 0 (transparent) - 255 (opaque)
    * @return ARGB
    */
   public int withAlpha(int alpha) {
      // Values above 255 are clamped to opaque.
      alpha = Math.min(255, alpha);
      return (alpha << 24) | rgb;
   }
}
