/*
 * Hosts a scrolling barrage of chat bullets ("danmu") built on a BarrageView that holds two rows
 * and scrolls items in direction 2, with a DanmuAdapter rendering each item. The four-argument
 * constructor stores the decoration configs and reads the discard interval, then configures the
 * barrage. Each incoming DanmakuEntity is timestamped if needed, given local image paths for its
 * icon, pendant and title by matching ids against the configs, and then queued on the barrage.
 * Pause, resume, clear and destroy are forwarded to the BarrageView; after onDestroy the view
 * reference is null and those calls do nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.adapter.DanmuAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.config.DanmuConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.config.DanmuOtherConf;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.entity.DanmakuEntity;

import java.io.File;
import java.util.List;

/**
 * 自定义弹幕view
 *
 */

public class DanmuView extends DanmakuAction {


    /**
     * Assigned in initViews; initDanmaku dereferences it without a null check, so it must already
     * be set when the four-argument constructor runs.
     */
    BarrageView barrageView;
    private DanmuAdapter danmuAdapter;//弹幕adpter {@link DanmuAdapter}

    private ILiveRoomProvider mLiveRoomProvider; // 直播间信息等接口

    /**
     * sd 卡中的图片
     */
    private File alldir;


    private List<DanmuConfig> danmuConfigs; // 弹幕所有配置的装饰信息
    private DanmuOtherConf danmuOtherConf; //  弹幕其它配置信息；

    /**
     * Kept here as well as in the adapter because initDanmaku creates the adapter after
     * construction and copies this value into it.
     */
    private boolean isManyPeopleVideo; // 是否是多人视频 true ; false ; 默认是false;

    private int click = 0;
    /**
     * Stays -1 when no DanmuOtherConf is given; addDanmu only stamps timestamps when this is
     * positive.
     */
    private int discardInterval = -1;


    public DanmuView(Context context) {
        super(context);
        initData();
    }

    /**
     * Unlike the one-argument constructor, this one builds and configures the barrage, so only
     * views made this way can show danmu.
     */
    public DanmuView(Context context, ILiveRoomProvider apiLiveRoom, List<DanmuConfig> danmuConfigs, DanmuOtherConf danmuOtherConf) {
        super(context);
        this.mLiveRoomProvider = apiLiveRoom;
        this.danmuConfigs = danmuConfigs;
        this.danmuOtherConf = danmuOtherConf;
        if (danmuOtherConf != null) {
            this.discardInterval = danmuOtherConf.getDiscardInterval();
        }
        initDanmaku();

    }

    /**
     * The adapter only reads this flag in getView, so views already on screen keep their old
     * styling until they are bound again.
     */
    public void setManyPeopleVideo(boolean manyPeopleVideo) {
        isManyPeopleVideo = manyPeopleVideo;
        if (danmuAdapter != null)
            danmuAdapter.setManyPeopleVideo(manyPeopleVideo);

    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_custom_danmu_layout;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        barrageView = (BarrageView) findViewById(R.id.bv_business_barrage);
    }


    /**
     * 添加定制弹幕
     */
    private void addCustomizeBarrage(final DanmakuEntity danmakuEntity) {
        if (barrageView != null) {
            barrageView.addDanmu(danmakuEntity);
        }

    }


    /**
     * 初始化弹幕
     */
    private void initDanmaku() {
        // A fresh adapter always starts with the many-people flag false, so copying the field here
        // keeps it in step with any earlier setter call.
        danmuAdapter = new DanmuAdapter(mContext);
        danmuAdapter.setManyPeopleVideo(isManyPeopleVideo);
        barrageView.setAdapter(danmuAdapter);
        barrageView.setRowNum(2);
        barrageView.setPadding(XesDensityUtils.dp2px(8));
        // The barrage setters take plain numbers: a 7000 ms duration, a cap of 50 items and a 40
        // interval, with padding converted from 8 dp to pixels.
        barrageView.setDuration(7 * 1000);
        barrageView.setMaxCount(50);
        barrageView.setIntervalFre(40);
        barrageView.setDirection(2);
        barrageView.setDiscardInterval(discardInterval);
    }


