/*
 * Shows the 3v3 group PK result as a treasure box once per plan. showBoxPager parses the stored
 * message as JSON, and when its "pub" flag is true, classEnd checks a per-plan "already shown"
 * flag in ShareDataManager. If the flag is unset, it resets the retry counter and posts the result
 * request. On success the callback sets the flag, parses the response, and splits groups into own
 * and opponent using mGroups. It then adds the treasure box pager to the live room and starts its
 * animation. setMessage and setGroups must run before showBoxPager; treasureBoxPager is cleared
 * again by the box's close callback or by onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.config.TreasureBoxLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager.TreasureBox3v3Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager.TreasureBoxBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.Groups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.pkresult.GetPkResultParam;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.pkresult.PkResultEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.pkresult.PkResultGroupInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.pkresult.PkResultGroupStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.config.GroupClassConfig;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播3v3互动小组，pk宝箱结果
 */

public class PKResultBoxBll {
    /**
     * 宝箱Pager
     */
    TreasureBoxBasePager treasureBoxPager;
    /**
     * 宝箱结果消息
     */
    String message;
    /**
     * 宝箱PK结果重试次数
     */
    private int pkResultRetryCount = 0;

    BaseLivePluginDriver mBaseLivePluginDriver;
    ILiveRoomProvider mLiveRoomProvider;
    Context mContext;
    private Groups3v3 mGroups;

    public PKResultBoxBll(BaseLivePluginDriver BaseLivePluginDriver, ILiveRoomProvider liveRoomProvider) {
        this.mBaseLivePluginDriver = BaseLivePluginDriver;
        this.mLiveRoomProvider = liveRoomProvider;
        // The context is read from the weak reference once, at construction, and then held by this
        // field for the pager.
        this.mContext = liveRoomProvider.getWeakRefContext().get();
    }

    public Groups3v3 getGroups() {
        return mGroups;
    }

    public void setGroups(Groups3v3 groups) {
        this.mGroups = groups;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void showBoxPager() {
        // A null or empty message does nothing, so showBoxPager before setMessage is a no-op.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(message);
            // A missing "pub" key counts as false, so no result is requested.
            boolean pub = object.optBoolean("pub", false);
            if (pub) {
                TreasureBoxLog.sno100_1(mBaseLivePluginDriver.getDLLogger(), TreasureBoxLog.EVENT_TYPE_3V3);
                classEnd();
            }
        } catch (JSONException e) {
            // Malformed JSON is only printed; no box is shown.
            e.printStackTrace();
        }
    }

