// Stand-in for the Consent SDK's ConsentInformation (an ad consent service is not rebuilt here):
// it answers with the status it holds, UNKNOWN at first, and knows no location.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
    private static ConsentInformation instance;
    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onConsentInfoUpdated(consentStatus);
    }

    /**
     * Always false here; the SDK answers from the request's location.
     */
    public boolean isRequestLocationInEeaOrUnknown() {
        return false;
    }
}
