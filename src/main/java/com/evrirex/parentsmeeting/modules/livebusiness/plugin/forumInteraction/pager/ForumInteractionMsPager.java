/*
 * Chat-interaction pager for the other rooms: it fills the base list with the Ms multiply
 * adapter's rows and, unlike the half-body pager, keeps the list's base position.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager;

/**
 * ForumInteractionMsPager
 */
public class ForumInteractionMsPager extends com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager.BaseForumInteractionPager {

    public ForumInteractionMsPager(android.content.Context context) {
        super(context);
    }

    @Override
    public void initData() {
        multiplyAdapter = new com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.adapter.MultiplyAdapters.Ms();
        mRecyclerView.setAdapter(multiplyAdapter);
    }
}
