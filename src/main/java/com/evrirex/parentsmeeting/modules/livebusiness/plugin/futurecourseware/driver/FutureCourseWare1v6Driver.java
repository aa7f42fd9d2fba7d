/*
 * Driver for the 1v6 courseware. It installs a FutureCourseWare1v6Bll and listens on the
 * player_notice plugin event. If the player reports error code 7 during a live, non-playback class
 * that is a live recording, and the offset-adjusted clock is past the plan's end stamp, it removes
 * the courseware page. A wrong-question-book event passes its url to the business layer. The
 * driver registers for events in its constructor and unregisters in onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.driver;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.bill.FutureCourseWare1v6Bll;

/**
 * 未来课件
 */
public class FutureCourseWare1v6Driver extends FutureCourseWareDriver implements Observer<PluginEventData> {

    private DataStorage dataStorage;

    public FutureCourseWare1v6Driver(final ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        futureCourseWareBll = new FutureCourseWare1v6Bll(this, mLiveRoomProvider, mInitModuleJsonStr);
        dataStorage = mLiveRoomProvider.getDataStorage();
        // Registered only after dataStorage is set, because onChanged reads it.
        PluginEventBus.register(this, "player_notice", this);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        PluginEventBus.unregister("player_notice", this);
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        // Any exception thrown while reading the event or the storage, such as a missing key, is
        // printed by the catch below, and the event is dropped.
        try {
            if ("player_error_code".equals(pluginEventData.getOperation())) {
                /** 直播录播课已过结束时间时移除课件页 */
                int errorCode = pluginEventData.getInt("player_error_code");
                if (errorCode == 7 && !dataStorage.isPlayback()) {
                    if (dataStorage.getPlanInfo().isLiveRecord()) {
                        // Device time in seconds plus the room's time offset. For example,
                        // 1,000,000 s with an offset of 30 gives 1,000,030, which is then compared
                        // with getEndStampTime.
                        long currentTime = System.currentTimeMillis() / 1000 + dataStorage.getRoomData().getTimeOffset();
                        if (currentTime > dataStorage.getPlanInfo().getEndStampTime()) {
                            XesLog.i("课程结束remove课件页-FutureCourseWare1v6Driver");
                            if(futureCourseWareBll!=null){
                                futureCourseWareBll.removeFutureCourseWare();
                            }
                        }
                    }
                }
            } else if ("show_wrong_question_book_send_future".equals(pluginEventData.getOperation())) {
                String url = pluginEventData.getString("url");
                futureCourseWareBll.submitWrongQuestionBook(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
