/*
 * Focuses an EditText and asks the system for the soft keyboard; KeyboardUtils.showKeyboard posts
 * it to that view.
 */
package com.fenlevo.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class ShowKeyboardTask implements Runnable {

    final EditText editText;
    final Context context;

    ShowKeyboardTask(EditText editText, Context context) {
        this.editText = editText;
        this.context = context;
    }

    @Override
    public void run() {
        // Focus comes first, so the keyboard opens for this field.
        editText.requestFocus();

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
