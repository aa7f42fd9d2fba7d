package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager;

/**
 * ForumInteractionMsPager
 */
public class ForumInteractionMsPager extends com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager.BaseForumInteractionPager {

    public ForumInteractionMsPager(android.content.Context arg0) {
        super(arg0);
    }

    @Override
    public void initData() {
        multiplyAdapter = new com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.adapter.MultiplyAdapters.Ms();
        mRecyclerView.setAdapter(multiplyAdapter);
    }
}
