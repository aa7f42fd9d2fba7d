/*
 * Shows the user's gold total and three tappable areas (gold mall, card center, skin) inside a
 * ConstraintLayout. The constructors inflate the layout into this view and then attach click
 * handlers. Each handler looks up a URL in ShareDataManager under its own key, shows a
 * configurable toast when none is set, and otherwise opens the URL in the browser module through
 * enterH5.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garrora.user.fusion.manager.TalAccSdk;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.utils.LoginUnDoubleClickListener;

/**
 * 个人中心---小金库
 */

public class MineGoldMallView extends ConstraintLayout {
    private Context context;
    private TextView tvGoldSum;
    private View view;

    public MineGoldMallView(Context context) {
        this(context, null);
    }

    public MineGoldMallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context is stored before initView because inflation uses it, and initView must run
     * before initListener since the listeners are found through the inflated view.
     */
    public MineGoldMallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
        initListener();
    }

    /**
     * Appends a space and 金币 to the given text, so "120" is shown as "120 金币"; a null argument
     * would be shown as "null 金币" by string concatenation.
     */
    public void setGoldSum(String goldSum) {
        tvGoldSum.setText(goldSum + " 金币");
    }

    void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.fragment_mine_goldmall, this, true);
        tvGoldSum = view.findViewById(R.id.tv_mall_glod);
    }

    void initListener() {
        view.findViewById(R.id.mall_cl_gold).setOnClickListener(new LoginUnDoubleClickListener() {
            @Override
            public void onUnDoubleLoginClick(View v) {
                String vipUrl;
                // Only the gold mall switches keys on the SDK's debug flag: mineGoldMallUrl in
                // release and mineGoldMallUrlTest in debug, both with "" as the default.
                if (!TalAccSdk.getInstance().getConfig().isDebug()) {
                    //获取线上数据
                    vipUrl = ShareDataManager.getInstance().getString("mineGoldMallUrl", "", 2);
                }else {
                    //获取线下数据
                    vipUrl = ShareDataManager.getInstance().getString("mineGoldMallUrlTest", "", 2);
                }
                // A missing key returns the default "", so the toast text is read from its own
                // key, falling back to 尚未开放, and no page opens.
                if (vipUrl.equals("")) {
                    String vipUrlToast = ShareDataManager.getInstance().getString("mineGoldMallUrlToast", "尚未开放", 2);
                    XesToastUtils.showToastAtCenter(vipUrlToast);
                    return;
                }
                enterH5(vipUrl);
            }
        });
        view.findViewById(R.id.card_cl_center).setOnClickListener(new LoginUnDoubleClickListener() {
            @Override
            public void onUnDoubleLoginClick(View v) {
                //获取线上数据
                String vipUrl = ShareDataManager.getInstance().getString("mineCardCenterUrl", "", 2);
                if (vipUrl.equals("")) {
                    String vipUrlToast = ShareDataManager.getInstance().getString("mineCardCenterUrlToast", "尚未开放", 2);
                    XesToastUtils.showToastAtCenter(vipUrlToast);
                    return;
                }
                enterH5(vipUrl);
            }
        });
        view.findViewById(R.id.skin_cl_gold).setOnClickListener(new LoginUnDoubleClickListener() {
            @Override
            public void onUnDoubleLoginClick(View v) {
                //获取线上数据
                String vipUrl = ShareDataManager.getInstance().getString("XWXMineSkinUrl", "", 2);
                // The skin area takes its URL from XWXMineSkinUrl but its toast text from
                // mineSkinUrlToast, so the two keys do not share a prefix.
                if (vipUrl.equals("")) {
                    String vipUrlToast = ShareDataManager.getInstance().getString("mineSkinUrlToast", "尚未开放", 2);
                    XesToastUtils.showToastAtCenter(vipUrlToast);
                    return;
                }
                enterH5(vipUrl);
            }
        });
    }

    /**
     * Passes the URL under the key "url" to the /module/Browser route; it is public, so other code
     * can open a page the same way.
     */
    public void enterH5(String vipUrl) {
        Bundle byBundle = new Bundle();
        byBundle.putString("url", vipUrl);
        EvriRexRouter.startModule("/module/Browser", byBundle);
    }
}
