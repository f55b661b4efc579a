/*
 * Exercises MainActivity's WebChromeClient. JavaScript alerts and confirms become native dialogs
 * whose buttons finish the JsResult. The page's file chooser offers a gallery pick or a camera
 * shot, and the outcome reaches the page's ValueCallback. Each test launches the activity through
 * MainActivityTest.launch and takes the chrome client from the WebView shadow. Every value that
 * reaches a receiver is appended to the shared answers list, so assertions read it by position.
 * uploadFromResultScreen repeats the upload path on QRcodeHandleActivity's WebView.
 */
package com.e5e.csg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;


import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

/** A page's alert and confirm, and its file upload. */
@RunWith(RobolectricTestRunner.class)
public class DialogUploadTest {

	static final Uri PICKED = Uri.parse("content://media/external/images/media/5");

	MainActivity activity;
	WebView webView;
	WebChromeClient chrome;
	/**
	 * Filled in call order by both the JsResult receivers and upload; a null entry means the
	 * chooser ended with no file.
	 */
	final List<Object> answers = new ArrayList<Object>();

	final ValueCallback<Uri> upload = new ValueCallback<Uri>() {
		@Override
		public void onReceiveValue(Uri value) {
			answers.add(value);
		}
	};

	@Before
	public void setUp() {
		activity = MainActivityTest.launch();
		webView = (WebView) activity.findViewById(R.id.webView1);
		chrome = shadowOf(webView).getWebChromeClient();
	}

	/**
	 * Builds a JsResult whose receiver appends getResult() to answers; in alertAndConfirm only the
	 * confirmed one reaches it, so the list ends as a single true.
	 */
	JsResult jsResult() {
		return new JsResult(new JsResult.ResultReceiver() {
			@Override
			public void onJsResultComplete(JsResult result) {
				answers.add(result.getResult());
			}
		});
	}

	/**
	 * Clicks a button of the newest dialog, then idles the main looper so work posted by the click
	 * runs before the caller asserts; the dialog is returned so its button text can be checked.
	 */
	static AlertDialog click(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void alertAndConfirm() {
		JsResult alert = jsResult();
		// Returning true tells the WebView that the app shows the dialog itself.
		assertTrue(chrome.onJsAlert(webView, "http://portal.example/", "saved", alert));
		assertEquals("saved", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		click(DialogInterface.BUTTON_POSITIVE);
		// The alert's OK button ends it by cancelling the JsResult.
		assertTrue(shadowOf(alert).wasCancelled());

		JsResult yes = jsResult();
		chrome.onJsConfirm(webView, "http://portal.example/", "delete?", yes);
		assertEquals("确认", click(DialogInterface.BUTTON_POSITIVE).getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertEquals(Collections.<Object>singletonList(true), answers);
		assertFalse(shadowOf(yes).wasCancelled());

		JsResult no = jsResult();
		chrome.onJsConfirm(webView, "http://portal.example/", "delete?", no);
		assertEquals("取消", click(DialogInterface.BUTTON_NEGATIVE).getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		assertTrue(shadowOf(no).wasCancelled());
	}

	@Test
	public void upload() {
		chrome.openFileChooser(upload, "image/*", "");
		ShadowAlertDialog sheet = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Item 0 is the gallery pick and item 1 the camera shot; the steps below depend on this
		// order.
		assertArrayEquals(new CharSequence[] { "相册图片", "相机拍照" }, sheet.getItems());
		sheet.clickOnItem(0);
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		// The pick is started as a chooser, so the ACTION_GET_CONTENT intent is the one wrapped in
		// EXTRA_INTENT.
		assertEquals(Intent.ACTION_GET_CONTENT,
				((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(PICKED));
		assertEquals(PICKED, answers.get(0));

		chrome.openFileChooser(upload, "image/*", "");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// The camera's thumbnail in the "data" extra is not passed on as a bitmap: the page
		// receives a content Uri.
		assertEquals("content", ((Uri) answers.get(1)).getScheme());

		fullMediaStore();
		chrome.openFileChooser(upload, "image/*", "");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// With the failing media store, the camera path still answers, with null.
		assertNull(answers.get(2));

		chrome.openFileChooser(upload, "image/*", "");
		click(DialogInterface.BUTTON_NEGATIVE);
		// Four chooser openings and four answers: each opening, including the cancelled sheet,
		// calls the callback exactly once.
		assertEquals(4, answers.size());
		assertNull(answers.get(3));
	}

	/** A media store that takes no picture, as when storage is full. */
	static void fullMediaStore() {
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
			public String getType(Uri uri) { return null; }
			// Insert succeeds with id 1 appended, but openFile is not overridden and
			// ContentProvider's default throws FileNotFoundException, so writing the photo into
			// that Uri fails.
			public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 1); }
			public int delete(Uri uri, String s, String[] a) { return 0; }
			public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
		});
	}

	@Test
	public void uploadFromResultScreen() {
		QRcodeHandleActivity screen = Robolectric.buildActivity(QRcodeHandleActivity.class,
				new Intent().putExtra("result", "http://portal.example/qr")).setup().get();
		WebChromeClient screenChrome = shadowOf((WebView) screen.findViewById(R.id.webView2)).getWebChromeClient();
		screenChrome.openFileChooser(upload, "image/*", "");
		// Cancelling the sheet, rather than pressing a button, must also answer null; idling lets
		// the cancel handling run first.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(answers.get(0));

		screenChrome.openFileChooser(upload, "image/*", "");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(PICKED));
		assertEquals(PICKED, answers.get(1));

		fullMediaStore();
		screenChrome.openFileChooser(upload, "image/*", "");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		assertNull(answers.get(2));
	}
}
