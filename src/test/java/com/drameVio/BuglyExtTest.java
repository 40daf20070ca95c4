/*
 * Checks BuglyExt's static helpers under Robolectric: the crash callback it forwards to, and the
 * upload-process flag it sets on a stored strategy. It also covers the process name read from
 * /proc, and init handing the app id and the strategy's channel to CrashReport.
 */
package com.drameVio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BuglyExtTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // BuglyExt keeps its strategy and callback in static fields: start each test without them.
        BuglyExt.setMyStrategy(null);
        BuglyExt.setCrashCallBack(activity, null);
    }

    @Test
    public void crashCallbackAnswersOnlyWhenRegistered() {
        // With no callback registered, both forwards return null rather than calling anything.
        assertNull(BuglyExt.getErrorMap(0, "main", "stack", "last"));
        assertNull(BuglyExt.getExtraDatas(0, "main", "stack", "last"));

        BuglyExt.setCrashCallBack(activity, new CrashReport.CrashHandleCallback() {
            @Override
            public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                return Collections.singletonMap(errorType, errorStack);
            }

            @Override
            public synchronized byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                return errorMessage.getBytes();
            }
        });
        // Arguments pass through in the order crashType, errorType, errorMessage, errorStack. So
        // errorType main keyed to errorStack last gives {main=last}, and errorMessage stack
        // becomes the extra bytes.
        assertEquals(Collections.singletonMap("main", "last"), BuglyExt.getErrorMap(0, "main", "stack", "last"));
        assertArrayEquals("stack".getBytes(), BuglyExt.getExtraDatas(0, "main", "stack", "last"));
    }

    @Test
    public void uploadsOnlyFromTheMainProcess() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(activity);
        BuglyExt.setMyStrategy(strategy);
        // Given a package name, the flag is set only when it equals the process name: app:remote
        // against app clears it, and app against app sets it.
        BuglyExt.setUploadProcess(activity, "app:remote", "app");
        assertFalse(strategy.isUploadProcess());
        BuglyExt.setUploadProcess(activity, "app", "app");
        assertTrue(strategy.isUploadProcess());
        BuglyExt.setUploadProcess(activity, "app:remote", "app");
        // After the call above cleared the flag again, a null package name sets it back to true.
        BuglyExt.setUploadProcess(activity, "app:remote", null);
        assertTrue(strategy.isUploadProcess());
    }

    @Test
    public void processNameIsReadFromCmdline() {
        ProcessHandle.Info info = ProcessHandle.current().info();
        // The JVM's own pid is used because /proc/<pid>/cmdline exists for it. The text before the
        // first NUL is the command itself, which ProcessHandle keeps apart from the arguments.
        String name = BuglyExt.getProcessName((int) ProcessHandle.current().pid());
        // cmdline holds the arguments separated by NULs, and the trailing NUL is trimmed.
        assertEquals(String.join("\0", info.arguments().get()), name.substring(name.indexOf('\0') + 1));
        // No process has this pid, so the lookup gives null instead of throwing.
        assertNull(BuglyExt.getProcessName(Integer.MAX_VALUE));
    }

    @Test
    public void initHandsTheStrategyToBuglyAndTheMonitorFollows() {
        Bundle metaData = new Bundle();
        metaData.putString("BUGLY_APPID", "test-app-id");
        // Bugly's app id comes from the application's BUGLY_APPID meta-data, so it is put on the
        // shadowed package info before init.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = metaData;
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(activity);
        strategy.setAppChannel("test-channel");
        BuglyExt.setMyStrategy(strategy);

        assertTrue(new BuglyExt().init(activity));
        assertEquals("test-app-id", CrashReport.getAppID());
        assertEquals("test-channel", CrashReport.getAppChannel());

        WebView webView = new WebView(activity);
        // Enabling the monitor turns on JavaScript and registers the exceptionUploader interface
        // on the WebView.
        BuglyExt.setJavascriptMonitor(webView, true);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertNotNull(shadowOf(webView).getJavascriptInterface("exceptionUploader"));
    }
}
