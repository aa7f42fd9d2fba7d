/*
 * Resolves the current grade id and grade record from ShareDataManager storage, keeping separate
 * keys for logged-in users and tourists, chosen by AppBll's login state at call time.
 * getSelectGradeId walks a chain of sources: the latest choice, a history key, the account's grade
 * code, the network default record, then "11". As it goes it copies found values into the newer
 * keys, so later reads stop at the first source. getSelectGradeEntity does the same for the JSON
 * grade record and falls back to getDefaultGradeEntity. The nested Grade class sorts numeric grade
 * codes into primary, junior and senior groups.
 */
package com.evrirex.common.business.grade;

import android.text.TextUtils;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.TouristUserBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.framework.utils.JsonUtil;

public class XesGradeUtils {
    /**
     * 获取默认的年级id
     */
    public static String getHomePageInitGradleId() {
        // Delegates entirely to TouristUserBll; nothing in this class reads the stored selection
        // for it.
        return TouristUserBll.getHomePageInitGradleId();
    }

    /**
     * 获取选中的年级ID
     * （ 上一次选择的年级----- 认证的年级--- 网络拉取--- 高中）
     */
    public static String getSelectGradeId() {
        // Step one reads the key for the current login state; with no ShareDataManager instance
        // this is null, which TextUtils.isEmpty treats as empty.
        String xesSelectGradId = getMostNewGradeId();
        if(TextUtils.isEmpty(xesSelectGradId)){
            // History is read only when the latest key is empty, and a found value is written into
            // the latest key so the next call stops at step one. A stored "0" is copied too, but
            // the next check then rejects it.
            xesSelectGradId = getHistoryGradeId();
            //保存到最新的
            if(!TextUtils.isEmpty(xesSelectGradId)){saveXesSelectGradId(xesSelectGradId);}
        }
        // From here on "0" is treated like empty at each step. The account grade code is saved
        // through saveLoginGradeId whatever the login state and even when it is empty, so the
        // login key then matches the account grade.
        if (TextUtils.isEmpty(xesSelectGradId) || TextUtils.equals("0", xesSelectGradId)){
           xesSelectGradId = UserBll.getInstance().getMyUserInfoEntity().getGradeCode();
            //保存用户认证年级id和切换年级id相同
            saveLoginGradeId(xesSelectGradId);
        }
        if (TextUtils.isEmpty(xesSelectGradId) || TextUtils.equals("0", xesSelectGradId)) {
            // The network default comes from the JSON record written by saveNetDefaultGradeEntity;
            // it is not written back to any selection key.
            xesSelectGradId = getNetDefaultGradeId();
        }
        if (TextUtils.isEmpty(xesSelectGradId) || TextUtils.equals("0", xesSelectGradId)) {
            AppBaseInfo.isHighSchoolApp();
            // The last resort matches GRADE_SENIOR_1 and the default entity's id. For example, a
            // tourist with nothing stored and no network record gets "11".
            xesSelectGradId = "11";
        }
        return xesSelectGradId;
    }

    /**
     * 保存手动选中的年级ID （登录用户的分开存）
     */
    public static void saveXesSelectGradId(String gradeID) {
        // Returns silently when storage is unavailable, so the choice is simply not persisted.
        if (ShareDataManager.getInstance() == null) return;

        // Routes by the login state at the moment of saving, so a value saved as a tourist is not
        // seen by getMostNewGradeId after logging in.
        if (AppBll.getInstance().isAlreadyLogin())
            saveLoginGradeId(gradeID);
        else saveTouristGradeId(gradeID);
    }

    /**
     * 保存手动选中的年级ID
     */
    public static void saveLoginGradeId(String gradeID) {
        ShareDataManager instance = ShareDataManager.getInstance();
        if (instance == null) return;
        instance.put("sp_xes_user_select_grade_sift_id_v910", gradeID, 1, true);
    }
    /**
     * 保存手动选中的年级ID
     */
    public static void saveTouristGradeId(String gradeID) {
        ShareDataManager instance = ShareDataManager.getInstance();
        if (instance == null) return;
        instance.put("sp_xes_tourist_select_grade_sift_id_v910", gradeID, 3, true);
    }

    /**
     * 清除XesSelectGradeId
     */
    public static void clearXesSelectGradeId() {
        ShareDataManager instance = ShareDataManager.getInstance();
        if (instance == null) return;
        // Writes "" to the login key only, which getSelectGradeId treats as unset; the tourist key
        // keeps its value.
        instance.put("sp_xes_user_select_grade_sift_id_v910", "", 1, true);
    }

