/*
 * Tests sharing to WeChat through the page bridge, and the toasts MainActivity shows for WeChat's
 * answer code. Each send shows up as a started activity for the com.tencent.mm package, with the
 * message fields as extras. Text shares go out at once. Web page shares fetch their picture on
 * another thread, so those steps poll with idleUntilAnswered until an activity starts or a toast
 * appears.
 */
package com.e5e.csg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.e5e.api.JavascriptApi;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.SendMessageToWX;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Sharing to WeChat from the page, and WeChat's answer. */
@RunWith(RobolectricTestRunner.class)
public class WxShareTest {

	MainActivity activity;
	JavascriptApi e5e;

	@Before
	public void setUp() {
		activity = MainActivityTest.launch();
		e5e = MainActivityTest.bridge(activity);
	}

	@Test
	public void textShare() {
		e5e.wxshareText("hello", "greeting", 1);
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.tencent.mm", sent.getPackage());
		assertEquals("hello", sent.getStringExtra("text"));
		assertEquals("greeting", sent.getStringExtra("description"));
		// Scene 1 selects the timeline and scene 2 the chat session.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.getIntExtra("scene", -1));
		e5e.wxshareText("hello", "greeting", 2);
		assertEquals(SendMessageToWX.Req.WXSceneSession,
				shadowOf(activity).getNextStartedActivity().getIntExtra("scene", -1));
		e5e.wxshareText(null, "greeting", 1);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/**
	 * Native graphics gives real PNG compression, so the thumbnail sizes checked below are
	 * meaningful.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void webPageShare() throws Exception {
		Bitmap plain = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		plain.eraseColor(Color.BLUE);
		String picture = picture("plain.png", plain);
		e5e.wxshareWebPage("http://portal.example/p", "Title", "About", picture, 2);
		idleUntilAnswered();
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://portal.example/p", sent.getStringExtra("webpageUrl"));
		assertEquals("Title", sent.getStringExtra("title"));
		assertEquals("About", sent.getStringExtra("description"));
		// With integer division, up to 33791 bytes gives 32 and passes, while 33792 gives 33 and
		// fails.
		assertTrue(sent.getByteArrayExtra("thumbData").length / 1024 <= 32);

		e5e.wxshareWebPage("http://portal.example/p", "", "About", picture, 2);
		// Nothing has been sent even without idling.
		assertNull(shadowOf(activity).getNextStartedActivity());

		File page = new File(activity.getCacheDir(), "page.html");
		FileOutputStream html = new FileOutputStream(page);
		html.write("<html></html>".getBytes("UTF-8"));
		html.close();
		e5e.wxshareWebPage("http://portal.example/p", "Title", "About", Uri.fromFile(page).toString(), 2);
		idleUntilAnswered();
		// The file is not a picture, so nothing is sent; with neither an activity nor a toast,
		// idleUntilAnswered runs all 500 rounds, about five seconds.
		assertNull(shadowOf(activity).getNextStartedActivity());

		int[] pixels = new int[300 * 300];
		Random random = new Random(7);
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = random.nextInt() | 0xFF000000;
		}
		// Seeded random opaque pixels barely compress, so this 300x300 picture exceeds the
		// thumbnail limit and a toast is shown instead of a send.
		Bitmap noise = Bitmap.createBitmap(pixels, 300, 300, Bitmap.Config.ARGB_8888);
		e5e.wxshareWebPage("http://portal.example/p", "Title", "About", picture("noise.png", noise), 2);
		idleUntilAnswered();
		assertEquals("您分享的图片过大", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	String picture(String name, Bitmap bitmap) throws Exception {
		File file = new File(activity.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Returns a file: Uri string, the form the page passes to wxshareWebPage.
		return Uri.fromFile(file).toString();
	}

	/** The picture is fetched on its own thread, and the share goes on on the main looper. */
	void idleUntilAnswered() throws InterruptedException {
		// Each round sleeps 10 ms for the fetching thread, then runs what it posted to the main
		// looper; the loop stops at the first started activity or toast, or after 500 rounds.
		for (int i = 0; i < 500 && shadowOf(activity).peekNextStartedActivity() == null
				&& ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void answer() {
		// A MainActivity started with an errCode extra reports WeChat's answer as a toast, with
		// separate texts for ERR_OK and ERR_USER_CANCEL.
		Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("errCode", BaseResp.ErrCode.ERR_OK)).setup();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("errCode", BaseResp.ErrCode.ERR_USER_CANCEL)).setup();
		assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
	}
}
