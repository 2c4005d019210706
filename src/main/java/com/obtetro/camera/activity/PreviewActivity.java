/*
 * Shows one stored photo through a GPU filter view and lets the user restyle, share, save or
 * delete it. onCreate reads the image path and origin flag from the launching intent and restores
 * the photo's saved filter settings from its database record. It then builds one of two bottom
 * bars: a saved-photo bar (back, share, remove) or a library bar that also opens filter,
 * regular-adjustment and beauty panels. Panels swap through showToolView and a hide-animation
 * listener that tracks the current and previous panel. Picks from the filter and watermark
 * managers arrive as handler messages that update the shared filter and watermark state. Sharing
 * and saving render the filtered bitmap off the UI thread in AsyncTasks.
 */
package com.obtetro.camera.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obtetro.camera.KakaCameraApp;
import com.obtetro.camera.R;
import com.obtetro.camera.api.IAppInfo;
import com.obtetro.camera.api.IWartermark;
import com.obtetro.camera.components.CustomRecyclerView;
import com.obtetro.camera.components.ShareListViewAdapter;
import com.obtetro.camera.constants.CommonConstants;
import com.obtetro.camera.constants.HandlerConstants;
import com.obtetro.camera.constants.SystemConstant;
import com.obtetro.camera.db.ImageInfo;
import com.obtetro.camera.db.ImageInfoDao;
import com.obtetro.camera.manager.KakaDaoManager;
import com.obtetro.camera.manager.KakaFilterselectorManager;
import com.obtetro.camera.manager.KakaWartermarkManager;
import com.obtetro.camera.manager.ShareManager;
import com.obtetro.camera.utils.DisplayUtils;
import com.obtetro.camera.utils.GPUImageFilterTools;
import com.obtetro.camera.utils.ImageUtils;
import com.obtetro.camera.utils.ResourceLoadUtils;
import com.obtetro.camera.utils.WatermarkerUtils;
import com.obtetro.filter.customize.ObteTroGPUImageFilter;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Acts as its own click, share-list item and seekbar listener, so every button, list and seekbar
 * below reports back to this one object.
 */
public class PreviewActivity extends BaseActivity implements BaseQuickAdapter.OnRecyclerViewItemClickListener, SeekBar.OnSeekBarChangeListener{

	private View mBrowseMainView;
	private View mRegularView;
    private View mFilterView;
    private View mShareListView;
    private View mSaveMainView;
    private View mWaterMarkView;

    /**
     * Panel shown now. It is set when a hide animation ends, or directly by showToolView when
     * nothing was shown before.
     */
    private View mCurrentView;
    /**
     * Panel shown before the last swap. The share, filter and beauty hide buttons return to it.
     */
    private View mPreviousView;

    private View mBeautyView;
    
    private RelativeLayout mGPUImageContainerRl;
    
    private Animation mBottomTitleShowAction;
    private Animation mBottomTitleHiddenAction;

    private Animator mFilterPkgHideAnim;
    private Animator mFilterPkgShowAnim;
    private Animator mSeekbarHideAnim;
    private Animator mSeekbarShowAnim;
    private AnimatorSet mSeebarFilterSwitchOnAnimSet;
    private AnimatorSet mSeebarFilterSwitchOffAnimSet;

    private KakaFilterselectorManager kakaFilterselectorManager;
    private KakaWartermarkManager kakaWatermarkManager;
    
    private BottomToolHideAnimationListener mAnimationHideListener;

    private RecyclerView mShareRecyclerView;
    private ShareListViewAdapter mShareListAdapter;
    private SeekBar mSeekBar;

    private String mImagePath;
    
    /**
     * True while the strength seekbar has replaced the filter package row inside the filter panel.
     */
    private boolean isSeekBarVisible;
    /**
     * Stops a second filter-data load from starting while the first one is still running.
     */
    private boolean isLoadingFilterData;
    private ArrayList<HashMap<String, Object>> filterDataList;
    private ArrayList<HashMap<String, Object>> filterPkgDataList;

    /**
     * Filled in initData and used only to choose the decode sample size.
     */
    private DisplayMetrics dm;

    private CircularProgressBar mCircularProgressBar;
    private boolean isFromPhotoLibrary;
    private GetShareImageTask mShareImageTask;
    /**
     * Set when a share task starts and cleared in that task's onPostExecute and in onResume.
     * doShareImage ignores taps while it is set.
     */
    private boolean isShareProgressRunning;
    private ShareManager mShareManager;
    /**
     * When false, the share task reuses the temp file from the last share instead of rendering
     * again. Every filter, seekbar, toggle or watermark change sets it back to true.
     */
    private boolean isPhotoChangedAfterLastSharing;
    /**
     * Launch time in milliseconds, so each opening of this screen writes and looks up its own temp
     * file name.
     */
    private String mTempFileName;
    
    private Handler mHandler;
    
    /**
     * Filter applied now. The seekbars change its intensity and beauty level in place, so the view
     * only needs a re-render.
     */
    private ObteTroGPUImageFilter mCurrentObteTroFilter;
    /**
     * Beauty seekbar progress divided by 30, for example progress 30 gives 1.0.
     */
    private float mBeautyLevel;
    private boolean isVignetteOn;
    private boolean isTiltShiftOn;
    /**
     * Strength seekbar progress divided by 100, for example progress 75 gives 0.75.
     */
    private float mIntensity;
    private GPUImageView mGPUImageView;
    private Bitmap mCurrentSourceBmp;
    private ImageView mWartermarkHoderIV;
    private CustomRecyclerView mWartermarkRecyclerView;
    private String mCurrentWartermarkName;
    private Bitmap mCurrentWatermarkBmp;
    
    private ImageInfo mImageInfo;
    private ImageInfoDao mImageInfoDao;
    private KakaDaoManager mKakaDaoManager;
    
