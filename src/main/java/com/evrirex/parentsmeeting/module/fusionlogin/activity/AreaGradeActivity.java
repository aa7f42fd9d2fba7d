/*
 * Lets the user pick the student's grade, and optionally a city, during the login flow, then saves
 * the choice to the account. On creation the page reads its flags from the intent and the shared
 * process entity, builds the views, then fetches grade categories for a province. Each category is
 * shown as a title row plus a three-column grid through a vlayout DelegateAdapter. The province
 * comes from a city picked on the province list page, else a located city, else the user's area
 * code. Confirming or skipping sends city and grade through editUserInfo, and on success the login
 * process controller advances and finishes this page through a callback.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.entity.GradeEntity;
import com.evrirex.contentcommon.dialog.HighSchoolAppGuideDialog;
import com.evrirex.contentcommon.entity.HighSchoolAppEntity;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.module.fusionlogin.R;
import com.evrirex.parentsmeeting.module.fusionlogin.business.AreaSelectBll;
import com.evrirex.parentsmeeting.module.fusionlogin.business.GradleBll;
import com.evrirex.parentsmeeting.module.fusionlogin.business.LoginProcessController;
import com.evrirex.parentsmeeting.module.fusionlogin.callback.GradleDataCallBack;
import com.evrirex.parentsmeeting.module.fusionlogin.callback.LoginProcessCallback;
import com.evrirex.parentsmeeting.module.fusionlogin.callback.RespTagCallback;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.AreaGradeEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.CityEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.LocationCityInfo;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.ProcessEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.utils.OtherUtils;
import com.evrirex.parentsmeeting.module.fusionlogin.utils.TalAccApiMethods;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.IntentUtils;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.LogInTextView;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.LoginTitleBar;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Grade and area selection step of the login process; it also acts as the click listener for the
 * city label and the next-step button.
 */
public class AreaGradeActivity extends LoginBaseActivity implements View.OnClickListener {
    /**
     * Request code for the province list page; onActivityResult only handles results carrying this
     * code.
     */
    private static final int CITY_LIST_REQUEST = 101;
    /**
     * View type of the category title rows; it is also used to size the shared recycled view pool.
     */
    private static final int ITEMVIEWTYPE_TITLE = 0;
    private static final int ITEMVIEWTYPE_ITEM = 1;
    private TextView mLocationContentTv;
    private LoginTitleBar titleBar;
    private LogInTextView tvNextStep;
    /**
     * City chosen on the province list page; when set, it takes priority over the located city for
     * both the grade request and the save.
     */
    private CityEntity mSelecteCity;
    /**
     * City from location or from a non-OK picker result; it is the fallback when mSelecteCity is
     * null and is passed to the picker as its starting point.
     */
    private CityEntity mLocationCityEntity;
    private RecyclerView rclGrade;
    private DelegateAdapter delegateAdapter;
    private GradleBll mGradleBll;
    private AreaSelectBll mAreaSelectBll;
    /**
     * Grade to be saved; null means nothing is chosen yet, which keeps the next-step button
     * disabled and makes onClick show a toast instead of saving.
     */
    private GradeEntity.Grade mGradeSelected;

    /**
     * True when this is the final page of the login process; it decides the next-step button
     * label.
     */
    private boolean isLastPage = false;
    private TextView tvTip;
    private String mGradeTip;
    private String mShowInfo;

    private DataLoadEntity mDataLoadEntityMain;

    /**
     * Set while the grade loading view is showing, so stopLoading and webError act only once per
     * startLoading.
     */
    private boolean mLoading;
    /**
     * Loading state drawn inside mRlloading; it stays null until loadGrade runs, and the loading
     * helpers do nothing before then.
     */
    private DataLoadEntity mLoadGrade;

    private RelativeLayout mRlloading;
    private RelativeLayout mRlContent;

    /**
     * Last non-empty grade list from the server; setGrade searches it when the user skips.
     */
    List<GradeEntity> gradeEntityList;

    /**
     * Registered with the process controller in doSuccess so the controller can close this page
     * after moving to the next step.
     */
    private final LoginProcessController.PageFinishCallback callback = new LoginProcessController.PageFinishCallback() {
        @Override
        public void finishPage() {
            finish();
        }
    };

