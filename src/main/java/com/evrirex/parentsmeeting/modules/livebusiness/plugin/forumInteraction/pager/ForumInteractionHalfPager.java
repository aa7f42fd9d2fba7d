package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager;

/**
 * ForumInteractionHalfPager
 */
public class ForumInteractionHalfPager extends com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager.BaseForumInteractionPager {

    public ForumInteractionHalfPager(android.content.Context context) {
        super(context);
    }

    /**
     * The half-body room's chat_message region is the whole room: the list lies at the top of the
     * room's chat place, where LiveMessageHalfView lays its chat list (bottom left, 0.57 of the
     * screen's short side high, 0.125 of it above the bottom).
     */
    @Override
    public void initViews() {
        super.initViews();
        android.graphics.Point outSize = new android.graphics.Point();
        ((android.app.Activity) mContext).getWindowManager().getDefaultDisplay().getSize(outSize);
        int minSize = Math.min(outSize.x, outSize.y);
        ((android.widget.LinearLayout.LayoutParams) mRecyclerView.getLayoutParams()).topMargin =
                outSize.y - (int) (minSize * 0.57) - (int) (minSize * 0.125f);
    }

    @Override
    public void initData() {
        multiplyAdapter = new com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.adapter.MultiplyAdapters.Half();
        mRecyclerView.setAdapter(multiplyAdapter);
    }
}
