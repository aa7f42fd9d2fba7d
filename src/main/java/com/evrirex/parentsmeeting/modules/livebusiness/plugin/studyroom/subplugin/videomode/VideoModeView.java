/*
 * Renders the video-mode grid by turning live events into notifyItemChange calls on a
 * ContainerViewVideoMode, each keyed by student uid and tagged with an integer notify type chosen
 * per event. Several handlers return early unless the shared LiveState reports video mode 2, and
 * some also return during my private call. After the first link list in mode 2, it sizes a touch
 * area from the grid's adapter count. For a student without permission, that area is registered
 * under "study_room" with a permission-request click listener; otherwise the area is removed.
 * initViews must run before any handler, since every handler dereferences containerVideoMode.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.videomode;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Pair;
import android.view.SurfaceView;
import android.widget.BaseAdapter;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.debug.DebugIgnoreTouchAreaData;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveState;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.common.VideoListViewBase;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget.ContainerViewVideoMode;

import java.util.List;

/**
 * Description:视频模式View
 */
public class VideoModeView extends VideoListViewBase {

    /**
     * This is captured once in the constructor, and every mode check in this class reads this
     * instance; setMediaControllerIgnore fetches the state again instead.
     */
    private final LiveState liveState;
    private ContainerViewVideoMode containerVideoMode;
    /**
     * This is a latch so the deferred touch-area setup is posted once, on the first mode-2 link
     * list. permissionStateChange recomputes the area directly after that.
     */
    private boolean hasSetMediaControllerIgnore;

    public VideoModeView(Context context) {
        super(context);
        liveState = LiveStateManager.get().getLiveState();
    }

    @Override
    public int getLayoutId() {
        return R.layout.livebusiness_study_room_video_mode;
    }

    @Override
    public void initViews() {
        super.initViews();
        containerVideoMode = findViewById(R.id.study_room_video_mode);
        containerVideoMode.setBackgroundColor(mContext.getColor(R.color.white));
    }

    public ContainerViewVideoMode getVideoModeView() {
        return containerVideoMode;
    }

    public void setOnItemClickListener(ContainerViewVideoMode.OnItemClickListener listener) {
        containerVideoMode.setOnItemClickListener(listener);
    }

    /**
     * Skipped outside mode 2 or during my private call; onSurfaceViewCreated applies the same
     * guards and the same type 1.
     */
    @Override
    public void onMuteVideo(final long stuIdLong, boolean mute) {
        if (liveState.getVideoMode() != 2) return;
        if (liveState.isMeInPrivateCall()) {
            return;
        }
        containerVideoMode.notifyItemChange(stuIdLong, 1);
    }

    /**
     * For example, my own uid with isCongratulate true gives type 7, while another student's uid,
     * or mine without congratulation, gives type 3. No mode gate applies here.
     */
    @Override
    public void onEnergyChange(long stuIdLong, String stuEngy, boolean isCongratulate) {
        int notifyType;
        if (Util.isMe(stuIdLong) && isCongratulate) {
            notifyType = 7;
        } else {
            notifyType = 3;
        }
        containerVideoMode.notifyItemChange(stuIdLong, notifyType);
    }

    @Override
    public void onSurfaceViewCreated(long stuIdLong, SurfaceView surfaceView) {
        if (liveState.getVideoMode() != 2) return;
        if (liveState.isMeInPrivateCall()) {
            return;
        }

        containerVideoMode.notifyItemChange(stuIdLong, 1);
    }

    @Override
    public void onMuteAudio(long stuIdInt, boolean mute) {
        containerVideoMode.notifyItemChange(stuIdInt, 2);
    }

    /**
     * Only the mode is checked, so unlike onMuteVideo this still updates during my private call.
     */
    @Override
    public void onRTCStateChange(long stuIdLong, int state) {
        if (liveState.getVideoMode() != 2) return;
        containerVideoMode.notifyItemChange(stuIdLong, 1);
    }

    /**
     * Both this and onMicStateChange act only on my own uid, with type 2 and no mode gate.
     */
    @Override
    public void onMuteStateChange(boolean mute, boolean sync) {
        containerVideoMode.notifyItemChange(Util.getMyUidLong(), 2);
    }

    @Override
    public void onSpeaking(long stuIdLong, int volume) {
        containerVideoMode.notifyItemChange(stuIdLong, 2);
    }

    @Override
    public void onMicStateChange(boolean enable) {
        containerVideoMode.notifyItemChange(Util.getMyUidLong(), 2);
    }

    @Override
    public void onLinkListChange(List<StudentEntity> linkList) {
        if (liveState.getVideoMode() != 2) return;
        containerVideoMode.notifyDataSetChange(linkList);

        // 设置免控触摸区域
        if (!hasSetMediaControllerIgnore) {
            // The flag is set before posting so later link lists do not queue another computation.
            // The post lets getHitRect and the adapter count read the grid after
            // notifyDataSetChange.
            hasSetMediaControllerIgnore = true;
            // 需要在视图更新完成后执行
            containerVideoMode.post(() ->
                    setMediaControllerIgnore()
            );
        }
    }

