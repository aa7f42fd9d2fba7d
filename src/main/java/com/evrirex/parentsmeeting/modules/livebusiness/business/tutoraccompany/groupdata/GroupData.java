/*
 * Forwards member-list reads and cache writes to a swappable GroupDataPolicy strategy.
 * setGroupDataPolicy must be called first, because both other methods call the policy without a
 * null check and so throw NullPointerException on an unset field.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.groupdata;

import android.content.Context;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

public class GroupData {
    private GroupDataPolicy groupDataPolicy;


    public void setGroupDataPolicy(GroupDataPolicy groupDataPolicy) {
        this.groupDataPolicy = groupDataPolicy;
    }

    /**
     * Returns whatever the policy returns. That may be the passed-in honorGroups or a newly parsed
     * object.
     */
    public GroupHonorGroups3v3 getGroupData(LiveGetInfo getInfo, Context context,
                                            GroupHonorGroups3v3 honorGroups,
                                            boolean isReload) {
        return groupDataPolicy.getGroupData(getInfo, context, honorGroups, isReload);
    }

    /**
     * Hands the server response to the policy to store for this live room.
     */
    public void setGroupData(LiveGetInfo liveGetInfo, ResponseEntity responseEntity) {
        groupDataPolicy.setGroupData(liveGetInfo, responseEntity);
    }

}
