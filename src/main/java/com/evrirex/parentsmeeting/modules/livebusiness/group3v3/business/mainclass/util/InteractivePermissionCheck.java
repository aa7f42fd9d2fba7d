package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.util;

import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.entity.MotivateTcpEntity;
import java.util.List;

public class InteractivePermissionCheck {
    public static Object getStatus(Activity activity, OnPermissionFinish onPermissionFinish) {
        return null;
    }

    public static Object getStatus(Activity activity, OnPermissionFinish onPermissionFinish, int value) {
        return null;
    }


    public interface OnPermissionFinish {
        void displayEnergy(int pluginId, int newTotalEnergy);

        void expand();

        AchievementEntity getAchieveState();

        List<AnchorViewInfo> getAnchorViews();

        List<AnchorViewInfo> getEnergyAnchorViews();

        GroupHonorGroups3v3 getGroupHonorData();

        long getGroupId();

        long getPkId();

        String getRtcToken();

        String getTokenInPlan();

        int getTotalEnergy();

        void hideInteractivePager();

        void initToggleButtonState();

        boolean isCompleteFirstRTC();

        boolean isInteractiving();

        void narrow();

        void onDestroy();

        void onFinish(boolean allPermissionsHave);

        void onMessage(short type, int operation, String msg);

        void onPause();

        void onResume();

        void setTotalEnergy(int totalEnergy);

        void setVisibility(int visibility);

        boolean showContiRightAnim(UpdateRequest request, AnimatorListenerAdapter adapter);

        void showExpandToggle(boolean show);

        void showInteractivePager(List<Integer> microGroup, boolean needToggle);

        void showMainClassPager();

        boolean showMainClassWithCache();

        void startScan(int companionReportScan, boolean isSucess);

        void testToast();

        void toggleInteractivePager(boolean singleMode);

        void update(UpdateRequest updateRequest);

        void updateEnergy(int pluginId, int increEnergy);

        void updateEneryByTcp(MotivateTcpEntity entity);

        void updateGoldByTcp(int tcpgoldcount, int stuId);

        void updateStuView(int flag);

        void updateTitle(MotivateTcpEntity entity);
    }
}
