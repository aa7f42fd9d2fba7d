/*
 * Builds the share panel in code and drives one share through XesShareBll. openXesShare hands the
 * entity, app ids and listener to a new instance through fields, replacing any panel already under
 * the same tag. onCreate then creates the XesShareBll and fills items, which onCreateView turns
 * into a row of tappable targets. Picking a target or cancelling removes the fragment and finishes
 * XesShareActivity when that is the host. onDestroy releases the XesShareBll, and QQ results are
 * routed from onActivityResult to qqListener.
 */
package com.evrirex.lib.share;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evrirex.lib.share.business.XesShareBll;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.entity.XesShareEntity;
import com.evrirex.lib.share.listener.XesShareClickListener;
import com.evrirex.lib.share.listener.XesShareListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

/**
 * The share panel: a bottom sheet over the activity listing the share targets of the
 * {@link ShareEntity} (as chosen by {@link XesShareBll#setDefaultData}). Picking a target shares
 * through {@link XesShareBll}; tapping outside or "取消" closes the panel.
 */
public class ShareFragment extends Fragment {

    private static final String TAG_FRAGMENT = "xes_share_fragment";

    private ShareEntity shareEntity;
    private String wxAppId;
    private String qqAppId;
    private XesShareListener shareListener;
    private XesShareClickListener shareClickListener;
    private XesShareBll shareBll;
    /**
     * Filled in onCreate by setDefaultData and read in onCreateView; it stays empty when the
     * fragment was recreated without its entity, leaving only the cancel label.
     */
    private final List<XesShareEntity> items = new ArrayList<>();

    /** QQ results come back through onActivityResult; they are reported like the other targets. */
    private final IUiListener qqListener = new IUiListener() {
        // Completion, cancel and error are passed to the XesShareBll as codes 1, 2 and 3
        // respectively; onWarning reports nothing.
        @Override
        public void onComplete(Object o) {
            if (shareBll != null) shareBll.onDestroy(1);
        }

        @Override
        public void onError(UiError uiError) {
            if (shareBll != null) shareBll.onDestroy(3);
        }

        @Override
        public void onCancel() {
            if (shareBll != null) shareBll.onDestroy(2);
        }

        @Override
        public void onWarning(int i) {
        }
    };

    public static ShareFragment openXesShare(FragmentActivity activity, ShareEntity shareEntity, String wxAppId, String qqAppId) {
        return openXesShare(activity, shareEntity, wxAppId, qqAppId, null);
    }

    public static ShareFragment openXesShare(FragmentActivity activity, ShareEntity shareEntity, String wxAppId,
                                             String qqAppId, XesShareListener listener) {
        // A finishing activity or a missing entity opens nothing and returns null.
        if (activity == null || activity.isFinishing() || shareEntity == null) return null;
        ShareFragment fragment = new ShareFragment();
        fragment.shareEntity = shareEntity;
        fragment.wxAppId = wxAppId;
        fragment.qqAppId = qqAppId;
        fragment.shareListener = listener;
        // An earlier panel under the same tag is removed first, so only one is shown at a time.
        Fragment old = activity.getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
        if (old != null) {
            activity.getSupportFragmentManager().beginTransaction().remove(old).commitAllowingStateLoss();
        }
        // The panel is added over the activity's content view; commitAllowingStateLoss lets this
        // run even after the activity saved its state, at the price of the transaction being lost
        // if that state is restored.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, TAG_FRAGMENT)
                .commitAllowingStateLoss();
        return fragment;
    }

    public void setXesShareClickListener(XesShareClickListener listener) {
        this.shareClickListener = listener;
    }

    public void setXesShareListener(XesShareListener listener) {
        this.shareListener = listener;
        // Before onCreate there is no XesShareBll yet; in that case the listener is handed over in
        // onCreate instead.
        if (shareBll != null) shareBll.setXesShareListener(listener);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shareEntity == null) {
            // recreated by the system without its arguments: nothing to share
            return;
        }
        shareBll = new XesShareBll(requireActivity(), wxAppId, qqAppId);
        shareBll.setShareEntity(shareEntity);
        shareBll.setXesShareListener(shareListener);
        shareBll.setIUiListener(qqListener);
        // Cleared before setDefaultData fills it, so the list holds only the targets for this
        // entity.
        items.clear();
        shareBll.setDefaultData(shareEntity, items);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // 0x80000000 is black at half opacity, dimming the activity behind the sheet; a tap on it
        // cancels.
        root.setBackground(new ColorDrawable(0x80000000));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        LinearLayout sheet = new LinearLayout(inflater.getContext());
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        // A clickable sheet takes its own taps, so taps inside it do not reach the root's cancel
        // listener.
        sheet.setClickable(true);
        int pad = dp(16);
        sheet.setPadding(pad, pad, pad, pad);
        HorizontalScrollView scroll = new HorizontalScrollView(inflater.getContext());
        LinearLayout row = new LinearLayout(inflater.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        // One text view is made per target, in the order setDefaultData produced; the row scrolls
        // sideways when the targets do not fit.
        for (int i = 0; i < items.size(); i++) {
            row.addView(itemView(row, i, items.get(i)));
        }
        scroll.addView(row);
        sheet.addView(scroll);
        TextView cancel = new TextView(inflater.getContext());
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        cancel.setPadding(0, pad, 0, 0);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        sheet.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(sheet, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return root;
    }

    private View itemView(ViewGroup parent, final int position, final XesShareEntity item) {
        TextView tv = new TextView(parent.getContext());
        tv.setText(item.getTitle());
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // An icon id of 0 means no icon, and the label is shown alone.
        if (item.getIcon() != 0) {
            tv.setCompoundDrawablesWithIntrinsicBounds(0, item.getIcon(), 0, 0);
            tv.setCompoundDrawablePadding(dp(6));
        }
        tv.setPadding(dp(12), 0, dp(12), 0);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click listener hears of the choice before the share starts, and the panel is
                // removed right after the share is started.
                if (shareClickListener != null) shareClickListener.onItemClick(position, item);
                if (shareBll != null) shareBll.share(item, shareEntity);
                dismiss();
            }
        });
        return tv;
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel: at density 2.0, dp(16) is 16 × 2 + 0.5 = 32.5, cast to 32;
        // at 1.5, dp(6) is 9.5, cast to 9.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void cancel() {
        if (shareClickListener != null) shareClickListener.onCancel();
        // Cancelling reports type 0 to the share listener, since no target was picked.
        if (shareListener != null) shareListener.onCancel(0);
        dismiss();
    }

    /** Removes the panel; the share in progress (if any) goes on. */
    public void dismiss() {
        // Does nothing when the fragment is not attached to a manager.
        if (isAdded() && getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // XesShareActivity exists only to host the panel, so it is closed together with it.
            if (getActivity() instanceof XesShareActivity) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The QQ SDK reads its result from this activity result and reports it to qqListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The XesShareBll is null when onCreate returned early, so nothing is released then.
        if (shareBll != null) shareBll.release();
    }
}
