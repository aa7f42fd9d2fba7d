/*
 * Binds a list of navigation entries to rows that each show a name, subtitle, icon and a
 * progress-bar button, and decides on each tap whether to launch an installed app through its
 * scheme, download and open an APK, or follow the entry's jump URL. setMineNavList replaces the
 * list and redraws it. onBindViewHolder fills each row and attaches a click listener that routes
 * through isInstallApp, hasDownloadPath, clickDownload and clickBottom. Download state lives on
 * the recycled holder as the bar's numeric state plus the holder's downloadUrl, and download
 * callbacks compare that URL with their own before touching the bar. APKs go to a cache folder
 * chosen once in the constructor.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.network.download.DownLoadInfo;
import com.evrirex.common.network.download.DownLoader;
import com.evrirex.common.network.download.DownloadListener;
import com.evrirex.common.network.download.DownloadPool;
import com.evrirex.common.util.LoadFileUtils;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.check.XesCheckUtils;
import com.evrirex.lib.frameutils.file.AndroidFileUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppSchemeInfo;
import com.evrirex.lib.framework.utils.string.MD5Utils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.DownloadFileEntity;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.InstallSchemeEntity;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineNavInfoEntity;
import com.evrirex.ui.adapter.XesBuryRecyclerViewAdapter;
import com.evrirex.ui.widget.TextProgressBar;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @name 个人中心作业，工具，个人中心item适配器
 */
public class MineNavWXToolsAdapter extends XesBuryRecyclerViewAdapter<RecyclerView.ViewHolder> {

    /**
     * Used for inflating, resource lookups, image loading and starting activities; clickBottom
     * casts it to Activity for app-scheme jumps.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference as given; while it is null getItemCount reports 0, so onBindViewHolder is
     * never asked for a row.
     */
    private List<MineNavInfoEntity> mineNavList;
    //下载文件目录
    private File navDownloadFileDir;

