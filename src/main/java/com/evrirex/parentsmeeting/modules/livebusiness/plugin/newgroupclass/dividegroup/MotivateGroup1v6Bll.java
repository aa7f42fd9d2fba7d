/*
 * Keeps 1v6 group energy in step with server pushes and shows a timed "+N" energy popup beside a
 * view. A type "10130" message carries an energyDetail array. Each entry is handed to
 * updateEneryByTcp, may post a chat notice, and is compared with the local totals, and the result
 * for the whole batch is stored in same. syncEnergy later reads same and, if any entry disagreed,
 * asks the divide_group plugin for getGroupHonor after 10 seconds. The batch and the sync check
 * both run as posts on mainHandler, so they do not interleave, and onDestroy clears those posts
 * and closes the popup.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.MotivateTcpEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.utils.GroupUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessDataUtil;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1v6 小组能量值同步与提示
 */
public class MotivateGroup1v6Bll extends BaseMotivateGroup {
    /**
     * Default lifetime of the energy popup in milliseconds, used by the three-argument
     * showEnergyTip.
     */
    private static final int TIPS_ENERGY_DURATION_DEFAULT = 2000;

    private PopupWindow energyWindow;
    private Context mContext;

    private String mode;
    /**
     * Becomes false when a 10130 batch has any entry whose pushed total differs from the local
     * total, and goes back to true after a batch that matches throughout; read by syncEnergy.
     */
    boolean same = true;
    /**
     * True only when module 218 reports hasPk == 1; it gates the group compensation chat notice.
     */
    private boolean haspk;

    private Handler mainHandler;
    /**
     * Kept as one instance so showEnergyTip and onDestroy can cancel the pending dismiss by
     * reference.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            closeSpeechTip();
        }
    };

    public MotivateGroup1v6Bll(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        mContext = mLiveRoomProvider.getWeakRefContext().get();
        mainHandler = LiveMainHandler.createMainHandler();
        dataStorage = mLiveRoomProvider.getDataStorage();
        mode = dataStorage.getRoomData().getMode();
        // If module 218 is missing or is not valid JSON, the exception is only printed and haspk
        // stays false.
        try {
            String json218 = mLiveRoomProvider.getModule("218");
            JSONObject jsonObject = new JSONObject(json218);
            int hasPk = jsonObject.optInt("hasPk");
            haspk = hasPk == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets noSame when this entry's pushed total disagrees with local storage and never clears it,
     * so one mismatch marks the whole batch. Robot entries are skipped and never count. Energy
     * type 1 compares the group total for groupId, and other types compare the student's total for
     * stuId; for example, pushed 120 against local 115 sets noSame.
     */
    private void statisticsEnergy(MotivateTcpEntity motivateTcpEntity, AtomicBoolean noSame) {
        if (motivateTcpEntity.isRobot()) {
            mLogtf.d("statisticsEnergy isRobotMessage recive");
            return;
        }

        if (motivateTcpEntity.getEnergyType() == 1) {//如果是小组，else用户的
            int tcpGroupTotalEnergy = motivateTcpEntity.getGroupTotalEnergy();
            int localGroupTotalEnergy = GroupUtils.getTeamTotalEnergy(dataStorage, motivateTcpEntity.getGroupId());
            if (tcpGroupTotalEnergy != localGroupTotalEnergy) {
                mLogtf.d("statisticsEnergy  tcpGroupTotalEnergy1=" + tcpGroupTotalEnergy + ",localGroupTotalEnergy=" + localGroupTotalEnergy);
                noSame.set(true);
            }
        } else {
            int tcpStuTotalEnergy = motivateTcpEntity.getStuTotalEnergy();
            int localStudentEnery = GroupUtils.getStudentEnery(dataStorage, motivateTcpEntity.getStuId());
            if (tcpStuTotalEnergy != localStudentEnery) {
                mLogtf.d("statisticsEnergy  tcpStuTotalEnergy2=" + tcpStuTotalEnergy + ",localStudentEnery=" + localStudentEnery);
                noSame.set(true);
            }
        }
    }

