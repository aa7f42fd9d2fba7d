/*
 * Shows a paged list of papers for one student and one paper type, and sends a tap on an item to
 * the matching answer or result screen. initView builds the views and reads the intent into
 * baseParams. initData then creates the view model and calls getData, which clears the list,
 * requests the current page and attaches the adapter. The view model delivers responses through
 * LiveData. The list observer appends each page to listenChoosePageItemEntities, a list the
 * adapter shares, and updates the progress header and the load-more footer. onLoadMore requests
 * the next page, onStop resets paging to page 1 and onRestart reloads; for paper types 2 and 3 a
 * tap first asks the view model for the retry state, and that answer picks the screen.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.xesrouter.route.ReflexCenter;
import com.evrirex.parentsmeeting.modules.listenread.R;
import com.evrirex.parentsmeeting.modules.listenread.adapter.LisReadChoListAdp;
import com.evrirex.parentsmeeting.modules.listenread.entity.BaseParams;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisAnswerPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisReadItemPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisReadListPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.restful.ListenReadConfig;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.CircleProgressBar;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.CustomActionbar;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.CustomDialog;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.ListenreadLoadingFooter;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.LisReadChListPageViewModel;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.widget.EasyScrollLayout;
import com.evrirex.ui.widget.helper.FlowScrollDispatcher;
import com.evrirex.ui.widget.helper.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class LisReadChoListActivity extends LisReadBaseFragmentActivity implements OnLoadMoreListener {

    /**
     * Student id from the "stuId" extra, or the logged-in user's id when that extra is empty; it
     * goes into every request and into every screen this activity starts.
     */
    private String mStuId;
    /**
     * Parameters for the list request; its page is kept equal to the page field by onLoadMore and
     * onStop.
     */
    private BaseParams baseParams;
    /**
     * Read from the "paperType" extra with default 1; it selects the title, the header image size
     * and which screens a tap opens (types 1 to 4).
     */
    private int paperType;
    /**
     * Starts at 1, onLoadMore raises it by one per request and onStop sets it back to 1.
     */
    private int page = 1;// 请求数据页数
    /**
     * paperIds, paperindex and paperNames are written by the adapter's go-to-answer callback and
     * read later, when a response or a dialog button starts the next screen.
     */
    private String paperIds;// 存放答题页的paperId
    private String paperindex;// 存放答题页的paperIndex参数
    private String paperNames;// 存放答题页的paperName
    /**
     * Index into listenChoosePageItemEntities of the last item tapped or lock-clicked; the unlock
     * and retry responses act on the item at this index.
     */
    private int curPos;// 存放当前position
    /**
     * Items of all pages loaded so far; the same instance is handed to the adapter, so each change
     * must be followed by notifyDataSetChanged.
     */
    private List<LisReadItemPageEntity> listenChoosePageItemEntities = new ArrayList<>();

    /**
     * Latest list response; setCurUnlockChance reads its unlockChances, so it is only usable after
     * the first page has arrived.
     */
    private LisReadListPageEntity lisReadListPageEntity;
    private TextView totalList;
    private CircleProgressBar tv_progress;
    private TextView tv_text;
    private ImageView img;
    private TextView tvGetMoreChance;
    private TextView tvCurChanceTime;
    private EasyScrollLayout easyScrollLayout;
    private RecyclerView nestedRecyclerView;
    private ListenreadLoadingFooter loadingFooter;
    private ImageView progress_point;
    private LinearLayout buttomNomore;
    private ImageView img_gotosign;
    /**
     * Stays true until a page comes back with no papers; switchFooterStatus uses it to keep
     * load-more enabled.
     */
    private boolean hasMoreData = true;
    /**
     * Set when a paging request starts and cleared by the list and error observers, so onLoadMore
     * cannot send a second request while one is pending.
     */
    private boolean loadMoring = false;
    private CustomActionbar actionbar;
    private LisReadChoListAdp lisReadChoListAdp;
    private Paint dividerPaint;
    private LisReadChListPageViewModel listenReadChoosePageViewModel;

    /**
     * Inflates the layout, finds the views, wires the back button and the load-more footer, then
     * reads the intent so that paperType is known before the title and header image size are
     * chosen.
     */
    @Override
    protected void initView() {
        super.initView();
        dividerPaint = new Paint();
        dividerPaint.setColor(Color.RED);
        setContentView(R.layout.activity_lisch_list);
        actionbar = findViewById(R.id.action_bar_lr_choose_list_page);
        actionbar.setOnClickBack(new CustomActionbar.OnClickActionbarBackListener() {
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        nestedRecyclerView = findViewById(R.id.nrcy_list);
        initRcyView();
        easyScrollLayout = findViewById(R.id.easy_scroll_acty_lisch_list);
        easyScrollLayout.setScrollDispatcher(new FlowScrollDispatcher(nestedRecyclerView));
        loadingFooter = findViewById(R.id.loadingFooter);
        // The footer calls onLoadMore on this activity when it wants another page.
        loadingFooter.setOnLoadMoreListener(this);
        tv_text = findViewById(R.id.tv_text);
        totalList = findViewById(R.id.tv_cur_chance_total_list_page);
        tv_progress = findViewById(R.id.tv_cur_chance_pro_list_page);
        tvGetMoreChance = findViewById(R.id.tv_get_more_chance);
        tvCurChanceTime = findViewById(R.id.tv_cur_chance_time_list_page);
        progress_point = findViewById(R.id.progress_point);
        img = findViewById(R.id.img);
        img_gotosign = findViewById(R.id.img2);
        tv_progress.setProgressColor(getResources().getColor(R.color.cho_details_num_red));
        tv_progress.setBgColor(getResources().getColor(R.color.progress_background));
        buttomNomore = findViewById(R.id.buttom_nomore);
        nestedRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Must run before the switch below, because paperType is only assigned here; before this
        // call it is 0 and no case would match.
        getIntentDataFromLastPage();
        // Density turns dp into pixels, for example 100 dp at density 3.0 gives a height of 300
        // px.
        final float scale = getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
        // Each known type sets its own title and a 100 dp image height; types 2 and 3 also set
        // width -1, which is MATCH_PARENT. Any other value keeps the layout's title and size.
        switch (paperType){
            case 1:
                actionbar.setTitle(getString(R.string.listen_choose));
                layoutParams.height = (int) (100 * scale);
                break;
            case 2:
                actionbar.setTitle(getString(R.string.listen_answer));
                layoutParams.width = -1;
                layoutParams.height = (int) (100 * scale);
                break;
            case 3:
                actionbar.setTitle(getString(R.string.listen_write));
                layoutParams.width = -1;
                layoutParams.height = (int) (100 * scale);
                break;
            case 4:
                actionbar.setTitle(getString(R.string.pra_record));
                layoutParams.height = (int) (100 * scale);
                break;
        }
    }

    /**
     * Resolves the student id and paper type and builds baseParams with the current page, which is
     * 1 on first entry.
     */
    private void getIntentDataFromLastPage() {
        mStuId = getIntent().getStringExtra("stuId");
        // Falls back to the logged-in user's id when the extra is missing or empty.
        if(TextUtils.isEmpty(mStuId)){
            mStuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        }
        baseParams = new BaseParams();
        paperType = getIntent().getIntExtra("paperType",1);
        baseParams.setStuId(mStuId);
        baseParams.setPaperType(paperType);
        baseParams.setPage(page);
    }

    /**
     * createVm has to come before getData, since getData calls the view model; both rely on
     * baseParams, which initView built.
     */
    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        createVm();
        getData();
    }

    /**
     * Resets the page in both the field and baseParams, so the reload in onRestart starts again
     * from the first page.
     */
    @Override
    protected void onStop() {
        super.onStop();
        page = 1;
        baseParams.setPage(1);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop set the request back to page 1, so the list is reloaded from page 1.
        listenChoosePageItemEntities.clear();
        // The list is cleared and the adapter notified before the request, because
        // onTestListDataBack appends; otherwise the reloaded first page would be added after the
        // old items.
        if (lisReadChoListAdp != null) {
            lisReadChoListAdp.notifyDataSetChanged();
        }
        listenReadChoosePageViewModel.startRequestChooseListPage(baseParams, dataLoadEntityMain);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * onLoadMore casts the layout manager to LinearLayoutManager, so the manager set here must
     * stay of that type.
     */
    private void initRcyView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        nestedRecyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Gets the activity-scoped view model and observes its LiveData with this activity as
     * lifecycle owner, so callbacks only arrive while the activity is active; each observer turns
     * one kind of response into UI changes.
     */
    private void createVm() {
        listenReadChoosePageViewModel = ViewModelProviders.of(this).get(LisReadChListPageViewModel.class);
        // Progress changes are received but have no effect.
        listenReadChoosePageViewModel.progressLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
            }
        });
        // On a failed request, loadMoring is cleared so load-more can fire again. The error tip is
        // posted only when dataLoadEntityMain exists, which after onLoadMore is not the case.
        listenReadChoosePageViewModel.errorLiveData.observe(this, new Observer<Throwable>() {
            @Override
            public void onChanged(Throwable throwable) {
                loadMoring = false;
                ListenReadConfig.logger.i("onListenChoosePageData:" + throwable.getMessage());
                if(throwable != null){
                    if(dataLoadEntityMain != null){
                        postDataLoadEvent(dataLoadEntityMain.setWebErrorTip(R.string.on_pm_error));
                    }
                }
            }
        });

        // Clears the pending flag before handling the page, so a paging request that succeeded
        // lets the next one through.
        listenReadChoosePageViewModel.listenChoosePageEntityMutableLiveData.observe(this, new Observer<LisReadListPageEntity>() {
            @Override
            public void onChanged(LisReadListPageEntity listPageEntity) {
                loadMoring = false;
                onTestListDataBack(listPageEntity);
            }
        });

        // Answer to an unlock request; onUnlockDataBack applies it to the item at curPos.
        listenReadChoosePageViewModel.listenChooseItemLockMutableLiveData.observe(this, new Observer<LisReadItemPageEntity>() {
            @Override
            public void onChanged(LisReadItemPageEntity lisReadItemPageEntity) {
                onUnlockDataBack(lisReadItemPageEntity);
            }
        });

        // Answer to the retry-state request sent by goToAnsPage; only paper types 2 and 3 act on
        // it.
        listenReadChoosePageViewModel.lisChoResPageAnswerAgainEntityMutableLiveData.observe(this, new Observer<LisAnswerPageEntity>() {
            @Override
            public void onChanged(LisAnswerPageEntity lisAnswerPageEntity) {
                // Value 0 opens the answer screen for the item at curPos. Value 1 opens the result
                // screen with fromType 1 and CLEAR_TOP plus SINGLE_TOP, so a result screen already
                // in the task is brought forward rather than stacked. Any other value shows a
                // dialog whose confirm button opens the answer screen.
                if(paperType == 2){
                    //返回提交的状态，是否可以再次作答 0 可以再次作答 1 不可以 2作答中
                    if (lisAnswerPageEntity.getIsRetry() == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("paperId", listenChoosePageItemEntities.get(curPos).paperId);
                        intent.putExtra("stuId", mStuId);
                        intent.putExtra("paperType", paperType);
                        intent.putExtra("paperIdx", paperindex);
                        intent.putExtra("paperName", paperNames);
                        intent.setClass(LisReadChoListActivity.this, LisAnswerPageActivity.class);
                        startActivity(intent);
                    } else if (lisAnswerPageEntity.getIsRetry() == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("stuId", mStuId);
                        intent.putExtra("paperType", paperType);
                        intent.putExtra("paperId", paperIds);
                        intent.putExtra("paperIdx", paperindex);
                        intent.putExtra("paperName", paperNames);
                        intent.putExtra("fromType", 1);
                        intent.setClass(getApplicationContext(), LisAnswerResPageActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } else {
                        CustomDialog customDialog = new CustomDialog(LisReadChoListActivity.this);
                        customDialog.setTitle("是否重新作答？");
                        customDialog.setMessage("处理中，请稍后，您也可重新作答");
                        customDialog.setCanceledOnTouchOutside(false);
                        customDialog.setCancel("取消", new CustomDialog.IOnCancelListener() {
                            @Override
                            public void onCancel(CustomDialog dialog) {

                            }
                        });
                        customDialog.setConfirm("确定", new CustomDialog.IOnConfirmListener() {
                            @Override
                            public void onConfirm(CustomDialog dialog) {
                                Intent intent = new Intent();
                                intent.putExtra("paperId", listenChoosePageItemEntities.get(curPos).paperId);
                                intent.putExtra("stuId", mStuId);
                                intent.putExtra("paperType", paperType);
                                intent.putExtra("paperIdx", paperindex);
                                intent.putExtra("paperName", paperNames);
                                intent.setClass(LisReadChoListActivity.this, LisAnswerPageActivity.class);
                                startActivity(intent);
                            }
                        });
                        customDialog.show();
                    }
                }else if(paperType == 3){
                    if (lisAnswerPageEntity.getIsRetry() == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("paperId", listenChoosePageItemEntities.get(curPos).paperId);
                        intent.putExtra("stuId", mStuId);
                        intent.putExtra("paperType", paperType);
                        intent.putExtra("paperIdx", paperindex);
                        intent.putExtra("paperName", paperNames);
                        intent.setClass(LisReadChoListActivity.this, com.evrirex.parentsmeeting.modules.listenread.ui.LisWriRepPageActivity.class);
                        startActivity(intent);
                    } else if (lisAnswerPageEntity.getIsRetry() == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("stuId", mStuId);
                        intent.putExtra("paperType", paperType);
                        intent.putExtra("paperId", paperIds);
                        intent.putExtra("paperIdx", paperindex);
                        intent.putExtra("paperName", paperNames);
                        intent.putExtra("fromType", 1);
                        intent.setClass(getApplicationContext(), com.evrirex.parentsmeeting.modules.listenread.ui.LisWriRepResPageActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } else {
                        CustomDialog customDialog = new CustomDialog(LisReadChoListActivity.this);
                        customDialog.setTitle("是否重新作答？");
                        customDialog.setMessage("处理中，请稍后，您也可重新作答");
                        customDialog.setCanceledOnTouchOutside(false);
                        customDialog.setCancel("取消", new CustomDialog.IOnCancelListener() {
                            @Override
                            public void onCancel(CustomDialog dialog) {

                            }
                        });
                        customDialog.setConfirm("确定", new CustomDialog.IOnConfirmListener() {
                            @Override
                            public void onConfirm(CustomDialog dialog) {
                                Intent intent = new Intent();
                                intent.putExtra("paperId", listenChoosePageItemEntities.get(curPos).paperId);
                                intent.putExtra("stuId", mStuId);
                                intent.putExtra("paperType", paperType);
                                intent.putExtra("paperIdx", paperindex);
                                intent.putExtra("paperName", paperNames);
                                intent.setClass(LisReadChoListActivity.this, com.evrirex.parentsmeeting.modules.listenread.ui.LisWriRepPageActivity.class);
                                startActivity(intent);
                            }
                        });
                        customDialog.show();
                    }
                }

            }
        });
    }

    /**
     * Copies use, unlockTime, overTime and expired from the response into the item at curPos,
     * refreshes the list and the chance text. This happens only when the response is non-null,
     * hasUnlock is 1 and curPos is inside the list; for example, curPos 5 with 3 loaded items
     * shows the failure toast instead.
     */
    private void onUnlockDataBack(LisReadItemPageEntity lisReadItemPageEntity) {
        ListenReadConfig.logger.i("lock:" + lisReadItemPageEntity);
        if(lisReadItemPageEntity!=null && lisReadItemPageEntity.hasUnlock == 1 && curPos<listenChoosePageItemEntities.size()){
            listenChoosePageItemEntities.get(curPos).use = lisReadItemPageEntity.use;
            listenChoosePageItemEntities.get(curPos).unlockTime = lisReadItemPageEntity.unlockTime;
            listenChoosePageItemEntities.get(curPos).overTime = lisReadItemPageEntity.overTime;
            listenChoosePageItemEntities.get(curPos).expired = lisReadItemPageEntity.expired;
            if(lisReadChoListAdp!=null){
                lisReadChoListAdp.notifyDataSetChanged();
            }
            setCurUnlockChance(lisReadItemPageEntity.unlockChances);
        }else{
            XesToastUtils.showToast(mContext, "解锁失败");
        }
    }

    /**
     * Handles one page of the list. A null response posts the empty state and stops. Otherwise the
     * header is updated (completed count, progress, live-class state), then the page's papers are
     * appended or paging is marked finished.
     */
    private void onTestListDataBack(LisReadListPageEntity lisReadListPageEntity) {
        if (lisReadListPageEntity == null) {
            ListenReadConfig.logger.i("onListenChoosePageData:dataIsEmpty");
            if (dataLoadEntityMain != null) {
                postDataLoadEvent(dataLoadEntityMain.dataIsEmpty());
            }
            return;
        } else {
            this.lisReadListPageEntity = lisReadListPageEntity;
            ListenReadConfig.logger.i("onListenChoosePageData:" + lisReadListPageEntity.toString());
        }
        List<LisReadItemPageEntity> listenChoosePageItemLists = this.lisReadListPageEntity.paperList;
        int paperListSize = this.lisReadListPageEntity.paperList.size();
        int totalCount = this.lisReadListPageEntity.totalCount;
        int completedNum = this.lisReadListPageEntity.completedNum;
        // Always prefixes "0": 3 completed shows "03", 12 shows "012".
        tvCurChanceTime.setText("0" + completedNum);
        // isAvailLive 1 shows img_gotosign and hides the text and image. 0 shows the text and
        // image and makes the image open the purchase dialog. Other values leave visibility as it
        // was.
        int isAvailLive = this.lisReadListPageEntity.isAvailLive;
        if(isAvailLive == 1){
            tv_text.setVisibility(View.GONE);
            img_gotosign.setVisibility(View.VISIBLE);
            img.setVisibility(View.GONE);
        }else if(isAvailLive == 0){
            tv_text.setVisibility(View.VISIBLE);
            img_gotosign.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog customDialog = new CustomDialog(LisReadChoListActivity.this);
                    customDialog.setTitle("报名长期班解锁试题");
                    customDialog.setMessage("购买长期班课程，即可解锁专享试题");
                    customDialog.setCanceledOnTouchOutside(false);
                    customDialog.setCancel("取消", new CustomDialog.IOnCancelListener() {
                        @Override
                        public void onCancel(CustomDialog dialog) {

                        }
                    });
                    customDialog.setConfirm("确定", new CustomDialog.IOnConfirmListener() {
                        @Override
                        public void onConfirm(CustomDialog dialog) {
                            // The confirm button gets an Intent from a method looked up by
                            // reflection, with this activity as its only Context argument, and
                            // starts it.
                            Intent intent = (Intent) ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.modules.xesmall.XesMallEnter", "getMallHomeActivityForIntent",
                                    new Class[]{Context.class}, new Object[]{LisReadChoListActivity.this}, Intent.class);
                            startActivity(intent);
                        }
                    });
                    customDialog.show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // With nothing completed the point marker is shown instead of a progress value. Otherwise
        // progress is an integer percentage: 3 of 8 completed gives 300 / 8 = 37.
        if (completedNum == 0) {
            progress_point.setVisibility(View.VISIBLE);
        } else {
            progress_point.setVisibility(View.GONE);
            int progress = 100 * completedNum / totalCount;
            tv_progress.setProgress(progress);
        }
        totalList.setText(totalCount + "");
        // A page with no papers ends paging: the footer is told the request completed without more
        // data, hasMoreData becomes false and the no-more bar appears.
        if (paperListSize == 0) {
            loadingFooter.onRequestComplete(false);
            hasMoreData = false;
            buttomNomore.setVisibility(View.VISIBLE);
            LisReadItemPageEntity lisReadItemPageEntity = new LisReadItemPageEntity();
            listenChoosePageItemLists.add(lisReadItemPageEntity);
        } else {
            // New papers are appended to the shared list. The footer check waits 300 ms, giving
            // the list time to lay out the new rows, because switchFooterStatus depends on whether
            // the layout can scroll.
            listenChoosePageItemEntities.addAll(listenChoosePageItemLists);
            if (lisReadChoListAdp != null) {
                lisReadChoListAdp.notifyDataSetChanged();
            }
            nestedRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    switchFooterStatus();
                }
            }, 300);
        }
    }

    /**
     * While more pages exist, load-more stays enabled. After the last page it stays enabled if the
     * scroll layout can still move down (1) or up (-1), and is disabled only when all content fits
     * without scrolling.
     */
    private void switchFooterStatus() {
        if (hasMoreData) {
            loadingFooter.setEnableLoadMore(true);
            return;
        }
        if (easyScrollLayout.canScrollVertically(1)) {
            loadingFooter.setEnableLoadMore(true);
            return;
        }
        if (easyScrollLayout.canScrollVertically(-1)) {
            loadingFooter.setEnableLoadMore(true);
        } else {
            loadingFooter.setEnableLoadMore(false);
        }
    }

    /**
     * Formats the unlock-chance text with num and colours its last characters dark grey. The span
     * covers as many characters as lisReadListPageEntity.unlockChances has, so a list response
     * must have arrived first. For example, a 10-character tip with unlockChances "12" colours
     * indices 8 and 9.
     */
    private void setCurUnlockChance(String num) {
        String tip = getString(R.string.text_unlock_chance, num);
        SpannableString text = new SpannableString(tip);
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
        text.setSpan(blackSpan, tip.length() - lisReadListPageEntity.unlockChances.length(), tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvGetMoreChance.setText(text);
    }

    /**
     * Clears the shared list, requests the page held in baseParams, then builds the adapter on
     * that same list and view model, registers its three click callbacks and attaches it to the
     * RecyclerView.
     */
    private void getData() {
        listenChoosePageItemEntities.clear();
        listenReadChoosePageViewModel.startRequestChooseListPage(baseParams,dataLoadEntityMain);

        LisReadChoListAdp lisReadChoListAdp = new LisReadChoListAdp(this,listenChoosePageItemEntities, listenReadChoosePageViewModel,mStuId);
        this.lisReadChoListAdp = lisReadChoListAdp;
        // Records the tapped position and paper fields for later screens. An item whose use is 0
        // gets the purchase dialog; any other item goes to goToAnsPage.
        lisReadChoListAdp.setOnClickGoToAnsPageItem(new LisReadChoListAdp.OnClickGoToAnsPageItem() {
            @Override
            public void onClickGoToAnsPage(int paperType, int position, String paperId, String paperIndex, String paperName, String extra) {
                curPos = position;
                paperIds = paperId;
                paperindex = paperIndex;
                paperNames = paperName;
                if (listenChoosePageItemEntities.get(curPos).use == 0) {
                    CustomDialog customDialog = new CustomDialog(LisReadChoListActivity.this);
                    customDialog.setTitle("报名长期班解锁试题");
                    customDialog.setMessage("购买长期班课程，即可解锁专享试题");
                    customDialog.setCanceledOnTouchOutside(false);
                    customDialog.setCancel("取消", new CustomDialog.IOnCancelListener() {
                        @Override
                        public void onCancel(CustomDialog dialog) {

                        }
                    });
                    customDialog.setConfirm("确定", new CustomDialog.IOnConfirmListener() {
                        @Override
                        public void onConfirm(CustomDialog dialog) {
                            // The purchase screen's Intent is obtained by reflection with this
                            // activity as the Context argument.
                            Intent intent = (Intent) ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.modules.xesmall.XesMallEnter", "getMallHomeActivityForIntent",
                                    new Class[]{Context.class}, new Object[]{LisReadChoListActivity.this}, Intent.class);
                            startActivity(intent);
                        }
                    });
                    customDialog.show();
                } else {
                    goToAnsPage(position, paperIndex, paperName);
                }
            }

        });
        // The buy callback shows a dialog whose confirm button only shows a toast.
        this.lisReadChoListAdp.setOnClickGoToBuyPageItem(new LisReadChoListAdp.OnClickGoToBuyPageItem() {
            @Override
            public void onClickGoToBuyPage(int paperType, int position, String paperId, String paperIndex, String paperName, String extra, int hasUnlock) {
                CustomDialog customDialog = new CustomDialog(LisReadChoListActivity.this);
                customDialog.setTitle("报名长期班解锁试题");
                customDialog.setMessage("购买长期班课程，即可解锁专享试题");
                customDialog.setCanceledOnTouchOutside(false);
                customDialog.setCancel("取消", new CustomDialog.IOnCancelListener() {
                    @Override
                    public void onCancel(CustomDialog dialog) {

                    }
                });
                customDialog.setConfirm("确定", new CustomDialog.IOnConfirmListener() {
                    @Override
                    public void onConfirm(CustomDialog dialog) {
                        Toast.makeText(mBaseApplication.getApplication(), "此处做去购买操作", Toast.LENGTH_SHORT).show();
                    }
                });
                customDialog.show();
            }
        });
        // Records curPos. It then shows onClickLockBt's dialog, followed by a second purchase
        // dialog whose confirm button only shows a toast.
        this.lisReadChoListAdp.setOnLockItemClick(new LisReadChoListAdp.OnClickLockItem() {
            @Override
            public void onClickLock(int paperType, int position, String paperId, String paperIndex, String paperName) {
                curPos = position;
                onClickLockBt(paperId, paperIndex, paperName);
                CustomDialog customDialog = new CustomDialog(LisReadChoListActivity.this);
                customDialog.setTitle("报名长期班解锁试题");
                customDialog.setMessage("购买长期班课程，即可解锁专享试题");
                customDialog.setCanceledOnTouchOutside(false);
                customDialog.setCancel("取消", new CustomDialog.IOnCancelListener() {
                    @Override
                    public void onCancel(CustomDialog dialog) {

                    }
                });
                customDialog.setConfirm("确定", new CustomDialog.IOnConfirmListener() {
                    @Override
                    public void onConfirm(CustomDialog dialog) {
                        Toast.makeText(mBaseApplication.getApplication(), "去购买", Toast.LENGTH_SHORT).show();
                    }
                });
                customDialog.show();
            }
        });
        // Attaching the adapter last means all callbacks are registered before any row can be
        // clicked.
        nestedRecyclerView.setAdapter(this.lisReadChoListAdp);
    }

    /**
     * Types 2 and 3 ask the view model for the retry state, and the observer in createVm opens the
     * screen. Types 4 and 1 read a stored flag with default true to choose between the answer and
     * result screens; any other type does nothing.
     */
    private void goToAnsPage(int position, String paperIndex, String paperName) {
        // The item's own paperId builds the flag key below, while paperIds from the tap callback
        // is what most started screens receive.
        String paperId = listenChoosePageItemEntities.get(curPos).paperId;
        if (paperType == 2||paperType == 3) {
            BaseParams baseParams = new BaseParams();
            baseParams.setStuId(mStuId);
            baseParams.setPaperId(paperIds);
            baseParams.setPaperType(paperType);
            baseParams.setPaperIdx(paperindex);
            // A new BaseParams is built here, so the list's baseParams and its page are left
            // untouched.
            listenReadChoosePageViewModel.startReqLisChooAnsPages(baseParams, dataLoadEntityMain);
        } else if (paperType == 4) {
            // 首次进入去作答页，否则去结果页
            if (ShareDataManager.getInstance().getBoolean("is_enter_pra_rec_ans_page" + mStuId + paperId + paperType, true, 2)) {
                Intent intent = new Intent();
                intent.putExtra("paperId", paperIds);
                intent.putExtra("stuId", mStuId);
                intent.putExtra("paperType", paperType);
                intent.putExtra("paperIdx", paperindex);
                intent.putExtra("paperName", paperNames);
                intent.setClass(LisReadChoListActivity.this, PraRecPagerActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("stuId", mStuId);
                intent.putExtra("paperType", paperType);
                intent.putExtra("paperId", paperIds);
                intent.putExtra("paperIdx", paperindex);
                intent.putExtra("paperName", paperNames);
                intent.setClass(getApplicationContext(), PraRecPagerResActivity.class);
                startActivity(intent);
            }
        } else if (paperType == 1) {
            // Type 1 follows the same rule as type 4. Its result screen is started with CLEAR_TOP
            // plus SINGLE_TOP, so an existing result screen is reused.
            if (ShareDataManager.getInstance().getBoolean("is_enter_lis_cho_ans_page" + mStuId + paperId + paperType, true, 2)) {
                Intent intent = new Intent();
                intent.putExtra("paperId", listenChoosePageItemEntities.get(curPos).paperId);
                intent.putExtra("stuId", mStuId);
                intent.putExtra("paperType", paperType);
                intent.putExtra("paperIdx", paperindex);
                intent.putExtra("paperName", paperNames);
                intent.setClass(LisReadChoListActivity.this, LisChoAnsPageActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("stuId", mStuId);
                intent.putExtra("paperType", paperType);
                intent.putExtra("paperId", paperIds);
                intent.putExtra("paperIdx", paperindex);
                intent.putExtra("paperName", paperNames);
                intent.setClass(getApplicationContext(), LisChoAnsResPageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        }
    }

    /**
     * Shows an order dialog whose two buttons only show a toast each; the paper arguments are not
     * read.
     */
    private void onClickLockBt(String paperId, String paperIndex, String paperName) {
        CustomDialog customDialog = new CustomDialog(LisReadChoListActivity.this);
        customDialog.setTitle("订购长期班");
        customDialog.setMessage("订购就有优惠,才能解锁课程");
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.setCancel("取消", new CustomDialog.IOnCancelListener() {
            @Override
            public void onCancel(CustomDialog dialog) {
                Toast.makeText(mBaseApplication.getApplication(), "取消", Toast.LENGTH_SHORT).show();
            }
        });
        customDialog.setConfirm("确定", new CustomDialog.IOnConfirmListener() {
            @Override
            public void onConfirm(CustomDialog dialog) {
                Toast.makeText(mBaseApplication.getApplication(), "确定", Toast.LENGTH_SHORT).show();
            }
        });
        customDialog.show();
    }

    /**
     * Builds a separate BaseParams for one paper, with the current type and student, and asks the
     * view model for its lock information.
     */
    private void goToUnlockTest(String paperId,String paperIndex) {
        BaseParams baseParams = new BaseParams();
        baseParams.setPaperId(paperId);
        baseParams.setPaperIdx(paperIndex);
        baseParams.setPaperType(paperType);
        baseParams.setStuId(mStuId);
        listenReadChoosePageViewModel.startRequestLockInfo(baseParams);
    }

    /**
     * Creates the main load entity only when none exists, bound to the root view with the homework
     * web-error tip and an overridden background; an existing entity is kept.
     */
    @Override
    void createLoadEntity() {
        if (dataLoadEntityMain == null) {
            dataLoadEntityMain = new DataLoadEntity(R.id.root_view_lis_chos_test_list_page,1).setWebErrorTip(R.string.web_error_tip_homework).setOverrideBackgroundColor();
        }
    }

    /**
     * Ignored while a page request is pending. The next page is requested only when the last
     * visible row is the last loaded item: with 20 items and last visible index 19, page goes from
     * 1 to 2.
     */
    @Override
    public void onLoadMore() {
        if(loadMoring){
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) nestedRecyclerView.getLayoutManager();
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();
        if (lastItem == listenChoosePageItemEntities.size() - 1) {
            page ++;
            baseParams.setPage(page);
            // The paging request is sent with a null load entity, so the main load state is not
            // changed by it; createLoadEntity would build a new one if called again.
            dataLoadEntityMain = null;
            listenReadChoosePageViewModel.startRequestChooseListPage(baseParams, dataLoadEntityMain);
            // Set after the call, so loadMoring stays true until the list or error observer clears
            // it.
            loadMoring = true;
        }
    }
}
