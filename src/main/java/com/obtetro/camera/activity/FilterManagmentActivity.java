/*
 * Screen that shows the filter-management layout with a title bar whose back button closes it.
 * super.onClick runs first on every click, so the base activity's handling applies before the
 * local switch.
 */
package com.obtetro.camera.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtetro.camera.R;

public class FilterManagmentActivity extends BaseActivity {
    private ImageView backBtn;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_managment);
        initView();
    }

    private void initView() {

        titleText = (TextView) findViewById(R.id.middle_btn_title_bar);
        backBtn = (ImageView) findViewById(R.id.left_btn_title_bar);

        titleText.setText(getResources().getString(R.string.kaka_filter_managment_title));

        // The activity itself is the listener; BaseActivity is expected to provide onClick, which
        // this class overrides.
        backBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left_btn_title_bar:
                finish();
                break;

            default:
                break;
        }
    }
}
