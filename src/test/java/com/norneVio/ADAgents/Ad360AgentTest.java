/*
 * Drives Ad360Agent against the Torch ad SDK classes under Robolectric, and checks the ADParam
 * statuses, views and log lines that each ad kind leaves behind. Loads succeed only after
 * loadAdSource, because setUp resets the SDK's app id to null. Interstitial and banner views are
 * found as children of the activity's content view. The banner refresh is checked by advancing the
 * main looper's clock.
 */
package com.norneVio.ADAgents;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ak.torch.shell.TorchAd;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Ad360AgentTest {

    private Activity activity;
    private ViewGroup content;
    private Ad360Agent agent;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
        agent = new Ad360Agent();
        // The ad SDK keeps its app id statically: start each test as a new process would.
        TorchAd.initSdk(activity, null, false, false);
    }

    /**
     * Init must come before the ad source; loads made before loadAdSource fail, as
     * interstitialFailures shows.
     */
    private void start() {
        agent.init(activity);
        agent.loadAdSource(new ADSourceParam("app-id"));
    }

    @Test
    public void initAsksOnceForThePermissionsNotGranted() {
        shadowOf(activity.getApplication()).grantPermissions(READ_PHONE_STATE);
        assertTrue(agent.init(activity));
        // Only the two location permissions are requested, since READ_PHONE_STATE was granted
        // first.
        assertArrayEquals(new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals("Ad360", agent.getAgentName());

        // A fresh activity is needed so that the earlier request, still recorded on the old one,
        // cannot spoil the null check.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(READ_PHONE_STATE, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        agent.init(activity);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void interstitialOpensAndATapClosesIt() {
        start();
        ADParam param = new ADParam(1, "inter");
        agent.loadIntersitial(param);
        assertEquals(ADParam.ADItemStaus_LoadSuccess, param.getStatus());
        agent.openIntersitial(param);
        assertEquals(ADParam.ADItemStaus_Opened, param.getStatus());

        // The interstitial view is the last one added to content. Tapping it reports a click,
        // which logs through ADParam.onClicked, and then a close that sets Closed.
        content.getChildAt(content.getChildCount() - 1).performClick();
        assertEquals(ADParam.ADItemStaus_Closed, param.getStatus());
        assertTrue(ShadowLog.getLogsForTag("ADParam").get(0).msg.contains("id:1"));
    }

    @Test
    public void interstitialFailures() {
        ADParam beforeSource = new ADParam(1, "inter");
        agent.init(activity);
        agent.loadIntersitial(beforeSource);
        agent.openIntersitial(beforeSource);
        // A failed load leaves LoadFail even after open, while a param that was never loaded gets
        // OpenFail.
        assertEquals(ADParam.ADItemStaus_LoadFail, beforeSource.getStatus());

        ADParam notLoaded = new ADParam(2, "inter");
        agent.openIntersitial(notLoaded);
        assertEquals(ADParam.ADItemStaus_OpenFail, notLoaded.getStatus());
    }

    @Test
    public void bannerRefreshesEveryThirtySecondsUntilClosed() {
        start();
        ADParam param = new ADParam(1, "banner");
        int before = content.getChildCount();
        agent.loadBanner(param);
        agent.loadBanner(param);
        // A second loadBanner adds no second wrapper: content gains one RelativeLayout, whose
        // first child is the container the ad views go into.
        assertEquals(before + 1, content.getChildCount());
        assertEquals(ADParam.ADItemStaus_LoadSuccess, param.getStatus());
        ViewGroup container = (ViewGroup) ((RelativeLayout) content.getChildAt(before)).getChildAt(0);

        agent.openBanner(param);
        assertEquals(1, container.getChildCount());
        View first = container.getChildAt(0);
        // After 30 seconds of main-looper time, the ad view is replaced by a new one, and it is
        // still the only child.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(1, container.getChildCount());
        assertNotSame(first, container.getChildAt(0));

        agent.closeBanner(param);
        assertEquals(0, container.getChildCount());
        // Closing empties the container and stops the refresh, so a further 60 seconds adds
        // nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(0, container.getChildCount());

        // Opening again while a refresh is pending keeps a single refresh chain.
        agent.openBanner(param);
        agent.openBanner(param);
        ShadowLog.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // One pending refresh logs openBanner once; a duplicated chain would log it twice.
        assertEquals(1, ShadowLog.getLogsForTag("Ad360Agent").stream().filter(log -> log.msg.equals("openBanner")).count());
    }

    @Test
    public void rewardVideoPlaysOnlyWhenLoaded() {
        agent.init(activity);
        ADParam notLoaded = new ADParam(1, "video");
        agent.openVideo(notLoaded);
        assertEquals(ADParam.ADItemStaus_OpenFail, notLoaded.getStatus());

        // Before the ad source starts the load fails, and opening that loader fails too.
        ADParam failed = new ADParam(2, "video");
        agent.loadVideo(failed);
        assertEquals(ADParam.ADItemStaus_LoadFail, failed.getStatus());
        agent.openVideo(failed);
        // Unlike the interstitial, opening a video whose load failed gives OpenFail.
        assertEquals(ADParam.ADItemStaus_OpenFail, failed.getStatus());

        agent.loadAdSource(new ADSourceParam("app-id"));
        ADParam param = new ADParam(3, "video");
        agent.loadVideo(param);
        assertEquals(ADParam.ADItemStaus_LoadSuccess, param.getStatus());
        agent.openVideo(param);
        assertEquals(ADParam.ADItemStaus_Opened, param.getStatus());
    }

    @Test
    public void splashOnlyLogsAndOfferWallDoesNothing() {
        start();
        ADParam param = new ADParam(1, "splash");
        agent.loadSplash(param);
        agent.openSplash(param);
        agent.loadOfferWall(param);
        agent.openOfferWall(param);
        // None of the four calls changes the status, and the agent logs two lines that mention
        // Splash.
        assertEquals(ADParam.ADItemStaus_Init, param.getStatus());
        assertEquals(2, ShadowLog.getLogsForTag("Ad360Agent").stream().filter(log -> log.msg.contains("Splash")).count());
    }

    @Test
    @Config(qualifiers = "w400dp-h700dp-hdpi")
    public void screenHelpersFollowTheDisplay() {
        // hdpi means a density of 1.5. So 3dp is 4.5 and 9sp is 13.5, which round to 5 and 14, and
        // 400x700dp gives 600x1050 pixels.
        assertEquals(5, Ad360Agent.dpToPx(3));
        assertEquals(14, Ad360Agent.sp2px(9));
        assertEquals(600, Ad360Agent.getScreenWidth(activity));
        assertEquals(1050, Ad360Agent.getScreenHeight(activity));
    }
}
