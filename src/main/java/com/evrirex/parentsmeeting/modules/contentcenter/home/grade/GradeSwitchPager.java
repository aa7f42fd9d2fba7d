/*
 * Builds and shows the grade-selection dialog. Grade groups become pairs of title and grid
 * adapters inside one vlayout DelegateAdapter, and the pager view is placed into a new Dialog on
 * each show. setData needs the views created in initView and must run before show; if no groups
 * were set, show reports dataEmpty instead of opening. Picking a grade saves it, marks it as
 * selected across all groups, refreshes the grids and informs the grade listener, while grades
 * flagged to jump go only to onGetHighSchoolApp.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.grade;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.grade.XesGradeEntity;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.business.province.ProvinceEntity;
import com.evrirex.common.entity.UserInfoEdit;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.thread.XesMainHandlerUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.R;

import java.util.ArrayList;
import java.util.List;

public class GradeSwitchPager extends BasePager implements OnItemClickListener<XesGradeEntity> {

    private TextView mTsTitle;
    private TextView mTvSubTitle;
    private List<XesGradeEntity> mGradeEntities;
    private String mTitle;
    private String mSubTitle;
    private XesGradeEntity mCheckedGrade;
    private Dialog mDialog;
    private DelegateAdapter mDelegateAdapter;
    private RecyclerView rvRecyclerView;
    private List<DelegateAdapter.Adapter> mAdapters;
    private OnClickGradeListener gradeListener;
    private TextView tvProvinceText;
    /**
     * Set by show. It gates the province button and is passed on with each grade click.
     */
    private boolean cancelable;
    private OnClickProvinceListener provinceListener;

    public GradeSwitchPager(Context context) {
        super(context);
    }

    public void setOnClickProvinceListener(OnClickProvinceListener onClickProvinceListener) {
        this.provinceListener = onClickProvinceListener;
    }

    public void setOnClickGradeListener(OnClickGradeListener listener) {
        this.gradeListener = listener;
    }

    @Override
    public View initView() {

        View mView = LayoutInflater.from(mContext).inflate(R.layout.page_grade_switch_recycler_view, null);
        mTsTitle = mView.findViewById(R.id.ts_title);
        mTvSubTitle = mView.findViewById(R.id.tv_grade_province_sub_title);
        rvRecyclerView = mView.findViewById(R.id.rv_pager_recycler_view);

        // All adapters share one VirtualLayoutManager through the DelegateAdapter. The pool keeps
        // up to 10 recycled holders of view type 0.
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
        rvRecyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        rvRecyclerView.setRecycledViewPool(viewPool);

        viewPool.setMaxRecycledViews(0, 10);
        mDelegateAdapter = new DelegateAdapter(layoutManager);

        tvProvinceText = mView.findViewById(R.id.tv_grade_province_btn);
        tvProvinceText.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                // A non-cancelable dialog ignores the province button. Otherwise the dialog closes
                // before the province listener runs.
                if (!cancelable) {
                    return;
                }
                mDialog.dismiss();
                if (provinceListener != null) {
                    provinceListener.onClickProvince();
                }
            }
        });

        return mView;
    }

    public void setProvinceText(ProvinceEntity province) {
        if (province != null) {
            String alias = province.getAlias();
            // Uses the alias and falls back to the full name when the alias is empty; a null
            // province leaves the text unchanged.
            if (TextUtils.isEmpty(alias)) {
                alias = province.getName();
            }
            tvProvinceText.setText(alias);
        }
    }

    public void setNewHitTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            mTsTitle.setText(mTsTitle.getResources().getText(R.string.home_settings_grade));
        } else {
            mTsTitle.setText(title);
        }
    }

    @Override
    public void initData() {
        if (mGradeEntities == null || mGradeEntities.isEmpty()) {
            return;
        }
        // Each group adds a title adapter and then a grid adapter, in group order; for example, 3
        // groups give 6 adapters. A group with a null child list gets an empty grid.
        mAdapters = new ArrayList<>(mGradeEntities.size());
        for (int i = 0; i < mGradeEntities.size(); i++) {
            XesGradeEntity xesGradeEntity = mGradeEntities.get(i);
            String title = xesGradeEntity.getName();
            GradeItemTitleAdapter gradeTitleAdapter = new GradeItemTitleAdapter(mContext, title);
            mAdapters.add(gradeTitleAdapter);
            List<XesGradeEntity> childGradeList = xesGradeEntity.getChildGradeList();

            GradeItemChildAdapter gradeChildAdapter = new GradeItemChildAdapter(mContext, childGradeList, this);
            mAdapters.add(gradeChildAdapter);
        }

        mDelegateAdapter.setAdapters(mAdapters);
        rvRecyclerView.setAdapter(mDelegateAdapter);
    }

    /**
     * Keeps the list by reference and rebuilds the adapters at once. The title and subtitle are
     * applied only at the next show.
     */
    public void setData(String title, String subTitle, XesGradeEntity checkedGrade, List<XesGradeEntity> data) {
        this.mTitle = title;
        this.mSubTitle = subTitle;
        this.mCheckedGrade = checkedGrade;
        this.mGradeEntities = data;

        initData();

    }

    public void show(final boolean cancelable, boolean isRetry, final GradeCallBack gradeCallBack) {
        try {
            this.cancelable = cancelable;
            if (mGradeEntities == null || mGradeEntities.size() == 0) {
                if (gradeCallBack != null) {
                    gradeCallBack.dataEmpty();
                }
                return;
            }
            // A dialog already on screen is left alone, so repeated calls do not stack dialogs.
            if (mDialog != null) {
                if (mDialog.isShowing()) {
                    return;
                }
            }

            setNewHitTitle(mTitle);
            mTvSubTitle.setVisibility(TextUtils.isEmpty(mSubTitle) ? View.GONE : View.VISIBLE);
            mTvSubTitle.setText(mSubTitle);

            // The dialog width is the suggested screen width minus 40 dp; for example, 1080 px
            // minus 120 px at density 3 gives 960 px.
            mDialog = new Dialog(mContext, R.style.Translucent_NoTitle);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mDialog.setContentView(mView, layoutParams);
            mDialog.setCancelable(cancelable);

            WindowManager.LayoutParams attributes = mDialog.getWindow().getAttributes();
            attributes.width = XesScreenUtils.getSuggestWidth(mContext, true) - XesDensityUtils.dp2px(40.0F);
            mDialog.getWindow().setAttributes(attributes);
            mDialog.show();

            XrsBury.showBury(mContext.getResources().getString(R.string.home_show_02_01_006), AppBll.getInstance().isShowLookAroud());

            // The view is removed from its parent on dismiss because Android refuses to add a view
            // that already has a parent, and the next show's setContentView would try to.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog.dismiss();
                    if (mView != null && mView.getParent() != null) {
                        ((ViewGroup) mView.getParent()).removeView(mView);
                    }
                }
            });

        } catch (Exception e) {
            // Exceptions while showing are printed and swallowed.
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(View v, int position, XesGradeEntity xesGradeEntity) {
        //需要跳转的年级单独处理
        if (xesGradeEntity != null && xesGradeEntity.isShouldJump()) {
            // A jump-flagged grade only passes its id on and closes the dialog; the saved
            // selection and flags are left unchanged.
            if (gradeListener != null) {
                gradeListener.onGetHighSchoolApp(xesGradeEntity.getGradeId());
            }
            mDialog.dismiss();
            return;
        }

        if (xesGradeEntity != null) {
            mCheckedGrade = xesGradeEntity;
            // The choice is saved three ways: the entity as JSON, the grade code on the logged-in
            // user's profile, and the grade id on its own.
            String gradeNum = xesGradeEntity.getGradeId();

            //将选择信息保存在本地
            XesGradeUtils.saveSelectGradeEntity(JsonUtil.toJson(xesGradeEntity));

            //设置当前用户状态（年级ID）
            if (AppBll.getInstance().isAlreadyLogin()) {
                UserInfoEdit.edit(UserBll.getInstance().getMyUserInfoEntity()).setGradeCode(gradeNum).commit();
            }
            //年级设置完，将XesSelectGradId保存到本地
            XesGradeUtils.saveXesSelectGradId(gradeNum);

            // With no group list the method returns here, after saving, without dismissing the
            // dialog.
            if (mGradeEntities == null) {
                return;
            }


            //判断年级状态（除当前选中的之外因该都是未选中状态）
            for (int i = 0; i < mGradeEntities.size(); i++) {
                XesGradeEntity gradeParentEntity = mGradeEntities.get(i);
                if (gradeParentEntity != null) {
                    List<XesGradeEntity> childGradeList = gradeParentEntity.getChildGradeList();
                    // Each child whose grade id equals the clicked one becomes selected and every
                    // other child is cleared, across all groups. Each non-null group needs a
                    // non-null child list at this point.
                    for (int j = 0; j < childGradeList.size(); j++) {
                        XesGradeEntity childGradeEntity = childGradeList.get(j);
                        if (childGradeEntity != null) {
                            if (childGradeEntity.getGradeId().equals(xesGradeEntity.getGradeId())) {
                                childGradeEntity.setSelected(true);
                            } else {
                                childGradeEntity.setSelected(false);
                            }
                        }
                    }
                }
            }

            // Only the grid adapters are refreshed, because title rows do not depend on selection.
            if (mAdapters != null) {
                for (int k = 0; k < mAdapters.size(); k++) {
                    DelegateAdapter.Adapter mAdapter = mAdapters.get(k);
                    if (mAdapter instanceof GradeItemChildAdapter) {
                        mAdapter.notifyDataSetChanged();
                    }
                }

            }
            // onClickGrade runs at once with the cancelable flag from show. onRefreshUI follows
            // 300 ms later on the main thread and checks the listener again at that time.
            if (gradeListener != null) {
                gradeListener.onClickGrade(mCheckedGrade, cancelable);
                // 延迟 300ms 后通知刷新界面
                XesMainHandlerUtils.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (gradeListener != null) {
                            gradeListener.onRefreshUI();
                        }
                    }


                }, 300L);
            }
        }
        // A null entity skips all of the above and only closes the dialog.
        mDialog.dismiss();
    }

    /**
     * Receives what the dialog produces: an ordinary grade choice, the delayed refresh after it,
     * and the id of a jump-flagged grade.
     */
    public interface OnClickGradeListener {
        /**
         * 更新数据后调用刷新
         */
        void onRefreshUI();

        /**
         * 选择年级
         *
         * @param xesGradeEntity
         */
        void onClickGrade(XesGradeEntity xesGradeEntity, boolean cancelable);

        void onGetHighSchoolApp(String gradeId);
    }

    /**
     * Called after the dialog is dismissed, and only when the dialog was shown as cancelable.
     */
    public interface OnClickProvinceListener {
        void onClickProvince();
    }
}
