/*
 * Stand-in for the Torch ad SDK's banner loader: a good load puts a placeholder into the
 * container, and destroy takes it out.
 */
package com.ak.torch.shell.loader.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ak.torch.game.common.listeners.BannerAdListener;
import com.ak.torch.shell.TorchAd;

public class BannerAdLoader {

    private final Activity mActivity;
    private final String mAdCode;
    private final ViewGroup mContainer;
    private final BannerAdListener mListener;
    private TextView mAdView;

    public BannerAdLoader(Activity activity, String adCode, ViewGroup container, BannerAdListener listener) {
        mActivity = activity;
        mAdCode = adCode;
        mContainer = container;
        mListener = listener;
    }

    public void loadAds() {
        if (!TorchAd.canLoad(mAdCode, mListener::onAdLoadFailed)) {
            return;
        }
        mListener.onAdLoadSuccess();
        mAdView = TorchAd.placeholder(mActivity, "Banner " + mAdCode, Color.BLUE);
        mAdView.setOnClickListener(view -> mListener.onAdClick());
        mContainer.addView(mAdView);
        mListener.onAdShow();
    }

    public void destroy() {
        if (mAdView != null) {
            mContainer.removeView(mAdView);
            mAdView = null;
        }
    }
}
