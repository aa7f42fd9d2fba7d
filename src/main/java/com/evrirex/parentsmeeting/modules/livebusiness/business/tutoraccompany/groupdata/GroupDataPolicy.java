/*
 * Strategy for group honour data: getGroupData returns groups for a live, given the existing
 * groups and a reload flag; setGroupData takes a live's info and a response entity.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.groupdata;

import android.content.Context;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

public interface GroupDataPolicy {
    GroupHonorGroups3v3 getGroupData(LiveGetInfo info, Context context, GroupHonorGroups3v3 honorGroups, boolean reload);

    void setGroupData(LiveGetInfo liveGetInfo, ResponseEntity responseEntity);
}
