/*
 * Binds one tool or button entry of the "mine" page and routes its taps by the entry's type id.
 * The base setMineNode fills the icon, red-dot tip, digit badge and names; the click listener then
 * handles type 7 (balance screen) and type 8 (study-card page in a browser) itself, sending
 * logged-out users to login, and passes every other type to the base clickMineTools. After
 * binding, an optional update listener is told about the parent view.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.adapter.viewholder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.business.pzcenterentity.StudyCardRemoteConfigInfo;
import com.evrirex.common.business.pzcenterentity.XWXStudyCardRemoteConfigInfo;
import com.evrirex.common.redpoint.DigitRedPointMsgManager;
import com.evrirex.common.redpoint.widget.DigitPointGroup;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.personals.OtherModuleEnter;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.activity.MineBalanceActivity;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineToolEntity;

/**
 * 单个小工具，或者按钮组件
 */
public class MineNodeItemViewHolder extends AbsMineViewHolder<MineToolEntity> {

    DigitPointGroup functionDigitPointView;
    ImageView nodeIcon;
    View nodeRedTip;
    TextView nodeName;
    TextView nodeSubName;
    private View rlParentView;

    public MineNodeItemViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    public void initViews(View view) {
        rlParentView = view.findViewById(R.id.rl_mine_node_parent);
        nodeIcon = view.findViewById(R.id.iv_mine_node_icon);
        nodeRedTip = view.findViewById(R.id.v_mine_node_dot_tip);
        nodeName = view.findViewById(R.id.tv_mine_node_name);
        nodeSubName = view.findViewById(R.id.tv_mine_node_subname);
        functionDigitPointView = view.findViewById(R.id.functionDigitPointView);
    }

    @Override
    public void onBindData(int position, final MineToolEntity mineToolEntity) {
        setMineNode(mineToolEntity, nodeIcon, nodeRedTip, functionDigitPointView, nodeName, nodeSubName);
        // The listener is replaced on each bind so it always acts on the current entry, and it
        // ignores double taps.
        itemView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                boolean alreadyLogin = AppBll.getInstance().isAlreadyLogin();
                int typeId = mineToolEntity.getTypeId();
                if (typeId == 7) {
                    if (alreadyLogin) {
                        // The entry's red point is cancelled only when a logged-in user actually
                        // opens the balance screen.
                        DigitRedPointMsgManager.getInstance().cancel(true, mineToolEntity.getRedPoint());
                        Intent intent = new Intent();
                        intent.setClass(mContext, MineBalanceActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        intentToLogin();
                    }
                    // The click event for type 7 is logged whether or not the user was logged in.
                    XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_01_007));
                } else if (typeId == 8) {
                    if (alreadyLogin) {
                        // The page address is read from remote configuration at tap time; a null
                        // config or empty address falls back to the fixed default below.
                        StudyCardRemoteConfigInfo xwxConfigInfo = PzcenterBll.getInstance().getObjectConfigure("XWXStudyCardRemoteConfigInfo", XWXStudyCardRemoteConfigInfo.class);
                        String h5_url_1 = "";
                        if (xwxConfigInfo != null) {
                            h5_url_1 = xwxConfigInfo.getH5_url_1();
                        }
                        if (TextUtils.isEmpty(h5_url_1)) {
                            h5_url_1 = "https://learn.example/touchlearncard/?app_blid=30#/CardList";
                        }
                        OtherModuleEnter.startBrowser(mContext, h5_url_1);
                        // For type 8 the red point is cleared after the browser is started, and
                        // again only for logged-in users.
                        DigitRedPointMsgManager.getInstance().cancel(true, mineToolEntity.getRedPoint());
                    } else {
                        intentToLogin();
                    }
                    XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_01_008));
                } else {
                    // Every type other than 7 and 8 is handled by the base class with no login
                    // check here.
                    clickMineTools(mineToolEntity);
                }
            }
        });
        // The listener is optional; when set it gets the parent view, its id and the entry on
        // every bind.
        if (onUpdateMineListener != null) {
            onUpdateMineListener.onMineToolView(rlParentView, rlParentView.getId(), mineToolEntity);
        }
    }
}
