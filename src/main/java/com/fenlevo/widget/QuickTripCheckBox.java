/*
 * Checkbox drawn as a circle outline in its text color, filled when checked. Checking it runs a
 * view animation and, on Honeycomb or later, fades the fill in. tintAnimator drives the text color
 * property from 0 to 255 over 500 ms, and onDraw reads that value back as the fill's alpha.
 * QuickTripCheckedListener starts both each time the box is checked.
 */
package com.fenlevo.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.fenlevo.utils.DeviceIdProvider;
import com.fenlevo.receiptlottery.R;

public class QuickTripCheckBox extends CheckBox {

    private final Paint strokePaint = new Paint();
    private final Paint fillPaint = new Paint();
    private final float strokeWidth;

    private final CompoundButton.OnCheckedChangeListener checkedListener = new QuickTripCheckedListener(this);
    final Animation checkAnimation;
    ObjectAnimator tintAnimator;

    /**
     * Field initializers run after super(...), so this reads the text color already set from XML;
     * tint keeps only its RGB part.
     */
    private final int textColor = getCurrentTextColor();
    private final TranslucentColor tint = new TranslucentColor(textColor);

    public QuickTripCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // set up paints for drawing the custom checked state, based on the text color
        strokePaint.setColor(textColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        fillPaint.setColor(textColor);
        // The outline is four times the divider dimension thick.
        strokeWidth = 4 * getResources().getDimension(R.dimen.divider_size);
        strokePaint.setStrokeWidth(strokeWidth);

        checkAnimation = AnimationUtils.loadAnimation(context, R.anim.quick_trip_check_box);
        if (DeviceIdProvider.isHoneycombOrLater()) {
            // Created only on Honeycomb or later; QuickTripCheckedListener checks the same
            // condition before starting it.
            tintAnimator = ObjectAnimator.ofInt(this, "textColor", 0, 255);
            tintAnimator.setDuration(500);
        }

        setOnCheckedChangeListener(checkedListener);
    }

    public QuickTripCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
    if (isChecked()) {
        if (DeviceIdProvider.isHoneycombOrLater()) {
            // During the fade, getCurrentTextColor returns the animated value from 0 to 255, which
            // withAlpha applies as alpha over the stored RGB.
            fillPaint.setColor(tint.withAlpha(getCurrentTextColor()));
        }
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, fillPaint);
    }
    // The radius is reduced by half the stroke so the outline stays inside the view: width 100
    // with stroke 8 gives radius 46, so the stroke reaches out to 50.
    canvas.drawCircle(getWidth() / 2, getHeight() / 2, (getWidth() / 2) - (strokeWidth / 2), strokePaint);
    // The background is drawn last, over the circles, and super.onDraw is not called.
    getBackground().draw(canvas);
    }
}