    /**
     * 获取上一次选的年级ID
     */
    private static String getMostNewGradeId() {
        // The same stored data can yield different ids before and after login, because the key is
        // picked at call time.
        if (ShareDataManager.getInstance() == null) return null;
        if (AppBll.getInstance().isAlreadyLogin()){
            return getLoginGradeId();
        }else {
            return getTouristGradeId();
        }
    }

    /**
     * 获取上一次选的年级ID
     */
    public static String getLoginGradeId() {
        ShareDataManager instance = ShareDataManager.getInstance();
        if (instance == null) return null;
        return instance.getString("sp_xes_user_select_grade_sift_id_v910", "", 1);
    }

    /**
     * 获取上一次选的年级ID
     */
    public static String getTouristGradeId() {
        ShareDataManager instance = ShareDataManager.getInstance();
        if (instance == null) return null;
        return instance.getString("sp_xes_tourist_select_grade_sift_id_v910", "", 3);
    }

    /**
     * 获取历史的年级ID
     * 登录用户和游客身份的年级id分开取
     */
    private static String getHistoryGradeId() {
        ShareDataManager instance = ShareDataManager.getInstance();
        if (instance == null) return null;

        // These history keys are only read here as a fallback; nothing in this class writes them.
        if (AppBll.getInstance().isAlreadyLogin())
            return instance.getString("course_select_grade_sift_select_name_new_630", "", 1);
        else
            return instance.getString("course_select_grade_sift_select_name_tourist", "", 3);
    }

    /**
     * 获取历史选中的年级的similarId
     * 此方法目前只适用于获取登录用户选中的年级
     */
    public static String getSelectGradleSimilarId() {
        ShareDataManager instance = ShareDataManager.getInstance();
        // Without storage, the default entity's similar id "11" is returned.
        if (instance == null) return getDefaultGradeEntity().getSimilarId();
        //登录用户选择的年级
        String similarId = instance.getString("course_select_grade_sift_select_similarid_632", "", 1);
        //从年级对象中获取
        if (TextUtils.isEmpty(similarId)) {
            // An empty stored similar id falls back to the selected record. That record is never
            // null, because getSelectGradeEntity substitutes the default, but the similar id it
            // carries may still be null.
            XesGradeEntity entity = getSelectGradeEntity();
            if (entity != null) {
                similarId = entity.getSimilarId();
            }
        }
        return similarId;
    }


    /**
     * 获取选中的XesGradeEntity对象
     */
    public static XesGradeEntity getSelectGradeEntity() {
        ShareDataManager instance = ShareDataManager.getInstance();
        if (instance == null)  return getDefaultGradeEntity();

        // Reads the current record key first. A record found instead under the older key is copied
        // forward, so later calls read the new key directly.
        String entityStr = instance.getString("sp_xes_grade_sift_entity_v910", null, 2);

        if (TextUtils.isEmpty(entityStr)) {
            entityStr = instance.getString("course_select_grade_sift_entity_632", null, 2);
            if (!TextUtils.isEmpty(entityStr)) {
                saveSelectGradeEntity(entityStr);
            }
        }
        //如果再取不到，就取网络默认下发的年级
        if (TextUtils.isEmpty(entityStr)) {
            // The network default record is read but not copied into the selection key, so a later
            // saveSelectGradeEntity still takes priority.
            entityStr = instance.getString("sp_xes_grade_net_default_grade_entity_v915", null, 2);
        }
        //三次都取不到
        if (TextUtils.isEmpty(entityStr))  return getDefaultGradeEntity();
        //从json中解析
        XesGradeEntity gradeEntity = JsonUtil.getEntityFromJson(entityStr, XesGradeEntity.class);
        // A null parse result also ends in the default entity, so callers always receive a
        // non-null record.
        if (gradeEntity != null) {
            return gradeEntity;
        } else {
            return getDefaultGradeEntity();
        }
    }

    /**
     * 保存选中的XesGradeEntity对象
     */
    public static void saveSelectGradeEntity(String entityStr) {
        ShareDataManager instance = ShareDataManager.getInstance();
        if (instance == null) return;
        instance.put("sp_xes_grade_sift_entity_v910", entityStr, 2, true);
    }

    /**
     * 保存网络拉取的默认XesGradeEntity对象
     */
    public static void saveNetDefaultGradeEntity(String entityStr) {
        ShareDataManager instance = ShareDataManager.getInstance();
        if (instance == null) return;
        instance.put("sp_xes_grade_net_default_grade_entity_v915", entityStr, 2, true);
    }

