/*
 * Shows a settings screen whose registered rows each start something on click: a store rating
 * page, a social profile, a feedback email, a full-screen fragment with the privacy policy or the
 * licenses, or a promotion activity. initView binds the views and registers this activity as their
 * click listener, and onClick dispatches on the clicked view's id. The privacy policy and license
 * fragments share one container view. While that container is visible, the back key hides it
 * instead of closing the screen.
 */
package com.obtetro.camera.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtetro.camera.R;
import com.obtetro.camera.utils.CommonUtils;

import obtetro.com.promotionlibrary.activity.PromotionLibraryActivity;

public class SettingActivity extends BaseActivity {

    /**
     * Title-bar button; its click finishes this activity.
     */
    private ImageView leftBtn;

    private TextView midText;

    private RelativeLayout ourApps;

    private RelativeLayout rateUs;

    private RelativeLayout officialAccount;

    private RelativeLayout feedback;

    private RelativeLayout privacy;

    private RelativeLayout openSource;

    private RelativeLayout cameraObtetro;

    /**
     * Container shared by both the privacy policy and the license fragments. Its visibility is the
     * state that onKeyDown checks to decide whether back hides the overlay or leaves the screen.
     */
    private RelativeLayout privacyContainer;

    private RelativeLayout filterManagment;

    private RelativeLayout shop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    /**
     * Must run after setContentView, because findViewById looks up ids in the inflated layout and
     * would return null before it.
     */
    private void initView() {
        leftBtn = (ImageView) findViewById(R.id.left_btn_title_bar);
        midText = (TextView) findViewById(R.id.middle_btn_title_bar);


        rateUs = (RelativeLayout) findViewById(R.id.rate_us_layout);
        officialAccount = (RelativeLayout) findViewById(R.id.official_account_layout);
        feedback = (RelativeLayout) findViewById(R.id.feedback_layout);
        privacy = (RelativeLayout) findViewById(R.id.privacy_policy_layout);
        openSource = (RelativeLayout) findViewById(R.id.open_source_license_layout);
        ourApps = (RelativeLayout) findViewById(R.id.our_apps_layout);
        cameraObtetro = (RelativeLayout)findViewById(R.id.camera_obtetro_layout);
        privacyContainer = (RelativeLayout)findViewById(R.id.privacy_policy_container);

        midText.setText(getResources().getString(R.string.kaka_setting_title));

        // Each registered view routes its clicks to onClick below, which tells them apart by view
        // id.
        leftBtn.setOnClickListener(this);
        rateUs.setOnClickListener(this);
        officialAccount.setOnClickListener(this);
        feedback.setOnClickListener(this);
        privacy.setOnClickListener(this);
        openSource.setOnClickListener(this);
        ourApps.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's handler runs first for every click, before the id switch here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rate_us_layout:
                rateUs();
                break;

            case R.id.official_account_layout:
                Uri uri = Uri.parse("http://instagram.com/_u/example_brand");
                Intent follow = new Intent(Intent.ACTION_VIEW, uri);
                // setPackage limits resolution to that one app. If it is not installed,
                // startActivity throws and the catch opens the plain web profile link instead.
                follow.setPackage("com.instagram.android");

                try {
                    startActivity(follow);
                } catch (ActivityNotFoundException e) {
                    //The Instagram app is not installed
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/example_brand")));
                }
                break;

            case R.id.feedback_layout:

                // The body is the device info string from CommonUtils, so replies carry the
                // sender's device details.
                CommonUtils.sendMail(this, "feedback@vendor.example",
                        "Kaka Camera Feedback Android", CommonUtils.getDeviceInfo(), null);

                break;

            case R.id.privacy_policy_layout:
                PrivacyPolicyFragment privacyPolicyFragment = new PrivacyPolicyFragment();
                // replace swaps out whatever fragment the container already holds, so opening
                // licenses after the policy shows only the licenses. The commit is applied
                // asynchronously, and the container is made visible right after it.
                getFragmentManager().beginTransaction().replace(R.id.privacy_policy_container,privacyPolicyFragment).commit();
                privacyContainer.setVisibility(View.VISIBLE);
                break;

            case R.id.open_source_license_layout:
                LicenseFragment licenseFragment = new LicenseFragment();
                getFragmentManager().beginTransaction().replace(R.id.privacy_policy_container,licenseFragment).commit();
                privacyContainer.setVisibility(View.VISIBLE);

                break;

            case R.id.our_apps_layout:
                //PromotionLib
                Intent intent = new Intent(SettingActivity.this,PromotionLibraryActivity.class);
                startActivity(intent);
                break;

            case R.id.left_btn_title_bar:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the overlay is shown only hides it and returns true, so the activity stays
        // open. The fragment stays in the container until the next replace. Any other key, or back
        // with the overlay hidden, goes to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && privacyContainer.getVisibility() == View.VISIBLE){
            privacyContainer.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void rateUs(){
        String appId = getPackageName();
        // Builds the store page link from this app's package name, e.g. package com.obtetro.camera
        // gives ...details?id=com.obtetro.camera. If no app opens that link, the store app's own
        // market:// link is tried.
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId));
        try{
            startActivity(rateIntent);
        } catch(ActivityNotFoundException e){
            rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
            startActivity(rateIntent);
        }
    }

}
