/*
 * Reads a single string field from a module configuration JSON string.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc   : 解析模块的JsonString
 */
public class ParserInitModuleUtils {


    /**
     * 获取模块配置中指定字段的值
     * @return 配置为空时返回null，解析失败时返回空串
     */
    public static String getInitModuleString(String mInitModuleJsonStr,String name) {
        if (TextUtils.isEmpty(mInitModuleJsonStr)) {
            return null;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(mInitModuleJsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // optString also yields "" for an absent key, so callers cannot tell a missing field from
        // a parse failure; null arises only for empty or null input.
        return jsonObject != null ? jsonObject.optString(name) : "";
    }



}
