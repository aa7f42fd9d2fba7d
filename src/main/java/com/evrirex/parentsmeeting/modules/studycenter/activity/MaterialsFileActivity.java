/*
 * Shows a list of study materials and opens whatever entry the user taps. The list is either a
 * root list fetched through MaterialsBll or a folder's files passed in as JSON by a parent
 * instance. Startup waits for permission 205; initData then reads the intent extras and either
 * shows the passed folder or fetches the root list by plan or by type. currentFileEntity holds the
 * folder on screen. onBackPressed walks up its parent chain by rebuilding the adapter, and only an
 * entry with no parent lets the activity close. FetchCallback, the refresh listener and
 * onActivityResult all read that same field, so fetched results are not applied while a subfolder
 * is shown.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.ImageGalleryEntity;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.activity.adapter.MaterialCommonAdapter;
import com.evrirex.parentsmeeting.modules.studycenter.business.MaterialsBll;
import com.evrirex.parentsmeeting.modules.studycenter.config.MaterialsFileUtil;
import com.evrirex.parentsmeeting.modules.studycenter.entity.ImageGallerySaveEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.MaterialsFileEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.JsonParamAction;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ContextUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnRefreshListener;
import com.evrirex.ui.widget.AppTitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述: 资料中心
 */
public class MaterialsFileActivity extends XesActivity implements RCommonAdapter.OnItemClickListener,
        AppTitleBar.OnBackForActivityImpl {
    private static final String TAG = "MaterialsFileActivity";
    /**
     * 分页栈
     */
    private LinkedList<RCommonAdapter<MaterialsFileEntity>> adapters = new LinkedList<>();
    /**
     * 下拉刷新
     */
    private SmartRefreshLayout refreshLayout;
    /**
     * recyclerView
     */
    private RecyclerView rvFolderList;
    /**
     * Container that DataLoadManager draws loading, empty and success states into; it is the same
     * view id that loadEntity is built with.
     */
    private RelativeLayout rlRoot;
    /**
     * adapter
     */
    private RCommonAdapter<MaterialsFileEntity> commonAdapter;
    /**
     * Replaced together with commonAdapter on each back step, so neither reference stays fixed for
     * the life of the activity.
     */
    private LinearLayoutManager layoutManager;
    /**
     * 总滑动距离
     */
    private int currentScrollY = 0;
    /**
     * Shared load-state holder: fetchData hands it to MaterialsBll, and initData and onBackPressed
     * switch it between loading, empty and success.
     */
    private DataLoadEntity loadEntity;

    private MaterialsFileEntity mSubFile;// 文件列表

    /**
     * Raw JSON from the "extrakey_jsonparam" extra; it is passed on unchanged to the download and
     * explore screens.
     */
    private String jsonParam;
    private JsonParamAction paramAction;
    /**
     * Folder whose files are on screen. A null parent marks the root list, and both back handling
     * and refresh branch on that.
     */
    private MaterialsFileEntity currentFileEntity;
    /**
     * Only assigned inside fetchData. Until then the refresh listener just ends the refresh
     * animation, which is what happens in an instance opened on a passed-in folder.
     */
    private MaterialsBll materialsBll;
    /**
     * 进入下载页面的index
     */
    private int enterDownloadIndex = -1;
    /**
     * Read from paramAction in initParams; isChuZhongAndSmall compares it numerically.
     */
    private String mGradeId;
    /**
     * Current list mode. It starts true and is flipped by the title bar's right button; onRefresh
     * and clickBuryLog read it.
     */
    private boolean isFromType = true;
    /**
     * referPage is this class's simple name and is stamped onto paramAction before a child opens;
     * originalReferPage is restored in onBackPressed so the incoming value is what leaves with
     * this page.
     */
    private String originalReferPage, referPage;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XesBarUtils.setLightStatusBar(this, true);
        // Set before any click can happen, since onItemClick copies it into paramAction for child
        // screens.
        referPage = getClass().getSimpleName();
        setContentView(R.layout.activity_materials_file);
        // Paired with the unregister call in onDestroy.
        EventBusUtil.register(this);
        initView();
        // Because of the 500 ms delay, onResume runs first. If permission 205 is already held,
        // onResume has usually loaded the data before checkPermissions runs, and isRequest then
        // stops a second load.
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkPermissions();
            }
        }, 500);
    }

    /**
     * Set true at the start of initData, so that onResume, the permission check and its grant
     * callback together load the data at most once.
     */
    private boolean isRequest = false;

    private void checkPermissions() {
        // Returns true when permission 205 is already held, and then the data is loaded right
        // here. Otherwise the callbacks decide: a grant loads the data, and onFinish closes the
        // activity if the permission is still missing.
        boolean permissionNoAlert = XesPermission.checkPermissionNoAlert(
                MaterialsFileActivity.this, new PermissionCallback() {

                    @Override
                    public void onFinish() {
                        if (!XesPermission.checkPermissionHave(mContext, 205)
                                && !isFinishing()) {
                            finish();
                        }
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        XesToastUtils.showToast("请检查存储权限");

                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        if (!isRequest) {
                            initData();
                        }
                    }
                },
                new int[]{205});
        if (permissionNoAlert) {
            if (!isRequest) {
                initData();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also covers a return from system settings or a permission dialog. The data loads as soon
        // as the permission is held and no earlier load has started.
        if (!isRequest) {
            if (XesPermission.checkPermissionHave(mContext, 205)) {
                initData();
            }
        }
    }

    /**
     * Page-view parameters. Every field falls back to an empty string when paramAction is null,
     * and the base value is used if building the JSON throws.
     */
    @Override
    protected Object getPvBuryParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("grade_id", paramAction == null ? "" : paramAction.getGradeId());
            jsonObject.put("subject_id", paramAction == null ? "" : paramAction.getSubjectId());
            jsonObject.put("course_id", paramAction == null ? "" : paramAction.getCourseId());
            jsonObject.put("refer_page", paramAction == null ? "" : paramAction.getReferPage());
        } catch (JSONException e) {
            XrsCrashReport.d(getLocalClassName(), e.getMessage());
            return super.getPvBuryParams();
        }
        return jsonObject.toString();
    }

    /**
     * 请求资料数据
     *
     * @param isFromCourse
     */
    private void fetchData(boolean isFromCourse) {
        loadEntity.setDataIsEmptyTip(R.string.sc_materials_data_is_empty);
        // A new MaterialsBll is made on every call, including each toggle of the right button. The
        // refresh listener reuses whichever instance is stored last.
        materialsBll = new MaterialsBll(this);
        // The type endpoint is used only when asked for and isChuZhongAndSmall holds. Otherwise,
        // e.g. with mGradeId "12", the plan endpoint is used even when isFromCourse is true.
        if (isFromCourse && isChuZhongAndSmall()) {
            materialsBll.getMaterialsDataWithType(paramAction.getCourseType(), paramAction.getStuCouId(),
                    paramAction.getPlanId(), loadEntity, new FetchCallback());
        } else {
            materialsBll.getMaterialsDataWithPlan(paramAction.getCourseType(), paramAction.getStuCouId(),
                    paramAction.getPlanId(), loadEntity, new FetchCallback());
        }
    }

    /**
     * True only when mGradeId parses to a number below 11. For example "5" gives true and "11"
     * gives false; a null or empty id gives false before any parsing.
     */
    public boolean isChuZhongAndSmall() {
        if (TextUtils.isEmpty(mGradeId)) {
            return false;
        }
        return Integer.parseInt(mGradeId) < 11;
    }

    private void initData() {
        // Marked before any branch runs, so a failed or empty load is not retried by onResume.
        isRequest = true;
        initParams();
        // Subfolder mode: the files come from the intent instead of the network. Refresh is turned
        // off only when the list is non-empty.
        if (mSubFile != null) {
            currentFileEntity = mSubFile;
            DataLoadManager.newInstance().loadDataStyle(ContextUtil.getContext(), rlRoot, loadEntity.beginLoading());
            mTitleBar.setTitle(mSubFile.getName());
            if (XesEmptyUtils.isEmpty(mSubFile.getFiles())) {
                loadEntity.setDataIsEmptyTip(R.string.sc_materials_data_is_empty);
                DataLoadManager.newInstance().loadDataStyle(ContextUtil.getContext(), rlRoot, loadEntity.dataIsEmpty());
            } else {
                commonAdapter.updateData(mSubFile.getFiles());
                DataLoadManager.newInstance().loadDataStyle(ContextUtil.getContext(), rlRoot, loadEntity.webDataSuccess());
                refreshLayout.setEnableRefresh(false);
            }
        } else if (!TextUtils.isEmpty(jsonParam) && paramAction != null) {
            mTitleBar.setTitle(!TextUtils.isEmpty(paramAction.getPlanName2()) ? paramAction.getPlanName2() : UIUtil.getString(R.string.materials_title));
            // The button label names the other mode. From the start (isFromType true) a tap sets
            // "按类型", flips isFromType to false and fetches by plan; the next tap sets "按讲次", flips
            // back to true and fetches with the type option.
            mTitleBar.setOnBtnRightListener(new AppTitleBar.OnRightClickImpl() {
                @Override
                public void onRightClick() {
                    mTitleBar.setBtnRightText(isFromType ? "按类型" : "按讲次");
                    isFromType = !isFromType;
                    fetchData(isFromType);
                    clickBuryLog(isFromType);
                }
            });
            // The right button gets text only when the grade check passes, no plan id is given and
            // the "MaterialsFile" configure value is "1". Otherwise it is left without a label.
            boolean isConfig = TextUtils.equals(PzcenterBll.getInstance().getConfigure("MaterialsFile"), "1");
            if (isChuZhongAndSmall() && TextUtils.isEmpty(paramAction.getPlanId()) && isConfig) {
                mTitleBar.setBtnRightText(isFromType ? "按讲次" : "按类型");
            }
            mTitleBar.setBtnRightTextSize(16);
            // With a plan id the first fetch is fetchData(false), which is always the plan
            // endpoint. Without one it is fetchData(true), which still needs isChuZhongAndSmall to
            // reach the type endpoint.
            if (!TextUtils.isEmpty(paramAction.getPlanId())) {// null为入口
                fetchData(!isFromType);
            } else {
                fetchData(isFromType);
            }
        } else {
            // Neither a folder nor usable params were passed, so only the empty tip is set and
            // nothing is fetched.
            loadEntity.setDataIsEmptyTip(R.string.sc_materials_data_is_empty);
        }
    }

    /**
     * Called after the toggle, so isFromType here is the mode just switched to: true logs the 003
     * id and false logs the 002 id.
     */
    private void clickBuryLog(boolean isFromType) {
        Map<String, String> map = new HashMap<>();
        map.put("gradeId", paramAction == null ? "" : paramAction.getGradeId());
        map.put("subjectId", paramAction == null ? "" : paramAction.getSubjectId());
        map.put("courseId", paramAction == null ? "" : paramAction.getCourseId());
        if (isFromType) {
            XrsBury.clickBury4id("study_click_03_19_003", map);
        } else {
            XrsBury.clickBury4id("study_click_03_19_002", map);
        }
    }

    /**
     * Both extras are optional. A null or unparsable JSON leaves paramAction or mSubFile null, and
     * initData falls through to its last branch.
     */
    private void initParams() {
        Intent intent = getIntent();
        jsonParam = intent.getStringExtra("extrakey_jsonparam");
        paramAction = JsonUtil.jsonToObject(jsonParam, JsonParamAction.class);
        originalReferPage = paramAction == null ? "" : paramAction.getReferPage();
        mGradeId = paramAction != null ? paramAction.getGradeId() : "";
        // This extra is filled only when onItemClick opens a folder entry in a new instance of
        // this activity.
        mSubFile = JsonUtil.jsonToObject(intent.getStringExtra("MaterialsFileActivity"), MaterialsFileEntity.class);
    }

    private void initView() {
        refreshLayout = findViewById(R.id.materials_folder_rf);
        rvFolderList = findViewById(R.id.materials_folder_rv);
        rlRoot = findViewById(R.id.materials_folder_root);
        mTitleBar = new AppTitleBar(this, UIUtil.getString(R.string.materials_title));
        mTitleBar.setOnBtnBackListener(this);
        // Tied to the root view id; loadDataStyle calls and postDataLoadEvent both use it.
        loadEntity = new DataLoadEntity(R.id.materials_folder_root, 1);
        loadEntity.setDataIsEmptyTip(R.string.sc_materials_data_is_empty);
        loadEntity.setShowLoadingBackground(false);
        loadEntity.setOverrideBackgroundColor(R.color.studycenter_color_fdfdff);
        commonAdapter = new MaterialCommonAdapter(this);
        ((MaterialCommonAdapter) commonAdapter).setItemClickedListener(this);
        layoutManager = new LinearLayoutManager(this);
        // Accumulates scroll distance into currentScrollY. onBackPressed removes it and adds it
        // back around its own scroll restore.
        rvFolderList.addOnScrollListener(new ScrollListener());
        rvFolderList.setLayoutManager(layoutManager);
        rvFolderList.setAdapter(commonAdapter);
        rvFolderList.addItemDecoration(new ItemDecoration());
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Inside a subfolder the list is only redrawn, because its data came from the
                // parent entry and not from the server.
                if (materialsBll != null && paramAction != null && currentFileEntity != null) {
                    if (currentFileEntity.getParent() != null) {
                        commonAdapter.notifyDataSetChanged();
                        layout.finishRefresh(true);
                        return;
                    }
                    // Same endpoint choice as fetchData, but it also requires an empty plan id.
                    // With a plan id the refresh always uses the plan endpoint.
                    if (isFromType && isChuZhongAndSmall() && TextUtils.isEmpty(paramAction.getPlanId())) {
                        materialsBll.getMaterialsDataWithType(paramAction.getCourseType(), paramAction.getStuCouId(),
                                paramAction.getPlanId(), loadEntity, new FetchCallback());
                    } else {
                        materialsBll.getMaterialsDataWithPlan(paramAction.getCourseType(), paramAction.getStuCouId(),
                                paramAction.getPlanId(), loadEntity, new FetchCallback());
                    }
                } else {
                    layout.finishRefresh(true);
                }
            }
        });
    }


    /**
     * position indexes the adapter's current data list, so it must come from the same adapter that
     * is being shown.
     */
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        List<MaterialsFileEntity> fileEntityList = commonAdapter.getDatas();
        if (fileEntityList == null || fileEntityList.size() == 0) {
            // 空列表点击
            return;
        }
        final MaterialsFileEntity fileEntity = fileEntityList.get(position);
        if (fileEntity == null) {
            return;
        }
        // Entries flagged as no-more-data are placeholders and do nothing when tapped.
        if (fileEntity.getNoMoreData()) {
            return;
        }
        if (paramAction != null) {
            // The child screen sees this page as its referrer. onBackPressed puts the incoming
            // value back.
            paramAction.setReferPage(referPage);
        }
        // 资料中心项目点击次数
        BuryUtil.click(R.string.click_03_116_001, paramAction == null ? "" : paramAction.getGradeId(),
                paramAction == null ? "" : paramAction.getSubjectId(),
                paramAction == null ? "" : paramAction.getCourseId(), fileEntity.getType());
        // A folder opens in a new instance of this activity, which receives the params and the
        // folder entry as JSON and shows it through the mSubFile branch of initData.
        if ("100".equals(fileEntity.getType())) {// 进入文件夹
            Intent intent = new Intent(MaterialsFileActivity.this, MaterialsFileActivity.class);
            intent.putExtra("extrakey_jsonparam", JsonUtil.toJson(paramAction));
            intent.putExtra("MaterialsFileActivity", JsonUtil.toJson(fileEntity));
            startActivity(intent);
        } else {
            final int itemPosition = position;
            // Files need permission 205 first. When it is already held, dispatch happens right
            // away; otherwise the grant callback dispatches with the captured itemPosition.
            boolean isHavePermission = XesPermission.checkPermissionNoAlert(MaterialsFileActivity.this,
                    new PermissionCallback() {
                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onDeny(String permission, int position) {
                            XesToastUtils.showToast("请检查存储权限");
                        }

                        @Override
                        public void onGuarantee(String permission, int position) {
                            exploreDispatcher(fileEntity, itemPosition);
                        }
                    },
                    new int[]{205});
            if (isHavePermission) {
                exploreDispatcher(fileEntity, position);
            }
        }
    }

    /**
     * 分发点击事件
     *
     * @param fileEntity 文件实体
     * @param position   位置
     */
    private void exploreDispatcher(MaterialsFileEntity fileEntity, int position) {
        // Type "9" opens as a web page before any download check, so such entries never reach the
        // download screen.
        if ("9".equals(fileEntity.getType())) {
            // 网页出来
            htmlExplore(fileEntity);
            return;
        }
        /*下载原生并即时打开/其他进入下载页面*/
        String fileName = MaterialsFileUtil.getSaveName(fileEntity);
        String folderPath = MaterialsFileUtil.getSaveFolder();
        // The separator is added only when it is missing. For example "/a/b" plus "x.pdf" gives
        // "/a/b/x.pdf", and "/a/b/" plus "x.pdf" gives the same path.
        String filePath = folderPath + (folderPath.endsWith("/") ? "" : File.separator) + fileName;
        // 检查文件是否已下载
        boolean availableFile = MaterialsFileUtil.checkFileDownloaded(folderPath, fileName,
                fileEntity.getFileSize());
        // The download check passes the expected file size along with the folder and name. An
        // entry that fails it goes to the download screen, whatever its type.
        if (!availableFile) {
            // 不可用则进入下载页面
            MaterialsDownloadActivity.start4Result(this, 1, jsonParam,
                    JsonUtil.toJson(fileEntity));
            // Remembered so that onActivityResult can refresh the row of this entry when the
            // download screen returns with request code 1.
            enterDownloadIndex = position;
            // 下载成功后 下载完成页面覆盖返回数据应刷新
        } else if (immediatelyOpen(fileEntity.getType())) {
            // 文件可用即时打开
            fileEntity.setLocalPath(filePath);
            MaterialsExploreActivity.start(this, jsonParam, JsonUtil.toJson(fileEntity));
        } else if ("8".equals(fileEntity.getType())) {
            // Only the local path is set here; MaterialsVideoActivity gets the entity object
            // itself, not JSON.
            fileEntity.setLocalPath(filePath);
            MaterialsVideoActivity.start(this, fileEntity);
        } else if ("4".equals(fileEntity.getType()) || "5".equals(fileEntity.getType())) {
            // 图片
            fileEntity.setLocalPath(filePath);
            // A one-image gallery: normal and original URL lists are the same single-element list
            // holding the local path, and it starts at index 0.
            ImageGalleryEntity imageGallery = new ImageGalleryEntity();
            ArrayList<String> originalImgUrls = new ArrayList<>();
            originalImgUrls.add(fileEntity.getLocalPath());
            imageGallery.setNormalImgUrls(originalImgUrls);
            imageGallery.setOriginalImgUrls(originalImgUrls);
            imageGallery.setCurrentPosition(0);
            imageGallery.setType(ImageGalleryEntity.TYPE_IMAGE);
            imageGallery.setTitleName(fileEntity.getName());
            imageGallery.setLocalPath(fileEntity.getLocalPath());
            imageGallery.setShareUrl(fileEntity.getShareUrl());
            ImageGallerySaveEntity imageGallerySaveEntity = new ImageGallerySaveEntity();
            imageGallerySaveEntity.setGradeId(paramAction == null ? "" : paramAction.getGradeId());
            imageGallerySaveEntity.setSubjectId(paramAction == null ? "" : paramAction.getSubjectId());
            imageGallerySaveEntity.setCourseId(paramAction == null ? "" : paramAction.getCourseId());
            ImagePreviewAndSaveActivity.startImagePreviewActivity(mContext, imageGallery,
                    imageGallerySaveEntity, false, true);
        } else {
            // 其他类型进入下载页面
            MaterialsDownloadActivity.start4Result(this, 1, jsonParam,
                    JsonUtil.toJson(fileEntity));
            enterDownloadIndex = position;
        }
    }

    /**
     * True only for types "1", "2", "3", "6", "7" and "9"; an empty or null type gives false.
     */
    private boolean immediatelyOpen(String fileType) {
        if (TextUtils.isEmpty(fileType)) {
            return false;
        }
        switch (fileType) {
            case "3":
            case "2":
            case "1":
            case "9":
            case "6":
            case "7":
                return true;
        }
        return false;
    }

    private void htmlExplore(MaterialsFileEntity fileEntity) {
        Intent intent = new Intent();
        intent.putExtra("whichActivity", "MaterialsFile");
        intent.putExtra("fixedTitle", fileEntity.getName());
        intent.setAction("android.intent.action.VIEWXUEERSIJZH");
        intent.setPackage(getPackageName());
        String fileUrl = fileEntity.getUrl();
        Uri uri;
        // Such URLs get the user's enstuId and "/1" appended. For example ".../AxhSignup/detail/5"
        // becomes ".../AxhSignup/detail/5/<enstuId>/1".
        if (fileUrl.contains("AxhSignup/detail")) {
            String enstuId = UserBll.getInstance().getMyUserInfoEntity().getEnstuId();
            uri = Uri.parse(fileUrl + "/" + enstuId + "/1");
        } else {
            uri = Uri.parse(fileUrl);
        }
        intent.setData(uri);
        // The intent is resolved first so that a missing handler leads to a toast and a debug log
        // instead of a failed start. The request code 1 matches the one onActivityResult handles.
        if (getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            startActivityForResult(intent, 1);
        } else {
            XesToastUtils.showToast("文件加载异常，请稍后再看");
            UmsAgentManager.umsAgentDebug(ContextManager.getApplication(), TAG, "html materialsFile openFailure, url="
                    + fileUrl);
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Returning false leaves long presses unconsumed.
        return false;
    }

    @Override
    public void onBack() {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        EventBusUtil.unregister(this);
        super.onDestroy();
    }

    /**
     * Back first climbs the folder tree held in memory. Only when the shown entry has no parent
     * does the activity itself close.
     */
    @Override
    public void onBackPressed() {
        if (paramAction != null) {
            paramAction.setReferPage(originalReferPage);
        }
        if (currentFileEntity != null && currentFileEntity.getParent() != null) {
            //分页ui出栈
            refreshLayout.finishRefresh(true);
            postDataLoadEvent(loadEntity.beginLoading());
            MaterialsFileEntity fileEntity = currentFileEntity.getParent();
            // Scrolling is stopped and listeners are cleared before the swap, so the old adapter's
            // scroll does not add to currentScrollY.
            rvFolderList.stopScroll();
            rvFolderList.clearOnScrollListeners();
            commonAdapter = new MaterialCommonAdapter(this);
            layoutManager = new LinearLayoutManager(this);
            ((MaterialCommonAdapter) commonAdapter).setItemClickedListener(this);
            rvFolderList.setLayoutManager(layoutManager);
            rvFolderList.setAdapter(commonAdapter);
            commonAdapter.updateData(fileEntity.getFiles());
            // currentScrollY is set directly and scrollBy runs before the listener is added back,
            // so the restore scroll is not counted twice.
            currentScrollY = fileEntity.getParentScrollY();
            rvFolderList.scrollBy(0, fileEntity.getParentScrollY());
            rvFolderList.addOnScrollListener(new ScrollListener());
            currentFileEntity = fileEntity;
            // An entry that still has a parent is another subfolder and keeps refresh off. The
            // root gets the plan title back and has refresh turned on again.
            if (currentFileEntity.getParent() != null) {
                mTitleBar.setTitle(currentFileEntity.getName());
                refreshLayout.setEnableRefresh(false);
            } else {
                if (paramAction != null) {
                    mTitleBar.setTitle(!TextUtils.isEmpty(paramAction.getPlanName2()) ? paramAction.getPlanName2() : UIUtil.getString(R.string.materials_title));
                    refreshLayout.setEnableRefresh(true);
                } else {
                    XrsCrashReport.postCatchedException(new Exception());
                }
            }
            postDataLoadEvent(loadEntity.webDataSuccess());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs only when the download screen was opened from this page, and only if the saved
        // index still fits inside the current folder's file list.
        if (requestCode == 1 && enterDownloadIndex != -1) {
            if (currentFileEntity != null && currentFileEntity.getFiles() != null && currentFileEntity.getFiles().size() > enterDownloadIndex) {
                notifyDownloadState();
            }
        }
    }

    /**
     * Looks up the entry at the saved index and redraws every row whose URL matches it. If the
     * same file appears twice, both rows are refreshed.
     */
    private void notifyDownloadState() {
        MaterialsFileEntity fileEntity = currentFileEntity.getFiles().get(enterDownloadIndex);
        if (fileEntity == null) {
            return;
        }
        if (TextUtils.isEmpty(fileEntity.getUrl())) {
            return;
        }
        // This compares references, not contents. If the adapter was replaced after a back step,
        // its list is no longer the folder's list and nothing is redrawn.
        if (commonAdapter.getDatas() != currentFileEntity.getFiles()) {
            // 目录已经变更 不处理
            return;
        }
        int size = currentFileEntity.getFiles().size();
        for (int i = 0; i < size; i++) {
            MaterialsFileEntity entity = currentFileEntity.getFiles().get(i);
            if (fileEntity.getUrl().equals(entity.getUrl())) {
                commonAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * 界面请求
     */
    private final class FetchCallback extends AbstractBusinessDataCallBack {
        @Override
        public void onDataSucess(Object... objData) {
            refreshLayout.finishRefresh(true);
            // The refresh animation always ends. The result is dropped if the user has gone into a
            // subfolder, so fetched data never replaces the folder on screen.
            if (currentFileEntity != null && currentFileEntity.getParent() != null) {
                // 已经进入下级目录 不处理
                return;
            }
            List fileEntities = (List) objData[0];
            // The fetched list is wrapped in a new root entry with no parent. That is what makes
            // refresh fetch again and lets back close the activity.
            MaterialsFileEntity rootFileEntity = new MaterialsFileEntity();
            rootFileEntity.setFiles(fileEntities);
            currentFileEntity = rootFileEntity;
            commonAdapter.updateData(fileEntities);
        }
    }

    /**
     * 滑动监听
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Sums the vertical deltas since the listener was added. Scrolling up gives negative
            // dy and lowers the total.
            currentScrollY += dy;
        }
    }


    /**
     * 间隔
     */
    public class ItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // Only the first item gets a 10 dp top gap; every other item keeps the default
            // offsets.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = XesDensityUtils.dp2px(10);
            } else {
                super.getItemOffsets(outRect, view, parent, state);
            }
        }
    }
}
