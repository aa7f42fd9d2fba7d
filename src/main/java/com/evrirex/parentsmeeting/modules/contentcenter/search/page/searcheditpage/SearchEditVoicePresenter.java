package com.evrirex.parentsmeeting.modules.contentcenter.search.page.searcheditpage;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.SearchResultContract;

/**
 * Keeps the search bar in step with the page: it shows the key word and, when a hint word is
 * given and nothing is typed, the hint as placeholder. The extra parameter carries the page's
 * source (may be null).
 */
public class SearchEditVoicePresenter {

    private final Activity activity;
    private final SearchResultContract.ISearchVoiceBar voiceBar;
    private final SearchEditVoicePage page;
    private String keyWord;
    private final String hintWord;
    private final Object extra;

    public SearchEditVoicePresenter(Activity activity, SearchResultContract.ISearchVoiceBar voiceBar,
                                    SearchEditVoicePage page, String keyWord, String hintWord, Object extra) {
        this.activity = activity;
        this.voiceBar = voiceBar;
        this.page = page;
        this.keyWord = keyWord;
        this.hintWord = hintWord;
        this.extra = extra;
        if (page != null && !TextUtils.isEmpty(hintWord) && TextUtils.isEmpty(keyWord)) {
            ((android.widget.EditText) page.getEditTextView()).setHint(hintWord);
        }
    }

    /** Searches the typed text, or the hint word when nothing was typed. */
    public void search() {
        String text = page == null ? keyWord : page.getEditText().trim();
        if (TextUtils.isEmpty(text)) {
            text = hintWord;
        }
        if (!TextUtils.isEmpty(text) && voiceBar != null) {
            keyWord = text;
            voiceBar.search(text);
        }
    }

    public String getKeyWord() {
        return keyWord;
    }

    public Object getExtra() {
        return extra;
    }

    public Activity getActivity() {
        return activity;
    }
}