    private void classEnd() {
        // The key is the config prefix plus the plan id, so the "already shown" flag is kept per
        // plan; when it is set the request is skipped.
        if (ShareDataManager.getInstance().getBoolean(GroupClassConfig.SP_LIVE_3V3_GROUP_ISDISPLAY_PKRESULT
                + mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), false, 1)) {
            return;//已经显示过
        }
        // The counter is reset only here; a direct call to getPKResult keeps the count from
        // earlier attempts.
        pkResultRetryCount = 0;
        getPKResult();
    }

    /**
     * 获取宝箱PK结果，失败最多重试3次
     */
    public void getPKResult() {
        GetPkResultParam getPkResultParam = new GetPkResultParam();
        getPkResultParam.setBizId(mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
        // The plan id is held as a string and converted to an Integer for the request body.
        getPkResultParam.setPlanId(Integer.valueOf(mLiveRoomProvider.getDataStorage().getPlanInfo().getId()));
        getPkResultParam.setClassId(mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId());
        getPkResultParam.setTeamId(mLiveRoomProvider.getDataStorage().getCourseInfo().getTeamId());
        // Without groups set, the group, rival group and PK ids are left unset on the request.
        if (mGroups != null) {
            getPkResultParam.setGroupId(mGroups.getGroupId());
            getPkResultParam.setRivalGroupId(mGroups.getOpponentGroup().getGroupId());
            getPkResultParam.setPkId(mGroups.getPkId());
        }
        mLiveRoomProvider.getHttpManager().sendJsonPost(GroupClassConfig.GROUP_3V3_GET_PK_RESULT, getPkResultParam, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                //设置已经显示结果
                ShareDataManager.getInstance().put(GroupClassConfig.SP_LIVE_3V3_GROUP_ISDISPLAY_PKRESULT
                        + mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), true, 1);
                // The shown flag is stored before parsing, so if parsing or display throws, this
                // plan's result is still not requested again.
                String conent = responseEntity.getJsonObject().toString();
                PkResultEntity pkResultEntity = parsePkResultData(conent);
                showBoxView(pkResultEntity);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                //获取结果错误
                if (pkResultRetryCount < 3) {
                    // onPmError and onPmFailure share this counter, so after classEnd there are at
                    // most four requests: counts 0, 1 and 2 each trigger a retry, and count 3
                    // stops.
                    pkResultRetryCount++;
                    getPKResult();//重试
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                //获取结果失败
                if (pkResultRetryCount < 3) {
                    pkResultRetryCount++;
                    getPKResult();//重试
                }
            }
        });
    }

    /**
     * Each returned group whose id equals our group id becomes myGroup, and every other group
     * becomes opponentGroup, so with more than two groups the last non-matching one is kept.
     * Without mGroups neither is set.
     */
    private PkResultEntity parsePkResultData(String conent) {
        PkResultEntity pkResultEntity = JsonUtil.jsonToObject(conent, PkResultEntity.class);
        List<PkResultGroupInfo> groups = pkResultEntity.getGroups();
        if (groups != null && mGroups != null) {
            for (int i = 0; i < groups.size(); i++) {
                PkResultGroupInfo pkResultGroupInfo = groups.get(i);
                if (pkResultGroupInfo.getGroupId() == mGroups.getGroupId()) {//我的组
                    pkResultEntity.setMyGroup(pkResultGroupInfo);
                } else {//对手组
                    pkResultEntity.setOpponentGroup(pkResultGroupInfo);
                }
            }
        }

        PkResultGroupInfo myGroup = pkResultEntity.getMyGroup();
        if (myGroup != null) {
            List<PkResultGroupStudent> members = myGroup.getMembers();
            // Flags each member of our group so it can be told apart from opponents.
            for (PkResultGroupStudent student : members) {
                student.setMyGroup(true);
            }
        }

        return pkResultEntity;
    }

    private void showBoxView(PkResultEntity pkResultEntity) {
        // True when the response has a non-empty card URL; it decides both the card setup on a new
        // pager and the logged value.
        final boolean CardURL = !TextUtils.isEmpty(pkResultEntity.getCardURL());
        // An existing pager is reused, keeping the gold and card values of the entity it was first
        // built with.
        if (treasureBoxPager == null) {
            createTreasureBoxPager(pkResultEntity, CardURL);
        }
        LiveViewRegion liveViewRegion = new LiveViewRegion("live_video");
        String viewLevel = mBaseLivePluginDriver.getPluginConfData().getViewLevel("commonbox_view");
        // The pager is added to the "live_video" region at the level configured for
        // "commonbox_view".
        mLiveRoomProvider.addView(mBaseLivePluginDriver, treasureBoxPager, viewLevel, liveViewRegion);
        TreasureBoxLog.sno100_2(mBaseLivePluginDriver.getDLLogger(), TreasureBoxLog.EVENT_TYPE_3V3, CardURL);

        treasureBoxPager.startShowAnima();
    }

    private void createTreasureBoxPager(PkResultEntity pkResultEntity, final boolean CardURL) {
        treasureBoxPager = new TreasureBox3v3Pager(mContext, mBaseLivePluginDriver, mLiveRoomProvider, pkResultEntity.getPkGold(),
                "点击宝箱，获取奖励", "", CardURL, false,
                new TreasureBoxBasePager.TreasureChestListener() {
                    @Override
                    public void openTreasureChest() {
                        TreasureBoxLog.sno100_3(mBaseLivePluginDriver.getDLLogger(), TreasureBoxLog.EVENT_TYPE_3V3, CardURL);
                    }

                    @Override
                    public void closeTreasureChest(boolean confirm) {
                        // Closing removes the pager only if it is attached. The field is always
                        // nulled, so the next result builds a fresh pager.
                        if (treasureBoxPager != null && treasureBoxPager.getParent() != null) {
                            mLiveRoomProvider.removeView(treasureBoxPager);
                            treasureBoxPager.onDestroy();
                        }
                        treasureBoxPager = null;
                    }
                });
        // Card name and level are set only when a card URL exists.
        if (CardURL) {
            treasureBoxPager.setCardURL(pkResultEntity.getCardURL());
            treasureBoxPager.setCardName(pkResultEntity.getCardName());
            treasureBoxPager.setCardLevel(pkResultEntity.getCardLevel());
        }
    }

    /**
     * Performs the same teardown as the close callback: detach if attached, destroy, and drop the
     * reference.
     */
    public void onDestroy() {
        if (treasureBoxPager != null && treasureBoxPager.getParent() != null) {
            mLiveRoomProvider.removeView(treasureBoxPager);
            treasureBoxPager.onDestroy();
        }
        this.treasureBoxPager = null;
    }
}
