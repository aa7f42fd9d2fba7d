package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.oldroleplay.http;

import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayerEntity;
import org.json.JSONObject;

public class OldRolePlayerHttpResponseParser {
    public RolePlayerEntity parserNewRolePlayGroupAndTestInfos(boolean isNewArts, JSONObject jsonObject) {
        return null;
    }
}
