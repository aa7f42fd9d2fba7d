/*
 * Runs the answering of one paper. initView reads the paper's identity from the launching Intent
 * and wires up the pager, the index text and the submit button. initData then asks
 * LisReadPraRecPageViewModel for the paper, and onPaper turns each material into a page made by
 * the subclass. On submit, every page's answers are collected in page order and sent as one JSON
 * array through LisAnswerAnsResViewModel; a success opens the subclass's result screen with the
 * same paper identity and closes this one.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.evrirex.parentsmeeting.modules.listenread.R;
import com.evrirex.parentsmeeting.modules.listenread.entity.BaseParams;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisChoAnsPagesEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisChoAnsPerPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.CustomActionbar;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.LisAnswerAnsResViewModel;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.LisReadPraRecPageViewModel;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Answering a paper page by page: loads the paper, shows one page per material, and on "提交"
 * gathers every page's answers, submits them and opens the result page. Subclasses make the page
 * fragments and name the result screen.
 */
public abstract class LisPaperAnswerActivity extends LisReadBaseFragmentActivity {

    /**
     * These hold the paper's identity from the Intent; baseParams sends them with both requests,
     * and openResult passes them on to the result screen.
     */
    protected String mStuId;
    protected String paperId;
    protected String paperIdx;
    protected String paperName;
    protected int paperType;
    /**
     * Holds one fragment per material, in paperList order; the adapter, the index text and submit
     * all read it.
     */
    private final List<Fragment> mPages = new ArrayList<>();
    private LisChoAnsPagesEntity mPaper;
    private ViewPager mPager;
    private TextView tvIndex;
    private Button btSubmit;
    private LisAnswerAnsResViewModel mSubmitViewModel;

    @Override
    protected void initView() {
        super.initView();
        // The findViewById calls below rely on this layout being set first.
        setContentView(R.layout.activity_lis_paper_answer);
        CustomActionbar actionbar = findViewById(R.id.action_bar_lis_paper_answer);
        actionbar.setOnClickBack(new CustomActionbar.OnClickActionbarBackListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPager = findViewById(R.id.vp_lis_paper_answer);
        tvIndex = findViewById(R.id.tv_lis_paper_index);
        btSubmit = findViewById(R.id.bt_lis_paper_submit);
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // paperType falls back to 0 when the extra is absent; the string extras stay null.
        Intent intent = getIntent();
        mStuId = intent.getStringExtra("stuId");
        paperId = intent.getStringExtra("paperId");
        paperIdx = intent.getStringExtra("paperIdx");
        paperName = intent.getStringExtra("paperName");
        paperType = intent.getIntExtra("paperType", 0);
        actionbar.setTitle(paperName);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // super.initData runs createLoadEntity, so dataLoadEntityMain exists before the observers
        // and the load below use it.
        super.initData(savedInstanceState);
        LisReadPraRecPageViewModel paperViewModel = ViewModelProviders.of(this).get(LisReadPraRecPageViewModel.class);
        paperViewModel.praRecPageEntityMutableLiveData.observe(this, new Observer<LisChoAnsPagesEntity>() {
            @Override
            public void onChanged(LisChoAnsPagesEntity entity) {
                onPaper(entity);
            }
        });
        paperViewModel.errorLiveData.observe(this, new Observer<Throwable>() {
            @Override
            public void onChanged(Throwable throwable) {
                postDataLoadEvent(dataLoadEntityMain.webDataError(throwable == null ? null : throwable.getMessage()));
            }
        });
        mSubmitViewModel = ViewModelProviders.of(this).get(LisAnswerAnsResViewModel.class);
        mSubmitViewModel.subMitMutableLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Re-enabling the button on both success and error undoes the disable in submit,
                // so it can be tapped again only once the request has ended.
                btSubmit.setEnabled(true);
                openResult();
            }
        });
        mSubmitViewModel.errorBooleanLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean error) {
                btSubmit.setEnabled(true);
            }
        });
        // Loading is shown before the request, so the screen stays in that state until onPaper or
        // the error observer replaces it.
        postDataLoadEvent(dataLoadEntityMain.beginLoading());
        paperViewModel.startRequesPraRecPage(baseParams(), dataLoadEntityMain);
    }

    @Override
    void createLoadEntity() {
        // Only the first call creates the entity, tied to the layout's root view.
        if (dataLoadEntityMain == null) {
            dataLoadEntityMain = new DataLoadEntity(R.id.root_lis_paper_answer, 1);
        }
    }

    private BaseParams baseParams() {
        BaseParams params = new BaseParams();
        params.setStuId(mStuId);
        params.setPaperId(paperId);
        params.setPaperIdx(paperIdx);
        params.setPaperType(paperType);
        return params;
    }

    private void onPaper(LisChoAnsPagesEntity entity) {
        mPaper = entity;
        // Old pages are dropped first, so a second delivery of the paper rebuilds the list instead
        // of appending to it.
        mPages.clear();
        // A null paper, or one without materials, shows the empty state and leaves no pages.
        if (entity == null || entity.paperList == null || entity.paperList.isEmpty()) {
            postDataLoadEvent(dataLoadEntityMain.dataIsEmpty());
            return;
        }
        postDataLoadEvent(dataLoadEntityMain.webDataSuccess());
        for (int i = 0; i < entity.paperList.size(); i++) {
            mPages.add(createPage(entity.paperList.get(i), i));
        }
        mPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return mPages.get(position);
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // After a state restore the manager can hand back a restored fragment instead of
                // calling getItem; storing it keeps mPages pointing at the page on screen, so
                // submit reads the answers the user actually picked.
                Fragment page = (Fragment) super.instantiateItem(container, position);
                mPages.set(position, page);
                return page;
            }

            @Override
            public int getCount() {
                return mPages.size();
            }
        });
        // Sets the index for the first page once the pages exist.
        showIndex(0);
    }

    private void showIndex(int position) {
        // Position is zero-based, so position 2 of five pages reads "3/5".
        tvIndex.setText((position + 1) + "/" + mPages.size());
    }

    private void submit() {
        if (mPaper == null) {
            return;
        }
        // Holds one entry per page, in page order, each being the array answersOf returns; JSON
        // serialises the whole list as an array of arrays.
        List<String[]> answers = new ArrayList<>();
        for (Fragment page : mPages) {
            answers.add(answersOf(page));
        }
        BaseParams params = baseParams();
        params.setStuAnswer(JSON.toJSONString(answers));
        // The button stays disabled until a submit observer fires, so a second tap cannot send the
        // same answers again while the request runs.
        btSubmit.setEnabled(false);
        mSubmitViewModel.startReqAnswerSubmit(params, null);
    }

    private void openResult() {
        // The result screen gets the same paper identity this activity was opened with.
        Intent intent = new Intent(this, resultActivity());
        intent.putExtra("stuId", mStuId);
        intent.putExtra("paperId", paperId);
        intent.putExtra("paperIdx", paperIdx);
        intent.putExtra("paperType", paperType);
        intent.putExtra("paperName", paperName);
        startActivity(intent);
        // Closing this screen means going back from the result does not return to an already
        // submitted paper.
        finish();
    }

    /** The page of one material. */
    protected abstract Fragment createPage(LisChoAnsPerPageEntity page, int index);

    /** The answers the page holds (one per question; null when it has none yet). */
    protected abstract String[] answersOf(Fragment page);

    /** The screen that shows the result after submitting. */
    protected abstract Class<?> resultActivity();
}
