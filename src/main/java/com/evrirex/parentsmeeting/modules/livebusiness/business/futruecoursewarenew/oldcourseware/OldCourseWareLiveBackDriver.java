/*
 * Drives courseware questions during playback. onCreate installs an OldFutureCoursewareDispatcher.
 * showQuestion, called with each question entity, closes any open courseware, remembers the new
 * entity and its end time, then routes by category to the dispatcher's loadX5Pager, loadCourseWare
 * or loadExam. getVideoQuestionLiveEntity turns the playback question into the live entity the
 * dispatcher takes, building a comma-joined id list and, for some types, a courseware URL from the
 * video entity and the student id. Each dispatcher call is guarded by an instanceof check, so a
 * dispatcher of another type receives nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.oldcourseware;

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

public class OldCourseWareLiveBackDriver extends FutureCourseWareLiveBackDriver  {
    private CourseWareHttpManager courseWareHttpManager;
    private float leftVolume;
    private float rightVolume;
    /**
     * List view of LiveQueConfig.ptTypeFilters; showQuestion uses it to drop category 1000
     * questions whose type is listed, unless they are voice questions.
     */
    private List<String> ptTypeFilters = Arrays.asList(LiveQueConfig.ptTypeFilters);
    public OldCourseWareLiveBackDriver(Activity context,
                                    LiveBackBll mLiveBll) {
        super(context, mLiveBll);
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity mVideoEntity,
                         LiveGetInfo mGetInfo, HashMap<String, Object> businessShareParamMap) {
        super.onCreate(mVideoEntity,mGetInfo,businessShareParamMap);
        // Assigned after super.onCreate, so it overwrites any dispatcher the parent set; every
        // load path in showQuestion needs this concrete type.
        mFutureCoursewareDispatcher = new OldFutureCoursewareDispatcher(mContext,
                mGetInfo,
                getLiveViewAction(),
                getmHttpManager(),
                true,
                contextLiveAndBackDebug);

    }

    @Override
    public int[] getCategorys() {
        // Each of these categories has its own branch in showQuestion's switch; any other category
        // falls to the default and loads nothing.
        return new int[]{10, 24, 1000, 35, 4, 1001};
    }

    @Override
    public void onQuestionEnd(VideoQuestionEntity baseVideoQuestionEntity) {
        super.onQuestionEnd(baseVideoQuestionEntity);
        int vCategory = baseVideoQuestionEntity.getvCategory();
    }

    @Override
    public void showQuestion(VideoQuestionEntity oldVideoQuestionEntity, final VideoQuestionEntity baseVideoQuestionEntity, final LiveBackBll.ShowQuestion showQuestionHttp) {
        // The previous question is closed and forgotten before the new one is shown, but only when
        // a dispatcher exists.
        if (videoQuestionEntity != null) {
            if (mFutureCoursewareDispatcher != null) {
                mFutureCoursewareDispatcher.closeCourseWare("showQuestion");
                videoQuestionEntity = null;
            }
        }
        // A null entity returns right after the close above, so passing null simply closes the
        // current question.
        if (baseVideoQuestionEntity == null) {
            return;
        }
        // The inherited stop time and current entity are set before the switch, so they hold even
        // for branches that end up loading nothing.
        questionStopTime = baseVideoQuestionEntity.getvEndTime();
        videoQuestionEntity = baseVideoQuestionEntity;
        int category = baseVideoQuestionEntity.getvCategory();
        switch (category) {
            case 10://h5试卷
                // The converted entity and the raw playback entity are both handed to the X5
                // pager.
                VideoQuestionLiveEntity videoQuestionLiveEntity = getVideoQuestionLiveEntity(baseVideoQuestionEntity, category);
                if (mFutureCoursewareDispatcher instanceof OldFutureCoursewareDispatcher) {
                    ((OldFutureCoursewareDispatcher) mFutureCoursewareDispatcher).loadX5Pager(baseVideoQuestionEntity,videoQuestionLiveEntity);
                }
                break;
            case 1000:
                // Marked answered before any checks, so it stays answered even when the filter
                // below returns early.
                baseVideoQuestionEntity.setAnswered(true);
                videoQuestionLiveEntity = getVideoQuestionLiveEntity(baseVideoQuestionEntity, category);
                // For category 1000 the type comes from the first release info; for example, a
                // type in the filter list with isVoice "0" returns here and nothing is loaded.
                if (ptTypeFilters.contains(videoQuestionLiveEntity.type) && !"1".equals(videoQuestionLiveEntity.getIsVoice())) {
                    Loger.e("EnglishH5back", "====> return h5back");
                    return;
                }
                // Type "17" carries the URL from buildCourseH5Url and opens in the X5 pager; every
                // other type is flagged as new arts H5 courseware and goes through loadCourseWare.
                if ("17".equals(videoQuestionLiveEntity.type)
                        && mFutureCoursewareDispatcher instanceof OldFutureCoursewareDispatcher) {
                    ((OldFutureCoursewareDispatcher) mFutureCoursewareDispatcher).loadX5Pager(baseVideoQuestionEntity,videoQuestionLiveEntity);
                    break;
                } else {
                    videoQuestionLiveEntity.englishH5Entity.setArtsNewH5Courseware(true);
                    if (mFutureCoursewareDispatcher instanceof OldFutureCoursewareDispatcher) {
                        ((OldFutureCoursewareDispatcher) mFutureCoursewareDispatcher).loadCourseWare(videoQuestionLiveEntity);
                    }
                }
                break;
            case 1001:
                baseVideoQuestionEntity.setAnswered(true);
                videoQuestionLiveEntity = getVideoQuestionLiveEntity(baseVideoQuestionEntity, category);
                // Only types "0", "1" and "2" are loaded; any other type is marked answered but
                // shows nothing.
                if ("0".equals(videoQuestionLiveEntity.type)
                        || "1".equals(videoQuestionLiveEntity.type)
                        || "2".equals(videoQuestionLiveEntity.type)) {
                    videoQuestionLiveEntity.englishH5Entity.setArtsNewH5Courseware(true);
                    if (mFutureCoursewareDispatcher instanceof OldFutureCoursewareDispatcher) {
                        ((OldFutureCoursewareDispatcher) mFutureCoursewareDispatcher).loadCourseWare(videoQuestionLiveEntity);
                    }
                 }
                break;

            case 24://白鹭播放
            case 35:
                baseVideoQuestionEntity.setAnswered(true);
                // These are static fields, so they hold this question's URL, ids, stage and name
                // until the next such question overwrites them.
                LiveVideoConfig.LIVEPLAYBACKINFOS = baseVideoQuestionEntity.getUrl();
                LiveVideoConfig.LIVEPLAYBACKSTUID = mVideoEntity.getStuCoulId();
                LiveVideoConfig.LIVEPLAYBACKCLASSID = mVideoEntity.getClassId();
                LiveVideoConfig.LIVEPLAYBACKTEAMID = mVideoEntity.getTeamId();
                LiveVideoConfig.LIVEPLAYBACKSTAGE = mVideoEntity.getEdustage();
                LiveVideoConfig.LIVEPLAYBACKTYPE = baseVideoQuestionEntity.getName();
                XrsCrashReport.d(TAG, "showQuestion:name=" + baseVideoQuestionEntity.getName());
                videoQuestionLiveEntity = getVideoQuestionLiveEntity(baseVideoQuestionEntity, category);
                EnglishH5Entity englishH5Entity = videoQuestionLiveEntity.englishH5Entity;
                englishH5Entity.setNewEnglishH5(true);
                JSONObject jsonObject1 = null;
                try {
                    // The question name is parsed as JSON holding ctId, pAttr, pId and pSrc;
                    // optString gives "" for a missing key. If parsing fails, the exception is
                    // reported and the entity is still loaded, without page infos, package fields
                    // or education stage.
                    jsonObject1 = new JSONObject(baseVideoQuestionEntity.getName());
                    String ctId = jsonObject1.optString("ctId");
                    String pAttr = jsonObject1.optString("pAttr");
                    String pId = jsonObject1.optString("pId");
                    String pSrc = jsonObject1.optString("pSrc");
                    englishH5Entity.setReleasedPageInfos(baseVideoQuestionEntity.getUrl());
                    englishH5Entity.setClassTestId(ctId);
                    englishH5Entity.setPackageAttr(pAttr);
                    englishH5Entity.setPackageId(pId);
                    englishH5Entity.setPackageSource(pSrc);
                    videoQuestionLiveEntity.setEducationstage(liveGetInfo.getEducationStage());
                } catch (JSONException e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                }
                if (mFutureCoursewareDispatcher instanceof OldFutureCoursewareDispatcher) {
                    ((OldFutureCoursewareDispatcher) mFutureCoursewareDispatcher).loadCourseWare(videoQuestionLiveEntity);
                }
                break;

            case 4://视频题
                // Video questions skip getVideoQuestionLiveEntity and get a bare entity with only
                // the id, insert time and end time.
                VideoQuestionLiveEntity entity = new VideoQuestionLiveEntity();
                entity.id = baseVideoQuestionEntity.getvQuestionID();
                entity.setvQuestionInsretTime(baseVideoQuestionEntity.getvQuestionInsretTime());
                entity.setvEndTime(baseVideoQuestionEntity.getvEndTime());

                if (mFutureCoursewareDispatcher instanceof OldFutureCoursewareDispatcher) {
                    ((OldFutureCoursewareDispatcher) mFutureCoursewareDispatcher).loadExam(entity);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the live entity from a playback question. Category 35 sets the tutor flag. Categories
     * 1000 and 1001 take their ids and type from the release info list; all other categories use
     * the H5 play URL and the question type.
     */
    protected VideoQuestionLiveEntity getVideoQuestionLiveEntity(VideoQuestionEntity baseVideoQuestionEntity, int category) {
        String isVoice;
        VideoQuestionLiveEntity entity = new VideoQuestionLiveEntity();
        if (category == 35) {
            entity.setTUtor(true);
        }
        entity.id = baseVideoQuestionEntity.getvQuestionID();
        entity.englishH5Entity = baseVideoQuestionEntity.getEnglishH5Entity();
        isVoice = baseVideoQuestionEntity.getIsVoice();
        entity.setIsVoice(isVoice);
        // The type is taken from the voice question type only for voice questions; for categories
        // 1000 and 1001 it is overwritten below anyway.
        if ("1".equals(isVoice)) {
            entity.type = baseVideoQuestionEntity.getVoiceQuestiontype();
        }
        entity.setArtType(baseVideoQuestionEntity.getVoiceQuestiontype());
        entity.assess_ref = baseVideoQuestionEntity.getAssess_ref();
        List<String> testIds = new ArrayList<>();
        //新互动题采用list的方式
        if (baseVideoQuestionEntity.getvCategory() == 1000 || baseVideoQuestionEntity.getvCategory() == 1001) {
            if (testIds.size() > 0) {
                testIds.clear();
            }
            String type = "";
            String voice = "", assess_ref = "", answer = "";
            // All release ids are collected, while type, voice, assess_ref, answer and id come
            // from the first release info. An empty list leaves type "", which falls to
            // buildCourseUrl with an empty id string.
            for (int i = 0; i < baseVideoQuestionEntity.getReleaseInfos().size(); i++) {
                testIds.add(baseVideoQuestionEntity.getReleaseInfos().get(i).getId());
                type = baseVideoQuestionEntity.getReleaseInfos().get(0).getType();
                voice = baseVideoQuestionEntity.getReleaseInfos().get(0).getIsVoice();
                assess_ref = baseVideoQuestionEntity.getReleaseInfos().get(0).getAssess_ref();
                answer = baseVideoQuestionEntity.getReleaseInfos().get(0).getAnswer();
                entity.id = baseVideoQuestionEntity.getReleaseInfos().get(0).getId();
            }
            // For types "0", "1" and "2" the id becomes the joined list, for example "a,b", with
            // num 1 and the first answer as speech content. Type "17" with ids a and b instead
            // gets buildCourseH5Url("a,b").
            if ("1".equals(type)
                    || "2".equals(type)
                    || "0".equals(type)) {
                entity.id = getTestIdS(testIds);
                entity.num = 1;
                entity.setIsVoice(voice);
                entity.assess_ref = assess_ref;
                entity.speechContent = answer;
            } else if ("17".equals(type)) {
                entity.setUrl(buildCourseH5Url(getTestIdS(testIds)));
            } else {
                entity.setUrl(buildCourseUrl(getTestIdS(testIds)));
            }
            // These run for every type, so voice, art type, assess_ref, type and courseware_type
            // always reflect the first release info.
            entity.setIsVoice(voice);
            entity.setArtType(type);
            entity.assess_ref = assess_ref;
            entity.type = type;
            entity.courseware_type = type;
        } else {
            entity.setUrl(baseVideoQuestionEntity.getEnglishH5Play_url());
            entity.courseware_type = baseVideoQuestionEntity.getvQuestionType();
        }
        // Times, answer day and interaction type are copied for every category.
        entity.setvQuestionInsretTime(baseVideoQuestionEntity.getvQuestionInsretTime());
        entity.setvEndTime(baseVideoQuestionEntity.getvEndTime());
        entity.setAnswerDay(baseVideoQuestionEntity.getAnswerDay());
        entity.setInteractType(baseVideoQuestionEntity.getInteractType());
        return entity;
    }


    /**
     * Joins with commas and no trailing comma: ["x","y","z"] gives "x,y,z"; a null or empty list
     * gives "".
     */
    private String getTestIdS(List<String> list) {
        String testIds = "";
        StringBuilder builder = new StringBuilder();
        if (list != null) {
            try {
                for (int i = 0; i < list.size(); i++) {
                    if (i < list.size() - 1) {
                        builder.append(list.get(i)).append(",");
                    } else {
                        builder.append(list.get(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        testIds = builder.toString();
        return testIds;
    }

    /**
     * 构建网课 白鹭的H5课件
     */
    private String buildCourseH5Url(String releasedIds) {
        // Produces the base URL followed by
        // "?stuId=…&stuCouId=…&liveId=…&testId=<ids>&type=17&isPlayBack=1", with values appended
        // as they are, without encoding.
        StringBuilder urlbuild = new StringBuilder();
        urlbuild.append(LiveHttpConfig.URL_ARTS_COURSE_H5_URL);
        urlbuild.append("?stuId=" + LiveAppUserInfo.getInstance().getStuId());
        urlbuild.append("&stuCouId=" + mVideoEntity.getStuCoulId());
        urlbuild.append("&liveId=" + mVideoEntity.getLiveId());
        urlbuild.append("&testId=" + releasedIds);
        urlbuild.append("&type=" + 17);
        urlbuild.append("&isPlayBack=" + 1);
        return urlbuild.toString();
    }

    /**
     * 构建直播 白鹭的H5课件
     */
    private String buildCourseUrl(String releasedIds) {
        StringBuilder urlbuild = new StringBuilder();
        // The same Base64 encoding of the text "false" is sent as both stuClientPath and fontDir.
        byte[] base64 = "false".getBytes();
        String yxptParams = XesBase64Utils.encodeBytes(base64);
        urlbuild.append(LiveHttpConfig.URL_ARTS_H5_URL);
        urlbuild.append("?liveId=" + mVideoEntity.getLiveId());
        urlbuild.append("&testIds=" + releasedIds);
        // This URL sends isPlayBack=2 and the plural testIds, unlike buildCourseH5Url, which sends
        // testId and isPlayBack=1.
        urlbuild.append("&isPlayBack=2");
        urlbuild.append("&stuCouId=" + mVideoEntity.getStuCoulId());
        urlbuild.append("&stuId=" + LiveAppUserInfo.getInstance().getStuId());
        urlbuild.append("&stuClientPath=" + yxptParams);
        urlbuild.append("&fontDir=" + yxptParams);//是否显示字体库目录。
        return urlbuild.toString();
    }

    /**
     * *关闭测评界面As界面
     */
    private void stopIntelligentActivity() {
        // Unpausing first restores any saved volume; the broadcast then carries an empty JSON
        // object, "{}", under the intelligent_recognition_sign extra.
        setPauseNotStop(false);
        Intent intent1 = new Intent("com.evrirex.parentsmeeting.modules.livevideo.intelligent_recognition_sign");
        JSONObject jsonObject = new JSONObject();
        intent1.putExtra("intelligent_recognition_sign", jsonObject.toString());
        activity.sendBroadcast(intent1);
    }


    /**
     * Passing true mutes the player after saving its volumes, but only when the left volume is
     * above zero, so a second mute does not overwrite the saved values with zeros. For example,
     * 0.8/0.8 is saved and then 0/0 is applied; passing false restores 0.8/0.8.
     */
    private void setPauseNotStop(boolean stop) {
        // 关闭视频
        PauseNotStopVideoInter pauseNotStopVideoInter = ProxUtil.getProxUtil().get(activity, PauseNotStopVideoInter.class);
        if (pauseNotStopVideoInter != null) {
            pauseNotStopVideoInter.setPause(stop);
        }
        // 暂停视频
        BasePlayerFragment playerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        if (playerFragment != null) {
            if (stop) {
                if (playerFragment.getLeftVolume() > 0) {
                    leftVolume = playerFragment.getLeftVolume();
                    rightVolume = playerFragment.getRightVolume();
                    playerFragment.setVolume(0, 0);
                }
            } else if (leftVolume > 0 || rightVolume > 0) {
                playerFragment.setVolume(leftVolume, rightVolume);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
