// Stand-in for MLAsrRecognizer: Huawei HMS ML Kit (not served). The code only holds a reference.
package com.huawei.hms.mlsdk.asr;

import android.content.Context;

/** Huawei speech recogniser handle; this build has no HMS, so it recognises nothing. */
public class MLAsrRecognizer {
    private final Context context;

    private MLAsrRecognizer(Context context) {
        this.context = context;
    }

    public static MLAsrRecognizer createAsrRecognizer(Context context) {
        return new MLAsrRecognizer(context);
    }

    public void destroy() {
        // nothing held
    }
}
