/*
 * Shows one WebView overlay inside an absolute layout over the activity's content and hides it
 * again, driving both through messages posted to a shared Handler. initWebViewContent must run
 * first because it stores the activity and creates the Handler and views that showWebView and
 * removeWebView use. showWebView packs the URL and rectangle into a Bundle, and the Handler loads
 * the page and places the view. A page can close the overlay by navigating to a URL containing the
 * splash marker, and weixin pay links are handed to the system.
 */
package com.games.GameLibLua;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;

public class WebViewHandler
{
	protected static final int MSG_SHOWWEBVIEW = 0;
	protected static final int MSG_REMOVEWEBVIEW = 1;
	
	/**
	 * Lazily created single instance that holds the activity and the views.
	 */
	private static WebViewHandler m_instance;
	
	private static WebViewHandler getInstance()
	{
		if(m_instance == null)
			m_instance = new WebViewHandler();
		return m_instance;
	}
	
	private Activity m_mainActivity;
	/**
	 * The no-argument Handler binds to the Looper of the thread that first calls
	 * initWebViewContent, so view changes run on that thread.
	 */
	private static Handler m_handler;
    private AbsoluteLayout mWebLayout;
    private WebView mActivityWebView;

	@SuppressLint("SetJavaScriptEnabled")
	public static void initWebViewContent(Activity mainActivity)
	{
		getInstance().m_mainActivity = mainActivity;
		initHandler();
		
		getInstance().mWebLayout = new AbsoluteLayout(mainActivity);
		getInstance().mWebLayout.setFocusable(false);
		
		getInstance().mActivityWebView = new WebView(mainActivity); //创建WebView
		getInstance().mActivityWebView.setBackgroundColor(Color.TRANSPARENT);
		WebSettings settings = getInstance().mActivityWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);//是否可以缩放，默认true
        settings.setMediaPlaybackRequiresUserGesture(false);
        
		getInstance().mActivityWebView.setWebViewClient(new WebViewClient() {
			@Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println("----------------------shouldOverrideUrlLoading 。。 url:"+url);
	            // Returning true stops the WebView from loading the marker URL and only hides the
	            // overlay.
	            if(url!=null && url.contains("shengshengsxmj://splash")){
	            	removeWebView();
	            	return true;
	            }
	            
	            if (url.startsWith("weixin://wap/pay?")) {
	                Intent intent = new Intent();
	                intent.setAction(Intent.ACTION_VIEW);
	                Uri content_url = Uri.parse(url);
	                intent.setData(content_url);
	                // ACTION_VIEW passes the pay link to whichever app handles that scheme,
	                // outside the WebView.
	                getInstance().m_mainActivity.startActivity(intent);
	                return true;
	            }
	            
	            // Any other URL keeps the default handling.
	            return super.shouldOverrideUrlLoading(view, url);
	        }
	    });
		getInstance().mActivityWebView.setFocusable(true);

		getInstance().mWebLayout.addView(getInstance().mActivityWebView);
		getInstance().m_mainActivity.addContentView(getInstance().mWebLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		// The overlay stays hidden until the first showWebView message arrives.
		getInstance().mWebLayout.setVisibility(View.INVISIBLE);
	}

	private static void initHandler() {
		// A repeated init keeps the first Handler and its thread.
		if (m_handler != null) {
			return;
		}

		m_handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_REMOVEWEBVIEW:
					if (getInstance().mWebLayout != null){
						getInstance().mWebLayout.setVisibility(View.GONE);
						// Focus goes back to the window's decor view so that key input leaves the
						// hidden WebView.
						getInstance().m_mainActivity.getWindow().getDecorView().requestFocus();
					}
					break;
				case MSG_SHOWWEBVIEW:
				{
						Bundle bundle = msg.getData();
						if (bundle == null) {
							break;
						}
						
						String szGetUrl = bundle.getString("url");
						// These defaults apply only when a key is absent, and showWebView always
						// puts all five keys.
						int x = bundle.getInt("x", 100);
						int y = bundle.getInt("y", 100);
						int width = bundle.getInt("width", 200);
						int height = bundle.getInt("height", 200);
						
						getInstance().mWebLayout.setVisibility(View.VISIBLE);
						getInstance().mActivityWebView.loadUrl(szGetUrl);
						// The argument order is width, height, then x and y; showWebView(url, 10,
						// 20, 300, 400) places a 300x400 view at (10,20).
						AbsoluteLayout.LayoutParams webViewParams = new AbsoluteLayout.LayoutParams(
								width, height, x, y);
						getInstance().mActivityWebView.setFocusable(true);
						getInstance().mActivityWebView.setLayoutParams(webViewParams);
						
						break;
					}
				default:
					break;
				}
			}
		};
	}

	/**
	 * This posts a message rather than touching views directly, so it can be called from any
	 * thread once initWebViewContent has created m_handler.
	 */
	public static void removeWebView() {
		Message msg = new Message();
		msg.what = MSG_REMOVEWEBVIEW;
		m_handler.sendMessage(msg);
	}

	/**
	 * The values are copied into a Bundle so that the Handler's thread can read them later.
	 */
	public static void showWebView(String url, int x, int y, int width, int height) {

		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putInt("x", x);
		bundle.putInt("y", y);
		bundle.putInt("width", width);
		bundle.putInt("height", height);
		
		Message msg = new Message();
		msg.what = MSG_SHOWWEBVIEW;
		msg.setData(bundle);
		m_handler.sendMessage(msg);
	}
}
