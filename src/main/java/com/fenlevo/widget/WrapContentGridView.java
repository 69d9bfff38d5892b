/*
 * Measures its height against a very large AT_MOST bound and then writes that height into its own
 * layout params.
 */
package com.fenlevo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

//this is a custom GridView that grows to show all items instead of scrolling

public class WrapContentGridView extends GridView {

    public WrapContentGridView(Context context) {
        super(context);
    }

    public WrapContentGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapContentGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Wrap content
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 7, MeasureSpec.AT_MOST);
        // The huge AT_MOST bound lets the grid measure every row instead of fitting the parent's
        // height.
        super.onMeasure(widthMeasureSpec, expandSpec);
        // Later layout passes then request exactly this full height from the parent.
        getLayoutParams().height = getMeasuredHeight();
    }
}
