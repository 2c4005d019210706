/*
 * Shows one promoted app, read from the serialized "appsBean" extra: icon, name, rating, in-app
 * purchase type, full description and a wide content image. The image box gets its height from the
 * screen width before loading. The loaded bitmap is scaled to the same size, and a spinner shows
 * while it loads. One button either opens the installed app or sends the user to its store page.
 * onCreate must find the views and read the display metrics before the default image and the data
 * are set.
 */
package obtetro.com.promotionlibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;
import fr.castorflex.android.circularprogressbar.CircularProgressDrawable;

import obtetro.com.promotionlibrary.R;
import obtetro.com.promotionlibrary.api.AppsBean;
import obtetro.com.promotionlibrary.manager.PromotionLibraryManager;
import obtetro.com.promotionlibrary.utils.PromotionSPFUtils;
import obtetro.com.promotionlibrary.utils.ScreenUtils;
import obtetro.com.promotionlibrary.utils.UILUtils;

/**
 * 详情页面
 */

public class ProductDetailActivity extends Activity {

    private ImageView appDetailIcon;
    private TextView appDetailTitleTv;
    private TextView appDetialRate;
    private TextView appDetialItemFree;
    private TextView appDetailDesTv;
    private AppsBean appsBean;
    private RippleView rippleInstall;
    //判断APP是否安装
    private boolean appInstalled;
    private PromotionLibraryManager promotionLibraryManager;
    private TextView install;
    private ImageView mDetailImage;
    private DisplayImageOptions displayImageOptions;
    private DisplayMetrics display;
    private CircularProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any view is set up; setData uses it for every field it shows.
        appsBean = (AppsBean) getIntent().getSerializableExtra("appsBean");
        setContentView(R.layout.activity_product_detail);
        display = new DisplayMetrics();
        // Filled here because setDeafult and the image callback both size the image from
        // widthPixels.
        getWindowManager().getDefaultDisplay().getMetrics(display);
        // Must run before setDeafult and setData, which write to the views it finds.
        initViews();
        setDeafult();
        setData();

    }

    private void setDeafult() {
        // Placeholder is centered unscaled until the real image arrives.
        mDetailImage.setScaleType(ImageView.ScaleType.CENTER);
        mDetailImage.setImageResource(R.drawable.download_deafult);
        ViewGroup.LayoutParams layoutParams = mDetailImage.getLayoutParams();
        // Integer division runs first. A width of 1080 gives 1080 / 29 = 37, times 16 = 592.
        // onLoadingComplete uses the same formula so the loaded image matches the placeholder box.
        layoutParams.height = display.widthPixels / 29 * 16;
        mDetailImage.setLayoutParams(layoutParams);

        // Without a stored color the progress bar keeps its layout drawable; a stored string must
        // be in a form Color.parseColor accepts or it throws.
        String color = PromotionSPFUtils.getInstance(this).getColor();
        if (color != null) {
            progressBar.setIndeterminateDrawable(new CircularProgressDrawable.Builder(this)
                    .color(Color.parseColor(color))
                    .build());
        }
    }

    private void setData() {
        if (appsBean != null && appsBean.getAppIconUrl() != null) {
            ImageLoader.getInstance().displayImage(appsBean.getAppIconUrl(), appDetailIcon);
        }
        if (appsBean != null && appsBean.getAppContentUrl() != null) {
            // loadImage rather than displayImage, so the bitmap can be resized before it is set.
            ImageLoader.getInstance().loadImage(appsBean.getAppContentUrl(), displayImageOptions, new
                    SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            progressBar.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Scaled to full screen width and the same 16/29 height as the
                            // placeholder box.
                            mDetailImage.setImageBitmap(ScreenUtils.zoomImg(loadedImage, display.widthPixels, display.widthPixels / 29 * 16));
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // On failure the placeholder stays and only the spinner is hidden.
                            progressBar.setVisibility(View.GONE);
                        }
                    });

        }
        appDetailTitleTv.setText(appsBean.getAppName());
        appDetialRate.setText(appsBean.getAppRate());
        appDetialItemFree.setText(appsBean.getAppIAPType());
        appDetailDesTv.setText(appsBean.getAppDescription().getFullDescription());
        promotionLibraryManager = new PromotionLibraryManager();
        // Decided once here; the click listener reads this value to choose open or install.
        appInstalled = promotionLibraryManager.isAppInstalled(this, appsBean.getAppId());
        if (appInstalled) {//已安装
            install.setText(R.string.app_open);
        } else {
            install.setText(R.string.app_install);
        }
        rippleInstall.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if (!appInstalled) {
                    try {
                        // First tries the Play Store app by package; if starting it throws, the
                        // catch retries with no package, so any app handling the URL can open it.
                        Uri marketUri = Uri.parse(appsBean.getAppStoreUrl());
                        Intent it = new Intent(Intent.ACTION_VIEW, marketUri);
                        it.setPackage("com.android.vending");
                        // NEW_TASK flag, as in the fallback branch below.
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(it);
                    } catch (Exception e) {
                        Uri marketUri = Uri.parse(appsBean.getAppStoreUrl());
                        Intent it = new Intent(Intent.ACTION_VIEW, marketUri);
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(it);
                    }
                } else {
                    // Installed case hands the app id to the manager to start it.
                    promotionLibraryManager.launchApp(appsBean.getAppId(), ProductDetailActivity.this);
                }

            }
        });


    }

    private void initViews() {
        mDetailImage = (ImageView) findViewById(R.id.detail_image);
        appDetailIcon = (ImageView) findViewById(R.id.app_detial_item_icon);
        appDetailTitleTv = (TextView) findViewById(R.id.app_detial_item_detail_title_tv);
        appDetialRate = (TextView) findViewById(R.id.app_detial_item_detail_rate_tv);
        appDetialItemFree = (TextView) findViewById(R.id.app_detial_item_detial_app_free);
        appDetailDesTv = (TextView) findViewById(R.id.app_detial_item_detail_des_tv);
        install = (TextView) findViewById(R.id.is_install);
        rippleInstall = (RippleView) findViewById(R.id.detail_rippleview_install);
        progressBar = (CircularProgressBar) findViewById(R.id.promo_pic_progressBar);

        // Options shared by the content image load in setData.
        displayImageOptions = UILUtils.initDisplayImageOptions();

    }
}
