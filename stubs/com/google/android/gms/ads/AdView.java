// Stand-in for the Google Mobile Ads banner view: an ad service, not rebuilt. It shows nothing and
// fetches nothing; it is labelled with its unit id, and loadAd keeps the request as the view's tag
// and reports the load to the listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        setContentDescription(adUnitId);
    }

    public void loadAd(AdRequest request) {
        setTag(request);
        if (adListener != null)
            adListener.onAdLoaded();
    }

    public void destroy() {
        adListener = null;
    }
}
