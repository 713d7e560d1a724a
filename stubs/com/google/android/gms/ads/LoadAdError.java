// Stand-in for Google Mobile Ads' LoadAdError (ad services are not rebuilt here).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }
}
