/*
 * Asks the user for one line of text in a dialog and passes it to InvokeHelper. showKeyBoard posts
 * to the activity's handler, where an EditText is placed in an AlertDialog and shown. open then
 * toggles the soft keyboard after 500 ms on a Timer thread.
 */
package org.cocos2dx.RoadToDragon.activityUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.igg.HeroRush_tw.R;

import java.util.Timer;
import java.util.TimerTask;

import org.syvitia.HeroRush.InvokeHelper;
import org.syvitia.HeroRush.RoadToDragon;

public class KeyBoardUtil {

	private static KeyBoardUtil instance;
	private RoadToDragon mActivity;

	private KeyBoardUtil(RoadToDragon activity) {
		this.mActivity = activity;
	}

	/**
	 * Not synchronized; activities passed by later callers are ignored.
	 */
	public static KeyBoardUtil getInstance(RoadToDragon activity) {
		if (instance == null) {
			instance = new KeyBoardUtil(activity);
		}

		return instance;
	}

	public void showKeyBoard() {
		mActivity.handler.post(new Runnable() {
			@Override
			public void run() {
				final EditText input = new EditText(mActivity);
				input.setFocusable(true);
				input.setSingleLine(true);
				input.requestFocus();
				input.setFocusableInTouchMode(true);
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setView(input);
				// Only the positive button, labelled with the app_name string, sends text; leaving
				// the dialog any other way sends nothing.
				builder.setPositiveButton(R.string.app_name, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										Log.i("zq", "key board close, context === "
												+ input.getText());
										// Empty input produces no callback.
										if (input.getText().length() > 0) {
											InvokeHelper
													.invokeKeyBoardRespone(input
															.getText()
															.toString());
										}
									}
								});
				builder.show();
				open(input);
			}
		});
	}
	private void open(final EditText input)
	{	
		// One-shot timer: it cancels itself after its single run so its thread ends.
		final Timer timer = new Timer();  
		timer.schedule(new TimerTask() {  
			public void run() {  
				InputMethodManager inputManager = 
	            		(InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE); 
	            inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS); 
	            timer.cancel();
			}  
		}, 500);  
		
	}
}
