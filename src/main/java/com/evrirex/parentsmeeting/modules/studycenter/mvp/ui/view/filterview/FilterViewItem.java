/*
 * Draws one selectable tab in a filter bar, showing a tag's name, a "new" marker, and bold red
 * text when selected. Each item keeps a StudyCenterResponse.Tag as its state. The XML attribute
 * item_text and the setters write the name and type into that Tag, and setData replaces it with
 * one from the server. getType reads the type back, so a click handler can tell which filter was
 * chosen. The setters return this, so calls can be chained.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.filterview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.base.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyCenterResponse;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;

/**
 * 顶部类型选择项
 */
public class FilterViewItem extends RelativeLayout {

    private TextView itemBtn;
    private ImageView itemImg;
    private View mView;
    private boolean isSelected = false;
    /**
     * A default Tag exists so the constructor and setters can write into it before any setData
     * call.
     */
    private StudyCenterResponse.Tag mConfig = new StudyCenterResponse.Tag();

    public FilterViewItem(Context context) {
        this(context, null);
    }

    public FilterViewItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The XML name is stored before initView runs, so the setItemName call there can show it.
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FilterViewItem);
            String name = typedArray.getString(R.styleable.FilterViewItem_item_text);
            mConfig.setName(name);
            typedArray.recycle();
        }
        initView();
    }

    public void initView() {
        // With this view as root, the layout is attached to this item, and the returned mView is
        // this item itself.
        mView = LayoutInflater.from(getContext()).inflate(com.evrirex.parentsmeeting.modules.studycenter.R.layout.layout_study_filter_view_item, this);
        itemBtn = mView.findViewById(com.evrirex.parentsmeeting.modules.studycenter.R.id.tv_study_center_selected_btn);
        itemImg = mView.findViewById(com.evrirex.parentsmeeting.modules.studycenter.R.id.tv_study_center_top_icon);
        setItemName(mConfig.getName());
    }

    @Override
    public void setSelected(boolean selected) {
        // The flag belongs to this class, and the inherited selected state is not changed. Because
        // it starts false, a first setSelected(false) returns here and keeps the layout's own
        // styling.
        if (isSelected == selected) {
            return;
        }
        isSelected = selected;
        if (selected) {
            itemBtn.setTextColor(UIUtil.getColor(com.evrirex.parentsmeeting.modules.studycenter.R.color.color_ffe02727));
            itemBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            itemBtn.setTextColor(UIUtil.getColor(com.evrirex.parentsmeeting.modules.studycenter.R.color.color_666666));
            itemBtn.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    public FilterViewItem setData(StudyCenterResponse.Tag config) {
        if (config == null) {
            return this;
        }
        // The whole Tag is replaced, so a name or type set earlier through the setters is lost. If
        // the new name is empty, the old text stays on screen.
        mConfig = config;
        if (!TextUtils.isEmpty(config.getName())) {
            itemBtn.setText(config.getName());
        }

        // The icon shows only when hasNewTag is exactly "1". Any other value, including null,
        // hides it.
        if (mConfig != null && TextUtils.equals(mConfig.getHasNewTag(), "1")) {
            //有new标识
            itemImg.setVisibility(View.VISIBLE);
        } else {
            itemImg.setVisibility(View.GONE);
        }
        return this;
    }

    public FilterViewItem setItemName(String name) {
        // An empty or null name changes neither the text nor the stored Tag.
        if (!TextUtils.isEmpty(name)) {
            itemBtn.setText(name);
            mConfig.setName(name);
        }
        return this;
    }

    public FilterViewItem setType(String type) {
        if (!TextUtils.isEmpty(type)) {
            mConfig.setType(type);
        }
        return this;
    }

    public FilterViewItem setOnUnDoubleClickListener(OnUnDoubleClickListener onUnDoubleClickListener) {
        // The listener is installed as a normal click listener, so any filtering of repeated taps
        // is done inside it.
        setOnClickListener(onUnDoubleClickListener);
        return this;
    }

    public String getType() {
        // The type comes from setType or from the Tag passed to setData, whichever was called
        // last.
        return mConfig == null ? "" : mConfig.getType();
    }
}
