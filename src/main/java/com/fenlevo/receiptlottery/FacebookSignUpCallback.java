/*
 * Handles the server reply to a Facebook sign-up. On success it hides the keyboard, logs out of
 * the Facebook SDK and saves the returned user preferences. It then posts a ProfileEvent at once,
 * or 2.5 seconds later after flipping to the success view if a referral code was entered. On
 * failure it posts an AppErrorEvent instead.
 */
package com.fenlevo.receiptlottery;

import android.os.Handler;
import android.text.TextUtils;

import com.fenlevo.EventBus;
import com.fenlevo.events.AppErrorEvent;
import com.fenlevo.events.ProfileEvent;
import com.fenlevo.network.ApiRequestBuilder.ResponseCallback;
import com.fenlevo.network.ApiResponse;
import com.fenlevo.receipts.UserPrefs;
import com.fenlevo.utils.KeyboardUtils;

class FacebookSignUpCallback implements ResponseCallback {

    final FacebookSignUpFragment fragment;

    FacebookSignUpCallback(FacebookSignUpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(ApiResponse response) {
        if (response.isSuccess()) {
            KeyboardUtils.hideSoftInput(fragment.getActivity(), fragment.referralCodeField);

            com.facebook.login.LoginManager.getInstance().logOut();

            // update user preferences
            UserPrefs userPrefs = UserPrefs.getInstance();
            userPrefs.updateFromJson(response.getBody());

            if (!TextUtils.isEmpty(fragment.enteredReferralCode)) {
                // Show the success screen for a couple of seconds
                // before posting the profile event.
                fragment.switcher.showNext();
                // The Handler is bound to the calling thread, so this callback must run on a
                // thread with a Looper, such as the main thread.
                new Handler().postDelayed(new DelayedSignUpRunnable(this, response), 2500L);
            } else {
                EventBus.post(new ProfileEvent(response));
            }
        } else {
            EventBus.post(new AppErrorEvent(response));
        }
    }
}