    /**
     * If paralist contains my uid, only an end (start false) refreshes my item with type 0.
     * Otherwise every listed uid is refreshed with type 0 on both start and end, parsed via
     * Util.safeParseLong. A null list never sets haveMe.
     */
    @Override
    public void onPrivateCallChange(boolean start, List<Pair<String, String>> paralist) {
        if (liveState.getVideoMode() != 2) return;
        // 找到me
        boolean haveMe = false;

        if (paralist != null) {
            for (Pair<String, String> para : paralist) {
                if (TextUtils.equals(para.first, Util.getMyUid())) {
                    haveMe = true;
                }
            }
        }
        if (haveMe) { // 如果列表中存在自己，说明是自己发生了变化
            if (!start) {
                containerVideoMode.notifyItemChange(Util.getMyUidLong(), 0);
            }
        } else { // 否则是别的学生发生了变化
            if (!XesEmptyUtils.isEmpty(paralist)) {
                for (Pair<String, String> pair : paralist) {
                    containerVideoMode.notifyItemChange(Util.safeParseLong(pair.first), 0);


                }
            }
        }
    }

    /**
     * My item is refreshed, then the touch area is recomputed at once, so gaining permission
     * removes it and losing permission adds it again.
     */
    @Override
    public void permissionStateChange(boolean promotePerm, boolean speakPerm) {
        if (liveState.getVideoMode() != 2) return;

        containerVideoMode.notifyItemChange(Util.getMyUidLong(), 1);

        setMediaControllerIgnore();
    }

    @Override
    public void onGetMyMedal(int medal) {
        containerVideoMode.notifyItemChange(Util.getMyUidLong(), 5);
    }

    /**
     * Every item gets type 6 in a single call.
     */
    @Override
    public void onUpdateStudyDuration() {
        containerVideoMode.notifyAllItemChange(6);
    }

    /**
     * The base refresh runs first, then my item is refreshed with type 0.
     */
    @Override
    public void refreshMySelf() {
        super.refreshMySelf();
        containerVideoMode.notifyItemChange(Util.getMyUidLong(), 0);

    }

    /**
     * Example: with a hit rect of left 0, top 100, right 1080, bottom 700 and 4 items, x1 = 540
     * and y1 = 300 + 100 = 400, giving the area (0,100,540,400). With 9 items it is
     * (0,100,360,300). Any other count leaves x1 = x2 and y1 = y2, which registers a zero-size
     * area.
     */
    private void setMediaControllerIgnore() {
        if (!LiveStateManager.get().getLiveState().hasPermission()) { // 学生处理免控区，如果有视频/音频权限，说明允许控制

            Rect rect = new Rect();
            this.getHitRect(rect);
            int x2 = rect.left;
            int y2 = rect.top;
            RectF rectF = new RectF();
            int x1 = rect.left;
            int y1 = rect.top;
            // 根据宫格数计算免控区域
            int viewCount = getViewCount();
            if (viewCount == 4) {
                x1 = (rect.right - rect.left) / 2;
                y1 = (rect.bottom - rect.top) / 2;
                x1 += x2;
                y1 += y2;
            } else if (viewCount == 9) {
                x1 = (rect.right - rect.left) / 3;
                y1 = (rect.bottom - rect.top) / 3;
                x1 += x2;
                y1 += y2;
            }

            rectF.set(x2, y2, x1, y1);

            DebugIgnoreTouchAreaData.addIgnoreTouchArea("study_room", rectF);

            // The click asks XesPermission for codes 201 and 202 with empty callbacks, then
            // reports the click through the Sensors Analytics auto-track helper.
            containerVideoMode.setItemPermissionClickListener(view -> {
                XesPermission.checkPermissionUnPerList(getContext(), new PermissionCallback() {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onDeny(String s, int i) {
                    }

                    @Override
                    public void onGuarantee(String s, int i) {
                    }

                }, 201, 202);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        } else {
            DebugIgnoreTouchAreaData.removeIgnoreTouchArea("study_room");
        }
    }

    /**
     * This returns 0 when no adapter is set, which matches neither grid branch above.
     */
    private int getViewCount() {
        BaseAdapter baseAdapter = containerVideoMode.getAdapter();
        if (baseAdapter != null) {
            return baseAdapter.getCount();
        }
        return 0;
    }

    /**
     * Mapping: level 5 gives 8; level 3 gives 9 with a gesture, else 11; level 4 gives 10 with a
     * gesture, else 12; any other level sends 0. The mode check happens in the plugin, not here.
     */
    @Override
    public void onShowLottie(long stuIdInt, int engineFaceScoreLevel, boolean isEngineGesture) {
        int notifyType = 0;
        if (engineFaceScoreLevel == 5) {
            notifyType = 8;
        } else if (engineFaceScoreLevel == 3) {
            if (isEngineGesture) {
                notifyType = 9;
            } else {
                notifyType = 11;
            }
        } else if (engineFaceScoreLevel == 4) {
            if (isEngineGesture) {
                notifyType = 10;
            } else {
                notifyType = 12;
            }
        }

        containerVideoMode.notifyItemChange(stuIdInt, notifyType);
    }
}
