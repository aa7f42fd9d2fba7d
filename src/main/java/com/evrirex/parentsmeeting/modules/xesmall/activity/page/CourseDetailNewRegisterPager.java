/*
 * Shows a blurred popup listing register options, each row with a title and an optional tag label,
 * and reports the user's choice or cancellation through OnItemClickListener. The constructor
 * inflates the layout and wires the cancel view. setDataAndShow sizes the margins by item count,
 * hands the items to RegisterAdapter with an internal listener, and builds and shows a new
 * BlurPopupWindow. Row clicks go from RegisterViewHolder through that internal listener to the
 * caller's listener, and then the popup closes. The hasDismissed flag, shared by the cancel, row
 * and popup-dismiss paths, keeps a close started here from also being reported as an outside
 * close.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.page;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDialogEntity;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.BlurPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseDetailNewRegisterPager {
    public static final int SERVICE_TYPE = 11;
    /**
     * Type codes passed to OnItemClickListener.onDismiss: 5 when the popup closes without going
     * through the cancel view or a row, and 4 for the cancel view.
     */
    public static final int DISMISS_CANCEL_OUTSIDE = 5;
    private static final int DISMISS_CANCEL_BTN = 4;
    private View root;
    private View vCancel;
    private RecyclerView rvRegister;
    private TextView tvTitle;
    private View vBottomMargin;
    private BlurPopupWindow popupWindow;
    private OnItemClickListener listener;
    /**
     * Set to true just before this class closes the popup itself, and reset to false on each
     * setDataAndShow; the popup's dismiss listener checks it so that only closes not started here
     * are reported with DISMISS_CANCEL_OUTSIDE.
     */
    private boolean hasDismissed;
    private RegisterAdapter adapter;
    final int source;
    private Map<String, Object> mBuryPublicParams;

    /**
     * The context must resolve to an Activity, because setDataAndShow casts root.getContext() to
     * Activity for the popup builder.
     */
    public CourseDetailNewRegisterPager(Context context, final int source) {
        root = LayoutInflater.from(context).inflate(R.layout.pager_xesmall_sign_up, null);
        tvTitle = root.findViewById(R.id.tv_register_title);
        rvRegister = root.findViewById(R.id.rv_register);
        vCancel = root.findViewById(R.id.v_register_cancel);
        vBottomMargin = root.findViewById(R.id.v_register_bottom_margin);
        this.source = source;
        rvRegister.setLayoutManager(new LinearLayoutManager(root.getContext()));
        adapter = new RegisterAdapter();
        rvRegister.setAdapter(adapter);
        // Giving root a click listener makes it clickable; the handler only records the click with
        // the analytics helper.
        root.setOnClickListener(v->{
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The cancel view closes the popup first, which sets hasDismissed, then reports type 4
        // with the source given to this constructor, not the one later passed to setDataAndShow.
        vCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow();
                onDismiss("\u70b9\u51fb\u53d6\u6d88", source, DISMISS_CANCEL_BTN);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * A null or empty title hides the title view; otherwise the text is parsed as HTML so markup
     * in it is rendered.
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title))
            tvTitle.setVisibility(View.GONE);
        else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(Html.fromHtml(title));
        }
    }

    /**
     * Returns at once for a null or empty list, so no popup appears and the stored listener is
     * left unchanged; otherwise each call builds a new popup and replaces popupWindow.
     */
    public void setDataAndShow(final List<CourseDialogEntity.PopInfoEntity> items, final int source, final int groupId,
                               final Map<String, Object> buryPublicParams, OnItemClickListener listener) {
        if (XesEmptyUtils.isEmpty(items))
            return;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With one item the list gets 36dp above it and a 34dp bottom spacer; with two or more it
        // gets 32dp and 12dp. The spacer is given LinearLayout.LayoutParams, so its parent must be
        // a LinearLayout.
        if (items.size() == 1) {
            vBottomMargin.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    XesDensityUtils.dp2px(34)));
            params.setMargins(0, XesDensityUtils.dp2px(36), 0, 0);
            rvRegister.setLayoutParams(params);
        } else {
            vBottomMargin.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    XesDensityUtils.dp2px(12)));
            params.setMargins(0, XesDensityUtils.dp2px(32), 0, 0);
            rvRegister.setLayoutParams(params);
        }
        this.listener = listener;
        hasDismissed = false;
        // The adapter gets an internal listener rather than the caller's. On a row click it
        // forwards to the current caller listener and then closes the popup; its onDismiss is
        // empty because rows never report dismissals.
        adapter.setItems(items, source, groupId, buryPublicParams, new OnItemClickListener() {
            @Override
            public void onClick(String title, int source, String url, int groupId) {
                if (CourseDetailNewRegisterPager.this.listener != null)
                    CourseDetailNewRegisterPager.this.listener.onClick(title, source, url, groupId);
                dismissPopupWindow();
            }

            @Override
            public void onDismiss(String title, int source, int type) {
            }
        });
        // The source captured for the dismiss listener is this method's argument, so an outside
        // close reports the source of the latest setDataAndShow call.
        popupWindow = new BlurPopupWindow.Builder((Activity) root.getContext())
                .setShowAtLocationType(1)
                .setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                .setContentView(root)
                .setOnPopupDismissListener(new BlurPopupWindow.OnPopupDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Skipped when dismissPopupWindow started the close, so a row click or the
                        // cancel view is not also reported as an outside close.
                        if (!hasDismissed) {
                            CourseDetailNewRegisterPager.this.onDismiss("\u70b9\u51fb\u8499\u5c42\u53d6\u6d88", source, DISMISS_CANCEL_OUTSIDE);
                        }
                    }
                }).show(root);
    }

    /**
     * Sets the flag before dismissing so the dismiss listener sees it; before any popup has been
     * built, only the flag changes.
     */
    private void dismissPopupWindow() {
        hasDismissed = true;
        if (popupWindow != null)
            popupWindow.dismiss();
    }

    /**
     * Forwards to the caller's listener only if setDataAndShow has stored one.
     */
    private void onDismiss(String title, int source, int type) {
        if (listener != null)
            listener.onDismiss(title, source, type);
    }

    /**
     * Keeps its own copy of the items, so later changes to the caller's list do not reach the rows
     * until setItems is called again.
     */
    public static class RegisterAdapter extends RecyclerView.Adapter<RegisterViewHolder> {
        private List<CourseDialogEntity.PopInfoEntity> items = new ArrayList<>();
        private OnItemClickListener listener;
        private int source;
        private int groupId;
        private Map<String, Object> buryPublicParams;

        public void setItems(List<CourseDialogEntity.PopInfoEntity> data, int source, int groupId,
                             Map<String, Object> buryPublicParams, OnItemClickListener listener) {
            items.clear();
            if (XesEmptyUtils.isNotEmpty(data)) {
                items.addAll(data);
            }
            this.listener = listener;
            this.source = source;
            this.groupId = groupId;
            this.buryPublicParams = buryPublicParams;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RegisterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RegisterViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull RegisterViewHolder holder, int position) {
            // Every bind also sends a show event for a non-null item, so a row that is rebound,
            // for example after scrolling back into view, can be reported again.
            holder.setData(items.get(position), position != 0, source, groupId, listener);
            if (items.get(position) != null)
                buryShowRegisterDialog(items.get(position).getTitle());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Copies the public params into a fresh map so the caller's map is not altered, adds the
         * title under the lianbaotanchuang key, serializes it with GSON and sends it under the
         * show_08_56_019 id; an empty title sends nothing.
         */
        private void buryShowRegisterDialog(String title) {
            if (!TextUtils.isEmpty(title)) {
                Map map = new HashMap();
                if (!XesEmptyUtils.isEmpty(buryPublicParams))
                    map.putAll(buryPublicParams);
                map.put("lianbaotanchuang", title);
                XrsBury.showBury4id("show_08_56_019", GSONUtil.GsonString(map));
            }
        }
    }

    public static class RegisterViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tag;

        public RegisterViewHolder(ViewGroup parent) {
            super(LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_xesmall_register_up_new, parent, false));
            tvTitle = itemView.findViewById(R.id.tv_title);
            tag = itemView.findViewById(R.id.tv_tag);
        }

        /**
         * A null entry clears the click listener so a recycled holder does not keep firing the
         * previous item's click. The title is read once here, so the click reports the title shown
         * at bind time.
         */
        public void setData(final CourseDialogEntity.PopInfoEntity popInfo, boolean showDivider,
                            final int source, final int groupId, final OnItemClickListener listener) {
            if (popInfo != null) {
                String title = popInfo.getTitle();
                tvTitle.setText(title);
                setTag(popInfo.getLabelText());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onClick(title, source, popInfo.getUrl(), groupId);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                itemView.setOnClickListener(null);
            }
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
    }

    /**
     * onClick carries the row's title and url along with the source and groupId given to
     * setDataAndShow; onDismiss carries a fixed title string and a type code of 4 or 5.
     */
    public interface OnItemClickListener {
        void onClick(String title, int source, String url, int groupId);

        void onDismiss(String title, int source, int type);

    }
}
