// Stand-in for the ad SDK (not served by any registry here): an interstitial that never loads;
// every load answers onError (no fill) and show() shows nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements NoFill.Target {
    private AbstractAdListener listener;

    /**
     * Both arguments are ignored here, while the SDK uses them to request ads.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
        NoFill.answer(this);
    }

    public boolean show() {
        return false;
    }

    public void setAdListener(AbstractAdListener listener) {
        this.listener = listener;
    }

    @Override
    public AbstractAdListener listener() {
        return listener;
    }
}
