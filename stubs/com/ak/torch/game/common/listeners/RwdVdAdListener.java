/*
 * Stand-in for the Torch ad SDK's listener type: the callbacks its reward video loader reports.
 */
package com.ak.torch.game.common.listeners;

public interface RwdVdAdListener {

    void onAdVideoPlay();

    void onAdVideoStop();

    void onAdClick();

    void onAdClose();

    void onAdLoadSuccess();

    void onAdLoadFailed(int code, String msg);
}
