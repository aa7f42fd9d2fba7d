/*
 * Two-button dialog for the badge flow. It inflates a layout with exit and confirm buttons. Each
 * button dismisses the dialog, then runs the optional listener set through the chained setters,
 * then reports the click to the analytics helper. On resume it centres the window, sizes it to the
 * suggested screen width and turns off cancelling, so only the buttons close it. The remaining
 * lifecycle overrides only forward events to the analytics helper.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.pad.PadAdaptionGlobalConfig;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class BadgeDialog extends DialogFragment {

    /**
     * Multiplier applied to the suggested width in onResume; at 1 the dialog gets exactly that
     * width.
     */
    public static final float WIDTH_RATIO = 1f;
    private View mRootView;
    private View.OnClickListener mExitListener;
    private TextView tvExit;
    private View.OnClickListener mConfirmListener;
    private TextView tvConfirm;

    /**
     * No arguments bundle is set. Listeners live in plain fields, so they must be set on the
     * returned instance before showing it, and a fragment recreated by the system has none.
     */
    public static BadgeDialog newInstance() {
        BadgeDialog dialog = new BadgeDialog();
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BadgeDialogStyle);
        // onResume later calls setCancelable(false), so once the dialog is shown, back press no
        // longer dismisses it.
        setCancelable(true);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because DialogFragment attaches the returned view itself; initView
        // must run before setListener, which uses the found views.
        mRootView = inflater.inflate(R.layout.dialog_live_business_badge, container, false);
        initView();
        setListener();
        return mRootView;
    }

    private void initView() {
        tvExit = mRootView.findViewById(R.id.tvExit);
        tvConfirm = mRootView.findViewById(R.id.tvConfirm);
    }

    private void setListener() {
        // dismiss() runs before the listener, so the dialog closes even when no listener is set.
        tvExit.setOnClickListener(v -> {
            dismiss();
            if (mExitListener != null) {
                mExitListener.onClick(v);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        tvConfirm.setOnClickListener(v -> {
            dismiss();
            if (mConfirmListener != null) {
                mConfirmListener.onClick(v);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Returns this so both setters can be chained after newInstance().
     */
    public BadgeDialog setExitListener(View.OnClickListener listener) {
        this.mExitListener = listener;
        return this;
    }

    public BadgeDialog setConfirmListener(View.OnClickListener listener) {
        this.mConfirmListener= listener;
        return this;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null && getActivity() != null) {
            if (getDialog() != null && getDialog().getWindow() != null) {
                getDialog().getWindow().setGravity(Gravity.CENTER);
                // Tapping outside the dialog does not close it.
                getDialog().setCanceledOnTouchOutside(false);
                // The width comes from XesScreenUtils for the current landscape mode. For example,
                // a suggested 1000 px gives a 1000 px wide window, and the height wraps the
                // content.
                int width = XesScreenUtils.getSuggestWidth(getActivity(), PadAdaptionGlobalConfig.isLandscapeMode());
                getDialog().getWindow().setLayout((int) (width * WIDTH_RATIO), ViewGroup.LayoutParams.WRAP_CONTENT);
                getDialog().setCancelable(false);
            }
        }
        // The resume is reported even when there is no dialog or activity.
        SensorsDataAutoTrackHelper.trackFragmentResume(BadgeDialog.this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
