/*
 * Hides or shows the soft keyboard through the system InputMethodManager; showing is deferred to
 * ShowKeyboardTask.
 */
package com.fenlevo.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {
    
    // Hide the soft keyboard from the user.
    public static void hideKeyboard(Activity activity) {
        // Without a focused view there is no window token to hide against, so nothing happens.
        if(activity != null && activity.getCurrentFocus() != null) {
            hideSoftInput(activity, activity.getCurrentFocus());
        }
    }
    
    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(
            Context.INPUT_METHOD_SERVICE);
        
        if(imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);      
        }
    }

    public static void showKeyboard(Context context, EditText editText) {
        // Posting queues the task on the EditText's thread to run after the current work, instead
        // of running it now.
        editText.post(new ShowKeyboardTask(editText, context));
    }
}
