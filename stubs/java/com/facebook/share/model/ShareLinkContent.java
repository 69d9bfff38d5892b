// Stand-in for the Facebook SDK's ShareLinkContent: not the real SDK.
package com.facebook.share.model;

import android.net.Uri;

/** Nothing is posted anywhere, so the content is not kept. */
public final class ShareLinkContent {
    private ShareLinkContent() {
    }

    public static class Builder {
        public Builder setContentTitle(String title) {
            return this;
        }

        public Builder setContentDescription(String description) {
            return this;
        }

        public Builder setContentUrl(Uri url) {
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent();
        }
    }
}
