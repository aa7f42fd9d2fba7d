/*
 * A live-room entry overlay that switches one container between a loading state and a failure
 * state with a retry button, and hides it once entry succeeds. Callers drive it with showLoading,
 * showRetry and hide. Retry and back taps go to the ClickListener given at construction, and each
 * tap is also reported to SensorsData click tracking.
 */
package com.evrirex.parentsmeeting.modules.livevideo.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.modules.livevideo.R;

public class LiveEnterLoadingView extends FrameLayout {

    private Context mContext;
    private ConstraintLayout clGetInfo;
    private TextView tvGetInfoFail;
    private Button btnGetInfoRetry;
    private VideoLoadingImgView vliGetinfoLoading;
    private TextView tvGetinfoLoading;
    private ImageView ivBack;

    public LiveEnterLoadingView(Context context, ClickListener clickListener) {
        super(context);
        mContext = context;
        this.clickListener = clickListener;
        // Inflation must come before findViewItems, because the views are looked up from the
        // layout that this call attaches.
        inflateLayout();
        findViewItems();
        initClickListener();
    }

    private View inflateLayout() {
        return LayoutInflater.from(mContext).inflate(R.layout.layout_live_enter_loading_view, this);
    }

    private void findViewItems() {
        clGetInfo = (ConstraintLayout) findViewById(R.id.layout_livevideo_getinfo);
        tvGetInfoFail = (TextView) findViewById(R.id.tv_livevideo_getinfo_fail);
        btnGetInfoRetry = (Button) findViewById(R.id.btn_livevideo_getinfo_retry);
        vliGetinfoLoading = (VideoLoadingImgView) findViewById(R.id.vli_live_business_getinfo_loading);
        tvGetinfoLoading = (TextView) findViewById(R.id.tv_live_business_getinfo_loading);
        ivBack = (ImageView) findViewById(R.id.iv_livebusiness_enterloading_back);
    }

    private void initClickListener() {
        btnGetInfoRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view switches to loading before the listener runs, so a listener that fails
                // at once and calls showRetry leaves the failure state showing.
                showLoading();
                clickListener.onRetryClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onBackClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * This method and showRetry each set all five views, so the two states never mix, whatever
     * state came before.
     */
    public void showLoading() {
        clGetInfo.setVisibility(View.VISIBLE);
        tvGetinfoLoading.setVisibility(View.VISIBLE);
        vliGetinfoLoading.setVisibility(View.VISIBLE);
        tvGetInfoFail.setVisibility(View.GONE);
        btnGetInfoRetry.setVisibility(View.GONE);
    }

    public void showRetry(String errorMsg) {
        clGetInfo.setVisibility(View.VISIBLE);
        tvGetInfoFail.setVisibility(View.VISIBLE);
        // TextView shows null as empty text, so a null message leaves the failure line blank.
        tvGetInfoFail.setText(errorMsg);
        btnGetInfoRetry.setVisibility(View.VISIBLE);
        tvGetinfoLoading.setVisibility(View.GONE);
        vliGetinfoLoading.setVisibility(View.GONE);
    }

    public void hide() {
        // Child visibilities are left as they were, so callers pick a state again through
        // showLoading or showRetry.
        clGetInfo.setVisibility(View.GONE);
    }

    /**
     * This is never null-checked, so it must be non-null before any tap.
     */
    private ClickListener clickListener;

    public interface ClickListener {
        void onRetryClick();
        void onBackClick();
    }
}
