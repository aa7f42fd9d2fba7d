/*
 * Shows the result page for a recorded oration plan and routes user actions from the view helper
 * to dialogs, the upload service, the video player and the presenter. The page state is a
 * parcelable stored in the fragment arguments. Its plan LiveData feeds mOrationPlan and the view
 * helper, and the presenter writes fetched plans back into it. Views and the share helper are
 * built in onCreateView, while the presenter, intent parameters and plan observer are set up later
 * in onActivityCreated, so the action methods rely on both steps and on a delivered plan.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.share.listener.XesShareItemTypeClickListener;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationPlanEntity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OratorUploadParam;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract.LandMainContract;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.uploadmanager.OratorUploadService;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.PlayParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter.LandMainPresenter;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter.state.OratorPageState;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity.OratorVideoPlayerActivity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.helper.OratorDialogFactory;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.helper.OratorPlanPage;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.helper.OratorPlanRecordedViewHelper;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.helper.OratorShareViewHelper;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorUploadCacheUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorSingleBtTipAlertDialog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorTipAlertDialog;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.io.File;

/**
 * Serves both as the page that the recorded-plan view helper calls back into and as the
 * presenter's view. Many callbacks of both interfaces do nothing here.
 */
public class RecordResultFragment extends Fragment implements OratorPlanPage, LandMainContract.View {

    /**
     * Bundle key under which newInstance stores the page state and getPageState reads it back.
     */
    private static final String ARGS_ORATOR_PAGE_STATE = "OratorPageState";

    private OratorPlanRecordedViewHelper mResultViewHelper;

    private OrationPlanEntity mOrationPlan;

    private OratorParams mOratorParams;

    private LandMainPresenter mMainPresenter;
    /**
     * Share reward count as a decimal string, parsed in onResume and set to an empty string once
     * its animation has been shown.
     */
    private String mShareGoldenStr;
    /**
     * Set in onDestroyView and never reset here; onResume checks it before playing the gold
     * animation.
     */
    private boolean mIsDestroyed;
    private OratorShareViewHelper mShareView;

    /**
     * Each dialog is built on first use and then reused, so the listener or tip text captured when
     * it was built stays fixed for every later show.
     */
    private OratorTipAlertDialog mDeleteTipsDialog;
    private OratorTipAlertDialog mCancelUploadAlertDialog;
    private OratorTipAlertDialog mFileLossAlertDialog;
    private OratorSingleBtTipAlertDialog mAiRuleAlertDialog;
    private OratorSingleBtTipAlertDialog mGoldRuleAlertDialog;

    /**
     * Loading descriptor for the page root, built in createView and passed to the presenter by
     * requestPlanInfo.
     */
    private DataLoadEntity dataLoadEntity;

    public RecordResultFragment() {
    }

    /**
     * Adds a new instance only when the container is empty. If any fragment already sits there,
     * even one of another type, nothing is committed and pageState is ignored.
     */
    public static void replace(OratorPageState pageState,
            FragmentManager fragmentManager, int containerId) {
        Fragment fragment = fragmentManager.findFragmentById(containerId);
        if (fragment == null) {
            fragment = newInstance(pageState);
            fragmentManager.beginTransaction()
                    .replace(containerId, fragment)
                    .commit();
        }
    }

    /**
     * Removes whatever fragment occupies the container, whatever its type; an empty container is
     * left as is.
     */
    public static void remove(FragmentManager fragmentManager, int containerId) {
        Fragment fragment = fragmentManager.findFragmentById(containerId);
        if (fragment != null) {
            fragmentManager.beginTransaction()
                    .remove(fragment)
                    .commit();
        }
    }

