/*
 * Shows the live-playback sections of one course and lets the user pick some to download. The list
 * loads in onResume. The results come back through onEventMainThread, where fillData flattens them
 * into mLstShowChapter, the list behind the adapter. The select-all control and the bottom button
 * switch an edit mode. While it is on, the chosen sections are kept in mLstVideoSectionEntity,
 * with one checkbox flag per chapter in mlstcbIsChecked. Confirming sends the selection through
 * deductStuGold, and a later OnGoleEnough event saves it and animates it into the bottom bar.
 * SegAction, registered with DownLoadInstance between onCreate and onDestroy, tracks unfinished
 * downloads so the bottom button can show their count.
 */
package com.evrirex.parentsmeeting.modules.downLoad.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.sharebusiness.config.ShareBusinessConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesSDCardUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoChapterEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoCourseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoResultEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoSectionEntity;
import com.evrirex.parentsmeeting.modules.downLoad.R;
import com.evrirex.parentsmeeting.modules.downLoad.business.LocalCourseBll;
import com.evrirex.parentsmeeting.modules.downLoad.business.local.DownLoadInstance;
import com.evrirex.parentsmeeting.modules.downLoad.business.local.PrepareCall;
import com.evrirex.parentsmeeting.modules.downLoad.business.local.SegmentSetAction;
import com.evrirex.parentsmeeting.modules.downLoad.entity.LocalVideoSectionEntity;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSet;
import com.evrirex.parentsmeeting.modules.downLoad.entity.VideoSection;
import com.evrirex.parentsmeeting.modules.downLoad.event.LocalCourseEvent;
import com.evrirex.parentsmeeting.modules.downLoad.widget.spreadview.GroupPaddLeftAnimationUpdate;
import com.evrirex.parentsmeeting.modules.downLoad.widget.spreadview.SpreadView;
import com.evrirex.parentsmeeting.modules.downLoad.widget.warningdialog.WarningDialog;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds the list and edit-mode state for one course, identified by the "courseId" argument. Every
 * event handler filters by that ID, except the WiFi, gold, gold-error and web-path events.
 */
public class DownloadLivePackageFragment extends Fragment {
    /**
     * Returned by SegAction.toString.
     */
    private final static String TAG = "DownLoadLivePlayBackActivity";
    LinearLayout llSelectAll;
    TextView tvSelectAll;
    CheckBox cbSelectAll;
    RelativeLayout rlBottom;
    TextView tvDownLoad;
    private TextView mCourseNameTv;
    RelativeLayout rlDownloadList;
    ListView lvChapterList;
    DownLoadLivePlayBackAdapter mAdapter;
    /**
     * Flat list of chapters built by fillData and shared with the adapter. Its positions match the
     * indexes of mlstcbIsChecked.
     */
    List<VideoChapterEntity> mLstShowChapter;
    /**
     * Grouped course data from the last matching OnGetDownLoadCourseEvent.
     * setDownloadCompleteSection walks it to mark finished sections.
     */
    List<VideoCourseEntity.ShowVideoCourseList> mLstShowVideo;
    /**
     * Sections currently selected for download in edit mode. They are added by select-all and by
     * single-row events, and cleared on reset.
     */
    ArrayList<VideoSectionEntity> mLstVideoSectionEntity;
    /**
     * 课程id
     */
    String mCourseId;
    /**
     * Read from the "stuCouId" argument and copied into the VideoCourseEntity used to load the
     * list.
     */
    String mVstucourseId;
    private Context mContext;
    private BaseApplication mBaseApplication;
    /**
     * 是不是编辑列表的模式
     */
    boolean isEdit;
    /**
     * Recreated on every initData call, so each resume uses a fresh instance for loading, saving
     * and URL requests.
     */
    LocalCourseBll mLocalCourseBll;
    /* 用于记录cb的选中状态*/
    List<Boolean> mlstcbIsChecked;
    /** 可以下载的课件总数*/
    int mCanDownloadNum;
    /**
     * Animates the list rows in and out of edit mode. The direction follows mAdapter.isEdit at the
     * moment start is called.
     */
    DownLoadLivePlayBackSpreadView spreadView;

    /** 分屏窗口的高度*/
    int mHeight;
    /** 屏幕宽度*/
    int mWidth;
    /** 标题栏高度*/
    int mTop;
    /**
     * Screen density, used to turn the 30 dp row indent into pixels in getLeftPadding.
     */
    float density;

    /**
     * Title view of the host activity. It is read only to get the top of the visible display frame
     * for propertyAnimation.
     */
    View vAppTitle;

    /**
     * Taken from the "livePlayType" argument. A value of 0 loads through getLivePlayBackVideoList
     * and any other value through getLivePlayBackVideoLiveList. The same value is passed to
     * getVideoDownloadUrlMix.
     */
    int mLivePlayType = 0;

    /**
     * While this is non-null, checkCanDownload shows no new low-storage dialog. It is set back to
     * null before each confirmed download and on each OnDownLoadLivePlaybackEvent, so one dialog
     * can appear per batch.
     */
    private WarningDialog mNoEnoughDialog;

    private ShareDataManager mShareDataManager;
    /**
     * Cleared on the first list event and not read anywhere else here.
     */
    boolean mIsfirst = true;
    /**
     * Main-looper handler. SegAction callbacks post their button-label refresh through it so the
     * TextView is touched on the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    DownLoadInstance mInstance = DownLoadInstance.getInstance();
    /**
     * Downloads that are neither finished nor deleted, kept by SegAction. Its size is the count on
     * the "view downloads" button. The synchronized wrapper guards the changes made in the
     * callbacks and the reads made from the posted runnables.
     */
    List<VideoSection> mlstVideoSection = Collections.synchronizedList(new ArrayList<VideoSection>());


