package com.obtetro.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

/**
 * First-run gate. On the first launch it shows ConsentDialog and continues to SplashActivity only
 * when the user accepts. Later launches go straight on.
 */
public class LjfwActivity extends Activity {
	
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		RelativeLayout layout = new RelativeLayout(this);
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
        layout.setBackgroundColor(Color.WHITE);
        layout.setLayoutParams(params);
        setContentView(layout);  

        // Uses the same "loginUser" file and "isFirst" key as OpjActivity, so accepting in either
        // screen skips the dialog in both.
        prefs = getSharedPreferences("loginUser", MODE_PRIVATE);
		int isFirst = prefs.getInt("isFirst", 0);
        if (isFirst == 0){
            ConsentDialog dialog = new ConsentDialog(LjfwActivity.this);
            dialog.setListener(new ConsentDialog.ConsentListener() {
                @Override
                public void onDeclined() {
                    // Leaves without storing the flag, so the dialog shows again on the next
                    // launch.
                    LjfwActivity.this.finish();
                }

                @Override
                public void onAccepted() {
                	SharedPreferences.Editor editor = prefs.edit();  
            	    editor.putInt("isFirst", 1);  
            	    // commit writes synchronously, so the flag is saved before the next screen
            	    // starts.
            	    editor.commit();  
            	    
                    launchSplashActivity();
                }
            });
            dialog.show();
        }else{
            launchSplashActivity();
        }
	}
	
	private void launchSplashActivity() {
        Intent intent = new Intent();
        // The target is given as a class name string. Renaming SplashActivity breaks this with no
        // compile error.
        intent.setClassName(getApplicationContext(), "com.obtetro.camera.activity.SplashActivity");
        startActivity(intent);
        finish();
    }
	
}
