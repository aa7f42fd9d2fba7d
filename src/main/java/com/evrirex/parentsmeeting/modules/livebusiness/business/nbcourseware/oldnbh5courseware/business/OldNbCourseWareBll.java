/*
 * Drives the old H5 NB experiment on top of NbCourseWareBll. doNbExperiment with pub true closes
 * any previous experiment and opens a page at the question level. With pub false it submits the
 * page and closes it after a delay. currentExperiment and nbExperimentView are the state shared by
 * the two paths. getTestInfo sends nothing, because the old page loads straight from the entity.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.oldnbh5courseware.business;

import android.content.Context;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.bll.NbCourseWareBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity.NbExperimentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.oldnbh5courseware.pager.OldNbFreeExperimentX5Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;

/**
 * nb实验课件的业务层，旧的课件
 */
public class OldNbCourseWareBll extends NbCourseWareBll {
    public OldNbCourseWareBll(Context context, LiveViewAction liveViewAction, LiveHttpManager httpManager,
                           LiveGetInfo liveGetInfo, LiveHttpAction liveHttpAction, boolean isPlayBack) {
        super(context, liveViewAction, httpManager, liveGetInfo, liveHttpAction, isPlayBack);
    }

    /**
     * 实验互动题
     *
     * @param experiment
     * @param pub
     * @param signalType
     */
    @Override
    public void doNbExperiment(NbExperimentEntity experiment, boolean pub, String signalType) {
        if (pub) {
            // A repeat publish with the same interact id is ignored, so the open page is not
            // rebuilt.
            if (currentExperiment != null && currentExperiment.getInteractId().equals(experiment
                    .getInteractId())) {
                return;
            }
            colseExperitment();
            currentExperiment = experiment;
            // Every experiment opened here is marked as playback, whatever the caller passed.
            currentExperiment.setPlayback(true);
            if (experiment.getExperitype() == 1) {
                // This bll serves as both the page's back handler and its presenter; other
                // experiment types get no view.
                nbExperimentView = new OldNbFreeExperimentX5Pager(mContext, experiment, this, this);//Nb自由实验X5课件
                mViewManager.addView(LiveVideoLevel.LEVEL_QUES, nbExperimentView.getRootView());
            }
        } else {
            // Nothing happens if no page was ever opened.
            if (null != nbExperimentView) {
                nbExperimentView.submitData();
                BigLiveToast.showToast("3s 后老师将结束本实验");
                // Posted on the pager's root view. When it fires, it closes only if the same
                // experiment is still current at that moment.
                final NbExperimentEntity closingExperiment = currentExperiment;
                nbExperimentView.getRootView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Compares by identity: if another experiment was published during the
                        // 5000 ms wait, the newer one is left open.
                        if (currentExperiment == closingExperiment) {
                            colseExperitment();
                        }
                    }
                }, 5000);
            }
        }
    }

    /**
     * 获取试验信息
     */
    @Override
    public void getTestInfo(HttpCallBack callBack) {
    }
}
