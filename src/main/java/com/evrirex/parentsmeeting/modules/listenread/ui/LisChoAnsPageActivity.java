/*
 * Builds the pages of a "listen and choose" paper for the pager in LisPaperAnswerActivity and
 * reads back each page's picked choices at submit time; every page is a LisChoAnsPageFragment.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.evrirex.parentsmeeting.modules.listenread.entity.LisChoAnsPerPageEntity;

/** Answering a "listen and choose" paper: one page of choice questions per material. */
public class LisChoAnsPageActivity extends LisPaperAnswerActivity {

    @Override
    protected Fragment createPage(LisChoAnsPerPageEntity page, int index) {
        LisChoAnsPageFragment fragment = new LisChoAnsPageFragment();
        // The arguments carry the material and its position in the paper.
        Bundle args = new Bundle();
        args.putSerializable("per_LisCho_page_help_entity", page);
        args.putInt("cur_page_index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String[] answersOf(Fragment page) {
        // The cast holds because createPage only makes LisChoAnsPageFragment pages.
        return ((LisChoAnsPageFragment) page).saveAnswers();
    }

    @Override
    protected Class<?> resultActivity() {
        return LisChoAnsResPageActivity.class;
    }
}
