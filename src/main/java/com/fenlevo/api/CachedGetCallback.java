package com.fenlevo.api;

import com.fenlevo.network.ApiRequestBuilder;
import com.fenlevo.network.ApiResponse;

/**
 * Hands every reply, success or failure, to the owning request.
 */
class CachedGetCallback implements ApiRequestBuilder.ResponseCallback {
    final CachedGetRequest request;

    CachedGetCallback(CachedGetRequest request) {
        this.request = request;
    }

    @Override
    public void onResult(ApiResponse apiResponse) {
        request.handleResponse(apiResponse);
    }
}
