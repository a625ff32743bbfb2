/*
 * Bridges native game code and the Android activity through static members: native methods carry
 * results and queries into the loaded game library, and the static Java methods forward requests
 * to per-activity helper singletons. All of them share the static instance, which RoadToDragon
 * sets in onCreate and clears in onDestroy. Most methods do nothing while it is null. Work that
 * touches views or dialogs is posted to instance.handler, so it runs on the thread that created
 * that Handler rather than on the caller's thread.
 */
package org.syvitia.HeroRush;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Locale;

import org.cocos2dx.RoadToDragon.activityUtils.AdxUtil;
import org.cocos2dx.RoadToDragon.activityUtils.FacebookLoginUtil;
import org.cocos2dx.RoadToDragon.activityUtils.GoogleLoginUtil;
import org.cocos2dx.RoadToDragon.activityUtils.GuestLoginUtil;
import org.cocos2dx.RoadToDragon.activityUtils.ImageDownloader;
import org.cocos2dx.RoadToDragon.activityUtils.KeyBoardUtil;
import org.cocos2dx.RoadToDragon.activityUtils.MemoryStatus;
import org.cocos2dx.RoadToDragon.activityUtils.UrlUtil;
import org.cocos2dx.RoadToDragon.v3.Pay_V3_Util;

public class InvokeHelper {

	/**
	 * The native methods have their bodies in the library that RoadToDragon loads in its static
	 * initializer, so calling any of them before that load fails to link.
	 */
	public static native void invokeFacebookLoginSuccess(String iggid,String username,String token);
	public static native void invokeFacebookLoginFailed();

	public static native void invokeGoogleLoginSuccess(String iggid,String username,String token );
	public static native void invokeGoogleLoginFailed();
	
	public static native void invokeGoogleLoginSuccessByAccount(String iggid,String username,String token );
	
	public static native void invokeUsername(String username);
	
	public static native void invokeGoogleBindingSuccess(String iggid,String username,String token );
	public static native void invokeGoogleBindingFailed();
	
	public static native void invokeGuestLoginSuccess(String iggid,String token );
	public static native void invokeGuestLoginFailed();
	
	public static native void invokeKeyBoardRespone(String content);
	
	public static native void invokeDonwloadImgOver(String url,String localpath ,String tag,boolean isSuccess);
	
	/**
	 * Returns a value from native code; RoadToDragon.onCreate logs it right after initJVM.
	 */
	public static native String invokeGetIggId();
	
	/**
	 * RoadToDragon.onCreate calls this right after assigning instance, so native code can already
	 * see the activity.
	 */
	public static native void initJVM();

	public static native void invokeGooglePayResult(String serverCode,int result);
	
	/**
	 * Activity that every forwarding method needs; it is null before onCreate and again after
	 * onDestroy.
	 */
	public static RoadToDragon instance = null;
	
	/**
	 * Any exception from the loader is logged and swallowed, so the caller gets no failure signal
	 * from this call.
	 */
	public static void downLoadImg(String url,String localpath ,String tag){
		Log.i("zq", "leader down start");
		try{
			ImageDownloader.Instance().loadImage(url, localpath, tag);
		}catch(Exception e){
			Log.e("zq", "leader down start =====catch error");
			
		}
	}
	
	public static void setGameId(String str){
		RoadToDragon.GameId = str;
		Log.i("zq", "game id ======"+str);
		// The callback URL is rebuilt on each call, so the most recently set game id is the one
		// Pay_V3_Util holds.
		Pay_V3_Util.IGG_PAY_URL = "https://pay.example/android/callback.php?gameid="+str;
	}
	public static void showKeyBoard(){
		Log.i("zq", "show key board");
		KeyBoardUtil.getInstance(instance).showKeyBoard();
	}
	
	public static void RequestGuestLogin() {
		if(instance != null) {
			GuestLoginUtil.getInstance(instance).requestGuestLogin();
			System.out.println("haha request guest login");
		}
	}
	
	/**
	 * 用facebook进行登录验证
	 */
	public static void RequestFacebookLogin() {
		
		if(instance != null) {
			FacebookLoginUtil.getInstance(instance).requestFacebookLogin();
			System.out.println("haha request facebook login");
		}
	}

