/*
 * Gives JavaScript in a WebView a set of native actions: opening activities, showing toasts,
 * scanning a QR code and resizing the view. JavaScript calls the annotated methods, and results go
 * back to the page through nativeRecive, which calls nativeRecive.<method>(result) in the page.
 * setWebView must be called before results can be delivered or resize can work. init runs from the
 * constructor and is empty here.
 */
package com.raltenia.core.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.raltenia.core.json.JsonTools;
import com.raltenia.core.ui.activity.CoreBaseActivity;
import com.uuzuche.lib_zxing.ScanCallBack;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.json.JSONObject;

import java.util.Map;

public class NativeUtil {

	public WebView webView;
	private CoreBaseActivity activity;
	private Handler handler = new Handler();

	public NativeUtil(CoreBaseActivity activity) {
		this.activity = activity;
		init();
	}
	
	public void setWebView(WebView webView) {
		this.webView = webView;
	}

	// 打开页面-activity 包名 ， json参数
	@JavascriptInterface
	public void startActivity(String name,String json){
		try {
			Map<String, Object> map = JsonTools.toMap(json);
			// The json text becomes a map handed to the activity's startActivity helper together
			// with the class loaded by its full name. A parse error or an unknown class name only
			// shows a toast.
			this.activity.startActivity(Class.forName(name), map);
		} catch (Exception e) {
			Tools.toast("无法打开页面: "+name);
		}
	}
	
	// toast函数
	@JavascriptInterface
	public void toast(String str){
		// Appending "" turns a null argument into the text "null" instead of passing null.
		Tools.toast(str+"");
	}
	
	// 扫描二维码
	@JavascriptInterface
	public void scan(){
		// The callback is registered before the scanner is launched, so the scan result can reach
		// the page. On success the result is sent as "scan" and the scanner activity is closed.
		CaptureActivity.setCallBack(new ScanCallBack() {
			
			@Override
			public void success(Activity activity, String result, Bitmap bitmap) {
				nativeRecive("scan", result);
				activity.finish();
			}
		});
		activity.startActivity(new Intent(activity, CaptureActivity.class));
	}
	
	protected void nativeRecive(final String method,final String result) {
		// Results are dropped when no WebView has been set.
		if(webView != null){
			webView.post(new Runnable() {
				@Override
				public void run() {
					// 结果作为转义后的JS字符串字面量传入
					webView.loadUrl("javascript:nativeRecive."+method+"("+JSONObject.quote(result)+")", null);
				}
			});
		}
	}

	protected void init() {
	}

	@JavascriptInterface
	public void location() {
	}
	
	@JavascriptInterface
	public void resize(final float y) {
		// JavascriptInterface methods run on a WebView background thread, so view changes are
		// posted to the UI thread.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(activity, y+"", Toast.LENGTH_LONG).show();
				// y is scaled by screen density into pixels, for example 200 at density 3.0 gives
				// a height of 600 px, and the width is the full screen width.
				webView.setLayoutParams(new LinearLayout.LayoutParams(activity.getResources().getDisplayMetrics().widthPixels, (int)(y * activity.getResources().getDisplayMetrics().density)));
			}
		});
	}

}
