/*
 * Submits a student's answers for old-format courseware pages shown in the native courseware
 * pager, then passes the server's result to the pager callback. submitFutureCourseWare checks
 * login and the submitting flag, then branches on getIsArts. A value of 1 goes through submitEn,
 * which picks either the per-page multi-test upload or the single-page H5 upload by art type. Any
 * other value goes through submitSec, which builds answers keyed by test id and then fetches the
 * graded result in showScienceAnswerResult. Every HTTP callback ends in onSuccess, onFail or
 * onError, which clear the inherited submiting flag, update the loading view and report to
 * futureCourseWareBack. setDetailInfo and setNewCourseSec must be called before an upload starts,
 * since every upload path reads detailInfo and most read mNewCourseSec.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware.page;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.entity.EnglishH5Entity;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.MobAgent;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.FutureCourseWareBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.FutureCourseWareNativePager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware.TransformOldToNewUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware.http.OldCourseWareHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.config.SysLogLable;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;
import com.evrirex.parentsmeeting.modules.livevideo.question.config.LiveQueConfig;
import com.evrirex.parentsmeeting.modules.livevideo.question.entity.NewCourseSec;
import com.evrirex.ui.dataload.DataLoadManager;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OldCourseWareNativePager extends FutureCourseWareNativePager {
    /**
     * Question entity for the current submit. It supplies the art type, id, tutor flag and
     * released page info, and receives the nonce and num fields written during upload. Upload
     * paths dereference it without null checks.
     */
    private VideoQuestionLiveEntity detailInfo;
    /**
     * Holds the test list whose entries are matched to pageListInfo by index, so it needs at least
     * as many tests as there are pages. Its game flag also decides panelType in the science
     * result.
     */
    private NewCourseSec mNewCourseSec;
    /**
     * Created lazily in submitFutureCourseWare and submitMultiTest. submitVoice, submitSec and
     * showScienceAnswerResult use it directly, which works because they are reached only after
     * submitFutureCourseWare has created it.
     */
    private OldCourseWareHttpManager mHttpManager;

    private String jsClientSubmit = "javascript:__CLIENT_SUBMIT__()";

    /**
     * Passes the live-session data, submit callback and playback flag straight to the parent
     * pager.
     */
    public OldCourseWareNativePager(Context context, LiveGetInfo mGetInfo, int packageId, String pageIds,
                                    int coursewareId, int time, String interactId, FutureCourseWareBll.FutureCourseWareBack futureCourseWareBack, Boolean isPlayBack, LiveAndBackDebug liveAndBackDebug) {
        super(context, mGetInfo, packageId, pageIds, coursewareId, time, interactId, futureCourseWareBack, isPlayBack, liveAndBackDebug);
    }

    /**
     * Parent constructor variant that takes a render flag and no submit callback.
     */
    public OldCourseWareNativePager(Context context, LiveGetInfo mGetInfo, int packageId, String pageIds,
                                    int coursewareId, LiveAndBackDebug liveAndBackDebug, Boolean isRender) {
        super(context, mGetInfo, packageId, pageIds, coursewareId, liveAndBackDebug, isRender);
    }

    public void setDetailInfo(VideoQuestionLiveEntity detailInfo) {
        this.detailInfo = detailInfo;
    }

    public void setNewCourseSec(NewCourseSec newCourseSec) {
        mNewCourseSec = newCourseSec;
    }

    /**
     * isforce 1 means a forced submit. For a guest, the forced case closes the result view and
     * shows a toast saying the teacher has ended answering, with no upload. Any other case returns
     * early whenever the login alert helper returns true.
     */
    @Override
    public void submitFutureCourseWare(int isforce) {
        if (!AppBll.getAppBillInstance().isAlreadyLogin() && isforce == 1) {
            if (futureCourseWareBack != null) {
                futureCourseWareBack.onH5ResultClose();
            }
            XesToastUtils.showToast("老师已结束答题");
            return;
        } else {
            if (VistorLoginAlertUtils.loginAlertDialog(mContext, onClickButtonCallBack)) {
                return;
            }
        }

        // Group 1v2 and recorded-live classes submit at most once: they also stop when isSubmit
        // was set by an earlier success or by a 60902 error.
        if ((is1v2GroupClass() || isRecordedLive()) && (submiting.get() || isSubmit)) {
            return;
        }
        if (submiting.get()) {
            return;
        }

        // Set before the request so repeated taps are ignored. onFail and onError clear it at
        // once; onSuccess clears it one second later.
        submiting.set(true);
        // Shows the loading style; onSuccess switches it to the success style.
        DataLoadManager.newInstance().loadDataStyle((Activity) mContext, dataLoadEntity.beginLoading());
        if (mHttpManager == null) {
            mHttpManager = new OldCourseWareHttpManager(liveHttpAction);
        }
        mLogtf.d("大班未来课件_发起提交请求");
        if (futureCourseWareBack != null) {
            // The start time is recorded only when a callback exists, and is later passed to
            // submitCourseWareTests.
            requestStartTime = System.currentTimeMillis();
            futureCourseWareBack.submitRequest(isforce);
        }
        // Arts maps the flag to 2 for any nonzero isforce and to 1 for zero, so isforce 1 gives 2.
        // onSuccess, onFail and onError map it back by turning 1 into 0 and anything else into 1,
        // so 2 becomes 1 again. Science passes isforce unchanged.
        if (mGetInfo.getIsArts() == 1) {
            submitEn(isforce != 0 ? 2 : 1, "");
        } else {
            submitSec(isforce, "");
        }
    }

    /**
     * Builds one callback shared by both arts upload kinds. Its success passes isEN true, so
     * onSuccess uses the courseWareTestsResult conversion.
     */
    private void submitEn(final int isForce, String nonce) {
        HttpCallBack callBack = new HttpCallBack(dataLoadEntity, false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                onSuccess((JSONObject) responseEntity.getJsonObject(), isForce, true);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                onFail(msg, isForce);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                onError(responseEntity, isForce);
            }
        };
        // Art types listed in LiveQueConfig.getSubmitMultiTestTypes are uploaded per page; all
        // others go to the single-page H5 upload.
        if (LiveQueConfig.getSubmitMultiTestTypes().contains(detailInfo.getArtType())) {
            submitMultiTest(isForce, nonce, callBack);
        } else {
            submitVoice(isForce, nonce, callBack);
        }
    }

    /**
     * 提交多题类型的课件
     */
    private void submitMultiTest(final int isforce, String nonce, HttpCallBack callBack) {
        // Page i is paired with mNewCourseSec test i, so the two lists must line up by position.
        JSONArray testJsonArrays = new JSONArray();
        for (int i = 0; i < pageListInfo.size(); i++) {
            CourseWarePageEntity.PageListBean pageListBean = pageListInfo.get(i);
            JSONObject testJson = new JSONObject();
            try {
                testJson.put("testId", mNewCourseSec.getTests().get(i).getId());
                JSONArray pattonJsonArrays = new JSONArray();
                JSONArray answerJsonArrays = new JSONArray();
                JSONArray userAnswerContents = pageListInfo.get(i).getUserAnswerContent();
                if (null != userAnswerContents) {
                    for (int j = 0; j < userAnswerContents.length(); j++) {
                        JSONArray contents = userAnswerContents.getJSONObject(j).getJSONArray("userAnswerContent");
                        for (int k = 0; k < contents.length(); k++) {
                            String answer = contents.getJSONObject(k).optString("text");
                            // Answers of source types 1, 18 and 31 to 34 go to the blank array,
                            // and all others go to choice. The type is compared as a string, so
                            // source type 18 becomes "18" and lands in blank.
                            if ("1".equals(String.valueOf(pageListBean.getSourceType())) || "18".equals(String.valueOf(pageListBean.getSourceType())) ||
                                    "31".equals(String.valueOf(pageListBean.getSourceType())) || "32".equals(String.valueOf(pageListBean.getSourceType())) ||
                                    "33".equals(String.valueOf(pageListBean.getSourceType())) || "34".equals(String.valueOf(pageListBean.getSourceType()))) {
                                pattonJsonArrays.put(answer);
                            } else {
                                answerJsonArrays.put(answer);
                            }
                        }
                    }
                }
                // A page with no answer content still gets an entry, with empty blank and choice
                // arrays.
                testJson.put("blank", pattonJsonArrays);
                testJson.put("choice", answerJsonArrays);
                testJsonArrays.put(testJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (mHttpManager == null) {
            mHttpManager = new OldCourseWareHttpManager(liveHttpAction);
        }
        // Non-tutor submits send only the test array. Tutor submits go through
        // submitCourseWareTests, after the education stage and nonce are stored on detailInfo.
        if (!detailInfo.isTUtor()) {
            mHttpManager.submitMultiTest(testJsonArrays.toString(), isforce, callBack);
        } else {
            EnglishH5Entity englishH5Entity = detailInfo.englishH5Entity;
            String classId = mGetInfo.getStudentLiveInfo().getClassId();

            detailInfo.setEducationstage(mGetInfo.getEducationStage());
            detailInfo.nonce = nonce;
            mHttpManager.submitCourseWareTests(detailInfo, mGetInfo.getStuId(), mGetInfo.getIsArts(), classId, testJsonArrays.toString(), isforce, requestStartTime, callBack);
        }
    }

    /**
     * Only page 0 is read, and each of its answer objects becomes one row. When that page has no
     * answers, testNum stays 1 and the list sent is empty.
     */
    private void submitVoice(final int isforce, String nonce, HttpCallBack callBack) {
        int testNum = 1;
        JSONArray useranswerlist = pageListInfo.get(0).getUserAnswerContent();
        JSONArray contentList = new JSONArray();
        if (useranswerlist != null) {
            for (int i = 0; i < useranswerlist.length(); i++) {
                JSONObject dataObject = new JSONObject();
                JSONObject answerObj;
                String answer;
                try {
                    answerObj = useranswerlist.getJSONObject(i);
                    /** 用户作答信息 */
                    JSONArray userAnswerArray = answerObj.getJSONArray("userAnswerContent");
                    answer = "";
                    // Joins answer texts with commas, so texts a and b give "a,b". The id is
                    // overwritten on each pass, so the row keeps the id of the last answer.
                    for (int count = 0; count < userAnswerArray.length(); count++) {
                        JSONObject perAnswerObject = userAnswerArray.getJSONObject(count);
                        dataObject.put("id", perAnswerObject.getString("id"));
                        if (count < userAnswerArray.length() - 1) {
                            answer += perAnswerObject.optString("text") + ",";
                        } else {
                            answer += perAnswerObject.optString("text");
                        }
                    }
                    dataObject.put("useranswer", answer);
                    /** 正确答案信息 */
                    JSONArray rightAnswerArray = new JSONArray();
                    // Without rightAnswerContent the answer key is left out and answernums is 0,
                    // because rightAnswerArray stays empty.
                    if (answerObj.has("rightAnswerContent")) {
                        rightAnswerArray = answerObj.getJSONArray("rightAnswerContent");
                        String rightAnswer = "";
                        for (int i2 = 0; i2 < rightAnswerArray.length(); i2++) {
                            JSONObject perRightAnswerObject = rightAnswerArray.getJSONObject(i2);

                            if (i2 < rightAnswerArray.length() - 1) {
                                rightAnswer += perRightAnswerObject.optString("text") + ",";
                            } else {
                                rightAnswer += perRightAnswerObject.optString("text");
                            }
                        }
                        dataObject.put("answer", rightAnswer);
                    }
                    // type, rightnum and wrongnum are copied as strings and become empty strings
                    // when the key is absent.
                    dataObject.put("type", "" + answerObj.optString("type"));
                    dataObject.put("rightnum", "" + answerObj.optString("rightnum"));
                    dataObject.put("wrongnum", "" + answerObj.optString("wrongnum"));
                    dataObject.put("answernums", "" + rightAnswerArray.length());
                    /** 是否正确，类型 12 固定为 2；否则 0 全错、1 部分对、2 全对 */
                    if ("12".equals(detailInfo.getArtType())) {
                        dataObject.put("isright", 2);
                    } else {
                        JSONArray isRight = null;
                        // Accepts both the isRight and isright spellings. When neither is an
                        // array, isRightInt stays 0.
                        if (answerObj.opt("isRight") instanceof JSONArray) {
                            isRight = answerObj.getJSONArray("isRight");
                        } else if (answerObj.opt("isright") instanceof JSONArray) {
                            isRight = answerObj.getJSONArray("isright");
                        }
                        int isRightInt = 0;
                        if (isRight != null) {
                            // Folds the flags into one value. -1 means nothing has been seen yet;
                            // the first 0 gives 0 and the first 1 gives 2. A later mismatch moves
                            // the value to 1, where it stays. For example, [1,1,0] goes -1, 2, 2,
                            // 1. Values other than 0 or 1 are skipped.
                            isRightInt = -1;
                            for (int i1 = 0; i1 < isRight.length(); i1++) {
                                int val = isRight.optInt(i1, 0);
                                if (val == 0) {
                                    if (-1 == isRightInt) {
                                        isRightInt = 0;
                                    } else if (2 == isRightInt) {
                                        isRightInt = 1;
                                    }
                                } else if (val == 1) {
                                    if (-1 == isRightInt) {
                                        isRightInt = 2;
                                    } else if (isRightInt == 0) {
                                        isRightInt = 1;
                                    }
                                }
                            }
                        }
                        // An empty array, or one holding only skipped values, leaves -1, which is
                        // reported as 0.
                        if (isRightInt == -1) {
                            isRightInt = 0;
                        }
                        dataObject.put("isright", isRightInt);
                    }
                    // 增加次数信息
                    try {
                        // times is the first entry of the times array as a string. It is -1 when
                        // the key is missing, the array is empty or reading it throws.
                        if (!answerObj.has("times")) {
                            dataObject.put("times", (-1));
                        } else {
                            JSONArray times = answerObj.getJSONArray("times");
                            if (times.length() > 0) {
                                dataObject.put("times", "" + times.optInt(0));
                            } else {
                                dataObject.put("times", (-1));
                            }
                        }
                    } catch (Exception e) {
                        dataObject.put("times", (-1));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MobAgent.httpResponseParserError(TAG, "submitVoice2", e.getMessage());
                    logger.d("submitVoice2", e);
                }
                contentList.put(dataObject);
            }
            // detailInfo.num is set only when page 0 had answers.
            testNum = useranswerlist.length();
            mLogtf.d("submitVoice:testNum=" + testNum);
            detailInfo.num = testNum;
        }
        // Sends the rows with the row count, question id and art type. isforce here is the mapped
        // value of 1 or 2 from submitFutureCourseWare.
        mHttpManager.submitH5(contentList.toString(), testNum, detailInfo.id, detailInfo.getArtType(), mGetInfo.getStuId(), 2, isforce, callBack);
    }

    /**
     * Builds one JSON object keyed by test id, with one item per page holding the padded answers,
     * preview path, index, test id and source type. It uploads the object with
     * submitCourseWareTests; on success the graded result is fetched in a separate request.
     */
    private void submitSec(final int isforce, String nonce) {
        EnglishH5Entity englishH5Entity = detailInfo.englishH5Entity;
        String classId = mGetInfo.getStudentLiveInfo().getClassId();
        String[] srcTypes = getSrcType(englishH5Entity);
        JSONObject answers = new JSONObject();
        /** 封装成的新的集合 */
        for (int i = 0; i < pageListInfo.size(); i++) {
            CourseWarePageEntity.PageListBean courseWarePageEntity = pageListInfo.get(i);
            JSONArray userAnswerContent = courseWarePageEntity.getUserAnswerContent();
            JSONObject item = new JSONObject();
            try {
                // 没有作答的题目补一条空作答
                if (userAnswerContent == null || userAnswerContent.length() == 0) {
                    // The padded entry has one answer with empty id and text and zero counts, so
                    // an unanswered page still sends one answer.
                    userAnswerContent = new JSONArray();
                    JSONObject useranswer = new JSONObject();
                    JSONArray useranswerList = new JSONArray();
                    JSONObject content = new JSONObject();
                    content.put("id", "");
                    content.put("text", "");
                    useranswerList.put(content);
                    useranswer.put("userAnswerContent", useranswerList);
                    useranswer.put("rightnum", 0);
                    useranswer.put("wrongnum", 0);
                    userAnswerContent.put(useranswer);
                } else {
                    for (int j = 0; j < userAnswerContent.length(); j++) {
                        JSONObject useranswer = userAnswerContent.getJSONObject(j);
                        // An answer object without userAnswerContent makes get throw, and the
                        // catch below then drops this page's item. An empty array is replaced by
                        // one empty answer, and missing counts default to 0.
                        if (useranswer.get("userAnswerContent") instanceof JSONArray) {
                            JSONArray userAnswerContent2 = useranswer.getJSONArray("userAnswerContent");
                            if (userAnswerContent2.length() == 0) {
                                JSONArray useranswerList = new JSONArray();
                                JSONObject content = new JSONObject();
                                content.put("id", "");
                                content.put("text", "");
                                useranswerList.put(content);
                                useranswer.put("userAnswerContent", useranswerList);
                            }
                        }
                        if (!useranswer.has("rightnum")) {
                            useranswer.put("rightnum", 0);
                        }
                        if (!useranswer.has("wrongnum")) {
                            useranswer.put("wrongnum", 0);
                        }
                    }
                }
                // The item id and the key in answers both come from mNewCourseSec test i.
                item.put("id", mNewCourseSec.getTests().get(i).getId());
                item.put("previewPath", courseWarePageEntity.getPreviewPath());
                item.put("index", i);
                item.put("hasAnswer", 0);
                // srcTypes[1] supplies testId and srcTypes[0] supplies srcType. Both are split on
                // commas and read at the page index, so each list needs an entry for every page;
                // "a,b" gives b for page 1.
                String testIds = srcTypes[1];
                String testIdsItem[] = testIds.split(",");
                String srctypes = srcTypes[0];
                String srctypesItem[] = srctypes.split(",");
                item.put("testId", testIdsItem[i]);
                item.put("srcType", srctypesItem[i]);
                item.put("userAnswerStatus", 0);
                // endTime is in whole seconds.
                item.put("endTime", System.currentTimeMillis() / 1000);

                item.put("userAnswerContent", userAnswerContent);
                answers.put(mNewCourseSec.getTests().get(i).getId(), item);

            } catch (JSONException e) {
                LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                mLogtf.e("submit", e);
            }
        }
        HttpCallBack callBack = new HttpCallBack(dataLoadEntity, false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject responseObject = (JSONObject) responseEntity.getJsonObject();
                // toAnswered 1 is passed on as noGold, which sets gold to 0 in the fetched result.
                int toAnswered = responseObject.optInt("toAnswered", 0);
                boolean dataLoadSuccess = toAnswered == 1;
                showScienceAnswerResult(dataLoadSuccess, isforce);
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
        // The education stage and nonce are written onto detailInfo, which the upload reads along
        // with the answers.
        detailInfo.setEducationstage(mGetInfo.getEducationStage());
        detailInfo.nonce = nonce;
        mHttpManager.submitCourseWareTests(detailInfo, mGetInfo.getStuId(), mGetInfo.getIsArts(), classId, answers.toString(), isforce, requestStartTime, callBack);
    }

    /**
     * 请求作答结果并展示
     *
     * @param noGold 为 true 时结果中的金币置为 0
     */
    private void showScienceAnswerResult(final boolean noGold, final int isforce) {
        // Hides the course control bar before fetching. The fetched result goes to onSuccess with
        // isEN false, so the science parser is used.
        rlCourseControl.setVisibility(View.GONE);
        int eduType = mGetInfo.getEducationStage();
        EnglishH5Entity englishH5Entity = detailInfo.englishH5Entity;
        mLogtf.d(SysLogLable.fetchAnswerStart, "showScienceAnswerResult:isforce=" + isforce);
        mHttpManager.getStuTestResult(detailInfo, mGetInfo.getId(), mGetInfo.getStuId(), mGetInfo.getIsArts(), new HttpCallBack(dataLoadEntity, false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        JSONObject data = (JSONObject) responseEntity.getJsonObject();
                        if (noGold) {
                            data.put("gold", 0);
                        }
                        onSuccess(data, isforce, false);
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
                }
                , detailInfo.isTUtor());
    }

    /**
     * Shared success path for arts and science. It marks the pager submitted, shows the close
     * button, converts the server data to the new result format and reports it. isEN true uses
     * courseWareTestsResult and adds panelType 1 when showControl is on. isEN false uses
     * parseStuTestResult and adds panelType 1 unless the course section is a game or is absent.
     */
    private void onSuccess(JSONObject data, int isforce, boolean isEN) {
        isSubmit = true;
        ivWebViewClose.setVisibility(View.VISIBLE);
        DataLoadManager.newInstance().loadDataStyle((Activity) mContext, dataLoadEntity.webDataSuccess());
        mLogtf.d("大班未来课件_提交请求成功");
        JSONObject resultJson;
        if (isEN) {
            resultJson = TransformOldToNewUtils.courseWareTestsResult(data, detailInfo);
            if (showControl) {
                try {
                    resultJson.put("panelType", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            resultJson = TransformOldToNewUtils.parseStuTestResult(data, detailInfo);
            if (null != mNewCourseSec && mNewCourseSec.getIsGame() != 1) {
                try {
                    resultJson.put("panelType", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Group 1v2 or recorded-live classes with getAnswerType 4 report 1 here. Otherwise arts
        // maps its 2 or 1 back to 1 or 0, and science passes isforce as given.
        if ((is1v2GroupClass() || isRecordedLive()) && getAnswerType == 4) {
            futureCourseWareBack.submitSuccess(resultJson, 1);
        } else {
            if (mGetInfo.getIsArts() == 1) {
                isforce = isforce == 1 ? 0 : 1;
            }
            futureCourseWareBack.submitSuccess(resultJson, isforce);
        }
        // submiting is released one second after success rather than at once, which blocks another
        // submit during that second.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (submiting != null) {
                    submiting.set(false);
                }
            }
        }, 1000);
    }

    /**
     * Clears the flag at once so the student can retry, then shows the message. The result view
     * closes when the mapped flag is 1: an arts submit started with isforce 1 was sent as 2, which
     * maps to 1 and closes it.
     */
    private void onFail(String msg, int isForce) {
        submiting.set(false);
        if (mGetInfo.getIsArts() == 1) {
            isForce = isForce == 1 ? 0 : 1;
        }
        XesToastUtils.showToast(msg);
        if (isForce == 1) {
            futureCourseWareBack.onH5ResultClose();
        }
        mLogtf.d("大班未来课件_提交请求失败");
        if (futureCourseWareBack != null) {
            futureCourseWareBack.submitFail();
        }
    }

    private void onError(ResponseEntity responseEntity, int isForce) {
        submiting.set(false);
        if (mGetInfo.getIsArts() == 1) {
            isForce = isForce == 1 ? 0 : 1;
        }
        // In group 1v2 or recorded-live classes, business code 60902 counts as already submitted:
        // it sets isSubmit, and its toast is hidden when isSubmit was already true.
        if ((is1v2GroupClass() || isRecordedLive()) && isSubmit && responseEntity.getBusinessCode() == 60902) {
            ;
        } else {
            XesToastUtils.showToast(mContext, responseEntity.getErrorMsg());
        }
        if ((is1v2GroupClass() || isRecordedLive()) && responseEntity.getBusinessCode() == 60902) {
            isSubmit = true;
        }
        // As in onFail, the result view closes only when the mapped flag is 1, and submitFail is
        // reported for every error.
        if (isForce == 1) {
            futureCourseWareBack.onH5ResultClose();
        }
        mLogtf.d("大班未来课件_提交请求失败");
        if (futureCourseWareBack != null) {
            futureCourseWareBack.submitFail();
        }
    }


    /**
     * 解析已发布页信息，返回逗号分隔的两列：[0] 每项第一个值，[1] 每项第二个值
     */
    private String[] getSrcType(EnglishH5Entity englishH5Entity) {
        String[] res = new String[2];
        String testIds = "";
        String curPageId = "";
        try {
            // Each array element is an object whose values are arrays. Element 0 of each value
            // goes to res[0] and element 1 goes to res[1]. A comma follows the entries of every
            // array element except the last, so [{p1:[x,t1]},{p2:[y,t2]}] gives "x,y" and "t1,t2".
            JSONArray jsonArray = new JSONArray(englishH5Entity.getReleasedPageInfos());
            int jsonArrayLength = jsonArray.length();
            for (int i = 0; i < jsonArrayLength; i++) {
                JSONObject jb = jsonArray.getJSONObject(i);
                Iterator keys = jb.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    JSONArray jsonArray2 = jb.getJSONArray(key);
                    String str = jsonArray2.getString(0);
                    String testId = jsonArray2.getString(1);
                    testIds += str;
                    curPageId += testId;
                    if (i != jsonArrayLength - 1) {
                        testIds += ",";
                        curPageId += ",";
                    }
                }
            }
        } catch (JSONException e) {
            // On a parse error both columns keep what was joined before the failure, which may be
            // empty strings.
            logger.e("getCourseWareTests", e);
        }
        res[0] = testIds;
        res[1] = curPageId;
        return res;
    }
}
