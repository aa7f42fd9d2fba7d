/*
 * Brings the preview's resource package onto the device and drives the progress UI while that
 * happens. checkAll looks for res.zip in a folder named by the md5, and either finishes at once or
 * starts a download whose result comes back through finish or fail on the main looper.
 * startRefreshTip starts tipTick, which cycles the tips every three seconds while both done and
 * hasFail are false; finish and fail cancel it. A retry from the error view clears hasFail,
 * restarts the tips and runs checkAll again.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.presenter;

import android.os.Handler;
import android.os.Looper;

import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.chinesepreview.courseware.ExamUtil;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.contract.ChiPreviewMainContract;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.http.ChipvApiManager;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.http.ChipvDownloadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes sure the preview's resource package (url, checked against md5) is on the device before
 * the lesson starts: downloads it when missing, shows the progress with a rotating tip, and offers
 * a retry on failure.
 */
public class ResChecker {

    /**
     * Delay between two tips in milliseconds; also the wait before the first rotation.
     */
    private static final long TIP_INTERVAL_MS = 3000;

    private final ChiPreviewMainPresenter mPresenter;
    private final String mUrl;
    private final String mMd5;
    /**
     * Main-looper handler that runs the tip rotation and the download results.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<String> mTips = new ArrayList<>();
    private String catId;
    private String stuCouId;
    private String planId;
    private String taskId;
    private String originPlanId;
    private String courseId;
    private String progressTip;
    private boolean hasFail;
    private boolean done;
    private int tipIndex;

    /**
     * Stops for good once the check is done, has failed or has no tips; otherwise it shows the
     * next tip and posts itself again. With three tips and tipIndex 2 the next index is (2 + 1) %
     * 3 = 0, so the tips wrap round.
     */
    private final Runnable tipTick = new Runnable() {
        @Override
        public void run() {
            if (done || hasFail || mTips.isEmpty()) {
                return;
            }
            tipIndex = (tipIndex + 1) % mTips.size();
            progressTip = mTips.get(tipIndex);
            view().showProgress(1, progressTip);
            mHandler.postDelayed(this, TIP_INTERVAL_MS);
        }
    };

    public ResChecker(ChiPreviewMainPresenter presenter, String url, String md5) {
        this.mPresenter = presenter;
        this.mUrl = url;
        this.mMd5 = md5;
    }

    public ResChecker setCatId(String catId) {
        this.catId = catId;
        return this;
    }

    public ResChecker setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
        return this;
    }

    public ResChecker setPlanId(String planId) {
        this.planId = planId;
        return this;
    }

    public ResChecker setTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    public ResChecker setOriginPlanId(String originPlanId) {
        this.originPlanId = originPlanId;
        return this;
    }

    public ResChecker setProgressTip(String progressTip) {
        this.progressTip = progressTip;
        return this;
    }

    public ResChecker setCourseId(String courseId) {
        this.courseId = courseId;
        return this;
    }

    public void setHasFail(boolean hasFail) {
        this.hasFail = hasFail;
    }

    public boolean isHasFail() {
        return hasFail;
    }

    /** Folder of the unpacked resources of this package. */
    public File getResFolder() {
        // The folder is named by the md5, so a package with another md5 gets its own folder and is
        // downloaded again; with a null md5 the folder is "res".
        File root = ExamUtil.geCacheFile(ContextManager.getContext(), "chinesepreview_res");
        return new File(root, mMd5 == null ? "res" : mMd5);
    }

    /** Downloads the package unless a copy with the right md5 is already there. */
    public void checkAll() {
        // Reset so that a retry after a failure can rotate tips again.
        done = false;
        final File folder = getResFolder();
        final String fileName = "res.zip";
        // Only the zip's existence in the md5 folder is checked here; its contents are not read.
        if (new File(folder, fileName).exists()) {
            finish();
            return;
        }
        if (!folder.exists()) {
            folder.mkdirs();
        }
        ChipvApiManager.getInstance().downRes(mUrl, folder.getAbsolutePath(), fileName, mMd5, new ChipvDownloadListener() {
            @Override
            public void onStart(String url) {
            }

            @Override
            public void onProgressChange(long current, long length) {
            }

            @Override
            public void onSuccess(String folderPath, String name) {
                // Posted so finish runs on the main thread, whichever thread calls the listener.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }

            @Override
            public void onFail(int failCode, final String message) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fail(message);
                    }
                });
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /** Rotates the given tips under the progress bar until the check ends. */
    public void startRefreshTip(List<String> tips) {
        mTips.clear();
        if (tips != null) {
            mTips.addAll(tips);
        }
        // Continues from the tip already shown. That is its position in the new list, or 0 when
        // progressTip is null or not in the list (indexOf gives -1, raised to 0).
        tipIndex = progressTip == null ? 0 : Math.max(0, mTips.indexOf(progressTip));
        // Removing first keeps a single pending tick, so calling this twice does not make the tips
        // change twice as fast.
        mHandler.removeCallbacks(tipTick);
        mHandler.postDelayed(tipTick, TIP_INTERVAL_MS);
    }

    private void finish() {
        done = true;
        mHandler.removeCallbacks(tipTick);
        view().hideProgress();
    }

    private void fail(String message) {
        // Setting hasFail makes any tick already queued return without showing a tip.
        hasFail = true;
        mHandler.removeCallbacks(tipTick);
        // A null or empty message falls back to the built-in text; the Runnable is the retry
        // action.
        view().showProgressError(message == null || message.length() == 0 ? "资源下载失败，请重试" : message, new Runnable() {
            @Override
            public void run() {
                // Retry order: clear hasFail before posting the tick so it is not stopped at once,
                // then start the check again.
                hasFail = false;
                view().showProgress(1, progressTip);
                mHandler.postDelayed(tipTick, TIP_INTERVAL_MS);
                checkAll();
            }
        });
    }

    private ChiPreviewMainContract.View view() {
        return mPresenter.getView();
    }
}
