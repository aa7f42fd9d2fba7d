/*
 * Hosts the landscape recording screen. It checks the launch parameters, loads the plan on the
 * first resume, then shows either the recording fragment or the result fragment in one container.
 * All fragments share one OratorPageState; the activity observes its page state and calls showPage
 * on each change. Activity results for screen capture and preview arrive here and are routed to
 * the page or turned into a state change. Back is blocked while the shared state says a recording
 * is running.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationPlanEntity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.HttpCallback;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.OrationNetworkApi;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter.OratorPresenter;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter.state.OratorPageState;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.fragment.LandRecordFragment;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.fragment.RecordResultFragment;
import com.evrirex.ui.dataload.DataLoadEntity;

/**
 * Landscape short-video screen: loads the plan, then shows the recording page, or the result
 * page once a video was submitted. The fragments share an {@link OratorPageState}; when it asks
 * to record again the recording page comes back.
 */
public class LandRecordMainActivity extends OratorActivity<Object, OratorPresenter<Object>> {

    /**
     * Intent extra key that carries the screen's JSON arguments.
     */
    public static final String EXTRA_ARGS = "ORATOR_JSON_ARGS_KEY";

    /**
     * One instance for the whole activity, handed to each fragment, so plan, recording flag and
     * page state are shared.
     */
    private final OratorPageState pageState = new OratorPageState();
    private DataLoadEntity dataLoadEntity;
    /**
     * Defers the plan load from initData to the first onResume. Later resumes, such as returning
     * from the preview, do not reload.
     */
    private boolean planPending;

    public static void startActivity(Context context, String jsonArgs) {
        Intent intent = new Intent(context, LandRecordMainActivity.class);
        intent.putExtra(EXTRA_ARGS, jsonArgs);
        // A non-activity context has no task to join, so Android requires NEW_TASK for it.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public Object getLayoutResource() {
        return R.layout.orator_activity_land_record_main;
    }

    @Override
    public OratorPresenter<Object> createPresenter() {
        return new OratorPresenter<>();
    }

    @Override
    protected void initView() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // Loading, empty and error views are drawn over the fragment container.
        dataLoadEntity = new DataLoadEntity(R.id.orator_land_main_container, 1);
        // Bound to this activity's lifecycle, so posted state changes reach showPage on the main
        // thread while the activity is at least started.
        pageState.getState().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer state) {
                showPage(state == null ? OratorPageState.STATE_RECORD : state);
            }
        });
    }

    @Override
    protected void initData(android.os.Bundle savedInstanceState) {
        // Without params, the screen closes; planPending stays false, so no request is sent.
        if (oratorParams == null) {
            XesToastUtils.showToast(getString(R.string.orator_params_error));
            finish();
            return;
        }
        planPending = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (planPending) {
            planPending = false;
            loadPlan();
        }
    }

    private void loadPlan() {
        postDataLoadEvent(dataLoadEntity.beginLoading());
        // The request uses the origin plan id, not the plan id used for the video file name.
        OrationNetworkApi.getInstance(this).getPlanData(oratorParams.getOriginPlanId(), oratorParams.getStuId(),
                oratorParams.getCourseId(), oratorParams.getStuCouId(), oratorParams.getMid(),
                new HttpCallback<OrationPlanEntity>(dataLoadEntity) {
                    @Override
                    public void onPmSuccess(OrationPlanEntity response) {
                        // A reply that arrives after finish() is ignored.
                        if (isFinishing()) {
                            return;
                        }
                        if (response == null) {
                            postDataLoadEvent(dataLoadEntity.dataIsEmpty());
                            return;
                        }
                        postDataLoadEvent(dataLoadEntity.webDataSuccess());
                        // The plan is set directly, and the page state is only posted after it, so
                        // the fragment that showPage adds can already read the plan.
                        pageState.getPlanInfo().setValue(response);
                        // Only hasSubmit == 1 opens the result page; any other value opens the
                        // recording page.
                        pageState.setState(response.getHasSubmit() == 1
                                ? OratorPageState.STATE_RESULT : OratorPageState.STATE_RECORD);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        // After the base error handling, the recording page is shown without a
                        // plan. onPmFailure is not overridden here.
                        showPage(OratorPageState.STATE_RECORD);
                    }
                });
    }

    private void showPage(int state) {
        // A fragment transaction on a finishing activity would be pointless, so this returns.
        if (isFinishing()) {
            return;
        }
        int container = R.id.orator_land_main_container;
        if (state == OratorPageState.STATE_RESULT) {
            // The other page is removed, and executePendingTransactions applies that at once, so
            // the removal is done before the replace adds the new page.
            LandRecordFragment.remove(getSupportFragmentManager(), container);
            getSupportFragmentManager().executePendingTransactions();
            RecordResultFragment.replace(pageState, getSupportFragmentManager(), container);
        } else {
            RecordResultFragment.remove(getSupportFragmentManager(), container);
            getSupportFragmentManager().executePendingTransactions();
            LandRecordFragment.replace(pageState, getSupportFragmentManager(), container);
        }
    }

    /**
     * The recording page asks for the screen capture (1000) and opens the preview (1003) through
     * this activity, so their results arrive here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This is whichever fragment is in the container now: the recording page or the result
        // page.
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.orator_land_main_container);
        // Code 1000 is forwarded only if a page is present. Code 1003 changes the page only when
        // the result is RESULT_FIRST_USER; other results are ignored.
        if (requestCode == 1000 && page != null) {
            page.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 1003 && resultCode == RESULT_FIRST_USER) {
            // the preview handed the video to the upload: the result page shows the plan
            pageState.setState(OratorPageState.STATE_RESULT);
        }
    }

    @Override
    public void onBackPressed() {
        // isRecording reads the current value, so a setRecording that was posted but not yet
        // delivered is not seen here.
        if (pageState.isRecording()) {
            XesToastUtils.showToast(getString(R.string.orator_recording_back_tip));
            return;
        }
        super.onBackPressed();
    }
}
