/*
 * Drives an H5 courseware pager for old-style live questions and sends the student's answers to
 * the server. loadCourseWare runs on the main thread: it replaces the pager and installs a submit
 * listener. That listener routes business type 1 to submitH5VoiceAnswer and every other type to
 * submitFutureCourseWare. The second path branches on getIsArts(): when it is 1, answers go
 * through submitEn, which picks submitMultiTest or submitVoice; otherwise they go through
 * submitSec, whose success triggers a second request in showScienceAnswerResult. Results return to
 * the same pager through onSuccess, onFail and onError, and all three submit paths share one
 * lazily created OldCourseWareHttpManager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.oldcourseware;

import android.app.Activity;
import android.content.Context;

import com.evrirex.common.entity.EnglishH5Entity;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.FutureCourseWareBll2;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.FutureCourseWarePagerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionAnswerSubmitListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionSwitchToOtherListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware.http.OldCourseWareHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.question.config.LiveQueConfig;
import com.evrirex.parentsmeeting.modules.livevideo.question.entity.NewCourseSec;
import com.evrirex.ui.dataload.DataLoadManager;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OldFutureCourseWareBll extends FutureCourseWareBll2 {
    /**
     * Created on first use by whichever submit path runs first, then reused;
     * showScienceAnswerResult does not create it and relies on submitSec having done so.
     */
    private OldCourseWareHttpManager mHttpManager;
    /**
     * Its test list is read by position, so test i is paired with page i of the submitted page
     * list.
     */
    NewCourseSec mNewCourseSec;
    /**
     * Must be set before any submit, because the submit paths read its art type and id and write
     * its nonce, education stage and num.
     */
    VideoQuestionLiveEntity detailInfo;

    /**
     * 是否X5内核加载课件框体
     */
    private boolean isX5LoadPager = false;

    public OldFutureCourseWareBll(Context context, LiveViewAction liveViewAction,
                                  LiveGetInfo getInfo,
                                  LiveHttpAction liveHttpAction,
                                  LiveAndBackDebug liveAndBackDebug) {
        super(context, liveViewAction, getInfo, liveHttpAction, liveAndBackDebug, true);
    }

    public void setDetailInfo(VideoQuestionLiveEntity detailInfo) {
        this.detailInfo = detailInfo;
    }

    public void setNewCourseSec(NewCourseSec newCourseSec) {
        mNewCourseSec = newCourseSec;
    }

    /**
     * Only handed to the pager when isX5LoadPager is true at load time.
     */
    private QuestionSwitchToOtherListener questionSwitchToOtherListener;

    public void setQuestionSwitchToOtherListener(QuestionSwitchToOtherListener listener) {
        questionSwitchToOtherListener = listener;
    }

    /**
     * Any pager left from an earlier load is closed before a new one is built, so only one pager
     * exists at a time. The work is posted to the main handler because it creates and attaches
     * views; the courseWarePageEntity field, however, is assigned on the calling thread before the
     * post.
     */
    @Override
    public void loadCourseWare(final int time,
                               final int loadType,
                               final CourseWarePageEntity courseWarePageEntity, int courseType) {
        this.courseWarePageEntity = courseWarePageEntity;
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (h5CoursewarePager2 != null) {
                    h5CoursewarePager2.closeView("loadCourseWare");
                    h5CoursewarePager2 = null;
                }
                // This is always true at this point, because the block above clears the field; the
                // effect is a fresh pager on every load.
                if (h5CoursewarePager2 == null) {
                    h5CoursewarePager2 = new OldFutureCourseWarePagerManager(mContext, mGetInfo, time, true, null);
                }
                h5CoursewarePager2.setLoadType(loadType);
                h5CoursewarePager2.setLiveViewAction(mViewManager);
                // The detail entity and voice switch listener must be applied before
                // loadCourseWare below, so the pager has them when its content loads.
                if (h5CoursewarePager2 instanceof OldFutureCourseWarePagerManager) {
                    OldFutureCourseWarePagerManager pagerManager = (OldFutureCourseWarePagerManager) h5CoursewarePager2;
                    pagerManager.setVideoQuestionLiveEntity(detailInfo);
                    // With X5 loading, the stored switch listener is passed on; otherwise the
                    // no-argument overload is called and no listener from this class is supplied.
                    if (isX5LoadPager) {
                        pagerManager.setVoiceQuestionAnswerSwitchListener(questionSwitchToOtherListener);
                    } else {
                        pagerManager.setVoiceQuestionAnswerSwitchListener();
                    }
                }

                // The callback reads the h5CoursewarePager2 field when a submit happens, not when
                // it is installed, so start time and page info come from whichever pager is
                // current at that moment.
                h5CoursewarePager2.setQuestionAnswerSubmitListener(new QuestionAnswerSubmitListener() {
                    @Override
                    public void submitQuestionAnswer(int isforce, boolean haslocalAnswer, FeatureAnswerRequestInfo requestInfo, FutureCourseWarePagerManager futureCourseWarePagerManager) {
                        if (requestInfo.getBusinessType() == 1) {
                            submitH5VoiceAnswer(isforce, requestInfo);
                        } else {
                            submitFutureCourseWare(isforce, h5CoursewarePager2.getStartDoTime(), h5CoursewarePager2.getPageListInfo());
                        }
                    }
                });
                // The pager is loaded before addView, so its content is requested before it is
                // attached.
                h5CoursewarePager2.loadCourseWare(courseWarePageEntity, true);
                h5CoursewarePager2.addView();
            }
        });
    }


    /**
     * 提交H5课件
     */
    public void submitFutureCourseWare(final int isforce, long startDoTimeStamp, final List<CourseWarePageEntity.PageListBean> pageListInfo) {
        // The loading state is shown on the shared dataLoadEntity; the HttpCallBacks built with
        // that entity in the submit paths report against it.
        DataLoadManager.newInstance().loadDataStyle((Activity) mContext, dataLoadEntity.beginLoading());
        Loger.d("OldFutureCourseWareBll", "老直播未来课件提交数据");
        if (mGetInfo.getIsArts() == 1) {
            // Maps the 0/non-zero force flag to 1/2 for this path. For example, isforce 0 becomes
            // 1 and isforce 3 becomes 2, and onSuccess later maps 1 back to 0 and 2 back to 1
            // before calling the pager.
            int force = isforce != 0 ? 2 : 1;
            String answer = "";
            submitEn(force, answer, startDoTimeStamp, pageListInfo);
        } else {
            String answer = "";
            submitSec(isforce, answer, startDoTimeStamp, pageListInfo);
        }
    }

    /**
     * All three callbacks share isforce, so the pager receives the same flag on success, failure
     * or error. Success is parsed with isEN true, meaning the courseWareTestsResult conversion.
     */
    private void submitEn(final int isforce, String nonce, long startDoTimeStamp, final List<CourseWarePageEntity.PageListBean> pageListInfo) {
        HttpCallBack httpCallBack = new HttpCallBack(dataLoadEntity, false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                onSuccess(jsonObject, isforce, true);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                onFail(msg, isforce);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                onError(responseEntity, isforce);
            }
        };
        // Art types in the configured multi-test set send every page; all other art types go
        // through submitVoice, which reads only the first page.
        if (LiveQueConfig.getSubmitMultiTestTypes().contains(detailInfo.getArtType())) {
            submitMultiTest(isforce, nonce, httpCallBack, startDoTimeStamp, pageListInfo);
        } else {
            submitVoice(isforce, nonce, httpCallBack, pageListInfo);
        }
    }

    /**
     * Builds one JSON object per page, holding the test id and two text arrays. A JSONException on
     * any page drops that whole page, because the object is added to jsonArray only at the end of
     * the try block.
     */
    private void submitMultiTest(final int isforce, String nonce, HttpCallBack httpCallBack, long startDoTimeStamp, final List<CourseWarePageEntity.PageListBean> pageListInfo) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < pageListInfo.size(); i++) {
            CourseWarePageEntity.PageListBean pageListBean = pageListInfo.get(i);
            JSONObject object = new JSONObject();
            try {
                // Precondition: mNewCourseSec must hold at least as many tests as pageListInfo
                // holds pages, or get(i) throws, and that exception is not caught here.
                object.put("testId", mNewCourseSec.getTests().get(i).getId());
                JSONArray blankArray = new JSONArray();
                JSONArray choiceArray = new JSONArray();
                JSONArray userAnswerContentArray = pageListInfo.get(i).getUserAnswerContent();
                if (userAnswerContentArray != null) {
                    for (int j = 0; j < userAnswerContentArray.length(); j++) {
                        JSONObject enanswerContentObject = userAnswerContentArray.getJSONObject(j);
                        JSONArray answerJsonArray = enanswerContentObject.getJSONArray("userAnswerContent");
                        for (int k = 0; k < answerJsonArray.length(); k++) {
                            JSONObject answerJsonObject = answerJsonArray.getJSONObject(k);
                            String text = answerJsonObject.optString("text");
                            // The page's sourceType is compared as a string against the listed
                            // values. A match sends every answer text of the page to "blank"; any
                            // other type sends it to "choice". For example, sourceType 18 with
                            // texts "x" and "y" yields blank ["x","y"] and choice [].
                            if ("1".equals(String.valueOf(pageListBean.getSourceType())) ||
                                    "18".equals(String.valueOf(pageListBean.getSourceType())) ||
                                    "31".equals(String.valueOf(pageListBean.getSourceType())) ||
                                    "32".equals(String.valueOf(pageListBean.getSourceType())) ||
                                    "33".equals(String.valueOf(pageListBean.getSourceType())) ||
                                    "34".equals(String.valueOf(pageListBean.getSourceType()))) {
                                blankArray.put(text);
                            } else {
                                choiceArray.put(text);
                            }
                        }
                    }
                }
                object.put("blank", blankArray);
                object.put("choice", choiceArray);
                jsonArray.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (mHttpManager == null) {
            mHttpManager = new OldCourseWareHttpManager(liveHttpAction);
        }
        // Entities for which isTUtor() is false post only the answer array. The other branch first
        // writes education stage and nonce onto detailInfo, because submitCourseWareTests takes
        // the whole entity together with the class id and start time.
        if (!detailInfo.isTUtor()) {
            mHttpManager.submitMultiTest(jsonArray.toString(), isforce, httpCallBack);
        } else {
            String classId = mGetInfo.getStudentLiveInfo().getClassId();
            detailInfo.setEducationstage(mGetInfo.getEducationStage());
            detailInfo.nonce = nonce;
            mHttpManager.submitCourseWareTests(detailInfo, mGetInfo.getStuId(), mGetInfo.getIsArts(), classId, jsonArray.toString(), isforce, startDoTimeStamp, httpCallBack);
        }
    }

    /**
     * testNum defaults to 1. It becomes the number of answer entries only when the first page has
     * an answer array; without one, an empty array is posted with testNum 1.
     */
    private void submitVoice(final int isforce, String nonce, HttpCallBack httpCallBack, List<CourseWarePageEntity.PageListBean> pageListInfo) {
        int testNum = 1;
        String answer = "";
        CourseWarePageEntity.PageListBean pageListBean = pageListInfo.get(0);
        JSONArray userAnswerContentArray = pageListBean.getUserAnswerContent();
        JSONArray jsonArray = new JSONArray();
        if (userAnswerContentArray != null) {
            // Each answer entry becomes one object. It is added to jsonArray even when a
            // JSONException stops it partway, so a broken entry is sent with whatever fields were
            // set before the failure.
            for (int i = 0; i < userAnswerContentArray.length(); i++) {
                JSONObject enanswerContentObject = null;
                JSONObject object = new JSONObject();
                try {
                    enanswerContentObject = userAnswerContentArray.getJSONObject(i);
                    JSONArray answerJsonArray = enanswerContentObject.getJSONArray("userAnswerContent");
                    answer = "";
                    for (int k = 0; k < answerJsonArray.length(); k++) {
                        JSONObject answerJsonObject = answerJsonArray.getJSONObject(k);
                        // The id is overwritten on each pass, so the object keeps the id of the
                        // last user answer in the entry.
                        object.put("id", answerJsonObject.getString("id"));
                        String text = answerJsonObject.optString("text");
                        // Joins texts with commas and no trailing comma. For example, texts "A",
                        // "B", "C" give "A,B", then "A,B,C".
                        answer = k < answerJsonArray.length() - 1 ? answer + text + "," : answer + text;
                    }
                    object.put("useranswer", answer);
                    //正确答案
                    JSONArray rightAnswerContent = new JSONArray();
                    // The "answer" key is added only when the entry has rightAnswerContent. In
                    // every case answernums counts those right answers, and is 0 when they are
                    // absent.
                    if (enanswerContentObject.has("rightAnswerContent")) {
                        rightAnswerContent = enanswerContentObject.getJSONArray("rightAnswerContent");
                        String rightanswer = "";
                        for (int k = 0; k < rightAnswerContent.length(); k++) {
                            JSONObject rightAnswerJsonObject = rightAnswerContent.getJSONObject(k);
                            rightanswer = k < rightAnswerContent.length() - 1 ? rightanswer + rightAnswerJsonObject.optString("text") + "," : rightanswer + rightAnswerJsonObject.optString("text");
                        }
                        object.put("answer", rightanswer);
                    }
                    object.put("type", "" + enanswerContentObject.optString("type"));
                    object.put("rightnum", "" + enanswerContentObject.optString("rightnum"));
                    object.put("wrongnum", "" + enanswerContentObject.optString("wrongnum"));
                    object.put("answernums", "" + rightAnswerContent.length());
                    JSONArray jsonArray1 = null;
                    // Art type "12" always reports 2; every other type derives the value from the
                    // entry's isRight or isright array.
                    if ("12".equals(detailInfo.getArtType())) {
                        object.put("isright", 2);
                    } else {
                        if (enanswerContentObject.opt("isRight") instanceof JSONArray) {
                            jsonArray1 = enanswerContentObject.getJSONArray("isRight");
                        } else if (enanswerContentObject.opt("isright") instanceof JSONArray) {
                            jsonArray1 = enanswerContentObject.getJSONArray("isright");
                        }
                        // 0: all wrong, 1: partly right, 2: all right
                        int isright = 0;
                        // -1 marks "nothing seen yet". The first 0 or 1 sets 0 or 2, and a later
                        // opposite value moves the result to 1. Examples: [1,0] gives 2 then 1;
                        // [0,0] stays 0; [1,1] stays 2. Values other than 0 and 1 are skipped, so
                        // an array holding only such values, or an empty one, leaves -1.
                        if (jsonArray1 != null) {
                            isright = -1;
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                int r = jsonArray1.optInt(j, 0);
                                if (r == 0) {
                                    if (-1 == isright) {
                                        isright = 0;
                                    } else if (2 == isright) {
                                        isright = 1;
                                    }
                                } else if (r == 1) {
                                    if (-1 == isright) {
                                        isright = 2;
                                    } else if (isright == 0) {
                                        isright = 1;
                                    }
                                }
                            }
                        }
                        // A missing array, or one with no 0 or 1, counts as 0.
                        if (isright == -1) {
                            isright = 0;
                        }
                        object.put("isright", isright);
                    }
                    // Only the first element of "times" is sent, as a string. A missing key, an
                    // empty array or a value that is not an array gives -1.
                    if (enanswerContentObject.has("times")) {
                        try {
                            JSONArray timesArray = enanswerContentObject.getJSONArray("times");
                            if (timesArray.length() > 0) {
                                object.put("times", "" + timesArray.optInt(0));
                            } else {
                                object.put("times", -1);
                            }
                        } catch (Exception e) {
                            object.put("times", -1);
                        }
                    } else {
                        object.put("times", -1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(object);
            }
            testNum = userAnswerContentArray.length();
            mLogtf.d("submitVoice:testNum=" + testNum);
            // The entry count is stored on detailInfo as well as passed to submitH5.
            detailInfo.num = testNum;
        }

        if (mHttpManager == null) {
            mHttpManager = new OldCourseWareHttpManager(liveHttpAction);
        }
        mHttpManager.submitH5(jsonArray.toString(), testNum, detailInfo.id, detailInfo.getArtType(), mGetInfo.getStuId(), 2, isforce, httpCallBack);
    }

    /**
     * 理综答案提交
     *
     * @param isforce   是否是强制提交
     */
    private void submitSec(final int isforce, String nonce, long startDoTimeStamp, final List<CourseWarePageEntity.PageListBean> pageListInfo) {
        // Precondition: the released page info must list at least as many pages as pageListInfo,
        // because the split type and id arrays below are indexed by page position, and an
        // out-of-range index is not a JSONException.
        EnglishH5Entity englishH5Entity = detailInfo.englishH5Entity;
        String classId = mGetInfo.getStudentLiveInfo().getClassId();
        String[] typies = getSrcType(englishH5Entity);
        // Maps each test id from mNewCourseSec to that page's payload object; the whole map is
        // sent as one string.
        final JSONObject signleObj = new JSONObject();
        for (int i = 0; i < pageListInfo.size(); i++) {
            CourseWarePageEntity.PageListBean pageListBean = pageListInfo.get(i);
            JSONArray userAnswerContentArray = pageListBean.getUserAnswerContent();
            try {
                // A page with no answers gets a single placeholder entry with empty id and text
                // and zero counts, so every page carries at least one answer entry.
                if (userAnswerContentArray == null || userAnswerContentArray.length() == 0) {
                    userAnswerContentArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    JSONObject sonJsonObject = new JSONObject();
                    sonJsonObject.put("id", "");
                    sonJsonObject.put("text", "");
                    jsonArray.put(sonJsonObject);
                    jsonObject.put("userAnswerContent", jsonArray);
                    jsonObject.put("rightnum", 0);
                    jsonObject.put("wrongnum", 0);
                    userAnswerContentArray.put(jsonObject);
                } else {
                    // For pages that already have entries, an empty userAnswerContent array is
                    // replaced by the same empty placeholder, and missing rightnum or wrongnum
                    // keys are set to 0. Existing values are left as they are.
                    for (int j = 0; j < userAnswerContentArray.length(); j++) {
                        JSONObject JsonObject = userAnswerContentArray.getJSONObject(j);
                        if (JsonObject.get("userAnswerContent") instanceof JSONArray) {
                            JSONArray jsonArray = JsonObject.getJSONArray("userAnswerContent");
                            if (jsonArray.length() == 0) {
                                jsonArray = new JSONArray();
                                JSONObject sonJsonObject = new JSONObject();
                                sonJsonObject.put("id", "");
                                sonJsonObject.put("text", "");
                                jsonArray.put(sonJsonObject);
                                JsonObject.put("userAnswerContent", jsonArray);
                            }
                        }
                        if (!JsonObject.has("rightnum")) {
                            JsonObject.put("rightnum", 0);
                        }

                        if (!JsonObject.has("wrongnum")) {
                            JsonObject.put("wrongnum", 0);
                        }
                    }
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", mNewCourseSec.getTests().get(i).getId());
                jsonObject.put("previewPath", pageListBean.getPreviewPath());
                jsonObject.put("index", i);
                jsonObject.put("hasAnswer", 0);
                // The split is repeated for every page. Both arrays come from getSrcType, so index
                // i pairs page i with the i-th released type and id. For example, "3,5" and
                // "101,102" give page 1 srcType "5" and testId "102".
                String[] testArray = typies[1].split(",");
                String[] srcTypes = typies[0].split(",");
                jsonObject.put("testId", testArray[i]);
                jsonObject.put("srcType", srcTypes[i]);
                jsonObject.put("userAnswerStatus", 0);
                // endTime is the current time in whole seconds.
                jsonObject.put("endTime", System.currentTimeMillis() / 1000);
                jsonObject.put("userAnswerContent", userAnswerContentArray);
                signleObj.put(mNewCourseSec.getTests().get(i).getId(), jsonObject);
            } catch (JSONException e) {
                // a page that fails to build is left out of the submission
            }
        }
        HttpCallBack httpCallBack = new HttpCallBack(dataLoadEntity, false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                // When toAnswered is 1, the follow-up result request is told to zero the gold
                // value.
                showScienceAnswerResult(jsonObject.optInt("toAnswered", 0) == 1, isforce);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                onFail(msg, isforce);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                onError(responseEntity, isforce);
            }
        };

        // submitCourseWareTests receives the whole entity, so education stage and nonce are
        // written onto it first.
        detailInfo.setEducationstage(mGetInfo.getEducationStage());
        detailInfo.nonce = nonce;
        if (mHttpManager == null) {
            mHttpManager = new OldCourseWareHttpManager(liveHttpAction);
        }
        mHttpManager.submitCourseWareTests(detailInfo, mGetInfo.getStuId(), mGetInfo.getIsArts(), classId, signleObj.toString(), isforce, startDoTimeStamp, httpCallBack);
    }

    /**
     * 理综答案提交后显示result
     *
     * @param isforce
     */
    private void showScienceAnswerResult(final boolean noGold, final int isforce) {
        HttpCallBack httpCallBack = new HttpCallBack(dataLoadEntity, false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                // Overrides any gold value in the server result with 0 before conversion.
                if (noGold) {
                    jsonObject.put("gold", 0);
                }
                onSuccess(jsonObject, isforce, false);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                onFail(msg, isforce);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                onError(responseEntity, isforce);
            }
        };
        mHttpManager.getStuTestResult(detailInfo, mGetInfo.getId(),
                mGetInfo.getStuId(), mGetInfo.getIsArts(), httpCallBack, detailInfo.isTUtor());
    }

    /**
     * isEN chooses the converter. True uses courseWareTestsResult and sets panelType 1 when the
     * pager's answer function is 1. False uses parseStuTestResult and sets panelType 1 when
     * mNewCourseSec exists and getIsGame() is not 1.
     */
    private void onSuccess(JSONObject jsonObject, int isforce, boolean isEN) {
        DataLoadManager.newInstance().loadDataStyle((Activity) mContext, dataLoadEntity.webDataSuccess());
        mLogtf.d("老直播 未来课件_提交请求成功");
        JSONObject newResult;
        if (isEN) {
            //旧结构转新结构
            newResult = TransformOldToNewUtils.courseWareTestsResult(jsonObject);
            if (h5CoursewarePager2.getAnswerFunction() == 1) {
                try {
                    newResult.put("panelType", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            newResult = TransformOldToNewUtils.parseStuTestResult(jsonObject, detailInfo);
            if (mNewCourseSec != null && mNewCourseSec.getIsGame() != 1) {
                try {
                    newResult.put("panelType", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // When getIsArts() is 1, isforce 1 becomes 0 and any other value becomes 1. This undoes
        // the 1/2 mapping made in submitFutureCourseWare. With any other getIsArts() value, the
        // flag reaches the pager unchanged. onFail and onError pass their flag through without
        // this mapping.
        if (mGetInfo.getIsArts() == 1) {
            if (isforce == 1) {
                isforce = 0;
            } else {
                isforce = 1;
            }
        }
        h5CoursewarePager2.submitSuccess(newResult, isforce, true);
    }

    private void onFail(String msg, int isforce) {
        mLogtf.d("老直播 未来课件_提交请求失败");
        // A null message is passed as an empty string.
        h5CoursewarePager2.submitFailure(isforce, msg == null ? "" : msg, true);
    }

    private void onError(ResponseEntity responseEntity, int isforce) {
        mLogtf.d("老直播 未来课件_提交请求失败");
        // With a null response the pager is not notified, and only the log line is written.
        if (responseEntity != null) {
            h5CoursewarePager2.submitError(isforce, responseEntity.getBusinessCode(), responseEntity.getErrorMsg(), true);
        }
    }

    /**
     * Returns {typeString, idString}, each a comma-separated list over the released pages.
     */
    private String[] getSrcType(EnglishH5Entity testInfo) {
        // For each released page object, every key's array provides element 0 to typeString and
        // element 1 to idString. A comma follows each pair unless the object is the last one in
        // the list. For example, [{"a":["3","101"]},{"b":["5","102"]}] gives "3,5" and "101,102".
        String typeString = "";
        String idString = "";
        String result[] = new String[2];
        try {
            JSONArray jsonArray = new JSONArray(testInfo.getReleasedPageInfos());
            int all = jsonArray.length();
            for (int i = 0; i < all; i++) {
                try {
                    JSONObject object = jsonArray.getJSONObject(i);
                    Iterator<String> temp = object.keys();
                    while (temp.hasNext()) {
                        String key = temp.next();
                        JSONArray array = object.getJSONArray(key);
                        typeString += array.getString(0);
                        idString += array.getString(1);
                        if (i != (all - 1)) {
                            typeString += ",";
                            idString += ",";
                        }
                    }
                } catch (JSONException e) {
                    // A malformed page ends the scan, and the strings gathered so far are
                    // returned.
                    break;
                }
            }
        } catch (JSONException e) {
            result[0] = typeString;
            result[1] = idString;
            return result;
        }
        result[0] = typeString;
        result[1] = idString;
        return result;
    }

    /**
     * 老直播H5文科、英语提交方式
     *
     * @param isforce
     * @param info
     */
    private void submitH5VoiceAnswer(final int isforce, FeatureAnswerRequestInfo info) {
        // Fields of the request info are passed to sumitCourseWareH5 by position; the getType()
        // value goes in the nonce argument and getVoiceTime() in the voice score argument.
        boolean isNewArt = info.isNewArt();
        String srcType = info.getSrcType();
        String srcLiveId = info.getTestId();
        String result = info.getTestResult();
        String testSrc = info.getTestDay();
        String probationId = info.getClassId();
        String nonce = info.getType();
        double voiceScore = info.getVoiceTime();
        boolean isRight = info.isRight();
        if (mHttpManager == null) {
            mHttpManager = new OldCourseWareHttpManager(liveHttpAction);
        }
        // The force flag is sent as a string, and the same int is given to the pager on every
        // outcome without the remapping done in onSuccess.
        mHttpManager.sumitCourseWareH5(isNewArt, srcType, srcLiveId, result, testSrc, probationId, nonce, String.valueOf(isforce), voiceScore, isRight, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                //旧结构转新结构
                JSONObject newResult = TransformOldToNewUtils.courseWareTestsResult(jsonObject);
                h5CoursewarePager2.submitSuccess(newResult, isforce, true);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                h5CoursewarePager2.submitFailure(isforce, msg, true);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                h5CoursewarePager2.submitError(isforce, responseEntity.getBusinessCode(), responseEntity.getErrorMsg(), true);
            }
        });
    }

    /**
     * Read only inside loadCourseWare, so a change affects the next load and not a pager that is
     * already built.
     */
    public void setX5LoadPager(boolean loadPager) {
        isX5LoadPager = loadPager;
    }
}