    /**
     * The "nav" cache folder is resolved once, so every download started from this adapter writes
     * into the same directory.
     */
    public MineNavWXToolsAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.navDownloadFileDir = LoadFileUtils.geCacheFile(context, "nav");
    }

    /**
     * Replaces the whole list and redraws every row; passing null shows no rows.
     */
    public void setMineNavList(List<MineNavInfoEntity> mineNavList) {
        this.mineNavList = mineNavList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type gets the same content row; viewType is only logged.
        XesLog.d("Mine", "onCreateViewHolder = " + viewType);
        return new MineNavContentViewHolder(inflater.inflate(R.layout.item_mine_nav_content_view, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        XesLog.d("Mine", "onBindViewHolder = " + position);
        // Entries may be null; the else branch further down blanks the row instead of reading
        // fields from it.
        MineNavInfoEntity mineNavInfoEntity = mineNavList.get(position);

        if (viewHolder instanceof MineNavContentViewHolder) {
            MineNavContentViewHolder navContentViewHolder = (MineNavContentViewHolder) viewHolder;

            // First row gets 17 on top and 10 below; the last row and the middle rows both get 10
            // above and below; all rows get 12 on the sides.
            int xes_dp_value_12 = context.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_12);
            int xes_dp_value_10 = context.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_10);
            int xes_dp_value_17 = context.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_17);
            if (position == 0) {
                navContentViewHolder.llParentView.setPadding(xes_dp_value_12, xes_dp_value_17, xes_dp_value_12, xes_dp_value_10);
            } else if (position == mineNavList.size() - 1) {
                navContentViewHolder.llParentView.setPadding(xes_dp_value_12, xes_dp_value_10, xes_dp_value_12, xes_dp_value_10);
            } else {
                navContentViewHolder.llParentView.setPadding(xes_dp_value_12, xes_dp_value_10, xes_dp_value_12, xes_dp_value_10);
            }

            if (mineNavInfoEntity != null) {
                String name = mineNavInfoEntity.getName();
                // Null or empty text becomes an empty string, so a recycled row never keeps the
                // previous entry's text.
                navContentViewHolder.tvNavContent.setText(TextUtils.isEmpty(name) ? "" : name);

                String secondName = mineNavInfoEntity.getSecondName();
                navContentViewHolder.tvNavSub.setText(TextUtils.isEmpty(secondName) ? "" : secondName);
                String buttontip = mineNavInfoEntity.getButtonName();
                // The placeholder icon shows while the image loads and stays if loading fails.
                ImageLoader.with(context).load(mineNavInfoEntity.getIcon())
                        .placeHolder(R.drawable.ic_personal_mine_zhanwei_icon)
                        .error(R.drawable.ic_personal_mine_zhanwei_icon)
                        .into(navContentViewHolder.ivNavIcon);

                // 102：下载中，101：初始状态
                DownloadFileEntity rowDownload = mineNavInfoEntity.getDownload();
                // Null when the entry has no download; compared with the holder's downloadUrl to
                // tell whether the bar's state belongs to this entry.
                String rowUrl = rowDownload == null ? null : rowDownload.getFilePath();
                if (navContentViewHolder.textProgressBar.getState() != 102
                        || !TextUtils.equals(navContentViewHolder.downloadUrl, rowUrl)) {
                    // Holders are recycled, so a bar that is not mid-download for this item is
                    // reset to 0 progress and the initial state. This keeps another item's
                    // progress or finished state from showing. A bar in state 102 for this item's
                    // own download keeps its state so the running download stays visible.
                    navContentViewHolder.textProgressBar.setProgress(0L);
                    navContentViewHolder.textProgressBar.setState(101);
                    navContentViewHolder.downloadUrl = null;
                }
                //如果本地安装了，设置为打开。否则设置为下载
                boolean installApp = isInstallApp(mineNavInfoEntity);
                // The button reads "打开" (open) when the app is installed, otherwise "下载"
                // (download).
                navContentViewHolder.textProgressBar.setDefaultText(installApp ? "打开" : "下载");
                //防重复点击事件
                navContentViewHolder.textProgressBar.setOnClickListener(new OnUnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View v) {
                        try {
                            // Only an installed app with a non-empty Android scheme is launched,
                            // via an ACTION_VIEW intent on that URI; without a scheme, control
                            // falls through to the download or jump path as if the app were not
                            // installed.
                            if (installApp) {
                                //1、如果已安装，点击走应用方的跳转
                                InstallSchemeEntity scheme = mineNavInfoEntity.getScheme();
                                if (scheme != null && !TextUtils.isEmpty(scheme.getAndroid())) {
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse(scheme.getAndroid());
                                    intent.setData(content_url);
                                    context.startActivity(intent);
                                    return;
                                }
                            }
                            if (hasDownloadPath(mineNavInfoEntity)) {
                                //2、没安装，且有下载路径，点击走apk下载事件
                                clickDownload(mineNavInfoEntity, navContentViewHolder);
                            } else {
                                //3、无下载路径，点击走底部自己的跳转
                                clickBottom(mineNavInfoEntity);
                            }
                        } catch (Exception e) {
                            // Any exception from these paths, such as startActivity finding no
                            // handler, is reported to analytics instead of ending the tap with a
                            // crash.
                            UmsAgentManager.umsAgentException(context, e);
                        }
                    }
                });
            } else {
                // A null entry blanks the texts and shows the placeholder icon.
                navContentViewHolder.tvNavContent.setText("");
                navContentViewHolder.tvNavSub.setText("");
                navContentViewHolder.textProgressBar.setDefaultText("");
                navContentViewHolder.ivNavIcon.setImageResource(R.drawable.ic_personal_mine_zhanwei_icon);
            }
        }
    }

    /**
     * 判断是否存在下载地址，有下载地址认为配置了下载APP
     *
     * @param mineNavInfoEntity
     * @return
     */
    private boolean hasDownloadPath(MineNavInfoEntity mineNavInfoEntity) {
        // An entry counts as downloadable only when both the URL and the MD5 are non-empty;
        // clickDownload repeats the same check and passes the MD5 to the downloader with the URL.
        DownloadFileEntity download = mineNavInfoEntity.getDownload();
        if (download == null) {
            return false;
        }
        String downloadUrl = download.getFilePath();
        String fileMD5 = download.getFileMD5();
        if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(fileMD5)) {
            return false;
        }
        return true;
    }

    /**
     * 点击底部，若下载路径为空：点击无打开小程序跳转方式参数，则走通用的应用方的跳转
     *
     * @param mineNavInfoEntity
     */
    private void clickBottom(MineNavInfoEntity mineNavInfoEntity) {
        String jumpUrl = mineNavInfoEntity.getJumpUrl();
        // An empty jump URL returns before the click is recorded, so such taps are not tracked.
        if (TextUtils.isEmpty(jumpUrl)) {
            return;
        }
        // App-scheme links go through the in-app router, strings that pass the URL check open
        // outside the app, and anything else skips navigation but is still recorded below.
        if (AppSchemeInfo.isAppScheme(jumpUrl)) {
            StartPath.start((Activity) context, jumpUrl);
        } else if (XesCheckUtils.isURL(jumpUrl)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(jumpUrl));
            // When some activity can show the URL, the intent is pinned to the first match and
            // started in a new task; otherwise the implicit intent is started unchanged.
            List<ResolveInfo> list1 = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list1 != null && list1.size() > 0) {
                intent.setClassName(list1.get(0).activityInfo.packageName, list1.get(0).activityInfo.name);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        // The tracking map is built from the entry's click dictionary and sent under the entry's
        // click id.
        MineNavInfoEntity.BuryDicEntity clickDic = mineNavInfoEntity.getClickDic();
        Map<String, String> map = new HashMap<>();
        map.put("buryid", clickDic.getBuryid());
        map.put("name", clickDic.getName());
        map.put("id", clickDic.getId());
        map.put("grade_id", clickDic.getGrade_id());
        XrsBury.clickBury4id(mineNavInfoEntity.getClickId(), map);
    }


    /**
     * 当有下载地址时，点击下载按钮，下载apk
     *
     * @param mineNavInfoEntity
     * @param navContentViewHolder
     */
    private void clickDownload(MineNavInfoEntity mineNavInfoEntity, MineNavContentViewHolder navContentViewHolder) {
        DownloadFileEntity download = mineNavInfoEntity.getDownload();
        if (download == null) {
            return;
        }
        String filePath = download.getFilePath();
        String fileMD5 = download.getFileMD5();
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileMD5)) {
            return;
        }
        // The file name is the MD5 of the URL plus ".apk", so a given URL always maps to the same
        // file in the nav folder, which case 104 relies on to reopen it.
        String md5DownloadUrl = MD5Utils.md5(filePath);
        String apkName = md5DownloadUrl + ".apk";
        // The expected MD5 is lower-cased before it reaches the downloader, so an upper-case value
        // from the entry matches a lower-case digest.
        DownLoadInfo fileDownloadInfo = DownLoadInfo.createFileInfo(filePath, navDownloadFileDir.getAbsolutePath(), apkName, fileMD5.toLowerCase());
        DownLoader downLoader = DownloadPool.getDownLoader(fileDownloadInfo);
        // 101：初始状态，102：下载中，103：失败/暂停，104：下载完成
        switch (navContentViewHolder.textProgressBar.getState()) {
            case 101:
            case 103:
                navContentViewHolder.textProgressBar.setState(102);
                // State and URL are set before start, so every callback from this download already
                // sees a matching holder URL.
                navContentViewHolder.downloadUrl = filePath;
                downLoader.start(new DownloadListener() {

                    @Override
                    public void onStart(String url) {
                        // Each callback first checks that the holder still shows this URL; a
                        // holder rebound to another entry has a different or null downloadUrl, so
                        // its bar is left alone.
                        if (!TextUtils.equals(filePath, navContentViewHolder.downloadUrl)) {
                            return;
                        }
                        long currentProgress = navContentViewHolder.textProgressBar.getCurrentProgress();
                        // Re-applies the bar's own current progress, so a resumed download is
                        // drawn from where the bar already stood.
                        navContentViewHolder.textProgressBar.setProgress(currentProgress);
                    }

                    @Override
                    public void onProgressChange(long currentLength, long fileLength) {
                        if (!TextUtils.equals(filePath, navContentViewHolder.downloadUrl)) {
                            return;
                        }
                        // The maximum is refreshed on every update so the fill follows the
                        // reported length; for example 512 of 2048 bytes fills a quarter of the
                        // bar.
                        navContentViewHolder.textProgressBar.setMaxProgress(fileLength);
                        navContentViewHolder.textProgressBar.setProgress(currentLength);
                    }

                    @Override
                    public void onSuccess(String folderPath, String fileName) {
                        // The finished file is opened even if the holder now shows another entry;
                        // only the state change to 104 depends on the URL check.
                        AndroidFileUtils.openFile(context, folderPath + File.separator + fileName);
                        if (TextUtils.equals(filePath, navContentViewHolder.downloadUrl)) {
                            navContentViewHolder.textProgressBar.setState(104);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onFail(int errorCode) {
                        if (TextUtils.equals(filePath, navContentViewHolder.downloadUrl)) {
                            navContentViewHolder.textProgressBar.setState(103);
                        }
                        // Code 1 shows a verification-failed toast, code 2 a download-failed
                        // toast, and any other code shows nothing.
                        switch (errorCode) {
                            case 1:
                                XesToastUtils.showToast("文件校验失败");
                                break;
                            case 2:
                                XesToastUtils.showToast("文件下载失败");
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            case 102:
                // The bar goes to 103 before stopping, so the next tap takes the start branch
                // again; the downloader is also dropped from the pool by its URL.
                navContentViewHolder.textProgressBar.setState(103);
                downLoader.stop(true);
                DownloadPool.removeDownloader(filePath);
                break;
            case 104:
                //直接打开文件
                AndroidFileUtils.openFile(context, navDownloadFileDir.getAbsolutePath() + File.separator + apkName);
                break;
            default:
                break;
        }
    }

    /**
     * 判断APP是否安装
     *
     * @param mineNavInfoEntity
     * @return
     */
    private boolean isInstallApp(MineNavInfoEntity mineNavInfoEntity) {
        // An entry counts as installed only when it has a local-install record; that record's
        // Android value is what the installed-app check receives.
        if (mineNavInfoEntity == null) {
            return false;
        }
        InstallSchemeEntity localinstall = mineNavInfoEntity.getLocalinstall();
        if (localinstall != null) {
            String androidScheme = localinstall.getAndroid();
            return AppUtils.isAppInstalled(context, androidScheme);
        }
        return false;
    }

    private String getWebBrowserUrl(String jump) throws JSONException {
        if (AppSchemeInfo.isAppScheme(jump)) {
            Uri uri = Uri.parse(jump);
            if (uri != null) {
                if ("webbrowser".equals(uri.getQueryParameter("m"))) {
                    String d = uri.getQueryParameter("d");
                    if (!TextUtils.isEmpty(d)) {
                        JSONObject jsonObject = new JSONObject(d);
                        JSONObject hashMap = jsonObject.optJSONObject("p");
                        if (hashMap != null) {
                            jump = hashMap.optString("url");
                        }
                    }
                }
            }
        }
        return jump;
    }

    @Override
    public void itemBuryShow(int position) {

    }

    @Override
    public int getItemCount() {
        return mineNavList == null ? 0 : mineNavList.size();
    }

    /**
     * Holds the row's views plus downloadUrl, the URL of the download last started from this
     * holder, or null after a bind resets the bar; download callbacks use it to tell whether the
     * holder still shows their entry.
     */
    static class MineNavContentViewHolder extends RecyclerView.ViewHolder {

        private TextView tvNavContent;
        private TextView tvNavSub;
        private ImageView ivNavIcon;
        private TextProgressBar textProgressBar;
        private View llParentView;
        private String downloadUrl;

        public MineNavContentViewHolder(@NonNull View itemView) {
            super(itemView);
            llParentView = itemView.findViewById(R.id.ll_mine_nav_parent);
            ivNavIcon = itemView.findViewById(R.id.tv_mine_nav_icon);
            tvNavContent = itemView.findViewById(R.id.tv_mine_nav_content);
            tvNavSub = itemView.findViewById(R.id.tv_mine_nav_sub);
            textProgressBar = itemView.findViewById(R.id.tpb_nav_to_download);
        }
    }
}
