/*
 * Shows the photos stored in the ImageInfo table as a grid, newest first, and lets the user open
 * one in PreviewActivity or, in multi-select mode, mark several to delete or to export to the
 * system pictures folder. Grid taps go through itemClickListener, which either starts the preview
 * or edits mSelectedImageInfos. The bottom bar is swapped between the back/multi-select bar and
 * the cancel/save/delete bar by a hide animation whose end handler installs the next bar. Delete
 * and export are confirmed in a dialog that posts a message to mHandler, which starts an AsyncTask
 * working on a copy of the selection and then updates the grid list on the UI thread. onResume
 * reloads the list when a shared-preference flag reports changed photos, and it re-reads the row
 * last opened in preview.
 */
package com.obtetro.camera.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obtetro.camera.KakaCameraApp;
import com.obtetro.camera.R;
import com.obtetro.camera.components.GridViewAdapter;
import com.obtetro.camera.constants.CommonConstants;
import com.obtetro.camera.constants.SystemConstant;
import com.obtetro.camera.db.ImageInfo;
import com.obtetro.camera.db.ImageInfoDao;
import com.obtetro.camera.manager.KakaDaoManager;
import com.obtetro.camera.manager.KakaFilterselectorManager;
import com.obtetro.camera.utils.CameraSPFUtils;
import com.obtetro.camera.utils.GPUImageFilterTools;
import com.obtetro.camera.utils.ImageUtils;
import com.obtetro.filter.customize.ObteTroGPUImageFilter;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import org.greenrobot.greendao.query.QueryBuilder;

public class PhotoLibraryActivity extends BaseActivity {

    private static final String TAG = PhotoLibraryActivity.class.getSimpleName();
    private RecyclerView gridView;
    private GridViewAdapter mGridAdapter;
    /**
     * Cell width in pixels, computed in initView and passed to the adapter.
     */
    private int gridItemWidth;

    private LayoutInflater layoutInflater;
    private RelativeLayout bottomMenuContainer;
    private View menuDeleteSave;
    private View menuBackOk;
    private ImageButton menuCancelBtn;
    private ImageButton menuSaveBtn;
    private ImageButton menuDeleteBtn;
    /**
     * True while the cancel/save/delete bar is up. oneMoreBtn sets it and cancel clears it, and it
     * decides whether a grid tap changes the selection or opens the preview.
     */
    private boolean oneMore = false;

    private ImageInfoDao mImageInfoDao;
    private KakaDaoManager mKakaDaoManager;
    private Handler mHandler;

    private KakaFilterselectorManager kakaFilterselectorManager;

    private CircularProgressBar mCircularProgressBar;

    /**
     * Rows shown in the grid, passed to the adapter. LoadPhotoTask appends to it, DeletePhotoTask
     * removes from it and onResume replaces the previewed entry, each on the UI thread and
     * followed by notifyDataSetChanged.
     */
    private List<ImageInfo> mImageInfoDataList = new ArrayList<>();
    /**
     * Items marked in multi-select mode; save and delete only act when it is non-empty.
     */
    private List<ImageInfo> mSelectedImageInfos = new ArrayList<>();
    /**
     * Grid position last opened in preview, or -1 for none. onResume uses it to reload that row,
     * and a delete resets it.
     */
    private int mCurrentPreviewedIndex = -1;

    /**
     * Holds the bar to show next; showToolView and the hide animation's end handler both read it.
     */
    private BottomMenuAnimationListener mBottomMenuAnimationListener;
    private Animation mBottomMenuHiddenAction;
    private Animation mBottomMenuShowAction;


