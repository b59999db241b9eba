// Stand-in for Google Mobile Ads' UnifiedNativeAd (an ad service is not rebuilt here).
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {
    public void destroy() {
    }
}
