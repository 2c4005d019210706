/*
 * First-run gate that shows ConsentDialog when the "isFirst" flag in the "loginUser" preferences
 * is 0 and forwards to LjfwActivity. Declining closes the activity without moving on. Accepting
 * stores 1 first, so LjfwActivity reads the same key as 1 and goes straight to SplashActivity; the
 * dialog therefore appears at most once along this path.
 */
package com.obtetro.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

public class OpjActivity extends Activity {

    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout layout = new RelativeLayout(this);
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
        layout.setBackgroundColor(Color.WHITE);
        layout.setLayoutParams(params);
        setContentView(layout);

        prefs = getSharedPreferences("loginUser", MODE_PRIVATE);
        // Returns 0 when the file or key does not exist yet, which is treated as a first launch.
        int isFirst = prefs.getInt("isFirst", 0);
        if (isFirst == 0) {

            ConsentDialog dialog = new ConsentDialog(OpjActivity.this);
            dialog.setListener(new ConsentDialog.ConsentListener() {
                @Override
                public void onDeclined() {
                    OpjActivity.this.finish();
                }

                @Override
                public void onAccepted() {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("isFirst", 1);
                    // commit writes synchronously, so the flag is already stored when LjfwActivity
                    // reads it.
                    editor.commit();

                    launchLjfwActivity();
                }
            });
            dialog.show();
        }else{
            launchLjfwActivity();
        }
    }

    private void launchLjfwActivity() {
        Intent intent = new Intent();
        intent.setClassName(getApplicationContext(), "com.obtetro.camera.activity.LjfwActivity");
        startActivity(intent);
        // Finishing removes the gate from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }
}
