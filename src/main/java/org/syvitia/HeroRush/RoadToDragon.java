/*
 * Hosts the Cocos2d-x game and provides the Android side that InvokeHelper forwards to. onCreate
 * publishes this activity as InvokeHelper.instance, starts the native side and creates the handler
 * and clipboard manager that InvokeHelper's posted work and copy calls need. The start and resume
 * hooks send install, signup and launch tracking events. Activity results go to the Google or
 * Facebook login helper. The back key closes an open web view before normal handling. onDestroy
 * clears the shared instance, and the runnables InvokeHelper posts check for that.
 */
package org.syvitia.HeroRush;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import com.AdX.tag.AdXConnect;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Settings;
import com.google.android.gcm.GCMRegistrar;

import jp.naver.line.freecoins.sdk.LineTracker;

import org.cocos2dx.RoadToDragon.activityUtils.FacebookLoginUtil;
import org.cocos2dx.RoadToDragon.activityUtils.GoogleLoginUtil;
import org.cocos2dx.RoadToDragon.activityUtils.ShortCutUtil;
import org.cocos2dx.RoadToDragon.activityUtils.UrlUtil;
import org.cocos2dx.lib.Cocos2dxActivity;

public class RoadToDragon extends Cocos2dxActivity{
	static {
		// Loading the library in the static initializer makes the native methods linkable before
		// onCreate calls InvokeHelper.initJVM.
		System.loadLibrary("game");
	}
	final String FACEBOOK_ID = "YOUR_FACEBOOK_APP_ID";
	/**
	 * Assigned in onCreate; copyToClipboard relies on onCreate having run.
	 */
	private static ClipboardManager m_clipboardManager;
	AsyncTask<Void, Void, Void> mRegisterTask;
	/**
	 * Written by InvokeHelper.setGameId.
	 */
	public static String GameId = "";
	
   TextView mDisplay;
   
