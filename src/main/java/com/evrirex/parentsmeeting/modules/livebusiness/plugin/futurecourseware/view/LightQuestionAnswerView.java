/*
 * Plugin view for the light question-answer panel, placed in the "ppt" layout region. init builds
 * one option view per option string, adds each to the horizontal options row and to a list owned
 * by the caller, and starts each option hidden. hideInputMode dismisses the soft keyboard using
 * the options row's window token.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.view;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.interfaces.LightAnswerClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.view.lightanswer.LightAnswerView;

import java.util.List;

public class LightQuestionAnswerView extends BaseLivePluginView {

    /**
     * Region for the host layout; set once in the constructor.
     */
    protected LiveViewRegion liveViewRegion;
    protected DLLoggerToDebug mLogtf;
    private LinearLayout mOptionsRoot;
    /**
     * Horizontal padding for each option, computed once as 2dp in pixels.
     */
    private int mPadding;

    public LightQuestionAnswerView(Context context, DLLoggerToDebug logtf) {
        super(context);
        mLogtf = logtf;
        liveViewRegion = new LiveViewRegion("ppt");
        initView();
    }


    @Override
    public int getLayoutId() {
        return R.layout.live_business_light_answer_new;
    }

    private void initView() {
        mOptionsRoot = getInflateView().findViewById(R.id.ll_options_root);
        mPadding = XesDensityUtils.dp2px(2);
    }

    /**
     * Runs once per option string, so an empty list adds nothing. Calling it again appends a
     * further set of views instead of replacing the old ones. Option i receives index i, so the
     * caller's list and the row stay in the same order as the options.
     */
    public void init(List<LightAnswerView> lightAnswerViews,List<String> options,int styleType, LightAnswerClickListener
            lightAnswerClickListener) {
        for (int i = 0; i < options.size(); i++) {
            LightAnswerView lightAnswerView = new LightAnswerView(mContext);
            lightAnswerView.getOptionRoot().setPadding(mPadding, 0, mPadding, 0);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lightAnswerView.setLayoutParams(layoutParams);
            // Options start GONE, so they stay invisible until code outside this class shows them.
            lightAnswerView.setVisibility(GONE);
            lightAnswerView.setClickListener(lightAnswerClickListener);
            lightAnswerView.setAnswerInfo(i, styleType, options.get(i));
            // The caller's list gets the same instance that is added to the row, so later changes
            // through that list affect the displayed options.
            lightAnswerViews.add(lightAnswerView);
            mOptionsRoot.addView(lightAnswerView);
            mLogtf.d("轻问答：初始化并添加选项view_" + i);
        }
    }

    public void hideInputMode() {
        // Guard against a call before the options row has been looked up.
        if (mOptionsRoot == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) mOptionsRoot.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null) {
            return;
        }
        // Uses the row's window token; the 0 flag requests a plain hide.
        manager.hideSoftInputFromWindow(mOptionsRoot.getWindowToken(), 0);
    }

    public LiveViewRegion getLiveViewRegion() {
        return liveViewRegion;
    }
}