    /**
     * Registers this fragment for app events and download callbacks; onDestroy undoes both. The
     * fragment must be hosted by DownloadLivePackageActivity, because the title view is fetched
     * through a cast.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();

        mBaseApplication = BaseApplication.getInstance();
        mShareDataManager = mBaseApplication.getShareDataManager();
        // This registration lets onEventMainThread receive LocalCourseEvent posts. Without it the
        // list never fills.
        AppBll.getInstance().registerAppEvent(this);
        mInstance.registAction(mAction);

        mLstVideoSectionEntity = new ArrayList<VideoSectionEntity>();
        mLstShowChapter = new ArrayList<VideoChapterEntity>();

        density = getResources().getDisplayMetrics().density;
        // The cast throws ClassCastException under any other host activity.
        vAppTitle = ((DownloadLivePackageActivity) getActivity()).getAppTitle();
    }

    private View mView;

    /**
     * Returns the cached root view when one exists, so a recreated view hierarchy reuses the same
     * widgets and initViews looks them up again on the same tree.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView != null) {
            return mView;
        }
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mView = inflater.inflate(R.layout.layout_download_live_package, container, false);
        return mView;
    }

    /**
     * initViews must run before viewControl, because the click listeners are set on the views it
     * looks up.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        viewControl();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the section list on every resume, not only the first, so download states are
        // refreshed after returning from another screen.
        initData();

        // Starts the page-view bury. pageEndBury in onPause closes it.
        XrsBury.pageStartBury(getString(R.string.study_pv_044),mCourseId,"","");
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Leaves any open edit mode, reads the course arguments, builds a VideoCourseEntity and asks
     * LocalCourseBll to load the sections. The data arrives later in onEventMainThread, where an
     * OnGetDownLoadCourseEvent with a matching course ID feeds fillData.
     */
    private void initData() {

        // Runs only once an adapter exists, because resetEditState needs mlstcbIsChecked, which
        // fillData creates. Setting mAdapter.isEdit to false before cancel and start makes the
        // spread animation collapse the rows.
        if (mAdapter != null && (isEdit || mAdapter.isEdit)) {
            mAdapter.isEdit = false;
            resetEditState();
            spreadView.cancel();
            spreadView.start();
            mAdapter.notifyDataSetChanged();
        }
        isEdit = false;
        Bundle bundle = getArguments();
        // getArguments must not be null here. The host has to supply the bundle with at least the
        // course ID and name.
        mCourseId = bundle.getString("courseId");

        mLivePlayType = bundle.getInt("livePlayType", 0);
        mVstucourseId = bundle.getString("stuCouId");
        int courseType = bundle.getInt("courseType", 0);
        String courseName = bundle.getString("vCourseName");
        String teacherName = bundle.getString("vCourseTeacherData");

        mCourseNameTv.setText(courseName);

        VideoCourseEntity videoCourseEntity = new VideoCourseEntity();

        videoCourseEntity.setCourseType(courseType);
        videoCourseEntity.setvCourseName(courseName);
        videoCourseEntity.setvCourseID(mCourseId);
        videoCourseEntity.setvStuCourseID(mVstucourseId);
        videoCourseEntity.setvCourseTeacherData(teacherName);

        mLocalCourseBll = new LocalCourseBll(mContext);
        // A live-play type of 0 uses the playback list call and passes the type along. Other types
        // use the live-list call.
        if (mLivePlayType == 0) {
            mLocalCourseBll.getLivePlayBackVideoList(mCourseId, videoCourseEntity, mLivePlayType);
        } else {
            mLocalCourseBll.getLivePlayBackVideoLiveList(mCourseId, videoCourseEntity);
        }

    }

    private void initViews() {
        mCourseNameTv = mView.findViewById(R.id.tv_course_name);
        rlDownloadList = mView.findViewById(R.id.rl_download_live_package_section_list);
        tvDownLoad = mView.findViewById(R.id.tv_layout_bottom_delete);
        lvChapterList = mView.findViewById(R.id.lv_download_live_package_section_list);
        llSelectAll = mView.findViewById(R.id.ll_layout_botton_select_all);
        tvSelectAll = mView.findViewById(R.id.tv_layout_bottom_select_all);
        cbSelectAll = mView.findViewById(R.id.cb_layout_bottom_select_all);
        rlBottom = mView.findViewById(R.id.rl_layout_bottom_select);
        // The bottom bar stays hidden until fillData has data to show.
        rlBottom.setVisibility(View.GONE);

        tvDownLoad.setTextColor(getResources().getColor(R.color.COLOR_F13232));
        // The spread animation works on the list view's visible children.
        spreadView = new DownLoadLivePlayBackSpreadView(lvChapterList);

    }

