/*
 * Window that lets touches outside it pass through to what lies behind, and closes itself on the
 * first such touch.
 */
package com.evrotia.goscreenlock.theme.tk725.getjar.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;

public class DialogActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Not touch modal lets outside touches reach the windows behind; watch outside still
		// delivers ACTION_OUTSIDE here so onTouchEvent can react.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
		WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            finish();
            // Returns false after finishing, so the outside touch is not reported as consumed.
            return false;
        }
        return super.onTouchEvent(event);
    }
	
}
