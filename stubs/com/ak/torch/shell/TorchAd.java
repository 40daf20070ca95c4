/*
 * Stand-in for the Torch ad SDK, an ad service that is not rebuilt here: it serves no ads, it
 * only lets the agent's code run. Ads load when initSdk was given an app id and the ad code is
 * not empty, and each one shows as a plain placeholder view.
 */
package com.ak.torch.shell;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ak.torch.game.common.listeners.BannerAdListener;
import com.ak.torch.game.common.listeners.InterstitialAdListener;
import com.ak.torch.game.common.listeners.RwdVdAdListener;
import com.ak.torch.shell.loader.banner.BannerAdLoader;
import com.ak.torch.shell.loader.interstital.InterstitialAdLoader;
import com.ak.torch.shell.loader.rewardvideo.RwdVdAdLoader;

import java.util.function.BiConsumer;

public class TorchAd {

    private static final int ERROR_CANNOT_LOAD = 1;

    private static String sAppId;

    public static void initSdk(Context context, String appId, boolean debug, boolean other) {
        sAppId = appId;
    }

    /**
     * Whether an ad with this code can load: initSdk was given an app id and the code is set.
     * When it can't, the failure goes to onAdLoadFailed.
     */
    public static boolean canLoad(String adCode, BiConsumer<Integer, String> onAdLoadFailed) {
        if (!TextUtils.isEmpty(sAppId) && !TextUtils.isEmpty(adCode)) {
            return true;
        }
        onAdLoadFailed.accept(ERROR_CANNOT_LOAD, "sdk has no app id or the ad code is empty");
        return false;
    }

    /** The plain placeholder an ad shows as: white text on a solid background. */
    public static TextView placeholder(Context context, String text, int backgroundColor) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(backgroundColor);
        view.setTextColor(Color.WHITE);
        return view;
    }

    public static InterstitialAdLoader getInterstitialAdLoader(Activity activity, String adCode, InterstitialAdListener listener) {
        return new InterstitialAdLoader(activity, adCode, listener);
    }

    public static BannerAdLoader getBannerAdLoader(Activity activity, String adCode, ViewGroup container, BannerAdListener listener) {
        return new BannerAdLoader(activity, adCode, container, listener);
    }

    public static RwdVdAdLoader getRwdVdAdLoader(Activity activity, String adCode, RwdVdAdListener listener, boolean other) {
        return new RwdVdAdLoader(adCode, listener);
    }
}
