// Stand-in for TalAssessClientInitTask: the maker's online speech SDK (not served). Kept under src/main/java (not stubs/) because it extends the app's launch Task.
package com.garrora.speechonline.offline;

import com.evrirex.lib.framework.launchTask.task.Task;
import com.garrora.speechonline.recognizer2.SpeechManager3;

/** Launch task that sets up the evaluation manager off the main thread. */
public class TalAssessClientInitTask extends Task {
    @Override
    public boolean runOnMainThread() {
        return false;
    }

    @Override
    public void run() {
        if (mContext != null) {
            SpeechManager3.getInstance(mContext);
        }
    }
}
