/*
 * Wires the search input and its buttons to the host's ISearchVoiceBar. The constructor finds the
 * views in the given root, shows the start key word and installs the listeners; after that the
 * host drives the bar through setEditText, showVoiceOrDelete, showBackOrCancel and the keyboard
 * methods. The settingText flag keeps text set in code apart from typed text, so only typing
 * reaches changeEditText. refreshButtons brings the voice and delete icons in line with the text
 * after every change.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.searcheditpage;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.SearchResultContract;

/**
 * The search bar at the top of the search pages: the input, a voice button that turns into a
 * clear button once text is typed, and back / cancel. Typing, submitting and the buttons are
 * reported to the hosting {@link SearchResultContract.ISearchVoiceBar}.
 */
public class SearchEditVoicePage {

    private final Activity activity;
    private final SearchResultContract.ISearchVoiceBar voiceBar;
    /**
     * Stored only to be returned by getFrom; nothing here reads it.
     */
    private final int from;
    private final EditText etInput;
    private final View ivVoice;
    private final View ivDelete;
    private final View tvBack;
    private final TextView tvCancel;
    /**
     * When false the voice button stays hidden even over an empty input.
     */
    private boolean voiceOrDelete = true;
    /**
     * True only inside setEditText, so that its own text change is not reported to the host as
     * typing.
     */
    private boolean settingText;

    public SearchEditVoicePage(Activity activity, SearchResultContract.ISearchVoiceBar voiceBar, View rootView,
                               String keyWord, int from) {
        this.activity = activity;
        this.voiceBar = voiceBar;
        this.from = from;
        etInput = rootView.findViewById(R.id.et_content_search_input);
        ivVoice = rootView.findViewById(R.id.iv_content_search_voice);
        ivDelete = rootView.findViewById(R.id.iv_content_search_delete);
        tvBack = rootView.findViewById(R.id.iv_content_search_back);
        tvCancel = rootView.findViewById(R.id.tv_content_search_cancel);
        // Runs before the text watcher is added, so the start key word is never reported as a
        // change.
        setEditText(keyWord);
        etInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceBar.clickEditText();
            }
        });
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The buttons are refreshed on every change, including text set in code.
                refreshButtons();
                if (!settingText) {
                    voiceBar.changeEditText(s.toString());
                }
            }
        });
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other actions return false so the editor handles them as usual; the search
                // action is always consumed, even when blank.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Surrounding spaces are trimmed: "  math " searches "math", and input of only
                    // spaces sends nothing and keeps the keyboard open.
                    String text = etInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(text)) {
                        hideSoftInput();
                        voiceBar.search(text);
                    }
                    return true;
                }
                return false;
            }
        });
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText here is not guarded by settingText, so the watcher first reports an
                // empty changeEditText and clear follows.
                etInput.setText("");
                voiceBar.clear();
            }
        });
        ivVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVoiceSearch();
            }
        });
        // The back arrow and the cancel text share one listener, so both hide the keyboard before
        // the host is told.
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                voiceBar.clickBack();
            }
        };
        tvBack.setOnClickListener(back);
        tvCancel.setOnClickListener(back);
    }

    public int getFrom() {
        return from;
    }

    /** Shows the text; only what the user types is reported as a change. */
    public void setEditText(String text) {
        settingText = true;
        etInput.setText(text == null ? "" : text);
        // The flag can be reset right away because the watcher runs synchronously inside setText.
        settingText = false;
        // Moves the cursor to the end so typing continues after the shown word.
        etInput.setSelection(etInput.getText().length());
        refreshButtons();
    }

    public String getEditText() {
        return etInput.getText().toString();
    }

    /** true: the voice / clear button follows the text; false: never show the voice button. */
    public void showVoiceOrDelete(boolean show) {
        voiceOrDelete = show;
        refreshButtons();
    }

    private void refreshButtons() {
        // Example: empty text with voiceOrDelete true shows only the voice icon, any text shows
        // only the delete icon, and empty text with it false shows neither.
        boolean empty = etInput.getText().length() == 0;
        ivDelete.setVisibility(empty ? View.GONE : View.VISIBLE);
        ivVoice.setVisibility(voiceOrDelete && empty ? View.VISIBLE : View.GONE);
    }

    /** true shows the back arrow, false the "cancel" text. */
    public void showBackOrCancel(boolean back) {
        tvBack.setVisibility(back ? View.VISIBLE : View.GONE);
        tvCancel.setVisibility(back ? View.GONE : View.VISIBLE);
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
        }
        // Focus is dropped as well as the keyboard; showSoftInput requests it back.
        etInput.clearFocus();
    }

    public void showSoftInput() {
        // Focus is requested first because showSoftInput acts on the view that holds focus.
        etInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(etInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Voice input is offered through the keyboard's microphone: focus the input for it. */
    public void showVoiceSearch() {
        showSoftInput();
    }

    public View getEditTextView() {
        return etInput;
    }
}
