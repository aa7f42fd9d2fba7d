/*
 * Shows the result of a listening answer sheet: a score header, a horizontal list of question
 * numbers and a vertical list of per-question details with audio players. The paper identifiers
 * and an optional preloaded result come from the intent, and on each resume getData either reuses
 * that result or asks LisAnswerAnsResViewModel for it, with onDataBack filling the views.
 * Answering again sends a re-answer request, and only when subMitMutableLiveData emits "ok" are
 * the locally saved answer keys cleared and LisAnswerPageActivity opened. Players reported by the
 * detail adapter are tracked so that starting one stops the previous one, and onStop releases
 * them. Scrolling switches the action bar between transparent and white.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.listenread.R;
import com.evrirex.parentsmeeting.modules.listenread.adapter.LisAnswerAnsResDetailsListAdp;
import com.evrirex.parentsmeeting.modules.listenread.adapter.LisAnswerAnsResNumListAdp;
import com.evrirex.parentsmeeting.modules.listenread.entity.AnswerResEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.BaseParams;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisChoAnsNumEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisChoAnsPerPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisReadItemPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.restful.ListenReadConfig;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.CustomActionbar;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.PlayAndProViewLischo;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.LisAnswerAnsResViewModel;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.LisReadChListPageViewModel;
import com.evrirex.ui.widget.EasyScrollLayout;
import com.evrirex.ui.widget.OnScrollListener;
import com.evrirex.ui.widget.helper.FlowScrollDispatcher;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LisAnswerResPageActivity extends LisReadBaseFragmentActivity implements OnScrollListener {

    private RecyclerView rcyAnsNum;
    private int paperType;
    private String paperId;
    private String mStuId;
    /**
     * Players started through onPlayAudio; the list is cleared before each add, so after every
     * callback it holds at most one entry.
     */
    private ArrayList<PlayAndProViewLischo> playingViewPlayers = new ArrayList<>();
    /**
     * Every player the detail adapter reports as initialised; onStop releases all of them and then
     * empties the list.
     */
    private ArrayList<PlayAndProViewLischo> viewPlayers = new ArrayList<>();

    /**
     * The player most recently reported as started, compared in onPlayAudio to ignore a repeat
     * start of the same player.
     */
    private PlayAndProViewLischo playAndProViewLischo;
    private TextView tvAnsAgain, tvImproMore;
    private TextView tvTotalScore;
    private TextView tvStuScore;

    private RecyclerView rcyAnsDeatail;
    private LisAnswerAnsResViewModel lisChoAnsResPageViewModel;
    private LisReadChListPageViewModel listenReadChoosePageViewModel;
    /**
     * Stays null until onDataBack receives a non-null result; while it is null, both header
     * buttons only show a toast.
     */
    AnswerResEntity lisChoResPageEntity;
    private LisAnswerAnsResDetailsListAdp lisChoAnsResDetailListAdp;
    private List<LisChoAnsPerPageEntity> lisChoAnsPerPageEntities;
    private String paperName;
    private String paperIdx;
    /**
     * Result passed in through the intent; when it is non-null, getData uses it instead of making
     * a request.
     */
    private AnswerResEntity answerResEntity;
    private int fromType;

    private List<LisChoAnsNumEntity> lisChoAnsNumEntities;
    private CustomActionbar customActionbar;
    private View llRcyAnsNum;
    private BaseParams baseParams;
    private TextView testnum;
    private TextView yuanwen;
    private TextView stustore;
    private TextView myvideo;
    private TextView answer;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_lis_answer_res_page);
        // Missing extras fall back to paperType 1 and fromType 0; the string extras stay null.
        answerResEntity = (AnswerResEntity) getIntent().getSerializableExtra("answerentity");
        mStuId = getIntent().getStringExtra("stuId");
        paperId = getIntent().getStringExtra("paperId");
        paperIdx = getIntent().getStringExtra("paperIdx");
        paperType = getIntent().getIntExtra("paperType", 1);
        paperName = getIntent().getStringExtra("paperName");
        fromType = getIntent().getIntExtra("fromType", 0);

        customActionbar = findViewById(R.id.action_bar_listen_choose_res_page);
        customActionbar.setOnClickBack(new CustomActionbar.OnClickActionbarBackListener() {
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        customActionbar.setTitle(paperName);

        View view = findViewById(R.id.view_res_page_header_score);
        tvImproMore = view.findViewById(R.id.tv_impro_more_par_rec_result_page);
        tvTotalScore = view.findViewById(R.id.tv_total_score_lis_read);
        tvStuScore = view.findViewById(R.id.tv_stu_score_lis_read);
        // throttleFirst lets only the first click in each one-second window through, so a quick
        // double tap opens the improve page once.
        RxView.clicks(tvImproMore).throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        XrsBury.clickBury(mContext.getResources().getString(R.string.findtk_click_04_02_008));
                        onClickImproveMoreBt();
                    }
                });

        tvAnsAgain = findViewById(R.id.tv_ans_again_lis_cho_res_page);
        RxView.clicks(tvAnsAgain).throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        XrsBury.clickBury(mContext.getResources().getString(R.string.findtk_click_04_02_009));
                        onClickAnswerAgain();
                    }
                });

        rcyAnsDeatail = findViewById(R.id.rcyAnsDeatail);
        EasyScrollLayout scrollLayout = findViewById(R.id.scrollLayout);
        // The dispatcher is built around the detail list so the scroll layout can pass scrolling
        // to it; this activity receives onScrollChange for the action bar colour.
        FlowScrollDispatcher dispatcher = new FlowScrollDispatcher(rcyAnsDeatail);
        scrollLayout.setScrollDispatcher(dispatcher).setOnScrollListener(this);

        rcyAnsNum = findViewById(R.id.rcy_answer_num);
        llRcyAnsNum = findViewById(R.id.ll_rcy_answer_num_parent1);
        initRcyView();
    }

    /**
     * Needs a loaded result, and the request carries isReAnswer 1. Navigation does not happen here
     * but in the subMitMutableLiveData observer, once the view model posts "ok".
     */
    private void onClickAnswerAgain() {
        //重新作答
        ListenReadConfig.logger.i("rxview_click:tvAnsAgain");
        if (lisChoResPageEntity == null) {
            XesToastUtils.showToast(mContext, "暂时无法跳转");
            return;
        }
        BaseParams baseParams = new BaseParams();
        baseParams.setIsReAnswer(1);
        baseParams.setStuId(mStuId);
        baseParams.setPaperId(paperId);
        baseParams.setPaperType(paperType);
        lisChoAnsResPageViewModel.startReqAnswerSubmit(baseParams, dataLoadEntityMain);
    }

    /**
     * Opens the improve page with the same paper identifiers plus the student score from the
     * loaded result, so it requires onDataBack to have run.
     */
    private void onClickImproveMoreBt() {
        if (lisChoResPageEntity == null) {
            XesToastUtils.showToast(mContext, "暂时无法跳转");
            return;
        }
        Intent gotoImptoveActi = new Intent();
        gotoImptoveActi.putExtra("stuId", mStuId);
        gotoImptoveActi.putExtra("paperId", paperId);
        gotoImptoveActi.putExtra("paperType", paperType);
        gotoImptoveActi.putExtra("stuScore", lisChoResPageEntity.stuScore);
        gotoImptoveActi.setClass(this, ImProveMoreActivity.class);
        startActivity(gotoImptoveActi);
    }

    /**
     * 清除本地作答记录后跳到作答页
     */
    private void startLisChoAnsPageActivity() {
        // Keys join stuId, paperId and paperType with no separator, so stuId "s1", paperId "p2"
        // and type 1 give the suffix "s1p21". This flag is set to true in the not-cleared store,
        // and onResume sets it back to false.
        ShareDataManager.getInstance().put("is_enter_pra_record_ans_page" + mStuId + paperId + paperType, true, ShareDataManager.SHAREDATA_NOT_CLEAR);
        ShareDataManager.getInstance().remove(ShareDataManager.SHAREDATA_USER, "lis_read_answer_audio_status" + mStuId + paperId + paperType, "lis_read_answer_page_index" + mStuId + paperId + paperType);

        // There is one saved-options key per detail entry, indexed from 0, so three details remove
        // the suffixes 0, 1 and 2. This relies on lisChoResPageEntity already being loaded.
        for (int i = 0; i < lisChoResPageEntity.detail.size(); i++) {
            ShareDataManager.getInstance().remove(ShareDataManager.SHAREDATA_USER, "lis_answer_page_ans_opts" + mStuId + paperId + paperType + i);
        }
        Intent intent = new Intent();
        intent.putExtra("paperId", paperId);
        intent.putExtra("stuId", mStuId);
        intent.putExtra("paperType", paperType);
        intent.putExtra("paperIdx", paperIdx);
        intent.putExtra("paperName", paperName);
        intent.setClass(this, LisAnswerPageActivity.class);
        startActivity(intent);
        // Finishing removes this result page, so going back from the answer page does not return
        // to it.
        finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The observers and view models are created here, and getData in onResume depends on
        // lisChoAnsResPageViewModel already existing.
        createVm();
    }

    @Override
    void createLoadEntity() {

    }

    /**
     * The number list is horizontal with a 10 px gap below each item, and the detail list is
     * vertical.
     */
    private void initRcyView() {
        rcyAnsNum.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.left = 0;
                outRect.right = 0;
                outRect.bottom = 10;
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcyAnsNum.setLayoutManager(linearLayoutManager);

        LinearLayoutManager linearLayoutManagerDetails = new LinearLayoutManager(this);
        linearLayoutManagerDetails.setOrientation(LinearLayoutManager.VERTICAL);
        rcyAnsDeatail.setLayoutManager(linearLayoutManagerDetails);
    }

    private void createVm() {
        // ViewModelProviders.of(this) scopes the view models to this activity, and the observers
        // only receive values while this lifecycle owner is active.
        lisChoAnsResPageViewModel = ViewModelProviders.of(this).get(LisAnswerAnsResViewModel.class);
        lisChoAnsResPageViewModel.lisAnswerResPageEntityMutableLiveData.observe(this, new Observer<AnswerResEntity>() {
            @Override
            public void onChanged(AnswerResEntity lisChoPageEntities) {
                onDataBack(lisChoPageEntities);
            }
        });

        listenReadChoosePageViewModel = ViewModelProviders.of(this).get(LisReadChListPageViewModel.class);
        // A lock result with hasUnlock 1 opens the answer page; a null result or any other value
        // shows a failure toast.
        listenReadChoosePageViewModel.listenChooseItemLockMutableLiveData.observe(this, new Observer<LisReadItemPageEntity>() {
            @Override
            public void onChanged(LisReadItemPageEntity lisChooseItemLock) {
                if (lisChooseItemLock != null && lisChooseItemLock.hasUnlock == 1) {
                    startLisChoAnsPageActivity();
                } else {
                    XesToastUtils.showToast(mContext, "解锁失败");
                }
            }
        });

        lisChoAnsResPageViewModel.errorBooleanLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    XesToastUtils.showToast(mContext, "网络出错了");
                }
            }
        });

        lisChoAnsResPageViewModel.subMitMutableLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Writing "ok".equals(s) means a null emission is treated as not ok instead of
                // throwing.
                if ("ok".equals(s)) {
                    startLisChoAnsPageActivity();
                }
            }
        });

    }

    /**
     * Sends a lock-info request for the given paper, and the answer arrives through the
     * listenChooseItemLockMutableLiveData observer in createVm.
     */
    private void goToUnlockTest(String paperId, String paperIdx) {
        BaseParams baseParams = new BaseParams();
        baseParams.setPaperId(paperId);
        baseParams.setPaperIdx(paperIdx);
        baseParams.setPaperType(paperType);
        baseParams.setStuId(mStuId);
        listenReadChoosePageViewModel.startRequestLockInfo(baseParams);
    }

    /**
     * A null result shows a toast and leaves earlier state untouched. Otherwise it stores the
     * result and builds new adapters for both lists, so every resume recreates them.
     */
    private void onDataBack(AnswerResEntity lisChoResPageEntity) {
        if (lisChoResPageEntity == null) {
            XesToastUtils.showToast(mContext, "获取作答记录失败");
            return;
        }
        this.lisChoResPageEntity = lisChoResPageEntity;
        List<AnswerResEntity.AnswerListEntity> answerList = this.lisChoResPageEntity.answerList;
        List<AnswerResEntity.DetailEntity> detail = this.lisChoResPageEntity.detail;
        // stuScore is turned into a string by appending "", while totalScore is passed to the
        // format string unchanged.
        tvStuScore.setText(mContext.getString(R.string.stu_score, lisChoResPageEntity.stuScore + ""));
        tvTotalScore.setText(mContext.getString(R.string.total_score, lisChoResPageEntity.totalScore));
        LisChoAnsPerPageEntity lisChoAnsPerPageEntity = new LisChoAnsPerPageEntity();

        LisAnswerAnsResNumListAdp lisChoPageNumListAdp = new LisAnswerAnsResNumListAdp(this, this.lisChoResPageEntity);
        rcyAnsNum.setAdapter(lisChoPageNumListAdp);

        lisChoAnsResDetailListAdp = new LisAnswerAnsResDetailsListAdp(this, detail);
        // Collects every player the adapter creates, so onStop can release them even if they were
        // never played.
        lisChoAnsResDetailListAdp.addOnPlayAudioInitListener(new LisAnswerAnsResDetailsListAdp.OnPlayAudioInitListener() {
            @Override
            public void onPlayAudioInit(PlayAndProViewLischo playAndProViewLischo) {
                ListenReadConfig.logger.i("print_player_onPlayAudioInit" + " " + viewPlayers.size());
                viewPlayers.add(playAndProViewLischo);
            }
        });
        // When the player that is already current starts again, nothing changes. Otherwise each
        // tracked player is stopped and the new one becomes current. For example, with A playing
        // and B started, A gets stopVoice and the list becomes [B].
        lisChoAnsResDetailListAdp.addOnPlayAudioListener(new LisAnswerAnsResDetailsListAdp.OnPlayAudioListener() {
            @Override
            public void onPlayAudio(PlayAndProViewLischo playAndProViewLischo) {
                if (playingViewPlayers.size() == 1 && playAndProViewLischo.equals(LisAnswerResPageActivity.this.playAndProViewLischo)) {
                    return;
                }
                if (playingViewPlayers.size() > 0) {
                    ListenReadConfig.logger.i("print_player_onPlayAudio" + " " + playingViewPlayers.size());
                    for (PlayAndProViewLischo playAndProViewLischo1 : playingViewPlayers) {
                        pauseOtherPlayer(playAndProViewLischo1);
                    }
                    playingViewPlayers.clear();
                }
                LisAnswerResPageActivity.this.playAndProViewLischo = playAndProViewLischo;
                playingViewPlayers.add(LisAnswerResPageActivity.this.playAndProViewLischo);
            }
        });
        rcyAnsDeatail.setAdapter(lisChoAnsResDetailListAdp);

    }

    /**
     * Stops playback without releasing the player, so it can be started again later; null is
     * ignored.
     */
    private void pauseOtherPlayer(PlayAndProViewLischo playAndProViewLischo) {
        if (playAndProViewLischo != null) {
            ListenReadConfig.logger.i("print_player_pauseOtherPlayer" + " " + playingViewPlayers.size());
            playAndProViewLischo.stopVoice();//切换到另外一题暂停
        }
    }

    /**
     * Releases the player's resources, unlike pauseOtherPlayer which only stops it; null is
     * ignored.
     */
    private void releasePlayAudio(PlayAndProViewLischo playAndProViewLischo) {
        if (playAndProViewLischo != null) {
            playAndProViewLischo.relasePlayer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ListenReadConfig.logger.i("print_onPause:");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The current player is released on its own as well as through viewPlayers, because it may
        // be the only reference the activity holds to it.
        releasePlayAudio(playAndProViewLischo);
        ListenReadConfig.logger.i("print_onStop" + playingViewPlayers.size() + ":" + viewPlayers.size());

        for (PlayAndProViewLischo playAndProViewLischo1 : viewPlayers) {
            releasePlayAudio(playAndProViewLischo1);
        }
        viewPlayers.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ListenReadConfig.logger.i("print_onResume:" + mStuId + ":" + paperId + ":" + paperType);
        // Resets the flag that startLisChoAnsPageActivity set to true before opening the answer
        // page.
        ShareDataManager.getInstance().put("is_enter_pra_record_ans_page" + mStuId + paperId + paperType, false, ShareDataManager.SHAREDATA_NOT_CLEAR);
        // Reloads on every resume, so coming back from another page refreshes the result.
        getData();
    }

    public void getData() {
        baseParams = new BaseParams();
        baseParams.setStuId(mStuId);
        baseParams.setPaperId(paperId);
        baseParams.setPaperType(paperType);
        baseParams.setPaperType(paperType);
        baseParams.setFromType(fromType);
        // When the intent supplied a result, every resume shows that same object again and no
        // request is sent.
        if (answerResEntity == null) {
            lisChoAnsResPageViewModel.startReqAnswerAnsResPage1(baseParams, dataLoadEntityMain);
        } else {
            //直接使用传入的数据
            onDataBack(answerResEntity);
        }
    }


    /**
     * Stays transparent while the number list's top minus scrollY is more than half the action bar's
     * bottom. For example, with top 400 and bottom 100 it is transparent for scrollY < 350 and white
     * from 350 on.
     */
    @Override
    public void onScrollChange(View view, int scrollX, int scrollY) {
        // The action bar bottom is halved with integer division, so a bottom of 101 gives 50.
        if (llRcyAnsNum.getTop() - scrollY > customActionbar.getBottom() / 2) {
            ListenReadConfig.logger.i("print_actionbar_status_noChange");
            customActionbar.setBackgroundColor(Color.TRANSPARENT);
            customActionbar.setActionBarIcon(R.drawable.find_tingkou_left);
        } else {
            ListenReadConfig.logger.i("print_actionbar_status_change");
            customActionbar.setBackgroundResource(R.color.COLOR_FFFFFF);
            customActionbar.setActionBarIcon(R.drawable.find_tingkou_left);
        }
    }
}