    /**
     * Order matters here: getIntents fills the tip and label fields that initView reads, and
     * loadGrade and checkRequestPermissions use views that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_grade);

        // Unregistered in onDestroy, so registration lasts for the whole life of the activity.
        EventBus.getDefault().register(this);

        mDataLoadEntityMain = new DataLoadEntity(this);

        getIntents();

        initView();

        loadGrade();

        checkRequestPermissions();

    }


    /**
     * Reads the last-page flag from the launching intent (default false) and the grade tip and
     * button text from the process entity held by the singleton controller.
     */
    private void getIntents() {
        Intent intent = getIntent();
        if (intent != null) {
            isLastPage = intent.getBooleanExtra("isLastPage", false);
        }


        ProcessEntity processEntity = LoginProcessController.getInstance().getmProcessEntity();
        if (processEntity != null) {
            mGradeTip = processEntity.gradeTip;
            mShowInfo = processEntity.showInfo;
        }
    }

    /**
     * Binds the views and sets texts that fall back to built-in strings when the process entity
     * gave none.
     */
    private void initView() {
        titleBar = findViewById(R.id.ltb_select_grade_area);
        titleBar.setLoginTitle("选择年级");

        tvTip = findViewById(R.id.tv_grade_area_tip);
        tvTip.setText((!TextUtils.isEmpty(mGradeTip) ? mGradeTip : "请选择学生在读年级"));

        mLocationContentTv = findViewById(R.id.tv_area_city);
        mLocationContentTv.setOnClickListener(this);
        rclGrade = findViewById(R.id.rcl_grade_area);
        tvNextStep = findViewById(R.id.tv_next_setp);
        tvNextStep.setOnClickListener(this);
        // Stays disabled until onGradeSelected runs; a new city from the picker disables it again.
        tvNextStep.setEnabled(false);

        mRlloading = findViewById(R.id.rl_area_grade_loading);
        mRlContent = findViewById(R.id.rl_area_grade_content);

        // When more pages follow, the button reads as a step forward; on the last page it shows
        // the server text or the confirm string.
        if (shouldOpenAreaSelectPage()) {
            tvNextStep.setText("下一步");
        } else {
            tvNextStep.setText((!TextUtils.isEmpty(mShowInfo) ? mShowInfo : getResources().getString(R.string.text_sure_fusion)));
        }

        // Skipping still saves a grade: setGrade picks a default before saveGradeInfo runs with
        // the preferred city.
        titleBar.showSkipBtn();
        titleBar.setRightClickListener(new LoginTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                CityEntity city = mSelecteCity == null ? mLocationCityEntity : mSelecteCity;
                mShareDataManager.put("xes_home_grade_jump_tips_show", true, 2);
                setGrade();
                saveGradeInfo(city, mGradeSelected);
            }
        });

    }

    /**
     * Fills mGradeSelected for the skip path with the grade whose id is "11", searching every
     * category of the loaded list.
     */
    private void setGrade() {
        if (gradeEntityList != null) {
            for (int i = 0; i < gradeEntityList.size(); i++) {
                // The break below leaves only the inner loop, so if several categories contain id
                // "11", the last one scanned wins.
                List<GradeEntity.Grade> grades = gradeEntityList.get(i).getChild();
                if (grades != null) {
                    for (int y = 0; y < grades.size(); y++) {
                        String id = grades.get(y).getId();
                        if (AppBaseInfo.isHighSchoolApp()) {
                        }
                        if (TextUtils.equals(id, "11")) {
                            mGradeSelected = grades.get(y);
                            break;
                        }
                    }
                }
            }
        }
        // Nothing matched, either because the list never loaded or because it lacks id "11", so a
        // grade is built locally with fixed id, names and alias.
        if (mGradeSelected == null) {
            mGradeSelected = new GradeEntity.Grade();
            String gradeId = "11";
            if (AppBaseInfo.isHighSchoolApp()) {
            }
            mGradeSelected.setId(gradeId);
            String eName = "Grade 10";
            if (AppBaseInfo.isHighSchoolApp()) {
            }
            mGradeSelected.setEname(eName);
            String alias = "gao1";
            if (AppBaseInfo.isHighSchoolApp()) {
            }
            mGradeSelected.setAlias(alias);
            // The school year is the current calendar year minus 11.
            int year = Calendar.getInstance().get(Calendar.YEAR);
            if (AppBaseInfo.isHighSchoolApp()) {
            }
            mGradeSelected.setSchool_year(year - 11);
            String name = "高一";
            if (AppBaseInfo.isHighSchoolApp()) {
            }
            mGradeSelected.setName(name);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }


    /**
     * Applies the city returned by the picker, then reloads grades for its province because the
     * grade list depends on it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case CITY_LIST_REQUEST:
                if (data != null) {
                    CityEntity cityEntity = (CityEntity) data.getSerializableExtra("cityResult");
                    if (cityEntity != null) {
                        this.mSelecteCity = cityEntity;
                        // A result that is not RESULT_OK still carries a city; it then also
                        // replaces the located city, so both fallbacks point to it.
                        if (resultCode != RESULT_OK) {
                            mLocationCityEntity = cityEntity;
                        }
                        mLocationContentTv.setText(cityEntity.getCityName());
                        mLocationContentTv.setTextColor(Color.parseColor("#EB002A"));

                        // The old grade may not exist in the new province's list, so the selection
                        // is cleared and the button disabled until the user picks again.
                        mGradeSelected = null;
                        tvNextStep.setEnabled(false);

                        getGradesByProvince();
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Creates the business objects, shows the loading view and makes the first grade request;
     * mGradleBll must exist before getGradesByProvince does anything.
     */
    private void loadGrade() {
        mGradleBll = new GradleBll(this);
        mAreaSelectBll = new AreaSelectBll(this);

        // The loading entity is tied to the id of mRlloading, the container DataLoadManager draws
        // into.
        mLoadGrade = new DataLoadEntity(mRlloading.getId(), 1).setShowLoadingBackground(false);

        startLoading();

        getGradesByProvince();
    }

    /**
     * Requests the grade categories for the province of the preferred city and renders them when
     * they arrive.
     */
    private void getGradesByProvince() {
        // Guards against calls from onActivityResult or location callbacks before loadGrade has
        // created the business object.
        if (mGradleBll == null) {
            return;
        }

        String provinceId;
        if (mSelecteCity != null) {
            provinceId = mSelecteCity.getProvinceId();
        } else if (mLocationCityEntity != null) {
            provinceId = mLocationCityEntity.getProvinceId();
        } else {
            // With no city at all, the area code of the logged-in user stands in as the province
            // id.
            provinceId = UserBll.getInstance().getMyUserInfoEntity().getAreaCode();
        }
        mGradleBll.getGradesByProvince(provinceId, new GradleDataCallBack<AreaGradeEntity, String>() {

            @Override
            public void onSuccess(AreaGradeEntity result) {
                stopLoading();
                // An empty or missing list hides the loading view but keeps whatever grades were
                // shown before.
                if (result == null || XesEmptyUtils.isEmpty(result.getGradeList())) {
                    return;
                }
                List<GradeEntity> gradeEntityList = result.getGradeList();

                // The server default grade is stored only when it has both id and name.
                if (result.getDefaultGrade() != null) {
                    if (result.getDefaultGrade().getId() != null && result.getDefaultGrade().getName() != null) {
                        XesGradeUtils.saveNetDefaultGradeEntity(JsonUtil.toJson(result.getDefaultGrade()));
                    }
                }

                // The list is drawn first and then kept for setGrade, so skipping works on the
                // latest list.
                initRecycleView(gradeEntityList);
                AreaGradeActivity.this.gradeEntityList = gradeEntityList;

                if (gradeEntityList != null && gradeEntityList.size() > 0) {
                    UserBll.getInstance().saveGradeList(gradeEntityList);
                }
            }

            @Override
            public void onFailure(String msg) {
                webError(msg);
            }
        });
    }

    /**
     * Hides the content and shows the loading style; it does nothing until loadGrade has created
     * mLoadGrade.
     */
    public void startLoading() {
        if (mLoadGrade != null) {
            mLoading = true;
            mRlContent.setVisibility(View.GONE);
            DataLoadManager.newInstance().loadDataStyle(this, mRlloading, mLoadGrade.beginLoading());
        }
    }

    /**
     * Shows the content again and switches the loading view to its success state, only if a load
     * is in progress.
     */
    public void stopLoading() {
        if (mLoadGrade != null && mLoading) {
            mLoading = false;
            mRlContent.setVisibility(View.VISIBLE);
            final DataLoadEntity loadEntity = mLoadGrade.webDataSuccess();
            DataLoadManager.newInstance().loadDataStyle(this, mRlloading, loadEntity);
        }
    }

    /**
     * Shows the error state with a retry action, only if a load is in progress; a second failure
     * without a new startLoading is ignored.
     */
    public void webError(String msg) {
        if (mLoadGrade != null && mLoading) {
            mLoading = false;
            // Retry restarts the loading view before requesting again, so mLoading is true when
            // the next result arrives.
            mLoadGrade.setRunableRefresh(new Runnable() {
                @Override
                public void run() {
                    startLoading();
                    getGradesByProvince();
                }
            });
            final DataLoadEntity error = mLoadGrade.webDataError(msg);
            DataLoadManager.newInstance().loadDataStyle(this, mRlloading, error);
        }
    }

    /**
     * Shows the loading hint in the city label, then starts location.
     */
    private void checkRequestPermissions() {
        mLocationContentTv.setText(getString(R.string.string_dh_location_loading));
        mLocationContentTv.setTextColor(Color.parseColor("#ADB4BE"));

        initLocation();
    }

    /**
     * Currently goes straight to the failed state, so the label ends up showing the not-located
     * text.
     */
    private void initLocation() {
        locationFailed();

    }

    private void locationFailed() {
        OtherUtils.log("locationFailed ");
        mLocationContentTv.setText("未定位");
        mLocationContentTv.setTextColor(Color.parseColor("#212831"));
        return;
    }

    /**
     * Resolves coordinates to a city through the server; a missing city or province name counts as
     * a failure just like a network error.
     */
    private void getCityInfoByNet(double latitude, double longtitude) {
        mAreaSelectBll.getCityByLocation(latitude, longtitude, new LoginProcessCallback<LocationCityInfo, String>() {
            @Override
            public void onSuccess(LocationCityInfo locationCityInfo) {
                if (locationCityInfo == null || TextUtils.isEmpty(locationCityInfo.getCity()) || TextUtils.isEmpty(locationCityInfo.getProvince())) {
                    locationFailed();
                } else {
                    locationSuccess(locationCityInfo);
                }
                OtherUtils.log("getCityInfoByNet onSuccess ");
            }

            @Override
            public void onFailure(String msg) {
                OtherUtils.log("getCityInfoByNet onFailure ");
                locationFailed();
            }
        });
    }

    /**
     * Shows the located city name and reloads grades for its province.
     */
    private void locationSuccess(LocationCityInfo result) {
        OtherUtils.log("locationSuccess ");
        String city = result.getCity();
        mLocationContentTv.setText(city);
        mLocationContentTv.setTextColor(Color.parseColor("#EB002A"));
        // Only the first successful location builds the entity; later results change the label but
        // keep the stored city.
        if (mLocationCityEntity == null) {
            mLocationCityEntity = new CityEntity();
            mLocationCityEntity.setProvinceName(result.getProvince());
            mLocationCityEntity.setProvinceAreacode(result.getProvinceId());
            mLocationCityEntity.setProvinceId(result.getWxProvinceId());
            mLocationCityEntity.setCityName(result.getCity());
            mLocationCityEntity.setCityAreacode(result.getCityId());
            mLocationCityEntity.setCityId(result.getWxCityId());
        }
        getGradesByProvince();
    }

    /**
     * Builds a new layout manager, view pool and adapter on each call, so every successful load
     * replaces the previous list entirely.
     */
    private void initRecycleView(List<GradeEntity> gradeEntityList) {

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        rclGrade.setLayoutManager(layoutManager);

        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        rclGrade.setRecycledViewPool(viewPool);
        // Pool sizes per view type allow up to 20 spare title rows and 60 spare grade cells.
        viewPool.setMaxRecycledViews(ITEMVIEWTYPE_TITLE, 20);
        viewPool.setMaxRecycledViews(ITEMVIEWTYPE_ITEM, 60);

        delegateAdapter = new DelegateAdapter(layoutManager, true);

        rclGrade.setAdapter(delegateAdapter);

        List<DelegateAdapter.Adapter> adapters = generatAdapters(gradeEntityList);
        if (adapters != null) {
            delegateAdapter.addAdapters(adapters);
        }
    }

    /**
     * Turns each category into two sub-adapters, a title and a grid, in list order; it returns
     * null for a null or empty list so nothing is added.
     */
    public List<DelegateAdapter.Adapter> generatAdapters(List<GradeEntity> gradeEntityList) {


        if (gradeEntityList == null || gradeEntityList.size() <= 0) {
            return null;
        }

        LinkedList<DelegateAdapter.Adapter> adapters = new LinkedList<>();

        for (int i = 0; i < gradeEntityList.size(); i++) {
            fillAdapter(gradeEntityList.get(i), adapters, i);
        }

        return adapters;
    }

    /**
     * Adds the title and grid sub-adapters for one category; every category except the first gets
     * extra top margin to separate it from the previous grid.
     */
    private void fillAdapter(GradeEntity gradeEntity, List<DelegateAdapter.Adapter> adapters, int cateGoryIndex) {
        SingleLayoutHelper titleHelper = new SingleLayoutHelper();

        if (cateGoryIndex != 0) {
            titleHelper.setMarginTop(XesDensityUtils.dp2px(28));
        }

        adapters.add(new TitleAdapter(this, titleHelper, gradeEntity));

        int gridCol = 3;
        // Item count for the grid, 0 when the category has no children; for example, 7 grades in 3
        // columns lay out as rows of 3, 3 and 1.
        int gridSize = (gradeEntity.getChild() == null || gradeEntity.getChild().size() == 0) ? 0 : gradeEntity.getChild().size();
        int horSpan = XesDensityUtils.dp2px(20);
        int verSpan = XesDensityUtils.dp2px(24);

        GridLayoutHelper gradeItemHelper = new GridLayoutHelper(gridCol, gridSize, horSpan, verSpan);

        gradeItemHelper.setAutoExpand(true);
        gradeItemHelper.setMarginTop(XesDensityUtils.dp2px(20));
        // Equal weights give each of the three columns a third of the width.
        gradeItemHelper.setWeights(new float[]{33.33f, 33.33f, 33.33f});

        adapters.add(new GradeItemAdapter(this, gradeItemHelper, gradeEntity, new OnitemSelectListener() {
            @Override
            public void onItemClick(GradeEntity.Grade grade) {
                // Grades flagged to jump are not selected; they trigger the high-school app dialog
                // request instead.
                if (grade.isShouldJump()) {
                    getHighSchoolDialogInfo(grade.getId());
                } else {
                    onGradeSelected(grade);
                }
            }
        }));
    }

    /**
     * notifyDataSetChanged schedules a rebind of every cell, and the rebind runs after
     * mGradeSelected is set below, so bindData sees the new choice.
     */
    private void onGradeSelected(GradeEntity.Grade grade) {
        delegateAdapter.notifyDataSetChanged();

        mGradeSelected = grade;
        tvNextStep.setEnabled(true);
    }

    /**
     * Handles the next-step button and the city label; every path records the click with the
     * analytics helper.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_next_setp) {
            // The save uses the picked city if there is one, otherwise the located city, which may
            // be null.
            CityEntity cityEntity = mSelecteCity == null ? mLocationCityEntity : mSelecteCity;
            if (mGradeSelected == null) {
                XesToastUtils.showToast(mContext, "请选择年级");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            saveGradeInfo(cityEntity, mGradeSelected);
        } else if (id == R.id.tv_area_city) {
            // Opens the province list for a result with the located city as its starting point.
            IntentUtils.intentToProvinceList(this, CITY_LIST_REQUEST, mLocationCityEntity);
            XrsBury.clickBury(getResources().getString(R.string.fusionlogin_click_01_17_003));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Shows the main loading overlay, sends city and grade through editUserInfo, and records a
     * click event right away without waiting for the reply.
     */
    private void saveGradeInfo(CityEntity selectedArea, GradeEntity.Grade mGradeSelected) {
        postDataLoadEvent(mDataLoadEntityMain.beginLoading());
        TalAccApiMethods.editUserInfo(selectedArea, mGradeSelected, new RespTagCallback() {
            @Override
            public void onSuccess(String msg) {
                postDataLoadEvent(mDataLoadEntityMain.webDataSuccess());
                doSuccess();
            }

            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);
                // Errors also post the success state, which only closes the overlay; the user
                // stays on the page and sees the message.
                postDataLoadEvent(mDataLoadEntityMain.webDataSuccess());
                XesToastUtils.showToast(errorMsg);
            }
        });
        XrsBury.clickBury(getResources().getString(R.string.fusionlogin_click_01_17_002));
    }

    /**
     * Registers the finish callback before calling next, so the controller can close this page as
     * it moves on.
     */
    private void doSuccess() {
        LoginProcessController.getInstance().addPageFinishCallback(callback).next();
    }

    /**
     * Any page that is not the last counts as leading on, which sets the button label in initView.
     */
    private boolean shouldOpenAreaSelectPage() {
        return !isLastPage;
    }

    /**
     * Receives the grade behind a tapped grid cell.
     */
    public interface OnitemSelectListener {
        void onItemClick(GradeEntity.Grade grade);
    }

    /**
     * Holds a category title row; it is static because it needs no activity state.
     */
    static class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.tv_category);
        }

        public void bindData(String categroy) {
            textView.setText(categroy);
        }


    }

    /**
     * Inner class because clicks use the activity's delegateAdapter and binding compares against
     * the activity's mGradeSelected.
     */
    class GradeItemViewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        GradeEntity.Grade mData;

        private OnitemSelectListener listener;

        public GradeItemViewHolder(View itemView, OnitemSelectListener onitemSelectListener) {
            super(itemView);

            listener = onitemSelectListener;
            textView = itemView.findViewById(R.id.tv_grade);
            // The click refreshes its own cell and then passes the bound grade on; with no
            // listener, nothing happens.
            textView.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    if (listener != null) {
                        delegateAdapter.notifyItemChanged(getAdapterPosition());
                        listener.onItemClick(mData);
                    }
                }
            });
        }

        /**
         * The selected grade is drawn disabled while all others stay enabled, so the disabled
         * state marks the choice; the match relies on Grade.equals.
         */
        public void bindData(GradeEntity.Grade data) {
            this.mData = data;
            textView.setText(data.getName());
            textView.setEnabled(!data.equals(mGradeSelected));
        }


    }


    /**
     * Sub-adapter showing one category name, using the layout helper passed in.
     */
    static class TitleAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

        private LayoutHelper mLayoutHelper;
        private GradeEntity mData;
        private Context mContext;

        public TitleAdapter(Context context, LayoutHelper layoutHelper, GradeEntity listEntity) {
            this.mContext = context;
            this.mLayoutHelper = layoutHelper;
            this.mData = listEntity;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CategoryViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_grade_type, parent, false));
        }

        /**
         * Position is ignored because the adapter has at most one row.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((CategoryViewHolder) holder).bindData(mData.getName());
        }

        @Override
        public int getItemCount() {
            // One title row when the category exists, none otherwise.
            return mData != null ? 1 : 0;
        }

        @Override
        public int getItemViewType(int position) {
            return ITEMVIEWTYPE_TITLE;
        }
    }

    /**
     * Sub-adapter showing the grades of one category in the grid helper built by fillAdapter.
     */
    class GradeItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
        private LayoutHelper mLayoutHelper;
        private GradeEntity mData;
        private Context mContext;
        private OnitemSelectListener mListener;

        public GradeItemAdapter(Context context, LayoutHelper layoutHelper, GradeEntity listEntity, OnitemSelectListener onitemSelectListener) {
            mContext = context;
            mLayoutHelper = layoutHelper;
            this.mData = listEntity;
            mListener = onitemSelectListener;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GradeItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_grade, parent, false), mListener);
        }

        /**
         * Binds the grade at the same position in the category's child list; the count below keeps
         * position in range.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            ((GradeItemViewHolder) holder).bindData(mData.getChild().get(position));

        }

        @Override
        public int getItemCount() {
            // Zero when the category or its child list is null.
            return mData != null && mData.getChild() != null ? mData.getChild().size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            return ITEMVIEWTYPE_ITEM;
        }
    }


    /**
     * Consumes every back key event, so back never leaves this step and the user has to save or
     * skip.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            //摁下退出键
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Asks the server whether a dialog should appear for the tapped grade and shows it only when
     * the response asks for it; the overlay closes on both outcomes.
     */
    private void getHighSchoolDialogInfo(String gradId) {
        postDataLoadEvent(mDataLoadEntityMain.beginLoading());
        mGradleBll.getHighSchoolAppInfo(gradId, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                postDataLoadEvent(mDataLoadEntityMain.webDataSuccess());
                // The first callback value is cast to the dialog entity; a null entity or one with
                // the show flag off results in no dialog.
                HighSchoolAppEntity entity = (HighSchoolAppEntity) objData[0];
                if (entity != null && entity.isDialogShow()) {
                    showHighSchoolDialog(entity, gradId);
                }
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                // A failure only closes the overlay; the grade is not selected and no message is
                // shown.
                postDataLoadEvent(mDataLoadEntityMain.webDataSuccess());
            }
        });
    }

    /**
     * Opens the guide dialog with the response, the currently stored grade id and the tapped grade
     * id.
     */
    private void showHighSchoolDialog(HighSchoolAppEntity entity, String gradId) {
        HighSchoolAppGuideDialog highSchoolAppGuideDialog = new HighSchoolAppGuideDialog(this);
        highSchoolAppGuideDialog.initData(entity, XesGradeUtils.getSelectGradeId(), gradId, "0");
        highSchoolAppGuideDialog.showDialog();
    }
}
