/*
 * Copies the first and last names from a completed Facebook Graph profile request into the shared
 * Login state.
 */
package com.fenlevo.receiptlottery;

import com.facebook.GraphRequest;

import com.fenlevo.api.Login;

import org.json.JSONObject;

class FacebookProfileCallback implements GraphRequest.GraphJSONObjectCallback {

    final SelectLoginFragment owner;

    FacebookProfileCallback(SelectLoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCompleted(JSONObject object, com.facebook.GraphResponse response) {
        // When the object is null, no profile came back and the stored names are left as they
        // were.
        if (object!=null) {
            Login.setFirstName(object.optString("first_name"));
            Login.setLastName(object.optString("last_name"));
        }
    }
}
