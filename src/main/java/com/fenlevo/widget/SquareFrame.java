/*
 * Frame layout whose height is always measured to match its width.
 */
package com.fenlevo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrame extends FrameLayout {

    public SquareFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passes the width spec for both axes and ignores the height spec: EXACTLY 300 wide gives
        // a 300 by 300 frame.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
