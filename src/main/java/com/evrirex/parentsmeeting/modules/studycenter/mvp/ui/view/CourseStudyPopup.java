/*
 * Shows a list of sub-catalog entries inside a blurred popup window. The constructor stores the
 * entries and calls initData, which binds them to a SubCatalogAdapter on the RecyclerView that
 * initView looked up. show builds the popup with mView as its content and keeps it in mPopup, so
 * the close button can dismiss it later.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.BasePager;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.SubCatalogAdapter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.SubCatalogEntity;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.BlurPopupWindow;

import java.util.List;

public class CourseStudyPopup extends BasePager{
    /**
     * Stays null until show is called, which is why the close handler checks it before dismissing.
     */
    private BlurPopupWindow mPopup;
    private RecyclerView rvCourseStudy;
    private TextView tvServiceTitle;
    private SubCatalogAdapter subCatalogAdapter;
    private List<SubCatalogEntity> subCatalogEntityList;
    private View rlClose;

    /**
     * The list is stored before initData runs so that the adapter is built with it. initData uses
     * rvCourseStudy, so initView must already have run by the time this constructor body executes.
     */
    public CourseStudyPopup(Activity mContext,List<SubCatalogEntity> subCatalogEntityList) {
        super(mContext);
        this.subCatalogEntityList = subCatalogEntityList;
        initData();
    }

    public void setCourseTitle(String courseTitle){
        // Null is turned into an empty string before setText. tvServiceTitle comes from initView,
        // so this call is only valid after the view has been built.
        courseTitle = TextUtils.isEmpty(courseTitle) ? "" :courseTitle;
        tvServiceTitle.setText(courseTitle);
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.popup_course_study_layout, null);
        // The container is at least two fifths of the screen height. For example, a 2000 px screen
        // gives a minimum of 800 px. Multiplying before dividing avoids losing precision in the
        // integer division.
        view.findViewById(R.id.ll_course_study_container).setMinimumHeight((XesScreenUtils.getScreenHeight() * 2)/5);
        rvCourseStudy = view.findViewById(R.id.rv_course_study_list);
        tvServiceTitle = view.findViewById(R.id.tv_course_study_title);
        rlClose = view.findViewById(R.id.imgbtn_course_study_close);
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopup != null) {
                    mPopup.dismiss();
                }
                // The click is passed to the analytics helper after the popup is dismissed, so it
                // is reported whether or not a popup was open.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }

    @Override
    public void initData() {
        rvCourseStudy.setItemAnimator(new DefaultItemAnimator());
        rvCourseStudy.setLayoutManager(new LinearLayoutManager(mContext));
        // The first call creates and attaches the adapter. Later calls reuse it, hand it the
        // stored list and redraw every row.
        if(subCatalogAdapter == null){
            subCatalogAdapter = new SubCatalogAdapter(mContext, subCatalogEntityList);
            rvCourseStudy.setAdapter(subCatalogAdapter);
        }else{
            subCatalogAdapter.setCourseEntities(subCatalogEntityList);
            subCatalogAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 展开列表
     * @param v
     */
    public void show(View v) {
        // Each call builds a new popup and overwrites mPopup, so the close button dismisses the
        // most recent one.
        mPopup = new BlurPopupWindow.Builder((Activity)mContext)
                .setShowAtLocationType(1)
                .setContentView(mView)
                .show(v);
    }
}
