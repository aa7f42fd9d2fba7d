/*
 * A Lottie animation view that also carries a student id string, which callers set and then read
 * back.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

public class BusinessLottieView extends LottieAnimationView {

    private String stuId;

    public BusinessLottieView(Context context) {
        super(context);
    }

    public BusinessLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BusinessLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Never returns null: a null or empty stuId reads as "", so callers can compare the result
     * without a null check.
     */
    public String getStuId() {
        return TextUtils.isEmpty(stuId) ? "" : stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }
}
