/*
 * Owns at most one EntityClassPager, built lazily by loadEntityClassPager or showContentView. Sign
 * and time offset are kept in fields so that a pager built later starts with the current values,
 * and setters also push them to a live pager. Other calls forward to the pager when it exists and
 * do nothing otherwise; the state queries return false without it. onDestroy detaches the pager
 * and clears it, so a later load builds a fresh one.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import org.json.JSONObject;

/**
 * The "physical class" seat page of the sign-in without a class PK: the entity class page over the
 * room, loaded at once or when the sign-in asks for it, which shows the seated students and the
 * student's own seat.
 */
public class EntityClassBll implements EntityClassAction {
    private final Context mContext;
    private final LiveViewAction mLiveViewAction;
    private final LiveGetInfo mGetInfo;
    private final LiveHttpAction mLiveHttpAction;
    /**
     * Kept so that a pager built later is given the latest sign value.
     */
    private boolean mSign;
    /**
     * Null until loadEntityClassPager or showContentView runs, and null again after onDestroy.
     */
    private EntityClassPager mPager;
    /**
     * Stays 0 until setSysTimeOffset is called; a pager built before then gets 0.
     */
    private long mSysTimeOffset;

    public EntityClassBll(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo, LiveHttpAction liveHttpAction,
                          boolean signIn) {
        mContext = context;
        mLiveViewAction = liveViewAction;
        mGetInfo = getInfo;
        mLiveHttpAction = liveHttpAction;
        mSign = signIn;
    }

    @Override
    public void loadEntityClassPager() {
        // A second call does nothing, so the view is never added twice.
        if (mPager != null) {
            return;
        }
        mPager = new EntityClassPager(mContext, mGetInfo);
        mPager.setSign(mSign);
        mPager.setSysTimeOffset(mSysTimeOffset);
        mPager.setLiveHttpAction(mLiveHttpAction);
        mLiveViewAction.addView(mPager.getRootView(), new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Runs after sign, offset and the HTTP action are set and the root view is in the
        // container.
        mPager.initData();
    }

    @Override
    public AchievementEntity getAchieveState() {
        // This page has no achievement state, so the result is always null.
        return null;
    }

    @Override
    public boolean getAfterClassClose() {
        // Returns false while no pager exists, as the other two state queries do.
        return mPager != null && mPager.getAfterClassClose();
    }

    @Override
    public boolean getBeforeClassClose() {
        return mPager != null && mPager.getBeforeClassClose();
    }

    @Override
    public boolean getEntityState() {
        return mPager != null && mPager.getShowState();
    }

    @Override
    public void hideContentView() {
        if (mPager != null) {
            mPager.hideContentView();
        }
    }

    @Override
    public void hideIvHead() {
        if (mPager != null) {
            mPager.hideIvHead();
        }
    }

    @Override
    public void onDestroy() {
        if (mPager != null) {
            // The view leaves the container before the pager is destroyed; clearing mPager lets a
            // later load start over.
            mLiveViewAction.removeView(mPager.getRootView());
            mPager.onDestroy();
            mPager = null;
        }
    }

    @Override
    public void onModeChange(String mode) {
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onPlayOpenSuccess() {
    }

    @Override
    public void onPrivateMessage(boolean privateMessage, String sender, String login, String hostname, String target,
                                 String message) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean modeChange) {
    }

    @Override
    public void receiveFromCourseware(JSONObject dataJson) {
    }

    @Override
    public void setSign(boolean sign) {
        // Stored even when there is no pager yet, so the value applies once one is built.
        mSign = sign;
        if (mPager != null) {
            mPager.setSign(sign);
        }
    }

    @Override
    public void setSysTimeOffset(long sysTimeOffset) {
        mSysTimeOffset = sysTimeOffset;
        if (mPager != null) {
            mPager.setSysTimeOffset(sysTimeOffset);
        }
    }

    @Override
    public void setTotalEnergy(int totalEnergy) {
    }

    @Override
    public void showCameraHead() {
        if (mPager != null) {
            mPager.showCameraHead();
        }
    }

    @Override
    public void showClassOverContentView() {
        if (mPager != null) {
            mPager.showClassOverContentView();
        }
    }

    /** The page is built here when the sign-in made this business without it (after the start). */
    @Override
    public void showContentView() {
        // Builds the pager first if needed, so the call below never meets a null pager.
        if (mPager == null) {
            loadEntityClassPager();
        }
        mPager.showContentView();
    }

    @Override
    public void showIvHead() {
        if (mPager != null) {
            mPager.showIvHead();
        }
    }

    /** The student sat down: the seat animation plays (the plain page shows no buff). */
    @Override
    public void sitDown(int pkGold) {
        // pkGold does not change anything here; only the seat animation runs.
        startSeatedAnim();
    }

    @Override
    public void startHeadAnim() {
        if (mPager != null) {
            mPager.startHeadAnim();
        }
    }

    @Override
    public void startSeatedAnim() {
        if (mPager != null) {
            mPager.startSeatedAnim();
        }
    }

    @Override
    public void updateStudentData(String data) {
        if (mPager != null) {
            mPager.updateStudentData(data);
        }
    }
}