    /**
     * 获取网络拉取到的默认的年级
     */
    private static String getNetDefaultGradeId() {
        ShareDataManager instance = ShareDataManager.getInstance();
        if (instance == null) return "";
        String entityStr = instance.getString("sp_xes_grade_net_default_grade_entity_v915", null, 2);
        if (!TextUtils.isEmpty(entityStr)) {
            XesGradeEntity gradeEntity = JsonUtil.getEntityFromJson(entityStr, XesGradeEntity.class);
            if (gradeEntity != null) {
                return gradeEntity.getGradeId();
            }
        }
        return "";
    }

    /**
     * 获取默认GradeEntity对象
     */
    public static XesGradeEntity getDefaultGradeEntity() {
        // Builds a fresh instance on each call, so callers may modify it freely. Its id and
        // similar id are both "11", matching the final fallback in getSelectGradeId.
        XesGradeEntity entity = new XesGradeEntity();
        AppBaseInfo.isHighSchoolApp();
        entity.setSimilarId("11");
        AppBaseInfo.isHighSchoolApp();
        entity.setGradeId("11");
        AppBaseInfo.isHighSchoolApp();
        entity.setName("高中");
        return entity;
    }

    /**
     * These are thin public wrappers over the private Grade checks. Codes outside every group,
     * such as 0 or 14, give false from all three.
     */
    public static boolean isPrimary(int grade) {
        return Grade.isPrimary(grade);
    }

    public static boolean isJunior(int grade) {
        return Grade.isJunior(grade);
    }

    public static boolean isSenior(int grade) {
        return Grade.isSenior(grade);
    }

    /**
     * Grade codes are not ordered by school level: primary covers 1 to 7 plus 15, 24 and 25;
     * junior covers 8 to 10 plus 26; senior covers 11 to 13 plus 17 and 22. Range checks would
     * therefore misclassify, so each method compares exact values.
     */
    private static final class Grade {

        private static final int GRADE_JUNIOR_PRE = 26;
        private static final int GRADE_JUNIOR_1 = 8;
        private static final int GRADE_JUNIOR_2 = 9;
        private static final int GRADE_JUNIOR_3 = 10;
        private static final int GRADE_SENIOR_1 = 11;
        private static final int GRADE_SENIOR_2 = 12;
        private static final int GRADE_SENIOR_3 = 13;
        private static final int GRADE_SENIOR = 17;
        private static final int GRADE_SENIOR_FINISH = 22;
        private static final int GRADE_PRIMARY_HIGH = 15;
        private static final int GRADE_PRIMARY_LITTLE = 24;
        private static final int GRADE_PRIMARY_MIDDLE = 25;
        private static final int GRADE_PRIMARY_BIG = 1;
        private static final int GRADE_PRIMARY_1 = 2;
        private static final int GRADE_PRIMARY_2 = 3;
        private static final int GRADE_PRIMARY_3 = 4;
        private static final int GRADE_PRIMARY_4 = 5;
        private static final int GRADE_PRIMARY_5 = 6;
        private static final int GRADE_PRIMARY_6 = 7;

        /**
         * For example, isPrimary(24) is true through the first test, while isPrimary(8) falls
         * through both tests and returns false.
         */
        public static boolean isPrimary(int grade) {
            if (grade == GRADE_PRIMARY_HIGH || grade == GRADE_PRIMARY_LITTLE || grade == GRADE_PRIMARY_MIDDLE) {
                return true;
            }
            return grade == GRADE_PRIMARY_BIG || grade == GRADE_PRIMARY_1 || grade == GRADE_PRIMARY_2
                    || grade == GRADE_PRIMARY_3 || grade == GRADE_PRIMARY_4 || grade == GRADE_PRIMARY_5
                    || grade == GRADE_PRIMARY_6;
        }

        public static boolean isJunior(int grade) {
            return grade == GRADE_JUNIOR_1 || grade == GRADE_JUNIOR_2 || grade == GRADE_JUNIOR_3 || grade == GRADE_JUNIOR_PRE;
        }

        /**
         * For example, isSenior(22) is true even though 22 lies above the primary code 15.
         */
        public static boolean isSenior(int grade) {
            return grade == GRADE_SENIOR_1 || grade == GRADE_SENIOR_2 || grade == GRADE_SENIOR_FINISH
                    || grade == GRADE_SENIOR_3 || grade == GRADE_SENIOR;
        }
    }
}