	/**
	 * 用google进行登录验证
	 */
	public static void RequestGoogleLogin() {
		if(instance != null) {
			// The GoogleType value picks the flow: LOGIN here, BINDING and ACCOUNTLOGIN in the
			// methods below.
			GoogleLoginUtil.getInstance(instance).requestGoogleByType(GoogleLoginUtil.GoogleType.LOGIN);
			System.out.println("ha ha request google login");
		}
	}
	
	/**
	 * 绑定google
	 */
	public static void RequestGoogleBinding() {
		if(instance != null) {
			GoogleLoginUtil.getInstance(instance).requestGoogleByType(GoogleLoginUtil.GoogleType.BINDING);
			Log.i("zq", "request google binding");
		}
	}
	
	public static void requestGoogleBindingByAccount(String email,String iggId){
		if(instance != null) {
			Log.i("zq", "=======bind account=====request google binding");
			GoogleLoginUtil.getInstance(instance).requestIggIdBindToGoogle(email,iggId);
			Log.i("zq", "request google binding");
		}
	}
	public static void requestGoogleLoginByAccount(String account){
		if(instance != null) {
			// The email must be set before the ACCOUNTLOGIN request starts, because that request
			// is made on the same singleton.
			GoogleLoginUtil.getInstance(instance).setEmail(account);
			GoogleLoginUtil.getInstance(instance).requestGoogleByType(GoogleLoginUtil.GoogleType.ACCOUNTLOGIN);
			System.out.println("ha ha request google login");
		}
	}

	/**
	 * 购买商品
	 */
	public static void BuyProduct(String product, long iggid) {
		if(instance != null) {
			// The long id is turned into its decimal text, e.g. 123L becomes "123".
			Pay_V3_Util.getInstance(instance).buyItem(product,iggid+"");
		}
	}
	
	/**
	 * 打开URL
	 */
    public static void LoadURL(int type, final String ctitle, final String url) {
    	Log.i("zq", "loadWebViewWithHtmlContent==1111111= connected:"+url);
		if(instance != null) {
			// Type 0 hands the URL to openUrl; any other type goes to showURL together with the
			// title.
			if(type == 0){
				UrlUtil.getInstance(instance).openUrl(url);
			}else{
				UrlUtil.getInstance(instance).showURL(type, ctitle, url);
			}
		}
	}
	
    public static void closeWebView(){
    	if(instance != null) {
    		// The close is posted to the activity's handler, so it runs on the thread that created
    		// the handler in onCreate.
    		instance.handler.post(new Runnable() {
    			
    			@Override
    			public void run() {
    				UrlUtil.getInstance(instance).closeWebView();
    			}
    		});
		}
    	
    }
    
    /**
     * 显示html
     * @param width
     * @param height
     * @param title
     * @param content
     */
    public static void loadWebViewWithHtmlContent(final int width,final int height,final String title,final String content){
    	Log.i("zq", "loadWebViewWithHtmlContent=== connected");
    	// The display is posted to the handler so the web view is built on the handler's thread;
    	// the final parameters let the Runnable capture the arguments.
    	instance.handler.post(new Runnable() {
			@Override
			public void run() {
				 UrlUtil.getInstance(instance).showHtmlContent(width, height, title, content);
				
			}
		});
    }

	
	/**
	 * 获取剩余空间(MB)
	 */
    public static int GetRemainSpace() {
    	int r = 0;
    	try {
    		long remain = MemoryStatus.getAvailableExternalMemorySize();
    		// Bytes become whole megabytes by integer division, which truncates: 1,610,612,736
    		// bytes gives 1536, and 1,000,000 bytes gives 0. A result of 0 can mean either less
    		// than 1 MB is free or the lookup threw.
    		r = (int)(remain/1024/1024);
    		System.out.println("remain: " + remain + " r: " + r);
    		} catch (Exception e) {
    		System.out.println("remain get error");
    		r = 0;
    		}
    	return r;
	}
    
    /**
     * 上报AdX事件
     * @param event
     * @param value
     */
    public static void PostAdxInfo( String event, String value) {
		if(instance != null) {
			AdxUtil.getInstance(instance).postAdxInfo(event, value);
		}
	}
    
    
    /**
     * 获取系统语言
     */
    public static String getLanguage(){
		// Returns only the language code of the default locale, e.g. "en", with no region.
		return Locale.getDefault().getLanguage();
    	
    }
    
