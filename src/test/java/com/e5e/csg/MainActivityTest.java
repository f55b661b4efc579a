/*
 * Drives MainActivity the way a page and the WebView would, calling its WebViewClient,
 * WebChromeClient, key handler and "e5e" JavaScript bridge directly, then asserting on Robolectric
 * shadows. The static helpers launch, bridge and asset are also used by the other test classes.
 * Those classes rely on launch to start each activity with the location singleton cleared. setUp
 * gives each test a new activity, its webView1 and its bridge.
 */
package com.e5e.csg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.e5e.api.JavascriptApi;
import com.e5e.api.baiduLocation;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The main screen's page jobs, driven as the WebView and a page would drive them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The URL the launcher activity must load first; backKey also uses it as the oldest history
	 * entry.
	 */
	static final String HOME = "http://portal.example/index.php?app=app-weiweb&tplid=228&webid=1123";

	MainActivity activity;
	WebView webView;
	JavascriptApi e5e;

	@Before
	public void setUp() {
		activity = launch();
		webView = (WebView) activity.findViewById(R.id.webView1);
		e5e = bridge(activity);
	}

	/** MainActivity through its lifecycle, with a fresh location client (baiduLocation keeps one). */
	static MainActivity launch() {
		ReflectionHelpers.setStaticField(baiduLocation.class, "instance", null);
		// setup() runs the activity through create, start and resume, so its views and bridge
		// exist when it returns.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The "e5e" object that the activity registered on webView1. */
	static JavascriptApi bridge(Activity activity) {
		return (JavascriptApi) shadowOf((WebView) activity.findViewById(R.id.webView1))
				.getJavascriptInterface("e5e");
	}

	static String asset(Activity activity, String name) throws Exception {
		InputStream in = activity.getAssets().open(name);
		// The "\\A" delimiter matches only at the start of input, so the whole asset comes back as
		// one token; an empty asset makes next() throw NoSuchElementException.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	/** Also the README's start command: launches the manifest's launcher activity and prints what it loaded. */
	@Test
	public void start() throws Exception {
		// The activity class is read from the manifest's launcher intent, so the test follows
		// whichever activity is declared as launcher.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.e5e.csg");
		Activity launched = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		WebView view = (WebView) launched.findViewById(R.id.webView1);
		System.out.println("Started " + launched.getClass().getName() + ", loaded "
				+ shadowOf(view).getLastLoadedUrl());
		assertEquals(HOME, shadowOf(view).getLastLoadedUrl());
		assertTrue(shadowOf(view).getJavascriptInterface("e5e") instanceof JavascriptApi);
	}

	@Test
	public void progress() {
		WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
		View bar = activity.findViewById(R.id.myProgressBar);
		View cover = activity.findViewById(R.id.mypic);
		chrome.onProgressChanged(webView, 40);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(40, ((android.widget.ProgressBar) bar).getProgress());
		// Below 100, both the bar and the cover image show, with the bar at the given progress.
		assertEquals(View.VISIBLE, cover.getVisibility());
		chrome.onProgressChanged(webView, 100);
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(View.GONE, cover.getVisibility());
		// At 100, the bar and the cover are hidden and the linearid layout is shown.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.linearid).getVisibility());
	}

	@Test
	public void pageFinishedInjectsScripts() throws Exception {
		shadowOf(webView).getWebViewClient().onPageFinished(webView, HOME);
		// The whole jsapi.js asset is injected as one javascript: URL once the page finishes.
		assertEquals("javascript:" + asset(activity, "jsapi.js"), shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void loadErrorShowsRetryPage() throws Exception {
		// -2 is WebViewClient.ERROR_HOST_LOOKUP; the failing URL is kept so that ErrorReload,
		// which the 404 page calls, returns it.
		shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", "http://portal.example/a");
		assertEquals("file:///android_asset/404.html", shadowOf(webView).getLastLoadedUrl());
		assertEquals("http://portal.example/a", e5e.ErrorReload());
		assertTrue(asset(activity, "404.html").contains("e5e.ErrorReload()"));
	}

	@Test
	public void links() {
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// tel: links open a dialer intent, same-host links load in the WebView, and other hosts go
		// to an outside VIEW activity that leaves the WebView's URL unchanged; all three return
		// true.
		assertTrue(client.shouldOverrideUrlLoading(webView, "tel:10086"));
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, dial.getAction());
		assertEquals(Uri.parse("tel:10086"), dial.getData());
		assertTrue(client.shouldOverrideUrlLoading(webView, "http://portal.example/b"));
		assertEquals("http://portal.example/b", shadowOf(webView).getLastLoadedUrl());
		assertTrue(client.shouldOverrideUrlLoading(webView, "http://other.example/x"));
		assertEquals(Uri.parse("http://other.example/x"), shadowOf(activity).getNextStartedActivity().getData());
		assertEquals("http://portal.example/b", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void backKey() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		shadowOf(webView).pushEntryToHistory(HOME);
		shadowOf(webView).pushEntryToHistory("http://portal.example/c");
		// With history behind it, the first back press goes back a page and shows no toast.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(HOME, webView.getUrl());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		// At the start of history, back shows the exit toast but does not finish; the next press
		// finishes.
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backKeyAfterErrorPage() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		shadowOf(webView).pushEntryToHistory("file:///android_asset/404.html");
		shadowOf(webView).pushEntryToHistory("http://portal.example/d");
		// When the previous entry is the error page, back does not go to it: it shows the exit
		// toast and stays on the current page.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertEquals("http://portal.example/d", webView.getUrl());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bridge() {
		assertEquals("1", e5e.showVersion());
		e5e.showToast("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());

		// A package with no launcher activity starts nothing; once the package manager resolves a
		// launcher for it, startapp starts that component.
		e5e.startapp("com.example.missing");
		assertNull(shadowOf(activity).getNextStartedActivity());
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.example.other";
		launcher.activityInfo.name = "com.example.other.Main";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.other"), launcher);
		e5e.startapp("com.example.other");
		assertEquals("com.example.other", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

		shadowOf(webView).pushEntryToHistory(HOME);
		shadowOf(webView).pushEntryToHistory("http://portal.example/e");
		e5e.WebViewReload();
		e5e.WebViewGoBack();
		e5e.WebViewGoForward();
		// Each page-navigation call forwards exactly once to the WebView.
		assertEquals(1, shadowOf(webView).getReloadInvocations());
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertEquals(1, shadowOf(webView).getGoForwardInvocations());
	}
}
