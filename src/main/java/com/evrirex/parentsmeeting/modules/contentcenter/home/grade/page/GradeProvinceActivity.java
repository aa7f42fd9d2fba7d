package com.evrirex.parentsmeeting.modules.contentcenter.home.grade.page;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.grade.XesGradeEntity;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.entity.GradeEntity;
import com.evrirex.contentcommon.dialog.HighSchoolAppGuideDialog;
import com.evrirex.contentcommon.entity.HighSchoolAppEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.module.fusionlogin.business.GradleBll;
import com.evrirex.parentsmeeting.module.fusionlogin.callback.GradleDataCallBack;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.AreaGradeEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.home.grade.GradeCallBack;
import com.evrirex.parentsmeeting.modules.contentcenter.home.grade.GradeSwitchPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Grade choice before home, for a logged-in user without a grade code or a visitor without a
 * stored grade (opened by LaunchActivity and EnterHomeManager, or by the router path
 * "/contentcenter/gradeSwitch"). It hosts {@link GradeSwitchPager} as a dialog that can't be
 * dismissed; the pager stores the grade that is picked, and this screen then goes on to home.
 * The grades are the list that the login stored, or, when there is none, the list the server gives
 * for the user's province.
 */
public class GradeProvinceActivity extends XesActivity implements GradeSwitchPager.OnClickGradeListener {

    /** Router path of the home screen. */
    private static final String PATH_HOME = "/home/Home";

    private GradeSwitchPager mGradeSwitchPager;
    private GradleBll mGradleBll;
    private boolean mGoneHome;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setBackgroundColor(Color.WHITE);
        setContentView(content);

        mGradleBll = new GradleBll(this);
        mGradeSwitchPager = new GradeSwitchPager(this);
        mGradeSwitchPager.setOnClickGradeListener(this);
        loadGrades();
    }

    private void loadGrades() {
        List<GradeEntity> stored = UserBll.getInstance().getGradeList();
        if (stored != null && !stored.isEmpty()) {
            showGrades(stored);
            return;
        }
        String provinceId = UserBll.getInstance().getMyUserInfoEntity().getAreaCode();
        mGradleBll.getGradesByProvince(provinceId, new GradleDataCallBack<AreaGradeEntity, String>() {
            @Override
            public void onSuccess(AreaGradeEntity result) {
                if (isFinishing()) {
                    return;
                }
                List<GradeEntity> grades = result == null ? null : result.getGradeList();
                if (grades != null && !grades.isEmpty()) {
                    UserBll.getInstance().saveGradeList(grades);
                }
                showGrades(grades);
            }

            @Override
            public void onFailure(String msg) {
                if (isFinishing()) {
                    return;
                }
                if (!TextUtils.isEmpty(msg)) {
                    XesToastUtils.showToast(GradeProvinceActivity.this, msg);
                }
                showGrades(null);
            }
        });
    }

    /** Shows the grades in the pager; with none to pick from, home opens with the default grade. */
    private void showGrades(List<GradeEntity> grades) {
        mGradeSwitchPager.setData(null, null, null, toXesGrades(grades));
        mGradeSwitchPager.show(false, false, new GradeCallBack() {
            @Override
            public void dataEmpty() {
                goHome();
            }
        });
    }

    /** The login's grade groups as the pager's entities (group name, then its grades). */
    private static List<XesGradeEntity> toXesGrades(List<GradeEntity> grades) {
        List<XesGradeEntity> groups = new ArrayList<>();
        if (grades == null) {
            return groups;
        }
        for (GradeEntity grade : grades) {
            if (grade == null || grade.getChild() == null || grade.getChild().isEmpty()) {
                continue;
            }
            XesGradeEntity group = new XesGradeEntity(grade.getName(), grade.getGradeId());
            List<XesGradeEntity> children = new ArrayList<>();
            for (GradeEntity.Grade child : grade.getChild()) {
                if (child == null || TextUtils.isEmpty(child.getId())) {
                    continue;
                }
                XesGradeEntity entity = new XesGradeEntity(child.getName(), child.getId());
                entity.setAlias(child.getAlias());
                entity.setShouldJump(child.isShouldJump() ? "1" : "0");
                children.add(entity);
            }
            group.setChildGradeList(children);
            groups.add(group);
        }
        return groups;
    }

    @Override
    public void onClickGrade(XesGradeEntity xesGradeEntity, boolean cancelable) {
        // the pager has stored the grade for the user already
        goHome();
    }

    @Override
    public void onRefreshUI() {
        // nothing to refresh: the screen has gone on to home
    }

    @Override
    public void onGetHighSchoolApp(final String gradeId) {
        // A grade of the high-school app is not stored: the choice opens again, and the app's
        // guide shows when the server asks for it. The pager closes its dialog after this call
        // and frees its view in a dismiss message that is already queued then, so the new dialog
        // is built one message later.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            mGradeSwitchPager.show(false, false, null);
                        }
                    }
                });
            }
        });
        mGradleBll.getHighSchoolAppInfo(gradeId, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                HighSchoolAppEntity entity = objData.length > 0 ? (HighSchoolAppEntity) objData[0] : null;
                if (entity != null && entity.isDialogShow() && !isFinishing()) {
                    HighSchoolAppGuideDialog dialog = new HighSchoolAppGuideDialog(GradeProvinceActivity.this);
                    dialog.initData(entity, XesGradeUtils.getSelectGradeId(), gradeId, "0");
                    dialog.showDialog();
                }
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
            }
        });
    }

    /** Opens home once, with what this screen was opened with (such as the launch "param"). */
    private void goHome() {
        if (mGoneHome || isFinishing()) {
            return;
        }
        mGoneHome = true;
        Bundle extras = getIntent().getExtras();
        EvriRexRouter.startModule(this, PATH_HOME, extras == null ? new Bundle() : new Bundle(extras));
        finish();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (mGradeSwitchPager != null) {
            mGradeSwitchPager.setOnClickGradeListener(null);
            mGradeSwitchPager.onDestroy();
        }
        super.onDestroy();
    }
}
