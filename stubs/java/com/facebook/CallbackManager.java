// Stand-in for the Facebook SDK's CallbackManager: not the real SDK.
package com.facebook;

import android.content.Intent;

/** The stand-in's dialogs report to their callbacks directly, so no activity result is theirs. */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
