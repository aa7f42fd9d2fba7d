package com.evrirex.parentsmeeting.modules.listenread.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisChoAnsPerPageEntity;

/** Answering a "listen and answer" paper: one page of questions per material. */
public class LisAnswerPageActivity extends LisPaperAnswerActivity {

    @Override
    protected Fragment createPage(LisChoAnsPerPageEntity page, int index) {
        LisAnswerAnsPageFragment fragment = new LisAnswerAnsPageFragment();
        Bundle args = new Bundle();
        args.putString("per_LisCho_page_help_entity", JSON.toJSONString(page));
        args.putInt("cur_page_index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String[] answersOf(Fragment page) {
        return ((LisAnswerAnsPageFragment) page).saveAnswers();
    }

    @Override
    protected Class<?> resultActivity() {
        return LisAnswerResPageActivity.class;
    }
}
