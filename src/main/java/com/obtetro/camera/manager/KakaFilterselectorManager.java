/*
 * Drives two linked horizontal carousels, one of filter packages and one of individual filters,
 * and turns each selection into a Handler message whose obj is the chosen filter. The setters for
 * the two views, the list data and the text colours must run before dealWithFilterSelectorStuff,
 * which builds the adapters and the snap-to-item scroll listeners. After that, adapter taps arrive
 * through onFilterSelected, and the switchTo and random methods move selection by position. Every
 * path that sends a message first passes the chosen holder through createSelectedFilter, which is
 * the only place the current holder changes. createMixFilter separately wraps a base filter with
 * optional vignette and tilt-shift overlays.
 */
package com.obtetro.camera.manager;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.obtetro.camera.adapter.FilterDataListViewAdapter;
import com.obtetro.camera.adapter.FilterPkgListViewAdapter;
import com.obtetro.camera.api.IFilterHolder;
import com.obtetro.camera.components.CustomRecyclerView;
import com.obtetro.camera.constants.CommonConstants;
import com.obtetro.camera.utils.GPUImageFilterTools;
import com.obtetro.filter.customize.GPUImageGaussianSelectiveBlurFilter;
import com.obtetro.filter.customize.ObteTroGPUImageFilter;

import java.util.HashMap;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

public class KakaFilterselectorManager implements OnFilterSelectedListener {

    /**
     * Receives KAKA_HANDLER_FILTER_SWITCH or KAKA_HANDLER_FILTER_SEEKBAR messages whose obj is the
     * selected ObteTroGPUImageFilter, or null.
     */
    private Handler mHandler;
    /**
     * Holder last accepted by createSelectedFilter; later selections are compared with its filter
     * name.
     */
    private IFilterHolder mCurrentFilterHolder;
    /**
     * Set to the current holder just before each message is built; switchToFilterDisplay compares
     * it with the current holder to decide whether the carousels need resyncing.
     */
    private IFilterHolder mPreviousFilterHolder;
    private int mCurrentRandomPosition;
    /**
     * generateRandomFilter writes mNewRandomPosition and switchToFilterDisplay copies it into
     * mCurrentRandomPosition, so a difference between the two means a random pick the carousels
     * have not shown yet.
     */
    private int mNewRandomPosition;

    //Filter Overlay Filters
    private GPUImageGaussianSelectiveBlurFilter mTiltShiftFilter;
    /**
     * Created lazily by createMixFilter and reused by every group it builds.
     */
    private GPUImageVignetteFilter mVignetteFilter;

    /**
     * Seven items span the screen width in each carousel, which leaves one middle slot with three
     * items on each side.
     */
    private static final int COUT_EACHITEM_FILTER_PKG = 7;
    private static final int COUT_EACHITEM_FILTER_DATA = 7;
    private CustomRecyclerView mFilterPkgRecyclerView;
    private FilterPkgListViewAdapter mFilterPkgListAdapter;
    private List<HashMap<String, Object>> mFilterPkgListData;
    private ColorStateList mFilterPkgTextColorState;
    /**
     * Count of items on each side of the middle slot; it is handed to the adapter and used as the
     * package carousel's starting index.
     */
    private int mFilterPkgAppendCount;
    private int mFilterPkgItemWidth;
    private CustomLayoutManager mFilterPkgLayoutManager;
    private CustomRecyclerView mFilterDataRecyclerView;
    private FilterDataListViewAdapter mFilterDataListAdapter;
    private List<HashMap<String, Object>> mFilterDataListData;
    private int mFilterDataAppendCount;
    private int mFilterDataItemWidth;
    private CustomLayoutManager mFilterDataLayoutManager;
    private Context mContext;

    public enum ItemType {
        TYPE_FILTER_ITEM, TYPE_FILTER_PKG
    }

    /**
     * Only stores the handler and context; the views and list data come later through the setters.
     */
    public KakaFilterselectorManager(Context context, Handler handler) {
        mHandler = handler;
        mContext = context;
    }

