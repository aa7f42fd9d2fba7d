package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager;

/**
 * ForumInteractionHalfPager
 */
public class ForumInteractionHalfPager extends com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager.BaseForumInteractionPager {

    public ForumInteractionHalfPager(android.content.Context arg0) {
        super(arg0);
    }

    @Override
    public void initData() {
        multiplyAdapter = new com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.adapter.MultiplyAdapters.Half();
        mRecyclerView.setAdapter(multiplyAdapter);
    }
}
