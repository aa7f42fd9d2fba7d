/*
 * Extends the Lottie animation view with one extra piece of state, a student id string, stored by
 * setStuId and read back by getStuId; the constructors only pass through to the parent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

public class BusinessLottieView extends LottieAnimationView {

    public BusinessLottieView(Context context) {
        super(context);
    }

    public BusinessLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BusinessLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private String stuId;

    /**
     * Returns "" for both a null and an empty id, so callers never receive null.
     */
    public String getStuId() {
        return TextUtils.isEmpty(stuId) ? "" : stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }
}
