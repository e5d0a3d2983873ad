// Stand-in for Google Mobile Ads' AdView: a view of its AdSize whose ad is a blank placeholder.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;
    private AdListener listener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    // The placeholder "arrives" on the main looper; without a size or unit id the request is invalid.
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) return;
            if (adSize == null || adUnitId == null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            else {
                setBackgroundColor(Color.LTGRAY); // the placeholder: a plain grey rectangle
                listener.onAdLoaded();
            }
        });
    }

    // A placeholder has no refresh to stop or restart.
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) setMeasuredDimension(0, 0);
        else setMeasuredDimension(adSize.getWidthInPixels(getContext()), adSize.getHeightInPixels(getContext()));
    }
}