   /**
    * Created in onCreate on the thread running it; InvokeHelper posts UI work here.
    */
   public Handler handler;
   
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean ret = true;
    	Log.i("zq", "web view is show ====="+UrlUtil.isWebViewShow);
    	// While a web view is shown, Back only closes it and returns true, consuming the key;
    	// otherwise the superclass decides.
    	if (keyCode == KeyEvent.KEYCODE_BACK && UrlUtil.isWebViewShow) {
    		UrlUtil.getInstance(this).closeWebView();
    	}else{
    		 ret = super.onKeyDown(keyCode, event);
    	}
    	return ret;
   }
    
    Request.Callback cb = new Request.Callback() {
		
		@Override
		public void onCompleted(Response response) {
			System.out.println("facebook callback response:"+response.toString());
			
		}
	};
    
    @Override
    protected void onResume() {
    	super.onResume();
		// Runs on every resume, not only the first, and passes cb, which just prints the response.
		Settings.publishInstallAsync(getApplicationContext(), FACEBOOK_ID, cb);
		
		
    }
    protected void onPause() {
    	super.onPause();
    }
    
    @Override
	protected void onStart() {
		super.onStart();
		LineTracker.startTracker(this);
    	LineTracker.getInstance().sendInstallEvent();
    	LineTracker.showLog(true);
    	
		String tmpDeviceId = getAuid();		
		SharedPreferences manager = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The "open" preference makes the signup event fire only on the first start after install
		// or a data reset. commit writes it synchronously before the launch event, which is sent
		// on every start.
		boolean open = manager.getBoolean("open", false);
		if (open == false) {
			AdXConnect.getAdXConnectEventInstance(getApplicationContext(),  "signup", tmpDeviceId, "");
			manager.edit().putBoolean("open", true).commit();
		}
		try {
			AdXConnect.getAdXConnectEventInstance(getApplicationContext(),  "launch", tmpDeviceId, "iggid");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Clearing the shared reference makes InvokeHelper's guarded methods and pending runnables
    	// skip their work once the activity is gone.
    	InvokeHelper.instance = null;
    	try {
			AdXConnect.getAdXConnectInstance(getApplicationContext(), false, AdXConnect.LOGLEVEL).finalize();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only the Google auth-recovery code goes to GoogleLoginUtil; every other code, including
    	// 2012, which is also logged, goes to FacebookLoginUtil.
    	if(requestCode == GoogleLoginUtil.REQUEST_CODE_RECOVER_FROM_AUTH_ERROR) {
    		GoogleLoginUtil.getInstance(this).handleAuthorizeResult(resultCode, data);
    	} else {
    		
    		if(requestCode == 2012){
				Log.i("zq", "v3 pay result======"+data);
    		}
    		FacebookLoginUtil.getInstance(this).authorizeCallback(requestCode, resultCode, data);
    	}
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	ShortCutUtil.getInstance(this).showShortCut();
    	// The handler is assigned a few lines later, so it is still null while initJVM runs.
    	InvokeHelper.instance = this;
    	InvokeHelper.initJVM();

        handler = new Handler();

    
    	UrlUtil.getInstance(this);
        m_clipboardManager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        
        Log.i("zq", "igg id =========="+InvokeHelper.invokeGetIggId());
        try {
			AdXConnect.getAdXConnectInstance(getApplicationContext(), false, AdXConnect.LOGLEVEL);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    @SuppressLint("NewApi") 
	public void copyToClipboard(String content){
    	m_clipboardManager.setText(content);
    }
    
   public String getAuid() {
		// The device id replaces this starting value when TelephonyManager gives one. If it gives
		// an empty or null value, ANDROID_ID is tried, and if that is empty too, null is returned.
		// If tm is null or access throws SecurityException, the starting value is returned
		// unchanged.
		String tmpDeviceId = "android_id"
				+ "android_id";

		TelephonyManager tm = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
		if (tm != null) {
			try {
				tmpDeviceId = tm.getDeviceId();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
		if (null == tmpDeviceId || tmpDeviceId.length() == 0) {
			tmpDeviceId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		}
		if (null == tmpDeviceId || tmpDeviceId.length() == 0)
			tmpDeviceId = null;
		return tmpDeviceId;
	}
   
   
   @SuppressLint("NewApi") 
	public int getWindowSize(boolean isWidth){
		DisplayMetrics dm = new DisplayMetrics();   
		getWindowManager().getDefaultDisplay().getMetrics(dm);   

		float density = dm.density;   
		// Adding 0.5 before the int cast rounds to the nearest integer: 1080 px at density 2.0
		// gives 2160.5, which becomes 2160.
		int scaledWidth = (int) (dm.widthPixels * density + 0.5f);   
		int scaledHeight = (int) (dm.heightPixels * density + 0.5f);   
		
		return isWidth?scaledWidth:scaledHeight;
	}
   
   
   public AlertDialog onCreateDialog(String tip,String okBtn,String cancelBtn) {
       AlertDialog.Builder builder = new AlertDialog.Builder(this);
       builder.setMessage(tip);
       builder.setPositiveButton(okBtn, new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int id) {
               // The positive button ends the app: it finishes the activity and then kills the
               // process.
               finish();
           	android.os.Process.killProcess(android.os.Process.myPid());
           	
           }
       });
       builder.setNegativeButton(cancelBtn, new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int id) {
               dialog.dismiss();
           }
       });
   	return builder.show();
   }
   
   final public void initGCM()
   {
       try {
           // On a device that cannot use GCM this throws UnsupportedOperationException, which the
           // empty catch turns into silently skipping registration.
           GCMRegistrar.checkDevice(this);

           final String regId = GCMRegistrar.getRegistrationId(this);
           Log.e("zq", "regist id ===="+regId);
           
           // An empty id means the device is not yet registered, so registration is started. With
           // an id, registration with the app server runs on a background thread only if the
           // server side is not marked done.
           if (regId.equals("")) {
               
               GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
           } else {

           	if (!GCMRegistrar.isRegisteredOnServer(this)) {
                   final Context dragon = this;
               mRegisterTask = new AsyncTask<Void, Void, Void>() {

                   @Override
                   protected Void doInBackground(Void... params) {
                       boolean registered =
                       		ServerUtilities.register(dragon, regId);

                               if (!registered) {
                           // If server registration fails, the device is unregistered, so a later
                           // initGCM call finds an empty id and registers again.
                           GCMRegistrar.unregister(dragon);
                       }
                       return null;
                   }

                   @Override
                   protected void onPostExecute(Void result) {
                       // Clears the field once the task has finished.
                       mRegisterTask = null;
                   }

               };
               mRegisterTask.execute(null, null, null);
           	}
           }
       } catch (UnsupportedOperationException e) {
       }
   }
    
}
