/*
 * Stand-in for the ad SDK's AdRequest. The ad SDK is served by no registry here and fronts an ad
 * service, so this only lets the app's code build a request; no ad is ever fetched.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
