/*
 * Keeps student energy values in StudentStateManager current and plays the local student's energy
 * animation through an EnergyView. It reads three URLs from mInitModuleMap, registers for the
 * "event_study_room" and "operation_h5" plugin events, then requests the round state and all
 * students' energy without animation. Later changes arrive through IRC messages "8", "13" and
 * "55", the refresh event and H5 events of type 7; animations are started only for the local uid
 * and run on the main thread. onDestroy unregisters both event names.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.energy;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.bridge.StudyRoomBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.EnergyEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.StudyRoomDebugLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.AbsSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 双师能力中，能量更新，轮次状态更新
 */
public class EnergySubPlugin extends AbsSubPlugin implements Observer<PluginEventData> {

    /**
     * Endpoints for the local student's total energy, every student's energy and the round state,
     * looked up by key in the constructor.
     */
    private final String studentEnergyUrl;
    private final String liveEnergyUrl;
    private final String getRoundUrl;
    private final EnergyView mEnergyView;

    public EnergySubPlugin(StudyRoomDriver driver) {
        super(driver);
        mEnergyView = new EnergyView(getContext(), driver);
        studentEnergyUrl = mInitModuleMap.get ("studentEnergy");
        liveEnergyUrl = mInitModuleMap.get ("getLiveEnergy");
        getRoundUrl = mInitModuleMap.get ("getRound");

        // Both names are delivered to onChanged and both are unregistered in onDestroy.
        PluginEventBus.register(driver, "event_study_room", this);
        PluginEventBus.register(driver, "operation_h5", this);

        // 先请求轮次状态
        requestRoundState();
        // 请求总能量
        requestStudentEnergy(false);
    }

    @Override
    public String[] registerIRCType() {
        // Message ids that onMessage below branches on.
        return new String[]{"8","13","55"};
    }


    @Override
    public void onDestroy() {
        super.onDestroy ();
        PluginEventBus.unregister("event_study_room", this);
        PluginEventBus.unregister("operation_h5", this);
    }

    @Override
    public void onMessage(String messageId, JSONObject jsonObject) {
        super.onMessage(messageId, jsonObject);
        // Message "8" carries no values that are used; it only triggers a fetch of every student's
        // energy with the animation enabled.
        if (TextUtils.equals(messageId,"8")) {
            // 总能量改变，直接请求更新
            requestStudentEnergy (true);
        } else if (TextUtils.equals(messageId,"13")) {
            // 加能量
            int scene = jsonObject.optInt("scene");
            // Round and total energy are updated for whatever student id arrives; the animation
            // plays only for the local uid and only for scene 1 or 3, each with its own caption.
            long id = jsonObject.optLong("id");
            String increment  = jsonObject.optString("increment");
            String roundEnergy  = jsonObject.optString("roundEnergy");
            String totalEnergy  = jsonObject.optString("totalEnergy");
            StudentStateManager.get().onRoundEnergyChange(id,roundEnergy,increment);
            StudentStateManager.get().onTotalEnergyChange(id,totalEnergy,increment,false);
            if (id == Util.getMyUidLong()) {
                if (scene==1) {
                    showEnergyAnimation("干的漂亮",Util.safeParseInt (increment),false);
                }else if (scene==3){
                    showEnergyAnimation("再接再厉",Util.safeParseInt (increment),false);
                }
            }
        } else if (TextUtils.equals(messageId, "55")) {
            // Message "55" is ignored unless its id equals the local uid; it updates no energy
            // state and only animates, asking for the fly variant.
            String id = jsonObject.optString("id");
            if (!TextUtils.equals(id, Util.getMyUid())) {
                return;
            }
            int increment = jsonObject.optInt ("increment");
            // showEnergyAnimation posts to the main thread again, so this animation starts after
            // two main-thread hops.
            AndroidSchedulers.mainThread ().scheduleDirect (() -> {
                showEnergyAnimation("恭喜获得老师鼓励",increment,true);
            });
        }
    }

