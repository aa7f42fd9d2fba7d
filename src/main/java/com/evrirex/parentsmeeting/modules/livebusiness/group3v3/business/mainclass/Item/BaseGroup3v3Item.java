/*
 * Base adapter item for one user's tile in a 3v3 video list. It binds to a UserRTCStatus and
 * supplies the tile layout plus empty hooks for RTC events (offline, remote render, volume,
 * enable/disable), which subclasses override. The constructor keeps the context, entity and uid
 * and opens a LogToFile tagged with the runtime class name, with the uid attached as a common
 * field.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;
import com.evrirex.ui.adapter.AdapterItemInterface;

public class BaseGroup3v3Item implements AdapterItemInterface<UserRTCStatus> {
    /**
     * Uses the runtime class, so each subclass logs under its own name; logger below depends on
     * TAG being set first, which field initializer order guarantees.
     */
    protected String TAG = getClass().getSimpleName();
    protected Logger logger = LiveLoggerFactory.getLogger(TAG);
    protected Context mContext;
    protected UserRTCStatus entity;
    protected int uid;
    protected LogToFile mLogtf;

    public BaseGroup3v3Item(Context context, UserRTCStatus entity, int uid) {
        this.mContext = context;
        this.entity = entity;
        this.uid = uid;
        mLogtf = new LogToFile(context, TAG);
        // Every later mLogtf line carries this uid, so per-user logs can be told apart.
        mLogtf.addCommon("BaseGroup3v3Item", uid + "");
    }


    @Override
    public int getLayoutResId() {
        return R.layout.item_group3v3_video;
    }

    @Override
    public void initViews(View root) {
    }

    @Override
    public void updateViews(UserRTCStatus entity, int position, Object objTag) {

    }

    @Override
    public void bindListener() {

    }

    /**
     * Hooks below do nothing here; a tile type reacts only to the events it overrides.
     */
    public void onReport() {

    }

    public void didOfflineOfUid(String uid, boolean joined) {

    }

    public void onVideo() {

    }

    public void onOtherDis(int cmd, boolean enableVideo, int uid) {

    }

    public void doRenderRemoteUi(SurfaceView remote_surfaceV) {

    }

    public void invalidateDateChange(boolean allowSpeakSelf, boolean allowSpeakOther) {

    }

    public void reportAudioVolumeOfSpeaker(int volume) {

    }
}
