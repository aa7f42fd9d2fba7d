/*
 * Chat-interaction pager for the primary-school room: it fills the base list with the Ps multiply
 * adapter's rows and keeps the list's base position.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager;

/**
 * ForumInteractionPsPager
 */
public class ForumInteractionPsPager extends com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager.BaseForumInteractionPager {

    public ForumInteractionPsPager(android.content.Context context) {
        super(context);
    }

    @Override
    public void initData() {
        multiplyAdapter = new com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.adapter.MultiplyAdapters.Ps();
        mRecyclerView.setAdapter(multiplyAdapter);
    }
}
