/*
 * Each time the box becomes checked, starts QuickTripCheckBox's check animation and, on Honeycomb
 * or later, its fill fade; unchecking does nothing.
 */
package com.fenlevo.widget;

import android.widget.CompoundButton;

import com.fenlevo.utils.DeviceIdProvider;

class QuickTripCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final QuickTripCheckBox checkBox;

    QuickTripCheckedListener(QuickTripCheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            checkBox.startAnimation(checkBox.checkAnimation);
            // tintAnimator exists only under this same condition.
            if (DeviceIdProvider.isHoneycombOrLater()) {
                checkBox.tintAnimator.start();
            }
        }
    }
}
