/*
 * Stand-in for the Torch ad SDK's interstitial loader: a good load shows a placeholder over the
 * activity's content, and a tap on it clicks and closes the ad.
 */
package com.ak.torch.shell.loader.interstital;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ak.torch.game.common.listeners.InterstitialAdListener;
import com.ak.torch.shell.TorchAd;

public class InterstitialAdLoader {

    private final Activity mActivity;
    private final String mAdCode;
    private final InterstitialAdListener mListener;

    public InterstitialAdLoader(Activity activity, String adCode, InterstitialAdListener listener) {
        mActivity = activity;
        mAdCode = adCode;
        mListener = listener;
    }

    public void loadAds() {
        if (!TorchAd.canLoad(mAdCode, mListener::onAdLoadFailed)) {
            return;
        }
        mListener.onAdLoadSuccess();
        final TextView ad = TorchAd.placeholder(mActivity, "Ad " + mAdCode, Color.DKGRAY);
        ad.setOnClickListener(view -> {
            mListener.onAdClick();
            ((ViewGroup) ad.getParent()).removeView(ad);
            mListener.onAdClose();
        });
        mActivity.addContentView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mListener.onAdShow();
    }
}
