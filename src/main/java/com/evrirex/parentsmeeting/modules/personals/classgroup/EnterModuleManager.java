/*
 * Keeps one shared, app-wide state for entering an after-class live room and fetches its
 * configuration in two network steps. init copies the student course, plan and class ids plus a
 * coach-stream flag out of a ClassGroupRoomEntity. getLiveEnter then posts the enter request; when
 * the reply holds configs with an init module URL, getInitModule asks that URL for the plugin list
 * and keeps the red-packet plugin's properties. The caller learns the outcome through
 * OnEnterListener, while getRedPackPlugin and isHasCoachTeacherStream read the stored state.
 * onDestroy drops the listener, plugin map and flag but leaves the ids in place.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.personals.classgroup.remp.BigLiveEnterHttp;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupRoomEntity;
import com.evrirex.parentsmeeting.share.business.biglive.config.BigLiveConfig;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnterModuleManager {

    /**
     * 获取地址
     */
    private final BigLiveEnterHttp bigLiveEnterHttp;
    /**
     * Kept as text and turned back into an int only when the plugin request is built.
     */
    private String mClassId;
    private int mPlanId;

    /**
     * 学生课程ID
     */
    private long mStuCould;
    private final int USER_TYPE = 1;
    /**
     * 内容版本号
     */
    private final int acceptPlanVersion = BigLiveConfig.getPlanVersion();
    /**
     * 红包插件授权参数
     */
    public static final String RED_PACKAGE_RECEIVE_KEY = "luckyReceive";
    /**
     * Business id passed to the enter request; getInitModule sends the same value 3 through its
     * own local variable.
     */
    public static final int BIZ_ID = 3;
    /**
     * 红包插件
     */
    private Map<String, String> redPackPlugin;
    private Context mContext;
    /**
     * True when the room's live info has pullStream or from equal to 1; it is passed to the
     * listener on both success and failure and reset by onDestroy.
     */
    private boolean hasCoachTeacherStream;
    private OnEnterListener mOnEnterListener;

    /**
     * The singleton holds no caller's context; both the stored context and the HTTP helper use
     * ContextManager's context.
     */
    private EnterModuleManager() {
        mContext = ContextManager.getContext();
        bigLiveEnterHttp = new BigLiveEnterHttp(ContextManager.getContext());
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialization makes that creation happen once even across threads.
     */
    private static class SingletonHolder {
        private static EnterModuleManager instance = new EnterModuleManager();
    }

    public static EnterModuleManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Must run before getLiveEnter. A null entity, or one missing either its after-course live
     * info or its class info, returns at once and leaves every field, the listener included, as an
     * earlier call set it.
     */
    public void init(ClassGroupRoomEntity classGroupRoomEntity, OnEnterListener listener) {
        if (classGroupRoomEntity == null) {
            return;
        }
        //课后直播信息
        ClassGroupRoomEntity.AfterCourseLiveInfoEntity afterCourseLiveInfoEntity = classGroupRoomEntity.getAfterCourseLiveInfo();
        //班级信息
        ClassGroupRoomEntity.ClassInfoEntity classInfoEntity = classGroupRoomEntity.getClassInfoEntity();
        if (afterCourseLiveInfoEntity == null || classInfoEntity == null) {
            return;
        }

        mStuCould = afterCourseLiveInfoEntity.getStuCourseId();
        mPlanId = afterCourseLiveInfoEntity.getPlanId();
        mClassId = String.valueOf(classInfoEntity.getClassId());
        mOnEnterListener = listener;

        int pullStream = afterCourseLiveInfoEntity.getPullStream();
        int from = afterCourseLiveInfoEntity.getFrom();
        // Example: pullStream 0 with from 1 still sets the flag to true; only when neither value
        // is 1 is it false.
        if (pullStream == 1 || from == 1) {
            hasCoachTeacherStream = true;
        } else {
            hasCoachTeacherStream = false;
        }
    }

    /**
     * Sends nothing and never calls the listener unless init stored a positive plan id and student
     * course id; for example a plan id of 0 makes this a silent no-op.
     */
    public void getLiveEnter() {
        if (mPlanId > 0 && mStuCould > 0) {
            HttpCallBack httpCallBack = new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                    // A success reply without a JSON object is still reported as a failure.
                    if (jsonObject == null) {
                        if (mOnEnterListener != null) {
                            mOnEnterListener.onFailed(isHasCoachTeacherStream());
                        }
                        return;
                    }
                    JSONObject configs = jsonObject.optJSONObject("configs");
                    if (configs != null) {
                        // optString gives an empty string when the key is absent, so onSuccess can
                        // receive an empty video value.
                        String counselorTeacherVideo = configs.optString("counselorTeacherVideo");
                        JSONObject urls = configs.optJSONObject("urls");
                        // A missing urls object skips the plugin request but still reports
                        // success; when present, the plugin request is started before onSuccess
                        // fires, and its result only lands in redPackPlugin.
                        if (urls != null) {
                            String initModuleUrl = urls.optString("initModuleUrl");
                            //初始化插件
                            getInitModule(initModuleUrl);
                        }
                        if (mOnEnterListener != null) {
                            mOnEnterListener.onSuccess(counselorTeacherVideo, hasCoachTeacherStream);
                        }
                    } else {
                        // No configs object counts as failure even though the request itself
                        // succeeded.
                        if (mOnEnterListener != null) {
                            mOnEnterListener.onFailed(hasCoachTeacherStream);
                        }
                    }
                }

                // Both error paths first let the base callback handle the response, then report
                // failure with the current coach-stream flag.
                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    if (mOnEnterListener != null) {
                        mOnEnterListener.onFailed(hasCoachTeacherStream);
                    }
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    if (mOnEnterListener != null) {
                        mOnEnterListener.onFailed(hasCoachTeacherStream);
                    }
                }
            };
            bigLiveEnterHttp.bigLiveEnter(mPlanId,
                    BIZ_ID,
                    mStuCould,
                    acceptPlanVersion,
                    USER_TYPE,
                    httpCallBack);
        }
    }

    /**
     * Scans the returned plugin list for the first entry whose moduleId is 2 and stores its
     * properties JSON as a string map.
     */
    private void getInitModule(String initModuleUrl) {
        HttpCallBack httpCallBack = new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                if (jsonObject == null) {
                    return;
                }
                //遍历plugins
                JSONArray plugins = jsonObject.optJSONArray("plugins");
                if (plugins == null) {
                    return;
                }
                for (int i = 0; i < plugins.length(); i++) {
                    JSONObject plugin = plugins.optJSONObject(i);
                    if (plugin == null) {
                        continue;
                    }
                    int moduleId = plugin.optInt("moduleId");
                    // optInt yields 0 for a missing id, so entries without moduleId are skipped as
                    // well.
                    if (moduleId != 2) {
                        continue;
                    }
                    String properties = plugin.optString("properties");
                    if (!TextUtils.isEmpty(properties)) {
                        redPackPlugin = JsonUtil.GsonToMaps(properties);
                    }
                    // The loop stops at the first moduleId 2 entry even when its properties were
                    // empty, so a later duplicate is never read.
                    break;
                }
            }

            // Errors and failures change nothing here, so redPackPlugin keeps its previous value.
            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }
        };

        int bizId = 3;
        int classId = XesConvertUtils.getIntegerValue(mClassId);
        bigLiveEnterHttp.initModulePlugins(initModuleUrl,
                mPlanId,
                mStuCould,
                classId,
                bizId,
                acceptPlanVersion,
                httpCallBack);
    }

    /**
     * Null until a plugin response with a moduleId 2 entry and non-empty properties has been
     * parsed, and null again after onDestroy.
     */
    public Map<String, String> getRedPackPlugin() {
        return redPackPlugin;
    }

    public boolean isHasCoachTeacherStream() {
        return hasCoachTeacherStream;
    }

    /**
     * Clears per-session state but keeps the ids from init, so calling getLiveEnter again without
     * init reuses the old plan and course ids.
     */
    public void onDestroy() {
        mOnEnterListener = null;
        redPackPlugin = null;
        hasCoachTeacherStream = false;
    }

    /**
     * Both methods receive the coach-stream flag computed in init; onSuccess also gets the
     * counselorTeacherVideo config value.
     */
    public interface OnEnterListener {
        void onSuccess(String counselorTeacherVideo, boolean hasCoachTeacherStream);

        void onFailed(boolean hasCoachTeacherStream);
    }
}
