/*
 * Stand-in for the Torch ad SDK's reward video loader: a good load makes it ready, and show plays
 * the video to its end at once.
 */
package com.ak.torch.shell.loader.rewardvideo;

import com.ak.torch.game.common.listeners.RwdVdAdListener;
import com.ak.torch.shell.TorchAd;

public class RwdVdAdLoader {

    private final String mAdCode;
    private final RwdVdAdListener mListener;
    private boolean mReady;

    public RwdVdAdLoader(String adCode, RwdVdAdListener listener) {
        mAdCode = adCode;
        mListener = listener;
    }

    public void loadAds() {
        if (!TorchAd.canLoad(mAdCode, mListener::onAdLoadFailed)) {
            return;
        }
        mReady = true;
        mListener.onAdLoadSuccess();
    }

    public boolean isReady() {
        return mReady;
    }

    public void show() {
        if (!mReady) {
            return;
        }
        mReady = false;
        mListener.onAdVideoPlay();
        mListener.onAdVideoStop();
        mListener.onAdClose();
    }
}
