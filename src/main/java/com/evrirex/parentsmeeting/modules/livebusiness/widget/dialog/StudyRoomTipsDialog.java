package com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.ui.dialog.BaseAlertDialog;
import com.evrirex.ui.widget.CircleImageView;

/**
 * 进入自习室提示小弹窗
 */
public class StudyRoomTipsDialog extends BaseAlertDialog {

    private String mPortraitUrl;
    private boolean mIsWelcome;
    private View view;
    private OnClickStartTakeSeatListener mClickStartTakeSeatListener;

    public StudyRoomTipsDialog(Context context, Application application, boolean isSystem, boolean isWelcome, String portraitUrl) {
        super(context, application, isSystem);
        mIsWelcome = isWelcome;
        mPortraitUrl = portraitUrl;
        // view must already be inflated by initDialogLayout when this runs from the constructor.
        init();
    }

    @Override
    protected View initDialogLayout(int DialogStyle) {
        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_study_room_tips, null);
        return view;
    }

    private void init() {
        TextView tvContent = view.findViewById(R.id.tv_study_room_content);
        tvContent.setText(mIsWelcome ? R.string.video_study_room_welcome_tips : R.string.video_study_room_again_tips);
        // The know button closes the dialog without calling the listener.
        view.findViewById(R.id.btn_study_room_know).setOnClickListener(v -> {
            cancelDialog();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        view.findViewById(R.id.btn_refuse).setOnClickListener(v -> {
            // The listener must be set before the refuse or agree button is clicked.
            mClickStartTakeSeatListener.onWait();
            cancelDialog();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        view.findViewById(R.id.btn_agree).setOnClickListener(v -> {
            mClickStartTakeSeatListener.onStart();
            cancelDialog();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The welcome version shows only the know button. The reminder version shows only the
        // rl_study_room_again group.
        view.findViewById(R.id.btn_study_room_know).setVisibility(mIsWelcome ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.rl_study_room_again).setVisibility(mIsWelcome ? View.GONE : View.VISIBLE);
        // With an empty URL the layout's own image stays. Otherwise the default head is used while
        // loading and on error.
        if (!TextUtils.isEmpty(mPortraitUrl)) {
            CircleImageView ivTeacherPortrait = view.findViewById(R.id.iv_study_room_teacher_portrait);
            ImageLoader.with(ContextManager.getApplication()).load(mPortraitUrl).placeHolder(R.drawable.live_roleplay_default_head_img).error(R.drawable.live_roleplay_default_head_img).into(ivTeacherPortrait);
        }
    }

    public void setOnClickStartTakeSeatListener(OnClickStartTakeSeatListener listener) {
        mClickStartTakeSeatListener = listener;
    }

    public interface OnClickStartTakeSeatListener {
        void onStart();

        void onWait();
    }
}
