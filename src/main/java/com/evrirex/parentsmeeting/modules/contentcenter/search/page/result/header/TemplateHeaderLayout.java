/*
 * A vertical layout that inflates its title, subtitle, avatar and creator views once, then fills
 * them from a channel entity in setHeadData. The avatar and the creator name share one click
 * listener that reads headData when tapped, so a click always acts on the data set last. A click
 * with a creator id reports it to the optional CreatorClickListener, then opens the jump url when
 * there is one.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.header;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultChannelEntity;

/**
 * Header of a search channel: its title and, for a creator channel, the creator's avatar and
 * name, which open the creator page.
 */
public class TemplateHeaderLayout extends LinearLayout {

    public interface CreatorClickListener {
        void onCreatorClickBury(String creatorId);
    }

    private final TextView tvTitle;
    private final TextView tvSubTitle;
    private final ImageView ivAvatar;
    private final TextView tvCreator;
    /**
     * Optional. When it is null, creator clicks still open the jump url but report nothing.
     */
    private CreatorClickListener creatorClickListener;
    /**
     * Stored and returned as given; nothing in this class reads it to change the layout.
     */
    private String viewType;
    private SearchResultChannelEntity headData;

    public TemplateHeaderLayout(Context context) {
        this(context, null);
    }

    public TemplateHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Attaches the inflated layout to this view, so the findViewById calls below find its
        // children.
        LayoutInflater.from(context).inflate(R.layout.content_layout_search_template_header, this, true);
        tvTitle = findViewById(R.id.tv_content_search_header_title);
        tvSubTitle = findViewById(R.id.tv_content_search_header_subtitle);
        ivAvatar = findViewById(R.id.iv_content_search_header_avatar);
        tvCreator = findViewById(R.id.tv_content_search_header_creator);
        OnClickListener openCreator = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no data or no creator id a click does nothing, even when a jump url is set.
                if (headData == null || TextUtils.isEmpty(headData.creatorId)) {
                    return;
                }
                if (creatorClickListener != null) {
                    creatorClickListener.onCreatorClickBury(headData.creatorId);
                }
                if (!TextUtils.isEmpty(headData.jumpUrl)) {
                    StartPath.start(getContext(), headData.jumpUrl);
                }
            }
        };
        ivAvatar.setOnClickListener(openCreator);
        tvCreator.setOnClickListener(openCreator);
    }

    public void setCreatorClickListener(CreatorClickListener listener) {
        this.creatorClickListener = listener;
    }

    /** The channel's header style. */
    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public String getViewType() {
        return viewType;
    }

    /**
     * Null hides the whole header; the views keep their old texts but are not shown.
     */
    public void setHeadData(SearchResultChannelEntity data) {
        this.headData = data;
        if (data == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        show(tvTitle, data.title);
        show(tvSubTitle, data.subTitle);
        // The avatar view is shown whenever a creator name is present. An image is loaded into it
        // only when the avatar url is also non-empty.
        boolean hasCreator = !TextUtils.isEmpty(data.creatorName);
        show(tvCreator, data.creatorName);
        ivAvatar.setVisibility(hasCreator ? VISIBLE : GONE);
        if (hasCreator && !TextUtils.isEmpty(data.creatorAvatar)) {
            // Loads the avatar cropped to a circle.
            ImageLoader.with(getContext()).load(data.creatorAvatar).asCircle().into(ivAvatar);
        }
    }

    /**
     * Sets the text and hides the view when it is null or empty, so absent fields take no space.
     */
    private static void show(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
