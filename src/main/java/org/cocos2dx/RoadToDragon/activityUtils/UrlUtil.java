/*
 * Shows web pages and HTML in an in-app panel laid over the activity's window, and hands plain
 * links to another app. The constructor inflates the webview layout, adds it hidden to the
 * window's root view and configures the WebView. showURL and showHtmlContent post to the
 * activity's handler, set the title and make the panel visible, sliding it up from below for
 * contact and HTML content. closeWebView hides the panel and clears the WebView. isFirst,
 * isLoadHtmlContent and the two load indices carry state between these calls and the WebView and
 * animation callbacks.
 */
package org.cocos2dx.RoadToDragon.activityUtils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.igg.HeroRush_tw.R;

import org.syvitia.HeroRush.RoadToDragon;

public class UrlUtil {

	private static UrlUtil instance;
	private RoadToDragon mActivity;
	private FrameLayout root;
	private View webPanel;
	private WebView webView;
	private ImageView backView;
	private TextView titleTextView;
	/**
	 * Static; set true by showURL and false by closeWebView, while showHtmlContent leaves it
	 * unchanged.
	 */
	public static boolean isWebViewShow = false;
	
	/**
	 * Both start at -1 and every assignment gives them the same value, so the equality test in
	 * onPageFinished holds on each call.
	 */
	private int webLoadIndex = -1;
	private int webTargetLoadIndex = -1;
	
	public final static int CONTACT_US = 1;
	public final static int PRIVACY_POLICY = 2;
	public final static int TERMS_OF_SERVICE = 3;
	
	/**
	 * Makes the first slide-in wait 500 ms before moving and later ones 200 ms; shared by both
	 * show methods.
	 */
	boolean isFirst = true;

	private UrlUtil(RoadToDragon activity) {
		this.mActivity = activity;
		initWebView();
	}

