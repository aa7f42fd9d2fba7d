/*
 * Builds one tracking event per bury id and hands it to UnionBuryDataProcess for upload. baseBury
 * submits innerBury to ThreadPool. innerBury fills a BuryEntity, links it to the previous event
 * through the shared mPreBuryEntity, and calls writeLog. writeLog turns the BuryEntity into a
 * UnifyLogEntity, with levels parsed by getLevelEntity and system fields taken from XwxBuryInit.
 * logBury is a separate path that attaches the sys entity to a caller map and uploads it as a
 * plain log.
 */
package com.xw.monitor.track.entity;

import android.text.TextUtils;
import android.util.Log;

import com.evrirex.lib.monitor.ThreadPool;
import com.xw.monitor.track.XwxBizTrackInit;
import com.xw.monitor.track.XwxBuryInit;

import java.util.HashMap;
import java.util.Map;

public class BizTrackImpl {

    //唯一标记
    public static long index = 0;

    /**
     * 上一个埋点数据实体，view和show事件不记录
     */
    private static volatile BuryEntity mPreBuryEntity = null;

    //hide constructor
    private BizTrackImpl() {
    }

    public static BizTrackImpl getInstance() {
        return SingletonInstance.INSTANCE;
    }

    private static void innerBury(String buryId, Map valueMap) {

        //init data
        BuryEntity buryEntity = new BuryEntity();
        buryEntity.t = getEventType(buryId);

        if (valueMap == null) {
            valueMap = new HashMap();
        }

        XwxBuryEntity entity = new XwxBuryEntity();
        XwxBizTrackInit.monitorHelperInfo.getUserInfoEntity();

        entity.buryId = buryId;
        String[] buryIdLeve = BuryLibUtils.getBuryIdLeve(buryId);
        entity.levelone = buryIdLeve[0];
        entity.leveltwo = buryIdLeve[1];
        entity.levelthree = buryIdLeve[2];

        //process data
        buryEntity.cpi = buryId;
        buryEntity.p = valueMap;
        buryEntity.i = entity.buryId;
        // When no event has been recorded yet, pi is not assigned here, and writeLog then leaves
        // pre_page_id empty.
        if (null != mPreBuryEntity) {
            buryEntity.pi = mPreBuryEntity.i;
        }
        // Logging comes before mPreBuryEntity is replaced, so pi points to the prior event. For
        // click_a, view_b, click_c, both view_b and click_c get pi click_a.
        writeLog(buryEntity);

        //update pre-bury-entity
        String eventType = getEventType(buryId);
        if (!("view".equals(eventType) || "show".equals(eventType))) {
            //view和show事件不纳入统计
            mPreBuryEntity = buryEntity;
        }
    }


    /**
     * 打点埋点数据
     *
     * @param buryId  埋点id
     * @param valueMap 埋点数据
     */
    public static void baseBury(final String buryId, final Map valueMap) {
        // An exception thrown while submitting is logged under the tag baseBury and is not passed
        // to the caller.
        try {
            //非主线程调用
            ThreadPool.execute(() -> innerBury(buryId, valueMap));
        } catch (Exception e) {
            Log.e("baseBury", e.toString());
        }
    }

    private static void writeLog(BuryEntity buryEntity) {
        // Any exception inside is printed and swallowed, and that event is then not uploaded.
        try {

            UnifyLogEntity unifyLogEntity = new UnifyLogEntity();
            unifyLogEntity.client_id = XwxBizTrackInit.monitorHelperInfo.getUUID();
            unifyLogEntity.user_id = XwxBizTrackInit.monitorHelperInfo.getUserInfoEntity().getUserId();
            SysEntity sysEntity = XwxBuryInit.getInstance().getSysEntity();
            if (sysEntity != null) {
                // Per-event fields are written onto the result of copy(), not onto the object held
                // by XwxBuryInit.
                unifyLogEntity.sys = sysEntity.copy();
            }
            unifyLogEntity.sys.bury_type = buryEntity.t;
            //module id
            String id = buryEntity.i;
            LevelEntity entity = getLevelEntity(id);
            unifyLogEntity.sys.level_one = entity.levelOne;
            unifyLogEntity.sys.level_two = entity.levelTwo;
            unifyLogEntity.sys.level_three = entity.levelThree;
            //pre bury
            unifyLogEntity.sys.pre_bury_id = buryEntity.pi;
            // pre_page_id is the level-one name of the previous id. With no previous id,
            // getLevelEntity returns empty strings.
            LevelEntity preEntity = getLevelEntity(buryEntity.pi);
            unifyLogEntity.sys.pre_page_id = preEntity.levelOne;
            //业务数据
            unifyLogEntity.bus.project_id = entity.projectId;
            unifyLogEntity.bus.bury_id = id;
            unifyLogEntity.bus.data = buryEntity.p;

            UnionBuryDataProcess.uploadBuryData(unifyLogEntity);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    static class LevelEntity {

        public String projectId = "";
        public String levelOne = "";
        public String levelTwo = "";
        public String levelThree = "";
    }

    private static LevelEntity getLevelEntity(String id) {

        LevelEntity entity = new LevelEntity();
        //id : eventType_projectId_levelOne_levelTwo_levelThree
        if (TextUtils.isEmpty(id)) {
            return entity;
        }

        // An id such as view_p1_home_banner_item gives projectId p1 and levels home, banner, item.
        // Parts past the fifth are ignored, and fewer than five parts leave every field as the
        // empty string.
        String[] finalResult = id.split("_");
        if (finalResult.length >= 5) {
            entity.projectId = finalResult[1];
            entity.levelOne = finalResult[2];
            entity.levelTwo = finalResult[3];
            entity.levelThree = finalResult[4];
        } else {
            return entity;
        }

        return entity;
    }

    /**
     * 根据埋点id 组装事件id
     *
     * @param buryId 埋点id
     */
    private static String getEventType(String buryId) {
        if (TextUtils.isEmpty(buryId)) {
            return "";
        }

        // Returns the text before the first underscore, or the whole id when it has none:
        // click_p1_home gives click.
        String[] finalResult = buryId.split("_");
        return finalResult[0];
    }

    /**
     * 记录自定义日志
     *
     * @param logInfo Map对象
     */
    public static void logBury(Map<String, Object> logInfo) {

        if (logInfo == null) {
            return;
        }

        // Map.put replaces any existing sys entry and changes the caller's map.
        logInfo.put("sys", XwxBuryInit.getInstance().getSysEntity());
        UnionBuryDataProcess.uploadLogData(logInfo);
    }

    /**
     * 静态内部类单例
     */
    private static class SingletonInstance {
        /**
         * Created when getInstance first touches the holder class.
         */
        private static final BizTrackImpl INSTANCE = new BizTrackImpl();
    }
}
