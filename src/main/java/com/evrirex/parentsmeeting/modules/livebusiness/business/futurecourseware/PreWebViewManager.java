/*
 * Keeps one shared manager that prepares the next courseware page off screen so it can be shown
 * without waiting. LoadNextWebView checks app CPU and free memory. It then waits three seconds,
 * during which cancelProload or a low device year class can stop it. After that,
 * preLoadNextWebView reads cached question JSON, and getQuestionInfoSuccessHandle builds a hidden
 * FutureCourseWareNativePager, adds it through the view action and loads it. When the pager
 * reports completion, isPreLoad is set and resources are checked again; isPreLoad(url) then tells
 * a caller whether the pager is ready, and onDesory releases the pager, context and view action.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware;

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
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PreWebViewManager {

    public static final String TAG = "PreWebViewManager";
    private FutureCourseWareNativePager h5CoursewarePager;
    /**
     * Set only by the pager's completion callback. It is cleared whenever a pager is destroyed or
     * a new LoadNextWebView starts.
     */
    private boolean isPreLoad = false;
    private String coursewareId = "";
    private Context mContext;
    private LiveViewAction viewAction;
    private static PreWebViewManager mInstance = null;
    private LiveGetInfo mGetInfo;
    protected LiveAndBackDebug contextLiveAndBackDebug;

    private int packageId;
    protected LogToFile mLogtf;
    private String mCurrentUrl;
    /**
     * True from the passed resource checks in LoadNextWebView until the delayed task runs or the
     * preload completes. cancelProload records a cancel only while it is true.
     */
    private boolean isLoading;
    /**
     * Read by the delayed task. A cancel requested outside the waiting window is dropped.
     */
    private boolean cancelProload = false;
    private boolean submitSuccess;
    /**
     * Together with submitSuccess: when type is true, a preload runs only after a submit, and each
     * run clears submitSuccess again.
     */
    private boolean type;
    private static final String PREF_NAME = "yearclass";
    private static final String PREF_FILE = "YearClass";

    FutureCourseWareNativePager getH5CoursewarePager() {
        return h5CoursewarePager;
    }

    boolean isPreLoad(String url) {
        // Matches the first page's preview path stored in getQuestionInfoSuccessHandle, so a
        // preload for another page is not reported as ready.
        if (isPreLoad&&url.equals(mCurrentUrl)&&h5CoursewarePager!=null){
            mLogtf.d("FutureCourse_pre_show");
            return true;
        }else {
            return false;
        }
    }

    void cancelProload() {
        if (isLoading){
            cancelProload =true;
        }
    }

    /**
     * Call only after isPreLoad(url) returned true, because the pager is null before the first
     * preload and after onDesory.
     */
    public View getView() {
        return h5CoursewarePager.getRootView();
    }

    public void LoadNextWebView(final Context mContext, LiveViewAction viewAction,final LiveGetInfo mGetInfo, final String coursewareId, final int packageId,final boolean type) {
        this.mContext = mContext;
        mLogtf = new LogToFile(mContext, TAG);
        isPreLoad = false;
        this.viewAction = viewAction;
        GetOrComputeYearClass computeYearClass = new GetOrComputeYearClass();
        // The year class is computed off the main thread. A result between 1 and 2014 cancels the
        // delayed preload, but only while isLoading is already true.
        computeYearClass.execute();
        CpuInfo cpuInfo = CpuUsage.getCpuInfo();
        // Formatting to one decimal and parsing gives a percentage. For example, an appCpuRatio of
        // 0.523 becomes 52.3, which is above 50, so no preload starts.
        String cpuRatio_text = String.format(Locale.US, "%.1f", cpuInfo.appCpuRatio * 100.0);
        if (Double.parseDouble(cpuRatio_text)>50) {
            mLogtf.d("FutureCourse_phone_appCpuRatio" + Double.parseDouble(cpuRatio_text));
            return;
        }
        RamInfo ramInfo = MemoryUtil.getRamInfo(mContext);
        // Ratio of available to total RAM, rounded to two places. For example, 150000 of 1000000
        // KB gives 0.15, below 0.2, so the method returns with isLoading still false.
        String ram_text = new DecimalFormat("0.00").format((float) ramInfo.availMemKb / ramInfo.totalMemKb);
        if (Double.parseDouble(ram_text)<0.2){
            mLogtf.d("FutureCourse_phone_raminfo"+ram_text);
            return;
        }
            isLoading = true;
        // The three second delay is the window in which cancelProload can stop the preload. Both
        // branches clear isLoading, so a later call starts fresh.
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isLoading && cancelProload) {
                    cancelProload = false;
                    isLoading = false;
                } else {
                    isLoading = false;
                    mLogtf.d("FutureCourse_start_pre_load");
                    preLoadNextWebView(mGetInfo, coursewareId, packageId,type);
                }
            }
        }, 3000);
    }
    private void preLoadNextWebView(LiveGetInfo mGetInfo, String coursewareId, int packageId,boolean type) {
        this.mGetInfo = mGetInfo;
        this.coursewareId = coursewareId;
        this.packageId = packageId;
        this.type =type;
        mLogtf.addCommon("planid", mGetInfo.getId());
        mLogtf.addCommon("coursewareId", coursewareId);
        mLogtf.addCommon("packageId", packageId + "");
        // With type true and no submit since the last run, nothing is preloaded. The flag is then
        // reset, so one submit allows one preload.
        if (!submitSuccess&&type) {
            return;
        }
        submitSuccess = false;
        // Preloading happens only when the live info property androidPreRender is exactly "1"; an
        // empty value disables it.
        if (!isInitModeNeedPreLoad()) {
            return;
        }
        String proLoadQuestion = QuestionManager.getInstance().getProLoadQuestion(mGetInfo.getId(), coursewareId, String.valueOf(packageId));
        if (!TextUtils.isEmpty(proLoadQuestion)) {
            try {
                JSONObject json = new JSONObject(proLoadQuestion);
                // Parsing happens here, but pager creation is posted to the main handler. A
                // malformed question string is only printed, and nothing is preloaded.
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
     * 初始化是否配置需要预加载
     */
    private boolean isInitModeNeedPreLoad() {
        String property = mGetInfo.getProperties(98,"androidPreRender");
        if (TextUtils.isEmpty(property)) {
            return false;
        }
        return "1".equals(property);
    }
    /**
     * 课程加载是否需要预加载 没找到，默认想要加载
     */
    private boolean isCourseLoadNeedPreLoad(){
        boolean pre_load = ShareDataManager.getInstance().getBoolean("future_course_pre_load", true,
                2);
        return pre_load;
    }
    /**
     * Unlike LoadNextWebView, this skips the resource checks, delay and config switch. It keeps
     * viewAction, coursewareId and type from earlier calls.
     */
    public void proLoadWebView(LiveGetInfo mGetInfo,Context context) {
        this.mContext = context;
        this.mGetInfo = mGetInfo;
        String proLoadQuestion = QuestionManager.getInstance().getProLoadQuestion();
        if (!TextUtils.isEmpty(proLoadQuestion)) {
            try {
                JSONObject json = new JSONObject(proLoadQuestion);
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
        packageId = json.optInt("packageId");
        contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        Gson gson = new Gson();
        CourseWarePageEntity entity = gson.fromJson(json.toString(), CourseWarePageEntity.class);
        List<CourseWarePageEntity.PageListBean> pageList = entity.getPageList();
        int isAnswer = entity.getIsAnswer();

        // An already answered question is skipped by running preLoadNextWebView again with the
        // stored ids. Since submitSuccess was just cleared, that call returns at once when type is
        // true.
        if (isAnswer==1){
            preLoadNextWebView(mGetInfo, coursewareId, packageId,type);
            return;
        }
        mCurrentUrl = pageList.get(0).getPreviewPath();
        // An empty id falls back to QuestionManager's. The value must parse as an integer for the
        // pager constructor below, or parseInt throws.
        if (coursewareId.isEmpty()) {
            coursewareId = QuestionManager.getInstance().getCoursewareId();
        }

        StringBuilder pageids = new StringBuilder();
        // Every id, the last one included, is followed by a comma: pages 7 and 9 give "7,9,".
        for (int i = 0; i < pageList.size(); i++) {
            pageids.append(pageList.get(i).getId());
            if (i <= pageList.size() - 1) {
                pageids.append(',');
            }
        }
        // Any previous pager is destroyed first, so only one hidden pager stays attached.
        if (h5CoursewarePager!=null){
            h5CoursewarePager.destroy();
            h5CoursewarePager.onDestroy();
            h5CoursewarePager = null;
            isPreLoad = false;
        }
        String preUrl = "";
        if (contextLiveAndBackDebug != null && entity.getPageList() != null && entity.getPageList().size() > 0) {
            preUrl = entity.getPageList().get(0).getPreviewPath();
            FutureCourseWareSnoLog.PreloadShow(contextLiveAndBackDebug,String.valueOf(packageId),preUrl);
            mLogtf.d("FutureCourse_preLoad_url" + preUrl);
        }


        h5CoursewarePager = new FutureCourseWareNativePager(mContext, mGetInfo, packageId, pageids.toString(), Integer.parseInt(coursewareId), contextLiveAndBackDebug, true);
        // The view is added invisible so loading happens unseen. Group classes use the share level
        // and others the question level.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                h5CoursewarePager.getRootView().setVisibility(View.INVISIBLE);
                if (is1v2GroupClass()){
                    viewAction.addView(LiveVideoLevel.LEVEL_SHARE,h5CoursewarePager.getRootView(), params);
                }else {
                    viewAction.addView(LiveVideoLevel.LEVEL_QUES,h5CoursewarePager.getRootView(), params);
                }
            }
        });
        h5CoursewarePager.loadCourseWare(entity, true);
        final String finalPreUrl = preUrl;
        h5CoursewarePager.preLoadCourseWare(new LoadComplete() {
            @Override
            public void complete() {
                // Once loading finishes, the pager is marked ready. getCpuAndMemory may then
                // discard it again if the device is under strain.
                mLogtf.d("FutureCourse_pre_load_success"+pageids.toString());
                isPreLoad = true;
                cancelProload = false;
                isLoading = false;
                getCpuAndMemory();
                FutureCourseWareSnoLog.PreloadComplete(contextLiveAndBackDebug,String.valueOf(packageId), finalPreUrl);
            }
        });
    }

    /**
     * 是否是大组直播
     */
    private boolean is1v2GroupClass() {
        if (mGetInfo != null) {
            return mGetInfo.isGroupClass();
        }
        return false;
    }

    /**
     * Uses stricter limits than the checks before loading. Above 80 percent app CPU or under 0.15
     * free RAM, the finished pager is destroyed through onDesory, which also nulls mContext and
     * viewAction.
     */
    private void getCpuAndMemory() {
        CpuInfo cpuInfo = CpuUsage.getCpuInfo();
        String cpuRatio_text = String.format(Locale.US, "%.1f", cpuInfo.appCpuRatio * 100.0);
        if (Double.parseDouble(cpuRatio_text)>80){
            mLogtf.d("FutureCourse_phone_Appcpu_end"+cpuRatio_text);
            onDesory();
            isPreLoad =false;
            return;
        }
        RamInfo ramInfo = MemoryUtil.getRamInfo(mContext);
        String ram_text = new DecimalFormat("0.00").format((float) ramInfo.availMemKb / ramInfo.totalMemKb);
        if (Double.parseDouble(ram_text)<0.15){
            mLogtf.d("FutureCourse_phone_raminfo_end"+ram_text);
            onDesory();
            isPreLoad = false;
        }
    }

    public void onDesory() {
        if (h5CoursewarePager != null) {
            h5CoursewarePager.destroy();
            h5CoursewarePager.onDestroy();
            h5CoursewarePager = null;
            isPreLoad = false;
        }
        // Context and view action are released; LoadNextWebView or proLoadWebView must set
        // mContext again before further use. A preload still waiting to start is cancelled, as it
        // would build its pager without them.
        cancelProload();
        viewAction = null;
        mContext = null;
    }

    /**
     * Lazily creates the single instance, taking the lock only while it is still null.
     */
    public static PreWebViewManager getInstance() {
        if (mInstance == null) {
            synchronized (PreWebViewManager.class) {
                if (mInstance == null) {
                    mInstance = new PreWebViewManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Allows one preload for calls made with type true.
     */
    public void submitSuccess() {
        submitSuccess = true;
    }

    /**
     * 网页加载完成接口
     */
    public interface LoadComplete {
        void complete();
    }

    /**
     * 计算机型分析yearLevel的异步任务
     */
    private class GetOrComputeYearClass extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            // Caches the year class under PREF_NAME in PREF_FILE, so YearClass.get runs only when
            // there is no cached value or the cached value is -1.
            SharedPreferences yearClassPrefs = mContext.getSharedPreferences(
                    PREF_FILE, Context.MODE_PRIVATE);
            int yearClass = -1;
            if (yearClassPrefs.contains(PREF_NAME)) {
                yearClass = yearClassPrefs.getInt(PREF_NAME, -1);
            }
            if (yearClass == -1) {
                yearClass = YearClass.get(mContext);
                SharedPreferences.Editor editor = yearClassPrefs.edit();
                editor.putInt(PREF_NAME, yearClass);
                editor.apply();
            }
            return yearClass;
        }

        @Override
        protected void onPostExecute(Integer yearClass) {
            mLogtf.d("FutureCourse_phone_yearClass"+yearClass);
            // Zero or negative values are ignored. A year class of 2014, for example, cancels the
            // pending preload.
            if (yearClass>0&&yearClass<2015){
                cancelProload();
            }
        }
    }
}
