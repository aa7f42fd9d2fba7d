package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.bll;

import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;

import org.json.JSONObject;

/**
 * 班级pk: what the class PK driver hands on to its PK object (notices, mode changes, messages,
 * destroy), besides the energy display that the achievement updates reach through
 * {@link IMotivateAchievementAction}.
 */
public interface IClassPkAction extends IMotivateAchievementAction {
    void onNotice(String sourceNick, String target, JSONObject object, int command);

    void onModeChange(String oldMode, String mode, boolean isPresent);

    void onPrivateMessage(boolean isSelf, String sender, String login, String hostname, String target, String message);

    void onDestroy();
}
