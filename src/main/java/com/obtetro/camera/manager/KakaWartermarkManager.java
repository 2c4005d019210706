/*
 * Builds a horizontal watermark picker on a recycler view and passes each chosen watermark name to
 * a Handler as a message. Callers must call setWatermarkRecyclerView and setWatermarkListData
 * before dealWithWartermarkStuff. That method attaches a CustomLayoutManager and an adapter that
 * gets this object as its selection listener. The adapter then reports picks through
 * onWatermarkSelected.
 */
package com.obtetro.camera.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obtetro.camera.adapter.WaterMarkListViewAdapter;
import com.obtetro.camera.api.IWartermark;
import com.obtetro.camera.components.CustomRecyclerView;
import com.obtetro.camera.constants.CommonConstants;

import java.util.List;

public class KakaWartermarkManager implements OnWartermarkSelectedListener{

    private Handler mHandler;

    private Context mContext;

    private CustomRecyclerView mWatermarkRecyclerView;

    private WaterMarkListViewAdapter mWatermarkListAdapter;

    private CustomLayoutManager mWatermarkLayoutManager;

    private List<IWartermark> mWatermarkListData;

    /**
     * The handler receives the selection messages, and Android delivers each one on the thread of
     * that handler's looper.
     */
    public KakaWartermarkManager(Context context, Handler handler){
        mHandler = handler;
        mContext = context;
    }

    /**
     * The recycler view must already be set, or setLayoutManager fails on a null field. The
     * adapter gets the list reference held at this moment, so calling setWatermarkListData
     * afterwards does not change what the adapter was built with.
     */
    public void dealWithWartermarkStuff(){
        mWatermarkLayoutManager = new CustomLayoutManager(mContext);
        mWatermarkLayoutManager.setOrientation(CustomLayoutManager.HORIZONTAL);
        mWatermarkRecyclerView.setLayoutManager(mWatermarkLayoutManager);
        mWatermarkListAdapter = new WaterMarkListViewAdapter(mContext,mWatermarkListData,this);
        mWatermarkRecyclerView.setAdapter(mWatermarkListAdapter);
    }

    public void setWatermarkRecyclerView(CustomRecyclerView recyclerView){
        mWatermarkRecyclerView = recyclerView;
    }

    public void setWatermarkListData(List<IWartermark> wartermarkList){
        mWatermarkListData = wartermarkList;
    }

    @Override
    public void onWatermarkSelected(String displayResName) {
        // Null or empty names are dropped, so the handler only ever gets a non-empty String in obj
        // under this what code.
        if (!TextUtils.isEmpty(displayResName)){
            Message msg = new Message();
            msg.what = CommonConstants.KAKA_HANDLER_WATERMARKER_SELECTED;
            msg.obj = displayResName;
            mHandler.sendMessage(msg);
        }
    }
}
