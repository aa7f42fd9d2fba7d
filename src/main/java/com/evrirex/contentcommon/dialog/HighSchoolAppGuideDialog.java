package com.evrirex.contentcommon.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evrirex.contentcommon.entity.HighSchoolAppEntity;

/**
 * Suggests the high-school app to a student who picked a high-school grade: a dialog with the
 * server's title and text, whose button opens the app's download page.
 */
public class HighSchoolAppGuideDialog {
    private static final String TAG = "HighSchoolAppGuide";

    private final Activity mActivity;
    private HighSchoolAppEntity mEntity;
    private String mCurrentGradeId;
    private String mSelectedGradeId;
    private String mSource;

    public HighSchoolAppGuideDialog(Activity activity) {
        mActivity = activity;
    }

    /**
     * @param entity          what the dialog shows
     * @param currentGradeId  the grade stored before the choice
     * @param selectedGradeId the grade just chosen
     * @param source          where the dialog is shown from ("0": grade choice)
     */
    public void initData(HighSchoolAppEntity entity, String currentGradeId, String selectedGradeId, String source) {
        mEntity = entity;
        mCurrentGradeId = currentGradeId;
        mSelectedGradeId = selectedGradeId;
        mSource = source;
    }

    public void showDialog() {
        if (mActivity == null || mActivity.isFinishing() || mEntity == null) {
            return;
        }
        Log.d(TAG, "show: grade " + mCurrentGradeId + " -> " + mSelectedGradeId + ", source " + mSource);
        String title = TextUtils.isEmpty(mEntity.getTitle()) ? "推荐使用高中版" : mEntity.getTitle();
        String button = TextUtils.isEmpty(mEntity.getButtonText()) ? "去下载" : mEntity.getButtonText();
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setTitle(title)
                .setNegativeButton("暂不", null);
        if (!TextUtils.isEmpty(mEntity.getContent())) {
            builder.setMessage(mEntity.getContent());
        }
        if (!TextUtils.isEmpty(mEntity.getJumpUrl())) {
            builder.setPositiveButton(button, (dialog, which) -> openJumpUrl());
        }
        builder.show();
    }

    private void openJumpUrl() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mEntity.getJumpUrl()));
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mActivity, "无法打开下载页面", Toast.LENGTH_SHORT).show();
        }
    }
}
