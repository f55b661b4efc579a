/*
 * Single activity that hosts a WebView on a fixed start page and connects it to native features.
 * onCreate gets the location singleton, binds views, configures the WebView with the JavascriptApi
 * bridge named e5e and its chrome and page clients, loads the start page, then registers the
 * WeChat API. The bridge reads and calls through the static inActivity field and reads
 * errorUrlString. Native results come back through onActivityResult for uploads and QR scans,
 * through a main-thread Handler for image-backed shares, and through onResp for share outcomes.
 */
package com.e5e.csg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.e5e.api.JavascriptApi;
import com.e5e.api.baiduLocation;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import zhangphil.iosdialog.widget.ActionSheetDialog;
import zhangphil.iosdialog.widget.AlertDialog;

/*
 * 程序的入口Activity
 */
public class MainActivity extends Activity implements IWXAPIEventHandler {

	private String TAG = "MainActivity";

	// 记录点击返回键时的确认退出
	private Boolean exitstateBoolean = false;

	/**
	 * Request code for the scanner screen; onActivityResult matches it to forward the scan result.
	 */
	private static final int QR_RESULTCODE = 1;

	public String compressPath = "";

	/**
	 * Set in initializationViewData, which onCreate runs before the bridge is attached and the
	 * page loads, so bridge calls find it set.
	 */
	public static MainActivity inActivity;

	private WebView webView;

	/**
	 * Start page; its host decides which links stay inside the WebView, and the back key offers
	 * exit while it is the current page.
	 */
	private String url = "http://portal.example/index.php?app=app-weiweb&tplid=228&webid=1123";

	// 百度地图定位的对象
	public baiduLocation mBaiduLocation;

	/**
	 * Last URL that failed to load, written by onReceivedError and returned to the page by the
	 * bridge's ErrorReload.
	 */
	public String errorUrlString = "";
	// 进度条
	private ProgressBar bar;
	// 视频等播放时的加载
	private FrameLayout frameLayout;
	// 主内容的布局
	private LinearLayout linearid;

	/**************** 分享 **********************/

	private static final String WX_APP_ID = "YOUR_WX_APP_ID";
	private static final int THUMB_SIZE = 150;
	/**
	 * Written by the download thread in getimage and read on the main thread by the handler when
	 * it builds the share.
	 */
	private Bitmap wxpicBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the layout so the bridge can read its JSON; constructing it already sends
		// the first location request.
		mBaiduLocation = baiduLocation.getInstance(getApplicationContext());
		setContentView(R.layout.activity_main);
		initializationViewData();
		initializationWebView();
		// 页面加载
		webViewLoadUrl(url);

		// handleIntent passes the launching intent to the SDK, which may then call onReq or onResp
		// on this activity.
		wxApi = WXAPIFactory.createWXAPI(this,
				MainActivity.WX_APP_ID, false);
		wxApi.registerApp(MainActivity.WX_APP_ID);
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onDestroy() {
		mBaiduLocation.baidustopclient();
		super.onDestroy();
	}

	/***************** 微信分享 图片获取 ****************************/

