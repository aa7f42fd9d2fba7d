package com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.pager;

import android.content.Context;
import android.view.View;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;

/**
 * An NB experiment page: the business submits it when the teacher ends the experiment, destroys it
 * when it closes and offers it the back key first.
 */
public abstract class BaseNbView extends BaseLivePluginView {

    public BaseNbView(Context context) {
        super(context);
    }

    @Override
    public View getInflateView() {
        return this;
    }

    /** Submits what the pupil did, as the teacher ends the experiment. */
    public abstract void submitData();

    public abstract void destroy();

    /** True when the page handled the back key itself. */
    public abstract boolean onBack();
}
