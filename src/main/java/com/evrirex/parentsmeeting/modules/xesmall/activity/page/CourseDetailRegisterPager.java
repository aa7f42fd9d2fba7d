/*
 * Shows a blurred popup listing register options, each row with a title, an optional tag and an
 * optional HTML discount line, and reports the choice or a cancellation through its own
 * OnItemClickListener. The constructor inflates the layout and wires the cancel text.
 * setDataAndShow passes the items to RegisterAdapter with an internal listener and builds and
 * shows a new BlurPopupWindow. A row click goes through RegisterViewHolder and that internal
 * listener to the caller, and then the popup closes. The hasDismissed flag, set whenever this
 * class closes the popup, stops the popup's dismiss listener from also reporting an outside close.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.page;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDialogEntity;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.BlurPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailRegisterPager {
    public static final int SERVICE_TYPE = 11;
    /**
     * Type codes for onDismiss: 5 for a close not started by the cancel text or a row, and 4 for
     * the cancel text.
     */
    public static final int DISMISS_CANCEL_OUTSIDE = 5;
    private static final int DISMISS_CANCEL_BTN = 4;
    private View root;
    private RecyclerView rvRegister;
    private TextView tvCancel;
    private BlurPopupWindow popupWindow;
    private OnItemClickListener listener;
    private boolean hasDismissed;
    private RegisterAdapter adapter;
    final int source;

    /**
     * The context must resolve to an Activity, since setDataAndShow casts root.getContext() to
     * Activity for the popup builder.
     */
    public CourseDetailRegisterPager(Context context, final int source) {
        root = LayoutInflater.from(context).inflate(R.layout.pager_xesmall_register, null);
        rvRegister = root.findViewById(R.id.rv_register);
        tvCancel = root.findViewById(R.id.tv_register_cancel);
        this.source = source;
        rvRegister.setLayoutManager(new LinearLayoutManager(root.getContext()));
        adapter = new RegisterAdapter();
        rvRegister.setAdapter(adapter);
        // Closes first so hasDismissed is set, then reports type 4 with the source given to this
        // constructor.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow();
                onDismiss(source, DISMISS_CANCEL_BTN);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * There is no empty check here: a null or empty list still shows the popup with no rows,
     * because the adapter just clears its list. Each call resets hasDismissed and replaces
     * popupWindow.
     */
    public void setDataAndShow(final List<CourseDialogEntity.PopInfoEntity> items, final int source, OnItemClickListener listener) {
        this.listener = listener;
        hasDismissed = false;
        // Row clicks are forwarded to the caller's listener and then the popup is closed; the
        // internal onDismiss stays empty because rows do not report dismissals.
        adapter.setItems(items, source, new OnItemClickListener() {
            @Override
            public void onClick(int source, String url) {
                if (CourseDetailRegisterPager.this.listener != null)
                    CourseDetailRegisterPager.this.listener.onClick(source, url);
                dismissPopupWindow();
            }

            @Override
            public void onDismiss(int source, int type) {
            }
        });
        popupWindow = new BlurPopupWindow.Builder((Activity) root.getContext())
                .setShowAtLocationType(1)
                .setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                .setContentView(root)
                .setOnPopupDismissListener(new BlurPopupWindow.OnPopupDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Reports an outside close only when dismissPopupWindow did not start this
                        // close; the source reported is this method's argument.
                        if (!hasDismissed) {
                            CourseDetailRegisterPager.this.onDismiss(source, DISMISS_CANCEL_OUTSIDE);
                        }
                    }
                }).show(root);
    }

    /**
     * The flag is set before dismiss so the dismiss listener sees it; with no popup built yet,
     * only the flag changes.
     */
    private void dismissPopupWindow() {
        hasDismissed = true;
        if (popupWindow != null)
            popupWindow.dismiss();
    }

    private void onDismiss(int source, int type) {
        if (listener != null)
            listener.onDismiss(source, type);
    }

    /**
     * Copies the given items into its own list, so a null or empty input leaves zero rows.
     */
    public static class RegisterAdapter extends RecyclerView.Adapter<RegisterViewHolder> {
        private List<CourseDialogEntity.PopInfoEntity> items = new ArrayList<>();
        private OnItemClickListener listener;
        private int source;

        public void setItems(List<CourseDialogEntity.PopInfoEntity> data, int source, OnItemClickListener listener) {
            items.clear();
            if (XesEmptyUtils.isNotEmpty(data)) {
                items.addAll(data);
            }
            this.listener = listener;
            this.source = source;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RegisterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RegisterViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull RegisterViewHolder holder, int position) {
            // showDivider is false only for position 0, so a divider appears above every row
            // except the first.
            holder.setData(items.get(position), position != 0, source, listener);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    public static class RegisterViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView tag;
        private TextView discountInfo;
        private View dividerLeft, dividerRight, divider;

        public RegisterViewHolder(ViewGroup parent) {
            super(LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_xesmall_register, parent, false));
            title = itemView.findViewById(R.id.tv_register_title);
            tag = itemView.findViewById(R.id.tv_register_tag);
            discountInfo = itemView.findViewById(R.id.tv_register_discount_info);
            dividerLeft = itemView.findViewById(R.id.v_register_divider_left);
            dividerRight = itemView.findViewById(R.id.v_register_divider_right);
            divider = itemView.findViewById(R.id.v_register_divider);
        }

        /**
         * A null entry removes the click listener so a recycled holder does not act on a previous
         * item; the divider is set in both cases.
         */
        public void setData(final CourseDialogEntity.PopInfoEntity popInfo, boolean showDivider,
                            final int source, final OnItemClickListener listener) {
            if (popInfo != null) {
                title.setText(popInfo.getTitle());
                setTag(popInfo.getLabelText());
                setDiscount(popInfo.getSubTitle(), source);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onClick(source, popInfo.getUrl());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                itemView.setOnClickListener(null);
            }
            divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        }

        /**
         * Hides the tag for null or empty text instead of showing a blank label.
         */
        private void setTag(String text) {
            if (TextUtils.isEmpty(text)) {
                tag.setVisibility(View.GONE);
            } else {
                tag.setVisibility(View.VISIBLE);
                tag.setText(text);
            }
        }

        /**
         * Null or empty text hides the discount line and both side dividers. Otherwise the text is
         * rendered as HTML, and the side dividers show for any source other than 11, the value of
         * SERVICE_TYPE; for source 11 the discount line appears without them.
         */
        private void setDiscount(String text, int source) {
            if (TextUtils.isEmpty(text)) {
                dividerLeft.setVisibility(View.GONE);
                dividerRight.setVisibility(View.GONE);
                discountInfo.setVisibility(View.GONE);
            } else {
                if (source != 11) {
                    dividerLeft.setVisibility(View.VISIBLE);
                    dividerRight.setVisibility(View.VISIBLE);
                } else {
                    dividerLeft.setVisibility(View.GONE);
                    dividerRight.setVisibility(View.GONE);
                }
                discountInfo.setVisibility(View.VISIBLE);
                discountInfo.setText(Html.fromHtml(text));
            }
        }
    }

    /**
     * onClick carries the source given to setDataAndShow and the clicked row's url; onDismiss
     * carries a source and a type code of 4 or 5.
     */
    public interface OnItemClickListener {
        void onClick(int source, String url);

        void onDismiss(int source, int type);

    }
}
