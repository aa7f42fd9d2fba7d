/*
 * Process-wide singleton that preloads the next courseware page in a hidden pager so that a later
 * show can reuse it. LoadNextWebView checks a server property switch, app CPU usage and free RAM,
 * then after 3 seconds fetches the cached question JSON from QuestionManager.
 * getQuestionInfoSuccessHandle builds a pager through BusinessFactory, adds its root view as
 * invisible, and marks it ready when the preload callback fires. A background device year-class
 * check can cancel a still-pending delayed preload, and a CPU and RAM recheck after loading can
 * discard the pager. The flags isLoading, cancelProload, isPreLoad and submitSuccess carry state
 * between these steps, which run mostly as posted main-thread runnables.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.memory.MemoryUtil;
import com.evrirex.common.util.memory.RamInfo;
import com.evrirex.common.util.memory.YearClass;
import com.evrirex.lib.frameutils.os.cpu.CpuInfo;
import com.evrirex.lib.frameutils.os.cpu.CpuUsage;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager.QuestionAnswerBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.util.BusinessFactory;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PreWebViewManagerRefactor {


    public static final String TAG = "PreWebViewManager";
    /**
     * The single preloaded pager; each successful question handling destroys and replaces it.
     */
    QuestionAnswerBasePager questionAnswerBasePager;

    protected LogToFile mLogtf;
    protected LiveAndBackDebug contextLiveAndBackDebug;
    private Context mContext;
    private String mCurrentUrl;
    private boolean isPreLoad = false;
    private LiveGetInfo mGetInfo;
    private LiveViewAction viewAction;
    private String coursewareId = "";
    private int packageId;
    /**
     * When true, a chained preload runs only after submitSuccess() has been called; when false, it
     * always runs.
     */
    private boolean type;
    private boolean submitSuccess;

    QuestionAnswerBasePager getH5CoursewarePager() {
        return questionAnswerBasePager;
    }

    /**
     * 是否已预加载该url对应的页面
     */
    boolean isPreLoad(String url) {
        // Ready means all three hold: the completion callback set the flag, the URL matches the
        // first page's preview path, and the pager still exists. The url argument must be
        // non-null.
        if (isPreLoad && url.equals(mCurrentUrl) && questionAnswerBasePager != null) {
            mLogtf.d("FutureCourse_pre_show");
            return true;
        }
        return false;
    }

    /**
     * True from scheduling the delayed preload until its runnable runs or the preload completes;
     * cancelProload only takes effect in that window.
     */
    private boolean isLoading;
    private boolean cancelProload = false;

    /**
     * A cancellation requested while no delayed preload is pending is ignored.
     */
    void cancelProload() {
        if (isLoading) {
            cancelProload = true;
        }
    }

    /**
     * Dereferences the pager, so call this only once isPreLoad(url) has returned true.
     */
    public View getView() {
        return questionAnswerBasePager.getRootView();
    }

    public void LoadNextWebView(final Context mContext, LiveViewAction viewAction, final LiveGetInfo getInfo,
                                final String coursewareId, final int packageId, final boolean type) {
        this.mContext = mContext;
        mLogtf = new LogToFile(mContext, "PreWebViewManager");
        // Reset first so isPreLoad(url) reports false until the new preload completes.
        isPreLoad = false;
        this.viewAction = viewAction;
        this.mGetInfo = getInfo;
        //开关打开才预加载
        if (!isInitModeNeedPreLoad()) return;
        // Runs asynchronously; its result may cancel the preload only if it arrives before the
        // 3-second runnable below runs.
        GetOrComputeYearClass yearClass = new GetOrComputeYearClass();
        yearClass.execute();
        CpuInfo cpuInfo = CpuUsage.getCpuInfo();
        // For example, a ratio of 0.523 formats as "52.3", which is above 50, so preloading is
        // skipped.
        String appCpuRatio = String.format(Locale.US, "%.1f", cpuInfo.appCpuRatio * 100);
        if (Double.parseDouble(appCpuRatio) > 50) {
            mLogtf.d("FutureCourse_phone_appCpuRatio" + Double.parseDouble(appCpuRatio));
            return;
        }
        RamInfo ramInfo = MemoryUtil.getRamInfo(mContext);
        // For example, 700000 kB free of 4000000 kB gives 0.175, formatted as "0.18", which is
        // below 0.2, so preloading is skipped.
        String ramFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US))
                .format((float) ramInfo.availMemKb / ramInfo.totalMemKb);
        if (Double.parseDouble(ramFormat) < 0.2) {
            mLogtf.d("FutureCourse_phone_raminfo" + ramFormat);
            return;
        }
        isLoading = true;
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A cancellation clears both flags so the next scheduled preload starts clean.
                if (isLoading && cancelProload) {
                    cancelProload = false;
                    isLoading = false;
                    return;
                }
                isLoading = false;
                mLogtf.d("FutureCourse_start_pre_load");
                preLoadNextWebView(getInfo, coursewareId, packageId, type);
            }
        }, 3000);
    }


    private void preLoadNextWebView(LiveGetInfo getInfo, String coursewareId, int packageId, boolean type) {
        this.mGetInfo = getInfo;
        this.coursewareId = coursewareId;
        this.packageId = packageId;
        this.type = type;
        mLogtf.addCommon("planid", getInfo.getId());
        mLogtf.addCommon("coursewareId", coursewareId);
        mLogtf.addCommon("packageId", packageId + "");
        // With type true, this needs a prior submitSuccess(), and resetting the flag lets one
        // submission allow only one chained preload.
        if (submitSuccess || !type) {//符合条件才预加载
            submitSuccess = false;
        } else {
            return;
        }
        // The cached question is looked up by plan id, courseware id and package id as a string.
        String proLoadQuestion = QuestionManager.getInstance().getProLoadQuestion(getInfo.getId(), coursewareId, String.valueOf(packageId));
        if (!TextUtils.isEmpty(proLoadQuestion)) {
            try {
                final JSONObject json = new JSONObject(proLoadQuestion);
                // Handling is posted to the main thread; a parse error only prints its stack
                // trace, and nothing is preloaded.
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mLogtf.d("FutureCourse_get_question_success");
                        getQuestionInfoSuccessHandle(json);
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            mLogtf.d("FutureCourse_get_question_error");
        }
    }

    /**
     * 功能总开关的开关
     */
    private boolean isInitModeNeedPreLoad() {
        // The switch is on only when property 98 "androidPreRender" equals "1". It reads mGetInfo,
        // which LoadNextWebView, preLoadNextWebView or proLoadWebView set from their argument.
        String androidPreRender = mGetInfo.getProperties(98, "androidPreRender");
        if (!TextUtils.isEmpty(androidPreRender) && "1".equals(androidPreRender)) {
            return true;
        }
        return false;
    }

    /**
     * 写死的开关，默认开启
     */
    private boolean isCourseLoadNeedPreLoad() {
        ShareDataManager shareDataManager = ShareDataManager.getInstance();
        // The stored flag defaults to true when absent.
        return shareDataManager.getBoolean("future_course_pre_load", true, 2);
    }

    /**
     * 获取预加载内容
     */
    public void proLoadWebView(LiveGetInfo getInfo, Context context) {
        // Unlike LoadNextWebView, this path has no switch, CPU or RAM check and no delay. It
        // reuses the viewAction and coursewareId left by earlier calls.
        mContext = context;
        mGetInfo = getInfo;
        String proLoadQuestion = QuestionManager.getInstance().getProLoadQuestion();
        if (!TextUtils.isEmpty(proLoadQuestion)) {
            try {
                final JSONObject json = new JSONObject(proLoadQuestion);
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getQuestionInfoSuccessHandle(json);
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void getQuestionInfoSuccessHandle(JSONObject json) {
        // The package id from the JSON replaces the stored one, so a chained call fetches using
        // the new id.
        packageId = json.optInt("packageId");
        CourseWarePageEntity courseWarePageEntity = new Gson().fromJson(json.toString(), CourseWarePageEntity.class);
        List<CourseWarePageEntity.PageListBean> pageList = courseWarePageEntity.getPageList();
        // The page list must contain at least one page, because its first entry supplies the
        // preview URL.
        mLogtf.d("FutureCourse_preLoad_url" + pageList.get(0).getPreviewPath());
        //判断是否已做
        if (courseWarePageEntity.getIsAnswer() == 1) {
            preLoadNextWebView(mGetInfo, coursewareId, packageId, type);
            return;
        }
        mCurrentUrl = pageList.get(0).getPreviewPath();
        XesToastUtils.showToast(mContext, "开始预加载未来课件");
        // Falls back to QuestionManager's courseware id while none has been stored yet.
        if (coursewareId.isEmpty()) {
            coursewareId = QuestionManager.getInstance().getCoursewareId();
        }
        // For page ids 11, 12 and 13 this builds "11,12,13", which is logged when the preload
        // completes.
        final StringBuilder pageids = new StringBuilder();
        for (int i = 0; i < pageList.size(); i++) {
            pageids.append(pageList.get(i).getId());
            if (i == pageList.size() - 1) {
            } else {
                pageids.append(',');
            }
        }
        // The previous preload is destroyed first so that only one hidden pager is held.
        if (questionAnswerBasePager != null) {
            questionAnswerBasePager.onDestroy();
            questionAnswerBasePager = null;
            isPreLoad = false;
        }
        contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        int answerFunction = BusinessFactory.getQuestionAnswerFunction(courseWarePageEntity, false);
        questionAnswerBasePager = BusinessFactory.getQuestionAnswerPager(answerFunction, mContext, mGetInfo, courseWarePageEntity, false, contextLiveAndBackDebug);
        // The root view is attached as INVISIBLE on the main thread. Without a viewAction it is
        // not attached, but loading below still proceeds.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                questionAnswerBasePager.getRootView().setVisibility(View.INVISIBLE);
                if (viewAction == null) {
                    return;
                }
                // Group classes place the view on the LEVEL_SHARE layer and all others on
                // LEVEL_QUES.
                if(is1v2GroupClass()){
                    viewAction.addView(LiveVideoLevel.LEVEL_SHARE, questionAnswerBasePager.getRootView(), layoutParams);
                }else{
                    viewAction.addView(LiveVideoLevel.LEVEL_QUES, questionAnswerBasePager.getRootView(), layoutParams);
                }
            }
        });

        // Render mode is set before the view is initialized, and content is loaded before the
        // preload that reports completion.
        questionAnswerBasePager.setRender(true);
        questionAnswerBasePager.initView();
        questionAnswerBasePager.loadCourseWare();
        questionAnswerBasePager.preLoadCourseWare(new LoadComplete() {
            @Override
            public void complete() {
                mLogtf.d("FutureCourse_pre_load_success" + pageids.toString());
                isPreLoad = true;
                cancelProload = false;
                isLoading = false;
                getCpuAndMemory();
            }
        });
    }

    /**
     * 是否是1v2班级
     */
    private boolean is1v2GroupClass() {
        if (mGetInfo != null) {
            return mGetInfo.isGroupClass();
        }
        return false;
    }

    /**
     * The thresholds after loading are looser than before it: CPU above 80 or free RAM below 0.15
     * discards the preloaded pager.
     */
    private void getCpuAndMemory() {
        CpuInfo cpuInfo = CpuUsage.getCpuInfo();
        String appCpuRatio = String.format(Locale.US, "%.1f", cpuInfo.appCpuRatio * 100);
        if (Double.parseDouble(appCpuRatio) > 80) {
            mLogtf.d("FutureCourse_phone_Appcpu_end" + appCpuRatio);
            // This also nulls mContext, so the RAM check below is skipped by the return.
            onDesory();
            isPreLoad = false;
            return;
        }
        RamInfo ramInfo = MemoryUtil.getRamInfo(mContext);
        String ramFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US))
                .format((float) ramInfo.availMemKb / ramInfo.totalMemKb);
        if (Double.parseDouble(ramFormat) < 0.15) {
            mLogtf.d("FutureCourse_phone_raminfo_end" + ramFormat);
            onDesory();
            isPreLoad = false;
        }
    }

    /**
     * Always clears mContext, so another LoadNextWebView or proLoadWebView must supply a context
     * before the next preload.
     */
    public void onDesory() {
        if (questionAnswerBasePager != null) {
            questionAnswerBasePager.onDestroy();
            questionAnswerBasePager = null;
            isPreLoad = false;
        }
        mContext = null;
    }

    private static PreWebViewManagerRefactor mInstance;

    /**
     * Lazily creates the single instance under a class lock, checking for null again inside the
     * lock.
     */
    public static PreWebViewManagerRefactor getInstance() {
        if (mInstance == null) {
            synchronized (PreWebViewManagerRefactor.class) {
                if (mInstance == null) {
                    mInstance = new PreWebViewManagerRefactor();
                }
            }
        }
        return mInstance;
    }

    /**
     * Callers set this after a submission; the next chained preload consumes it.
     */
    public void submitSuccess() {
        submitSuccess = true;
    }

    public interface LoadComplete {
        void complete();
    }

    private static final String PREF_FILE = "YearClass";
    private static final String PREF_NAME = "yearclass";

    private class GetOrComputeYearClass extends AsyncTask<Void, Void, Integer> {
        /**
         * Captured when the task is created, so the background work keeps its context even if
         * onDesory nulls mContext later.
         */
        private final Context context = mContext;

        @Override
        protected Integer doInBackground(Void... voids) {
            SharedPreferences yearClassPrefs = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
            // A value of -1 means no cached year class, which triggers a fresh computation that is
            // then stored.
            int yearClass = -1;
            if (yearClassPrefs.contains(PREF_NAME)) {
                yearClass = yearClassPrefs.getInt(PREF_NAME, -1);
            }
            if (yearClass == -1) {
                // Compute year class
                yearClass = YearClass.get(context);
                // Save year Class on storage
                SharedPreferences.Editor editor = yearClassPrefs.edit();
                editor.putInt(PREF_NAME, yearClass);
                editor.apply();
            }
            return yearClass;
        }

        @Override
        protected void onPostExecute(Integer yearClass) {
            mLogtf.d("FutureCourse_phone_yearClass" + yearClass);
            // For example, a year class of 2013 cancels the pending preload, while 2015 or later,
            // or a non-positive value, leaves it scheduled.
            if (yearClass > 0 && yearClass < 2015) {
                cancelProload();
            }
        }
    }

}
