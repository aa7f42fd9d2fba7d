package com.evrirex.parentsmeeting.modules.contentcenter.home.base.data;

import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.HomeParseEntity;
import org.json.JSONObject;

// @gen
public class IDataParser {

    public HomeParseEntity parse(JSONObject jsonData) {
    }
}
