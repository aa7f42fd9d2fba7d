/*
 * Lists class entries in a full-screen dialog and lets the user pick one. initView puts
 * mClassLists into a vertical RecyclerView through GroupRankListAdapter and wires the close
 * button. Tapping a row closes the dialog, opens that entry's jump URL with StartPath, and logs a
 * click event carrying classId and the entry type. showDialog logs an exposure event with classId,
 * so setClassId should be called before showing the dialog or tapping a row. createDialog makes
 * the window full screen behind a transparent status bar.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.classgroup.adapter.GroupRankListAdapter;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupRoomEntity;
import com.evrirex.ui.dialog.BaseAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassGroupRankDialog extends BaseAlertDialog {
    private View vClose;
    private RecyclerView rvGroupRank;
    private String planId;
    private String classId;
    /**
     * This is the same list reference handed to the adapter, and the row click indexes it by
     * adapter position, so the two must stay in step.
     */
    private ArrayList<ClassGroupRoomEntity.ClassList> mClassLists;

    public ClassGroupRankDialog(Context context, Application application, ArrayList<ClassGroupRoomEntity.ClassList> classLists) {
        this(context, application, false, 0, classLists);
    }

    public ClassGroupRankDialog(Context context, Application application, boolean isSystem, int type, ArrayList<ClassGroupRoomEntity.ClassList> classLists) {
        super(context, application, isSystem, type);
        mClassLists = classLists;
        // initView runs after mClassLists is assigned because the adapter is built from that
        // field.
        initView();
    }

    private void initView() {
        vClose = vDialog.findViewById(R.id.iv_cg_band_close);
        rvGroupRank = vDialog.findViewById(R.id.rv_group_rank);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvGroupRank.setLayoutManager(linearLayoutManager);
        GroupRankListAdapter groupRankListAdapter = new GroupRankListAdapter(mContext, mClassLists);
        groupRankListAdapter.setOnItemClickListener(new GroupRankListAdapter.OnItemClickInterface() {
            @Override
            public void onItemClick(View view, int position) {
                // The dialog is cancelled before the entry is checked, so even a null entry closes
                // it, just without navigating or logging.
                cancelDialog();
                ClassGroupRoomEntity.ClassList classList = mClassLists.get(position);
                if (classList != null) {
                    // The cast requires mContext to be an Activity.
                    StartPath.start((Activity) mContext, classList.getJumpUrl());
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("class_id", classId);
                        // The entry type is sent as a string by concatenating it with an empty
                        // string.
                        jsonObject.put("type", classList.getType() + "");
                        BuryUtil.click4("click_05_125_018", jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        rvGroupRank.setAdapter(groupRankListAdapter);
        vClose.setOnClickListener(new OnUnDoubleClickListener() {

            @Override
            public void onUnDoubleClick(View v) {
                cancelDialog();
            }
        });
    }

    @Override
    protected void createDialog(View alertView, boolean isSystem) {
        // Full width and fill-height are set before createFullScreenDialog so the base class sizes
        // the window from them; the Activity cast throws ClassCastException for any other context.
        mDialogWidth = 1.0F;
        mIsFillHeight = true;
        super.createFullScreenDialog((Activity) mContext, alertView);
        if (mAlertDialog != null && mAlertDialog.getWindow() != null) {
            Window window = mAlertDialog.getWindow();
            setLightStatusBar(window, true);
        }
    }

    @Override
    protected View initDialogLayout(int type) {
        return mInflater.inflate(R.layout.dialog_class_group_band, null);
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    //设置透明状态栏，并按需使用深色状态栏图标
    private void setLightStatusBar(Window window, boolean darkIcon) {
        // Same status bar setup as the blackboard dialog: content is drawn behind a transparent
        // bar, with dark icons only when darkIcon is true and the SDK is above M.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        View decorView = window.getDecorView();
        int visibility = window.getDecorView().getSystemUiVisibility();
        visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        visibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (darkIcon && Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(visibility);
        //由Window绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //设置状态栏为透明
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    public void showDialog() {
        super.showDialog();
        Map<String, String> stringHashMap = new HashMap<>();
        // classId is read at the moment the dialog is shown, so a value set later is missing from
        // this exposure event.
        stringHashMap.put("class_id", classId);
        BuryUtil.show4("show_05_125_018", stringHashMap);
    }
}
