/*
 * Base student tile that binds AbsStudentView to GroupClassUserRtcStatus. It gives each hook an
 * empty or neutral default, so subclasses override only what they draw. It also holds a click
 * listener and a mute flag for subclasses to read, and it adds energy and gold animation hooks
 * that do nothing by default.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.view.AbsStudentView;
import com.evrirex.base.live.rtc.view.RTCVideoState;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.OnUserClickListener;

public class StudentView<T extends UserRTCStatus> extends AbsStudentView<GroupClassUserRtcStatus> {
    protected DataStorage dataStorage;

    /**
     * Defaults to true; in this code only setEnableMute changes it.
     */
    protected boolean mEnableMute = true;
    protected OnUserClickListener onUserClickListener;

    public StudentView(Context context) {
        super(context);
    }

    public StudentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StudentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StudentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void destroy(){}

    /**
     * Returns 0 here; a subclass supplies its real layout, as Student3v3FrameView does.
     */
    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initViews(View root) {

    }

    @Override
    public void setUserStatus(GroupClassUserRtcStatus rtcStatus) {
        super.setUserStatus(rtcStatus);
    }

    public void setDataStorage(DataStorage dataStorage, String mInitModuleJsonStr){

    }

    /**
     * No video container by default; Student3v3FrameView returns its own container for the
     * surface.
     */
    @Override
    protected ViewGroup getSurfaceContainer() {
        return null;
    }

   public void setOnUserClickListener(OnUserClickListener onUserClickListener){
        this.onUserClickListener = onUserClickListener;
   }

   public void setEnableMute(boolean bool){
        mEnableMute = bool;
   }

    @Override
    protected void onVideoState(RTCVideoState videoState) {

    }

    @Override
    protected void onChoose(boolean isChoose) {

    }

    @Override
    protected void onMicEnable(boolean onMicEnable) {

    }

    @Override
    protected void onMicError() {

    }

    @Override
    protected void reportAudioVolumeOfSpeaker(int totalVolume) {

    }

    /**
     * Does nothing by default; Student3v3FrameView animates its energy counter by the amount, and
     * smoothAddGoldNum does the same for its gold counter.
     */
    public void smoothAddEnergyNum(int ownEnergyAdd) {

    }

    public void smoothAddGoldNum(int coinNumAdd) {

    }
}
