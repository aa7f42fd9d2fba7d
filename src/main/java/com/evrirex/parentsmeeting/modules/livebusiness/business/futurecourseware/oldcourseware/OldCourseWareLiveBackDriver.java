/*
 * Drives old-style courseware questions while a live lesson is played back. When playback reaches
 * a question, showQuestion closes any courseware still open and stores the new question and its
 * end time in fields shared with the parent driver. It then routes the question by category to the
 * OldFutureCoursewareDispatcher that onCreate creates. getVideoQuestionLiveEntity converts the
 * playback question into a VideoQuestionLiveEntity; for categories 1000 and 1001 it joins the
 * release-info test ids and builds an H5 URL. Every load call checks that the dispatcher is this
 * old type, so nothing loads unless onCreate ran first.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware;

import android.app.Activity;
import android.content.Intent;

import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.entity.EnglishH5Entity;
import com.evrirex.lib.frameutils.string.XesBase64Utils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.driver.FutureCourseWareLiveBackDriver;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.PauseNotStopVideoInter;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;
import com.evrirex.parentsmeeting.modules.livevideo.question.config.LiveQueConfig;
import com.evrirex.parentsmeeting.modules.livevideo.question.http.CourseWareHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OldCourseWareLiveBackDriver extends FutureCourseWareLiveBackDriver {

    private CourseWareHttpManager courseWareHttpManager;
    /**
     * Type codes from LiveQueConfig; in category 1000, a question whose type is in this list is
     * shown only when it is a voice question.
     */
    private List<String> ptTypeFilters = Arrays.asList(LiveQueConfig.ptTypeFilters);

    public OldCourseWareLiveBackDriver(Activity activity, LiveBackBll videoBll) {
        super(activity, videoBll);
    }


    @Override
    public void onCreate(VideoLivePlayBackEntity videoEntity, LiveGetInfo getInfo, HashMap<String, Object> businessShareParamMap) {
        super.onCreate(videoEntity, getInfo, businessShareParamMap);
        // Replaces whatever dispatcher super.onCreate left in the field; each load call in
        // showQuestion checks for this type, so without this line no question would load.
        mFutureCoursewareDispatcher = new OldFutureCoursewareDispatcher(mContext, getInfo, getLiveViewAction(), getmHttpManager(), true, contextLiveAndBackDebug);

    }

    @Override
    public int[] getCategorys() {
        // Lists the six vCategory values that the switch in showQuestion has a case for.
        return new int[]{10, 24, 1000, 35, 4, 1001};
    }

    @Override
    public void onQuestionEnd(VideoQuestionEntity questionEntity) {
        super.onQuestionEnd(questionEntity);
        questionEntity.getvCategory();
    }

    @Override
    public void showQuestion(VideoQuestionEntity oldQuestionEntity,
                             final VideoQuestionEntity questionEntity,
                             final LiveBackBll.ShowQuestion callback) {
        VideoQuestionLiveEntity detailInfo = null;
        // Closes the courseware of the previous question before anything else. The stored question
        // is cleared only when a dispatcher exists, so a null questionEntity still closes what was
        // open and then returns.
        if (videoQuestionEntity != null) {
            if (mFutureCoursewareDispatcher != null) {
                mFutureCoursewareDispatcher.closeCourseWare("showQuestion");
                videoQuestionEntity = null;
            }
        }
        if (questionEntity == null) {
            return;
        }
        // Recorded before routing, so the question counts as current even in the branches below
        // that end up loading nothing.
        questionStopTime = questionEntity.getvEndTime();
        videoQuestionEntity = questionEntity;
        int vCategory = questionEntity.getvCategory();
        switch (vCategory) {
            case 24:
            case 35:
                questionEntity.setAnswered(true);
                //保存视频音视频信息
                LiveVideoConfig.LIVEPLAYBACKINFOS = questionEntity.getUrl();
                LiveVideoConfig.LIVEPLAYBACKSTUID = mVideoEntity.getStuCoulId();
                LiveVideoConfig.LIVEPLAYBACKCLASSID = mVideoEntity.getClassId();
                LiveVideoConfig.LIVEPLAYBACKTEAMID = mVideoEntity.getTeamId();
                LiveVideoConfig.LIVEPLAYBACKSTAGE = mVideoEntity.getEdustage();
                // The raw name stored here is the same JSON string parsed a few lines below.
                LiveVideoConfig.LIVEPLAYBACKTYPE = questionEntity.getName();
                XrsCrashReport.d(TAG, "showQuestion:name=" + questionEntity.getName());


                // detailInfo.englishH5Entity is the question's own EnglishH5Entity reference, so
                // the setters below change the question's entity in place; the question must carry
                // one.
                detailInfo = getVideoQuestionLiveEntity(questionEntity, vCategory);
                EnglishH5Entity englishH5Entity = detailInfo.englishH5Entity;
                englishH5Entity.setNewEnglishH5(true);
                try {
                    // the question name holds the package info as JSON
                    JSONObject object = new JSONObject(questionEntity.getName());
                    String classTestId = object.optString("ctId");
                    String packageAttr = object.optString("pAttr");
                    String packageId = object.optString("pId");
                    String packageSource = object.optString("pSrc");
                    englishH5Entity.setReleasedPageInfos(questionEntity.getUrl());
                    englishH5Entity.setClassTestId(classTestId);
                    englishH5Entity.setPackageAttr(packageAttr);
                    englishH5Entity.setPackageId(packageId);
                    englishH5Entity.setPackageSource(packageSource);
                    detailInfo.setEducationstage(liveGetInfo.getEducationStage());
                } catch (JSONException e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                }
                if (mFutureCoursewareDispatcher instanceof OldFutureCoursewareDispatcher) {
                    ((OldFutureCoursewareDispatcher) mFutureCoursewareDispatcher).loadCourseWare(detailInfo);
                }
                break;
            // Category 10 is not 1000 or 1001, so detailInfo carries the English H5 play URL, and
            // it is shown in an X5 page.
            case 10:
                detailInfo = getVideoQuestionLiveEntity(questionEntity, vCategory);
                if (mFutureCoursewareDispatcher instanceof OldFutureCoursewareDispatcher) {
                    ((OldFutureCoursewareDispatcher) mFutureCoursewareDispatcher).loadX5Pager(questionEntity, detailInfo);
                }
                break;
            case 1000:
                //客观题
                questionEntity.setAnswered(true);
                detailInfo = getVideoQuestionLiveEntity(questionEntity, vCategory);
                //聊天和表扬的H5题加载
                if (ptTypeFilters.contains(detailInfo.type)) {
                    if (!"1".equals(detailInfo.getIsVoice())) {
                        Loger.e("EnglishH5back", "====> return h5back");

                        return;
                    }
                }
                // Type "17" carries the URL from buildCourseH5Url, so it opens in an X5 page
                // instead of the courseware loader.
                if ("17".equals(detailInfo.type)
                        && mFutureCoursewareDispatcher instanceof OldFutureCoursewareDispatcher) {
                    ((OldFutureCoursewareDispatcher) mFutureCoursewareDispatcher).loadX5Pager(questionEntity, detailInfo);
                    return;
                }
                detailInfo.englishH5Entity.setArtsNewH5Courseware(true);
                if (mFutureCoursewareDispatcher instanceof OldFutureCoursewareDispatcher) {
                    ((OldFutureCoursewareDispatcher) mFutureCoursewareDispatcher).loadCourseWare(detailInfo);
                }
                break;
            case 1001:
                //主观题
                questionEntity.setAnswered(true);
                detailInfo = getVideoQuestionLiveEntity(questionEntity, vCategory);
                // Category 1001 loads only types "0", "1" and "2"; any other type is marked
                // answered and stored, but nothing is shown.
                if ("0".equals(detailInfo.type)
                        || "1".equals(detailInfo.type)
                        || "2".equals(detailInfo.type)) {
                    detailInfo.englishH5Entity.setArtsNewH5Courseware(true);
                    if (mFutureCoursewareDispatcher instanceof OldFutureCoursewareDispatcher) {
                        ((OldFutureCoursewareDispatcher) mFutureCoursewareDispatcher).loadCourseWare(detailInfo);
                    }
                }
                break;
            case 4:
                //过程性考核
                detailInfo = new VideoQuestionLiveEntity();
                detailInfo.id = questionEntity.getvQuestionID();
                detailInfo.setvQuestionInsretTime(questionEntity.getvQuestionInsretTime());
                detailInfo.setvEndTime(questionEntity.getvEndTime());
                if (mFutureCoursewareDispatcher instanceof OldFutureCoursewareDispatcher) {
                    ((OldFutureCoursewareDispatcher) mFutureCoursewareDispatcher).loadExam(detailInfo);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Builds the entity that the dispatcher loads. Category 35 sets the tutor flag. Type is taken
     * from the voice question type only when isVoice is "1"; for categories 1000 and 1001 it is
     * replaced later by the release-info type.
     */
    protected VideoQuestionLiveEntity getVideoQuestionLiveEntity(VideoQuestionEntity questionEntity, int vCategory) {
        VideoQuestionLiveEntity detailInfo = new VideoQuestionLiveEntity();
        if (vCategory == 35) {
            detailInfo.setTUtor(true);
        }
        detailInfo.id = questionEntity.getvQuestionID();
        detailInfo.englishH5Entity = questionEntity.getEnglishH5Entity();
        String isVoice = questionEntity.getIsVoice();
        detailInfo.setIsVoice(isVoice);
        if ("1".equals(isVoice)) {
            detailInfo.type = questionEntity.getVoiceQuestiontype();
        }
        detailInfo.setArtType(questionEntity.getVoiceQuestiontype());
        detailInfo.assess_ref = questionEntity.getAssess_ref();
        // For categories 1000 and 1001, the release infos decide the id, type, voice flag and URL,
        // instead of the question's own fields.
        if (questionEntity.getvCategory() == 1000 || questionEntity.getvCategory() == 1001) {
            List<String> testIds = new ArrayList<>();
            if (testIds.size() > 0) {
                testIds.clear();
            }
            String courseWareType = "";
            String isv = "";
            String assessRef = "";
            String answer = "";
            // Every release id is collected, but type, voice flag, assess reference, answer and id
            // are read from index 0 on each pass, so they always come from the first entry. With
            // ids "a" and "b", testIds is [a, b] and id is "a". With an empty list, every value
            // stays "".
            for (int i = 0; i < questionEntity.getReleaseInfos().size(); i++) {
                testIds.add(questionEntity.getReleaseInfos().get(i).getId());
                courseWareType = questionEntity.getReleaseInfos().get(0).getType();
                //获取value
                isv = questionEntity.getReleaseInfos().get(0).getIsVoice();
                assessRef = questionEntity.getReleaseInfos().get(0).getAssess_ref();
                answer = questionEntity.getReleaseInfos().get(0).getAnswer();
                detailInfo.id = questionEntity.getReleaseInfos().get(0).getId();
            }
            String courseUrl = "";

            // Types "0", "1" and "2" set no URL; their id becomes the joined list, for example
            // "11,12", and num is 1. Type "17" gets the voice-assessment H5 URL. Every other type,
            // including "", gets the arts H5 URL.
            if ("0".equals(courseWareType) || "1".equals(courseWareType) || "2".equals(courseWareType)) {
                detailInfo.id = getTestIdS(testIds);
                detailInfo.num = 1;
                detailInfo.setIsVoice(isv);
                detailInfo.assess_ref = assessRef;
                detailInfo.speechContent = answer;
            } else if ("17".equals(courseWareType)) {
                courseUrl = buildCourseH5Url(getTestIdS(testIds));
                detailInfo.setUrl(courseUrl);
            } else {
                courseUrl = buildCourseUrl(getTestIdS(testIds));
                detailInfo.setUrl(courseUrl);
            }
            // Applied after every branch, so type, artType and courseware_type all equal the first
            // release-info type that showQuestion checks.
            detailInfo.setIsVoice(isv);
            detailInfo.setArtType(courseWareType);
            detailInfo.assess_ref = assessRef;
            detailInfo.type = courseWareType;
            detailInfo.courseware_type = courseWareType;
        } else {
            // Other categories load straight from the English H5 play URL and keep the question's
            // own type as courseware_type.
            detailInfo.setUrl(questionEntity.getEnglishH5Play_url());
            detailInfo.courseware_type = questionEntity.getvQuestionType();
        }
        detailInfo.setvQuestionInsretTime(questionEntity.getvQuestionInsretTime());
        detailInfo.setvEndTime(questionEntity.getvEndTime());
        detailInfo.setAnswerDay(questionEntity.getAnswerDay());
        detailInfo.setInteractType(questionEntity.getInteractType());
        return detailInfo;
    }

    /**
     * 拼接的testid
     *
     * @return
     */
    private String getTestIdS(List<String> testIds) {
        // Joins ids with commas and no trailing comma, for example ["7", "8", "9"] gives "7,8,9".
        // A null or empty list gives "".
        StringBuilder testS = new StringBuilder();
        try {
            if (testIds != null) {
                for (int i = 0; i < testIds.size(); i++) {
                    if (i < testIds.size() - 1) {
                        testS.append(testIds.get(i)).append(",");
                    } else {
                        testS.append(testIds.get(i));
                    }
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return testS.toString();

    }

    /**
     * 生成语音测评的url
     *
     * @return
     */
    private String buildCourseH5Url(String testIds) {
        // The student id comes from the LiveAppUserInfo singleton. The test ids are appended as
        // given, and the URL is fixed to type=17 and isPlayBack=1.
        String url = LiveHttpConfig.URL_ARTS_COURSE_H5_URL + "?stuId=" + LiveAppUserInfo.getInstance().getStuId()
                + "&stuCouId=" + mVideoEntity.getStuCoulId() + "&liveId=" + mVideoEntity.getLiveId() + "&testId="
                + testIds + "&type=17&isPlayBack=1" ;

        return url;
    }

    /**
     * 生成语文主客观H5含有语音的url
     *
     * @return
     */
    private String buildCourseUrl(String testIds) {
        String stuid = LiveAppUserInfo.getInstance().getStuId();
        String style = "false";
        // The same Base64 text of "false" is sent for both stuClientPath and fontDir. This URL
        // uses isPlayBack=2, unlike the H5 URL above.
        String style64 = XesBase64Utils.encodeBytes(style.getBytes());
        String url = LiveHttpConfig.URL_ARTS_H5_URL + "?liveId=" + mVideoEntity.getLiveId() + "&testIds=" + testIds
                + "&isPlayBack=2" + "&stuCouId=" + mVideoEntity.getStuCoulId()
                + "&stuId=" + stuid + "&stuClientPath=" + style64 + "&fontDir=" + style64;
        return url;
    }

    private void stopIntelligentActivity(){
        // Clears the pause flag before the broadcast; the broadcast carries an empty JSON object,
        // "{}", as its sign extra.
        setPauseNotStop(false);
        //post sign
        Intent intent = new Intent("com.evrirex.parentsmeeting.modules.livevideo.intelligent_recognition_sign");
        intent.putExtra("intelligent_recognition_sign", new JSONObject().toString());
        activity.sendBroadcast(intent);

    }

    private void setPauseNotStop(boolean b) {
        //设置兼容模式回退不销毁播放器
        PauseNotStopVideoInter pauseNotStopVideoInter = ProxUtil.getProxUtil().get(activity, PauseNotStopVideoInter.class);
        if (pauseNotStopVideoInter != null) {
            pauseNotStopVideoInter.setPause(b);
        }
        BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        if (basePlayerFragment != null) {
            // When pausing, the player is muted only if its left channel volume is above zero.
            if (b) {
                float volume = basePlayerFragment.getLeftVolume();
                if (volume > 0) {
                    volume = basePlayerFragment.getLeftVolume();
                    volume = basePlayerFragment.getRightVolume();
                    basePlayerFragment.setVolume(0f,0f);
                }
            }else{
                basePlayerFragment.setVolume(0f,0f);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
