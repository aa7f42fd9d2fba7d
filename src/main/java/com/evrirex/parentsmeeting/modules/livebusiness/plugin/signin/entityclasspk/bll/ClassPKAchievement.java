/*
 * Shows and updates a class PK energy counter in the live room, but only while the room is in
 * class mode. The constructor queries "achieve_action" and registers itself as the
 * "class_pk_action" handler. It builds the view only in class mode, and onModeChange later
 * rebuilds or removes it. The build is posted to the main looper and uses one of two layouts: a
 * half-body layout in the live_video region or a normal layout in the chat_message region. Each
 * new layout is seeded from mTotalEnergy, so the count survives a rebuild, and updateEnergyShow
 * posts its text changes through the same main handler.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.bll;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLayoutLivePluginView;
import com.evrirex.base.live.framework.pluginaction.IPluginAction;
import com.evrirex.base.live.framework.pluginaction.PluginActionData;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.config.ClassPKConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.SmoothAddNumTextView;

/**
 * 课堂成就
 */

public class ClassPKAchievement  implements IPluginAction {

    private Context mContext;
    private ILiveRoomProvider mRoomProvider;
    private BaseLayoutLivePluginView achievementView;
    private SmoothAddNumTextView tvEnergy;
    /**
     * Running energy total kept even while no view exists. It never decreases in updateEnergyShow
     * and is written into every newly built tvEnergy.
     */
    private int mTotalEnergy;
    private Handler mainHandler;
    private boolean mIshalfBody = false;
    private String mode;
    private final DataStorage mDataStorage;
    BaseLivePluginDriver mPluginDriver;

    public ClassPKAchievement(Context context, ILiveRoomProvider roomProvider,BaseLivePluginDriver pluginDriver,boolean mIshalfBody ) {
        this.mIshalfBody = mIshalfBody;
        mContext = context;
        mRoomProvider = roomProvider;
        mPluginDriver = pluginDriver;
        mDataStorage = mRoomProvider.getDataStorage();
        mainHandler = getMainHandler();
        mode = mDataStorage.getRoomData().getMode();
        // The answer to this query is discarded here; initNormalTheme repeats the same action to
        // read "achieve_width".
        mRoomProvider.doPluginAction(PluginActionData.obtainData("achieve_action"));
        // Once registered, onAction answers requests for "class_pk_action".
        mRoomProvider.registerPluginAction(this);
        if (LiveBussUtil.isInClassMode(mode)) {
            initView();
        }
    }

    private void initView() {
        // Posted so that the views are created on the main thread, whichever thread calls the
        // constructor or onModeChange.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isHalfBodyLive()){
                    initHalfBodyTheme();
                }else {
                    initNormalTheme();
                }
            }
        });
    }

    private void initHalfBodyTheme() {
        // The 61dp width is broadcast on "classPk" only when no view reference exists yet, so
        // later half-body rebuilds skip the event.
        if (achievementView == null){
            PluginEventData data = PluginEventData.obtainData(getClass(),"classPkwitch");
            data.putInt("viewWitch",XesDensityUtils.dp2px(61));
            PluginEventBus.onEvent("classPk",data);
        }

        // The old view is dropped before a new one is inflated, so calling initView again does not
        // stack two counters in the room.
        if (achievementView != null) {
            mRoomProvider.removeView(achievementView);
        }
        achievementView = new BaseLayoutLivePluginView(mContext, R.layout.new_live_business_classpk_achievement_half);
        tvEnergy = achievementView.findViewById(R.id.tv_achieve_energy);
        mRoomProvider.addView(mPluginDriver,achievementView,"classpk_achievement",new LiveViewRegion("live_video"));
        tvEnergy.setText(String.valueOf(mTotalEnergy));
    }
    /**
     * Moves the wrapper's left margin. Nothing happens before a view exists or in half-body class
     * mode, and the layout params are only reset when the margin actually differs.
     */
    public void setLeft(int left){
        if (achievementView != null){
            View view = achievementView.findViewById(R.id.classpk_achievement_wrap);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (!isHalfBodyLiveForMaster()){
                if (marginLayoutParams.leftMargin != left){
                    marginLayoutParams.leftMargin = left;
                    view.setLayoutParams(marginLayoutParams);
                }
            }
        }

    }

    private void initNormalTheme() {
        if (achievementView != null) {
            mRoomProvider.removeView(achievementView);
        }

        achievementView = new BaseLayoutLivePluginView(mContext, R.layout.new_live_business_classpk_achievement);
        tvEnergy = (SmoothAddNumTextView) achievementView.findViewById(R.id.tv_achieve_energy);
        tvEnergy.setText(String.valueOf(mTotalEnergy));
        mRoomProvider.addView(mPluginDriver,achievementView,"classpk_achievement",new LiveViewRegion("chat_message"));

        // A null answer leaves the margin as the layout defines it.
        PluginActionData pluginActionData = mRoomProvider.doPluginAction(PluginActionData.obtainData("achieve_action"));

        if (pluginActionData != null) {
            int achieve_width = pluginActionData.getInt("achieve_width");
            setLeft(achieve_width);
        }
    }
    private boolean isHalfBodyLive(){
        return mIshalfBody;
    }

    private boolean isHalfBodyLiveForMaster(){
        return  mIshalfBody && LiveBussUtil.isInClassMode(mode);
    }


    /**
     * Adds positive deltas, then raises the total to the server value if that is higher. For
     * example, 10 plus 5 with a server total of 12 gives 15, and 15 plus 0 with a total of 20
     * gives 20. Zero or negative deltas are ignored.
     */
    public void updateEnergyShow(int addEnergy, int totalEnergy) {
        if (addEnergy > 0) {
            mTotalEnergy += addEnergy;
        }
        if (mTotalEnergy < totalEnergy) {
            mTotalEnergy = totalEnergy;
        }
        // Before any view is built, only the number is stored, and the next build shows it.
        if (tvEnergy != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    tvEnergy.setText(String.valueOf(mTotalEnergy));
                }
            });

        }
    }

    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }


    public View getEnergyAnchorView() {
        return tvEnergy;

    }

    public void onModeChange(final String mode) {
        this.mode = mode;
        if (LiveBussUtil.isInClassMode(mode)) {
            initView();
        } else {
            // The reference is kept after removal, so the next half-body build removes it again
            // and skips the width event.
            if(achievementView!=null){
                mRoomProvider.removeView(achievementView);
            }
        }
    }

    public void onDestroy() {
        if (mRoomProvider != null) {
            mRoomProvider.unRegisterPluginAction(ClassPKConfig.SP_LIVE_ClASSPK_CEREMONY);
        }
    }

    public int getTotalEnergy() {
        return mTotalEnergy;
    }

    /**
     * In half-body mode this adds a 61dp "viewWitch" to the caller's data; otherwise it returns
     * the params unchanged.
     */
    @Override
    public PluginActionData onAction(PluginActionData params) {
        if (isHalfBodyLive()){
            params.putInt("viewWitch",XesDensityUtils.dp2px(61));
        }
        return params;
    }

    @Override
    public String getActionName() {
        return "class_pk_action";
    }
}
