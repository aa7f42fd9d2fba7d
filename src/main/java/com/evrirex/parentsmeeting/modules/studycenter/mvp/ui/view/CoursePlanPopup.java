/*
 * Shows a list of sub catalog entries in a full-height dialog docked to the end side of the
 * screen. newInstance packs the list and a subject id into the arguments. onCreateView reads them
 * back, picks a background from the subject id and binds the list through CoursePlanAdapter, while
 * onResume sizes the window. show is overridden to add the fragment with a commit that allows
 * state loss, and the remaining overrides forward lifecycle events to the analytics helper.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.os.XesCrashReport;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.CoursePlanAdapter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.SubCatalogEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ContextUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 子目录
 */
public class CoursePlanPopup extends DialogFragment {

    private RecyclerView rvSubCatalog;
    private TextView tvServiceTitle;
    private ImageView ivClose;
    ConstraintLayout dialogRootView;

    private List<SubCatalogEntity> subCatalogEntityList;
    private CoursePlanAdapter coursePlanAdapter;

    private String subjectId;

    /**
     * The list is an ArrayList because the bundle stores it as Serializable, and these keys must
     * match the ones read back in onCreateView.
     */
    public static CoursePlanPopup newInstance(ArrayList<SubCatalogEntity> subCatalogEntityList, String subjectId) {
        CoursePlanPopup coursePlanPopup = new CoursePlanPopup();
        Bundle bundle = new Bundle();
        bundle.putSerializable("dataList", subCatalogEntityList);
        bundle.putString("subjectId", subjectId);
        coursePlanPopup.setArguments(bundle);
        return coursePlanPopup;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog is built, so the style and theme apply to it.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.EncourageDialogStyle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Window settings need the dialog to exist, and they are applied again on every resume.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().getWindow().setGravity(Gravity.END);
            getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            //宽度占屏幕宽度的 0.3（平板）或 0.35，高度铺满
            float widthPercent = DeviceUtils.isTablet(ContextUtil.getContext()) ? 0.3f : 0.35f;
            // For example, a screen 1920px wide gives 672px on a phone and 576px on a tablet.
            int width = (int) (XesScreenUtils.getScreenWidth() * widthPercent);
            getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(CoursePlanPopup.this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.study_center_subcatalog_land_pop, container, false);
        dialogRootView = view.findViewById(R.id.layoutRoot);
        rvSubCatalog = view.findViewById(R.id.rvSubCatalog);
        ivClose = view.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Without arguments both fields stay null, so no background is chosen and the adapter
        // receives a null list.
        if (getArguments() != null) {
            subjectId = getArguments().getString("subjectId");
            if (getArguments().getSerializable("dataList") != null) {
                // Raw cast from Serializable; the entries are taken to be SubCatalogEntity, as
                // written by newInstance.
                subCatalogEntityList = (ArrayList) getArguments().getSerializable("dataList");
            } else {
                subCatalogEntityList = new ArrayList<>();
            }
        }
        initData();
        return view;
    }

    private void initData() {
        // subjectId is compared as text, so "1", "2" and "3" each select a background, and any
        // other value, including null, keeps the layout's own background.
        if (TextUtils.equals(String.valueOf(1), subjectId)) {
            dialogRootView.setBackgroundResource(R.drawable.studycenter_chiness_pop_bg);
        } else if (TextUtils.equals(String.valueOf(2), subjectId)) {
            dialogRootView.setBackgroundResource(R.drawable.studycenter_maths_pop_bg);
        } else if (TextUtils.equals(String.valueOf(3), subjectId)) {
            dialogRootView.setBackgroundResource(R.drawable.studycenter_english_pop_bg);
        }
        // With no activity attached, the list gets neither a layout manager nor an adapter.
        if (getActivity() == null) {
            return;
        }
        rvSubCatalog.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is created once per fragment instance; after that it is only handed the
        // current list.
        if (coursePlanAdapter == null) {
            coursePlanAdapter = new CoursePlanAdapter(getActivity(), subCatalogEntityList);
            rvSubCatalog.setAdapter(coursePlanAdapter);
        } else {
            coursePlanAdapter.setCourseEntities(subCatalogEntityList);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        //通过反射设置 mDismissed=false、mShownByMe=true，再以 commitAllowingStateLoss 提交
        try {
            // The fields are looked up by name on DialogFragment. If they are missing, the
            // exception is caught and reported, and the dialog is not added.
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            shown.setAccessible(true);
            shown.set(this, true);
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            // Unlike a plain commit, this does not throw when the host's state has already been
            // saved.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            XesCrashReport.postCatchedException(new Exception("CoursePlanPopup", e));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each of the remaining overrides calls super first and then passes the event to the
        // analytics helper.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