	public void getimage(final String imgurl, final int dattype,
			final JSONObject jsonObject) {
		// The network read runs on a new thread because Android rejects network access on the main
		// thread; the message carries dattype as its code and the JSON as its payload.
		new Thread() {
			@Override
			public void run() {
				URL url;
				try {
					url = new URL(imgurl);
					InputStream is = url.openStream();
					wxpicBitmap = BitmapFactory.decodeStream(is);
					Message msg = new Message();
					msg.what = dattype;
					msg.obj = jsonObject;
					// Nothing is posted when the stream does not decode to a bitmap, so the share
					// ends without any message.
					if (wxpicBitmap != null)
						handler.sendMessage(msg);
					is.close();

				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there; only code 1, the
	 * web-page share, is handled, reading its fields back from the JSON built in JavascriptApi.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				JSONObject jsonObject = (JSONObject) msg.obj;
				try {
					wxPageShare(jsonObject.getString("webpageUrl"),
							jsonObject.getString("title"),
							jsonObject.getString("description"), wxpicBitmap,
							jsonObject.getInt("type"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/********************** 文件上传 **********************/

	private static final int FILECHOOSER_RESULTCODE = 2;
	/**
	 * Pending WebView upload callback; openFileChooser ignores new requests while it is set, so
	 * each completion path here delivers a value and resets it to null.
	 */
	private ValueCallback<Uri> mUploadMessage;
	public Uri cameraUri;

	public String imagePaths;
	private static final int REQ_CAMERA = 3, REQ_CHOOSE = 4;

	private Context mContext;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Camera and gallery results both end by passing result, possibly null, to the pending
		// callback, so the page's upload is answered even on failure or cancel.
		if (REQ_CAMERA == requestCode || REQ_CHOOSE == requestCode) {
			if (mUploadMessage == null) {
				return;
			}
			Uri result = null;
			if (REQ_CAMERA == requestCode) {
				// Without an output Uri the camera returns only a small bitmap in the data extra;
				// saving it to the media store yields a Uri, and a null path leaves result null.
				if (intent != null && intent.getParcelableExtra("data") != null) {
					Bitmap bitmap = intent.getParcelableExtra("data");

					// 备注: Uri.parse(String uriString)
					String path = MediaStore.Images.Media.insertImage(
							getContentResolver(), bitmap, null, null);

					if (path != null)
						result = Uri.parse(path);
				}
			} else if (REQ_CHOOSE == requestCode) {
				if (intent != null && resultCode == Activity.RESULT_OK) {
					result = intent.getData();
				}
			}

			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}

		// A successful scan's extras are copied unchanged into a new intent for
		// QRcodeHandleActivity.
		if (requestCode == QR_RESULTCODE) {
			if (resultCode == RESULT_OK) {
				Bundle bundle = intent.getExtras();
				Intent intent2 = new Intent();
				intent2.putExtras(bundle);
				intent2.setClass(MainActivity.this, QRcodeHandleActivity.class);
				startActivity(intent2);

			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/******************** 百度定位 ************************/


	/**
	 * 百度定位 方法
	 * 
	 */
	public void baidulocat() {
		mBaiduLocation.baidulocalrequest();
	}
	
	/**
	 * 在APP内部打开APP的方法
	 * @param packString 第三方应用程序的包名
	 * 
	 */
	public void startapp(String packString){
		PackageManager manager = getPackageManager();
        Intent launchIntent;
		// getLaunchIntentForPackage also returns null for a package with no launcher entry.
		launchIntent = manager.getLaunchIntentForPackage(packString);
		// 未安装该应用时没有启动Intent
		if (launchIntent != null) {
			startActivity(launchIntent);
		}

	}

	/******************** 初始化部分 ***********************/

	/**
	 * 初始化页面参数
	 */
	private void initializationViewData() {
		inActivity = MainActivity.this;
		webView = (WebView) findViewById(R.id.webView1);
		bar = (ProgressBar) findViewById(R.id.myProgressBar);
		frameLayout = (FrameLayout) findViewById(R.id.mypic);
		linearid = (LinearLayout) findViewById(R.id.linearid);
	}

	/**
	 * 初始化webview
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initializationWebView() {
		// 设定一些参数
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		// 请求焦点---方向向下
		webView.requestFocus(View.FOCUS_DOWN);

		// 获取页面设置属性
		WebSettings settings = webView.getSettings();
		// 设置使用JavaScript
		settings.setJavaScriptEnabled(true);
		// 设置允许文件访问
		settings.setAllowFileAccess(true);
		// 设置开启插件权限，在html5中会涉及到这个功能
		settings.setPluginState(WebSettings.PluginState.ON);
		// 设置使用存储
		settings.setDatabaseEnabled(true);

		// getDir creates the private database directory when it is absent.
		String dir = getApplicationContext().getDir("database",
				Context.MODE_PRIVATE).getPath();
		// 设置数据库路径
		settings.setDatabasePath(dir);

		settings.setDomStorageEnabled(true);
		// 设置定位权限
		settings.setGeolocationEnabled(true);

		// Page script reaches the bridge as window.e5e; only its @JavascriptInterface methods are
		// callable.
		webView.addJavascriptInterface(new JavascriptApi(this), "e5e");

		// 设置浏览器浏览
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar and loading frame hide and the main layout shows; below 100 the
				// bar is shown again if hidden, so a later load displays progress too.
				if (newProgress == 100) {// 加载完毕
					bar.setVisibility(View.GONE);
					linearid.setVisibility(View.VISIBLE);
					frameLayout.setVisibility(View.GONE);
				} else {// 开始加载或加载未完成
					if (View.GONE == bar.getVisibility()) {// 如果加载悬着的时候
						bar.setVisibility(View.VISIBLE);
					}
					bar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

			// js 中的alert信息
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// 自建dialog，关闭时使用 JsResult 的cancel()方法
				new AlertDialog(MainActivity.this).builder()
						.setMsg(message)
						.setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								result.cancel();
							}
						}).setCancelable(false).show();
				// Returning true tells the WebView the alert is handled here; the page's alert
				// call waits until the button resolves result.
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {

				 // 自建dialog确认使用  JsResult 的confirm()方法
				new AlertDialog(MainActivity.this)
						.builder()
						.setMsg(message)
						.setPositiveButton("确认",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										result.confirm();
									}
								})
						.setNegativeButton("取消",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										result.cancel();
									}
								}).setCancelable(false).show();
				// Confirm resolves the page's confirm() call as true, cancel as false.
				return true;
			}

			// These overloads are not in the public WebChromeClient API, so they carry no
			// @Override; WebView calls them by signature, and all funnel into this two-argument
			// form.
			@SuppressWarnings({ "unused" })
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType) {
				// Only the first request is taken while a callback is pending.
				if (mUploadMessage == null) {
					mUploadMessage = uploadMsg;
					selectImage();
				}
			}

			@SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openFileChooser(uploadMsg, "");
			}

			// 版本高于4向上兼容方法
			@SuppressWarnings({ "unused", "static-access" })
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				openFileChooser(uploadMsg, acceptType);
			}
		});

		// 配置WebViewClient属性，更改跳转，以及错误时跳转，或者返回时跳转方式
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			// 加载错误页面的时候调用
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Loading stops, the failing URL is recorded for the bridge, and the bundled error
				// page is shown.
				view.stopLoading();
				view.clearView();
				errorUrlString = failingUrl;
				view.loadUrl("file:///android_asset/404.html");
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				// The error page gets no injection; other pages get jquery.min.js and then
				// jsapi.js as javascript: URLs, and any read failure skips whatever remains.
				if ("file:///android_asset/404.html".equals(url)) {
					view.clearFormData();
				} else {

					try {
						InputStream is = getResources().getAssets()
								.open("jquery.min.js");
						// The buffer is sized from available() and filled by one read before
						// decoding as UTF-8.
						byte[] buffer = new byte[is.available()];
						is.read(buffer);

						// byte[]--->string
						String result = new String(buffer, "utf8");
						// 往html页面注入js代码
						view.loadUrl("javascript:" + result);
						// 注入jsapi
						is.close();
						is = getResources().getAssets().open("jsapi.js");
						buffer = new byte[is.available()];
						is.read(buffer);
						result = new String(buffer, "utf8");
						// 往html页面注入js代码
						view.loadUrl("javascript:" + result);
						is.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

			/*
			 * 更改页面跳转方式
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String urla) {
				// Here url is the start-page field and urla the link. tel: links open through a
				// VIEW intent; a link on the start page's host loads in this WebView, and one on
				// any other host goes to an external app. Returning true keeps the WebView from
				// following the link itself.
				Log.e(TAG, urla);
				if (urla.startsWith("tel:")) {
					Intent localIntent = new Intent("android.intent.action.VIEW",
							Uri.parse(urla));
					startActivity(localIntent);
				} else if (Uri.parse(url).getHost().equals(Uri.parse(urla).getHost())) {
					webView.loadUrl(urla);
				} else {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urla)));
				}
				return true;
			}
		});

	}

	/******************** 相机 调用 ************************/
	/**
	 * 此事件跳转到自己写的扫描界面
	 */
	public void scanqrcodein() {
		    Intent intent =new Intent();
	        intent.setClass(MainActivity.this, MipcaActivityCapture.class);
	        // CLEAR_TOP reuses a scanner activity already in the task by clearing those above it;
	        // the result returns under QR_RESULTCODE.
	        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivityForResult(intent, QR_RESULTCODE);
	}

	/******************** webView 设置方法 ************************/

	/**
	 * 加载页面
	 */
	private void webViewLoadUrl(String url) {
		webView.loadUrl(url);

	}

	/**
	 * Only clears the back/forward history; nothing is reloaded.
	 */
	public void ErrorReload() {
		webView.clearHistory();
	}

	public void WebViewReload() {
		webView.reload();
	}

	public void WebViewGoBack() {
		webView.goBack();

	}

	public void WebViewGoForward() {
		webView.goForward();

	}

	/**
	 * 从手机选择图片
	 */
	protected final void selectImage() {
		// Offers album or camera; cancel delivers null and clears the pending callback so a later
		// upload can start.
		new ActionSheetDialog(MainActivity.this)
				.builder()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("相册图片", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								chosePic();
							}
						})
				.addSheetItem("相机拍照", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								openCarcme();
							}
						})

				.setCancel(new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						mUploadMessage.onReceiveValue(null);
						mUploadMessage = null;
					}
				}).setCancelable(false).show();
	}

	protected void openCarcme() {
		// No output Uri is given, so the picture comes back as the data extra that
		// onActivityResult reads.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, REQ_CAMERA);
	}

	protected void chosePic() {
		Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
		final String IMAGE_UNSPECIFIED = "image/*";
		innerIntent.setType(IMAGE_UNSPECIFIED);
		// The chooser wrapper lets the user pick any app that returns an image; its Uri comes back
		// under REQ_CHOOSE.
		Intent wrapperIntent = Intent.createChooser(innerIntent, null);
		startActivityForResult(wrapperIntent, REQ_CHOOSE);
	}

	/**
	 * 设置点击返回键时的事件
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the start page, with no history, or when the previous entry is the error page, the
		// first back press shows a toast and sets exitstateBoolean, and the next such press
		// finishes. Otherwise the WebView goes back and the flag resets. E.g. start page, then an
		// article: back returns to the start page, then two presses exit.
		WebBackForwardList bak = webView.copyBackForwardList();
		boolean returnboolean = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				if (url.equals(webView.getUrl())) {
					if (!exitstateBoolean) {
						Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
						exitstateBoolean = true;
						returnboolean = true;
					} else {
						if (exitstateBoolean) {
							finish();
						}
						returnboolean = super.onKeyDown(keyCode, event);
					}
				} else {
					// size - 2 is the entry before the last, so going back onto the error page is
					// treated like leaving the app.
					if ("file:///android_asset/404.html".equals(bak
							.getItemAtIndex(bak.getSize() - 2).getUrl())) {
						if (!exitstateBoolean) {
							Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT)
									.show();
							exitstateBoolean = true;
							returnboolean = true;
						} else {
							if (exitstateBoolean) {
								finish();
							}
							returnboolean = super.onKeyDown(keyCode, event);
						}

					} else {
						exitstateBoolean = false;
						returnboolean = true;
						webView.goBack();
					}
				}
			} else {
				if (!exitstateBoolean) {
					Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
					exitstateBoolean = true;
					returnboolean = true;
				} else {
					if (exitstateBoolean) {
						finish();
					}
					returnboolean = super.onKeyDown(keyCode, event);
				}

			}
		} else {
			returnboolean = super.onKeyDown(keyCode, event);
		}
		return returnboolean;
	}

	/******************** 微信分享 ****************************/

	private IWXAPI wxApi;

	/**
	 * 分享文字 朋友圈或朋友或收藏
	 * 
	 */
	public void wxTextShare(String text, String description, int type) {
		// 初始化一个WXTextObject对象
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;

		// 用WXTextObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;

		msg.description = description;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		// type 1 selects the timeline, 2 a chat session and 3 scene 2; any other value leaves
		// scene at its default.
		if (type == 1)
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		else if (type == 2)
			req.scene = SendMessageToWX.Req.WXSceneSession;
		else if (type == 3)
			// 收藏
			req.scene = 2;

		// 调用api接口发送数据到微信
		wxApi.sendReq(req);
	}

	/**
	 * 分享网页链接到微信
	 * 备注：所用图片必须小于一定的值
	 * 
	 * 
	 */
	public void wxPageShare(String webpageUrl, String title,
			String description, Bitmap thumb, int type) {
		// 初始化一个WXWebpageObject，填写Url
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webpageUrl;

		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;

		// The thumbnail is scaled to 150 by 150, and the source bitmap is recycled only when a
		// separate scaled copy was made.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE,
				THUMB_SIZE, true);
		if (thumbBmp != thumb)
			thumb.recycle();
		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

		// Integer division truncates: 33,791 bytes gives 32 and is sent, while 33,792 gives 33 and
		// only the toast appears.
		if (msg.thumbData.length / 1024 > 32) {
			Toast.makeText(MainActivity.this, "您分享的图片过大", Toast.LENGTH_SHORT)
					.show();
		} else {
			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;

			if (type == 1)
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			else if (type == 2)
				req.scene = SendMessageToWX.Req.WXSceneSession;
			else if (type == 3)
				// 收藏
				req.scene = 2;

			// 调用api接口发送数据到微信
			wxApi.sendReq(req);
		}

	}

	/**
	 * The id is the type followed by the current time in milliseconds, or just the digits when
	 * type is null.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	@Override
	public void onReq(BaseReq req) {
		// Any incoming request only shows a toast; the switch has no case besides default.
		Toast.makeText(MainActivity.this, "ssss", Toast.LENGTH_LONG).show();
		switch (req.getType()) {
		default:
			break;
		}

	}

	@Override
	public void onResp(BaseResp resp) {
		String result = "";
		// Success, user cancel and auth denial each get their own toast text; any other code gets
		// a generic one.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = "分享成功";
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "取消分享";
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "分享失败";
			break;
		default:
			result = "分享返回";
			break;
		}

		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	}
}
