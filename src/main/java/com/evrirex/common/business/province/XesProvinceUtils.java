/*
 * Resolves the selected province from ShareDataManager, keeping separate keys for logged-in users
 * and tourists, chosen by AppBll's login state at call time. getSelectProvinceEntity reads the
 * latest JSON, falls back to a history key and copies it forward, then parses it with JsonUtil. If
 * that fails, it builds a default from the account's area code and name. getSelectProvinceId takes
 * the id of that record, and the other methods save, read or clear the id and JSON keys directly.
 */
package com.evrirex.common.business.province;

import android.text.TextUtils;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.utils.JsonUtil;

public class XesProvinceUtils {

    /**
     * Fixed fallback record with id "100", the same id that getSelectProvinceId returns when no
     * usable id is found.
     */
    public static final String DEFAULT_ProvinceStr = "{\"alias\":\"未定位\",\"id\":\"100\"," +
            "\"name\":\"未定位\",\"pronunciation\":\"quanguo\",\"province_id\":\"000000\"}";

    public static String getSelectProvinceId() {
        ProvinceEntity selectProvinceEntity = getSelectProvinceEntity();
        String provinceID = null;
        //系统默认定位的或者选中的定位
        if (selectProvinceEntity != null) {
            provinceID = selectProvinceEntity.getId();
        } else if (AppBll.getInstance().isAlreadyLogin()) {
            //当前登录用户
            provinceID = UserBll.getInstance().getMyUserInfoEntity().getAreaCode();
        }
        // "0" counts as empty. For example, an account area code of "0" with nothing stored ends
        // as "100", either through the default record or through this line.
        if (TextUtils.isEmpty(provinceID) || TextUtils.equals("0", provinceID)) {
            provinceID = "100";
        }
        return provinceID;
    }

    /**
     * 获取选中的省对象
     */
    public static ProvinceEntity getSelectProvinceEntity() {
        if (ShareDataManager.getInstance() == null) getDefaultProvinceEntity();
        //获取手动选择的省份json字符串
        String jsonStr = getMostNewProvinceEntityString();
        if (TextUtils.isEmpty(jsonStr)) {
            //登录用户或游客历史选中的省份
            jsonStr = getHistoryProvinceEntityString();
            //保存到最新省
            if(!TextUtils.isEmpty(jsonStr)){
                // Copying the history JSON into the latest key means the next call stops at the
                // first lookup.
                saveXesSelectProvinceEntity(jsonStr);
            }
        }
        // Any null parse result switches to the default entity.
        ProvinceEntity provinceEntity = JsonUtil.getEntityFromJson(jsonStr, ProvinceEntity.class);
        if (provinceEntity != null) {
            return provinceEntity;
        } else {
            return getDefaultProvinceEntity();
        }
    }

    /**
     * 获取默认的省份实体对象
     */
    public static ProvinceEntity getDefaultProvinceEntity() {
        MyUserInfoEntity userInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
        ProvinceEntity provinceEntity = new ProvinceEntity();
        provinceEntity.setId(userInfoEntity.getAreaCode());
        String areaName = userInfoEntity.getAreaName();
        //只取地区名的前两个字
        if (!TextUtils.isEmpty(areaName) && areaName.length() >= 2) {
            // Names of two or more characters keep only their first two; shorter or empty names
            // pass through unchanged.
            areaName = areaName.substring(0, 2);
        }
        provinceEntity.setName(areaName);
        // The name built above is dropped when the area code is empty or "0", and the fixed
        // DEFAULT_ProvinceStr record is parsed instead.
        if (TextUtils.isEmpty(provinceEntity.getId()) || "0".equals(provinceEntity.getId())) {
            return JsonUtil.getEntityFromJson(DEFAULT_ProvinceStr, ProvinceEntity.class);
        }
        return provinceEntity;
    }


    /**
     * 保存选中的省份id
     */
    public static void saveXesSelectProvinceId(String provinceId) {
        ShareDataManager instance = ShareDataManager.getInstance();
        if (instance == null) return;
        // The login state at call time picks the key, so an id saved as a tourist is not returned
        // by getLoginProvinceId after logging in.
        if (AppBll.getInstance().isAlreadyLogin())
            instance.put("xes_province_select_key_id_v910", provinceId, 1, true);
        else
            instance.put("xes_tourist_province_tourist_select_key_id_v910", provinceId, 3, true);
    }
    public static String getLoginProvinceId() {
        ShareDataManager instance = ShareDataManager.getInstance();
        if (instance == null) return "";
        // Returns "" while logged out, even if a login id is stored, so the caller's login state
        // must match the stored key.
        if (AppBll.getInstance().isAlreadyLogin())
           return instance.getString("xes_province_select_key_id_v910","", 1);
        return "";
    }
    public static String getTouristProvinceId() {
        ShareDataManager instance = ShareDataManager.getInstance();
        if (instance == null) return "";
        // This mirrors getLoginProvinceId: it returns "" while logged in, even if a tourist id is
        // stored.
        if (!AppBll.getInstance().isAlreadyLogin())
            return instance.getString("xes_tourist_province_tourist_select_key_id_v910","", 3);
        return "";
    }

    /**
     * 保存选中的省份实体对象转为json保存
     */
    public static void saveXesSelectProvinceEntity(String entityString) {
        ShareDataManager instance = ShareDataManager.getInstance();
        if (instance == null) return;
        if (AppBll.getInstance().isAlreadyLogin())
            instance.put("xes_province_select_key_json_v910", entityString, 1, true);
        else
            instance.put("xes_tourist_province_select_key_tourist_v910", entityString, 3, true);
    }

    /**
     * 清空之前保存的省json和id
     */
    public static void clearLoginProvinceData() {
        // Clears the login JSON, the login id and the login history key together. Because history
        // is emptied too, getSelectProvinceEntity cannot copy an old value forward again. Tourist
        // keys keep their values.
        ShareDataManager instance = ShareDataManager.getInstance();
        if (instance == null) return;
        instance.put("xes_province_select_key_json_v910", "", 1, true);
        instance.put("xes_province_select_key_id_v910", "", 1, true);
        instance.put("province_select_key", "", 1, true);

    }


    /**
     * 获取手动选择的中的省的json转化成字符串返回
     */
    public static String getMostNewProvinceEntityString() {
        ShareDataManager instance = ShareDataManager.getInstance();
        if (instance == null) return null;
        if (AppBll.getInstance().isAlreadyLogin()) {
            return instance.getString("xes_province_select_key_json_v910", "", 1);
        } else {
            return instance.getString("xes_tourist_province_select_key_tourist_v910", "", 3);
        }
    }

    /**
     * 上次保存下来的历史省json
     */
    private static String getHistoryProvinceEntityString() {
        // The tourist history key is never written in this class, and the login history key is
        // only cleared by clearLoginProvinceData.
        ShareDataManager instance = ShareDataManager.getInstance();
        if (instance == null) return null;
        if (AppBll.getInstance().isAlreadyLogin()) {
            return instance.getString("province_select_key", "", 1);
        } else {
            return instance.getString("province_select_key_tourist", "", 3);
        }
    }
}
