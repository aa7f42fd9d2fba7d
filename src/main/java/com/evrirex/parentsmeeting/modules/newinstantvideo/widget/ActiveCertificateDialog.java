/*
 * A content dialog with a fixed title and one dismiss button. showDialog(stuId, planId, url)
 * stores the ids for the getters and shows either the certificate picture or a placeholder text
 * when there is no URL.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;

/**
 * Shows the honour certificate a student earned in a speaking activity.
 */
public class ActiveCertificateDialog extends OratorContentDialog {

    private String stuId;
    private String planId;

    public ActiveCertificateDialog(Context context, Application application) {
        super(context, application);
        // The views are used right after super, so they must already exist when the base class
        // finishes constructing.
        show(tvTitle, context.getString(R.string.orator_certificate_title));
        button(tvPositive, context.getString(R.string.orator_topic_known), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
            }
        });
    }

    /** certificateUrl is the picture of the certificate. */
    public void showDialog(String stuId, String planId, String certificateUrl) {
        this.stuId = stuId;
        this.planId = planId;
        // With no URL, the image is hidden and the empty-certificate text is shown instead.
        if (TextUtils.isEmpty(certificateUrl)) {
            ivImage.setVisibility(View.GONE);
            show(tvText, mContext.getString(R.string.orator_certificate_empty));
        } else {
            // Clears and hides any placeholder text left from an earlier call.
            show(tvText, null);
            ivImage.setVisibility(View.VISIBLE);
            ImageLoader.with(mContext).load(certificateUrl).into(ivImage);
        }
        // Opens the dialog through the base class's no-argument showDialog().
        showDialog();
    }

    public String getStuId() {
        return stuId;
    }

    public String getPlanId() {
        return planId;
    }
}
