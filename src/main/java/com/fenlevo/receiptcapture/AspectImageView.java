package com.fenlevo.receiptcapture;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A custom ImageView that scales to the bounds it was laid out at in the drawable's aspect ratio.
 */
public class AspectImageView extends ImageView {

    /** Simple constructor to use when creating a view from code. */
    public AspectImageView(Context context) {
        super(context);
    }

    /**
     * Constructor that is called when inflating an aspect view from XML. This is called when a
     * aspect view is being constructed from an XML file, supplying attributes that were specified
     * in the XML file. This version uses a default style of 0, so the only attribute values applied
     * are those in the Context's Theme and the given AttributeSet.
     */
    public AspectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Perform inflation from XML and apply a class-specific base style.
     */
    public AspectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Keeps the current width and derives the height from the drawable's aspect ratio.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first, so its measurement stands whenever the aspect correction below is
        // skipped.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getWidth is the width from the last layout, so on the first pass (0) the default
        // measurement is kept. The ratio applies from the next measure on.
        if (getDrawable() == null || getWidth() == 0)
            return;

        int intrinsicWidth = getDrawable().getIntrinsicWidth();
        int intrinsicHeight = getDrawable().getIntrinsicHeight();
        if (intrinsicWidth > 0 && intrinsicHeight > 0) {
            int newWidth = getWidth();
            // Height follows the width in the drawable's ratio, e.g. a 1000x1500 drawable at 600
            // px wide gives 1500*600/1000 = 900. Integer division truncates.
            int newHeight = intrinsicHeight * getWidth() / intrinsicWidth;

            setMeasuredDimension(newWidth, newHeight);
        }
    }
}
