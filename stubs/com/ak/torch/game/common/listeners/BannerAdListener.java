/*
 * Stand-in for the Torch ad SDK's listener type: the callbacks its loader reports.
 */
package com.ak.torch.game.common.listeners;

public interface BannerAdListener {

    void onAdShow();

    void onAdLoadFailed(int code, String msg);

    void onAdLoadSuccess();

    void onAdClick();

    void onAdClose();
}
