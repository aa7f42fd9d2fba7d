/*
 * Shows a student who is not taking part in video: the base views plus a circular avatar loaded on
 * each updateViews, with remote rendering left empty so no video surface appears.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * 3v3直播 学生未参与视频项
 *
 */
public class Group3v3UnactivatedItem extends BaseGroup3v3PeopleItem {
    /**
     * Looked up in initViews and loaded into by updateViews, so initViews must run first.
     */
    protected ImageView ivHead;

    @Override
    public int getLayoutResId() {
        return R.layout.item_group3v3_unactive_video;
    }

    @Override
    public void initViews(View root) {
        super.initViews(root);
        ivHead = root.findViewById(R.id.iv_group3v3_item_video_head);
    }

    public Group3v3UnactivatedItem(Context context, UserRTCStatus entity, int uid, boolean isEnglish) {
        super(context, entity, uid, isEnglish);
    }

    @Override
    public void updateViews(UserRTCStatus entity, int position, Object objTag) {
        super.updateViews(entity, position, objTag);
        ImageLoader.with(ContextManager.getContext())
                .asCircle()
                .load(entity.getIconUrl())
                .placeHolder(R.drawable.ic_group3v3_head_default)
                .into(ivHead);
    }

    @Override
    public void doRenderRemoteUi(SurfaceView surfaceV) {

    }
}