    /**
     * Entries of types 1, 2 and 3 are handed to updateEneryByTcp. Any other type changes nothing
     * and posts no message, but statisticsEnergy still checks it.
     */
    private void updateEnergy(MotivateTcpEntity motivateTcpEntity, AtomicBoolean noSame) {
        int energyType = motivateTcpEntity.getEnergyType();
        int incrEnergy = motivateTcpEntity.getIncrEnergy();
        int stuId = motivateTcpEntity.getStuId();
        mLogtf.d("updateEnergy original data=" + getLogInfo(motivateTcpEntity.getStuId(), motivateTcpEntity.getGroupId()) + ",energyType=" + energyType + ",incrEnergy=" + incrEnergy);
        String stuName = getStudentName(stuId);
        boolean isMe = BusinessDataUtil.isMe(dataStorage, stuId);

        String strMsg = "";
        switch (energyType) {
            case 1:
                // Reads the room mode from dataStorage, not the mode field that onMessage keeps.
                if (haspk && "in-class".equals(dataStorage.getRoomData().getMode())) {
                    strMsg = "缺少队员获得能量补偿";
                }
                updateEneryByTcp(motivateTcpEntity);
                break;
            case 2:
                updateEneryByTcp(motivateTcpEntity);
                strMsg = "持续学习，能量增加";
                break;
            case 3:
                updateEneryByTcp(motivateTcpEntity);
                strMsg = "参与互动，获得能量值";
                break;
            default:
                break;
        }

        // Group compensation is posted as a system notice whatever incrEnergy is. Student entries
        // are posted under the student's name, with isMe and the increment, only when incrEnergy
        // is above zero, so a +0 push stays silent.
        if (!TextUtils.isEmpty(strMsg)) {
            if (energyType == 1) {
                MessageActionBridge.showMsgInChat(getClass(), "系统通知", strMsg, 3);
            } else {
                if (incrEnergy > 0) {
                    MessageActionBridge.showMsgInChat(getClass(), stuName, strMsg, 10, isMe, incrEnergy + "");
                }
            }

        }
        // Runs after updateEneryByTcp, so the local totals are read after this entry has been
        // passed to it.
        statisticsEnergy(motivateTcpEntity, noSame);
    }

