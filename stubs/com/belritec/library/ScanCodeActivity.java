// Stand-in for ScanCodeActivity: the maker's scan-code library (not served). The camera scanner is a device: plain stand-in.
package com.belritec.library;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;

/**
 * Base of a QR-code scanning page: shows the subclass's layout and calls {@link #initData()}.
 * Decoded codes are handed to {@link #onBackCode(Result)}; with no camera frames in this build,
 * only {@link #deliverResult(Result)} (e.g. from a picked image decoded by zxing) produces one.
 */
public abstract class ScanCodeActivity extends AppCompatActivity {

    public abstract int getLayoutId();

    public abstract void onBackCode(Result result);

    public void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout = getLayoutId();
        if (layout != 0) {
            setContentView(layout);
        }
        initData();
    }

    /** Hands a decoded code to the page. */
    public void deliverResult(Result result) {
        if (result != null && !isFinishing()) {
            onBackCode(result);
        }
    }
}
