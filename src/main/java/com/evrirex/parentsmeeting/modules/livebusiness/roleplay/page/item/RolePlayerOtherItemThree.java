package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.page.item;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity.RolePlayerMessage;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.IRolePlayActionThree;

/**
 * A line of another role in the older rooms' role play: the newer room's line (reader, text, score,
 * the robot's recording moving the reading on), whose tap on a group mate's read line praises it
 * through this room's role play.
 */
public class RolePlayerOtherItemThree extends com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.page.item.RolePlayerOtherItemThree {
    private final IRolePlayActionThree mRolePlayBll;
    private View tvText;
    private RolePlayerMessage mMessage;

    public RolePlayerOtherItemThree(Context context, IRolePlayActionThree rolePlayBll, Handler readHandler, boolean isRobot,
                                    int uiStyle, int totalSize, boolean isPrimary) {
        super(context, null, null, readHandler, isRobot, uiStyle, totalSize, isPrimary);
        mRolePlayBll = rolePlayBll;
    }

    @Override
    public void initViews(View root) {
        super.initViews(root);
        tvText = root.findViewById(R.id.tv_live_roleplayer_message_text);
    }

    @Override
    public void bindListener() {
        tvText.setOnClickListener(v -> {
            RolePlayerMessage message = mMessage;
            if (message != null && message.getMsgStatus() >= 3 && !message.getRolePlayer().isSelfRole()
                    && !message.getRolePlayer().isRobot()) {
                mRolePlayBll.toOtherDZ(message.getPosition(), message.getRolePlayer().getStuId());
            }
        });
    }

    @Override
    public void updateViews(RolePlayerMessage entity, int position, Object objTag) {
        mMessage = entity;
        super.updateViews(entity, position, objTag);
    }
}
