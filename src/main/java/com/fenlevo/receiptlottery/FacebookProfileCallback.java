package com.fenlevo.receiptlottery;

import com.facebook.GraphRequest;

import com.fenlevo.api.Login;

import org.json.JSONObject;

class FacebookProfileCallback implements GraphRequest.c_2 {

    final SelectLoginFragment owner;

    FacebookProfileCallback(SelectLoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public void a(JSONObject object, com.facebook.ai response) {
        if (object!=null) {
            Login.setFirstName(object.optString("first_name"));
            Login.setLastName(object.optString("last_name"));
        }
    }
}
