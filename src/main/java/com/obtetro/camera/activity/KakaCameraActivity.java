/*
 * Runs a camera screen that shows a live GPUImage preview through CameraLoader, lets the user
 * pick, randomise, swipe between and weaken colour filters, and captures a photo from the shutter
 * button, a screen tap or a self-timer. Every path that applies a filter passes the current
 * ObteTroGPUImageFilter, isVignetteOn and isTiltShiftOn through
 * KakaFilterselectorManager.createMixFilter, so those three fields together define what the
 * preview and the capture look like. A capture sets isTakingPicture and runs TakePictureTask; the
 * flag stays set until saveImageInfo or onCancelled clears it. While it is set, onClick and
 * onTouchEvent ignore input whenever the progress bar is showing or a timer is set. onCreate must
 * run initHandler and initUI before the camera and filter setup, because those steps use the
 * handler and views they create. The chosen framing ratio then drives the bottom panel size, the
 * cover view and every toolbar icon through updatePreviewDisplayParams and switchUI.
 */
package com.obtetro.camera.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obtetro.camera.KakaCameraApp;
import com.obtetro.camera.R;
import com.obtetro.camera.api.ICountdown;
import com.obtetro.camera.components.CustomRecyclerView;
import com.obtetro.camera.components.FocusImageView;
import com.obtetro.camera.components.RulerView;
import com.obtetro.camera.components.TimeTextView;
import com.obtetro.camera.constants.CommonConstants;
import com.obtetro.camera.constants.HandlerConstants;
import com.obtetro.camera.constants.SystemConstant;
import com.obtetro.camera.controller.CameraLoader;
import com.obtetro.camera.db.ImageInfo;
import com.obtetro.camera.db.ImageInfoDao;
import com.obtetro.camera.entity.RatioType;
import com.obtetro.camera.manager.KakaDaoManager;
import com.obtetro.camera.manager.KakaFilterselectorManager;
import com.obtetro.camera.utils.CameraHelper;
import com.obtetro.camera.utils.CameraSPFUtils;
import com.obtetro.camera.utils.CommonUtils;
import com.obtetro.camera.utils.DisplayUtils;
import com.obtetro.camera.utils.GPUImageFilterTools;
import com.obtetro.filter.customize.GPUImageGaussianSelectiveBlurFilter;
import com.obtetro.filter.customize.ObteTroGPUImageFilter;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * TimeTextView calls timeOver through ICountdown when a self-timer countdown ends. CameraLoader
 * calls saveImageInfo through PictureTakenListener once a captured image has been written.
 */
