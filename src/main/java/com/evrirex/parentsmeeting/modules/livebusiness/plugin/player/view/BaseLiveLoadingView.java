/*
 * Base for player placeholder views. Subclasses assign the loading container, retry button and the
 * teacher and courseware cover views, and provide showError and showLoading. The shared methods
 * toggle this container and the covers, null-checking the covers but not llLoading. Courseware
 * cover changes are logged to mDebugLog when one is set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.interfaces.PlayerRetryClickListener;

public abstract class BaseLiveLoadingView extends BaseLivePluginView {

    protected View llLoading;
    protected Button mBtnRetry;
    protected TeacherHeadAreaView mIvTeacherArea;
    protected CourseWareAreaView mIvCoursewareArea;
    protected PlayerRetryClickListener mRetryListener;
    private DLLoggerToDebug mDebugLog;

    public void setDebugLog(DLLoggerToDebug debugLog) {
        mDebugLog = debugLog;
    }

    protected int mSkinType;

    public BaseLiveLoadingView(Context context, int skinType) {
        super(context);
        mSkinType = skinType;
    }

    public abstract void showError(String errorInfo);


    public abstract void showLoading(boolean isShow);

    /**
     * llLoading is used without a null check, so a subclass must assign it before this runs. The
     * mode becomes the log label; mode "x" logs as method=showNoTeacher_x.
     */
    public void showNoTeacher(String mode) {
        setVisibility(View.VISIBLE);
        llLoading.setVisibility(View.GONE);
        showTeacherAreaCover(true);
        showCoursewareAreaCover(true, "showNoTeacher_" + mode);
    }

    /**
     * 显示老师区域覆盖层区域
     */
    public void showTeacherAreaCover(boolean isShow) {
        // Showing also makes this container visible, because a visible child inside a GONE parent
        // is not drawn. Hiding leaves the container as it is.
        if (isShow) {
            setVisibility(VISIBLE);
            if (mIvTeacherArea != null) {
                mIvTeacherArea.setVisibility(VISIBLE);
            }
        } else {
            if (mIvTeacherArea != null) {
                mIvTeacherArea.setVisibility(GONE);
            }
        }
    }

    //显示课件的覆盖层区域
    public void showCoursewareAreaCover(boolean isShow) {
        showCoursewareAreaCover(isShow, "other");
    }


    //显示课件的覆盖层区域
    public void showCoursewareAreaCover(boolean isShow, String mode) {
        // Follows the same rule as the teacher cover. isShown() in the log is true only if every
        // ancestor is visible too, so it shows whether the cover actually appears.
        if (isShow) {
            setVisibility(VISIBLE);
            if (mIvCoursewareArea != null) {
                mIvCoursewareArea.setVisibility(VISIBLE);
                if (mDebugLog != null) {
                    mDebugLog.d("showCoursewareAreaCover:isShown=" + mIvCoursewareArea.isShown() + ",method=" + mode);
                }
            }
        } else {
            if (mIvCoursewareArea != null) {
                mIvCoursewareArea.setVisibility(GONE);
                if (mDebugLog != null) {
                    mDebugLog.d("showCoursewareAreaCover:isShow=false,method=" + mode);
                }
            }
        }
    }

    /**
     * The listener is always stored, but a click handler is attached only if mBtnRetry is already
     * assigned; calling this before the subclass binds the button leaves retry clicks unhandled.
     */
    public void setRetryClickListener(PlayerRetryClickListener playRetryClickListener) {
        this.mRetryListener = playRetryClickListener;
        if (mBtnRetry != null) {
            mBtnRetry.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    mRetryListener.onclick();
                }
            });
        }
    }

    //隐藏全部
    public void hideAll() {
        // The covers are also set to GONE, so a later setVisibility(VISIBLE) on this container
        // alone does not reveal them again.
        setVisibility(GONE);
        if (mIvTeacherArea != null) {
            mIvTeacherArea.setVisibility(GONE);
        }
        if (mIvCoursewareArea != null) {
            mIvCoursewareArea.setVisibility(GONE);
        }
    }

    public TeacherHeadAreaView getTeacherArea() {
        return mIvTeacherArea;
    }

    public CourseWareAreaView getCourseWareArea() {
        return mIvCoursewareArea;
    }
}
