// Stand-in for Google Mobile Ads' AdMob adapter class (an ad service is not rebuilt here): the key
// under which a request carries its extras, such as "npa" for non-personalized ads.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