    private CustomRecyclerView mFilterPkgRecyclerView;
    private CustomRecyclerView mFilterDataRecyclerView;
    
    /**
     * Parallel to shareNames: a share-list position indexes both arrays.
     */
    private int[] shareItems = {R.drawable.img_67, R.drawable.img_68, R.drawable.img_69,
    		R.drawable.img_70, R.drawable.img_71};
    private int[] shareNames = {R.string.kaka_share_to_instagram, 
    R.string.kaka_share_to_facebook, R.string.kaka_share_to_twitter,
    R.string.kaka_share_to_message, R.string.kaka_share_to_more
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_share);
        // Fixed once here, so repeated shares from this screen overwrite one temp file.
        mTempFileName = String.valueOf(System.currentTimeMillis());
        mKakaDaoManager = new KakaDaoManager();
        mImageInfoDao = mKakaDaoManager.getImageInfoDao();
        mShareManager = new ShareManager();
        // initData runs first so mIntensity and mBeautyLevel are set before the seekbars read
        // them. initHandler runs before the views because both managers are constructed with
        // mHandler.
        initData();
        initHandler();
        initBasicView();
        if(!isFromPhotoLibrary){
        	initViewForSavedPreview();
        	mSaveMainView.setVisibility(View.VISIBLE);
        	mCurrentView = mSaveMainView;
        }else{
        	initViewForPhotoLibraryPreview();
        	mBrowseMainView.setVisibility(View.VISIBLE);
        	mCurrentView = mBrowseMainView;
        }
    	// The animators target the package row and seekbar found above, so this must follow the
    	// view setup.
    	initAnim();
    	// Runs last because it needs dm and kakaFilterselectorManager.
    	displayPreviewImage();
	}
	
	/**
	 * Loads the app-wide filter lists, reads the launch extras, restores the saved settings and
	 * measures the display.
	 */
	private void initData(){
    	filterDataList = KakaCameraApp.getInstance().getFilterDataList();
    	filterPkgDataList = KakaCameraApp.getInstance().getFilterPkgDataList();
    	Intent intent = getIntent();
    	// Key for the database lookup and the file decode. An empty path makes displayPreviewImage
    	// close the screen.
    	mImagePath = intent.getStringExtra(CommonConstants.PREVIEW_IMAGE_PATH_PARAMETER);
    	isFromPhotoLibrary = intent.getBooleanExtra(CommonConstants.PREVIEW_IMAGE_FROM_PHOTOLIBRARY,false);
    	loadImageInfoData();
    	dm = new DisplayMetrics();
    	getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
    }
	
	/**
	 * Restores settings only when a record exists and has a filter name. Otherwise the fields keep
	 * their defaults of zero, false and null. Vignette and tilt-shift are stored as ints where 1
	 * means on and any other value means off.
	 */
	private void loadImageInfoData(){
		mImageInfo = mKakaDaoManager.getImageInfoByPath(mImageInfoDao, mImagePath);
		if(mImageInfo != null && mImageInfo.getFilterName() != null){
			mIntensity = mImageInfo.getFilterStrength();
			mBeautyLevel = mImageInfo.getBeautyLevel();
			isVignetteOn = mImageInfo.getVignette() == 1? true: false;
			isTiltShiftOn = mImageInfo.getTiltShift() == 1? true: false;
			mCurrentWartermarkName = mImageInfo.getWarterMarkName();
			// A name with no matching filter leaves the field null, and the photo is then shown
			// unfiltered.
			mCurrentObteTroFilter = GPUImageFilterTools.getGPUImageFilterByName(mImageInfo.getFilterName());
			// The filter object is shared, so it gets this photo's saved strength and beauty level.
			if(mCurrentObteTroFilter != null){
				mCurrentObteTroFilter.setIntensity(mIntensity);
				mCurrentObteTroFilter.setBeautyLevel(mBeautyLevel);
			}
		}		
	}
	
	/**
	 * Wires the views shared by both modes: spinner, GPU view, watermark holder, share panel and
	 * watermark panel.
	 */
	private void initBasicView(){
		mCircularProgressBar = (CircularProgressBar) findViewById(R.id.kaka_preview_progressBar);
		mGPUImageView = (GPUImageView) findViewById(R.id.kaka_preview_gpuimage_giv);
		mGPUImageContainerRl = (RelativeLayout) findViewById(R.id.kaka_preview_gpuimage_rl);
		mWartermarkHoderIV = (ImageView) findViewById(R.id.kaka_watermark_holder_iv);
		mWartermarkHoderIV.setOnClickListener(this);
        mShareListView = findViewById(R.id.bottom_tools_share);
        mShareListView.findViewById(R.id.kaka_share_hide_rl).setOnClickListener(this);
        mShareListView.findViewById(R.id.kaka_share_instagram_iv).setOnClickListener(this);
        mShareListView.findViewById(R.id.kaka_share_facebook_iv).setOnClickListener(this);
        mShareListView.findViewById(R.id.kaka_share_twitter_iv).setOnClickListener(this);
        mShareListView.findViewById(R.id.kaka_share_message_iv).setOnClickListener(this);
        mShareListView.findViewById(R.id.kaka_share_more_iv).setOnClickListener(this);
        initWaterMarkView();
    }
	
	private void initViewForSavedPreview(){
		mSaveMainView = findViewById(R.id.bottom_tools_main_preview1);
		mSaveMainView.findViewById(R.id.kaka_preview_bottom_title_back).setOnClickListener(this);
        mSaveMainView.findViewById(R.id.kaka_preview_bottom_title_share).setOnClickListener(this);
        mSaveMainView.findViewById(R.id.kaka_preview_bottom_title_remove).setOnClickListener(this);
        // This mode gives the manager no recycler views or lists; it is kept for createMixFilter.
        kakaFilterselectorManager = new KakaFilterselectorManager(this,mHandler);
	}
	
	private void initViewForPhotoLibraryPreview(){
		mBrowseMainView = findViewById(R.id.bottom_tools_main_preview2);
		mBrowseMainView.findViewById(R.id.kaka_bottom_regular_btn).setOnClickListener(this);
		mBrowseMainView.findViewById(R.id.kaka_bottom_filter_btn).setOnClickListener(this);
		mBrowseMainView.findViewById(R.id.kaka_bottom_share_btn).setOnClickListener(this);
		mBrowseMainView.findViewById(R.id.kaka_preview_back_btn).setOnClickListener(this);
		mBrowseMainView.findViewById(R.id.kaka_preview_confirm_btn).setOnClickListener(this);
		
		mFilterView = findViewById(R.id.bottom_tools_filter);
		mFilterPkgRecyclerView = (CustomRecyclerView) findViewById(R.id.kaka_filter_recycler_pkg_rcv1);
		mFilterDataRecyclerView = (CustomRecyclerView) findViewById(R.id.kaka_filter_recycler_list_rcv1);
        mSeekBar = (SeekBar) mFilterView.findViewById(R.id.kaka_filter_strength_seekbar);
        // Inverse of onStopTrackingTouch: an intensity of 0.75 shows as progress 75.
        mSeekBar.setProgress((int)(mIntensity*100));
        mFilterView.findViewById(R.id.kaka_filter_hide_rl).setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);
        kakaFilterselectorManager = new KakaFilterselectorManager(this,mHandler);	      
        kakaFilterselectorManager.setFilterPkgRecyclerView(mFilterPkgRecyclerView);
        kakaFilterselectorManager.setFilterDataRecyclerView(mFilterDataRecyclerView);
    	kakaFilterselectorManager.setFilterPkgListData(filterPkgDataList);
    	kakaFilterselectorManager.setFilterDataListData(filterDataList);
    	kakaFilterselectorManager.setFilterPkgTextColorState(getResources().getColorStateList(R.color.text_color_black));
    	// Called after the views, lists and text colours are set, since it works from them.
    	kakaFilterselectorManager.dealWithFilterSelectorStuff();
		
		mRegularView = findViewById(R.id.bottom_tools_regular);
		mRegularView.findViewById(R.id.kaka_regular_beauty_btn).setOnClickListener(this);
		mRegularView.findViewById(R.id.kaka_regular_tiltshift_btn).setOnClickListener(this);
		mRegularView.findViewById(R.id.kaka_regular_vigentte_btn).setOnClickListener(this);
		mRegularView.findViewById(R.id.kaka_regulate_hide_ll).setOnClickListener(this);
		
		// The beauty seekbar's progress is the level times 30, rounded, so 0.5 shows as 15. This
		// is the inverse of the divide by 30 in onStopTrackingTouch.
		mBeautyView = findViewById(R.id.bottom_tools_beauty);
		((SeekBar)mBeautyView.findViewById(R.id.kaka_seekBar_beauty_level_tools)).
		                  setProgress(Math.round(mBeautyLevel*30));
		((SeekBar)mBeautyView.findViewById(R.id.kaka_seekBar_beauty_level_tools)).
		                  setOnSeekBarChangeListener(this);
		mBeautyView.findViewById(R.id.kaka_hide_beauty_level_ll).setOnClickListener(this);
	}
	
	/**
	 * Sets up the watermark picker panel and shows the saved watermark, or the default one, in the
	 * holder view.
	 */
	private void initWaterMarkView(){
		mWaterMarkView = findViewById(R.id.bottom_tools_watermark);
		mWartermarkRecyclerView = (CustomRecyclerView) mWaterMarkView.findViewById(R.id.kaka_watermark_rv);
		mWaterMarkView.findViewById(R.id.kaka_hide_watermark_rl).setOnClickListener(this);
		kakaWatermarkManager = new KakaWartermarkManager(this,mHandler);
		kakaWatermarkManager.setWatermarkRecyclerView(mWartermarkRecyclerView);
		kakaWatermarkManager.setWatermarkListData(ResourceLoadUtils.loadWartermarkData());
		kakaWatermarkManager.dealWithWartermarkStuff();
		// getCurrentWatermarkBmp falls back to the default watermark when the saved name is null
		// or unknown.
		if(mCurrentWatermarkBmp == null){
			mCurrentWatermarkBmp = getCurrentWatermarkBmp(mCurrentWartermarkName);
		    if(mCurrentWatermarkBmp != null){
		    	mWartermarkHoderIV.setImageBitmap(mCurrentWatermarkBmp);
		    }	
		}
	}
	
	/**
	 * View Animations slide whole panels in and out. Property Animators swap the package row and
	 * the strength seekbar inside the filter panel.
	 */
	private void initAnim(){
		mAnimationHideListener = new BottomToolHideAnimationListener();
        mBottomTitleShowAction = AnimationUtils.loadAnimation(this,R.anim.from_bottom_in);
        mBottomTitleHiddenAction = AnimationUtils.loadAnimation(this,R.anim.from_bottom_out);
        // Only the hide animation gets the listener, because the panel swap finishes when it ends.
        mBottomTitleHiddenAction.setAnimationListener(mAnimationHideListener);
        
        mFilterPkgShowAnim =  AnimatorInflater.loadAnimator(this, R.animator.kaka_filter_view_show);
        mFilterPkgShowAnim.setTarget(mFilterPkgRecyclerView);
        mFilterPkgShowAnim.addListener(new AnimatorListenerAdapter(){
			@Override
			public void onAnimationStart(Animator animation) {
				mFilterPkgRecyclerView.setVisibility(View.VISIBLE);
			}
        });

        mFilterPkgHideAnim =  AnimatorInflater.loadAnimator(this, R.animator.kaka_filter_view_hide);
        mFilterPkgHideAnim.setTarget(mFilterPkgRecyclerView);
        mFilterPkgHideAnim.addListener(new AnimatorListenerAdapter(){
			@Override
			public void onAnimationStart(Animator animation) {
				// The row goes GONE as soon as its hide starts. The seekbar below is hidden only
				// when its own hide ends.
				mFilterPkgRecyclerView.setVisibility(View.GONE);
			}          
        });

        mSeekbarShowAnim =  AnimatorInflater.loadAnimator(this, R.animator.kaka_filter_view_show);
        mSeekbarShowAnim.setTarget(mSeekBar);
        mSeekbarShowAnim.addListener(new AnimatorListenerAdapter(){
			@Override
			public void onAnimationStart(Animator animation) {
				mSeekBar.setVisibility(View.VISIBLE);
			}
        });

        mSeekbarHideAnim =  AnimatorInflater.loadAnimator(this, R.animator.kaka_filter_view_hide);
        mSeekbarHideAnim.setTarget(mSeekBar);
        mSeekbarHideAnim.addListener(new AnimatorListenerAdapter(){
			@Override
			public void onAnimationEnd(Animator animation) {
				mSeekBar.setVisibility(View.GONE);
			}
		    
        });
        // Switching on hides the package row while the seekbar slides in, both with the same
        // duration. The off set plays the reverse pair.
        mSeebarFilterSwitchOnAnimSet = new AnimatorSet();
        mSeebarFilterSwitchOnAnimSet.playTogether(mFilterPkgHideAnim,mSeekbarShowAnim);
        mSeebarFilterSwitchOnAnimSet.setDuration(SystemConstant.ANIMATOR_SET_DURATION);
        mSeebarFilterSwitchOffAnimSet = new AnimatorSet();
        mSeebarFilterSwitchOffAnimSet.playTogether(mFilterPkgShowAnim,mSeekbarHideAnim);
        mSeebarFilterSwitchOffAnimSet.setDuration(SystemConstant.ANIMATOR_SET_DURATION);
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread calling onCreate, so messages from
	 * the managers and the filter loader are handled on the UI thread.
	 */
	private void initHandler(){
		mHandler = new Handler(){
		    @Override
			public void handleMessage(Message msg) {
		    	ObteTroGPUImageFilter filter = null;
				Object obj = msg.obj;
		    	switch(msg.what){
		    	case CommonConstants.KAKA_HANDLER_FILTER_SWITCH: // a filter was picked
	    		    // Picking a filter while the seekbar is shown resets its progress to 30 and
	    		    // slides the package row back.
	    		    if(isSeekBarVisible){
	    		    	mSeekBar.setProgress(30);
		    		    isSeekBarVisible = false;
		    		    mSeebarFilterSwitchOffAnimSet.start();    		    	
		    		}
					if(obj != null){
						filter = (ObteTroGPUImageFilter) obj;
						// If this returns null, the previous filter stays on screen and in
						// mCurrentObteTroFilter.
						GPUImageFilter  gpuImageFilter = filter.getGPUImageFilter(PreviewActivity.this);
						if(gpuImageFilter != null){
							mCurrentObteTroFilter = filter;
							// The chosen filter is combined with the current vignette and
							// tilt-shift flags into one filter.
							mGPUImageView.setFilter(kakaFilterselectorManager.createMixFilter(
								gpuImageFilter,isVignetteOn,isTiltShiftOn),false);
						}
					}
					isPhotoChangedAfterLastSharing = true;
		    		break;
		    	case CommonConstants.KAKA_HANDLER_FILTER_SEEKBAR: // toggle the strength seekbar
		    		if(isSeekBarVisible){
		    			isSeekBarVisible = false;
	    		       mSeebarFilterSwitchOffAnimSet.start();
	    		    }else{
	    			   isSeekBarVisible = true;
	    			   mSeebarFilterSwitchOnAnimSet.start();
	    		    }
		    		isPhotoChangedAfterLastSharing = true;
		    		break;
				case CommonConstants.KAKA_HANDLER_WATERMARKER_SELECTED: // watermark changed
					if(obj != null){
						// Only a new name, compared ignoring case, rebuilds the bitmap. Repeating
						// the same name still marks the photo as changed.
						if((mCurrentWartermarkName == null) || 
								(!mCurrentWartermarkName.equalsIgnoreCase((String)obj))){
							mCurrentWartermarkName = (String)obj;
							if(mCurrentWatermarkBmp != null){
							   // The shown bitmap is recycled before it is replaced. Share tasks
							   // draw from their own copy.
							   mCurrentWatermarkBmp.recycle();
							}
						
							mCurrentWatermarkBmp = getCurrentWatermarkBmp(mCurrentWartermarkName);
							mWartermarkHoderIV.setImageBitmap(mCurrentWatermarkBmp);
							
						}
					}
					isPhotoChangedAfterLastSharing = true;
					break;
                // The manager gets fresh lists from the app. The panel itself opens on the next
                // filter tap.
                case HandlerConstants.DATA_FILTER_LOADED: // filter data finished loading
                	isLoadingFilterData = false;
                	if(mCircularProgressBar != null){
    			    		mCircularProgressBar.setVisibility(View.GONE);
    			    	}
                	kakaFilterselectorManager.setFilterPkgListData(
                			KakaCameraApp.getInstance().getFilterPkgDataList());
        	        kakaFilterselectorManager.setFilterDataListData(
        			         KakaCameraApp.getInstance().getFilterDataList());

                	break;
		    	}	    	
			}	
	    };
	}
    
    /**
     * Decodes the photo in two passes, sizes the GPU view to the photo's shape and applies any
     * restored filter.
     */
    private void displayPreviewImage(){
    	if(TextUtils.isEmpty(mImagePath)){
    		finishAct();
    	}else{
    	    BitmapFactory.Options options = new BitmapFactory.Options();
    	    options.inJustDecodeBounds = true;
    	    // A bounds-only pass: it fills outWidth and outHeight without allocating pixels.
    	    BitmapFactory.decodeFile(mImagePath, options);
    	    // Example: a 4000x3000 image on a 1080x1920 screen gives ratios of 3.70 and 1.56. Both
    	    // are over 1.5, so sample size 2 decodes 2000x1500.
    	    float factor1 = (float)options.outWidth/dm.widthPixels;
    	    float factor2 = (float)options.outHeight/dm.heightPixels;
    	    options.inJustDecodeBounds = false;
    	    // halve the decode size when the image is much larger than the screen
    	    if((factor1 > 1.5)||(factor2 >1.5)){
    	    	options.inSampleSize = 2;
    	    }
    	    mCurrentSourceBmp = BitmapFactory.decodeFile(mImagePath, options);
    	    if(mCurrentSourceBmp != null){
    	    	mGPUImageView.setImage(mCurrentSourceBmp);
				if(mCurrentObteTroFilter != null){
					GPUImageFilter  gpuImageFilter = mCurrentObteTroFilter.
							getGPUImageFilter(this);
					if(gpuImageFilter != null){
						// Passed true here, unlike the false passed on later filter changes.
						mGPUImageView.setFilter(kakaFilterselectorManager.createMixFilter(
							gpuImageFilter, isVignetteOn, isTiltShiftOn), true);
					}
				}
    	    	
    	    	// The view's own layout params are changed in place, before its first layout pass.
    	    	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mGPUImageView.getLayoutParams();
    	    	Point screenSize = DisplayUtils.getScreenMetrics(this);
    	    	// Width over height. An exact square fills the screen width. A ratio from 0.75 up
    	    	// to but not including 0.85 becomes width by width times 4/3, so on a 1080-wide
    	    	// screen 3000x4000 shows at 1080x1440. Landscape keeps the screen width with
    	    	// height width/rate, so 4:3 gives 1080x810. Other portrait shapes take three
    	    	// quarters of the screen height with a 9:16 width, so 1920 gives 1440x810.
    	    	float rate = ((float)mCurrentSourceBmp.getWidth()/mCurrentSourceBmp.getHeight());
    	    	if(rate == 1){
    	    		params.width = screenSize.x;
    	    		params.height = screenSize.x;
    	    	}else if(((rate - 0.75f) < 0.1) && ((rate-0.75f) >= 0)){
    	    		params.width = screenSize.x;
	    		    params.height = (int)(1.3333334f*screenSize.x);
    	    	}else if(rate > 1){ 
	    		params.width = screenSize.x;
	    		params.height = (int) (params.width/rate);
    	    	}else{
	    		params.height = (int) (screenSize.y*0.75f);
	    		params.width = (int) (params.height*0.5625f);
    	    	}   
    	    }
    	}    	
    }

	/**
	 * Maps the share label to a target. The first four labels look up an installed app by a
	 * package fragment and image MIME type. The last label uses an empty IAppInfo that goes to
	 * shareMore. No match shows a toast and starts no task.
	 */
	private void doShareImage(String activityName){
		// Ignores taps while a share is still rendering or has not returned.
		if(isShareProgressRunning){
			return;
		}
		IAppInfo appInfo = null;
		if(activityName.equalsIgnoreCase(getString(R.string.kaka_share_to_instagram))){
			appInfo = mShareManager.getCustomizeApp(this, 
					"instagram.android", "image/*");
		}else if(activityName.equalsIgnoreCase(getString(R.string.kaka_share_to_facebook))){
			appInfo = mShareManager.getCustomizeApp(this, 
					"facebook.katana", "image/*");
		}else if(activityName.equalsIgnoreCase(getString(R.string.kaka_share_to_twitter))){
			appInfo = mShareManager.getCustomizeApp(this, 
					"twitter", "image/*");
		}else if(activityName.equalsIgnoreCase(getString(R.string.kaka_share_to_message))){
			appInfo = mShareManager.getCustomizeApp(this, 
					"com.android.mms", "image/*");
		}else if(activityName.equalsIgnoreCase(getString(R.string.kaka_share_to_more))){
			appInfo = new IAppInfo();
		}
		if(appInfo == null){
			Toast.makeText(this, getString(R.string.kaka_share_noapp_installed), Toast.LENGTH_LONG).show();
		}else{
			isShareProgressRunning = true;
			if(mCircularProgressBar.getVisibility() != View.VISIBLE){
				mCircularProgressBar.setVisibility(View.VISIBLE);
			}
			mShareImageTask = new GetShareImageTask(this);
			mShareImageTask.setAppInfo(appInfo);
			mShareImageTask.setActivityName(activityName);
		    // The task copies the watermark when it is constructed above, on the UI thread, before
		    // running in the background.
		    mShareImageTask.execute();
		}
	}
    
	/**
	 * BaseActivity handles the click first. Each id then either swaps panels, shares, toggles an
	 * effect, deletes or saves.
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch(view.getId()){
		case R.id.kaka_preview_bottom_title_back:
		case R.id.kaka_preview_back_btn:
			finishAct();
			break;

		case R.id.kaka_bottom_share_btn:
        case R.id.kaka_preview_bottom_title_share:
        	showToolView(mCurrentView, mShareListView);
			break;
		case R.id.kaka_share_hide_rl:
        	// The share, filter and beauty hide buttons return to whichever panel was shown
        	// before.
        	showToolView(mCurrentView, mPreviousView);
			break;
		case R.id.kaka_bottom_filter_btn:
			// While the filter data is empty and not already loading, this tap only starts the
			// load and shows the spinner. A later tap opens the panel once the data has loaded.
			if((!isLoadingFilterData) && ((kakaFilterselectorManager.getFilterDataListData() == null) 
	    			|| (kakaFilterselectorManager.getFilterDataListData().size() <=0))){
	    		GPUImageFilterTools.loadingGPUImageFilterData(this,mHandler);
	    		isLoadingFilterData = true;
	    		mCircularProgressBar.setVisibility(View.VISIBLE);
	    	}else{
	    		showToolView(mCurrentView, mFilterView);
	    	}
	    	
			break;
		case R.id.kaka_filter_hide_rl:
			showToolView(mCurrentView, mPreviousView);
			break;
		case R.id.kaka_share_instagram_iv:
			doShareImage(getString(R.string.kaka_share_to_instagram));
			break;			
		case R.id.kaka_share_facebook_iv:
			doShareImage(getString(R.string.kaka_share_to_facebook));
			break;			
		case R.id.kaka_share_twitter_iv:
			doShareImage(getString(R.string.kaka_share_to_twitter));
			break;			
		case R.id.kaka_share_message_iv:
			doShareImage(getString(R.string.kaka_share_to_message));
			break;			
		case R.id.kaka_share_more_iv:
			doShareImage(getString(R.string.kaka_share_to_more));
			break;
		case R.id.kaka_bottom_regular_btn:
	    	showToolView(mCurrentView, mRegularView);
		    break;
		case R.id.kaka_hide_beauty_level_ll:
	    	showToolView(mCurrentView, mPreviousView);
		    break;
		case R.id.kaka_preview_bottom_title_remove:
			// Deletes the image and thumbnail files when their paths are set, then the database
			// row, and updates the app's photo list before closing.
			if(mImageInfo.getImagePath() != null){
			    ImageUtils.deleteFileByPath(mImageInfo.getImagePath());
			}
			if(mImageInfo.getThumbnailPath() != null){
				ImageUtils.deleteFileByPath(mImageInfo.getThumbnailPath());
			}
		    mImageInfoDao.delete(mImageInfo);
		    KakaCameraApp.getInstance().updatePhotoListData(mImageInfo);
			finishAct();
			break;
		case R.id.kaka_regular_beauty_btn:
			showToolView(mCurrentView, mBeautyView);
		    break;
		case R.id.kaka_regular_tiltshift_btn:
			// Flips the flag and rebuilds the combined filter. With no current filter, a null base
			// filter is passed to createMixFilter.
			if(isTiltShiftOn){
				isTiltShiftOn = false;
			}else{
				isTiltShiftOn = true;
			}
			mGPUImageView.setFilter(kakaFilterselectorManager.createMixFilter(
			mCurrentObteTroFilter != null?mCurrentObteTroFilter.getGPUImageFilter(this):null,
					 isVignetteOn, isTiltShiftOn), false);
			isPhotoChangedAfterLastSharing = true;
		    break;
		case R.id.kaka_regular_vigentte_btn:
			if(isVignetteOn){
				isVignetteOn = false;
			}else{
				isVignetteOn = true;
			}
			mGPUImageView.setFilter(kakaFilterselectorManager.createMixFilter(
			mCurrentObteTroFilter != null?mCurrentObteTroFilter.getGPUImageFilter(this):null,
			isVignetteOn, isTiltShiftOn), false);
			isPhotoChangedAfterLastSharing = true;
		    break;
		case R.id.kaka_regulate_hide_ll:
			// The regular and watermark hide buttons always return to this mode's main bar, not to
			// the previous panel.
			if(isFromPhotoLibrary){
				showToolView(mCurrentView, mBrowseMainView);
			}else{
				showToolView(mCurrentView, mSaveMainView);
			}
			break;
		case R.id.kaka_watermark_holder_iv:
			showToolView(mCurrentView, mWaterMarkView);
			break;
		case R.id.kaka_hide_watermark_rl:
			if(isFromPhotoLibrary){
				showToolView(mCurrentView, mBrowseMainView);
			}else{
				showToolView(mCurrentView, mSaveMainView);
			}
			break;
		case R.id.kaka_preview_confirm_btn:
			// Saves in the background, then closes the screen in the task's onPostExecute.
			new SaveChangesTask(this).execute();
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Returning from the share target's screen clears the flag, so another share can start.
		isShareProgressRunning = false;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}



	@Override
	public void onItemClick(View view, int position) {
		// position indexes shareNames. A view that is null or a position past the end is ignored.
		if(view != null && position < shareNames.length){
			mShareImageTask = new GetShareImageTask(this);
		    doShareImage(getString(shareNames[position]));
		}
	}
	
	/**
	 * Runs on SaveChangesTask's background thread. It writes the current settings into the record,
	 * renders a new thumbnail and updates the row.
	 */
	private void saveChanges(Context context){
		if(mCurrentObteTroFilter != null){
			// The filter and package names change only when the current filter has a non-empty
			// name. The other settings are written every time.
			if(!TextUtils.isEmpty(mCurrentObteTroFilter.getFilterName()))
			{
				mImageInfo.setFilterName(mCurrentObteTroFilter.getFilterName());
		        mImageInfo.setPkgName(GPUImageFilterTools.getFilterPkgNameByFilterName(
		    		mCurrentObteTroFilter.getFilterName()));
			}
		}
		mImageInfo.setVignette(isVignetteOn? 1: 0);
		mImageInfo.setTiltShift(isTiltShiftOn? 1: 0);
		mImageInfo.setBeautyLevel(mBeautyLevel);
		mImageInfo.setFilterStrength(mIntensity);
		mImageInfo.setWarterMarkName(mCurrentWartermarkName);
		// Without a current filter no filter is set, so the thumbnail is rendered with the
		// GPUImage's default filter.
		GPUImage gpuImage = new GPUImage(context);
		if(mCurrentObteTroFilter != null){
			GPUImageFilter mixFilter = kakaFilterselectorManager.createMixFilter(
				mCurrentObteTroFilter.getGPUImageFilter(context),isVignetteOn, isTiltShiftOn);
			if(mixFilter != null){
				gpuImage.setFilter(mixFilter, false);
			}
		}
		// Thumbnail width is one grid cell. For example, a 1080-pixel screen with a gap of 4 and 3
		// columns gives (1080-16)/3 = 354.
		int width = (KakaCameraApp.mScreenWidth - SystemConstant.GRID_SEP*4)/SystemConstant.GRID_COLUMN_COUNT;
		// After finishAct or any other recycle, the source is decoded again from the record's
		// path, this time at full size.
		if((mCurrentSourceBmp == null) || (mCurrentSourceBmp.isRecycled())){
			mCurrentSourceBmp = BitmapFactory.decodeFile(mImageInfo.getImagePath());
		}
		// A missing or unreadable original keeps the old thumbnail.
		if(mCurrentSourceBmp != null){
			String newThumbnailPath = ImageUtils.updateToKakaThumbnails(mImageInfo.getThumbnailPath(),
				gpuImage.getBitmapWithFilterApplied(mCurrentSourceBmp),width);
			mImageInfo.setThumbnailPath(newThumbnailPath);
		}
		// The row is updated even when the thumbnail could not be rebuilt.
		mImageInfoDao.update(mImageInfo);
	}

    /**
     * Builds the bitmap for the named watermark, else for the default watermark, else returns
     * null.
     */
    private Bitmap getCurrentWatermarkBmp(String warterMarkerName) {
    	IWartermark watermark = ResourceLoadUtils.getWatermarkByName(warterMarkerName);
		if(watermark == null){
			watermark =  ResourceLoadUtils.getDefaultWatermark();
		}
		return watermark != null?
				WatermarkerUtils.createWatermarkBitmap(watermark.getWkSvgPath()):null;
	}
	
	/**
	 * setNewToolbar returns false when the target is the same view requested last time, and the
	 * call then does nothing. With a panel shown, this only starts its hide; the listener shows
	 * the new panel when the hide ends.
	 */
	public void showToolView(View currentToolbar, View newToolBar){
        if(mAnimationHideListener.setNewToolbar(newToolBar)){
        	if(currentToolbar != null){
        		currentToolbar.startAnimation(mBottomTitleHiddenAction);
        	}else if(currentToolbar == null){
        		newToolBar.setVisibility(View.VISIBLE);
        		newToolBar.startAnimation(mBottomTitleShowAction);
        		mCurrentView = newToolBar;
        	}	
        }
    }
	/**
	 * Remembers the requested panel between the start and end of a hide animation, and finishes
	 * the swap when it ends.
	 */
	public class BottomToolHideAnimationListener implements Animation.AnimationListener{
        public View mNewToolBar = null;

		public boolean setNewToolbar(View newToolView){
            boolean result = false;
            // Compared by identity, so only a different view object counts as a new request.
            if(newToolView != mNewToolBar){
		    	mNewToolBar = newToolView;
		    	result = true;
		    }
		    return result;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if(mCurrentView != null && mCurrentView.getVisibility() == View.VISIBLE){
				mCurrentView.setVisibility(View.GONE);
			}
			if(mNewToolBar != null && mNewToolBar.getVisibility() != View.VISIBLE){
				mNewToolBar.setVisibility(View.VISIBLE);
				mNewToolBar.invalidate();
				mNewToolBar.startAnimation(mBottomTitleShowAction);
			}
			// When the filter panel opens, the selector scrolls to the current filter.
			if(mNewToolBar == mFilterView){
				if(mCurrentObteTroFilter != null){
				   kakaFilterselectorManager.switchToFilterDisplayByFilterName(
						mCurrentObteTroFilter.getFilterName());
				}
			}
			mPreviousView = mCurrentView;
			mCurrentView = mNewToolBar;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}
    
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


    }

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Tells the strength seekbar apart by identity and the beauty seekbar by id. The field is
	 * updated in both cases, but the view re-renders only when a filter is set.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if(seekBar == mSeekBar){
			// Progress 60 gives intensity 0.6.
			mIntensity = seekBar.getProgress()/100.0f;
			if(mCurrentObteTroFilter != null){
			    mCurrentObteTroFilter.setIntensity(mIntensity);
                // The filter object was changed in place, so a re-render is enough and no new
                // filter is built.
                mGPUImageView.requestRender();
                isPhotoChangedAfterLastSharing = true;
			}
		}else if(seekBar.getId() == R.id.kaka_seekBar_beauty_level_tools){
			// Progress 45 gives beauty level 1.5.
			mBeautyLevel = seekBar.getProgress()/30.0f;
			if(mCurrentObteTroFilter != null){
				mCurrentObteTroFilter.setBeautyLevel(mBeautyLevel);
				mGPUImageView.requestRender();
				isPhotoChangedAfterLastSharing = true;
			}
		}		
	}

	/**
	 * Renders the full-size image with the current filter and a watermark copy into a temp folder,
	 * returns the file path, then hands it to the share manager on the UI thread.
	 */
	private class GetShareImageTask extends AsyncTask<Integer, Integer, String>{

		private String mActivityName;
		private IAppInfo appInfo;
		// Copied on the UI thread, which recycles the shown watermark when it changes or the
		// screen closes, while this task may still be drawing.
		private final Bitmap mWatermarkBmp = mCurrentWatermarkBmp != null ?
				mCurrentWatermarkBmp.copy(mCurrentWatermarkBmp.getConfig(), false) : null;
		
		public GetShareImageTask(Context context){
			// Every share task is built on the UI thread, in doShareImage or onItemClick, so the
			// watermark copy above is made there.
			mContext = context;
		}
		
		private Context mContext;
		
		public void setActivityName(String activityName){
            mActivityName = activityName;
		}

		public void setAppInfo(IAppInfo info){
            appInfo = info;
		}

		@Override
		protected String doInBackground(Integer... params) {
			// Root of external storage. Both the temp lookup and the save work under it.
			File path = Environment.getExternalStorageDirectory();
			String finalBmpPath = null;
			// When nothing has changed since the last share, the earlier temp file is reused. A
			// changed photo clears the flag before rendering, so the next unchanged share can
			// reuse this result.
			if(!isPhotoChangedAfterLastSharing){
				finalBmpPath = ImageUtils.getBitmapFromTempByName(path, mTempFileName);
			}else{
				isPhotoChangedAfterLastSharing = false;
			}			
			// Also taken when the reuse lookup finds no file.
			if(finalBmpPath == null){
				GPUImage gpuImage = new GPUImage(mContext);
				// The current filter is applied, also one picked for a record with no filter name.
				if(mCurrentObteTroFilter != null){
					GPUImageFilter  gpuImageFilter = mCurrentObteTroFilter.getGPUImageFilter(mContext);
					if(gpuImageFilter != null){
						gpuImage.setFilter(kakaFilterselectorManager.createMixFilter(
								gpuImageFilter, isVignetteOn,isTiltShiftOn), false);
					}
				}
				
				StringBuilder sbPath = new StringBuilder();
		        sbPath.append("/").append(SystemConstant.KAKA_PICTURE_FOLDER).append(SystemConstant.KAKA_TEMP_FOLDER);
		        // Empties the temp folder first, so only the file written below remains.
		        ImageUtils.delAllFile(path.getPath()+sbPath);		       
                Bitmap sourceBmp = BitmapFactory.decodeFile(mImagePath);  
                // A missing or unreadable original leaves nothing to render or share.
                if(sourceBmp == null){
                	return null;
                }
                // Decoded without sampling, so sharing uses the full-resolution original.
                Bitmap filteredBmp = gpuImage.getBitmapWithFilterApplied(sourceBmp); 
    	        if((sourceBmp != null) && (!sourceBmp.isRecycled())){
    	        	sourceBmp.recycle();
    	        }
    	        if(mWatermarkBmp != null){
    	        	WatermarkerUtils.combineToFinalBmp(filteredBmp, mWatermarkBmp);
    	        }
    	        // Saved under mTempFileName, the same name the reuse lookup above searches for.
    	        finalBmpPath = ImageUtils.
    	        		saveToKakaTempFolder(path, filteredBmp,mTempFileName);
			}

			return finalBmpPath;
		}
		
		@Override
		protected void onPostExecute(String result) {
			isShareProgressRunning = false;
			if(mActivityName.equalsIgnoreCase(getString(R.string.kaka_share_to_instagram))){
				mShareManager.shareImageToCustomizeApp(mContext,appInfo, result);
			}else if(mActivityName.equalsIgnoreCase(getString(R.string.kaka_share_to_facebook))){
				mShareManager.shareImageToCustomizeApp(mContext,appInfo, result);
			}else if(mActivityName.equalsIgnoreCase(getString(R.string.kaka_share_to_twitter))){
                mShareManager.shareImageToCustomizeApp(mContext,appInfo, result);
			}else if(mActivityName.equalsIgnoreCase(getString(R.string.kaka_share_to_message))){
                mShareManager.shareImageToCustomizeApp(mContext,appInfo, result);
			}else if(mActivityName.equalsIgnoreCase(getString(R.string.kaka_share_to_more))){
				mShareManager.shareMore(mContext, "", "", result);
			}
            if(mCircularProgressBar.getVisibility() == View.VISIBLE){
            	mCircularProgressBar.setVisibility(View.GONE);
            }
		}
		
	}
	
	/**
	 * Shows the spinner, runs saveChanges in the background, then hides the spinner and closes the
	 * screen.
	 */
	private class SaveChangesTask extends AsyncTask<Void, Void, Void>{
		public SaveChangesTask(Context context){
			mContext = context;
		}
	
		private Context mContext;
		
		@Override
		protected Void doInBackground(Void... params) {
			saveChanges(mContext);
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
            if(mCircularProgressBar.getVisibility() == View.VISIBLE){
            	mCircularProgressBar.setVisibility(View.GONE);
            }
            finishAct();
		}
		@Override
		protected void onPreExecute() {
			if(mCircularProgressBar.getVisibility() != View.VISIBLE){
            	mCircularProgressBar.setVisibility(View.VISIBLE);
            }
		}	
	}
	
	/**
	 * Every exit path, from buttons, the remove action, saving, the back key and an empty path,
	 * comes here. It recycles the shown watermark and source bitmaps, checking each is not already
	 * recycled, before finishing.
	 */
	private void finishAct(){
		if((mCurrentWatermarkBmp != null) && (!mCurrentWatermarkBmp.isRecycled())){
		    mCurrentWatermarkBmp.recycle();
		}
		if((mCurrentSourceBmp != null) && (!mCurrentSourceBmp.isRecycled())){
    	    mCurrentSourceBmp.recycle();
		}
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back cancels any share task with interruption and closes the screen, then the event
		// still goes on to the superclass.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			if(mShareImageTask != null){
				mShareImageTask.cancel(true);
			}
			finishAct();
        }
		return super.onKeyDown(keyCode, event);
	}
}