    @Override
    public void addDanmu(final DanmakuEntity danmakuEntity, boolean isLiveDanMu) {
        if (danmakuEntity != null) {
            // Only entities with no timestamp (zero or negative) get one, in seconds since the
            // epoch, and only when discarding by age is enabled.
            if ((danmakuEntity.getBarrageTimeStamp() <= 0) && discardInterval > 0) {
                danmakuEntity.setBarrageTimeStamp(System.currentTimeMillis() / 1000);
            }
            addCustomizeBarrage(setDanmakuPicInfo(danmakuEntity));
        }
    }

    /**
     * 设置弹幕的图标信息
     */
    private DanmakuEntity setDanmakuPicInfo(DanmakuEntity danmakuEntity) {
        // When all three decoration ids are 0, the paths are blanked so the adapter hides those
        // images, even if the entity arrived with paths set.
        if (danmakuEntity.getTitleId() == 0 && danmakuEntity.getPendantId() == 0 && danmakuEntity.getIconId() == 0) {
            danmakuEntity.setIconPath("");
            danmakuEntity.setPendantPath("");
            danmakuEntity.setTitlePath("");
        } else {
            if (danmuConfigs != null && danmuConfigs.size() > 0) {
                // Configs are scanned in full without stopping early; if two configs of the same
                // type share an id, the later one's path wins. An id with no matching config
                // leaves that path as it was.
                for (DanmuConfig danmuConfig : danmuConfigs) {
                    int type = danmuConfig.getPicTypeId();
                    switch (type) {

                        case 1: // 图标
                            if (danmakuEntity.getIconId() != 0 && danmakuEntity.getIconId() == danmuConfig.getId()) {
                                // The downloaded file is looked up by the config's md5, not its
                                // id, so the path depends on the download cache having stored it
                                // under that key.
                                danmakuEntity.setIconPath(DownloadFiler.getBarrageDownloaded(danmuConfig.getMd5()));
                            }
                            break;
                        case 2: // 挂件
                            if (danmakuEntity.getPendantId() != 0 && danmakuEntity.getPendantId() == danmuConfig.getId()) {
                                danmakuEntity.setPendantPath(DownloadFiler.getBarrageDownloaded(danmuConfig.getMd5()));
                            }

                            break;
                        case 3: // 头衔
                            if (danmakuEntity.getTitleId() != 0 && danmakuEntity.getTitleId() == danmuConfig.getId()) {
                                danmakuEntity.setTitlePath(DownloadFiler.getBarrageDownloaded(danmuConfig.getMd5()));
                            }

                            break;
                    }
                }

            }
        }

        return danmakuEntity;
    }


    public void onPause() {
        if (barrageView != null)
            barrageView.pause();

    }

    public void onResume() {
        if (barrageView != null)
            barrageView.resume();
    }


    /**
     * Clearing the reference makes later onPause, onResume, clearDanmu and addDanmu calls skip the
     * barrage without failing.
     */
    public void onDestroy() {
        if (barrageView != null) {
            barrageView.release();
            barrageView = null;
        }

        // The Glide memory clear runs even when the barrage was already released, so calling this
        // twice still clears the cache twice.
        clearMemoryCache(mContext);
    }

    @Override
    public void clearDanmu() {
        if (barrageView != null) {
            barrageView.clear();
        }
    }


    public void clearMemoryCache(Context context) {
        Glide.get(context).clearMemory();
    }

    /**
     * 清除所有缓存
     */
    public void clearFileCache(final Context context) {
        // Glide's disk cache clear must not run on the main thread, so on the main looper the work
        // moves to a new thread. On any other thread it runs inline.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(context).clearDiskCache();
                    // Only direct children of alldir are deleted; this is skipped while alldir is
                    // unset or missing.
                    if (alldir != null && alldir.exists()) {
                        File[] files = alldir.listFiles();
                        if (files != null && files.length >= 1) {
                            for (File file : files) {
                                file.delete();
                            }
                        }
                    }
                }
            }).start();
        } else {
            Glide.get(context).clearDiskCache();
            if (alldir != null && alldir.exists()) {
                File[] files = alldir.listFiles();
                if (files != null && files.length >= 1) {
                    for (File file : files) {
                        file.delete();
                    }
                }
            }
        }
    }


}
