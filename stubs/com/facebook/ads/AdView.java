// Stand-in for the ad SDK (not served by any registry here): a banner that stays an empty view of
// the banner's height and answers every load with onError (no fill).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements NoFill.Target {
    private AbstractAdListener listener;
    private final AdSize size;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.size = size;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The placement id is ignored here, and the height is fixed at 50 dp, for example 100 px
        // at density 2.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                Math.round(size.height * getResources().getDisplayMetrics().density));
    }

    public void loadAd() {
        NoFill.answer(this);
    }

    public void setAdListener(AbstractAdListener listener) {
        this.listener = listener;
    }

    @Override
    public AbstractAdListener listener() {
        return listener;
    }
}
