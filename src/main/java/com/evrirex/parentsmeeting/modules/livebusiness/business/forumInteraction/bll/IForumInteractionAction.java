/*
 * Callbacks that change the chat mode by an int state and report group success with a string.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.bll;

public interface IForumInteractionAction {
    void changeChatMode(int chatState);

    void notifyGroupSuccess(String string);
}
