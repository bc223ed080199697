/*
 * Stand-in for AdMob's AdRequest (an ad service is not rebuilt): nothing is sent anywhere, so the
 * network extras are accepted and dropped.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
