// Stand-in for the ad SDK (not served by any registry here): every load answers "no fill" on the
// main thread, after the caller has had the chance to set its listener.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {
    interface Target extends Ad {
        AbstractAdListener listener();
    }

    static void answer(final Target ad) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ad.listener() != null) ad.listener().onError(ad, AdError.NO_FILL);
            }
        });
    }
}
