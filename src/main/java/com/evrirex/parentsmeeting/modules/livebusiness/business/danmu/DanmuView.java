/*
 * Builds the live-class danmu overlay: it inflates a layout holding a BarrageView, configures it
 * from the LiveGetInfo passed in, and feeds it DanmakuEntity items. addDanmaku is the entry point
 * for incoming messages. It stamps a missing timestamp, resolves decoration image paths against
 * the live info's danmu configs, then hands the entity to the barrage view, which renders it
 * through DanmuAdapter. The view reference is shared by every method and is nulled in onDestroy.
 * After that, the lifecycle and control methods do nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.danmu;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.Glide;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.adapter.DanmuAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.entity.DanmakuEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

import java.io.File;
import java.util.List;

public class DanmuView extends LiveBasePager implements DanmakuAction {

    /**
     * 弹幕滞留丢弃间隔，取自弹幕配置
     */
    private int discardInterval = -1;

    private LiveGetInfo mGetInfo;
    /**
     * Set by initView and set to null by onDestroy. Every method that touches it checks for null,
     * except initDanmaku.
     */
    BarrageView barrageView;// 弹幕view
    private int click = 0;
    private File alldir;

    /**
     * No live info is set, so initData returns at once and the barrage view gets no adapter or
     * settings.
     */
    public DanmuView(Context context) {
        super(context);
        initData();
    }

    public DanmuView(Context mContext, LiveGetInfo info) {
        super(mContext);
        // Assigned before initData, so its null guard passes and the config can be read.
        mGetInfo = info;
        initData();
    }

    @Override
    public View initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.live_business_custom_danmaku_layout, null);
        barrageView = (BarrageView) mView.findViewById(R.id.bv_business_barrage);
        return mView;
    }

    @Override
    public void initData() {
        if (mGetInfo == null) {
            return;
        }
        // A missing other-config keeps discardInterval at -1.
        if (mGetInfo.getDanmuOtherConf() != null) {
            discardInterval = mGetInfo.getDanmuOtherConf().getDiscardInterval();
        }
        // initDanmaku dereferences barrageView without a check, so initView must already have run.
        initDanmaku();
    }

    /**
     * 设置弹幕的对应参数
     */
    private void setDanmakuParameter() {
        for (int i = 0; i < 20; i++) {
            final DanmakuEntity danmakuEntity = new DanmakuEntity();
            danmakuEntity.setMine(i == 10);
            danmakuEntity.setName(mGetInfo.getNickname());
            danmakuEntity.setMessage(testText2);
            danmakuEntity.setImgPath(mGetInfo.getStuImg());
            danmakuEntity.setPendantId(0);
            danmakuEntity.setTitleId(0);
            danmakuEntity.setIconId(0);
            danmakuEntity.setIconNum(0);
            if (i <= 1) {
                danmakuEntity.setPendantId(1);
                danmakuEntity.setTitleId(1);
                danmakuEntity.setIconId(1);
                danmakuEntity.setIconNum(2);
            }
            if (i == 0 || i == 10) {
                danmakuEntity.setMessage("这是测试的第一个i=" + i);
            } else if (i == 1 || i == 11) {
                danmakuEntity.setMessage("diyitiaodedanmuxinxi=" + i);
            } else if (i == 2 || i == 12 || i == 13 || i == 14 || i == 15) {
                danmakuEntity.setMessage("这是测试的弹幕i=" + i);
            } else if (i == 7) {
                danmakuEntity.setMessage("这是测试的这是测试的第" + i + "个");
            }
            danmakuEntity.setBarrageTimeStamp(System.currentTimeMillis() / 1000);

            addDanmaku(danmakuEntity);
        }


    }

    /**
     * 将自定义弹幕内容添加到弹幕View中
     */
    private void addCustomizeBarrage(final DanmakuEntity danmakuEntity) {
        if (null != barrageView) {
            barrageView.addDanmu(danmakuEntity);
        }
    }

    private void initDanmaku() {
        // The same pattern goes to the adapter, which switches front decoration, colours and
        // backgrounds on pattern 53, and to the barrage view.
        final DanmuAdapter adapter = new DanmuAdapter(mContext, mGetInfo.getPattern());
        barrageView.setPattern(mGetInfo.getPattern());
        // 设置适配器
        barrageView.setAdapter(adapter);
        // 设置行数
        barrageView.setRowNum(2);
        // 设置item之间距离
        barrageView.setPadding(XesDensityUtils.dp2px(8));
        // 设置速度
        barrageView.setDuration(7000);
        // 设置最大数条弹幕
        barrageView.setMaxCount(50);
        // 设置发射间隔时间
        barrageView.setIntervalFre(40);
        //设置弹幕发射模式
        barrageView.setDirection(2);
        //滞留时长超过设定初始化丢弃
        barrageView.setDiscardInterval(discardInterval);
        barrageView.setSysTimeOffset(mGetInfo.getSysTimeOffset());

    }

    //开始播放
    @Override
    public void addDanmaku(DanmakuEntity danmakuEntity) {
        if (danmakuEntity != null) {
            // Timestamps are in epoch seconds. A timestamp of 0 with discardInterval 30 becomes
            // the current second, so the discard check has an age to measure. With the default -1
            // it stays 0.
            if (danmakuEntity.getBarrageTimeStamp() <= 0 && discardInterval > 0) {
                danmakuEntity.setBarrageTimeStamp(System.currentTimeMillis() / 1000);
            }
            // Paths are resolved before queueing, so the adapter only has to test whether each
            // path is empty or its file exists.
            addCustomizeBarrage(setDanmakuPicInfo(danmakuEntity));
        }

    }

    /**
     * 给弹幕设置对应的图片路径
     */
    private DanmakuEntity setDanmakuPicInfo(DanmakuEntity danmakuEntity) {
        // When all three ids are zero there is no decoration. The empty paths are read by the
        // adapter as hidden views.
        if (danmakuEntity.getTitleId() == 0 && danmakuEntity.getPendantId() == 0 && danmakuEntity.getIconId() == 0) {
            danmakuEntity.setIconPath("");
            danmakuEntity.setPendantPath("");
            danmakuEntity.setTitlePath("");
        } else {
            List<LiveGetInfo.DanmuConfig> danmuConfigList = mGetInfo.getDanmuConfigs();
            if (null != danmuConfigList && danmuConfigList.size() > 0) {
                // Configs are matched by picture type (1 icon, 2 pendant, 3 title) and by id. The
                // path is the downloaded file keyed by the config md5. For example, iconId 5
                // against a type-1 config with id 5 fills only iconPath. A zero id never matches,
                // and an id with no matching config keeps its previous path.
                for (LiveGetInfo.DanmuConfig config : danmuConfigList) {
                    switch (config.getPicTypeId()) {
                        case 1:
                            if (0 != danmakuEntity.getIconId() && danmakuEntity.getIconId() == config.getId()) {
                                danmakuEntity.setIconPath(DownloadFiler.getBarrageDownloaded(config.getMd5()));
                            }
                            break;
                        case 2:
                            if (0 != danmakuEntity.getPendantId() && danmakuEntity.getPendantId() == config.getId()) {
                                danmakuEntity.setPendantPath(DownloadFiler.getBarrageDownloaded(config.getMd5()));
                            }
                            break;
                        case 3:
                            if (0 != danmakuEntity.getTitleId() && danmakuEntity.getTitleId() == config.getId()) {
                                danmakuEntity.setTitlePath(DownloadFiler.getBarrageDownloaded(config.getMd5()));
                            }
                            break;
                    }
                }
            }
        }
        // The same instance is mutated and returned.
        return danmakuEntity;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (barrageView != null) {
            // Released and nulled so that later resume, pause, clear or addDanmaku calls are
            // no-ops.
            barrageView.release();
            barrageView = null;
        }
        // Glide's memory cache must be cleared on the main thread, where lifecycle callbacks run.
        clearMemoryCache(mContext);
    }

    @Override
    public void resume() {
        if (barrageView != null) {
            barrageView.resume();
        }
    }

    @Override
    public void pause() {
        if (barrageView != null) {
            barrageView.pause();
        }
    }

    @Override
    public void clear() {
        if (barrageView != null) {
            barrageView.clear();
        }
    }

    private boolean isPrimary() {
        if (mGetInfo != null) {
            return mGetInfo.isBigLivePrimarySchool();
        }
        return false;
    }

    /**
     * 清除内存缓存
     */
    public void clearMemoryCache(Context context) {
        Glide.get(context).clearMemory();
    }

    /**
     * 清除文件缓存
     */
    public void clearFileCache(final Context context) {
        // Glide's clearDiskCache must not run on the main thread. On the main looper the work
        // moves to a new thread; otherwise it runs inline on the caller's thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            //如果在主线程请求的

            //开子线程删文件缓存
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(context).clearDiskCache();

                    // Only direct children are deleted. File.delete fails on a subdirectory that
                    // is not empty, so such a directory stays.
                    if (alldir != null && alldir.exists()) {
                        File[] files = alldir.listFiles();
                        if (files != null && files.length >= 1) {
                            for (File file : files) {// 遍历目录下所有的文件
                                file.delete();// 删除文件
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
                    for (File file : files) {// 遍历目录下所有的文件
                        file.delete();// 删除文件
                    }
                }
            }
        }
    }

    String testText = "你若安好便是晴天好好学习";
    String testText2 = "好好学习天天向上你若安好便是晴天";
}
