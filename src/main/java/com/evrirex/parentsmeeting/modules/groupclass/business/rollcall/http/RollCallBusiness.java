/*
 * Makes sure the roll-call animation resources exist on disk before the caller builds its pager.
 * downloadResource reports success at once when the english path already exists under the
 * configured folder. Otherwise it downloads a zip, checks its MD5 against a fixed value, and hands
 * a matching file to zipFile, which extracts it and then reports success. Download failures and
 * MD5 mismatches re-run the whole method, with reCount shared across attempts on the same object.
 * The callback only ever receives success, so callers never hear about a failure.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.http;

import android.content.Context;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.http.DownloadCallBack;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.framework.utils.ZipExtractorTask;
import com.evrirex.lib.framework.utils.ZipProg;
import com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.config.RollCallConfig;

import java.io.File;

public class RollCallBusiness extends BaseBll {
    /**
     * Counts retries for this object and is never reset, so after three retries any further
     * failure stops without another attempt.
     */
    int reCount;
    File fileDir;
    RollCallBusinessManager mRollCallBusinessManager;

    public RollCallBusiness(Context context) {
        super(context);
        mRollCallBusinessManager = new RollCallBusinessManager(mContext);
    }

    public void downloadResource(final Context context, final AbstractBusinessDataCallBack resourceCallback, final String url) {
        if (fileDir == null) {
            // Resolved once and reused as the place for the existence check, the download target
            // and the unzip target.
            fileDir = new File(RollCallConfig . LIVE_UNITI_NET_PATH_L);
        }
        final File file = new File(fileDir, "english");
        try {
            // The english path marks a finished install, and zipFile writes it only after a
            // successful extraction.
            if (file.exists()) {
                resourceCallback.onDataSucess();
            } else {
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }

                // A time-based name keeps this archive apart from ones left by earlier attempts in
                // the same folder.
                final String filename = System.currentTimeMillis() + ".zip";
                final File fileUpload = new File(fileDir, filename);
                mRollCallBusinessManager.downloadRenew(url, fileUpload, new DownloadCallBack() {

                    @Override
                    protected void onDownloadSuccess() {
                        String md5 = XesFileUtils.getFileMD5ToString(fileUpload);
                        UmsAgentManager.umsAgentDebug(mContext,"group_calss_roll_call_download","sucess:"+md5);
                        // Only a file whose MD5 matches this fixed value is unzipped; any other
                        // content counts as a failure and goes to retry.
                        if ("A748E6D136EDAEAE3135C73736553C87".equals(md5)) {
                            zipFile(fileUpload, resourceCallback);
                        } else {
                            retry("md5");
                        }
                    }

                    private void retry(String method) {
                        UmsAgentManager.umsAgentDebug(mContext,"group_calss_roll_call_download","reCount"+reCount+",method="+method);
                        // Since reCount starts at 0, up to three retries follow the first attempt,
                        // which makes four downloads at most. Each retry re-runs downloadResource,
                        // which skips the download if the english path has appeared in the
                        // meantime.
                        if (reCount < 3) {
                            reCount++;
                            downloadResource(mContext, resourceCallback, url);
                        }
                    }

                    @Override
                    protected void onDownloading(int progress) {
                        super.onDownloading(progress);
                    }

                    @Override
                    protected void onDownloadFailed() {
                        retry("failed");
                    }
                });
            }
        } catch (Exception e) {
            // Only exceptions thrown while starting the download land here; they are printed and
            // the callback is not called.
            e.printStackTrace();
        }
    }

    private void zipFile(final File sourceFile, final AbstractBusinessDataCallBack resourceCallback) {
        // Extraction runs as a task whose result arrives in onPostExecute, not on this call.
        new ZipExtractorTask(sourceFile, fileDir, true, new ZipProg() {
            @Override
            public void setMax(int max) {

            }

            @Override
            public void onPostExecute(Exception e) {
                // A failed extraction is only logged; the english path is not written, so the next
                // downloadResource call downloads again.
                if (e != null) {
                    UmsAgentManager.umsAgentDebug(mContext,"group_calss_roll_call_zipFile","failed:"+e.getMessage());
                    return;
                }
                File file =  new File(fileDir, "english");
                UmsAgentManager.umsAgentDebug(mContext,"group_calss_roll_call_zipFile","sucess");
                // Writes the english path only after extraction succeeds, then reports success.
                XesFileUtils.copyFile(sourceFile,file);
                resourceCallback.onDataSucess();
            }

            @Override
            public void onProgressUpdate(Integer... values) {

            }
        }).execute();
    }
}