    /**
     * 获取外部写入路径
     */
    public static String getExternalWritePath(){
    	// The Caches root is used only while the activity exists; otherwise the fixed relative
    	// path is returned.
    	if(instance != null){
    		return Caches.getInstance().getRoot();
    	}   
    	return "sdcard/data";
    }
    
    /**
     * 复制到粘贴板
     */
    @SuppressLint("NewApi") 
    public static void copyToClipboard(String content){
    	instance.copyToClipboard(content);
    }
    
    /**
     * 判断是否连接WIFI
     */
    public static boolean isWifiNet() {
    	boolean result = false;
    	ConnectivityManager connectivityManager = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE); 
	        // Only the Wi-Fi network type is checked; it counts only in the CONNECTED state, so
	        // connecting or disconnected both give false.
	        NetworkInfo activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	        if (activeNetInfo != null
	                && activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
	        	Log.i("zq", "wifi state === connected");
	        	result = true;
	        }else{
	        	Log.i("zq", "wifi state === not      connected");
	        }		

        return result;
	}

    /**
	 * 显示退出对话框
	 * @param title
	 * @param okBtn
	 * @param backBtn
	 */
    public static void showFinishPopView(final String title,final String okBtn,final String backBtn){
    	if(instance != null){
    		
    		instance.handler.post(new Runnable() {
				
				@Override
				public void run() {
    				// onDestroy may have cleared instance since this was posted.
    				if (instance == null) {
    					return;
    				}
    				// builder.show() has already displayed the dialog, so its message TextView
    				// exists and can be centered here.
    				AlertDialog alertDialog = instance.onCreateDialog(title,okBtn,backBtn);
    				TextView textView = alertDialog.findViewById(android.R.id.message);
    				textView.setGravity(Gravity.CENTER);
					
				}
			});
    	}
    	
    }
    /**
     * 获取手机型号
     */
  	public static String getDeviceInfo(){
		
        // The parts are joined with no separators, e.g. "model:Xsdk:30release:11".
        String info = "model:"+Build.MODEL+"sdk:"+Build.VERSION.SDK+"release:"+Build.VERSION.RELEASE;
        Log.i("zq", "device info  ===== "+info);
        return info;
    }
  	
  	/**
  	 * 开启或关闭wifi
  	 * @param isOpen
  	 */
  	public static void setWifiEnabled(boolean isOpen){
  	      WifiManager wifiManager = (WifiManager) instance.getSystemService(Context.WIFI_SERVICE);
  	      
  	      // The state is changed only when it differs from the request, so asking for the current
  	      // state does nothing.
  	      if(isOpen && !wifiManager.isWifiEnabled()) 
  	         {
  	            wifiManager.setWifiEnabled(true);
  	         }else if(!isOpen && wifiManager.isWifiEnabled()){
  	        	 wifiManager.setWifiEnabled(false);
  	         }

  	   }
  	
  	public static void registerPushToken(){
  		Log.i("zq", "register push token");
  		if(instance != null){
    		
    		// Registration is posted to the handler, and the runnable checks instance again
    		// because onDestroy may run before it executes.
    		instance.handler.post(new Runnable() {
				
				@Override
				public void run() {
    				if (instance == null) {
    					return;
    				}
    				instance.initGCM();
				}
			});
    	}
  		
  	}
  	
  	public static String getGoogleAccounts(){
  	
  		String accounts = "";
	  		 GoogleLoginUtil.getInstance(instance);
	  		 String[] names = GoogleLoginUtil.getGoogleAccounts(); 

		      // Joins the names with "|" between them and none at the end: ["a","b","c"] gives
		      // "a|b|c", one name gives "a", and no names give "".
		      for (int i = 0; i < names.length; i++) {
			         accounts += names[i];
			          Log.i("zq", "device info  =qqq==get google account== "+accounts + " ==="+i+"====="+names.length);
			          if (1 != names.length && i != names.length - 1) {     
				           Log.i("zq", "device info  =qqq==get google account== "+accounts);
				           accounts += "|";
			           }     

		      }    
		      Log.i("zq", "device info  =qqq==get google account== "+accounts);
	      
         return accounts;
		         

  	}

}
