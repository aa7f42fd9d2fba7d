/*
 * Shows a short text notice and closes itself 3000 ms after creation through PageManager. onCreate
 * picks the primary-school toast layout when the LiveGetInfo says so, otherwise the timedown
 * layout.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question.pager;

import android.widget.TextView;

import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.AbsPageView;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.ArgumentSet;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.PageManager;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

/**
 * 作答结束提示 界面
 */
public class TimeDownPager extends AbsPageView {

    LiveGetInfo mGetInfo;
    TextView tvToast;

    @Override
    public String getModuleTag() {
        return "question_tag";
    }

    @Override
    public void onCreate(ArgumentSet argument) {
        super.onCreate(argument);
        Loger.i("big_four_ui",  "TimeDownPager init");
        // mGetInfo is dereferenced on the next step, so a "getInfo" argument is required.
        mGetInfo = (LiveGetInfo) argument.getObject("getInfo");

        int layout = R.layout.live_business_question_timedown;
        if (mGetInfo.isBigLivePrimarySchool()) {
            layout = R.layout.live_business_toast_primary_layout;
        }
        addContentView(layout);
        tvToast = (TextView) findViewById(R.id.tv_live_business_toast);
        // The text is set only when the chosen layout contains tv_live_business_toast; otherwise
        // the layout shows as inflated.
        if (tvToast != null) {
            tvToast.setText("老师已结束作答");
        }

        // Schedules the page to close 3000 ms after onCreate.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                finishSelf();
            }
        }, 3000);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void finishSelf() {
        PageManager.get().finishPage(this);
    }

}
