/*
 * Stand-in for Firebase Dynamic Links' DynamicLink (its link server can't be had here). The short
 * link is computed from the long one: the same host and a path made of the first bytes of the long
 * link's SHA-256, so the same long link always gives the same short link.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public final class DynamicLink {

    private static final int CODE_BYTES = 9;

    private DynamicLink() {
    }

    public static final class Builder {

        private Uri mLongLink;

        Builder() {
        }

        public Builder setLongLink(Uri longLink) {
            mLongLink = longLink;
            return this;
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            if (mLongLink == null) {
                return Tasks.forException(new IllegalArgumentException("No long link"));
            }
            try {
                byte[] hash = MessageDigest.getInstance("SHA-256").digest(mLongLink.toString().getBytes(StandardCharsets.UTF_8));
                String code = Base64.encodeToString(Arrays.copyOf(hash, CODE_BYTES), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                Uri shortLink = new Uri.Builder().scheme(mLongLink.getScheme()).authority(mLongLink.getAuthority()).appendPath(code).build();
                return Tasks.forResult(() -> shortLink);
            } catch (NoSuchAlgorithmException e) {
                return Tasks.forException(e);
            }
        }
    }
}
