/*
 * Runs the scan flow end to end. The bridge's scanqrcode starts MipcaActivityCapture for a result,
 * and hand-built NV21 frames are passed to its onPreviewFrame. The decoded text returned to
 * MainActivity then opens QRcodeHandleActivity with it. resultScreen checks that screen, which
 * loads a URL result in webView2 and shows any other text in textView1.
 */
package com.e5e.csg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** QR scan from the page, and the result screen. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

	static final String CODE = "http://portal.example/qr";

	@Test
	public void scan() throws Exception {
		MainActivity main = MainActivityTest.launch();
		MainActivityTest.bridge(main).scanqrcode();
		ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MipcaActivityCapture.class.getName(), scan.intent.getComponent().getClassName());

		MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, scan.intent)
				.setup().get();
		SurfaceView surface = (SurfaceView) capture.findViewById(R.id.preview_view);
		// The fake holder only records callbacks, so surfaceCreated is called by hand to open the
		// camera.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		// The frame is laid out for a 640x480 preview: 307200 luminance bytes followed by half as
		// many chroma bytes, 460800 in all.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		// Luminance 255 is plain white and chroma 128 is neutral, so this frame holds no code and
		// scanning goes on.
		Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
		capture.onPreviewFrame(frame, camera);
		assertFalse(capture.isFinishing());

		BitMatrix code = new QRCodeWriter().encode(CODE, BarcodeFormat.QR_CODE, 400, 400);
		for (int y = 0; y < 400; y++) {
			for (int x = 0; x < 400; x++) {
				// The 400x400 code is drawn into the luminance plane only, offset to the centre:
				// (640-400)/2 = 120 across and (480-400)/2 = 40 down, with dark modules as 0.
				frame[(y + 40) * 640 + x + 120] = code.get(x, y) ? 0 : (byte) 255;
			}
		}
		capture.onPreviewFrame(frame, camera);
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());

		// Hands the capture's result intent back as the answer to the original request.
		shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		Intent result = shadowOf(main).getNextStartedActivity();
		assertEquals(QRcodeHandleActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(CODE, result.getStringExtra("result"));
	}

	@Test
	public void resultScreen() {
		QRcodeHandleActivity web = Robolectric.buildActivity(QRcodeHandleActivity.class,
				new Intent().putExtra("result", CODE)).setup().get();
		WebView webView = (WebView) web.findViewById(R.id.webView2);
		assertEquals(View.VISIBLE, webView.getVisibility());
		assertEquals(View.GONE, web.findViewById(R.id.textView1).getVisibility());
		assertEquals(CODE, shadowOf(webView).getLastLoadedUrl());
		shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Portal");
		assertEquals("Portal", ((TextView) web.findViewById(R.id.textview_title)).getText().toString());

		WebViewClient client = shadowOf(webView).getWebViewClient();
		// tel: links leave the WebView and start a VIEW activity; mailto: returns false, so the
		// WebView handles it.
		assertTrue(client.shouldOverrideUrlLoading(webView, "tel:10086"));
		assertEquals(Intent.ACTION_VIEW, shadowOf(web).getNextStartedActivity().getAction());
		assertFalse(client.shouldOverrideUrlLoading(webView, "mailto:a@portal.example"));

		shadowOf(webView).pushEntryToHistory(CODE);
		shadowOf(webView).pushEntryToHistory("http://portal.example/next");
		View back = web.findViewById(R.id.button_back);
		back.performClick();
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertFalse(web.isFinishing());
		back.performClick();
		// The back button goes back while history allows and finishes the screen once it does not.
		assertTrue(web.isFinishing());

		QRcodeHandleActivity text = Robolectric.buildActivity(QRcodeHandleActivity.class,
				new Intent().putExtra("result", "ticket 42")).setup().get();
		TextView textView = (TextView) text.findViewById(R.id.textView1);
		assertEquals(View.VISIBLE, textView.getVisibility());
		// Text that is not a URL is shown in textView1, with the WebView hidden.
		assertEquals("ticket 42", textView.getText().toString());
		assertEquals(View.GONE, text.findViewById(R.id.webView2).getVisibility());
	}
}