public class KakaCameraActivity extends BaseActivity
        implements ICountdown, CameraLoader.PictureTakenListener {

    private static final String TAG = KakaCameraActivity.class.getSimpleName();

    /**
     * flashIndex indexes this array and both flash icon arrays, so all three must keep the same
     * length and order: auto, on, off.
     */
    private String[] flashModes = new String[]{Camera.Parameters.FLASH_MODE_AUTO,
            Camera.Parameters.FLASH_MODE_ON,
            Camera.Parameters.FLASH_MODE_OFF};
    /**
     * Self-timer length in seconds. setTime cycles it 0, 3, 5, 9 and back to 0, and 0 means
     * capture at once. The starting value is read from preferences in initTopToolEditShow.
     */
    private int time = 0;
    /**
     * Index into flashModes and both flash icon arrays. It is read from preferences in onCreate
     * and advanced modulo flashModes.length on each flash tap.
     */
    private int flashIndex = 0;
    /**
     * squareFlashModeImgs is used in 1:1 framing and otherFlashModeImgs in the others. See switchUI
     * and changeImgByRatio.
     */
    private int[] squareFlashModeImgs = new int[]{R.drawable.img_40, R.drawable.img_35, R.drawable.img_41};
    private int[] otherFlashModeImgs = new int[]{R.drawable.img_47, R.drawable.img_42, R.drawable.img_48};
    /**
     * Current beauty strength, equal to the ruler value divided by 3; for example, a ruler value
     * of 6 gives 2.0. It is also stored with each saved ImageInfo.
     */
    private float beautyLevel = 3f;
    /**
     * Mirrors the touch-to-shoot preference for icon state. onTouchEvent and the touch_screen_shut
     * click read CameraSPFUtils directly rather than this field.
     */
    private boolean isTouchScreenShut = false;
    /**
     * Created in initHandler and handed to KakaFilterselectorManager and to the filter-data
     * loader. Pending messages are dropped in onDestroy.
     */
    private Handler mHandler;

    /**
     * True while the strength seekbar is shown in place of the filter package list.
     */
    private boolean isSeekBarVisible;


    private GPUImage mGPUImage;
    private CameraHelper mCameraHelper;
    private CameraLoader mCamera;

    private FrameLayout preview;
    private FocusImageView focusImageView;

    private ImageButton filterListSwitch;
    private ImageButton randomFilterSwitch;
    /**
     * mCameraPreviewDefaultRatio is the ratio passed to CameraLoader on resume and on camera
     * switch, and this class never reassigns it. mCameraPreviewRatio is the framing the user
     * cycles through, and it drives the layout, the icons, the focus position and the crop passed
     * to takePicture.
     */
    private RatioType mCameraPreviewDefaultRatio = RatioType.RATIO_TYPE_9_16;
    private RatioType mCameraPreviewRatio = RatioType.RATIO_TYPE_3_4;
    /**
     * Shown both while filter data loads and while a capture is in progress. Together with
     * isTakingPicture, its visibility is what onClick and onTouchEvent treat as busy.
     */
    private CircularProgressBar mCircularProgressBar;

    /**
     * The filter last applied from a KAKA_HANDLER_FILTER_SWITCH message, or null before the first
     * one arrives. Its name and the package name below are recorded in ImageInfo.
     */
    private ObteTroGPUImageFilter mCurrentObteTroFilter;
    private String mCurrentFilterPkgName;

    /**
     * topNormalTools is the compact top bar and topMainTools is the edit bar. Only one of them
     * sits in topToolsContainer at a time, swapped through showToolView.
     */
    private View topNormalTools, mShutView, topMainTools;
    private RelativeLayout mBottomContainerRL;
    private LinearLayout topToolsContainer;
    private View mTopCoverView;
    private ImageView timeShow, flashMode, changeCamera, tiltShiftShow, vignetteShow, touchScreenShutShow;
    private ImageButton shutterBtn, setting, timeSwitch, aspectRadio, photoLibrary, tiltShift, vignetteSwitch, touchScreenShut;
    private FrameLayout mSeekbarFL;
    private SeekBar mSeekBar;
    private LinearLayout timeSwitchLL, aspectRadioLL, showLayout;

    private CustomRecyclerView mFilterPkgRecyclerView, mFilterDataRecyclerView;
    private KakaFilterselectorManager kakaFilterselectorManager;
    private TimeTextView timeTextView;
    private TextView toastView;
    private RulerView rulerView;
    /**
     * Hides the toast text one second after the last showToastView. showToastView restarts the
     * timer on every call, so quick repeated toasts stay visible.
     */
    private CountDownTimer toastTimer = new CountDownTimer(1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            toastView.setVisibility(View.GONE);
        }
    };
    /**
     * Returns the top area to the compact bar three seconds after it is started. ACTION_DOWN
     * cancels it and ACTION_UP restarts it, so the edit bar does not slide away while a finger is
     * down.
     */
    private CountDownTimer topToolsTimer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            showToolView(topNormalTools, false);
        }
    };

    /**
     * startX and startY hold the ACTION_DOWN position, and dX and dY hold the distance from it.
     * filterValue is the seekbar progress divided by 100, so progress 65 gives 0.65.
     */
    private float startX = 0f, startY = 0f, dX = 0f, dY = 0f, filterValue = 1f;
    /**
     * Filled in initData; isTouchMuteArea uses its heightPixels as the screen bottom.
     */
    private DisplayMetrics dm = new DisplayMetrics();
    private ImageInfoDao mImageInfoDao;
    /**
     * When forResult is true, picked or taken images and the back key return a result to the
     * caller instead of exiting the app.
     */
    private boolean isVignetteOn, isTiltShiftOn, forResult = false;
    private boolean isFilterListVisible;
    private Animator mFilterPkgShowAnim, mFilterDataShowAnim, mShutBtnScaleOutAnim;
    private Animator mFilterDataHideAnim, mFilterPkgHideAnim, mShutViewTanslateUpAnim;
    private Animator mShutBtnScaleInAnim, mShutViewTanslateDownAnim, mSeekbarShowAnim, mSeekbarHideAnim;
    /**
     * mFilterPkgShowAnim and mFilterPkgHideAnim each belong to two of these sets. Starting one set
     * therefore also moves an animator that the other set uses.
     */
    private AnimatorSet mSeebarFilterSwitchOnAnimSet, mSeebarFilterSwitchOffAnimSet, mShowAllAnimSet, mShowShutterOnlyAnimSet;
    /**
     * isScreenClick marks a touch that has not moved past the move threshold. isBeautlyMove marks
     * a mostly vertical drag whose events are forwarded to the ruler.
     */
    private boolean isTakingPicture, isScreenClick, isBeautlyMove;
    /**
     * loadedFilterData gates opening the filter panel. isLoadingFilterData stops a second load
     * from starting before DATA_FILTER_LOADED arrives.
     */
    private boolean loadedFilterData, isLoadingFilterData;

    private Animation mTopToolsShowAction, mTopToolsHiddenAction;
    private LayoutInflater mLayoutInf;
    /**
     * Written into each ImageInfo as the orientation.
     */
    private int orientation;
    private ArrayList<HashMap<String, Object>> filterDataList, filterPkgDataList;
    private TopToolsAnimationListener animationListener;
    private GPUImageVignetteFilter mVignetteFilter;
    /**
     * Set to null when the matching switch turns its effect off. The effect itself is chosen by
     * the flag passed to createMixFilter.
     */
    private GPUImageGaussianSelectiveBlurFilter mTiltShiftFilter;
    private GLSurfaceView mCameraView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera);

        // The DAO is ready before any capture can reach saveImageInfo.
        mImageInfoDao = new KakaDaoManager().getImageInfoDao();

        mGPUImage = new GPUImage(KakaCameraActivity.this);

        mCameraHelper = new CameraHelper(KakaCameraActivity.this);
        // Loaded before initUI so the first switchUI picks the saved flash icon.
        flashIndex = CameraSPFUtils.getInstance().getFlashModeIndex();

        // Read before initUI, because initTopToolEditShow dims the touch-shut button when this is
        // false.
        isTouchScreenShut = CameraSPFUtils.getInstance().getTouchScreenShut();

        // initHandler must come before initData, because initFilterView passes mHandler to the
        // filter selector manager.
        initHandler();
        initUI();

        // mCameraView is only found inside initUI, so the GL surface and CameraLoader can be set
        // up only after it.
        mGPUImage.setGLSurfaceView(mCameraView);
        mCamera = new CameraLoader(KakaCameraActivity.this, mGPUImage, mCameraHelper, mCameraView);
        mCamera.setPictureTakenListener(KakaCameraActivity.this);


        // Runs last, because initFilterView needs mHandler and the view fields already in place.
        initData();
    }

    private void initData() {
        filterDataList = KakaCameraApp.getInstance().getFilterDataList();
        // A non-empty cached list counts as loaded, so the first filter_list_switch tap opens the
        // panel at once without starting a load.
        if ((filterDataList != null) && (filterDataList.isEmpty() == false)) {
            loadedFilterData = true;
        } else {
            loadedFilterData = false;
        }

        filterPkgDataList = KakaCameraApp.getInstance().getFilterPkgDataList();
        initFilterView();
        // A random filter is applied at startup only when packages exist. The argument is false
        // here, as onClick passes when the two lists are not both visible.
        if (filterPkgDataList.size() > 0) {
            kakaFilterselectorManager.generateRandomFilter(false);
        }
        // Screen metrics are needed by isTouchMuteArea from the first touch onward.
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);

    }

    private void initUI() {
        mLayoutInf = LayoutInflater.from(this);

        mCircularProgressBar = (CircularProgressBar) findViewById(R.id.kaka_camera_progressBar);
        mShutView = findViewById(R.id.kaka_camera_shutview);
        topToolsContainer = findViewById(R.id.top_tools_container);
        mTopCoverView = findViewById(R.id.kaka_top_cover_view);
        mBottomContainerRL = (RelativeLayout) findViewById(R.id.kaka_bottom_containtr_rl);

        // Both bars are inflated up front; they are then swapped in topToolsContainer rather than
        // rebuilt.
        initTopToolEditShow();
        initTopToolNormalShow();

        ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        topToolsContainer.removeAllViews();
        topToolsContainer.addView(topNormalTools, layoutParam);

        initShutView();
        toastView = (TextView) findViewById(R.id.toast_text);
        timeTextView = (TimeTextView) findViewById(R.id.time_textview);
        rulerView = (RulerView) findViewById(R.id.rulerView_main);
        rulerView.setOnValueChangeListener(new RulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float selectorValue) {
                // The beauty level changes only on a new value and only once a filter exists. A
                // ruler value of 4.5 becomes 1.5, is applied to the filter, and is echoed back to
                // the ruler.
                if (beautyLevel != (selectorValue / 3) && mCurrentObteTroFilter != null) {
                    beautyLevel = (selectorValue / 3);
                    mCurrentObteTroFilter.setBeautyLevel(beautyLevel);

                    rulerView.setSelectorValue(selectorValue);
                }
            }
        });
        preview = (FrameLayout) findViewById(R.id.framelayout_camera_view);
        focusImageView = (FocusImageView) findViewById(R.id.focusImageView);
        mCameraView = (GLSurfaceView) findViewById(R.id.camera_view);

        // The camera switch is hidden unless the device has both a front and a back camera.
        // changeCamera was found in initTopToolNormalShow, which runs earlier in this method.
        if (!mCameraHelper.hasFrontCamera() || !mCameraHelper.hasBackCamera()) {
            changeCamera.setVisibility(View.GONE);
        }

        animationListener = new TopToolsAnimationListener();
        // Starts the listener pointing at the compact bar, so showToolView(topNormalTools, …) does
        // nothing while that bar is already shown, as in the first onResume.
        animationListener.setNewToolbar(topNormalTools, true);

        mTopToolsShowAction = AnimationUtils.loadAnimation(this, R.anim.from_left_in);
        mTopToolsHiddenAction = AnimationUtils.loadAnimation(this, R.anim.from_left_out);
        // Only the hide animation has a listener. When it ends, the listener swaps in the new bar
        // and may start mTopToolsShowAction on it.
        mTopToolsHiddenAction.setAnimationListener(animationListener);
    }

    private void initFilterView() {
        // The manager receives mHandler; filter selections and seekbar toggles come back through
        // handleMessage.
        kakaFilterselectorManager = new KakaFilterselectorManager(this, mHandler);
        mFilterPkgRecyclerView = (CustomRecyclerView) findViewById(R.id.kaka_filter_recycler_pkg_rcv);
        mFilterDataRecyclerView = (CustomRecyclerView) findViewById(R.id.kaka_filter_recycler_list_rcv);
        kakaFilterselectorManager.setFilterPkgRecyclerView(mFilterPkgRecyclerView);
        kakaFilterselectorManager.setFilterDataRecyclerView(mFilterDataRecyclerView);
        kakaFilterselectorManager.setFilterPkgListData(filterPkgDataList);
        kakaFilterselectorManager.setFilterDataListData(filterDataList);
        kakaFilterselectorManager.dealWithFilterSelectorStuff();

        mSeekbarFL = (FrameLayout) findViewById(R.id.seekbar_layout);
        mSeekBar = (SeekBar) findViewById(R.id.strength_seekbar_filter_recyclerview);
        // Progress 100 maps to full intensity 1.0 in onStopTrackingTouch.
        mSeekBar.setProgress(100);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Intensity is applied only when the drag ends, not on each progress step;
                // progress 40 gives 0.4. requestRender redraws the preview with the new value.
                filterValue = (float) seekBar.getProgress() / 100;
                if (mCurrentObteTroFilter != null) {
                    mCurrentObteTroFilter.setIntensity(filterValue);
                    mGPUImage.requestRender();
                }
            }
        });

        // The animators target the recycler views and the seekbar, so they must be loaded after
        // those views are found.
        initAnimStuff();
    }

    private void initHandler() {
        // Receives filter-selector and loader events on the UI thread. KAKA_HANDLER_FILTER_SWITCH
        // carries a selected ObteTroGPUImageFilter in obj. KAKA_HANDLER_FILTER_SEEKBAR toggles the
        // seekbar against the package list. DATA_FILTER_LOADED signals that filter data has loaded.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Object obj = msg.obj;
                switch (msg.what) {
                    // a filter was selected
                    case CommonConstants.KAKA_HANDLER_FILTER_SWITCH:
                        // Picking a filter closes the strength seekbar, brings the package list
                        // back and resets the seekbar to 100.
                        if (isSeekBarVisible) {
                            mSeekBar.setProgress(100);
                            isSeekBarVisible = false;
                            mSeebarFilterSwitchOffAnimSet.start();
                        }

                        if (obj != null) {
                            ObteTroGPUImageFilter obteTroGPUImageFilter = (ObteTroGPUImageFilter) obj;
                            GPUImageFilter gpuImageFilter = obteTroGPUImageFilter.getGPUImageFilter(KakaCameraActivity.this);
                            if (gpuImageFilter != null) {
                                // Re-selecting a filter with the same name, compared without
                                // regard to case, leaves the current GPUImage filter untouched and
                                // shows no toast.
                                if (mCurrentObteTroFilter == null || !obteTroGPUImageFilter.getFilterName()
                                        .equalsIgnoreCase(mCurrentObteTroFilter.getFilterName())) {
                                    mCurrentObteTroFilter = obteTroGPUImageFilter;
                                    mCurrentFilterPkgName = GPUImageFilterTools.getFilterPkgNameByFilterName(mCurrentObteTroFilter.getFilterName());
                                    // The selected filter is wrapped with the current vignette and
                                    // tilt-shift flags, so those effects survive a filter change.
                                    mGPUImage.setFilter(kakaFilterselectorManager.createMixFilter(gpuImageFilter,
                                            isVignetteOn, isTiltShiftOn), true);
                                    showToastView(mCurrentObteTroFilter.getFilterName());
                                }
                            }
                        }
                        break;
                    // toggle between the seekbar and the filter package list
                    case CommonConstants.KAKA_HANDLER_FILTER_SEEKBAR:
                        if (isSeekBarVisible) {
                            isSeekBarVisible = false;
                            mSeebarFilterSwitchOffAnimSet.start();
                        } else {
                            isSeekBarVisible = true;
                            mSeebarFilterSwitchOnAnimSet.start();
                        }
                        break;
                    // filter data finished loading
                    case HandlerConstants.DATA_FILTER_LOADED:
                        // Only marks data as loaded and refreshes the manager's lists. The panel
                        // opens on the next filter_list_switch tap, which now sees
                        // loadedFilterData as true.
                        loadedFilterData = true;
                        isLoadingFilterData = false;
                        if (mCircularProgressBar != null) {
                            mCircularProgressBar.setVisibility(View.GONE);
                        }
                        kakaFilterselectorManager.setFilterPkgListData(KakaCameraApp.getInstance().getFilterPkgDataList());
                        kakaFilterselectorManager.setFilterDataListData(KakaCameraApp.getInstance().getFilterDataList());
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void initShutView() {
        shutterBtn = (ImageButton) findViewById(R.id.btn_shutter);
        photoLibrary = (ImageButton) findViewById(R.id.photo_library);
        filterListSwitch = (ImageButton) findViewById(R.id.filter_list_switch);
        randomFilterSwitch = (ImageButton) findViewById(R.id.random_filter_switch);

        // onClick in this activity handles every one of these buttons by view id.
        photoLibrary.setOnClickListener(this);
        filterListSwitch.setOnClickListener(this);
        randomFilterSwitch.setOnClickListener(this);
        shutterBtn.setOnClickListener(this);
    }

    private void initTopToolEditShow() {
        topMainTools = mLayoutInf.inflate(R.layout.top_tools_camera, null);
        setting = topMainTools.findViewById(R.id.image_setting);
        tiltShift = topMainTools.findViewById(R.id.tilt_shift);
        timeSwitch = topMainTools.findViewById(R.id.timer_switch);
        aspectRadio = topMainTools.findViewById(R.id.aspect_radio);
        vignetteSwitch = topMainTools.findViewById(R.id.vignette_switch);
        touchScreenShut = topMainTools.findViewById(R.id.touch_screen_shut);

        timeSwitchLL = topMainTools.findViewById(R.id.timer_switch_ll);
        aspectRadioLL = topMainTools.findViewById(R.id.aspect_radio_ll);


        // Alpha 75 dims a switch that is off; onClick raises it to 255 when the switch turns on.
        // The tilt-shift and vignette flags are still false here, so both of those start dimmed.
        if (!isTiltShiftOn)
            tiltShift.setImageAlpha(75);
        if (!isVignetteOn)
            vignetteSwitch.setImageAlpha(75);
        if (!isTouchScreenShut)
            touchScreenShut.setImageAlpha(75);

        timeSwitch.setOnClickListener(this);
        aspectRadio.setOnClickListener(this);
        tiltShift.setOnClickListener(this);
        vignetteSwitch.setOnClickListener(this);
        touchScreenShut.setOnClickListener(this);
        setting.setOnClickListener(this);
        timeSwitchLL.setOnClickListener(this);
        aspectRadioLL.setOnClickListener(this);


        // The stored timer value is loaded here, so switchUI and changeTimeImg show it on the
        // first layout pass.
        time = CameraSPFUtils.getInstance().getCameraTimer();
    }

    private void initTopToolNormalShow() {
        topNormalTools = mLayoutInf.inflate(R.layout.top_normal_tools_camera, null);
        timeShow = topNormalTools.findViewById(R.id.time_normal_tools);
        flashMode = topNormalTools.findViewById(R.id.flashMode_normal_tools);
        vignetteShow = topNormalTools.findViewById(R.id.vignette_normal_tools);
        changeCamera = topNormalTools.findViewById(R.id.change_camera_normal_tools);
        tiltShiftShow = topNormalTools.findViewById(R.id.tilt_shift_normal_tools);
        touchScreenShutShow = topNormalTools.findViewById(R.id.touch_screen_shut_normal_tools);
        showLayout = topNormalTools.findViewById(R.id.top_normal_tools_layout);


        // Only these three views react to taps. The other icons in this bar only mirror state set
        // from the edit bar.
        flashMode.setOnClickListener(this);
        showLayout.setOnClickListener(this);
        changeCamera.setOnClickListener(this);
    }

    private void initAnimStuff() {
        mFilterPkgShowAnim = AnimatorInflater.loadAnimator(this, R.animator.kaka_filter_view_show);
        mFilterPkgShowAnim.setTarget(mFilterPkgRecyclerView);
        mFilterPkgShowAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Once both lists are visible, the bottom container is laid out again for the new
                // content.
                mFilterPkgRecyclerView.setVisibility(View.VISIBLE);
                if (mFilterDataRecyclerView.getVisibility() == View.VISIBLE) {
                    updatePreviewDisplayParams();
                }
            }
        });

        mFilterDataShowAnim = AnimatorInflater.loadAnimator(this, R.animator.kaka_filter_view_show);
        mFilterDataShowAnim.setTarget(mFilterDataRecyclerView);
        mFilterDataShowAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mFilterDataRecyclerView.setVisibility(View.VISIBLE);
                if (mFilterPkgRecyclerView.getVisibility() == View.VISIBLE) {
                    updatePreviewDisplayParams();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the data list has finished appearing while the package list is shown, the
                // manager is told to move to its filter display.
                if (mFilterPkgRecyclerView.getVisibility() == View.VISIBLE) {
                    kakaFilterselectorManager.switchToFilterDisplay();
                }
            }
        });

        mShutViewTanslateDownAnim = AnimatorInflater.loadAnimator(this, R.animator.kaka_shutter_translation_down);
        mShutViewTanslateDownAnim.setTarget(mShutView);

        mShutBtnScaleInAnim = AnimatorInflater.loadAnimator(this, R.animator.kaka_shutter_scale_down);
        mShutBtnScaleInAnim.setTarget(shutterBtn);

        // Opens the filter panel: the shutter area moves down, the shutter button shrinks, and
        // both lists appear together over one shared duration.
        mShowAllAnimSet = new AnimatorSet();
        mShowAllAnimSet.playTogether(mShutViewTanslateDownAnim, mShutBtnScaleInAnim,
                mFilterDataShowAnim, mFilterPkgShowAnim);
        mShowAllAnimSet.setDuration(SystemConstant.ANIMATOR_SET_DURATION);

        mSeekbarShowAnim = AnimatorInflater.loadAnimator(this, R.animator.kaka_filter_view_show);
        mSeekbarShowAnim.setTarget(mSeekBar);
        mSeekbarShowAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mSeekbarFL.setVisibility(View.VISIBLE);
                // Showing the seekbar changes the bottom content, so the preview layout is
                // recomputed as the animation starts.
                updatePreviewDisplayParams();
            }
        });

        mSeekbarHideAnim = AnimatorInflater.loadAnimator(this, R.animator.kaka_filter_view_hide);
        mSeekbarHideAnim.setTarget(mSeekBar);
        mSeekbarHideAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The seekbar frame is removed from the layout only after its hide animation
                // finishes, then the layout is recomputed.
                mSeekbarFL.setVisibility(View.GONE);
                updatePreviewDisplayParams();
            }
        });

        mShutViewTanslateUpAnim = AnimatorInflater.loadAnimator(this, R.animator.kaka_shutter_translation_up);
        mShutViewTanslateUpAnim.setTarget(mShutView);

        mFilterPkgHideAnim = AnimatorInflater.loadAnimator(this, R.animator.kaka_filter_view_hide);
        mFilterPkgHideAnim.setTarget(mFilterPkgRecyclerView);
        mFilterPkgHideAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The package list is set GONE at the start of its hide animation, while the data
                // list below is set INVISIBLE and keeps its space.
                mFilterPkgRecyclerView.setVisibility(View.GONE);
            }
        });
        mFilterDataHideAnim = AnimatorInflater.loadAnimator(this, R.animator.kaka_filter_view_hide);
        mFilterDataHideAnim.setTarget(mFilterDataRecyclerView);
        mFilterDataHideAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mFilterDataRecyclerView.setVisibility(View.INVISIBLE);
                updatePreviewDisplayParams();
            }
        });

        mShutBtnScaleOutAnim = AnimatorInflater.loadAnimator(this, R.animator.kaka_shutter_scale_up);
        mShutBtnScaleOutAnim.setTarget(shutterBtn);

        // Closes the filter panel, undoing mShowAllAnimSet: the shutter area moves up, the button
        // grows, and both lists hide.
        mShowShutterOnlyAnimSet = new AnimatorSet();
        mShowShutterOnlyAnimSet.playTogether(mShutViewTanslateUpAnim, mShutBtnScaleOutAnim,
                mFilterDataHideAnim, mFilterPkgHideAnim);
        mShowShutterOnlyAnimSet.setDuration(SystemConstant.ANIMATOR_SET_DURATION);

        // Swaps the package list for the strength seekbar. mSeebarFilterSwitchOffAnimSet below
        // swaps them back.
        mSeebarFilterSwitchOnAnimSet = new AnimatorSet();
        mSeebarFilterSwitchOnAnimSet.playTogether(mFilterPkgHideAnim, mSeekbarShowAnim);
        mSeebarFilterSwitchOnAnimSet.setDuration(SystemConstant.ANIMATOR_SET_DURATION);


        mSeebarFilterSwitchOffAnimSet = new AnimatorSet();
        mSeebarFilterSwitchOffAnimSet.playTogether(mFilterPkgShowAnim, mSeekbarHideAnim);
        mSeebarFilterSwitchOffAnimSet.setDuration(SystemConstant.ANIMATOR_SET_DURATION);
    }

    /**
     * Sizes the top cover and the bottom container for the current framing, then refreshes the
     * icons. Called on resume, on ratio change and from the list and seekbar animations.
     */
    private void updatePreviewDisplayParams() {
        Point p = DisplayUtils.getScreenMetrics(this);

        // The bottom container never gets shorter than 130 dp, converted to pixels.
        final int minBottomContainerHeight = CommonUtils.dip2px(130);

        ViewGroup.LayoutParams topCoverParams = mTopCoverView.getLayoutParams();
        RelativeLayout.LayoutParams bottomContainerParams = (RelativeLayout.LayoutParams) mBottomContainerRL.getLayoutParams();

        if (mCameraPreviewRatio == RatioType.RATIO_TYPE_3_4) {
            mTopCoverView.setVisibility(View.GONE);
            topCoverParams.height = 0;
            mBottomContainerRL.setBackgroundResource(R.color.white_color);

            bottomContainerParams.width = p.x;
            // Bottom height is the screen height minus the preview height p.x / value(). With a
            // 1080 x 1920 screen and a value() of 0.75, that is 1920 - 1440 = 480 px, which is
            // then raised to the minimum if smaller.
            bottomContainerParams.height = p.y - (int) (p.x / mCameraPreviewRatio.value());

            if (bottomContainerParams.height < minBottomContainerHeight) {
                bottomContainerParams.height = minBottomContainerHeight;
            }
            bottomContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            kakaFilterselectorManager.updateFilterNameColor(Color.BLACK);
        } else if (mCameraPreviewRatio == RatioType.RATIO_TYPE_1_1) {
            // For square framing, the screen height left over after a p.x-by-p.x preview is split
            // between the two covers. On 1080 x 1920 that is 840 px: 210 px for the top cover and
            // 630 px for the bottom container.
            int invisibleHeight = (p.y - p.x);
            mBottomContainerRL.setBackgroundResource(R.color.white_color);
            mTopCoverView.setVisibility(View.VISIBLE);
            topCoverParams.width = p.x;
            topCoverParams.height = invisibleHeight / 4;

            bottomContainerParams.width = p.x;
            bottomContainerParams.height = invisibleHeight - topCoverParams.height;

            kakaFilterselectorManager.updateFilterNameColor(Color.BLACK);
        } else {
            // The remaining case, 9:16, sizes the bottom container as for 3:4 but with a
            // transparent background, so the preview shows behind it; filter names turn white to
            // stay readable.
            mTopCoverView.setVisibility(View.GONE);
            topCoverParams.height = 0;
            mBottomContainerRL.setBackgroundColor(Color.TRANSPARENT);

            bottomContainerParams.width = p.x;
            bottomContainerParams.height = p.y - (int) (p.x / RatioType.RATIO_TYPE_3_4.value());

            if (bottomContainerParams.height < minBottomContainerHeight) {
                bottomContainerParams.height = minBottomContainerHeight;
            }
            bottomContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            kakaFilterselectorManager.updateFilterNameColor(Color.WHITE);
        }
        mTopCoverView.setLayoutParams(topCoverParams);
        mBottomContainerRL.setLayoutParams(bottomContainerParams);

        // Icons are picked per framing, so every layout change also refreshes them.
        switchUI(mCameraPreviewRatio);
    }

    private void switchUI(RatioType framePreviewRatio) {
        // 9:16 and the fallback branch use the same status icons and differ only in some edit-bar
        // and bottom-button icons; 1:1 uses its own set throughout.
        if (RatioType.RATIO_TYPE_9_16 == framePreviewRatio) {
            setImgByFlag(time == 0 ? false : true, timeShow, R.drawable.img_20, R.drawable.img_15);
            setImgByFlag(isTiltShiftOn, tiltShiftShow, R.drawable.img_21, R.drawable.img_16);
            setImgByFlag(isVignetteOn, vignetteShow, R.drawable.img_22, R.drawable.img_17);
            setImgByFlag(isTouchScreenShut, touchScreenShutShow, R.drawable.img_24, R.drawable.img_19);
            setImg(otherFlashModeImgs[flashIndex], R.drawable.img_43, R.drawable.img_8, R.drawable.img_56, R.drawable.img_10,
                    R.drawable.img_11, R.drawable.img_13, R.drawable.img_14, R.drawable.img_44, R.drawable.img_57, R.drawable.img_45, R.drawable.img_46);
        } else if (RatioType.RATIO_TYPE_1_1 == framePreviewRatio) {
            setImgByFlag(time == 0 ? false : true, timeShow, R.drawable.img_30, R.drawable.img_25);
            setImgByFlag(isTiltShiftOn, tiltShiftShow, R.drawable.img_31, R.drawable.img_26);
            setImgByFlag(isVignetteOn, vignetteShow, R.drawable.img_32, R.drawable.img_27);
            setImgByFlag(isTouchScreenShut, touchScreenShutShow, R.drawable.img_34, R.drawable.img_29);
            setImg(squareFlashModeImgs[flashIndex], R.drawable.img_36, R.drawable.img_1, R.drawable.img_2, R.drawable.img_3,
                    R.drawable.img_4, R.drawable.img_6, R.drawable.img_7, R.drawable.img_37, R.drawable.img_58, R.drawable.img_38, R.drawable.img_39);
        } else {
            setImgByFlag(time == 0 ? false : true, timeShow, R.drawable.img_20, R.drawable.img_15);
            setImgByFlag(isTiltShiftOn, tiltShiftShow, R.drawable.img_21, R.drawable.img_16);
            setImgByFlag(isVignetteOn, vignetteShow, R.drawable.img_22, R.drawable.img_17);
            setImgByFlag(isTouchScreenShut, touchScreenShutShow, R.drawable.img_24, R.drawable.img_19);
            setImg(otherFlashModeImgs[flashIndex], R.drawable.img_43, R.drawable.img_8, R.drawable.img_55, R.drawable.img_10,
                    R.drawable.img_11, R.drawable.img_13, R.drawable.img_14, R.drawable.img_37, R.drawable.img_58, R.drawable.img_38, R.drawable.img_39);
        }
        // setImg gives the edit tools' timer button its off icon; this shows the timer's state.
        changeTimeImg();
    }

    /**
     * Applies one icon per button. Arguments are positional, so every switchUI call must list them
     * in exactly this order.
     */
    private void setImg(int flashRes, int changeCameraRes, int timeSwitchRes,
                        int aspectRadioRes, int tiltShiftRes, int vignetteSwitchRes,
                        int touchScreenShutRes, int settingRes,
                        int photoLibraryRes, int shutterRes,
                        int randomFilterRes, int filterListRes) {
        flashMode.setImageResource(flashRes);
        changeCamera.setImageResource(changeCameraRes);
        timeSwitch.setImageResource(timeSwitchRes);
        aspectRadio.setImageResource(aspectRadioRes);
        tiltShift.setImageResource(tiltShiftRes);
        vignetteSwitch.setImageResource(vignetteSwitchRes);
        touchScreenShut.setImageResource(touchScreenShutRes);
        setting.setImageResource(settingRes);
        shutterBtn.setImageResource(shutterRes);
        photoLibrary.setImageResource(photoLibraryRes);
        filterListSwitch.setImageResource(filterListRes);
        randomFilterSwitch.setImageResource(randomFilterRes);
    }

    /**
     * Both branches set alpha 150; the flag only chooses which drawable is shown.
     */
    private void setImgByFlag(boolean isOn, ImageView imageView, int onImg, int offImg) {
        if (isOn) {
            imageView.setImageResource(onImg);
            imageView.setImageAlpha(150);
        } else {
            imageView.setImageResource(offImg);
            imageView.setImageAlpha(150);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on resume, so a capture interrupted by leaving the screen does not keep blocking
        // clicks and touches.
        isTakingPicture = false;

        mCamera.setFocusImageView(focusImageView);
        // The camera always resumes with the default 9:16 ratio; the user's framing only affects
        // the layout, the focus position and the capture.
        mCamera.onResume(mCameraPreviewDefaultRatio.value());

        if (mCamera != null) {
            // Reapplies the saved flash mode, since the camera is reopened on resume.
            mCamera.setFlashLightMode(this, flashModes[flashIndex]);
        }
        // Rebuilds the mixed filter after the camera restarts, but only once a filter has been
        // chosen.
        if (mCurrentObteTroFilter != null) {
            mGPUImage.setFilter(kakaFilterselectorManager.createMixFilter(mCurrentObteTroFilter != null
                    ? mCurrentObteTroFilter.getGPUImageFilter(KakaCameraActivity.this) : null, isVignetteOn, isTiltShiftOn), false);
        }

        // Returns to the compact bar without a slide-in; this does nothing when that bar is
        // already shown.
        showToolView(topNormalTools, false);
        updatePreviewDisplayParams();
    }

    @Override
    protected void onPause() {
        // A running countdown's listener is replaced with null when the screen pauses during a
        // timed capture.
        if (time > 0) {
            timeTextView.setCountdown(null);
        }
        mCamera.onPause();

        showToolView(topNormalTools, false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Drops pending filter and loader messages so handleMessage does not run after the
            // activity is gone.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Stays null and is the fallback passed to createMixFilter by the tilt-shift and vignette
        // cases when no filter has been chosen yet.
        GPUImageFilter filter = null;
        // Input is ignored while a capture is under way with the spinner showing, or while a timed
        // capture is counting down. Both states last until saveImageInfo or onCancelled clears
        // isTakingPicture.
        if (true == isTakingPicture && (KakaCameraActivity.this.mCircularProgressBar.getVisibility() == View.VISIBLE)) {
            return;
        }

        if (true == isTakingPicture && (time > 0)) {
            return;
        }

        switch (v.getId()) {
            case R.id.photo_library:
                startActivity(new Intent(this, PhotoLibraryActivity.class));
                break;

            case R.id.btn_shutter:
                // get an image from the camera

                if (mCamera.isCameraAvailable()) {
                    isTakingPicture = true;
                    if (time == 0) {
                        // When the camera is neither in continuous-picture focus nor focus-locked,
                        // one autofocus pass runs first and the capture starts in its callback,
                        // whether or not focus succeeded. Otherwise the capture starts at once.
                        if (!mCamera.mCameraInstance.getParameters().getFocusMode()
                                .equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) && !mCamera.isFocusLocked()) {
                            mCamera.mCameraInstance.cancelAutoFocus();
                            mCamera.mCameraInstance.autoFocus(new Camera.AutoFocusCallback() {
                                @Override
                                public void onAutoFocus(boolean success, Camera camera) {
                                    new TakePictureTask(KakaCameraActivity.this).execute();
                                }
                            });
                        } else {
                            new TakePictureTask(KakaCameraActivity.this).execute();
                        }
                    } else {
                        // With a timer set, TimeTextView counts down from time and calls timeOver,
                        // which starts the capture.
                        timeTextView.setTotalTime(time);
                        timeTextView.setCountdown(KakaCameraActivity.this);
                        timeTextView.startCalTime();
                    }
                }
                break;
            case R.id.random_filter_switch:
                // The manager is passed true only while both filter lists are visible.
                if (mFilterDataRecyclerView.getVisibility() == View.VISIBLE
                        && mFilterPkgRecyclerView.getVisibility() == View.VISIBLE) {
                    kakaFilterselectorManager.generateRandomFilter(true);
                } else {
                    kakaFilterselectorManager.generateRandomFilter(false);
                }
                break;
            case R.id.filter_list_switch:
                // A load starts only when none is running and the manager holds no data. Its
                // completion arrives as DATA_FILTER_LOADED. While loading, loadedFilterData is false,
                // so this same tap does not toggle the panel.
                if (isLoadingFilterData == false
                        && (kakaFilterselectorManager.getFilterDataListData() == null
                        || kakaFilterselectorManager.getFilterDataListData().size() <= 0)) {
                    GPUImageFilterTools.loadingGPUImageFilterData(KakaCameraActivity.this, mHandler);

                    loadedFilterData = false;
                    isLoadingFilterData = true;
                    mCircularProgressBar.setVisibility(View.VISIBLE);
                }
                if (true == loadedFilterData) {
                    if (false == isFilterListVisible) {
                        mShowAllAnimSet.start();
                        isFilterListVisible = true;
                    } else {
                        mShowShutterOnlyAnimSet.start();
                        isFilterListVisible = false;
                    }
                }
                break;
            // Tapping the compact bar brings in the edit bar with its slide-in, refreshes the
            // timer icons, and arms the three-second return.
            case R.id.top_normal_tools_layout:
                showToolView(topMainTools, true);
                changeTimeImg();
                topToolsTimer.start();
                break;
            case R.id.flashMode_normal_tools:
                // Cycles auto, on, off; for example, index 2 becomes 3 % 3 = 0. The icon and the
                // stored preference change only when the camera accepts the mode.
                flashIndex++;
                flashIndex %= flashModes.length;
                if (mCamera.setFlashLightMode(this, flashModes[flashIndex])) {
                    changeImgByRatio(flashMode, squareFlashModeImgs[flashIndex], otherFlashModeImgs[flashIndex]);
                    CameraSPFUtils.getInstance().setFlashModeIndex(flashIndex);
                }
                break;
            case R.id.change_camera_normal_tools:
                // Switching cameras hides the flash button for the front camera. INVISIBLE keeps
                // its space so the bar layout does not shift.
                mCamera.switchCamera(mCameraPreviewDefaultRatio.value());
                if (!mCamera.getIsCameraBackForward()) {
                    flashMode.setVisibility(View.INVISIBLE);
                } else {
                    flashMode.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.timer_switch_ll:
            case R.id.timer_switch:
                // Cancelling and restarting the timer keeps the edit bar up for three more seconds
                // after each timer tap.
                topToolsTimer.cancel();
                // Advances to the next timer step and persists it; for example, a 5 second timer
                // becomes 9.
                setTime(time, true);
                topToolsTimer.start();
                break;
            case R.id.aspect_radio_ll:
            case R.id.aspect_radio:
                switchAspectRadio();
                break;
            case R.id.tilt_shift:
                if (true == isTiltShiftOn) {
                    isTiltShiftOn = false;
                    // The effect is removed through the false flag passed to createMixFilter
                    // below; clearing the field is separate from that.
                    mTiltShiftFilter = null;
                    showToastView("Turn Off");
                    tiltShift.setImageAlpha(75);
                    changeImgByRatio(tiltShiftShow, R.drawable.img_26, R.drawable.img_16);
                } else {
                    isTiltShiftOn = true;
                    showToastView("Turn On");
                    tiltShift.setImageAlpha(255);
                    changeImgByRatio(tiltShiftShow, R.drawable.img_31, R.drawable.img_21);
                }
                // The mixed filter is rebuilt from the current filter, or null if none, with the
                // new flags. The false argument differs from the true used when a filter is
                // selected.
                mGPUImage.setFilter(kakaFilterselectorManager.createMixFilter(mCurrentObteTroFilter
                        != null ? mCurrentObteTroFilter.getGPUImageFilter(KakaCameraActivity.this) : filter, isVignetteOn, isTiltShiftOn), false);
                break;
            case R.id.vignette_switch:
                if (true == isVignetteOn) {
                    isVignetteOn = false;
                    mVignetteFilter = null;
                    showToastView("Turn Off");
                    vignetteSwitch.setImageAlpha(75);
                    changeImgByRatio(vignetteShow, R.drawable.img_27, R.drawable.img_17);
                } else {
                    isVignetteOn = true;
                    showToastView("Turn On");
                    vignetteSwitch.setImageAlpha(255);
                    changeImgByRatio(vignetteShow, R.drawable.img_32, R.drawable.img_22);
                }
                mGPUImage.setFilter(kakaFilterselectorManager.createMixFilter(mCurrentObteTroFilter
                        != null ? mCurrentObteTroFilter.getGPUImageFilter(KakaCameraActivity.this) : filter, isVignetteOn, isTiltShiftOn), false);
                break;

            case R.id.touch_screen_shut:
                topToolsTimer.cancel();
                // The stored preference, not the field, decides the current state; both are then
                // updated to the new value.
                if (CameraSPFUtils.getInstance().getTouchScreenShut()) {
                    CameraSPFUtils.getInstance().setTouchScreenShut(false);
                    showToastView("Turn Off");
                    isTouchScreenShut = false;
                    touchScreenShut.setImageAlpha(75);
                    changeImgByRatio(touchScreenShutShow, R.drawable.img_29, R.drawable.img_19);
                } else {
                    CameraSPFUtils.getInstance().setTouchScreenShut(true);
                    showToastView("Turn On");
                    isTouchScreenShut = true;
                    touchScreenShut.setImageAlpha(255);
                    changeImgByRatio(touchScreenShutShow, R.drawable.img_34, R.drawable.img_24);
                }
                topToolsTimer.start();
                break;

            case R.id.image_setting:
                // onActivityResult has no case for REQUEST_SETTING, so the settings result is not
                // handled there.
                startActivityForResult(new Intent(this, SettingActivity.class), SystemConstant.REQUEST_SETTING);
                break;
            default:
                break;
        }
    }

    /**
     * Only 1:1 framing uses the square icon variant; 3:4 and 9:16 share the other one.
     */
    private void changeImgByRatio(ImageView imageView, int squareImg, int otherImg) {
        if (mCameraPreviewRatio == RatioType.RATIO_TYPE_1_1) {
            imageView.setImageResource(squareImg);
        } else {
            imageView.setImageResource(otherImg);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // picked from the camera
            case SystemConstant.REQUEST_TAKE_PICTURE: {
                File file = KakaCameraApp.getInstance().getTempImageFile();
                // Only reacts when the temporary capture file exists; it then returns the cache
                // folder's TEMP.jpg path to a caller that asked for a result.
                if (file.exists()) {

                    String path = CommonUtils.getCacheFolder() + "TEMP.jpg";

                    if (forResult) {
                        Intent intent = new Intent();
                        intent.putExtra(CommonConstants.PREVIEW_IMAGE_PATH_PARAMETER, path);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
            break;

            // picked from a file
            case SystemConstant.REQUEST_SELECT_PHOTO: {
                // A null Intent, as when the picker returns nothing, leaves the activity
                // unchanged.
                if (data != null)
                    try {

                        String imagePath = null;
                        Uri originalUri = data.getData();
                        String[] proj = {MediaStore.Images.Media.DATA};

                        // Resolves the picked Uri to a file path through the MediaStore DATA
                        // column. When the query returns no cursor, the Uri's own path is used
                        // instead.
                        Cursor cursor = getContentResolver().query(originalUri, proj, null, null, null);
                        if (cursor == null) {
                            imagePath = originalUri.getPath();
                        } else {
                            try {
                                cursor.moveToFirst();
                                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                                String path = cursor.getString(column_index);

                                // When the DATA column is null, imagePath stays null, so no result
                                // is returned for this pick.
                                if (path == null) {
                                    MediaStore.Images.Media.getBitmap(getContentResolver(), originalUri);
                                } else {
                                    imagePath = path;
                                }
                            } finally {
                                // The cursor is closed in finally, so it is released even when
                                // reading the column throws.
                                cursor.close();
                            }
                        }

                        if (imagePath != null && !TextUtils.isEmpty(imagePath) && forResult) {
                            Intent intent = new Intent();
                            intent.putExtra(CommonConstants.PREVIEW_IMAGE_PATH_PARAMETER, imagePath);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
            break;
        }
    }

    private void setTime(int second, boolean isSaveToSpf) {
        // Each case moves to the next step of the cycle, updates TimeTextView, shows the new value
        // and refreshes the icons. Leaving the timer off passes -1 to setTotalTime. Any other
        // value leaves time unchanged, although it is still persisted when isSaveToSpf is true.
        switch (second) {
            case 0:
                time = 3;
                timeTextView.setTotalTime(this.time);
                showToastView("3s");
                changeTimeImg();
                break;
            case 3:
                time = 5;
                timeTextView.setTotalTime(this.time);
                showToastView("5s");
                changeTimeImg();
                break;
            case 5:
                time = 9;
                timeTextView.setTotalTime(this.time);
                showToastView("9s");
                changeTimeImg();
                break;
            case 9:
                time = 0;
                timeTextView.setTotalTime(-1);
                showToastView("OFF");
                changeTimeImg();
                break;
        }
        // Only the click path passes true; this is how the chosen timer survives restarts and is
        // read back in initTopToolEditShow.
        if (isSaveToSpf) {
            CameraSPFUtils.getInstance().setCameraTimer(time);
        }
    }

    private void changeTimeImg() {
        // Any nonzero value other than 3 or 5 falls into the last branch, which holds the 9 second
        // icons. The compact-bar icon looks the same for every nonzero timer.
        if (time == 0) {
            changeImgByRatio(timeShow, R.drawable.img_25, R.drawable.img_15);
            changeImgByRatio(timeSwitch, R.drawable.img_1, R.drawable.img_8);
        } else if (time == 3) {
            changeImgByRatio(timeShow, R.drawable.img_30, R.drawable.img_20);
            changeImgByRatio(timeSwitch, R.drawable.img_49, R.drawable.img_52);
        } else if (time == 5) {
            changeImgByRatio(timeShow, R.drawable.img_30, R.drawable.img_20);
            changeImgByRatio(timeSwitch, R.drawable.img_50, R.drawable.img_53);
        } else {
            changeImgByRatio(timeShow, R.drawable.img_30, R.drawable.img_20);
            changeImgByRatio(timeSwitch, R.drawable.img_51, R.drawable.img_54);
        }
    }

    private void showToastView(String text) {
        toastView.setVisibility(View.VISIBLE);
        // A null text shows as empty; restarting toastTimer gives each message its own full
        // second.
        toastView.setText(text == null ? "" : text);
        toastTimer.cancel();
        toastTimer.start();
    }

    public void switchAspectRadio() {
        // Cycles 3:4 to 9:16, 9:16 to 1:1, and 1:1 back to 3:4.
        if (this.mCameraPreviewRatio == RatioType.RATIO_TYPE_3_4) {
            this.mCameraPreviewRatio = RatioType.RATIO_TYPE_9_16;
        } else if (this.mCameraPreviewRatio == RatioType.RATIO_TYPE_9_16) {

            this.mCameraPreviewRatio = RatioType.RATIO_TYPE_1_1;
        } else {
            this.mCameraPreviewRatio = RatioType.RATIO_TYPE_3_4;
        }
        // The layout is recomputed before the focus position is reset for the new framing.
        updatePreviewDisplayParams();
        mCamera.initFocusPosition(mCameraPreviewRatio.value());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // In normal use, back exits the whole app and the key is consumed. When a caller
                // is waiting for a result, the activity finishes with RESULT_OK, and super still
                // sees the event.
                if (!this.forResult) {
                    KakaCameraApp.getInstance().exitApp();
                    return true;
                }
                setResult(RESULT_OK);
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void timeOver() {
        // Same focus-then-capture rule as the shutter button. If cancelling or starting autofocus
        // throws, the picture is taken anyway rather than the timed shot being lost.
        if (!mCamera.mCameraInstance.getParameters().getFocusMode()
                .equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) && !mCamera.isFocusLocked()) {
            try {
                mCamera.mCameraInstance.cancelAutoFocus();
                mCamera.mCameraInstance.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        new TakePictureTask(KakaCameraActivity.this).execute();
                    }
                });
            } catch (Exception e1) {
                new TakePictureTask(KakaCameraActivity.this).execute();
            }
        } else {
            new TakePictureTask(KakaCameraActivity.this).execute();
        }
    }

    /**
     * Runs CameraLoader.takePicture off the UI thread with a mix filter built from the current
     * filter, vignette and tilt-shift flags. An exception is printed and cancels the task, as no
     * picture and so no saveImageInfo will follow.
     */
    private class TakePictureTask extends AsyncTask<Void, Void, Void> {

        /**
         * Used to build the GPUImage filter for the capture.
         */
        private Context mContext;

        public TakePictureTask(Context context) {
            mContext = context;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The mixed filter is built when the task runs, so it reflects the filter and
                // effect flags current at capture time.
                mCamera.takePicture(KakaCameraActivity.this, mCameraPreviewRatio, kakaFilterselectorManager.createMixFilter(mCurrentObteTroFilter
                                != null ? mCurrentObteTroFilter.getGPUImageFilter(mContext) : null
                        , isVignetteOn, isTiltShiftOn));
            } catch (Exception e) {
                e.printStackTrace();
                // cancel(false) makes AsyncTask call onCancelled instead of onPostExecute.
                cancel(false);
            }
            return null;
        }

        /**
         * Ends the failed capture as saveImageInfo would: hides the progress bar and re-enables
         * clicks and touches.
         */
        @Override
        protected void onCancelled() {
            KakaCameraActivity.this.mCircularProgressBar.setVisibility(View.GONE);
            isTakingPicture = false;
            rulerView.setIsTakingPicture(isTakingPicture);
        }

        @Override
        protected void onPostExecute(Void result) {
            // The result is always null, so this only makes sure the spinner is showing;
            // saveImageInfo hides it.
            if (result == null && (KakaCameraActivity.this.mCircularProgressBar.getVisibility() != View.VISIBLE)) {
                KakaCameraActivity.this.mCircularProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            // Showing the spinner here, with isTakingPicture set, makes onClick and onTouchEvent
            // ignore input until the capture finishes.
            if (KakaCameraActivity.this.mCircularProgressBar.getVisibility() != View.VISIBLE) {
                KakaCameraActivity.this.mCircularProgressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Touches over the top bar or the bottom container are consumed here so they do not count
        // as preview taps or swipes.
        if (isTouchMuteArea(motionEvent.getY())) {
            return true;
        }

        if (true == isTakingPicture && (KakaCameraActivity.this.mCircularProgressBar.getVisibility() == View.VISIBLE)) {
            return true;
        }

        if (true == isTakingPicture && (time > 0)) {
            return true;
        }

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                topToolsTimer.cancel();
                isBeautlyMove = false;
                // A new touch counts as a possible tap only when no capture is running.
                isScreenClick = (false == isTakingPicture) ? true : false;

                startX = motionEvent.getX();
                startY = motionEvent.getY();
                // The ruler sees the DOWN event, so a later vertical drag arrives as one
                // continuous gesture.
                rulerView.dispatchTouchEvent(motionEvent);
                break;
            case MotionEvent.ACTION_MOVE:
                float endX = motionEvent.getX();
                float endY = motionEvent.getY();
                dX = Math.abs(endX - startX);
                dY = Math.abs(endY - startY);
                // Past the 5 dp threshold the touch is a drag. Mostly vertical drags go to the
                // beauty ruler, and horizontal ones are judged on ACTION_UP.
                if (isMoveAction(dX, dY)) {
                    isScreenClick = false;
                    if (dX < dY) {
                        isBeautlyMove = true;
                        rulerView.dispatchTouchEvent(motionEvent);
                    } else {
                        isBeautlyMove = false;
                    }
                    break;
                }
                isBeautlyMove = false;

                // Small jitter under the threshold keeps the touch a tap.
                isScreenClick = (false == isTakingPicture) ? true : false;
                break;
            case MotionEvent.ACTION_UP:
                // Restarts the three-second return of the compact bar once the finger lifts.
                topToolsTimer.start();
                float endMoveX = motionEvent.getX();
                float endMoveY = motionEvent.getY();
                dX = Math.abs(endMoveX - startX);
                dY = Math.abs(endMoveY - startY);
                if (isMoveAction(dX, dY)) {
                    // A horizontal swipe of at least a fifth of the screen width changes the
                    // filter; on a 1080 px wide screen that is 216 px. A swipe to the right
                    // selects the previous filter, and one to the left selects the next.
                    if (dX >= dY && dX >= KakaCameraApp.mScreenWidth / 5) {
                        if (endMoveX > startX) {
                            kakaFilterselectorManager.switchToPreviousFilter(mFilterDataRecyclerView.getVisibility() == View.VISIBLE);
                        } else if (endMoveX < startX) {
                            kakaFilterselectorManager.switchToNextFilter(mFilterDataRecyclerView.getVisibility() == View.VISIBLE);
                        }
                    }

                    // A vertical drag hands its UP event to the ruler and skips the tap handling
                    // below.
                    if (isBeautlyMove) {
                        rulerView.dispatchTouchEvent(motionEvent);
                        break;
                    }
                }

                // A tap either shoots or focuses. With touch-to-shoot on and the camera available,
                // it captures exactly as the shutter button does; otherwise it focuses at the
                // tapped point.
                if (isScreenClick) {
                    if (CameraSPFUtils.getInstance().getTouchScreenShut() && mCamera.isCameraAvailable()) {
                        isTakingPicture = true;
                        // The ruler is told a capture is in progress.
                        rulerView.setIsTakingPicture(isTakingPicture);
                        if (time == 0) {
                            if (!mCamera.mCameraInstance.getParameters().getFocusMode()
                                    .equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) && !mCamera.isFocusLocked()) {
                                try {
                                    mCamera.mCameraInstance.cancelAutoFocus();
                                    mCamera.mCameraInstance.autoFocus(new Camera.AutoFocusCallback() {
                                        @Override
                                        public void onAutoFocus(boolean success, Camera camera) {
                                            new TakePictureTask(KakaCameraActivity.this).execute();
                                        }
                                    });
                                } catch (Exception e1) {
                                    new TakePictureTask(KakaCameraActivity.this).execute();
                                }
                            } else {
                                new TakePictureTask(KakaCameraActivity.this).execute();
                            }
                        } else {
                            timeTextView.setTotalTime(time);
                            timeTextView.setCountdown(KakaCameraActivity.this);
                            timeTextView.startCalTime();
                        }
                        // As on the shutter button path, isTakingPicture stays set until
                        // saveImageInfo.
                    } else {
                        Point point = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
                        mCamera.onCameraFocus(point);
                    }
                }
                break;
        }
        // The distances are cleared after every event, so each MOVE and UP measures afresh from
        // startX and startY.
        dX = 0;
        dY = 0;
        return super.onTouchEvent(motionEvent);
    }

    private boolean isTouchMuteArea(float touchPointY) {
        // Only the band strictly between the top bar's bottom edge and the top of the bottom
        // container is live. With a 150 px bar, a 1920 px screen and a 480 px container, that band
        // is 150 < y < 1440.
        if ((touchPointY > topToolsContainer.getHeight())
                && (touchPointY < (dm.heightPixels - mBottomContainerRL.getHeight()))) {
            return false;
        } else {
            return true;
        }
    }

    private boolean isMoveAction(float dx, float dy) {
        // Either axis past 5 dp makes a move; both values are already absolute when passed in.
        if ((Math.abs(dx) > CommonUtils.dip2px(5)) || (Math.abs(dy) > CommonUtils.dip2px(5)))
            return true;
        else
            return false;
    }

    /**
     * Remembers which bar to install once the current bar's hide animation ends, and whether to
     * slide it in.
     */
    public class TopToolsAnimationListener implements Animation.AnimationListener {
        public View newToolBar = null;
        public boolean isShowNewToolAnim;

        /**
         * Returns true only when the requested bar differs from the one recorded. The
         * show-animation flag is updated in either case.
         */
        public boolean setNewToolbar(View newToolView, boolean isShowNewToolAnim) {
            boolean result = false;
            if (newToolView != newToolBar) {
                newToolBar = newToolView;
                result = true;
            }

            this.isShowNewToolAnim = isShowNewToolAnim;
            return result;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The incoming bar replaces whatever is in the container, with full width and wrapped
            // height.
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            topToolsContainer.removeAllViews();
            topToolsContainer.addView(newToolBar, layoutParam);
            if (isShowNewToolAnim) {
                newToolBar.startAnimation(mTopToolsShowAction);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Starts the hide animation on the bar currently shown only when the target changes; the
     * listener swaps in the new bar when that animation ends. Asking for the bar already recorded
     * does nothing.
     */
    public void showToolView(View newToolBar, boolean isShowNewToolAnim) {
        if (animationListener.setNewToolbar(newToolBar, isShowNewToolAnim)) {
            topToolsContainer.getChildAt(0).startAnimation(mTopToolsHiddenAction);
        }
    }

    @Override
    public void saveImageInfo(String sourceImagePath, String thumbnailPath) {
        // A database row is written only when both paths are non-empty. It records the filter
        // intensity, beauty level, package and filter names, orientation, the tilt-shift and
        // vignette flags as 1 or 0, and the current time.
        if ((null != sourceImagePath) && !TextUtils.isEmpty(sourceImagePath) &&
                (null != thumbnailPath) && !TextUtils.isEmpty(thumbnailPath)) {
            ImageInfo imageInfo = new ImageInfo(null, sourceImagePath, thumbnailPath,
                    filterValue, beautyLevel, mCurrentFilterPkgName, (mCurrentObteTroFilter != null ?
                    mCurrentObteTroFilter.getFilterName() : null), "watermark1", orientation,
                    isTiltShiftOn ? 1 : 0, isVignetteOn ? 1 : 0, false, System.currentTimeMillis());
            mImageInfoDao.insert(imageInfo);
        }

        // The preview screen opens even when no row was written, using the source path as given.
        Intent intent = new Intent();
        intent.setClass(KakaCameraActivity.this, PreviewActivity.class);
        intent.putExtra(CommonConstants.PREVIEW_IMAGE_PATH_PARAMETER, sourceImagePath);
        intent.putExtra(CommonConstants.PREVIEW_IMAGE_FROM_PHOTOLIBRARY, false);
        startActivity(intent);

        if (mCircularProgressBar.getVisibility() == View.VISIBLE) {
            mCircularProgressBar.setVisibility(View.GONE);
        }
        // Clearing the flag here ends the busy state started by the shutter, tap or timer path.
        isTakingPicture = false;
        rulerView.setIsTakingPicture(isTakingPicture);
    }

}