    /**
     * Wires the two bottom controls. Select-all enters edit mode and toggles a full selection. The
     * download button confirms the selection in edit mode and otherwise opens the study-center
     * module.
     */
    private void viewControl() {
        llSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are flipped first, and the branches below then correct them. Example:
                // with the label "全选" and isEdit false, the flip gives true, the spread animation
                // starts, both flags are forced to true, and every downloadable section is
                // selected. With the label "取消全选", the flip gives false, so the selection is
                // cleared and edit mode ends.
                isEdit = !isEdit;
                mAdapter.isEdit = !mAdapter.isEdit;
                if ("取消全选".equals(tvSelectAll.getText().toString())) {
                    UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.download_11022003));
                    // isEdit is already false here, so this writes the "view downloads" label with
                    // the unfinished count.
                    setTvDownLoadNumText();
                }
                if ("全选".equals(tvSelectAll.getText().toString())) {
                    UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.download_11022002));
                    for (int i = 0; i < mLstShowChapter.size(); i++) {
                        // Scrolls to the first chapter whose first section still has a download
                        // state of 0. Each chapter must have at least one section, or get(0)
                        // throws.
                        if (mLstShowChapter.get(i).getLstVideoSection().get(0).getIsVDownLoad() == 0) {
                            final int position = i;
                            // Posting runs the scroll after the list has laid out the change from
                            // notifyDataSetChanged.
                            lvChapterList.post(new Runnable() {
                                @Override
                                public void run() {
                                    lvChapterList.smoothScrollToPositionFromTop(position, 0);
                                }
                            });
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    // isEdit is true here only if it was false before the flip, that is, when edit
                    // mode is just opening. Only then does the expand animation replay.
                    if (isEdit) {
                        spreadView.cancel();
                        spreadView.start();
                    }
                    isEdit = true;
                    mAdapter.isEdit = true;
                } else {
                    spreadView.cancel();
                    spreadView.start();
                }
                if (isEdit) {
                    mLstVideoSectionEntity.clear();
                    for (int i = 0; i < mLstShowChapter.size(); i++) {
                        for (VideoSectionEntity sectionEntity : mLstShowChapter.get(i).getLstVideoSection()) {
                            // A section qualifies when its download state is 0 and
                            // vIsLiveVideoPlay is non-zero. The flag at the chapter's index i is
                            // set, so off-screen rows keep the checkbox state.
                            if (sectionEntity.getIsVDownLoad() == 0 && sectionEntity.getvIsLiveVideoPlay() != 0) {
                                mLstVideoSectionEntity.add(sectionEntity);
                                mlstcbIsChecked.set(i, true);
                            }
                        }
                    }
                    selectAll(1);
                    // Records how many sections can be selected, so editDownloadList can tell when
                    // a manual selection has reached "all".
                    mCanDownloadNum = mLstVideoSectionEntity.size();
                    tvDownLoad.setText(String.format("确定下载（%d）", mCanDownloadNum));
                    tvSelectAll.setText("取消全选");
                    cbSelectAll.setChecked(true);
                } else {
                    for (int i = 0; i < mlstcbIsChecked.size(); i++) {
                        mlstcbIsChecked.set(i, false);
                    }
                    selectAll(0);
                    tvSelectAll.setText("全选");
                    cbSelectAll.setChecked(false);
                    spreadView.cancel();
                    spreadView.start();
                }
                mAdapter.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // In edit mode this confirms the download. Otherwise it logs the click and routes to the
        // downloaded-courses screen.
        tvDownLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdit) {
                    UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.download_11022008));
                    // When there is no usable network, or the WiFi-only setting blocks mobile
                    // data, edit mode is abandoned without downloading. The rows collapse and the
                    // button label returns to the download count.
                    if (chkIsWIFIInUse() || mLstShowChapter == null) {
                        mAdapter.isEdit = false;
                        resetEditState();
                        spreadView.cancel();
                        spreadView.start();
                        mAdapter.notifyDataSetChanged();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    // With an empty selection the click does nothing, and the fragment stays in
                    // edit mode.
                    if (!mLstVideoSectionEntity.isEmpty()) {

                        for (int i = 0; i < mLstVideoSectionEntity.size(); i++) {
                            // Marks each selected section with state 1 before the request.
                            // setBottomShow and the select-all filter treat that state as no
                            // longer selectable.
                            mLstVideoSectionEntity.get(i).setIsVDownLoad(1);
                        }

                        // Gives the number of visible rows minus one, used to map a chapter index
                        // to a child index. Example: first visible 0 and last visible 5 give rows
                        // 5, so chapter 7 maps to child 2. When only one row is visible, rows is 0
                        // and the chapter index is used directly.
                        int rows = lvChapterList.getLastVisiblePosition() - lvChapterList.getFirstVisiblePosition();

                        View view = null;
                        for (int i = 0; i < mLstShowChapter.size(); i++) {
                            for (int j = 0; j < mLstVideoSectionEntity.size(); j++) {
                                if (mLstShowChapter.get(i).getLstVideoSection().get(0).getvSectionName().equals(mLstVideoSectionEntity.get(j).getvSectionName())) {
                                    mAdapter.notifyDataSetChanged();
                                    lvChapterList.setSelection(i);
                                    if (rows == 0) {
                                        view = lvChapterList.getChildAt(i);
                                    } else {
                                        view = lvChapterList.getChildAt(i % rows);
                                    }
                                    // Setting i to the size ends the outer loop after the first
                                    // chapter whose first section name matches a selected one.
                                    i = mLstShowChapter.size();
                                    break;
                                }
                            }
                        }
                        // Cleared so the storage check in this batch can show its dialog again.
                        mNoEnoughDialog = null;
                        // Starts the gold-deduction and URL request for the selection. The row
                        // view found above travels with it as the origin of the fly-to-bottom
                        // animation.
                        downloadAll(mLstVideoSectionEntity, view);
                        isEdit = false;
                        tvSelectAll.setText("全选");
                        cbSelectAll.setChecked(false);
                        mAdapter.isEdit = false;
                        spreadView.cancel();
                        spreadView.start();
                    }

                } else {

                    XrsBury.clickBury(getString(R.string.study_click_03_16_001),"","","","");

                    UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.download_11022006));
                    // Opens the study-center module of the local-course area through the router.
                    EvriRexRouter.startModule("/localcourse/studycenter");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Updates the button label only outside edit mode, so the "确定下载" confirm label is never
     * overwritten during selection. Example: with three unfinished downloads it shows "查看下载课程（3）",
     * and with none it shows the bare label.
     */
    private void setTvDownLoadNumText() {
        if (!isEdit && mlstVideoSection.size() <= 0) {
            tvDownLoad.setText("查看下载课程");
            return;
        }
        if (!isEdit) {
            tvDownLoad.setText(String.format("查看下载课程（%d）", mlstVideoSection.size()));
        }
    }

    /**
     * Clears the selection, every checkbox flag and the visible checkboxes, then restores the
     * select-all control and the count label. mlstcbIsChecked must already exist, so call this
     * only after fillData has run.
     */
    private void resetEditState() {
        isEdit = false;
        mLstVideoSectionEntity.clear();
        for (int i = 0; i < mlstcbIsChecked.size(); i++) {
            mlstcbIsChecked.set(i, false);
        }
        selectAll(0);
        tvSelectAll.setText("全选");
        cbSelectAll.setChecked(false);
        setTvDownLoadNumText();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Ends the page-view bury started in onResume.
        XrsBury.pageEndBury(getString(R.string.study_pv_044),mCourseId,"","");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppBll.getInstance().unRegisterAppEvent(this);
        // Unregisters the listeners added in onCreate, so the download instance and event bus stop
        // calling this fragment.
        mInstance.unregistAction(mAction);
    }

    /**
     * Rebuilds the flat chapter list from the grouped data. It creates the adapter on the first
     * call and reuses it afterwards. mLstShowChapter is cleared and refilled, never replaced,
     * because the adapter was built on this same list.
     */
    private void fillData() {
        rlBottom.setVisibility(View.VISIBLE);
        mLstShowChapter.clear();
        for (VideoCourseEntity.ShowVideoCourseList list : mLstShowVideo) {
            for (VideoChapterEntity chapter : list.lstVideoChapter) {
                mLstShowChapter.add(chapter);
            }
        }

        // Chooses the bottom layout from the freshly filled list before the adapter is refreshed.
        setBottomShow();
        if (mAdapter == null) {
            // One unchecked flag per chapter. The adapter receives this same list, so later set
            // calls here are visible to it.
            mlstcbIsChecked = new ArrayList<>();

            for (int i = 0; i < mLstShowChapter.size(); i++) {
                mlstcbIsChecked.add(false);
            }
            mAdapter = new DownLoadLivePlayBackAdapter(mContext, mLstShowChapter, mlstcbIsChecked);
            mAdapter.isMultiTab = true;
            mAdapter.isEdit = false;
            mAdapter.setCourseId(mCourseId);
            lvChapterList.setAdapter(mAdapter);
        } else {
            // The flag list only grows. Example: 5 flags and 7 chapters add 2 false entries. If
            // the list shrinks, the old flags stay, and their positions now belong to other
            // chapters.
            int missing = mLstShowChapter.size() - mlstcbIsChecked.size();
            for (int i = 0; i < missing; i++) {
                mlstcbIsChecked.add(false);
            }
            mAdapter.setList(mLstShowChapter);
        }
    }

    /**
     * Handles every LocalCourseEvent on the main thread and dispatches on the concrete type. Only
     * the list, download, selection and completion events check the course ID.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LocalCourseEvent event) {

        if (event instanceof LocalCourseEvent.OnGetDownLoadCourseEvent) {
            LocalCourseEvent.OnGetDownLoadCourseEvent getDownLoadCourseEvent = (LocalCourseEvent.OnGetDownLoadCourseEvent) event;
            if (!TextUtils.equals(mCourseId, getDownLoadCourseEvent.getCourseId())) {
                return;
            }
            mLstShowVideo = null;
            // Replaces the grouped data and rebuilds the flat list and adapter from it.
            mLstShowVideo = getDownLoadCourseEvent.getData();
            fillData();

            AppBll.getInstance(getActivity()).isNetWorkAlert();
            AppBll.getInstance(ContextManager.getApplication());

            if (mIsfirst) {
                mIsfirst = false;
            }


        } else if (event instanceof LocalCourseEvent.OnDownLoadLivePlaybackEvent) {
            LocalCourseEvent.OnDownLoadLivePlaybackEvent downloadEvent = (LocalCourseEvent.OnDownLoadLivePlaybackEvent) event;
            if (!TextUtils.equals(mCourseId, downloadEvent.getCourseId())) {
                return;
            }

            // The event's edit type picks the path. Type 1 goes through the gold-deduction
            // request, and any other type saves directly with no result.
            editVideoCourseData(downloadEvent.getData(), downloadEvent.getEditType(), downloadEvent.getView());

            mNoEnoughDialog = null;

            setBottomShow();
        } else if (event instanceof LocalCourseEvent.OnDownLoadListEvent) {
            LocalCourseEvent.OnDownLoadListEvent downLoadListEvent = (LocalCourseEvent.OnDownLoadListEvent) event;
            if (!TextUtils.equals(mCourseId, downLoadListEvent.getCourseId())) {
                return;
            }

            // A single row's checkbox changed. Position is the chapter index in mLstShowChapter.
            editDownloadList(downLoadListEvent.getVideoSectionEntity(), downLoadListEvent.getIsDownload(), downLoadListEvent.getPosition());
        } else if (event instanceof LocalCourseEvent.OnDownloadCompleteEvent) {
            LocalCourseEvent.OnDownloadCompleteEvent completeEvent = (LocalCourseEvent.OnDownloadCompleteEvent) event;

            LocalVideoSectionEntity localVideoSectionEntity = completeEvent.getLocalVideoSectionEntity();
            if (!TextUtils.equals(mCourseId, localVideoSectionEntity.getvCourseID())) {
                return;
            }

            // Updates the visible row, then both data views of the section. fillData copies
            // chapter references, so the grouped and flat lists share chapter objects and the
            // second update finds them already set to 4.
            setDownloadCompleteSectionUI(localVideoSectionEntity);
            setDownloadCompleteSection(localVideoSectionEntity);
            setTvDownLoadNumText();
        } else if (event instanceof LocalCourseEvent.OnNoWIFIInUse) {
            noWIFIAlert();
        } else if (event instanceof LocalCourseEvent.OnGoleEnough) {
            LocalCourseEvent.OnGoleEnough onGoleEnough = (LocalCourseEvent.OnGoleEnough) event;

            VideoResultEntity videoResultEntity = onGoleEnough.getResult();
            ArrayList<VideoSectionEntity> lstDownloadVideoSection = onGoleEnough.getData();

            // Only the first section's exam and speech URLs are stored. An empty string skips the
            // store, and isArts equal to 1 chooses the arts key over the science key.
            if (!lstDownloadVideoSection.isEmpty()) {
                VideoSectionEntity item = lstDownloadVideoSection.get(0);

                if (!("").equals(item.getExamPaperUrl())) {
                    if (videoResultEntity.getIsArts() == 1) {
                        mShareDataManager.put(ShareBusinessConfig.SP_LIVE_EXAM_URL_LIBARTS, item.getExamPaperUrl(), 1);
                    } else {
                        mShareDataManager.put(ShareBusinessConfig.SP_LIVE_EXAM_URL_SCIENCE, item.getExamPaperUrl(), 1);
                    }
                }

                if (!("").equals(item.getSpeechEvalUrl())) {
                    mShareDataManager.put(ShareBusinessConfig.SP_SPEECH_URL, item.getSpeechEvalUrl(), 1);
                }
            }

            // Marks the sections as state 1 with the label shown, saves them with the server
            // result, flies a row copy to the bottom bar, then refreshes the list and the bottom
            // layout.
            setListSectionStateUI(lstDownloadVideoSection, true, 1);
            downLivePlayBack(videoResultEntity, lstDownloadVideoSection, 1);
            propertyAnimation(onGoleEnough.getView(), lstDownloadVideoSection);
            mAdapter.notifyDataSetChanged();

            setBottomShow();
        } else if (event instanceof LocalCourseEvent.OnDeductGoldError) {
            LocalCourseEvent.OnDeductGoldError onDeductGoldError = (LocalCourseEvent.OnDeductGoldError) event;

            ArrayList<VideoSectionEntity> lstDownloadVideoSection = onDeductGoldError.getData();
            // Deduction failed, so the sections go back to state 0 with the icon shown, and the
            // user can select them again.
            setListSectionStateUI(lstDownloadVideoSection, false, 0);
        } else if (event instanceof LocalCourseEvent.OnLiveBackVideoWebPath) {
            LocalCourseEvent.OnLiveBackVideoWebPath onLiveBackVideoWebPath = (LocalCourseEvent.OnLiveBackVideoWebPath) event;
            List<VideoSectionEntity> lstVideoSectionEntity = onLiveBackVideoWebPath.getVidePathLst();
            for (int i = 0; i < lstVideoSectionEntity.size(); i++) {
                // Saves each returned web path locally with edit type 1.
                mLocalCourseBll.eidtLocalLiveVideo(lstVideoSectionEntity.get(i), 1);
            }
        }
    }

    /**
     * Adds or removes one section from the selection. contains guards against duplicates and
     * unknown entries. The confirm label and the select-all control are then synced. Example: with
     * mCanDownloadNum 3, selecting the third section gives "确定下载（3）" and a ticked "取消全选".
     */
    private void editDownloadList(VideoSectionEntity videoSectionEntity, int isDownload, int position) {
        if (isDownload == 1) {
            if (!mLstVideoSectionEntity.contains(videoSectionEntity)) {
                mLstVideoSectionEntity.add(videoSectionEntity);
                // position must lie inside mlstcbIsChecked, which fillData sizes to at least the
                // chapter count.
                mlstcbIsChecked.set(position, true);
            }
        } else {
            if (mLstVideoSectionEntity.contains(videoSectionEntity)) {
                mLstVideoSectionEntity.remove(videoSectionEntity);
                mlstcbIsChecked.set(position, false);
            }
        }

        if (!mLstVideoSectionEntity.isEmpty()) {
            tvDownLoad.setText(String.format("确定下载（%d）", mLstVideoSectionEntity.size()));
        } else {
            tvDownLoad.setText("确定下载");
        }
        if (mLstVideoSectionEntity.size() == mCanDownloadNum) {
            tvSelectAll.setText("取消全选");
            cbSelectAll.setChecked(true);
        } else {
            tvSelectAll.setText("全选");
            cbSelectAll.setChecked(false);
        }

    }

    /**
     * Ticks or unticks the checkboxes of visible rows only, skipping rows whose status text is
     * showing. Off-screen rows take their state from mlstcbIsChecked when the adapter binds them.
     */
    private void selectAll(int select) {
        boolean isSelect = false;
        if (select == 1) {
            isSelect = true;
        } else {
            isSelect = false;
        }
        int itemNumber = lvChapterList.getChildCount();
        for (int i = 0; i < itemNumber; i++) {
            DownLoadLivePlayBackAdapter.DownLoadLivePlayBackHolder holder = (DownLoadLivePlayBackAdapter.DownLoadLivePlayBackHolder) lvChapterList.getChildAt(i).getTag();
            if (View.INVISIBLE == holder.tvIsDownLoad.getVisibility() || View.GONE == holder.tvIsDownLoad.getVisibility()) {
                holder.cbLiveSelect.setChecked(isSelect);
            }
        }
    }

    /**
     * Picks the bottom layout. Select-all plus a right-aligned button appear when some chapter can
     * still be downloaded; otherwise a single centered button appears.
     */
    private void setBottomShow() {
        if (mLstShowChapter == null) {
            return;
        }

        /**
         * 检查直播回放列表中是否有可下载的
         * */
        boolean isHaveDownloadLive = false;
        for (int i = 0; i < mLstShowChapter.size(); i++) {
            if (!mLstShowChapter.get(i).getLstVideoSection().isEmpty()) {
                // A chapter counts when its first section has a non-zero vIsLiveVideoPlay and a
                // state other than 4 (set on completion) or 1 (set when queued). Chapters with no
                // sections are skipped.
                if (mLstShowChapter.get(i).getLstVideoSection().get(0).getvIsLiveVideoPlay() != 0
                        && mLstShowChapter.get(i).getLstVideoSection().get(0).getIsVDownLoad() != 4
                        && mLstShowChapter.get(i).getLstVideoSection().get(0).getIsVDownLoad() != 1) {
                    isHaveDownloadLive = true;
                    break;
                }
            }

        }

        if (isHaveDownloadLive) {
            /**
             * 有可下载的课程可供选择：底部显示全选和确定下载按钮
             * */
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            llSelectAll.setVisibility(View.VISIBLE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // The 20 margin and padding are raw pixels, not dp.
            layoutParams.rightMargin = 20;
            tvDownLoad.setLayoutParams(layoutParams);
            tvDownLoad.setPadding(0, 0, 20, 0);
        } else {
            /**
             * 没有可下载的课程可供选择：底部内容显示查看下载课程按钮并居中显示
             * */
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // Hiding select-all leaves only the button, centered both ways.
            llSelectAll.setVisibility(View.GONE);
            tvDownLoad.setLayoutParams(layoutParams);
        }
    }

    private void downloadAll(ArrayList<VideoSectionEntity> lstVideoSectionEntity, View view) {
        // Confirmed selections always take edit type 1, the gold-deduction path.
        editVideoCourseData(lstVideoSectionEntity, 1, view);
    }

    private void editVideoCourseData(ArrayList<VideoSectionEntity> lstVideoSectionEntity, int editType, View view) {
        // An empty list returns before any request or save.
        if (lstVideoSectionEntity.size() == 0) {
            return;
        }
        if (editType == 1) {
            deductStuGold(lstVideoSectionEntity, view);
        } else {
            downLivePlayBack(null, lstVideoSectionEntity, editType);
        }

    }

    /**
     * Saves the sections locally through LocalCourseBll. Type 0 refreshes the download count
     * label, and the storage check runs for every type.
     */
    private void downLivePlayBack(VideoResultEntity result, ArrayList<VideoSectionEntity> lstVideoSectionEntity, int editType) {

        mLocalCourseBll.saveLocalLivePlayBack(result, lstVideoSectionEntity, editType);

        if (editType == 0) {
            setTvDownLoadNumText();
        }

        // Called for its side effect: when free space is short it shows the warning dialog.
        if (!checkCanDownload(lstVideoSectionEntity)) {
        }

    }

    /**
     * Marks the matching section in the grouped data as 4, the completed state. The search stops
     * at the first matching section in each chapter whose ID matches.
     */
    private void setDownloadCompleteSection(final LocalVideoSectionEntity localSectionEntity) {
        if (mLstShowVideo == null) return;
        for (VideoCourseEntity.ShowVideoCourseList list : mLstShowVideo) {
            for (VideoChapterEntity chapter : list.lstVideoChapter) {
                if (chapter.getvChapterID().equals(localSectionEntity.getvChapterID())) {
                    for (VideoSectionEntity sectionEntity : chapter.getLstVideoSection()) {
                        if (sectionEntity.getvSectionID().equals(localSectionEntity.getvSectionID())) {
                            sectionEntity.setIsVDownLoad(4);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 当非WIFI网络状态下，检查用户WIFI网络使用情况
     */
    public boolean chkIsWIFIInUse() {
        // A network state of 0 returns true with no dialog. Otherwise, with the WiFi-only setting
        // on, any state other than 1 shows the no-WiFi dialog and returns true.
        if (NetWorkHelper.getNetWorkState(mContext) == 0) {
            return true;
        }

        if (AppBll.getInstance().getAppInfoEntity().isNotificationOnlyWIFI() && (1 != NetWorkHelper.getNetWorkState(mContext))) {
            noWIFIAlert();
            return true;
        }
        return false;
    }

    private void noWIFIAlert() {
        // Shows the "no WiFi available" dialog on the application context.
        new VerifyCancelAlertDialog(mContext, ContextManager.getApplication(), false, 3).initInfo("没有可用的WIFI，请检查网络").showDialog();
    }

    private void deductStuGold(final ArrayList<VideoSectionEntity> lstVideoSectionEntity, View view) {
        // Passes an array of nulls, one slot per section, together with the selection, the origin
        // view and the live-play type to the download-URL request.
        String[] sign = new String[lstVideoSectionEntity.size()];
        mLocalCourseBll.getVideoDownloadUrlMix(lstVideoSectionEntity, sign, view, mLivePlayType);
    }

    /**
     * Flies a copy of a row from the tapped view toward the bottom bar while shrinking it. The
     * copy is removed when the animation ends. It returns early without a view or list. A non-null
     * list must have at least one entry.
     */
    private void propertyAnimation(View view, ArrayList<VideoSectionEntity> lstVideoSectionEntity) {
        if (view == null || lstVideoSectionEntity == null) {
            return;
        }

        VideoSectionEntity item = lstVideoSectionEntity.get(0);
        if (lstVideoSectionEntity.size() != 1) {
            for (int i = 0; i < mLstShowChapter.size(); i++) {
                for (int j = 0; j < lstVideoSectionEntity.size(); j++) {
                    if (mLstShowChapter.get(i).getLstVideoSection().get(0).getvSectionName().equals(lstVideoSectionEntity.get(j).getvSectionName())) {
                        item = lstVideoSectionEntity.get(0);
                    }
                }
            }
        }


        Rect rect = new Rect();
        vAppTitle.getWindowVisibleDisplayFrame(rect);
        // Screen Y positions minus this top give positions inside the content area where the copy
        // is drawn.
        mTop = rect.top;

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;

        // Inflates the row layout without attaching it, then adds it with the origin view's size
        // so the copy matches the row.
        final View animView = getLayoutInflater().inflate(R.layout.item_download_livepalyback, rlDownloadList, false);
        TextView title = (TextView) animView.findViewById(R.id.tv_item_download_liveplayback_section_title);
        TextView date = (TextView) animView.findViewById(R.id.tv_item_download_liveplayback_section_date);
        TextView size = (TextView) animView.findViewById(R.id.tv_item_download_liveplayback_section_state);
        size.setVisibility(View.GONE);
        title.setText(item.getvSectionName());
        date.setText(item.getvLiveVideoTime());
        // 获取在整个屏幕内的绝对坐标
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(view.getWidth(), view.getHeight());
        animView.setX(location[0]);
        animView.setY((location[1] - mTop));
        rlDownloadList.addView(animView, params);
        // 两个动画  1.缩放  2.位移
        // 缩放
        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(animView, "scaleX", 1.0f, 0.1f);
        ObjectAnimator aa3 = ObjectAnimator.ofFloat(animView, "scaleY", 1.0f, 0.1f);

        // Target X centers the copy over the bottom bar, and target Y sits above it. Example: a
        // bar of 1080×120, a view of 1000×160 and a screen height of 1920 give x 40 and y 1720.
        ObjectAnimator aa1 = ObjectAnimator.ofFloat(animView, "x", location[0], (rlBottom.getWidth() - view.getWidth()) / 2);
        ObjectAnimator aa2 = ObjectAnimator.ofFloat(animView, "y", location[1] - mTop, mHeight - rlBottom.getHeight() - view.getHeight() / 2);

        AnimatorSet set = new AnimatorSet();
        set.play(animatorScaleX).with(aa3);
        set.play(aa1).with(aa2);
        // The duration on the set applies to all four animators, so scale and move run together
        // for 600 ms.
        set.setDuration(600);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removes the temporary copy so the views do not pile up in rlDownloadList.
                rlDownloadList.removeView(animView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

        });
        set.start();
    }

    /**
     * Returns false and shows the low-storage dialog at most once per batch, unless the free space
     * minus a 501 reserve, times 1024, exceeds the summed sizes divided by 1024. Null or
     * non-numeric sizes count as 0. Example: free 1000 and one size "2048000" give 2000 < 510976,
     * which passes. Free 501 always fails.
     */
    private boolean checkCanDownload(ArrayList<VideoSectionEntity> lstVideoSectionEntity) {

        long freeSize = XesSDCardUtils.getFreeSpaceByM();
        long length = 0L;

        for (VideoSectionEntity videoSectionEntity : lstVideoSectionEntity
        ) {
            if (videoSectionEntity.getvSectionSize() != null && videoSectionEntity.getvSectionSize().matches("[0-9]{1,}")) {
                // Integer division truncates each size separately before summing.
                length += (Long.valueOf(videoSectionEntity.getvSectionSize()) / 1024);
            }
        }

        if (((freeSize - 501) * 1024 > length) && (freeSize > 501)) {
        } else {

            if (mNoEnoughDialog == null) {
                mNoEnoughDialog = new WarningDialog(mContext, 2);
                mNoEnoughDialog.setVerifyShowText("我知道了");
                mNoEnoughDialog.setData("内存不足", "请及时清理,否则会影响课程下载哦~");
                mNoEnoughDialog.show();
            }
            return false;
        }
        return true;
    }

    /**
     * Sets the download state of matching chapters to type, matching on the first section's ID.
     * For visible rows, matched by the section ID text in the holder, checked shows the status
     * text and hides the icon, and unchecked does the reverse.
     */
    private void setListSectionStateUI(ArrayList<VideoSectionEntity> lstVideoSectionEntity, boolean checked, int type) {
        for (int i = 0; i < lstVideoSectionEntity.size(); i++) {
            for (int j = 0; j < mLstShowChapter.size(); j++) {
                if (lstVideoSectionEntity.get(i).getvSectionID().equals(mLstShowChapter.get(j).getLstVideoSection().get(0).getvSectionID())) {
                    mLstShowChapter.get(j).getLstVideoSection().get(0).setIsVDownLoad(type);
                    break;
                }
            }
        }
        for (int i = 0; i < lstVideoSectionEntity.size(); i++) {
            for (int j = 0; j < lvChapterList.getChildCount(); j++) {
                DownLoadLivePlayBackAdapter.DownLoadLivePlayBackHolder holder = (DownLoadLivePlayBackAdapter.DownLoadLivePlayBackHolder) lvChapterList.getChildAt(j).getTag();
                if (TextUtils.equals(holder.tvSectionId.getText().toString(), lstVideoSectionEntity.get(i).getvSectionID())) {
                    if (checked) {
                        holder.tvIsDownLoad.setVisibility(View.VISIBLE);
                        holder.ivIsDownLoad.setVisibility(View.GONE);
                    } else {
                        holder.ivIsDownLoad.setVisibility(View.VISIBLE);
                        holder.tvIsDownLoad.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Greys out the visible row of the finished section and labels it "已下载". It also sets the
     * state to 4 in the flat chapter list, so rebinding keeps the completed look.
     */
    private void setDownloadCompleteSectionUI(LocalVideoSectionEntity localSectionEntity) {
        /* 设置下载完成的ui*/
        for (int i = 0; i < lvChapterList.getChildCount(); i++) {
            DownLoadLivePlayBackAdapter.DownLoadLivePlayBackHolder holder = (DownLoadLivePlayBackAdapter.DownLoadLivePlayBackHolder) lvChapterList.getChildAt(i).getTag();
            if (TextUtils.equals(holder.tvSectionId.getText().toString(), localSectionEntity.getvSectionID())) {
                holder.tvLiveTitle.setTextColor(mContext.getResources().getColor(R.color.COLOR_999999));
                holder.tvLiveTime.setTextColor(mContext.getResources().getColor(R.color.COLOR_999999));
                holder.ivIsDownLoad.setVisibility(View.GONE);
                holder.tvIsDownLoad.setVisibility(View.VISIBLE);
                holder.tvIsDownLoad.setText("已下载");
            }
        }
        /* 更新列表数据中的下载状态*/
        for (VideoChapterEntity chapter : mLstShowChapter) {
            if (chapter.getvChapterID().equals(localSectionEntity.getvChapterID())) {
                for (VideoSectionEntity sectionEntity : chapter.getLstVideoSection()) {
                    if (sectionEntity.getvSectionID().equals(localSectionEntity.getvSectionID())) {
                        sectionEntity.setIsVDownLoad(4);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    /**
     * Connects the spread animation to this list. Direction, indent and the animated view per row
     * all come from the adapter state and the row holders.
     */
    class DownLoadLivePlayBackSpreadView extends SpreadView {

        public DownLoadLivePlayBackSpreadView(ViewGroup viewGroup) {
            super(new GroupPaddLeftAnimationUpdate(viewGroup) {

                @Override
                public boolean isPositiveOrNegative() {
                    // Callers set mAdapter.isEdit before calling cancel and start, so this decides
                    // whether the rows expand or collapse.
                    return mAdapter.isEdit;
                }

                @Override
                public int getLeftPadding(float fraction) {
                    // Indent in pixels: 8 at fraction 0, and 8 plus 30 dp at 1. Example: density 2
                    // and fraction 1 give 68.
                    return (int) (fraction * 30 * density + 8);
                }

                @Override
                public View getAnimatorView(View view) {
                    // Rows whose status text is hidden shift the whole section block. Other rows
                    // animate only the section ID view, so their checkbox space stays unused.
                    DownLoadLivePlayBackAdapter.DownLoadLivePlayBackHolder holder = (DownLoadLivePlayBackAdapter.DownLoadLivePlayBackHolder) view.getTag();
                    if (View.GONE == holder.tvIsDownLoad.getVisibility() || View.INVISIBLE == holder.tvIsDownLoad.getVisibility()) {
                        return holder.rlSection;
                    } else {
                        return holder.tvSectionId;
                    }
                }

                @Override
                public void onOtherViewAnimationUpdate(View view, float fraction) {
                    DownLoadLivePlayBackAdapter.DownLoadLivePlayBackHolder holder = (DownLoadLivePlayBackAdapter.DownLoadLivePlayBackHolder) view.getTag();
                    if (View.GONE == holder.tvIsDownLoad.getVisibility() || View.INVISIBLE == holder.tvIsDownLoad.getVisibility()) {
                        holder.cbLiveSelect.setVisibility(View.VISIBLE);
                        // View.setAlpha exists only from API 11, so older devices hold the alpha
                        // with a zero-length AlphaAnimation that fills after.
                        if (Build.VERSION.SDK_INT < 11) {
                            final AlphaAnimation alphaAnimation = new AlphaAnimation(fraction, fraction);
                            alphaAnimation.setDuration(0);
                            alphaAnimation.setFillAfter(true);
                            holder.cbLiveSelect.startAnimation(alphaAnimation);

                        } else {
                            holder.cbLiveSelect.setAlpha(fraction);
                        }
                    }
                }
            }, 300);
        }

        @Override
        public void setAnimatorStart(boolean isAnimator) {
            // Tells the adapter whether the spread animation is running.
            mAdapter.isAnimator = isAnimator;
        }

    }

    /**
     * Initialized with the field, so it already exists when onCreate registers it.
     */
    private SegmentSetAction<VideoSection> mAction = new SegAction();

    /**
     * Keeps mlstVideoSection equal to the sections that are neither finished nor deleted. Every
     * change posts a label refresh to the main handler. The other callbacks are ignored.
     */
    class SegAction implements SegmentSetAction<VideoSection> {

        @Override
        public boolean acceptType(SegmentSet segmentSet) {
            // Only VideoSection sets reach the typed callbacks below.
            return segmentSet instanceof VideoSection;
        }

        @Override
        public void prepare(VideoSection segmentSet, PrepareCall call) {
        }

        @Override
        public void onStart(final VideoSection item) {

        }

        @Override
        public void onPause(VideoSection segmentSet) {
        }

        @Override
        public void onSizeChange(final long newsize) {

        }

        @Override
        public void onFinish(final VideoSection segmentSet) {
            // A finished section no longer counts toward the pending total.
            mlstVideoSection.remove(segmentSet);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setTvDownLoadNumText();
                }
            });
        }

        @Override
        public void onError(VideoSection segmentSet, int errorcode) {
        }

        @Override
        public boolean onDelete(final VideoSection segmentSet) {
            // Removes only sections that are neither successful nor deleted, matching what onAdd
            // accepts. Returns false in every case.
            if (!segmentSet.isSuccess() && !segmentSet.isDelete()) {
                mlstVideoSection.remove(segmentSet);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setTvDownLoadNumText();
                    }
                });

            }
            return false;
        }

        @Override
        public void onAdd(final VideoSection segmentSet) {
            // Counts a new section only while it is unfinished and not deleted.
            if (!segmentSet.isSuccess() && !segmentSet.isDelete()) {
                mlstVideoSection.add(segmentSet);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setTvDownLoadNumText();
                    }
                });
            }
        }

        @Override
        public void onAddAll(final List<VideoSection> segmentSets) {
            // Filters the batch like onAdd, then posts one label refresh for the whole batch.
            for (int i = 0; i < segmentSets.size(); i++) {
                if (!segmentSets.get(i).isSuccess() && !segmentSets.get(i).isDelete()) {
                    mlstVideoSection.add(segmentSets.get(i));
                }
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setTvDownLoadNumText();
                }
            });
        }

        @Override
        public void onRemoteException(DownLoadInstance.ErrorRunnable errorRunnable) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }

        @Override
        public String toString() {
            // Identifies this listener by the fragment's tag string.
            return TAG;
        }
    }

}