    public GridViewAdapter.OnGridItemClickListener itemClickListener = new GridViewAdapter.OnGridItemClickListener() {
        /**
         * @param item
         * @param position
         * @return -1 已经跳转, >-1 选中图片数量
         */
        @Override
        public int onItemClick(ImageInfo item, int position) {

            // In multi-select mode the item's checked flag decides whether the item is removed
            // from or added to the selection; the flag itself is not changed here. The returned
            // count lets the caller react to the new selection size.
            if (oneMore) {

                if (item.getChecked()) {
                    mSelectedImageInfos.remove(item);
                } else {
                    mSelectedImageInfos.add(item);
                }

                switchPhotoLibraryToolStatus();

                return mSelectedImageInfos.size();
            } else {
                // Remembered so that onResume can re-read this row after the preview screen may
                // have changed it.
                mCurrentPreviewedIndex = position;

                // The path comes from mImageInfoDataList at the tapped position, the same list the
                // adapter draws.
                String selectedImagePath = mImageInfoDataList.get(position).getImagePath();
                Intent intent = new Intent(PhotoLibraryActivity.this, PreviewActivity.class);
                intent.putExtra(CommonConstants.PREVIEW_IMAGE_PATH_PARAMETER, selectedImagePath);
                intent.putExtra(CommonConstants.PREVIEW_IMAGE_FROM_PHOTOLIBRARY, true);
                startActivity(intent);

                return -1;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_library);

        mKakaDaoManager = new KakaDaoManager();
        mImageInfoDao = mKakaDaoManager.getImageInfoDao();
        // Built without a Looper argument, so it handles messages on the thread that runs
        // onCreate, the UI thread. The tasks below are started there and the progress bar is
        // touched there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    // Posted by the delete and save confirm dialogs.
                    case CommonConstants.KAKA_HANDLER_DELETE_SELECTED: // 删除选中图片
                        // Shown here and hidden again in the task's onPostExecute.
                        if (mCircularProgressBar.getVisibility() != View.VISIBLE) {
                            mCircularProgressBar.setVisibility(View.VISIBLE);
                        }
                        new DeletePhotoTask().execute();
                        break;
                    case CommonConstants.KAKA_HANDLER_EXPORT_SELECTED: // 保存选中图片到系统相册
                        if (mCircularProgressBar.getVisibility() != View.VISIBLE) {
                            mCircularProgressBar.setVisibility(View.VISIBLE);
                        }
                        new SavingPhotoTask().execute();
                        break;

                    default:
                        break;
                }

            }
        };

        initView();
        initData();
    }

    private void initView() {
        mCircularProgressBar = findViewById(R.id.kaka_photolibray_progressBar);

        // The task's onPostExecute runs on the UI thread only after onCreate returns, so
        // mGridAdapter, created below, already exists when the results arrive.
        new LoadPhotoTask().execute();

        // Four gaps are subtracted because the decoration below puts spacing left of every column
        // and right of the last one. For example, a 1080 px wide screen with a 6 px gap and 3
        // columns gives (1080 - 24) / 3 = 352.
        gridItemWidth = (KakaCameraApp.mScreenWidth - SystemConstant.GRID_SEP * 4) / SystemConstant.GRID_COLUMN_COUNT;

        layoutInflater = LayoutInflater.from(this);
        gridView = findViewById(R.id.gridview_photo_library);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, SystemConstant.GRID_COLUMN_COUNT);
        gridView.setLayoutManager(gridLayoutManager);
        // includeEdge false selects the layout where every column gets a left gap and the last
        // column also gets a right gap.
        gridView.addItemDecoration(new GridSpaceItemDecoration(SystemConstant.GRID_COLUMN_COUNT, SystemConstant.GRID_SEP, false, SystemConstant.GRID_SEP, SystemConstant.GRID_SEP));
        mGridAdapter = new GridViewAdapter(R.layout.item_layout_gridview, mImageInfoDataList, itemClickListener, gridItemWidth);
        gridView.setAdapter(mGridAdapter);

        bottomMenuContainer = findViewById(R.id.bottom_menu_container);
        // Inflated with no parent, so its layout params come from the addView call below.
        menuBackOk = layoutInflater.inflate(R.layout.bottom_menu_back_ok, null);
        menuBackOk.findViewById(R.id.return_back).setOnClickListener(this);
        menuBackOk.findViewById(R.id.oneMoreBtn).setOnClickListener(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // The container holds only one bar at a time. showToolView animates child 0 away, and the
        // listener then adds the next bar.
        bottomMenuContainer.removeAllViews();
        bottomMenuContainer.addView(menuBackOk, lp);


        mBottomMenuAnimationListener = new BottomMenuAnimationListener();


        // Registers the back/ok bar as the current one, so calling showToolView(menuBackOk) while
        // it is still the target is a no-op.
        mBottomMenuAnimationListener.setNewToolbar(menuBackOk);
        mBottomMenuShowAction = AnimationUtils.loadAnimation(this, R.anim.from_bottom_in);
        mBottomMenuHiddenAction = AnimationUtils.loadAnimation(this, R.anim.from_bottom_out);
        // Only the hide animation has the listener; its end is where the bars are swapped and the
        // show animation starts.
        mBottomMenuHiddenAction.setAnimationListener(mBottomMenuAnimationListener);
    }

    private void initData() {
        // The manager receives mHandler. In this class it is only used by saveToSystemFolder to
        // build the combined filter.
        kakaFilterselectorManager = new KakaFilterselectorManager(this, mHandler);
    }


    /**
     * Refreshes the save/delete button opacity after the selection was changed or cleared.
     */
    public void finishSelected() {
        mSelectedImageInfos.size();
        switchPhotoLibraryToolStatus();
    }

    /**
     * Draws save and delete at full opacity (255) when at least one item is selected and dims them
     * to 80 otherwise. For example, selecting two photos lights them up and cancel dims them
     * again. The buttons must already exist, so initMenuDeleteSave has to have run.
     */
    private void switchPhotoLibraryToolStatus() {

        if (mSelectedImageInfos.size() > 0 && menuDeleteBtn.getImageAlpha() > 0 && menuSaveBtn.getImageAlpha() > 0) {

            menuSaveBtn.setImageAlpha(255);
            menuDeleteBtn.setImageAlpha(255);

        } else {
            menuSaveBtn.setImageAlpha(80);
            menuDeleteBtn.setImageAlpha(80);
        }

    }

    /**
     * Runs one separate query per thumbnail path and keeps the input order. Paths with no row are
     * skipped, and a null or empty list yields an empty list.
     */
    public List<ImageInfo> getImageInfosByThumbnailPaths(List<String> thumbnailPaths) {

        List<ImageInfo> imageInfos = new ArrayList<>();
        if (thumbnailPaths == null || thumbnailPaths.isEmpty())
            return imageInfos;


        for (String thumbnailPath : thumbnailPaths) {
            QueryBuilder<ImageInfo> qb = mImageInfoDao.queryBuilder()
                    .where(ImageInfoDao.Properties.ThumbnailPath.eq(thumbnailPath));
            ImageInfo unique = qb.unique();
            if (unique != null)
                imageInfos.add(unique);
        }

        return imageInfos;
    }

    /**
     * Built lazily on the first oneMoreBtn tap and kept for later switches. The final call sets
     * the dimmed state, since nothing is selected yet.
     */
    private void initMenuDeleteSave() {
        if (layoutInflater == null)
            layoutInflater = LayoutInflater.from(this);

        menuDeleteSave = layoutInflater.inflate(R.layout.bottom_menu_delete_save, null);
        menuCancelBtn = menuDeleteSave.findViewById(R.id.canclebtn);
        menuSaveBtn = menuDeleteSave.findViewById(R.id.savebtn);
        menuDeleteBtn = menuDeleteSave.findViewById(R.id.deletebtn);

        menuCancelBtn.setOnClickListener(this);
        menuSaveBtn.setOnClickListener(this);
        menuDeleteBtn.setOnClickListener(this);

        switchPhotoLibraryToolStatus();
    }

    @Override
    protected void onStop() {
        // Leaving the screen drops multi-select mode as cancel does, so the next tap opens the
        // preview.
        if (oneMore) {
            onClick(menuCancelBtn);
        }
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        switch (id) {
            case R.id.return_back:

                finish();

                break;
            case R.id.oneMoreBtn:
                if (menuDeleteSave == null)
                    initMenuDeleteSave();
                // Starts the swap to the cancel/save/delete bar; from here on, grid taps edit the
                // selection.
                showToolView(menuDeleteSave);
                oneMore = true;
                break;
            case R.id.canclebtn:
                // The checked flags are cleared before the list is emptied, because the list is
                // the only handle to the marked items here. The adapter is then told to redraw
                // without the marks.
                showToolView(menuBackOk);

                if (!mSelectedImageInfos.isEmpty()) {
                    for(int i = 0; i < mSelectedImageInfos.size();i++){
                        mSelectedImageInfos.get(i).setChecked(false);
                    }
                }

                mGridAdapter.notifyDataSetChanged();
                mSelectedImageInfos.clear();

                oneMore = false;

                // The selection is empty now, so this dims save and delete.
                finishSelected();
                break;
            case R.id.savebtn:
                // Dimmed buttons still receive clicks; they only act when something is selected.
                if (mSelectedImageInfos != null && mSelectedImageInfos.size() > 0) {
                    showImportToAlbumConfirmDialog();
                }
                break;
            case R.id.deletebtn:
                if (mSelectedImageInfos != null && mSelectedImageInfos.size() > 0) {
                    showDeleteConfirmDialog();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 判断数据库中的数据是否发生变化
        if(CameraSPFUtils.getInstance().getPhotoHaveChanged()){
            new LoadPhotoTask().execute();
            CameraSPFUtils.getInstance().setPhotoHaveChanged(false);
        }

        // Re-reads the row last opened in preview by its image path, so changes made there show in
        // the grid; if no row is found, the old entry stays. The index is not reset here, so each
        // resume re-reads the same row until a delete resets it.
        if(mImageInfoDataList != null && mImageInfoDataList.size() > 0 && mCurrentPreviewedIndex > -1){
            ImageInfo imageInfo = mImageInfoDataList.get(mCurrentPreviewedIndex);
            ImageInfo changedImageInfo = imageInfo;
            if(imageInfo != null && !TextUtils.isEmpty(imageInfo.getImagePath())){
                changedImageInfo = mKakaDaoManager.getImageInfoByPath(mImageInfoDao,imageInfo.getImagePath());
            }

            if(changedImageInfo != null ){
                mImageInfoDataList.set(mCurrentPreviewedIndex, changedImageInfo);
                mGridAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending delete/save messages so no task starts after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Queries the whole table off the UI thread and merges the result into the grid list on the UI
     * thread.
     */
    private class LoadPhotoTask extends AsyncTask<Void, Void, Boolean> {
        // Read on the worker thread; merged into the list the adapter reads on the UI thread only.
        private List<ImageInfo> photoListData;

        @Override
        protected Boolean doInBackground(Void... voids) {

            // Newest first. An empty table returns false and the grid is not refreshed.
            photoListData = mImageInfoDao.queryBuilder().orderDesc(ImageInfoDao.Properties.CreateTime).list();
            return !photoListData.isEmpty();
        }

        @Override
        protected void onPostExecute(Boolean hasPhoto) {
            if (hasPhoto) {
                // On a reload, entries not already in the list (by equals) are appended at the end.
                if (mImageInfoDataList.isEmpty()) {

                    mImageInfoDataList.addAll(photoListData);

                } else {
                    // Each contains call scans the whole list, so merging n rows into a list of m
                    // entries makes up to n × m comparisons.
                    for (ImageInfo imageInfo : photoListData) {
                        if (!mImageInfoDataList.contains(imageInfo)) {
                            mImageInfoDataList.add(imageInfo);
                        }
                    }
                }

                mGridAdapter.notifyDataSetChanged();
            }
        }

    }

    private class DeletePhotoTask extends AsyncTask<Void, Void, Boolean> {
        // The selection as confirmed, copied on the UI thread, where taps go on changing it.
        private final List<ImageInfo> selected = new ArrayList<>(mSelectedImageInfos);

        @Override
        protected Boolean doInBackground(Void... voids) {

            // Nothing below sets it to false, so onPostExecute updates the grid after every pass.
            Boolean success = true;

            if (!selected.isEmpty()) {
                // Each item's two files and its row are removed on this worker thread, one item at
                // a time.
                for (ImageInfo imageInfo : selected) {
                    delete(imageInfo);
                }
            }

            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {

            // Hides the bar that the handler showed before starting the task.
            if (mCircularProgressBar.getVisibility() != View.GONE) {
                mCircularProgressBar.setVisibility(View.GONE);
            }

            if (success) {
                // Removes the deleted items from the grid.
                mImageInfoDataList.removeAll(selected);
                // The remembered index may now point at a removed or moved entry.
                mCurrentPreviewedIndex = -1;
                // Hands the adapter the same, now shorter, list.
                mGridAdapter.setNewData(mImageInfoDataList);
                mSelectedImageInfos.clear();
                mGridAdapter.notifyDataSetChanged();
                // oneMore is not reset, so the screen stays in multi-select mode with an empty
                // selection and dimmed buttons.
                finishSelected();
            }
        }
    }

    private class SavingPhotoTask extends AsyncTask<Void, Void, Boolean> {
        // The selection as confirmed, copied on the UI thread, where taps go on changing it.
        private final List<ImageInfo> selected = new ArrayList<>(mSelectedImageInfos);

        @Override
        protected Boolean doInBackground(Void... voids) {

            Boolean success = true;

            // The checked flags of the shared ImageInfo objects are cleared here on the worker
            // thread; the grid only redraws them in onPostExecute.
            for (ImageInfo imageInfo : selected) {
                saveToSystemFolder(imageInfo);
                imageInfo.setChecked(false);
            }


            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (mCircularProgressBar.getVisibility() != View.GONE) {
                mCircularProgressBar.setVisibility(View.GONE);
            }

            if (success) {

                hideLoadingView();

                // Redraws the grid without the marks. As after a delete, multi-select mode stays
                // on and finishSelected dims the buttons.
                mGridAdapter.notifyDataSetChanged();
                mSelectedImageInfos.clear();
                finishSelected();
            }
        }
    }

    // 删除原片、预览图及数据库记录
    private void delete(ImageInfo imageInfo) {

        // A null item is skipped. The file deletion results are ignored, so the row is removed
        // even when a file could not be deleted.
        if (imageInfo != null) {

            String previewPath = imageInfo.getThumbnailPath();
            String originalPath = imageInfo.getImagePath();

            deleteFileAtPath(previewPath);
            deleteFileAtPath(originalPath);
            mImageInfoDao.delete(imageInfo);

        }
    }

    /**
     * Runs on the SavingPhotoTask worker thread. It decodes the original image and applies the
     * filter named in the row, mixed with vignette and tilt-shift where those flags are 1. It then
     * renders off screen with GPUImage and writes the result to the system pictures folder,
     * stamped with the current time in milliseconds. When the filter name resolves to nothing, the
     * image is rendered without the stored filter.
     */
    private void saveToSystemFolder(ImageInfo imageInfo) {

        GPUImage gpuImage = new GPUImage(this);
        // decodeFile returns null for an unreadable or missing file, which is then not saved.
        Bitmap imgToSave = BitmapFactory.decodeFile(imageInfo.getImagePath());
        if (imgToSave == null)
            return;
        gpuImage.setImage(imgToSave);

        ObteTroGPUImageFilter selectedGPUImageFilter = GPUImageFilterTools.getGPUImageFilterByName(imageInfo.getFilterName());
        if (selectedGPUImageFilter != null) {
            GPUImageFilter gpuImageFilter = selectedGPUImageFilter.getGPUImageFilter(this);
            if (gpuImageFilter != null) {
                // Null counts as 0, and only the value 1 turns an effect on, so for example 2
                // leaves it off.
                Integer isVigenete = imageInfo.getVignette() == null ? 0 : imageInfo.getVignette();
                Integer isTiltshift = imageInfo.getTiltShift() == null ? 0 : imageInfo.getTiltShift();

                gpuImage.setFilter(kakaFilterselectorManager.createMixFilter(gpuImageFilter, isVigenete == 1 ? true : false, isTiltshift == 1 ? true : false), true);
            }
        }

        Bitmap bitmapSaved = gpuImage.getBitmapWithFilterApplied(imgToSave);
        // Nothing is written when rendering returns no bitmap.
        if (bitmapSaved != null)
            ImageUtils.saveToSystemPictures(this, bitmapSaved, true, System.currentTimeMillis());


    }


    /**
     * Returns true only when an existing regular file was removed; a missing path or a directory
     * gives false.
     */
    public boolean deleteFileAtPath(String filePath) {
        boolean deleted = false;
        // The path must be non-null, because the File constructor throws a NullPointerException on
        // null.
        File file = new File(filePath);
        // 判断目录或文件是否存在
        if (file.exists()) { // 不存在返回 false
            // 判断是否为文件
            if (file.isFile()) { // 为文件时调用删除文件方法
                deleted = file.delete();
            }
        }

        return deleted;
    }

    /**
     * Does nothing when toolView is already the target bar. Otherwise it plays the hide animation
     * on the bar now shown, and the listener swaps in toolView when that animation ends.
     */
    public void showToolView(View toolView) {
        if (mBottomMenuAnimationListener.setNewToolbar(toolView)) {
            bottomMenuContainer.getChildAt(0).startAnimation(mBottomMenuHiddenAction);
        }

    }


    /**
     * Carries the bar to show next from showToolView to the end of the hide animation.
     */
    public class BottomMenuAnimationListener implements Animation.AnimationListener {

        public View newToolBar = null;

        /**
         * Compares by reference. It records the new bar and returns true only when that bar
         * differs from the current target.
         */
        public boolean setNewToolbar(View toolBar) {
            boolean isNeedChangeToolbar = false;
            if (toolBar != newToolBar) {
                newToolBar = toolBar;
                isNeedChangeToolbar = true;
            }
            return isNeedChangeToolbar;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        /**
         * Replaces the hidden bar with the target and plays the show animation on it, completing
         * the swap that showToolView started.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            bottomMenuContainer.removeAllViews();
            bottomMenuContainer.addView(newToolBar, lp);
            newToolBar.startAnimation(mBottomMenuShowAction);

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * The back key and outside taps do not dismiss the dialog, so one of the two buttons must be
     * chosen. Confirming posts a message instead of starting the task, and the handler then shows
     * the progress bar and runs DeletePhotoTask.
     */
    private void showDeleteConfirmDialog (){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setMessage(getString(R.string.kaka_msg_delete_des));
        builder.setNegativeButton(getString(R.string.kaka_msg_delete_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        builder.setPositiveButton(getString(R.string.kaka_msg_delete_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                mHandler.sendEmptyMessage(CommonConstants.KAKA_HANDLER_DELETE_SELECTED);
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Same flow as the delete dialog, ending in SavingPhotoTask through the export message.
     */
    private void showImportToAlbumConfirmDialog (){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setMessage(getString(R.string.kaka_msg_export2album_des));
        builder.setNegativeButton(getString(R.string.kaka_msg_export2album_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        builder.setPositiveButton(getString(R.string.kaka_msg_export2album_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mHandler.sendEmptyMessage(CommonConstants.KAKA_HANDLER_EXPORT_SELECTED);

            }
        });
        builder.setCancelable(false);
        builder.show();
    }


    /**
     * 网格之间填充间隔
     */
    class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;
        private int topSpacing;
        private int bottomSpacing;

        public GridSpaceItemDecoration(int spanCount, int spacing, boolean includeEdge, int topSpacing, int bottomSpacing) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
            this.topSpacing = topSpacing;
            this.bottomSpacing = bottomSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // Offsets depend only on the column, position % spanCount, and only columns 0, 1 and 2
            // are handled, so a wider grid gets no offsets set here past the third column. An item
            // without an adapter position gives -1, and -1 % spanCount is -1 in Java, which
            // matches no case.
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;

            // With includeEdge, only the middle column gets side gaps, which puts space between
            // the columns but none at the outer edges. Every cell gets a top gap and no bottom
            // gap.
            if (includeEdge) {
                switch (column) {
                    case 0: // 左侧
                        outRect.top = spacing;
                        outRect.left = 0;
                        outRect.right = 0;
                        outRect.bottom = 0;
                        break;
                    case 1: // 中间
                        outRect.top = spacing;
                        outRect.left = spacing;
                        outRect.right = spacing;
                        outRect.bottom = 0;
                        break;
                    case 2: // 右侧
                        outRect.top = spacing;
                        outRect.left = 0;
                        outRect.right = 0;
                        outRect.bottom = 0;
                        break;
                }
            } else {
                // Every column gets a left gap and the last one also a right gap, so three columns
                // show four gaps. With spacing 6, a row reads 6, cell, 6, cell, 6, cell, 6.
                switch (column) {
                    case 0: // 左侧
                        outRect.top = spacing;
                        outRect.left = spacing;
                        outRect.right = 0;
                        outRect.bottom = 0;
                        break;
                    case 1: // 中间
                        outRect.top = spacing;
                        outRect.left = spacing;
                        outRect.right = 0;
                        outRect.bottom = 0;
                        break;
                    case 2: // 右侧
                        outRect.top = spacing;
                        outRect.left = spacing;
                        outRect.right = spacing;
                        outRect.bottom = 0;
                        break;
                }
            }

        }
    }
}