    /**
     * The context must be an Activity because of the cast below, and every setter must already
     * have run, since the views, the list data and the colour state are used here.
     */
    public void dealWithFilterSelectorStuff() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The integer division leaves a remainder that the snap logic corrects with the gap. For a
        // 1080 px screen, the width is 1080/7 = 154 and the gap is 1080%7 = 2.
        mFilterPkgItemWidth = dm.widthPixels/COUT_EACHITEM_FILTER_PKG;
        mFilterPkgAppendCount = (COUT_EACHITEM_FILTER_PKG - 1)/2; //3
        final int filterPkgGap = dm.widthPixels%COUT_EACHITEM_FILTER_PKG;

        mFilterPkgLayoutManager = new CustomLayoutManager(mContext);
        mFilterPkgLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterPkgRecyclerView.setLayoutManager(mFilterPkgLayoutManager);
        mFilterPkgListAdapter = new FilterPkgListViewAdapter(mContext, mFilterPkgListData, this, mFilterPkgTextColorState, mFilterPkgItemWidth, mFilterPkgAppendCount);
        mFilterPkgRecyclerView.setAdapter(mFilterPkgListAdapter);
        mFilterPkgRecyclerView.setItemWith(mFilterPkgItemWidth);
        // Starts the selection at index 3, the middle of the seven visible slots.
        mFilterPkgRecyclerView.setCurrentItemIndex(mFilterPkgAppendCount);

        mFilterPkgRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Running total of the horizontal pixels scrolled since the listener was attached.
            private int mFilterPkgScrollRange;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                mFilterPkgScrollRange += dx;
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Snaps to the nearest item once scrolling stops. With a width of 154, a gap of 2
                // and a range of 400, offPos = 92 > 77, so the view scrolls 154-92-2 = 60. The
                // next idle state sees a range of 460, which gives an offset of 0, so index
                // (460+2)/154 = 3 is recorded.
                if (mFilterPkgScrollRange >= 0 && RecyclerView.SCROLL_STATE_IDLE == newState) {
                    int pX = (mFilterPkgScrollRange + filterPkgGap)/mFilterPkgRecyclerView.getItemWith();
                    int offPos = mFilterPkgScrollRange%mFilterPkgRecyclerView.getItemWith();
                    int offsetPosX = offPos>(mFilterPkgRecyclerView.getItemWith()/2) ? (mFilterPkgRecyclerView.getItemWith() - offPos - filterPkgGap) : (-offPos + filterPkgGap);

                    // A correcting scroll ends in another idle state that re-enters this branch;
                    // the middle index is recorded only once the view is aligned.
                    if (offsetPosX != 0) {
                        mFilterPkgRecyclerView.smoothScrollBy(offsetPosX, 0);
                    }

                    if(offsetPosX == 0) {
                        mFilterPkgRecyclerView.setCurrentMiddleItemIndex(pX);
                    }
                }
                // Keeps the view's record of the last scroll state current for code that reads
                // getPreviousState.
                if(mFilterPkgRecyclerView.getPreviousState() != newState)
                    mFilterPkgRecyclerView.setPreviousState(newState);
            }
        });

        mFilterDataItemWidth = dm.widthPixels/COUT_EACHITEM_FILTER_DATA;
        mFilterDataAppendCount = (COUT_EACHITEM_FILTER_DATA - 1)/2;
        final int filterDataGap = dm.widthPixels%COUT_EACHITEM_FILTER_DATA;
        mFilterDataLayoutManager = new CustomLayoutManager(mContext);
        mFilterDataLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterDataRecyclerView.setLayoutManager(mFilterDataLayoutManager);

        mFilterDataListAdapter = new FilterDataListViewAdapter(mContext, mFilterDataListData, this, mFilterDataItemWidth, mFilterDataAppendCount);
        mFilterDataRecyclerView.setAdapter(mFilterDataListAdapter);
        mFilterDataRecyclerView.setItemWith(mFilterDataItemWidth);

        // Applies the same snap logic as the package carousel to the filter carousel.
        mFilterDataRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int mFilterScrollRange;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                mFilterScrollRange += dx;
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (mFilterScrollRange >= 0 && RecyclerView.SCROLL_STATE_IDLE == newState) {
                    // Divides by the package carousel's item width; both widths come from the same
                    // screen width divided by seven, so the values match.
                    int pX = (mFilterScrollRange + filterDataGap)/mFilterPkgRecyclerView.getItemWith();
                    int offPos = mFilterScrollRange%mFilterPkgRecyclerView.getItemWith();
                    int offsetPosX = offPos>(mFilterDataRecyclerView.getItemWith()/2) ? (mFilterDataRecyclerView.getItemWith() - offPos - filterDataGap) : (-offPos + filterDataGap);

                    if (offsetPosX != 0) {
                        mFilterDataRecyclerView.smoothScrollBy(offsetPosX, 0);
                    }

                    if(offsetPosX == 0) {
                        mFilterDataRecyclerView.setCurrentMiddleItemIndex(pX);
                    }
                }
                if(mFilterDataRecyclerView.getPreviousState() != newState)
                    mFilterDataRecyclerView.setPreviousState(newState);
            }
        });
    }

    /**
     * Moves the carousels by the distance between the target position and each view's middle
     * index, counted in items and multiplied by the item width. With a target package at 5, a
     * middle index of 3 and a width of 154, the view scrolls 308 px. The check uses the current
     * index before callers update it, so callers must run this first.
     */
    private void doRecyclerScroll(ItemType type, IFilterHolder filterHolder) {
        if(filterHolder == null) return;
        int offsetPosX = 0;
        int pkgPosition = filterHolder.getFilterPkgPosition();
        int dataPosition = filterHolder.getFilterDataPosition();

        // A tap on a filter item moves only the package carousel, so it follows the filter's
        // package.
        if(type == ItemType.TYPE_FILTER_ITEM) {
            if(pkgPosition != mFilterPkgRecyclerView.getCurrentItemIndex()) {
                offsetPosX = (pkgPosition - mFilterPkgRecyclerView.getCurrentMiddleItemIndex())*mFilterPkgItemWidth;
                mFilterPkgRecyclerView.smoothScrollBy(offsetPosX, 0);
            }
        } else if(type == ItemType.TYPE_FILTER_PKG) {
            if(pkgPosition != mFilterPkgRecyclerView.getCurrentItemIndex()) {
                offsetPosX = (pkgPosition - mFilterPkgRecyclerView.getCurrentMiddleItemIndex())*mFilterPkgItemWidth;
                mFilterPkgRecyclerView.smoothScrollBy(offsetPosX, 0);
            }
            if(dataPosition != mFilterDataRecyclerView.getCurrentItemIndex()) {
                // Computed in items, then turned into pixels below.
                offsetPosX = dataPosition - mFilterDataRecyclerView.getCurrentMiddleItemIndex();
                mFilterDataRecyclerView.smoothScrollBy(offsetPosX*mFilterDataItemWidth, 0);
            }
        } else {
            if(pkgPosition != mFilterPkgRecyclerView.getCurrentItemIndex()) {
                offsetPosX = (pkgPosition - mFilterPkgRecyclerView.getCurrentMiddleItemIndex())*mFilterPkgItemWidth;
                mFilterPkgRecyclerView.smoothScrollBy(offsetPosX, 0);
            }
            if(dataPosition != mFilterDataRecyclerView.getCurrentItemIndex()) {
                offsetPosX = dataPosition - mFilterDataRecyclerView.getCurrentMiddleItemIndex();
                mFilterDataRecyclerView.smoothScrollBy(offsetPosX*mFilterDataItemWidth, 0);
            }
        }
    }

    /**
     * The adapters call this because the manager passes itself as their listener.
     */
    @Override
    public void onFilterSelected(ItemType type, String itemName) {
        if(type == ItemType.TYPE_FILTER_ITEM) {
            // Resolves the tapped filter name to its package and positions.
            IFilterHolder iFilterHolder = GPUImageFilterTools.getGPUImageFilterHolder(itemName);

            // Highlights the package that owns the tapped filter so the two carousels agree.
            mFilterPkgListAdapter.setCurrentSelectedItemName(iFilterHolder.getFilterPkgName());
            mFilterPkgListAdapter.notifyDataSetChanged();

            mFilterDataListAdapter.setCurrentSelectedItemName(itemName);
            mFilterDataListAdapter.notifyDataSetChanged();

            doRecyclerScroll(type, iFilterHolder);

            // Records the outgoing holder before createSelectedFilter can replace the current one.
            mPreviousFilterHolder = mCurrentFilterHolder;
            Message message = new Message();
            // A different position switches the filter; the current one tapped again opens its
            // strength bar. Both carry the same filter object.
            if(iFilterHolder.getFilterDataPosition() != mFilterDataRecyclerView.getCurrentItemIndex()) {
                message.what = CommonConstants.KAKA_HANDLER_FILTER_SWITCH;
                message.obj = createSelectedFilter(iFilterHolder);
            } else {
                message.what = CommonConstants.KAKA_HANDLER_FILTER_SEEKBAR;
                message.obj = createSelectedFilter(iFilterHolder);
            }

            // Indexes are updated only after the check above, which needs the filter index from
            // before this tap.
            mFilterPkgRecyclerView.setCurrentItemIndex(iFilterHolder.getFilterPkgPosition());
            mFilterDataRecyclerView.setCurrentItemIndex(iFilterHolder.getFilterDataPosition());
            mHandler.sendMessage(message);
        } else if(type == ItemType.TYPE_FILTER_PKG){
            // A package tap selects that package's first filter and always sends a switch message.
            IFilterHolder iFilterHolder = GPUImageFilterTools.getFirstGPUImageFilterHolderFromPkg(itemName);

            mFilterPkgListAdapter.setCurrentSelectedItemName(itemName);
            mFilterPkgListAdapter.notifyDataSetChanged();

            mFilterDataListAdapter.setCurrentSelectedItemName(iFilterHolder.getObteTroGPUImageFilter().getFilterName());
            mFilterDataListAdapter.notifyDataSetChanged();

            doRecyclerScroll(type, iFilterHolder);

            // Indexes are updated after doRecyclerScroll, which compares against the previous
            // ones.
            mFilterPkgRecyclerView.setCurrentItemIndex(iFilterHolder.getFilterPkgPosition());
            mFilterDataRecyclerView.setCurrentItemIndex(iFilterHolder.getFilterDataPosition());

            mPreviousFilterHolder = mCurrentFilterHolder;
            Message message = new Message();
            message.what = CommonConstants.KAKA_HANDLER_FILTER_SWITCH;
            message.obj = createSelectedFilter(iFilterHolder);
            mHandler.sendMessage(message);
        }
    }

    /**
     * Math.random() is in [0,1), so the position falls in 0..totalCount-1; with 10 filters, 0.37
     * gives 3. An empty list gives 0, which getIFilterHolder rejects, so no message is sent. The
     * pick stays in mNewRandomPosition for switchToFilterDisplay.
     */
    public void generateRandomFilter(boolean isSwipeWay) {
        int totalCount = mFilterDataListData.size();
        if(totalCount >= 0) {
            mNewRandomPosition = (int)(Math.random()*totalCount);
            switchToFilter(mNewRandomPosition, isSwipeWay);
        }
    }

    /**
     * Moving past the last filter yields a null holder, so nothing happens and there is no
     * wrap-around. With no current filter, the first filter is chosen.
     */
    public void switchToNextFilter(boolean isSwipeWay) {
        if(mCurrentFilterHolder != null) {
            switchToFilter(mCurrentFilterHolder.getFilterDataPosition() + 1, isSwipeWay);
        } else {
            switchToFilter(0, isSwipeWay);
        }
    }

    /**
     * At position 0 the target is -1, which is rejected, so the selection stays put.
     */
    public void switchToPreviousFilter(boolean isSwipeWay) {
        if(mCurrentFilterHolder != null) {
            switchToFilter(mCurrentFilterHolder.getFilterDataPosition() - 1, isSwipeWay);
        } else {
            switchToFilter(0, isSwipeWay);
        }
    }

    /**
     * Without isSwipeWay only the message is sent and the carousels keep their old highlight until
     * switchToFilterDisplay syncs them.
     */
    public void switchToFilter(int filterPos, boolean isSwipeWay) {
        IFilterHolder iFilterHolder = getIFilterHolder(filterPos);
        if(iFilterHolder != null) {
            if(isSwipeWay) {
                mFilterPkgListAdapter.setCurrentSelectedItemName(iFilterHolder.getFilterPkgName());
                mFilterPkgListAdapter.notifyDataSetChanged();

                mFilterDataListAdapter.setCurrentSelectedItemName(iFilterHolder.getObteTroGPUImageFilter().getFilterName());
                mFilterDataListAdapter.notifyDataSetChanged();

                doRecyclerScroll(null, iFilterHolder);

                mFilterPkgRecyclerView.setCurrentItemIndex(iFilterHolder.getFilterPkgPosition());
                mFilterDataRecyclerView.setCurrentItemIndex(iFilterHolder.getFilterDataPosition());
            }
            mPreviousFilterHolder = mCurrentFilterHolder;
            Message message = new Message();
            message.what = CommonConstants.KAKA_HANDLER_FILTER_SWITCH;
            message.obj = createSelectedFilter(iFilterHolder);
            mHandler.sendMessage(message);
        }
    }

    public void switchToFilterDisplay() {
        int totalCount = mFilterDataListData.size();
        IFilterHolder iFilterHolder;
        // Because && binds tighter than ||, this branch runs when a random pick is pending or when
        // neither carousel has a selected name yet.
        if((totalCount >= 0) && (mCurrentRandomPosition != mNewRandomPosition) || (TextUtils.isEmpty(mFilterPkgListAdapter.getCurrentSelectedItemName()) && TextUtils.isEmpty(mFilterDataListAdapter.getCurrentSelectedItemName()))) {
            iFilterHolder = getIFilterHolder(mNewRandomPosition);
            mFilterPkgListAdapter.setCurrentSelectedItemName(iFilterHolder.getFilterPkgName());
            mFilterPkgListAdapter.notifyDataSetChanged();

            mFilterDataListAdapter.setCurrentSelectedItemName(iFilterHolder.getObteTroGPUImageFilter().getFilterName());
            mFilterDataListAdapter.notifyDataSetChanged();

            doRecyclerScroll(null, iFilterHolder);

            mFilterPkgRecyclerView.setCurrentItemIndex(iFilterHolder.getFilterPkgPosition());
            mFilterDataRecyclerView.setCurrentItemIndex(iFilterHolder.getFilterDataPosition());

            mCurrentRandomPosition = mNewRandomPosition;
        } else if(mPreviousFilterHolder != null && mCurrentFilterHolder != null && (mPreviousFilterHolder.getFilterDataPosition() != mCurrentFilterHolder.getFilterDataPosition())) {

            mFilterPkgListAdapter.setCurrentSelectedItemName(mCurrentFilterHolder.getFilterPkgName());
            mFilterPkgListAdapter.notifyDataSetChanged();

            mFilterDataListAdapter.setCurrentSelectedItemName(mCurrentFilterHolder.getObteTroGPUImageFilter().getFilterName());
            mFilterDataListAdapter.notifyDataSetChanged();

            doRecyclerScroll(null, mCurrentFilterHolder);
        }
    }

    public void switchToFilterDisplayByFilterName(String filterName) {
        // Skips an empty name or one equal, ignoring case, to the current holder's filter name.
        // The name is then looked up as a filter name.
        if(!TextUtils.isEmpty(filterName) && (mCurrentFilterHolder == null || TextUtils.isEmpty(mCurrentFilterHolder.getFilterPkgName()) || (!mCurrentFilterHolder.getObteTroGPUImageFilter().getFilterName().equalsIgnoreCase(filterName)))) {
            // Moves the carousels to the named filter without sending a message or changing the
            // current holder.
            IFilterHolder iFilterHolder = GPUImageFilterTools.getGPUImageFilterHolder(filterName);
            mFilterPkgListAdapter.setCurrentSelectedItemName(iFilterHolder.getFilterPkgName());
            mFilterPkgListAdapter.notifyDataSetChanged();

            mFilterDataListAdapter.setCurrentSelectedItemName(iFilterHolder.getObteTroGPUImageFilter().getFilterName());
            mFilterDataListAdapter.notifyDataSetChanged();

            doRecyclerScroll(null, iFilterHolder);

            mFilterPkgRecyclerView.setCurrentItemIndex(iFilterHolder.getFilterPkgPosition());
            mFilterDataRecyclerView.setCurrentItemIndex(iFilterHolder.getFilterDataPosition());
        }
    }

    /**
     * Builds a holder from the list entry's "pkgName" and "filter" keys, and resolves the package
     * position from the package name. Positions outside 0..size-1 give null; with 10 entries only
     * 0 to 9 are accepted.
     */
    private IFilterHolder getIFilterHolder(int filterPos) {
        IFilterHolder iFilterHolder = null;
        if(filterPos >= 0 && (filterPos <= (mFilterDataListData.size() - 1))) {
            HashMap<String, Object> map = mFilterDataListData.get(filterPos);
            iFilterHolder = new IFilterHolder();
            iFilterHolder.setFilterPkgName((String) map.get("pkgName"));
            iFilterHolder.setObteTroGPUImageFilter((ObteTroGPUImageFilter) map.get("filter"));
            iFilterHolder.setFilterDataPosition(filterPos);
            iFilterHolder.setFilterPkgPosition(GPUImageFilterTools.getFilterPkgPosition((String) map.get("pkgName")));
        }
        return iFilterHolder;
    }

    /**
     * A holder with no package name keeps the current filter, which may be null. A name equal,
     * ignoring case, to the current filter's name returns the current filter object and leaves the
     * holder unchanged. Any other holder becomes current.
     */
    private ObteTroGPUImageFilter createSelectedFilter(IFilterHolder iFilterHolder) {
        if(iFilterHolder == null || TextUtils.isEmpty(iFilterHolder.getFilterPkgName())) {
            return (mCurrentFilterHolder == null ? null : mCurrentFilterHolder.getObteTroGPUImageFilter());
        } else if(mCurrentFilterHolder != null && iFilterHolder.getObteTroGPUImageFilter().getFilterName().equalsIgnoreCase(mCurrentFilterHolder.getObteTroGPUImageFilter().getFilterName())) {
            return mCurrentFilterHolder.getObteTroGPUImageFilter(); //same filter, do nothing, just keep the same
        } else {
            mCurrentFilterHolder = iFilterHolder;
        }
        return mCurrentFilterHolder == null ? null : mCurrentFilterHolder.getObteTroGPUImageFilter();
    }

    /**
     * Builds a new group on each call, but the overlay instances are created once and shared by
     * every group. Filters are added as vignette, then tilt-shift, then base, so both overlays run
     * before the base filter. With both flags off and a null base, the group is empty.
     */
    public GPUImageFilter createMixFilter(GPUImageFilter baseFilter, boolean needOverlay, boolean needTiltShiftOverlay) {
        if(mVignetteFilter == null) {
            PointF centerPoint = new PointF();
            centerPoint.x = 0.5f;
            centerPoint.y = 0.5f;
            // A black vignette centred on the image.
            mVignetteFilter = new GPUImageVignetteFilter(centerPoint, new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
        }

        if(mTiltShiftFilter == null) {
            mTiltShiftFilter = new GPUImageGaussianSelectiveBlurFilter(2.5f);
        }

        GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
        if(mVignetteFilter != null && needOverlay) {
            filterGroup.addFilter(mVignetteFilter);
        }

        if(mTiltShiftFilter != null && needTiltShiftOverlay) {
            filterGroup.addFilter(mTiltShiftFilter);
        }

        if(baseFilter != null) {
            filterGroup.addFilter(baseFilter);
        }
        return filterGroup;
    }

    /**
     * The data adapter exists only after dealWithFilterSelectorStuff, so this must not be called
     * earlier.
     */
    public void updateFilterNameColor(int color) {
        mFilterDataListAdapter.setItemNameColor(color);
    }

    public CustomRecyclerView getFilterPkgRecyclerView() {
        return mFilterPkgRecyclerView;
    }

    /**
     * This and the other setters below must be called before dealWithFilterSelectorStuff, which
     * reads the stored values.
     */
    public void setFilterPkgRecyclerView(CustomRecyclerView filterPkgRecyclerView) {
        this.mFilterPkgRecyclerView = filterPkgRecyclerView;
    }

    public CustomRecyclerView getFilterDataRecyclerView() {
        return mFilterDataRecyclerView;
    }

    public void setFilterDataRecyclerView(CustomRecyclerView filterDataRecyclerView) {
        this.mFilterDataRecyclerView = filterDataRecyclerView;
    }

    public List<HashMap<String, Object>> getFilterDataListData() {
        return mFilterDataListData;
    }

    /**
     * Each entry needs the keys "pkgName" (a String) and "filter" (an ObteTroGPUImageFilter); its
     * size bounds every position lookup.
     */
    public void setFilterDataListData(List<HashMap<String, Object>> filterDataListData) {
        this.mFilterDataListData = filterDataListData;
    }

    public List<HashMap<String, Object>> getFilterPkgListData() {
        return mFilterPkgListData;
    }

    public void setFilterPkgListData(List<HashMap<String, Object>> filterPkgListData) {
        this.mFilterPkgListData = filterPkgListData;
    }

    public void setFilterPkgTextColorState(ColorStateList filterPkgTextColorState) {
        this.mFilterPkgTextColorState = filterPkgTextColorState;
    }
}
