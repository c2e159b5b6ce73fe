/*
 * Stand-in for the ad network's AdListener (not the real SDK): only the callbacks the app
 * overrides. No ad network is reachable here.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }
}
