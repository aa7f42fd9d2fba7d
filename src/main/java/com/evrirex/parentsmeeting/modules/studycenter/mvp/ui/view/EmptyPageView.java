/*
 * The empty-state page shown when there are no courses. It marks itself with status 3 and fills a
 * default config (empty image, tip text, button text) that a caller's config may override. The
 * button opens the home course tab.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view;

import android.content.Context;
import android.view.View;

import com.evrirex.common.MainEnter;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.GeneralPageConfig;

public class EmptyPageView extends BaseGeneralPage {
    public EmptyPageView(Context context) {
        super(context);
        setStatus(3);
    }

    @Override
    public BaseGeneralPage initData(GeneralPageConfig pageConfig) {

        // The defaults are rebuilt on every call. A non-null pageConfig is merged over them by
        // coverAttrByConfig before anything is applied, so callers only need to supply the fields
        // they want to change.
        GeneralPageConfig config = new GeneralPageConfig();
        config.setImage(R.drawable.bg_web_request_empty)
                .setTipText("暂无课程")
                .setButtonText("去选课");

        if (pageConfig != null) {
            config.coverAttrByConfig(pageConfig);
        }
        setAttrByConfig(config);
        setButtonClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                MainEnter.gotoHomeCourseTab(getContext());
            }
        });
        // Returns itself so the call can be chained.
        return this;
    }
}
