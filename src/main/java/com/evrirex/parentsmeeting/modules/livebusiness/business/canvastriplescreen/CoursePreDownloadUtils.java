package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.IDataProvider;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * desc: 临时课件预下载工具类
 */
public class CoursePreDownloadUtils {

    private static final String TAG = "CoursePreDownloadUtils";

    /**
     * This preloads at most three pages that follow the current page in list order, never pages
     * before it. It does nothing if the current bean is null, the list is null or the pageId is
     * empty.
     */
    public static void preDownPic(Context mContext, CourseWareBean currentCourseWareBean, List<CourseWareBean>
            courseWareBeans, IDataProvider provider) {
        if (currentCourseWareBean == null) {
            return;
        }
        String pageId = currentCourseWareBean.pageId;
        String cur = currentCourseWareBean.imgUrl;
        provider.logToFile(TAG, "预下载的图片地址是(当前显示的课件图片地址)：picUrl=" + cur);
        if (courseWareBeans == null || TextUtils.isEmpty(pageId)) {
            return;
        }

        int index = 0;
        final int preMaxPage = 3;

        // Loading starts after the current pageId is seen. For pages A B C D E F with B current,
        // C, D and E load and then the loop breaks.
        boolean indexState = false;
        // 预下载当前页之后的 preMaxPage 页
        for (CourseWareBean item : courseWareBeans) {
            // If the current pageId appears again, indexState stays on and index keeps counting
            // from where it was.
            if (pageId.equals(item.pageId)) {
                provider.logToFile(TAG, "预下载的图片地址是: 当前浏览的是(CoursePreDownloadUtils)：" + item.imgUrl + ", pageId=" +
                        item.pageId);
                indexState = true;
            } else {
                provider.logToFile(TAG, "预下载的图片地址是(for 循环参数)：index=" + index + ", preMaxPage=" + preMaxPage + ", " +
                        "indexState=" + indexState + ", pageId=" + item.pageId);
                if (indexState) {
                    index++;
                    if (index <= preMaxPage) {
                        loadPicPre(mContext, item.imgUrl, provider);
                        if (index == preMaxPage) {
                            break;
                        }
                    } else {
                        indexState = false;
                    }
                }
            }
        }
    }

    /**
     * A file already on local disk skips the download. Otherwise the image is fetched only to warm
     * the ImageLoader cache.
     */
    public static void loadPicPre(final Context mContext, final String picUrl, IDataProvider provider) {
        provider.logToFile(TAG, "预下载的图片地址是(需要预下载的地址)：picUrl=" + picUrl);
        //有了缓存就不需要再加载了
        String resourcePath = getResourceForUrl(picUrl);
        if (!TextUtils.isEmpty(resourcePath)) {
            return;
        }

        ImageLoader.with(mContext).load(picUrl).downloadOnly(new RequestListener<File>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                provider.logToFile(TAG, "预下载的图片地址是(CoursePreDownloadUtils onLoadFailed)：picUrl=" + model + ", e=" +
                        e + ", isFirstResource=" + isFirstResource);
                // Returning false leaves the failure to the default target handling. Nothing
                // retries here.
                return false;
            }

            @Override
            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource,
                                           boolean isFirstResource) {
                provider.logToFile(TAG, "预下载的图片地址是(CoursePreDownloadUtils onResourceReady)：picUrl=" + model + ", " +
                        "model=" + model + ", dataSource="
                        + dataSource + ", isFirstResource=" + isFirstResource);

                return false;
            }
        });
    }

    /**
     * This always returns a new, empty, mutable list.
     */
    public static List<CourseWareBean> getCourseLivePicList() {
        List<CourseWareBean> courseWareBeans = new ArrayList<>();

        return courseWareBeans;
    }

    /**
     * Only the URL path is used for the lookup, so host and query do not matter. It returns null
     * for an empty URL or when the lookup throws.
     */
    public static String getResourceForUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                String path = Uri.parse(url).getPath();
                return getResourceForPath(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取缓存地址
     */
    public static String getResourceForPath(String path) {
        // The path is returned only when the file exists. Null tells the caller to download.
        String padResourcePath = DownloadFiler.getPadResourcePath(path);
        if (!TextUtils.isEmpty(padResourcePath)) {
            File file = new File(padResourcePath);
            if (file.exists()) {
                return padResourcePath;
            }
        }
        return null;
    }

    public static void preDownPic(Context context, com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.CourseWareBean bean, List<com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.CourseWareBean> courseWareBeans) {
    }
}
