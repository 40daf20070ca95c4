/*
 * Wraps Tencent Bugly crash reporting behind static helpers that share one lazily created
 * CrashReport.UserStrategy and one crash callback. The setters create the strategy if it is still
 * null, configure it, and init later passes that same strategy to CrashReport.initCrashReport, so
 * settings applied before init reach that call. getErrorMap and getExtraDatas forward crash data
 * to the stored callback. The remaining methods read a process name from /proc and forward log
 * lines to BuglyLog.
 */
package com.drameVio;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;

public class BuglyExt {

	private static CrashReport.UserStrategy myStrategy;
	public static void setMyStrategy(CrashReport.UserStrategy userStrategy) {
		myStrategy = userStrategy;
	}
	private static CrashReport.CrashHandleCallback crashHandleCallback;
	/**
	 * Creates the strategy on demand so this can run before or after setMyStrategy; the callback
	 * is also kept in a static field for getErrorMap and getExtraDatas.
	 */
	public static void setCrashCallBack(Context context, CrashReport.CrashHandleCallback callback) {
		if(myStrategy == null){
			myStrategy = new CrashReport.UserStrategy(context);
		}
		crashHandleCallback = callback;
		myStrategy.setCrashHandleCallback(crashHandleCallback);
	}

	public static void setJavascriptMonitor(WebView webView, boolean flag){
		CrashReport.setJavascriptMonitor(webView, flag);
	}

	public static void setUploadProcess(Context context, String currentProcessName, String mainProcessName) {
		// A null main name counts as the main process; otherwise the names must match exactly,
		// e.g. current "app:push" against main "app" gives false.
		boolean isMainProcess = mainProcessName == null || mainProcessName.equals(currentProcessName);
		if(myStrategy == null){
			myStrategy = new CrashReport.UserStrategy(context);
		}
		myStrategy.setUploadProcess(isMainProcess);
	}

	public boolean init(Activity activity) {
		if(myStrategy == null){
			myStrategy = new CrashReport.UserStrategy(activity);
		}
		// Always returns true; any failure inside initCrashReport is not reported through the
		// return value.
		CrashReport.initCrashReport(activity, myStrategy);
		return true;
	}

	public static Map<String,String> getErrorMap(int buglyCrashType, String threadName, String stackInfo, String lastStachInfo) {
		if(crashHandleCallback != null){
			// Returns null when no callback was registered through setCrashCallBack.
			return crashHandleCallback.onCrashHandleStart(buglyCrashType, threadName, stackInfo, lastStachInfo);
		}
		return null;
	}
	public static byte[] getExtraDatas(int buglyCrashType, String threadName, String stackInfo, String lastStachInfo) {
		if(crashHandleCallback != null){
			return crashHandleCallback.onCrashHandleStart2GetExtraDatas(buglyCrashType, threadName, stackInfo, lastStachInfo);
		}
		return null;
	}
	public static String getProcessName(int pid){
		BufferedReader cmdlineReader = null;
		try {
			// cmdline holds NUL-separated arguments, so readLine returns the name with trailing
			// NUL bytes; trim removes them because it strips every char at or below U+0020.
			cmdlineReader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
			String processName = cmdlineReader.readLine();
			if (!TextUtils.isEmpty(processName)) {
				processName = processName.trim();
			}
			// An empty file makes readLine return null, which is returned as is; any exception,
			// e.g. a process that no longer exists, gives null as well.
			return processName;
		} catch (Throwable throwable) {
			throwable.printStackTrace();
			return null;
		} finally {
			try {
				if (cmdlineReader != null) {
					cmdlineReader.close();
				}
			} catch (IOException exception) {
				exception.printStackTrace();
			}
		}
	}

	/**
	 * The log helpers pass tag and message straight to BuglyLog at the matching level.
	 */
	public static void v(String tag, String msg){
		BuglyLog.v(tag, msg);
	}
	public static void d(String tag, String msg){
		BuglyLog.d(tag, msg);
	}
	public static void i(String tag, String msg){
		BuglyLog.i(tag, msg);
	}
	public static void w(String tag, String msg){
		BuglyLog.w(tag, msg);
	}

	public static void e(String tag, String msg){
		BuglyLog.e(tag, msg);
	}
}
