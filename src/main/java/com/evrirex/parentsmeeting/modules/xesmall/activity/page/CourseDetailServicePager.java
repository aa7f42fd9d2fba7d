/*
 * Builds a popup listing course service entries, with a title and a close button, and sends
 * analytics show and click events for it. The constructor stores the list and calls initData,
 * which wraps the list in a CommonAdapter whose rows are CourseDetailServiceListItem views. show
 * must be called before the close button can dismiss anything. setBuryParams must come before that
 * tap for the click event to be sent.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.page;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.item.CourseDetailServiceListItem;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.CourseServiceItemEntity;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.BlurPopupWindow;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseDetailServicePager extends BasePager {
    List<CourseServiceItemEntity> courseServiceEntityList;
    ListView lvService;
    CommonAdapter mServiceAdapter;
    BlurPopupWindow mPopup;
    View rlClose;
    private TextView tvServiceTitle;
    private String clickBuryId, showBuryId;
    private Map<String, Object> buryParams;

    /**
     * initData sets the adapter on lvService, so initView must already have assigned it by the
     * time this constructor reaches initData.
     */
    public CourseDetailServicePager(Context context, List<CourseServiceItemEntity> courseServiceEntityList) {
        super(context);
        this.courseServiceEntityList = courseServiceEntityList;
        initData();
    }


    /**
     * A null title becomes an empty string; tvServiceTitle is assigned in initView, so the view
     * must be built first.
     */
    public void setCourseTitle(String title) {
        title = TextUtils.isEmpty(title) ? "" : title;
        tvServiceTitle.setText(title);
    }

    /**
     * Stores the ids and params and sends the show event at once; with an empty show id or empty
     * params nothing is sent.
     */
    public void setBuryParams(String clickBuryId, String showBuryId, Map<String, Object> buryParams) {
        this.clickBuryId = clickBuryId;
        this.showBuryId = showBuryId;
        this.buryParams = buryParams;
        buryShow();
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.pager_course_detail_service, null);
        View rlRoot = view.findViewById(R.id.rl_course_details_service);
        // Integer math multiplies before dividing: a 2000px-tall screen gives a minimum height of
        // 800px.
        rlRoot.setMinimumHeight(XesScreenUtils.getScreenHeight() * 2 / 5);
        lvService = (ListView) view.findViewById(R.id.lv_coursedetail_service_description);
        tvServiceTitle = view.findViewById(R.id.tv_course_service_title);
        rlClose = view.findViewById(R.id.imgbtn_course_service_close);
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until show has created the popup, and the click event is only
                // attempted when a popup was dismissed.
                if (mPopup != null) {
                    mPopup.dismiss();
                    buryClick();

                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return view;
    }


    @Override
    public void initData() {
        if (mServiceAdapter == null) {
            // On a repeat call the existing adapter is only told to refresh, which picks up
            // changes made to the same list.
            mServiceAdapter = new CommonAdapter<CourseServiceItemEntity>(courseServiceEntityList, 1) {
                @Override
                public AdapterItemInterface<CourseServiceItemEntity> getItemView(Object type) {
                    return new CourseDetailServiceListItem(CourseDetailServicePager.this.mContext);
                }
            };
            lvService.setAdapter(mServiceAdapter);
        } else {
            mServiceAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Both the id and the params must be non-empty; the params are copied into a new map so the
     * caller's map is left untouched, then sent as JSON.
     */
    private void buryShow() {
        if (TextUtils.isEmpty(showBuryId) || XesEmptyUtils.isEmpty(buryParams))
            return;
        Map map = new HashMap();
        map.putAll(buryParams);
        XrsBury.showBury4id(showBuryId, GSONUtil.GsonString(map));
    }

    private void buryClick() {
        if (TextUtils.isEmpty(clickBuryId) || XesEmptyUtils.isEmpty(buryParams))
            return;
        Map map = new HashMap();
        map.putAll(buryParams);
        XrsBury.clickBury4id(clickBuryId, GSONUtil.GsonString(map));
    }

    /**
     * mContext must be an Activity. Each call builds and shows a new popup and replaces mPopup,
     * which is the one the close button dismisses.
     */
    public void show(View v) {
        mPopup = new BlurPopupWindow.Builder((Activity) mContext)
                .setShowAtLocationType(1)
                .setContentView(mView)
                .show(v);
    }
}