    /**
     * The state travels as a Parcelable argument so getPageState can read it back from
     * getArguments.
     */
    public static RecordResultFragment newInstance(OratorPageState pageState) {
        Bundle args = new Bundle();
        args.putParcelable(ARGS_ORATOR_PAGE_STATE, pageState);
        RecordResultFragment fragment = new RecordResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mResultViewHelper != null) {
            mResultViewHelper.onResume();
        }
        //设置能量值
        try {
            // An empty, null or non-numeric string throws NumberFormatException, which the catch
            // logs. For example "5" shows the animation with 5 and clears the string, "0" only
            // logs, and "" takes the exception path.
            int myGoldenCount = Integer.parseInt(mShareGoldenStr);
            if (!mIsDestroyed && myGoldenCount > 0) {
                if (mResultViewHelper != null) {
                    mResultViewHelper.showGoldAnim("分享成功", myGoldenCount);
                }
                // Clearing the string makes the next resume parse "" and land in the catch instead
                // of replaying the animation.
                mShareGoldenStr = "";
                UmsAgentManager.umsAgentDebug(getActivity(), "xxyjj-onGetShareGoldenDataSuccess-land",
                        "share success and got gold = " + myGoldenCount);
            } else {
                UmsAgentManager.umsAgentDebug(getActivity(), "xxyjj-onGetShareGoldenDataSuccess-land", "share success but gold 0");
            }
        } catch (Exception e) {
            e.printStackTrace();
            UmsAgentManager.umsAgentDebug(getActivity(), "xxyjj-onGetShareGoldenDataSuccess-land", "share  exception");
        }
        // Reports the resume to the analytics auto-track helper. It runs even after a parse
        // failure, because the catch does not return.
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mResultViewHelper != null) {
            mResultViewHelper.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mResultViewHelper != null) {
            mResultViewHelper.onDestroy();
        }
        // Set after the helper is torn down, so a later onResume skips the gold animation.
        mIsDestroyed = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view helper must exist before onActivityCreated, because the observer added in
        // initEvent calls mResultViewHelper.setData.
        final View view = createView();
        initShareView();
        return view;
    }

    private View createView() {
        mResultViewHelper = new OratorPlanRecordedViewHelper();
        mResultViewHelper.onCreate(this);
        mResultViewHelper.show();
        // Built after show() and kept in a field so requestPlanInfo can hand it to the presenter.
        dataLoadEntity = new DataLoadEntity(R.id.orator_layout_plan_record_root, 1);
        dataLoadEntity.setShowLoadingBackground(false);
        dataLoadEntity.setOverrideBackgroundColor(R.color.COLOR_FFFFFF);
        return mResultViewHelper.getRootView();
    }

    private void initShareView() {
        // The share helper gets the host activity, so it is built once the fragment is attached,
        // in onCreateView.
        mShareView = new OratorShareViewHelper(getActivity());
        //让分享视图观察当前页面的生命周期
        getLifecycle().addObserver(mShareView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters: the presenter is attached and mOratorParams read from the intent before
        // the plan observer is registered and can deliver a plan.
        super.onActivityCreated(savedInstanceState);
        initPresenter();
        initExtraData();
        initEvent();
    }

    /**
     * MVP
     */
    private void initPresenter() {
        mMainPresenter = new LandMainPresenter();
        // Registers this fragment as the receiver of the presenter's onGet, onDelete and
        // onDownload callbacks.
        mMainPresenter.attachView(this);
    }

    private void initExtraData() {
        // Parameters arrive as JSON in the host activity's intent under ORATOR_JSON_ARGS_KEY, the
        // same key uploadVideo uses when it passes the cache to the service.
        Intent intent = getActivity().getIntent();
        String oratorParams = intent.getStringExtra("ORATOR_JSON_ARGS_KEY");
        mOratorParams = JsonUtil.jsonToObject(oratorParams, OratorParams.class);
        // A missing or unparsable extra only shows a toast. Execution goes on with mOratorParams
        // still null.
        if (mOratorParams == null) {
            XesToastUtils.showToast(getResources().getString(R.string.orator_param_is_null));
        }
    }

    private void initEvent() {
        final OratorPageState pageState = getPageState();
        if (pageState != null) {
            // The fragment is the lifecycle owner, so delivery follows its lifecycle. Null plans
            // are ignored, which keeps the last good plan in mOrationPlan.
            pageState.getPlanInfo().observe(this, new Observer<OrationPlanEntity>() {
                @Override
                public void onChanged(OrationPlanEntity planDetails) {
                    if (planDetails != null) {
                        mOrationPlan = planDetails;
                        mResultViewHelper.setData(planDetails);
                    }
                }
            });
        }
    }

    @Override
    public void onGetPlanDataSuccess(OrationPlanEntity data) {
        // Writes the fetched plan into the shared page state rather than the view, so the LiveData
        // observer from initEvent updates mOrationPlan and the view helper.
        OratorPageState state = getPageState();
        if (state != null) {
            state.setPlanInfo(data);
        }
    }

    @Override
    public void onGetPlanDataFailure(String errorMsg) {
    }

    @Override
    public void onRequestAiCorrectingSuccess(String data) {
    }

    @Override
    public void onRequestAiCorrectingFailure(String errorMsg) {
    }

    @Override
    public void onDeleteVideoSuccess(String data) {
    }

    @Override
    public void onDeleteVideoFailure(String errorMsg) {
    }

    @Override
    public OratorParams getOratorParam() {
        return mOratorParams;
    }

    @Override
    public void refreshData() {
        // Only sets the cached plan's submit flag to 1 in place. Nothing is redrawn here, and a
        // null plan is skipped.
        if (mOrationPlan != null) {
            mOrationPlan.setHasSubmit(1);
        }
    }

    @Override
    public void recordVideo() {
    }

    @Override
    public void uploadVideo() {
        // With no cache, the file-loss dialog opens. If a file is missing, fileExists opens it.
        // Otherwise the view switches to upload state 1 and the service receives the cache as
        // JSON.
        OratorUploadParam cache = OratorUploadCacheUtils.getCache();
        if (cache != null) {
            if (!fileExists(cache)) {
                return;
            }
            mResultViewHelper.setUploadState(1);
            Intent intent = new Intent(getActivity(), OratorUploadService.class);
            intent.putExtra("ORATOR_JSON_ARGS_KEY", JsonUtil.toJson(cache));
            getActivity().startService(intent);
        } else {
            showFileLossDialog();
        }
    }

    private boolean fileExists(OratorUploadParam cache) {
        File file = new File(cache.getVideoUrl());
        File file1 = new File(cache.getImgUrl());
        // The video file is always required, the image only when the video type is "RECORD". For
        // example, type "RECORD" with the video present but no image fails. Any other type with
        // the same files passes.
        if (!file.exists() || (!file1.exists() && "RECORD".equals(cache.getVideoType()))) {
            showFileLossDialog();
            // Both paths are deleted on failure, so a file that does exist, such as the video when
            // only the image is missing, is removed too.
            file.delete();
            file1.delete();
            return false;
        }
        return true;
    }

    private void showFileLossDialog() {
        if (mFileLossAlertDialog == null) {
            mFileLossAlertDialog = OratorDialogFactory.createVideoLossDialog(getContext(),
                    new OnUnDoubleClickListener() {
                        @Override
                        public void onUnDoubleClick(View v) {
                            OratorUploadCacheUtils.clearCache();
                            OratorPageState pageState = getPageState();
                            if (pageState != null) {
                                // Confirming clears the upload cache and moves the page state to
                                // 256, the same reset that cancelUpload's dialog performs.
                                pageState.setState(256);
                            }
                        }
                    });
        }
        mFileLossAlertDialog.showDialog();
    }

    @Override
    public void redoCommit() {
    }

    @Override
    public void playVideo() {
        // Combines ids from the intent parameters with fields of the current plan. The plan and
        // its submit info must already be delivered.
        PlayParams mPlayerParam = new PlayParams();
        mPlayerParam.setStuId(mOratorParams.getStuId());
        // Concatenating with "" turns the value into its string form, which PlayParams stores as
        // text.
        mPlayerParam.setPlanId(mOratorParams.getOriginPlanId() + "");
        mPlayerParam.setPlanSortId(mOrationPlan.getPlanSort() + "");
        mPlayerParam.setPlanName(mOrationPlan.getPlanName());
        mPlayerParam.setPlanSortName(mOrationPlan.getPlanSortName());
        mPlayerParam.setTaskId(mOratorParams.getMid());
        //看自己的视频时设置为1
        mPlayerParam.setMe(1);
        mPlayerParam.setVideoUrl(mOrationPlan.getSubmitInfo().getVideoUrl());
        mPlayerParam.setId("");
        mPlayerParam.setImgUrl(mOrationPlan.getSubmitInfo().getImageUrl());
        mPlayerParam.setScreenOrientation("1");
        // The player is started for a result with request code 1004 through the host activity.
        OratorVideoPlayerActivity.startActivity4Result(getActivity(), mOratorParams, 1004, JsonUtil.objectToJson(mPlayerParam));
    }

    @Override
    public void cancelUpload() {
        if (mCancelUploadAlertDialog == null) {
            mCancelUploadAlertDialog = OratorDialogFactory.createCancelUploadVideoDialog(getContext(),
                    new OnUnDoubleClickListener() {
                        @Override
                        public void onUnDoubleClick(View v) {
                            // Confirming discards the cached upload and resets the page state to
                            // 256.
                            OratorUploadCacheUtils.clearCache();
                            OratorPageState pageState = getPageState();
                            if (pageState != null) {
                                pageState.setState(256);
                            }
                        }
                    });
        }
        mCancelUploadAlertDialog.showDialog();
    }

    @Override
    public void showAiRule() {
        if (mAiRuleAlertDialog == null) {
            // The tips are read from the plan's submit info only when the dialog is first built;
            // later shows reuse that text.
            mAiRuleAlertDialog = OratorDialogFactory.createAiRuleDialog(getContext(), mOrationPlan.getSubmitInfo().getStarTips());
        }
        mAiRuleAlertDialog.showDialog();
    }

    @Override
    public void showTaskDetail() {
    }

    @Override
    public void delVideo() {
        if (mDeleteTipsDialog == null) {
            mDeleteTipsDialog = OratorDialogFactory.createDeleteVideoDialog(getContext(),
                    new OnUnDoubleClickListener() {
                        @Override
                        public void onUnDoubleClick(View v) {
                            // Confirming sends the presenter's delete request with an empty third
                            // argument. Its result comes back through onDeleteVideoSuccess or
                            // onDeleteVideoFailure.
                            mMainPresenter.deleteVideo(mOratorParams.getStuId(),
                                    mOratorParams.getOriginPlanId(), "", mOratorParams.getCourseId());
                        }
                    });
        }
        mDeleteTipsDialog.showDialog();
    }

    @Override
    public void showGoldenRule() {
        if (mGoldRuleAlertDialog == null) {
            // Like showAiRule, the gold tips are taken once, when the dialog is first built.
            mGoldRuleAlertDialog = OratorDialogFactory.createGoldRuleDialog(getContext(), mOrationPlan.getSubmitInfo().getGoldTips());
        }
        mGoldRuleAlertDialog.showDialog();
    }

    @Override
    public void showCertificate() {
    }

    @Override
    public void showShareView() {
        // Passes the current plan to the share helper with a listener whose four callbacks all do
        // nothing, so share outcomes are not handled here.
        mShareView.showShareView(mOrationPlan, new XesShareItemTypeClickListener() {
            @Override
            public void onSuccess(int shareTarget) {

            }

            @Override
            public void onFailed(int shareTarget) {

            }

            @Override
            public void onCancel(int shareTarget) {

            }

            @Override
            public void onClickItemTypeShare(int shareTarget, int shareType) {

            }
        });
    }

    @Override
    public void showScore() {
    }

    @Override
    public void onGetShareGoldenDataSuccess(String data) {

    }

    @Override
    public void onGetShareGoldenDataFailure(String errorMsg) {

    }

    @Override
    public void onDownloadVideoSuccess(String videoPath) {

    }

    @Override
    public void onDownloadVideoFailure() {

    }

    @Override
    public void onDownloadProgress(int progress) {

    }

    @Override
    public void showMore() {
    }

    private OratorPageState getPageState() {
        // Returns null when no arguments were set, for example when the public no-argument
        // constructor was used instead of newInstance. Every caller here checks for null.
        return getArguments() == null ? null : (OratorPageState) getArguments().getParcelable(ARGS_ORATOR_PAGE_STATE);
    }

    private void requestPlanInfo() {
        // Sends five ids from the intent parameters plus the loading descriptor. A successful
        // response reaches the page state through onGetPlanDataSuccess.
        mMainPresenter.requestPlanData(mOratorParams.getStuId(),
                mOratorParams.getOriginPlanId(),
                mOratorParams.getMid(),
                mOratorParams.getCourseId(),
                mOratorParams.getStuCouId(), dataLoadEntity,true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This override and the two below call the superclass first, then report visibility or
        // view creation to the analytics auto-track helper.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
