/*
 * Gives the role-play business a set of calls for the pages it drives. They can release it, go to
 * the robot, close the current page, cancel, ask for results, upload a line's recording, report a
 * line as read and retry. Its entry, pager and bottom view are exposed as strings through getters.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

public class RolePlayerBllThree {
    private String roleEntry;
    private String rolePlayPager;
    private String bottomView;

    public void realease() {
    }

    public void goToRobot() {
    }

    public void closeCurPage() {
    }

    public void cancelDZ() {
    }

    public void requestNewArtsResult() {
    }

    public void requestResult() {
    }

    /**
     * The three getters hand back the fields as stored, with no copy or fallback.
     */
    public String getRoleEntry() {
        return roleEntry;
    }

    public String getRolePlayPager() {
        return rolePlayPager;
    }

    public String getBottomView() {
        return bottomView;
    }

    /** Uploads the recording of one of the pupil's lines. */
    public void uploadFileToAliCloud(String filePath, com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity.RolePlayerMessage message,
                                     com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity entity, int roleId) {
    }

    /** The pupil has read a line: its stars, score, fluency, accuracy and position. */
    public void selfReadEnd(int stars, int score, int fluency, int accuracy, int position,
                            com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity entity, int roleId) {
    }

    public void reTry() {
    }
}
