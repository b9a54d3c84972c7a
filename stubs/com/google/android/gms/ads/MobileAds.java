/*
 * Stand-in for Google Mobile Ads' initialiser: the ad service is not rebuilt, so there is nothing
 * to start.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
