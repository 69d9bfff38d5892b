/*
 * Flips a view's selected state on each tap. Push is stored as disabled whenever the view ends up
 * unselected and enabled when it ends up selected.
 */
package com.fenlevo.receiptlottery;

import android.view.View;

import com.fenlevo.receipts.UserPrefs;

final class ToggleSelectedListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        boolean selected = !v.isSelected();
        v.setSelected(selected);

        UserPrefs.getInstance().setPushDisabled(selected ? false : true);
    }
}
