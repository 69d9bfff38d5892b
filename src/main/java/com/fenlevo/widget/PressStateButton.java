/*
 * Sets opacity to 0.7 on ACTION_DOWN and back to 1.0 on ACTION_UP or ACTION_CANCEL, only when
 * isHoneycombOrLater holds, then hands every event to Button.
 */
package com.fenlevo.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.fenlevo.utils.DeviceIdProvider;

/**
 * Button that dims while it is pressed
 */
public class PressStateButton extends Button {
    public PressStateButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PressStateButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public boolean onTouchEvent(MotionEvent event) {
        // setAlpha needs Honeycomb; older versions skip the dimming but still get normal touch
        // handling.
        if (DeviceIdProvider.isHoneycombOrLater()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                setAlpha(0.7f);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                setAlpha(1.0f);
            }
        }
        // Each event is passed on, so clicks and the press state work as in Button; move events
        // leave the alpha as it is.
        return super.onTouchEvent(event);
    }
}
