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
        void onFinish(boolean allPermissionsHave);
    }
}