	private void initWebView() {
		root = (FrameLayout) mActivity.getWindow().getDecorView().getRootView();
		if (root != null) {
			webPanel = LayoutInflater.from(mActivity).inflate(R.layout.webview,
					null);
			titleTextView = webPanel.findViewById(R.id.titleText);
			webView = webPanel.findViewById(R.id.web);
			backView = webPanel.findViewById(R.id.back);
			root.addView(webPanel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			webPanel.bringToFront();
			webPanel.setVisibility(View.INVISIBLE);
			webView.setVisibility(View.INVISIBLE);
			webView.setVerticalScrollBarEnabled(true);
			webView.setHorizontalScrollBarEnabled(true);
			webView.requestFocus(View.FOCUS_DOWN);
			// On press or release the WebView takes focus if it lacks it; returning false lets the
			// WebView handle the touch as usual.
			webView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						if (!v.hasFocus()) {
							v.requestFocus();
						}
						break;
					}
					return false;
				}
			});
			Log.i("zq", "url web view init start =====root init44444444");
			webView.setWebViewClient(new WebViewClient() {
				public void onReceivedSslError(WebView view,
						SslErrorHandler handler, SslError error) {
					// the default handling cancels loads with invalid certificates
					super.onReceivedSslError(view, handler, error);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);// 使用当前WebView处理跳转
					return true;// true表示此事件在此处被处理，不需要再广播
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description,
							failingUrl);
				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					// Reveals the WebView 200 ms after a page finishes: a new thread sleeps, then
					// posts setVisibility through the activity's handler. An interrupt skips the
					// reveal.
					if (webLoadIndex == webTargetLoadIndex) {
						Thread thread = new Thread() {
							public void run() {
								try {
									Thread.sleep(200);
									mActivity.handler.post(new Runnable() {
										@Override
										public void run() {
											webView.setVisibility(View.VISIBLE);
										}
									});
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						};
						thread.start();
					}
				}
			});
			Log.i("zq", "url web view init start =====root init5555555");
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			backView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeWebView();
				}
			});
		}
	}

	public static UrlUtil getInstance(RoadToDragon activity) {
		if (instance == null) {
			instance = new UrlUtil(activity);
		}

		return instance;
	}

	public void openUrl(final String url) {
		Log.i("zq", "url web view open url");
		mActivity.handler.post(new Runnable() {
			@Override
			public void run() {
				// If no installed app handles ACTION_VIEW for this Uri, startActivity throws
				// ActivityNotFoundException.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				mActivity.startActivity(intent);
			}

		});
	}
	
	/**
	 * CONTACT_US blanks the WebView and slides the panel in, loading url when the slide starts.
	 * The other two types load a fixed page at once without animation, shown after onPageFinished.
	 * Any other type only shows the panel and title.
	 */
	public void showURL(final int type,final String title,final String url){
		mActivity.handler.post(new Runnable() {
			@Override
			public void run() {
				isWebViewShow = true;
		    	webPanel.setVisibility(View.VISIBLE);
		    	titleTextView.setText(title);
		    	switch(type){
		    	case CONTACT_US:
		    		Log.i("zq", "url web view init start =====root init");
		    		String tmpUrl=url+"&"+"dev_ver"+"="+Build.MODEL;
		    		System.out.println("========contact us url ====================="+tmpUrl);
		    		// Clears the previous page so it is not seen during the slide.
		    		webView.loadData("", "text/html; charset=UTF-8", null);
		    		if(isFirst){
		    			isFirst = false;
		                // The panel starts getWindowSize(false) pixels down and slides to 0 over
		                // 1000 ms after the delay.
		                slideview(0, 0, mActivity.getWindowSize(false), 0,500,false,url);
		    		}else{
		                slideview(0, 0, mActivity.getWindowSize(false), 0,200,false,url);
		    		}
		    		
	    			break;
		    	case PRIVACY_POLICY:
		    		webView.loadUrl("http://www.publisher.example/about/privacy_policy.php");
		    		break;
		    	case TERMS_OF_SERVICE:
		    		webView.loadUrl("http://www.publisher.example/member/agreement.php");
		    		break;
		    	}
		    	webLoadIndex = type;
		    	webTargetLoadIndex = type;
		    	// Hidden until onAnimationStart, after the 500 or 200 ms offset, or the delayed
		    	// onPageFinished reveal makes it visible again.
		    	webView.setVisibility(View.INVISIBLE);
			}
			
		});
	}
	/**
	 * True while HTML content is shown; it stops slideview and scaleview from loading a URL over
	 * it, and closeWebView resets it.
	 */
	boolean isLoadHtmlContent = false;
	/**
	 * Loads content at once and slides in with an empty url, which onAnimationStart skips because
	 * isLoadHtmlContent is already true.
	 */
	public void showHtmlContent(int width,int height,final String title,final String content){
		mActivity.handler.post(new Runnable() {
			@Override
			public void run() {
				isLoadHtmlContent = true;
				titleTextView.setText(title);
		    	webPanel.setVisibility(View.VISIBLE);
		    	webView.loadData(content, "text/html; charset=UTF-8", null);
		    	if(isFirst){
		    		isFirst = false;
		    		slideview(0, 0, mActivity.getWindowSize(false), 0,500,false,"");
		    	}else{
		    		slideview(0, 0, mActivity.getWindowSize(false), 0,200,false,"");
		    	}
		    	webLoadIndex = CONTACT_US;
		    	webTargetLoadIndex = CONTACT_US;
		    	webView.setVisibility(View.VISIBLE);
			}
			
		});
		
	}

	/**
	 * Moves the panel by pixel offsets over 1000 ms after startOffsetTime. For example, with
	 * offset 500 and a window value of 1280, the panel holds at y 1280 until 500 ms (fill-before)
	 * and reaches 0 at 1500 ms. It stays there because fill-after is set when isEnd is false.
	 */
	private void slideview(float posX, float posToX, float posY, float posToY,final long startOffsetTime,final boolean isEnd,final String url) {
		TranslateAnimation animation = new TranslateAnimation(posX, posToX,
				posY, posToY);
		animation.setDuration(1000);
		animation.setStartOffset(startOffsetTime);
		animation.setFillBefore(true);
		if(!isEnd){
			animation.setFillAfter(true);
		}
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
		    	webView.setVisibility(View.VISIBLE);
				// Entering slides load url as the motion begins; exit slides load nothing.
				if(!isEnd&&!isLoadHtmlContent){
					webView.loadUrl(url);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Clearing the animation returns the panel to its layout position, which matches
				// where an entering slide ends.
				webPanel.clearAnimation();
			}
		});
		webPanel.startAnimation(animation);

	}

	/**
	 * Same translation as slideview without fill-before, but the url loads when the motion ends
	 * rather than when it starts.
	 */
	private void scaleview(float scaleFromX, float scaleToX, float scaleFromY, float scaleToY,final long startOffsetTime,final boolean isEnd,final String url) {
		TranslateAnimation animation = new TranslateAnimation(scaleFromX, scaleToX,
				scaleFromY, scaleToY);
		animation.setDuration(1000);
		animation.setStartOffset(startOffsetTime);
		if(!isEnd){
			animation.setFillAfter(true);
		}
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
		    	webView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if(!isEnd&&!isLoadHtmlContent){
					webView.loadUrl(url);
				}
			}
		});
		webPanel.startAnimation(animation);

	}
	/**
	 * Resets isLoadHtmlContent even when the panel is already hidden. When the panel is visible,
	 * it is hidden at once and the WebView's history, form data and cache are cleared. An exit
	 * slide from 0 down to getWindowSize(false) then runs, which loads nothing.
	 */
	public void closeWebView(){
		isLoadHtmlContent = false;
		if(webPanel.getVisibility()==View.VISIBLE){
	    	isWebViewShow = false;
	    	webPanel.setVisibility(View.INVISIBLE);
			webView.clearHistory(); 
			webView.clearFormData();
			webView.clearCache(true);
			webView.clearView();
	    	slideview(0, 0, 0, mActivity.getWindowSize(false),0,true,"");
		}
	}
}
