package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager;

/**
 * ForumInteractionHalfPager
 */
public class ForumInteractionHalfPager extends com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager.BaseForumInteractionPager {

    public ForumInteractionHalfPager(android.content.Context arg0) {
        super(arg0);
    }
}
