/*
 * Defines the calls an ad agent answers. init keeps the activity in mActivity for subclasses. Each
 * ad kind has abstract load and open steps that take an ADParam, and interstitial, banner and
 * video also have a close step. The ad source arrives separately through loadAdSource.
 */
package com.norneVio;

import android.app.Activity;
import android.util.Log;

/**
 * An ad agent that the host app's ad framework drives through ADSourceParam and ADParam.
 */
public abstract class BaseADAgent {

    protected Activity mActivity;

    public abstract String getAgentName();

    /**
     * Always reports success here; an override must call super or set mActivity itself.
     */
    public boolean init(Activity activity) {
        mActivity = activity;
        return true;
    }

    /**
     * Logs at info level, using the agent's own name as the tag.
     */
    protected void onInitFinish() {
        Log.i(getAgentName(), "init finish");
    }

    public abstract void loadAdSource(ADSourceParam param);

    public abstract void loadSplash(ADParam adParam);

    public abstract void openSplash(ADParam adParam);

    public abstract void loadIntersitial(ADParam adParam);

    public abstract void openIntersitial(ADParam adParam);

    public abstract void closeIntersitial(ADParam adParam);

    public abstract void loadBanner(ADParam adParam);

    public abstract void openBanner(ADParam adParam);

    public abstract void closeBanner(ADParam adParam);

    public abstract void loadVideo(ADParam adParam);

    public abstract void openVideo(ADParam adParam);

    public abstract void closeVideo(ADParam adParam);

    public abstract void loadOfferWall(ADParam adParam);

    public abstract void openOfferWall(ADParam adParam);
}
