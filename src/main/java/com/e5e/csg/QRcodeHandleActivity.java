/*
 * Shows the text from a scanned code: if the "result" extra has an http or https scheme it is
 * loaded in a WebView, otherwise it is shown as plain text. The WebView's chrome client drives the
 * progress bar and the title, and its openFileChooser hooks store the page's upload callback in
 * mUploadMessage and open a gallery-or-camera dialog. The chosen request returns through
 * onActivityResult, which passes one Uri or null back to that callback and clears the field so a
 * later upload can start. The back button steps back through WebView history before finishing the
 * activity.
 */
package com.e5e.csg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class QRcodeHandleActivity extends Activity {

	private String TAG = QRcodeHandleActivity.class.getSimpleName();// 获取类名

	private Button button;// 返回按钮
	private TextView textview_title;// 标题文本
	private TextView textView;// 静态文本
	private WebView webView;
	private ProgressBar bar;
	/**
	 * Pending upload callback for the page; non-null means a pick is in progress, and each path
	 * that answers it sets it back to null.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private static final int FILECHOOSER_RESULTCODE = 2;
	/**
	 * Chained from FILECHOOSER_RESULTCODE, so REQ_CAMERA is 3 and REQ_CHOOSE is 4;
	 * onActivityResult uses these to tell the two sources apart.
	 */
	private static final int REQ_CAMERA = FILECHOOSER_RESULTCODE + 1;
	private static final int REQ_CHOOSE = REQ_CAMERA + 1;
	public String imagePaths;
	public String compressPath = "";
	public Uri cameraUri;
	private LinearLayout LinearLayout1;

	/**
	 * 图片选择
	 */
	protected final void selectImage() {
		// 图片选择方式
		String[] selectPicTypeStr = { "相册图片", "相机拍照" };
		// Dismissing the dialog without choosing reaches the cancel listener, which answers the
		// page with null.
		new AlertDialog.Builder(this)
				.setItems(selectPicTypeStr,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// which is the index into selectPicTypeStr: 0 is the album entry
								// and 1 is the camera entry.
								switch (which) {
								case 0:
									chosePic();
									break;
								case 1:
									openCarcme();
									break;
								}

							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								mUploadMessage.onReceiveValue(null);
								mUploadMessage = null;
							}
						}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Without a pending callback the result belongs to no upload, so it is dropped.
		if (null == mUploadMessage)
			return;
		Uri result = null;
		if(requestCode==REQ_CAMERA){//来自拍照时
			// The capture intent carries no output Uri, so the camera returns a small Bitmap in
			// the "data" extra; it is inserted into the media store and the returned path string
			// becomes the Uri.
			if(intent != null && intent.getParcelableExtra("data")!=null){//获取拍照照片
				 Bitmap bitmap = intent.getParcelableExtra("data");
				 String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null,null);
				 if (path != null) result = Uri.parse(path);
			}
		}else if(requestCode==REQ_CHOOSE){//来自相册图片
			// A cancelled gallery pick or one with no data leaves result null.
			if (intent != null && resultCode == RESULT_OK){
				result = intent.getData();
			}
		}
		// Reached for any request code once a callback is pending, so the page gets null when
		// nothing usable came back.
		mUploadMessage.onReceiveValue(result);
		mUploadMessage = null;
	}

	protected void openCarcme() {//start 打开相机
		Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, REQ_CAMERA);
	}
	/**
	 * 选择图片
	 */
	protected void chosePic() {
		Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
		String IMAGE_UNSPECIFIED = "image/*";
		innerIntent.setType(IMAGE_UNSPECIFIED);
		Intent wrapperIntent = Intent.createChooser(innerIntent,null);
		startActivityForResult(wrapperIntent, REQ_CHOOSE);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode_handle);
		// Views must be looked up first, because the listener and WebView setup below dereference
		// the fields it fills.
		initializationViewData();
		eventBinding();
		initializationWebView();
		
		// 获取Extra
		Intent sindata = getIntent();
		// 解析QRcode的信息
		String scanResult = sindata.getExtras().getString("result");
		
		if (isWebUrl(scanResult)) {
			this.webView.setVisibility(View.VISIBLE);
			this.textView.setVisibility(View.GONE);
			this.webViewLoadUrl(scanResult);
		} else {
			this.webView.setVisibility(View.GONE);
			this.textView.setVisibility(View.VISIBLE);
			this.textView.setText(scanResult);
		}
	}

	/**
	 * 方法说明：初始化视图中所用的数据
	 */
	private void initializationViewData() {
		this.webView = (WebView) this.findViewById(R.id.webView2);
		this.bar = (ProgressBar) this.findViewById(R.id.myProgressBar2);
		this.textview_title = (TextView) this.findViewById(R.id.textview_title);
		this.button = (Button) this.findViewById(R.id.button_back);
		this.textView = (TextView) this.findViewById(R.id.textView1);
		this.LinearLayout1 = (LinearLayout) this.findViewById(R.id.LinearLayout1);
	}

	/**
	 * 方法说明：初始化事件绑定
	 */
	private void eventBinding() {
		// 添加返回键监听事件
		this.button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Back first walks the WebView's own history; only when there is none does it
				// close the activity.
				if (QRcodeHandleActivity.this.webView.canGoBack() == true) {
					QRcodeHandleActivity.this.webView.goBack();
				} else {
					QRcodeHandleActivity.this.finish();
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("JavascriptInterface")
	private void initializationWebView() {
		// 加入相关的属性设置
		this.webView.setVerticalScrollBarEnabled(false);// 不显示滚动条
		this.webView.setHorizontalScrollBarEnabled(false);// 不显示滚动条
		this.webView.requestFocus(View.FOCUS_DOWN);// 设置获得焦点的类型

		// 增加软键盘自适应
		this.getWindow().setSoftInputMode(
				android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 设置相关的属性
		WebSettings webSettings = this.webView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 接受JavaScript
		webSettings.setAllowFileAccess(true);

		webSettings.setLoadsImagesAutomatically(true);// 支持自动加载图片
		webSettings.setPluginState(WebSettings.PluginState.ON);// 启用插件

		this.webView.setWebChromeClient(new WebChromeClient() {
			// 输出信息到debug日志
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				Log.d("ANDROID_LAB", "TITLE=" + title);
				QRcodeHandleActivity.this.textview_title.setText(title);// 以网页标题设置标题title
			}

			// 显示加载进度
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is hidden at 100 and made visible again when a later load reports less
				// than 100.
				if (newProgress == 100) {
					bar.setVisibility(View.GONE);
				} else {
					if (View.GONE == bar.getVisibility())
						bar.setVisibility(View.VISIBLE);
					bar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

			// The three openFileChooser signatures all funnel into the two-argument one; the
			// accept type and capture arguments are not used.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openFileChooser(uploadMsg, "");
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType) {
				// Only the first request is taken while one is pending; a later callback arriving
				// meanwhile is not stored.
				if (null == mUploadMessage) {
					mUploadMessage = uploadMsg;
					selectImage();
				}
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				openFileChooser(uploadMsg, acceptType);
			}
		});

		this.webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// tel: links go to the system as a VIEW intent, http(s) links load in this same
				// WebView, and any other scheme returns false so the WebView handles it itself.
				if (url.startsWith("tel:")) {// 点击拨打电话时需要启动Activity,
												// 不然URL无法响应
					Intent localIntent = new Intent("android.intent.action.VIEW",
							Uri.parse(url));
					QRcodeHandleActivity.this.startActivity(localIntent);
				} else if (isWebUrl(url)) {
					QRcodeHandleActivity.this.webView.loadUrl(url);
				} else {
					return false;
				}
				return true;
			}

			@Override 
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				
			}
		});
	}

	/**
	 * 方法说明：webView加载网页方法
	 */
	private void webViewLoadUrl(String url) {
		this.webView.loadUrl(url);
	}

	private static boolean isWebUrl(String url) {
		// A string with no scheme, such as plain text, yields a null scheme, and
		// equalsIgnoreCase(null) is false, so it is not treated as a web URL.
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

}