    @Override
    public void onChanged(PluginEventData objectPluginEventData) {
        String operation = objectPluginEventData.getOperation();
        if (TextUtils.equals(operation, "study_room_refresh_energy")) {
            // 刷新能量
            requestStudentEnergy (false);
        } else if (TextUtils.equals(operation, "operation_h5_event_from_h5")) {
            try {
                // The H5 event body arrives as a JSON string under "event"; a parse failure is
                // caught below and only printed.
                JSONObject strEventData = new JSONObject(objectPluginEventData.getString("event"));
                int type = strEventData.optInt("type");
                if (type == 7) { // 能量改变h5推送
                    JSONObject property = strEventData.optJSONObject("property");
                    if (property!=null) {
                        int totalEnergy = property.optInt("totalEnergy");
                        // Only the local student's total is set from this push, with increment
                        // "0"; a missing totalEnergy reads as 0 through optInt.
                        StudentStateManager.get().onTotalEnergyChange(Util.getMyUidLong(),totalEnergy+"","0",false);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 在主线程播放获得能量动画，仅视频模式为1时使用飞行动画
     */
    private void showEnergyAnimation(final String showCenterText, final int newEnergy, final boolean flyAnimation) {
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable () {
            @Override
            public void run() {
                // The mode is read when the runnable runs, not when it is posted; the fly variant
                // is used only in video mode 1, even when requested.
                int videoMode = LiveStateManager.get().getLiveState().getVideoMode();
                boolean fly = (flyAnimation && videoMode == 1);
                mEnergyView.showEnergyAnimation(showCenterText,newEnergy, fly);
            }
        });
    }

    /**
     * 请求轮次裂变状态
     */
    private void requestRoundState() {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("liveId", mDataStorage.getPlanInfo().getId());
        mHttpManager.sendJsonPostDefault(getRoundUrl, httpRequestParams, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject result = (JSONObject) responseEntity.getJsonObject();
                // A non-empty interactionId starts the round in LiveStateManager and notifies the
                // bridge with this class as source; an empty or missing id changes nothing.
                String interactionId = result.optString("interactionId");
                if (!TextUtils.isEmpty(interactionId)) {
                    LiveStateManager.get().onRoundStart();
                    StudyRoomBridge.roundStart(EnergySubPlugin.class);
                }
            }
        });
    }

    /**
     * 请求自己以及全部学生能量
     */
    private void requestStudentEnergy(final boolean showAnimation) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("liveId", mDataStorage.getPlanInfo().getId());
        mHttpManager.sendJsonPostDefault(liveEnergyUrl, httpRequestParams, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                List<EnergyEntity> energyEntityList = EnergyEntity.parseTotalEnergy((JSONObject) responseEntity.getJsonObject());
                // An empty or null list leaves every student's state untouched.
                if (XesEmptyUtils.isEmpty(energyEntityList)) {
                    return;
                }
                for (int i = 0, col = energyEntityList.size(); i < col; i++) {
                    EnergyEntity energyEntity = energyEntityList.get(i);
                    if (TextUtils.equals(energyEntity.id,Util.getMyUid())) {
                        // 我的能量值
                        int nowTotal = Util.safeParseInt(energyEntity.energy);
                        int lastTotal = Util.safeParseInt (StudentStateManager.get ().getMyState ().getTotalEnergy ());
                        // Increment is the server total minus the cached total, e.g. cached 120
                        // and server 150 give 30, animated only when showAnimation is set. A
                        // negative result skips the animation and the update, so the cached total
                        // stays.
                        int increment = nowTotal - lastTotal;
                        StudyRoomDebugLog.get().log("请求我的总能量值，increment = " + increment + " , nowTotal = " + nowTotal + " , lastTotal = " + lastTotal);
                        if(increment >= 0) {
                            if (showAnimation) {
                                showEnergyAnimation("恭喜获得随机能量",increment,true);
                            }
                            StudentStateManager.get().onTotalEnergyChange(Util.getMyUidLong(),energyEntity.energy,"" + increment,false);
                            // Round energy follows the total only while round optimization is
                            // enabled.
                            if (LiveStateManager.get().getLiveState().isRoundOptimizeEnable()) {// 如果开启优化
                                StudentStateManager.get().onRoundEnergyChange(Util.getMyUidLong(),energyEntity.energy,"" + increment);
                            }
                        }
                    } else {
                        // Other students are updated every time with increment "0", and no
                        // animation is started for them here.
                        StudentStateManager.get().onTotalEnergyChange(Util.safeParseLong(energyEntity.id), energyEntity.energy, "0",false);
                        if (LiveStateManager.get().getLiveState().isRoundOptimizeEnable()) {// 如果开启优化
                            StudentStateManager.get().onRoundEnergyChange(Util.safeParseLong(energyEntity.id), energyEntity.energy, "0");
                        }
                    }
                }
            }
        });
    }

    /**
     * 请求自己能量总值
     */
    private void requestMyEnergy() {
        // Uses the same delta rule as requestStudentEnergy but only for the local student; it
        // animates whenever the delta is non-negative, zero included, and never touches round
        // energy.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("liveId", mDataStorage.getPlanInfo().getId());
        mHttpManager.sendJsonPostDefault(studentEnergyUrl, httpRequestParams, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                String totalEnergy = EnergyEntity.parseMyTotalEnergy((JSONObject) responseEntity.getJsonObject());
                int nowTotal = Util.safeParseInt(totalEnergy);
                int lastTotal = Util.safeParseInt (StudentStateManager.get ().getMyState ().getTotalEnergy ());
                int increment = nowTotal - lastTotal;
                StudyRoomDebugLog.get().log("请求我的总能量值，increment = " + increment + " , nowTotal = " + nowTotal + " , lastTotal = " + lastTotal);
                if(increment >= 0) {
                    showEnergyAnimation("恭喜获得随机能量",increment,true);
                    StudentStateManager.get().onTotalEnergyChange(Util.getMyUidLong(),totalEnergy,"" + increment,false);
                }
            }
        });
    }
}
