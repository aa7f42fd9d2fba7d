package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evrirex.lib.imageloader.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * desc: 临时课件预下载工具类, for the courseware pages of the older canvas drivers
 * ({@link CourseWareBean} of this package). The cache lookups are the plugin's
 * {@link com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.CoursePreDownloadUtils}.
 */
public class CoursePreDownloadUtils {

    private static final String TAG = "CoursePreDownloadUtils";

    /** 预下载当前页之后的页数 */
    private static final int PRE_MAX_PAGE = 3;

    /**
     * Preloads the pictures of at most three pages that follow the current page in list order.
     * Does nothing when the current bean or the list is null, or the current page has no pageId.
     */
    public static void preDownPic(Context context, CourseWareBean currentCourseWareBean,
                                  List<CourseWareBean> courseWareBeans) {
        if (currentCourseWareBean == null || courseWareBeans == null
                || TextUtils.isEmpty(currentCourseWareBean.pageId)) {
            return;
        }
        String pageId = currentCourseWareBean.pageId;
        Log.d(TAG, "预下载的图片地址是(当前显示的课件图片地址)：picUrl=" + currentCourseWareBean.imgUrl);
        int index = 0;
        boolean afterCurrent = false;
        for (CourseWareBean item : courseWareBeans) {
            if (pageId.equals(item.pageId)) {
                afterCurrent = true;
            } else if (afterCurrent) {
                index++;
                loadPicPre(context, item.imgUrl);
                if (index == PRE_MAX_PAGE) {
                    break;
                }
            }
        }
    }

    /**
     * Warms the image cache with one picture, unless the picture is already in the local course
     * resources.
     */
    public static void loadPicPre(Context context, String picUrl) {
        if (TextUtils.isEmpty(picUrl) || !TextUtils.isEmpty(getResourceForUrl(picUrl))) {
            return;
        }
        ImageLoader.with(context).load(picUrl).downloadOnly(new RequestListener<File>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                Log.d(TAG, "预下载失败：picUrl=" + model + ", e=" + e);
                return false;
            }

            @Override
            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource,
                                           boolean isFirstResource) {
                Log.d(TAG, "预下载完成：picUrl=" + model + ", dataSource=" + dataSource);
                return false;
            }
        });
    }

    /** A new, empty list that the driver fills with the pages it learns of. */
    public static List<CourseWareBean> getCourseLivePicList() {
        return new ArrayList<>();
    }

    /** The local file of a picture url (looked up by its path), or null when it is not there. */
    public static String getResourceForUrl(String url) {
        return com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.CoursePreDownloadUtils
                .getResourceForUrl(url);
    }

    /** 获取缓存地址: the local file of a resource path, or null when it is not there. */
    public static String getResourceForPath(String path) {
        return com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.CoursePreDownloadUtils
                .getResourceForPath(path);
    }
}
