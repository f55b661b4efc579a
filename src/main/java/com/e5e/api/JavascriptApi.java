/*
 * Bridge object that the WebView page reaches through addJavascriptInterface. Each
 * @JavascriptInterface method either answers directly (the version string, a toast) or forwards to
 * the static MainActivity.inActivity, so it works only after that field has been set. The location
 * and error-URL calls return strings read from shared activity state. The web-page share builds a
 * JSON bundle and hands it to the activity's image download.
 */
package com.e5e.api;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.e5e.csg.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JavascriptApi {
	private Context mContext;
	private String TAG = "JavascriptApi"; 
	private String Version = "1"; 
	public JavascriptApi(Context c) {
		mContext = c;
	}
	@JavascriptInterface
	public void scanqrcode(){
		MainActivity.inActivity.scanqrcodein();
	}
	@JavascriptInterface
	public void showToast(String toast) {
		Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
	}
	@JavascriptInterface
	public void startapp(String packString){
		MainActivity.inActivity.startapp(packString);
	}
	@JavascriptInterface
	public String showVersion() {
		return Version;
	}
	
	@JavascriptInterface
	public String ErrorReload(){
		String ErrorUrlString=MainActivity.inActivity.errorUrlString;
		// A null error URL is returned as an empty string, so the page always receives a string.
		if(ErrorUrlString==null){
			ErrorUrlString="";
		}
		return ErrorUrlString;
		}
	@JavascriptInterface
	public void WebViewReload(){
		MainActivity.inActivity.WebViewReload();
	}

	@JavascriptInterface
	public void WebViewGoBack(){
		MainActivity.inActivity.WebViewGoBack();

	}


	@JavascriptInterface
	public void WebViewGoForward(){
		MainActivity.inActivity.WebViewGoForward();

	}
	@JavascriptInterface
	public String getLocation(){
		// Requests a fix, then returns at once whatever the listener last stored; before the first
		// result arrives that is the empty object {}.
		MainActivity.inActivity.baidulocat();
		return MainActivity.inActivity.mBaiduLocation.jsonObject.toString();
				
	}
	@JavascriptInterface
	public void wxshareText(String text,String description,int type){
		if(text==null||description==null){
			
		}else{
		MainActivity.inActivity.wxTextShare(text,description,type);
		}
		
	}
	@JavascriptInterface
	public void wxshareWebPage(String webpageUrl,String title,String description,String picurl,int type){
		if(webpageUrl==null||"".equals(title)||"".equals(description)||"".equals(picurl)){
			
		}else{
			JSONObject WXjsonObject = new JSONObject();
			try {
				WXjsonObject.put("webpageUrl", webpageUrl);
				WXjsonObject.put("imgurl", picurl);
				WXjsonObject.put("title", title);
				WXjsonObject.put("description", description);
				WXjsonObject.put("type",type);
				// The 1 is the message code that MainActivity's handler checks; the share is sent
				// only after the picture downloads and decodes.
				MainActivity.inActivity.getimage(picurl, 1, WXjsonObject);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}
}
