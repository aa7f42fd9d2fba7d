/*
 * Hosts the chat interaction view and relays in both directions between the Bll and a
 * LiangChengLayout. It inflates a layout holding a send button and that layout, then links the
 * layout back to this pager. Incoming key counts reach the layout through handleNewData. When the
 * layout is ready for another item, notifyNext passes that back to the Bll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.BasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.bll.ChatInteractionAutoTriggerBll;

//连成互动 这里只是容器 这里引用了一个连成布局LiangChengLayout着进行动画数值等绘制
public class ChatInteractionPager extends BasePager {
    private final ChatInteractionAutoTriggerBll mBll;
    private boolean isPrimarySchool;
    private boolean isHalfBodyState;
    private LiangChengLayout liangChengLayout;

    public ChatInteractionPager(Context context, boolean isPrimarySchool, boolean isHalfBodyState, ChatInteractionAutoTriggerBll bll) {
        super(context);
        this.isPrimarySchool = isPrimarySchool;
        this.isHalfBodyState = isHalfBodyState;
        this.mBll = bll;
        initData();
    }

    @Override
    public View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_chat_interaction_layout, null);
        // The send button asks the Bll to send a test message; the Sensors call records the click.
        view.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBll.sendTestMesg();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        liangChengLayout = view.findViewById(R.id.lcl_layout);
        // Lets the layout call notifyNext once its animations settle.
        liangChengLayout.setPager(this);
        return view;
    }

    @Override
    public void initData() {
    }

    public void notifyNext() {
        mBll.notifyNext();
    }

    public void handleNewData(String key, int num, int maxNum) {
        liangChengLayout.handleNewData(key, num, maxNum);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Views are removed first, then the layout's onDestroy cancels pending inserts and
        // animators.
        liangChengLayout.removeAllViews();
        liangChengLayout.onDestroy();
    }
}
