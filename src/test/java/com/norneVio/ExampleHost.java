/*
 * Order matters throughout. The BUGLY_APPID meta-data and the crash callback are in place before
 * BuglyExt.init. The agent is initialised and given its ad source before any ad is loaded. Each ad
 * is loaded before it is opened, and the Defender is written, rewound and rebuilt before its extra
 * is read.
 */
package com.norneVio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.drameVio.BuglyExt;
import com.google.dmservice.Defender;
import com.norneVio.ADAgents.Ad360Agent;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.Collections;
import java.util.Map;

/**
 * The host app's part: run with `mvn -q test -Dtest=ExampleHost`. It drives Bugly through
 * BuglyExt, the ad agent through the ad framework's params, and a Defender through an Intent,
 * printing one line per result.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    @Test
    public void run() {
        // Log lines show what the agent and the ad SDK report; the pid is this JVM's, as an app's is its own.
        ShadowLog.stream = System.out;
        // Pointing the shadow pid at this JVM makes Process.myPid return a pid that has a /proc
        // cmdline to read.
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // What the app's manifest gives Bugly: <meta-data android:name="BUGLY_APPID" .../>.
        Bundle metaData = new Bundle();
        metaData.putString("BUGLY_APPID", "example-bugly-app-id");
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = metaData;

        BuglyExt.setCrashCallBack(activity, new CrashReport.CrashHandleCallback() {
            @Override
            public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                // Only the error-map hook is overridden; the map holds crashType with the crash
                // type as text.
                return Collections.singletonMap("crashType", String.valueOf(crashType));
            }
        });
        // The name is the whole cmdline with NUL separators, so the comparison with the package
        // name below sees the full command line.
        String processName = BuglyExt.getProcessName(android.os.Process.myPid());
        BuglyExt.setUploadProcess(activity, processName, activity.getPackageName());
        // The app id printed is the one from the BUGLY_APPID meta-data set above.
        System.out.println("bugly init: " + new BuglyExt().init(activity) + ", app id: " + CrashReport.getAppID());
        BuglyExt.i("ExampleHost", "bugly is set up");
        System.out.println("error map: " + BuglyExt.getErrorMap(CrashReport.CrashHandleCallback.CRASHTYPE_JAVA_CRASH, "main", "stack", "last"));
        System.out.println("process name: " + processName.replace('\0', ' '));

        Ad360Agent agent = new Ad360Agent();
        System.out.println(agent.getAgentName() + " init: " + agent.init(activity));
        // The ad source must come before the loads, or every load below reports LoadFail.
        agent.loadAdSource(new ADSourceParam("example-app-id"));

        ADParam interstitial = new ADParam(1, "interstitial-code");
        agent.loadIntersitial(interstitial);
        System.out.println("interstitial loaded, status: " + interstitial.getStatus());
        agent.openIntersitial(interstitial);
        System.out.println("interstitial opened, status: " + interstitial.getStatus());

        ADParam banner = new ADParam(2, "banner-code");
        agent.loadBanner(banner);
        agent.openBanner(banner);
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup container = null;
        // The banner's container sits inside a RelativeLayout child of content; the loop keeps the
        // last such child.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof RelativeLayout) {
                container = (ViewGroup) ((ViewGroup) content.getChildAt(i)).getChildAt(0);
            }
        }
        System.out.println("banner status: " + banner.getStatus() + ", container views: " + container.getChildCount());
        // Closing removes the banner view, so the second count drops back to zero.
        agent.closeBanner(banner);
        System.out.println("banner closed, container views: " + container.getChildCount());

        ADParam video = new ADParam(3, "video-code");
        agent.loadVideo(video);
        System.out.println("video loaded, status: " + video.getStatus());
        agent.openVideo(video);
        System.out.println("video opened, status: " + video.getStatus());

        ADParam splash = new ADParam(4, "splash-code");
        agent.loadSplash(splash);
        agent.openSplash(splash);
        agent.loadOfferWall(splash);
        agent.openOfferWall(splash);
        // Splash and offer-wall calls leave the status at Init, which prints as 0.
        System.out.println("splash and offer wall called, status: " + splash.getStatus());

        // Only two texts, two numbers and the bitmap are set; the other fields keep their
        // defaults.
        Defender defender = new Defender();
        defender.firstText = "first";
        defender.sixthText = "sixth";
        defender.firstNumber = 1;
        defender.sixthNumber = 6;
        defender.bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        defender.bitmap.eraseColor(Color.RED);
        Intent intent = new Intent().putExtra("defender", defender);
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The Intent is rebuilt from the parcel, as a receiving process would do.
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Without this loader, the extras Bundle cannot find Defender when getParcelableExtra
        // unparcels it.
        received.setExtrasClassLoader(Defender.class.getClassLoader());
        Defender back = received.getParcelableExtra("defender");
        System.out.println("defender back: " + back.firstText + ", " + back.sixthText + ", " + back.firstNumber + ", "
                + back.sixthNumber + ", bitmap " + back.bitmap.getWidth() + "x" + back.bitmap.getHeight());
    }
}
