/*
 * A GroupDataPolicy that keeps a live lesson's small-class member list in ShareDataManager under a
 * key built per live room. setGroupData writes the response JSON as a string, and getGroupData
 * later reads that string back and parses it with MainClassParser.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.groupdata;

import android.content.Context;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.ShareDataConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.http.MainClassParser;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

/**
 *   直播课用来获取小班成员列表信息的策略
 */
public class GroupLessonPolicy implements GroupDataPolicy {

    /**
     * The cache key is the GROUP3V3 honour prefix followed by the live id, matching the key
     * setGroupData writes.
     */
    @Override
    public GroupHonorGroups3v3 getGroupData(LiveGetInfo getInfo, Context context,
                                            GroupHonorGroups3v3 honorGroups,
                                            boolean isReload) {
//        直播课用来获取小班成员列表信息
        String removeDataUnless = ShareDataConfig.GROUP3V3_GROUP_HONOUR_CACHE + getInfo.getId();
        // Reads with mode 1, the same mode setGroupData writes with. It yields an empty string
        // when nothing is cached.
        String value = ShareDataManager.getInstance().getString(removeDataUnless, "", 1);
        // Defaults the result to the caller's object, so a parse failure leaves the caller's data
        // in place.
        GroupHonorGroups3v3 honorGroups3v3 = honorGroups;
        try {
            MainClassParser parser = new MainClassParser(context);
            // Any exception from the parser, including on an empty cache string, is caught below,
            // and the original honorGroups is then returned.
            honorGroups3v3 = parser.parseHonorGroups(value, getInfo, honorGroups, isReload);
        } catch (Exception e) {

        }
        return honorGroups3v3;
    }

    @Override
    public void setGroupData(LiveGetInfo liveGetInfo, ResponseEntity responseEntity) {
//           设置直播课用来存储小班成员信息
        ShareDataManager.getInstance().put(ShareDataConfig.GROUP3V3_GROUP_HONOUR_CACHE + liveGetInfo.getId(), responseEntity.getJsonObject().toString() + "",
                1);

    }
}
