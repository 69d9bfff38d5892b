/*
 * Sizes itself from its suggested minimum as limited by the parent's measure spec, and forces
 * itself invisible unless it was set to GONE.
 */
package com.fenlevo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that takes up space but draws nothing.
 */
public final class Space extends View {
   public Space(final Context context) {
      this(context, null);
   }

   public Space(final Context context, final AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public Space(final Context context, final AttributeSet attrs, final int defStyle) {
      super(context, attrs, defStyle);
      // Views are visible by default; keep this one invisible
      if (getVisibility() == VISIBLE) {
         setVisibility(INVISIBLE);
      }
   }

   // nothing is drawn
   @Override
   public void draw(final Canvas c) {}

   /**
    * Example: a suggested size of 20 gives 15 under AT_MOST 15, 40 under EXACTLY 40 and 20 under
    * UNSPECIFIED.
    */
   private static int measureDimension(final int suggestedSize, final int measureSpec) {
      int result = suggestedSize;
      final int specMode = MeasureSpec.getMode(measureSpec);
      final int specSize =  MeasureSpec.getSize(measureSpec);
      switch (specMode) {
         case MeasureSpec.UNSPECIFIED:
            // do nothing -- result will always be suggestedSize
            break;
         case MeasureSpec.AT_MOST:
            result = Math.min(suggestedSize, specSize);
            break;
         case MeasureSpec.EXACTLY:
            result = specSize;
            break;
      }
      return result;
   }

   @Override
   protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
      final int width = measureDimension(getSuggestedMinimumWidth(), widthMeasureSpec);
      final int height = measureDimension(getSuggestedMinimumHeight(), heightMeasureSpec);
      setMeasuredDimension(width, height);
   }
}