    @Override
    public void onMessage(String type, String message) {
        // A mode message replaces the cached mode; a missing mode key throws JSONException, which
        // is printed and leaves the old value in place.
        if ("mode".equals(type)) {
            try {
                JSONObject object = new JSONObject(message);
                String mode = object.getString("mode");
                if (!this.mode.equals(mode)) {
                    this.mode = mode;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("10130".equals(type)) {
            // Parsing and updating run as a post on mainHandler, the same handler syncEnergy uses,
            // so same is never read in the middle of a batch.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject object = new JSONObject(message);
                        // A single flag shared by all entries of the batch.
                        AtomicBoolean noSame = new AtomicBoolean(false);
                        JSONArray data = object.getJSONArray("energyDetail");
                        for (int i = 0; i < data.length(); i++) {
                            MotivateTcpEntity motivateTcpEntity = JsonUtil.jsonToObject(data.getString(i), MotivateTcpEntity.class);
                            // Entries that fail to convert are skipped and do not affect same.
                            if (null == motivateTcpEntity) {
                                continue;
                            }
                            updateEnergy(motivateTcpEntity, noSame);
                        }
                        // Reached only when the whole array has parsed. An exception part way
                        // through leaves same at its previous value, even though earlier entries
                        // were already applied.
                        same = !noSame.get();
                    } catch (Exception e) {
                        e.printStackTrace();
                        mLogtf.d("MotivateGroup1v6Bll parse message fail");
                    }
                }
            });
        }
    }

    @Override
    protected void syncEnergy(final String interactionId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                int delay = 10000;
                mLogtf.d("syncEnergy:same=" + same + ",i=" + interactionId + ",dealy=" + delay);
                if (!same) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PluginEventBus.onEvent("divide_group", PluginEventData.obtainData(getClass(), "getGroupHonor"));
                        }
                    }, delay);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending batches, sync requests and the dismiss timer before closing any open
        // popup.
        mainHandler.removeCallbacksAndMessages(null);
        closeSpeechTip();
    }

    /**
     * Returns the local energy of the current user, or 0 when the user id is empty or not all
     * digits.
     */
    public int getTotalEnergy() {
        if (!TextUtils.isEmpty(dataStorage.getUserInfo().getId()) && TextUtils.isDigitsOnly(dataStorage.getUserInfo().getId())) {
            int myEnergy = GroupUtils.getStudentEnery(dataStorage, Integer.parseInt(dataStorage.getUserInfo().getId()));
            return myEnergy;
        }
        return 0;
    }

    public void showEnergyTip(View anchorView, final int gravity, final int incrEnergy) {
        showEnergyTip(anchorView, gravity, incrEnergy, TIPS_ENERGY_DURATION_DEFAULT);
    }

    /**
     * Replaces any visible popup and cancels its dismiss timer first. dismissRunnable closes
     * whatever energyWindow is current, so the old timer would otherwise cut the new popup short.
     */
    public void showEnergyTip(View anchorView, final int gravity, final int incrEnergy, int duration) {
        if (energyWindow != null) {
            energyWindow.dismiss();
            mainHandler.removeCallbacks(dismissRunnable);
        }
        View inflate = View.inflate(mContext, R.layout.pop_group3v3_layout_energy_tips, null);
        View energyTipBg = inflate.findViewById(R.id.group3v3_energy_tips_bg);
        TextView textView = inflate.findViewById(R.id.group3v3_speech_toggle_tips);

        // A fixed 170x60 dp window that takes no focus and is not closed by touches outside it.
        energyWindow = new PopupWindow(inflate, XesDensityUtils.dp2px(170), XesDensityUtils.dp2px(60), false);
        energyWindow.setOutsideTouchable(false);
        energyWindow.setFocusable(false);
        energyWindow.setContentView(inflate);
        textView.setText(String.format(Locale.getDefault(), "+%d", incrEnergy));

        int[] p = new int[2];
        anchorView.getLocationInWindow(p);
        // Centres the popup vertically on the anchor: an anchor at y 300 with height 100 and a
        // popup 180 px high gives 300 + 50 - 90 = 260.
        int y = p[1] + anchorView.getHeight() / 2 - energyWindow.getHeight() / 2;
        // START/LEFT puts the popup flush against the anchor's left edge, and RIGHT/END puts it
        // past the right edge with the left-pointing background. Any other gravity builds the
        // window but never shows it, yet the dismiss timer is still posted.
        if (Gravity.START == gravity || Gravity.LEFT == gravity) {
            energyWindow.showAtLocation(anchorView.getRootView(), Gravity.NO_GRAVITY, p[0] - energyWindow.getWidth(), y);
        } else if (Gravity.RIGHT == gravity || Gravity.END == gravity) {
            energyTipBg.setBackground(mContext.getDrawable(R.drawable.bg_energy_left_tips));
            energyWindow.showAtLocation(anchorView.getRootView(), Gravity.NO_GRAVITY, p[0] + anchorView.getWidth(), y);
        }

        mainHandler.postDelayed(dismissRunnable, duration);
    }

    /**
     * Setting the field to null lets the next showEnergyTip skip its dismiss step.
     */
    public void closeSpeechTip() {
        if (energyWindow != null) {
            energyWindow.dismiss();
            energyWindow = null;
        }
    }

    public void setTotalEnergy(int energy) {
    }
}
