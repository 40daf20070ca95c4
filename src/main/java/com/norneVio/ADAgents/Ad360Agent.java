/*
 * Adapts the BaseADAgent ad-slot lifecycle to the TorchAd SDK for interstitial, banner and
 * rewarded video ads, while splash, offer wall and closeVideo only log or do nothing. Interstitial
 * loaders are created per ADParam id at load time and kept in a map until openIntersitial requests
 * them. Banners share one bottom-aligned container, and the agent itself is the Runnable that a
 * Handler reposts to rebuild the banner every 30 seconds until closeBanner stops it. Rewarded
 * video keeps a single loader plus a queue of params, whose statuses are updated from SDK
 * callbacks and matched against the static id recorded by openVideo.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ak.torch.game.common.listeners.BannerAdListener;
import com.ak.torch.game.common.listeners.InterstitialAdListener;
import com.ak.torch.game.common.listeners.RwdVdAdListener;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.loader.banner.BannerAdLoader;
import com.ak.torch.shell.loader.interstital.InterstitialAdLoader;
import com.ak.torch.shell.loader.rewardvideo.RwdVdAdLoader;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class Ad360Agent extends BaseADAgent implements Runnable{

    static final String TAG = "Ad360Agent";
    public static final String AGENTNAME = "Ad360";

    /**
     * Static, so it is shared by every instance; the video stop and close callbacks pick their
     * queued param by comparing against it.
     */
    private static int oppenningAdParamID;
    String mAppid = "";
    private FrameLayout mBannerAdContainer = null;
    /**
     * Each loadVideo appends here; load callbacks update every entry, and only onAdVideoStop
     * removes entries, those whose id matches oppenningAdParamID.
     */
    private List<ADParam> adParamList = new ArrayList<>();
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the agent, so run
     * executes on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Param reopened on the next refresh tick; null means the refresh chain has been cancelled.
     */
    private ADParam mReloadParam;
    private InterstitialAdLoader mInterstialAd;
    private BannerAdLoader mBanner;
    /**
     * Keyed by ADParam id; loading again with the same id replaces the earlier loader.
     */
    private HashMap<Integer, InterstitialAdLoader> mInterstitialAdMap = new HashMap<>();

    @Override
    public void run() {
        // Each tick destroys the current banner and calls openBanner, which schedules the next
        // tick, so refreshes repeat until cancleReloadBanner clears this field.
        if (mReloadParam != null) {
            mBanner.destroy();
            openBanner(mReloadParam);
        }
    }

    /**
     * A pending tick is replaced, so only one refresh chain runs, with the param from the latest call.
     */
    private void reloadBannerDelay(ADParam adParam, long delayMillis) {
        this.mReloadParam = adParam;
        mHandler.removeCallbacks(this);
        mHandler.postDelayed(this, delayMillis);
    }

    private void cancleReloadBanner() {
        mHandler.removeCallbacks(this);
        this.mReloadParam = null;
    }

    @Override
    public String getAgentName() {
        return AGENTNAME;
    }

    @Override
    public boolean init(Activity activity) {
        super.init(activity);
        // The permission request is asynchronous, so onInitFinish runs at once without waiting for
        // the user's answer.
        requestPermissionIfNeed();
        onInitFinish();
        Log.d(TAG, "init end");
        return true;
    }

    @Override
    public void loadAdSource(ADSourceParam param) {
        Log.d(TAG, "loadAdSource");
        mAppid = param.getAppId();
        TorchAd.initSdk( mActivity.getApplicationContext(),  mAppid, false, false);
    }

    public static final int REQUEST_PERMISSION_CODE = 1;
    /* 检查和申请权限 */
    private void requestPermissionIfNeed() {
        String[] permissions = {
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
        };
        StringBuilder needApplyPermissions = new StringBuilder();
        for (String per : permissions) {
            if (!hasPermissions( per)) {
                // Missing permissions are joined as "a,b," and split back on commas; split drops
                // the trailing empty string, so one missing permission yields a one-element array.
                needApplyPermissions.append( per + "," );
            }
        }
        if (needApplyPermissions.length() > 0) {
            ActivityCompat.requestPermissions( mActivity, needApplyPermissions.toString().split( "," ), REQUEST_PERMISSION_CODE );
        }
    }

    /**
     * Android 6.0以上检查 单个权限是否还需要授予
     * @return true表示已经授权, false表示需要申请授权
     */
    private boolean hasPermissions(String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Any result other than PERMISSION_DENIED counts as granted; below API 23 permissions
            // are granted at install, hence the unconditional true.
            return ContextCompat.checkSelfPermission( mActivity.getApplicationContext(), permission) != PackageManager.PERMISSION_DENIED;
        }
        return true;
    }

    @Override
    public void loadSplash(final ADParam adParam) {
        Log.i(TAG, "loadSplash, adParam.getId" + adParam.getId());
    }

    @Override
    public void openSplash(ADParam adParam) {
        Log.d(TAG, "openSplash  adParam.getId:" + adParam.getId());
    }

    @Override
    public void loadIntersitial(final ADParam adParam) {
        Log.d(TAG, "loadIntersitial  adParam.getId:" + adParam.getId());
        // Only the loader is created here; the ad request itself starts in openIntersitial, and
        // openSuccess comes later from onAdShow.
        String adId = adParam  .getCode();
        //创建广告对象
        mInterstialAd = TorchAd.getInterstitialAdLoader(mActivity, adId, new InterstitialAdListener() {
            //广告展示回调
            @Override
            public void onAdShow() {
                Log.i(TAG, "mInterstialAd:onAdShow");
                adParam.openSuccess();
            }
            //广告加载失败回调
            @Override
            public void onAdLoadFailed(int code, String msg) {
                Log.i(TAG, "mInterstialAd:onAdFailed:---" + msg);
                adParam.setStatusLoadFail();
            }

            //广告加载成功回调
            @Override
            public void onAdLoadSuccess() {
                Log.i(TAG, "mInterstialAd:onAdReady");
            }

            //广告点击回调
            @Override
            public void onAdClick() {
                Log.i(TAG, "mInterstialAd:onAdClick");
                adParam.onClicked();
            }

            //广告关闭回调
            @Override
            public void onAdClose() {
                Log.i(TAG, "mInterstialAd:onAdClosed");
                adParam.setStatusClosed();
            }
        });
        // The status becomes loaded as soon as the loader exists, before any network load; a later
        // failure arrives through onAdLoadFailed.
        adParam.setStatusLoadSuccess();
        mInterstitialAdMap.put(adParam.getId(), mInterstialAd);
        Log.d(TAG, "loadIntersitial end");

    }

    @Override
    public void openIntersitial(ADParam adParam) {

        Log.d(TAG, "openIntersitial");
        // A param never passed to loadIntersitial finds no loader and gets openFail.
        InterstitialAdLoader interstitialAd = mInterstitialAdMap.get(adParam.getId());
        if (interstitialAd != null) {
            interstitialAd.loadAds();
        } else {
            adParam.openFail();
        }
    }

    @Override
    public void closeIntersitial(ADParam adParam) {
        Log.d(TAG, "closeIntersitial");
    }

    //banner
    @Override
    public void loadBanner(ADParam adParam) {
        Log.d(TAG,"loadBanner  adParam.getId:" + adParam.getId());
        // The container is built once and reused; it sits bottom-aligned and centred inside a
        // full-screen RelativeLayout added over the activity content.
        if(mBannerAdContainer == null)
        {
            final RelativeLayout rl = new RelativeLayout(mActivity);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mBannerAdContainer = new FrameLayout(mActivity);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params2.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
            params2.addRule( RelativeLayout.CENTER_HORIZONTAL );
            rl.addView(mBannerAdContainer, params2);
            mActivity.addContentView(rl, params);
        }
        // Nothing is fetched here; the real request happens in openBanner.
        adParam.setStatusLoadSuccess();
    }

    @Override
    public void openBanner(final ADParam adParam) {
        // The next refresh is scheduled first, 30*1000 = 30000 ms ahead; since each tick calls
        // this method again, repeated opens only reset the timer instead of stacking ticks.
        Log.d(TAG,"openBanner");

        //30s刷新广告
        reloadBannerDelay(adParam, 30*1000);

        //创建广告对象
        mBanner = TorchAd.getBannerAdLoader(mActivity, adParam.getCode(), mBannerAdContainer, new BannerAdListener() {

            @Override
            public void onAdShow() {
                Log.i(TAG, "BannerAd:onAdShow");
            }

            @Override
            public void onAdLoadFailed(int code, String msg) {
                Log.i(TAG, "BannerAd:onAdFailed: "+msg);
            }

            @Override
            public void onAdLoadSuccess() {
                Log.i(TAG, "BannerAd:onAdReady");
                // A banner that finishes loading after its param was closed is only logged; the
                // success path does nothing more either way.
                if (adParam.getStatus() == ADParam.ADItemStaus_Closed) {
                    Log.d(TAG, "loadBannerAd onBannerAdLoad :ADParam.ADItemStaus_Closed ,return");
                    return;
                }
            }
            @Override
            public void onAdClick() {
                Log.i(TAG, "BannerAd:onAdClick");
            }

            @Override
            public void onAdClose() {
                Log.i(TAG, "BannerAd:onAdClosed");
            }
        });

        //加载广告
        mBanner.loadAds();
    }

    @Override
    public void closeBanner(ADParam adParam) {
        // The refresh is cancelled before destroying, so run cannot rebuild the banner afterwards.
        cancleReloadBanner();
        if (mBanner != null) {
            mBanner.destroy();
            mBanner = null;
        }
        // Clears the views but keeps the container attached for the next loadBanner; loadBanner
        // must have run once, as the container is created there.
        mBannerAdContainer.removeAllViews();
    }

    /**
     * One loader for all video slots; each loadVideo replaces it, so only the latest loaded ad can
     * be shown.
     */
    private RwdVdAdLoader mVideo;
    @Override
    public void loadVideo(final ADParam adParam) {
        adParamList.add( adParam );

        // 2.创建激励视频
        RwdVdAdListener mListener = new RwdVdAdListener() {
            @Override
            public void onAdVideoPlay() {
            }
            //3.视频播放完回调该接口
            @Override
            public void onAdVideoStop() {
                Log.e(TAG, "onAdVideoStop");

                Iterator<ADParam> it = adParamList.iterator();
                while(it.hasNext())
                {
                    ADParam queuedParam = it.next();
                    // Only the param being opened gets opened status and openSuccess and leaves
                    // the queue; iterator.remove avoids a ConcurrentModificationException during
                    // the loop.
                    if(queuedParam.getId() ==  oppenningAdParamID)
                    {
                        queuedParam.setStatusOpened();
                        queuedParam.openSuccess();
                        it.remove();
                    }
                }
            }

            @Override
            public void onAdClick() {
                Log.i(TAG, "onAdClick");
                adParam.onClicked();
            }

            //4.视频被用户关闭后回调该接口
            @Override
            public void onAdClose() {
                Log.e(TAG,"onVideoAdClose " );

                Iterator<ADParam> it = adParamList.iterator();
                while(it.hasNext()){
                    ADParam queuedParam = it.next();
                    if(queuedParam.getId() ==  oppenningAdParamID)
                    {
                        // Marked closed but left in the queue; removal happens only in
                        // onAdVideoStop.
                        queuedParam.setStatusClosed();
                    }
                }
            }

            //5.视频加载就绪回调接口
            @Override
            public void onAdLoadSuccess() {
                Log.e(TAG,"loadVideo : onIsReady");

                Iterator<ADParam> it = adParamList.iterator();
                while(it.hasNext()){
                    ADParam queuedParam = it.next();
                    // Every queued param, including ones from earlier loadVideo calls, becomes
                    // loaded when this loader is ready.
                    queuedParam.setStatusLoadSuccess();
                }
            }

            @Override
            public void onAdLoadFailed(int code, String msg) {
                Log.e(TAG,"loadVideo : onNotReady : errorCode:" +code + " errorMsg:" + msg);

                // The failed loader is the only one left, so every queued param failed to load.
                Iterator<ADParam> it = adParamList.iterator();
                while(it.hasNext()){
                    ADParam queuedParam = it.next();
                    queuedParam.setStatusLoadFail();
                }
            }
        };

        // The listener captures adParam only for click reporting; the other callbacks work on the
        // whole queue.
        mVideo = TorchAd.getRwdVdAdLoader(mActivity, adParam.getCode(), mListener, true);
        // 4.加载广告
        mVideo.loadAds();
    }

    @Override
    public void openVideo(final ADParam adParam) {
        // Recorded before the readiness checks, so even a failed open changes which queued param
        // later callbacks target.
        oppenningAdParamID = adParam.getId();
        if(mVideo!=null)
        {
            // 5.广告加载就绪后展示广告
            Log.d(TAG, "openVideo : mVideo.show");
            if(mVideo.isReady())
            {
                mVideo.show();
                // Cleared once shown, so the next open needs a fresh loadVideo first.
                mVideo =null;
            }
            else
            {
                Log.d(TAG, "openVideo :  mVideo.isReady :false");
                // A loader that exists but is not ready fails this open and is kept, so a later
                // openVideo can still show it once it becomes ready.
                adParam.openFail();
            }
        }
        else
        {
            Log.d(TAG, "openVideo : mVideo == null  请先加载广告");
            adParam.openFail();
        }
    }

    @Override
    public void closeVideo(ADParam adParam) {

    }

	@Override
	public void loadOfferWall(ADParam adParam) {
	}

	@Override
	public void openOfferWall(final ADParam adParam) {
	}
	
	public static int dpToPx(float dp) {
		// System resources give the device default density, with no per-context override; 10dp at
		// density 2.75 gives round(27.5) = 28.
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}

	public static int sp2px(float sp) {
		// Adding 0.5 before the int cast rounds positive values half up; 10sp at scaledDensity
		// 1.75 gives 17.5 + 0.5 = 18.
		return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
	}

	public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		// Size of the default display as reported by the window manager, not the size of the
		// activity's views.
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.heightPixels;
	}

	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

}
