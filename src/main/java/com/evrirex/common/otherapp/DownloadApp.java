/*
 * Starts downloading a fixed APK as soon as the screen opens, shows each percent update and a
 * success marker in one text view, and lets a second text view switch between pausing and resuming
 * the same download through the shared DownloadAppBll singleton, which reports back through the
 * callback registered here.
 */
package com.evrirex.common.otherapp;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.sharebusiness.http.downloadAppfile.entity.DownLoadFileInfo;
import com.evrirex.common.util.LoadCallback;
import com.evrirex.parentsmeeting.base.R;

public class DownloadApp extends XesActivity {

    TextView tvProcess;
    TextView tvPause;
    DownLoadFileInfo info = new DownLoadFileInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_app);
        tvProcess = findViewById(R.id.tv_process);
        tvPause = findViewById(R.id.tv_pause);
        info.fileName = System.currentTimeMillis() + "";
        info.fileMD5 = "2b8ac32553f302c5fd48fbcbd2674835";
        info.fileUrl = "https://downloads.example/Android/appVersion/81101/release-8.11.01_aligned_signed_xesmarket.apk";
        // The callback must be registered before download() so that a cached file with a matching
        // digest reports success here at once; the field is set when the activity is constructed,
        // so it is non-null at this point.
        DownloadAppBll.getInstance().setCallback(callback);
        DownloadAppBll.getInstance().download(info, 1);
        tvPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label holds the state: "pause" means the download is stopped, so a tap
                // resumes it with status 1; any other text stops it with status 2.
                if ("pause".equals(tvPause.getText())) {
                    DownloadAppBll.getInstance().download(info, 1);
                    tvPause.setText("loading");
                } else {
                    tvPause.setText("pause");
                    DownloadAppBll.getInstance().download(info, 2);
                }
            }
        });
    }

    /**
     * 进度条回调接口
     */
    LoadCallback callback = new LoadCallback() {
        @Override
        public void success() {
            tvProcess.setText("success");
        }

        @Override
        public void start() {
        }

        @Override
        public void progress(float process, int resetProcess) {
            // The singleton passes a whole percent, so 25 shows as "25.0".
            tvProcess.setText(process + "");
        }

        @Override
        public void fail(int errCode, String errMsg) {
        }
    };
}
