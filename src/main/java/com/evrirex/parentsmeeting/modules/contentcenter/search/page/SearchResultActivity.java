package com.evrirex.parentsmeeting.modules.contentcenter.search.page;

import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;

import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.search.model.CourseSearchEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.fragment.SearchResultFragment;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.SearchResultContract;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.searcheditpage.SearchEditVoicePage;

/**
 * The search screen: the results of the word it is opened with ("keyword") in a
 * {@link SearchResultFragment}, and the search edit page, which takes over when the user taps or
 * types in the result page's search bar; a word searched there brings a new result page.
 */
public class SearchResultActivity extends XesBaseActivity implements SearchResultContract.IActivityFragmentBridge,
        SearchResultContract.ISearchVoiceBar {

    private View editPageView;
    private View resultView;
    private SearchEditVoicePage editPage;
    private String keyWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_activity_search_result);
        editPageView = findViewById(R.id.ll_content_search_edit_page);
        resultView = findViewById(R.id.fl_content_search_result);
        keyWord = getIntent().getStringExtra("keyword");
        if (savedInstanceState != null) {
            keyWord = savedInstanceState.getString("keyword", keyWord);
        }
        editPage = new SearchEditVoicePage(this, this, editPageView, keyWord, SearchResultFragment.FROM_SEARCH_EDIT);
        editPage.showBackOrCancel(false);
        if (getSupportFragmentManager().findFragmentById(R.id.fl_content_search_result) instanceof SearchResultFragment) {
            ((SearchResultFragment) getSupportFragmentManager().findFragmentById(R.id.fl_content_search_result))
                    .setiActivityFragmentBridge(this);
            editPageView.setVisibility(View.GONE);
            resultView.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(keyWord)) {
            clickEdit("");
        } else {
            search(keyWord);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("keyword", keyWord);
    }

    /** The result page's search bar was tapped: edit its word. */
    @Override
    public void softKeyBoardPopup() {
        clickEdit(keyWord);
    }

    /** Shows the edit page with the word, ready for typing. */
    @Override
    public void clickEdit(String word) {
        editPage.setEditText(word);
        resultView.setVisibility(View.GONE);
        editPageView.setVisibility(View.VISIBLE);
        editPage.showSoftInput();
    }

    @Override
    public void onUserBack() {
        finish();
    }

    @Override
    public void hideKeyBoard() {
        editPage.hideSoftInput();
    }

    /** A word searched on the edit page: a new result page for it. */
    @Override
    public void search(String key) {
        keyWord = key;
        editPage.hideSoftInput();
        editPageView.setVisibility(View.GONE);
        resultView.setVisibility(View.VISIBLE);
        Bundle bundle = new Bundle();
        bundle.putString("keyword", key);
        SearchResultFragment fragment = SearchResultFragment.getInstance(bundle);
        fragment.setiActivityFragmentBridge(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content_search_result, fragment).commit();
    }

    @Override
    public void search(String text, boolean showSug) {
        search(text);
    }

    /** Cancel on the edit page: back to the results, or out when there are none. */
    @Override
    public void clickBack() {
        editPage.hideSoftInput();
        if (getSupportFragmentManager().findFragmentById(R.id.fl_content_search_result) == null) {
            finish();
        } else {
            editPageView.setVisibility(View.GONE);
            resultView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void clickEditText() {
    }

    @Override
    public void getHotWord(String item, boolean isReplace) {
    }

    @Override
    public void clickHistoryTag(View view, String item) {
    }

    @Override
    public void changeEditText(String content) {
    }

    @Override
    public void clear() {
    }

    @Override
    public void hideVoiceView() {
        editPage.hideSoftInput();
    }

    @Override
    public IBinder getEditTextWindowToken() {
        return editPage.getEditTextView().getWindowToken();
    }

    @Override
    public String searchText() {
        return editPage.getEditText();
    }

    @Override
    public void simulatedClick(View view, String str) {
    }

    @Override
    public boolean searchResult(CourseSearchEntity entity, String tagId) {
        return false;
    }
}
