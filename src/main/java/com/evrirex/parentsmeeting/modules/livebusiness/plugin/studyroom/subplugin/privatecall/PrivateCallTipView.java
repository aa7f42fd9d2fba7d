/*
 * Shows a banner in the teacher header region naming the student who is in the private call. On
 * start the view is moved into that region through the driver's room provider and its text is set;
 * on end it is removed again.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.privatecall;

import android.content.Context;
import android.util.Pair;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class PrivateCallTipView extends BaseLivePluginView {
    private TextView mTextView;
    private FrameLayout mTipContainer;
    private final BaseLivePluginDriver mDriver;

    public PrivateCallTipView(Context context, BaseLivePluginDriver driver) {
        super(context);
        mDriver = driver;
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_video_many_people_private_call_head_tip;
    }

    @Override
    public void initViews() {
        super.initViews();
        mTipContainer = findViewById(R.id.private_call_tip_container);
        mTextView = findViewById(R.id.private_call_teacher_tips);
    }

    /**
     * The view is detached from any current parent first, since an Android view can have only one
     * parent and adding it twice would throw.
     */
    public void onPrivateCallStart(Pair<String, String> student) {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        mDriver.getLiveRoomProvider().addView(mDriver, this, "private_call_tip", new LiveViewRegion("teacher_header"));
        showTip(student);
    }

    public void onPrivateCallEnd(Pair<String, String> student) {
        mDriver.getLiveRoomProvider().removeView(this);
    }

    /**
     * Names longer than 4 characters are cut to 3 plus an ellipsis: a 5-character name "ABCDE"
     * becomes "ABC…", while a 4-character name is shown as is.
     */
    private void showTip(Pair<String, String> stuInfo) {
        String name = stuInfo.second;
        if (XesStringUtils.length(name) > 4) {
            name = name.substring(0, 3) + "…";
        }
        mTextView.setVisibility(VISIBLE);
        mTextView.setText(mContext.getString(R.string.video_many_people_private_call_with_student, name));
    }
}
