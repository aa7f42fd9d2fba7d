/*
 * Runs the quick-answer flow from three notice actions: 15 starts answering with an interaction id
 * and energy, 17 shows the result list, and 18 closes the page. Each action posts its UI work to
 * the Android main thread. The pager is built on first use by getQuickAnswerPager and added to the
 * live view. The result array from action 17 is kept in listJson until closeQuickAnswerResultView
 * posts it in a QuickRespondOverUpdateEnergyEvent and then destroys and detaches the pager, so the
 * next action starts with a fresh pager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler;

import android.content.Context;
import android.view.ViewGroup;

import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.driver.MultiVideoCallAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.IRCAnswerUserEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.QuickRespondOverUpdateEnergyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.VideoManyPeopleQuickAnswerPager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class QuickAnswerEventHandler extends AbsEventHandler {
    /**
     * Null means no pager is attached; getQuickAnswerPager creates it and
     * closeQuickAnswerResultView sets it back to null.
     */
    private VideoManyPeopleQuickAnswerPager mQuickAnswerPager;

    public QuickAnswerEventHandler(Context context, LiveBaseBll manyPeopleDriver, MultiVideoCallAction liveViewAction, LiveGetInfo getInfo, LogToFile logToFile) {
        super(context, manyPeopleDriver, liveViewAction, getInfo, logToFile);
    }

    /**
     * Returning false means this handler takes no topic data, which is why handleTopic is empty.
     */
    @Override
    public boolean subscribeTopic() {
        return false;
    }

    @Override
    public void handleTopic(JSONObject data) {

    }

    @Override
    public int[] getNoticeStatus() {
        // These are the only notice actions handleNotice reacts to; any other action falls through
        // the switch unhandled.
        return new int[]{15, 17, 18};
    }

    @Override
    public void handleNotice(int action, final JSONObject data) {
        switch (action) {
            case 15:
                XesLog.dt("Quick", "老师发抢答");
                // The pager is created and its view added inside this runnable, so all view work
                // stays on the main thread.
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        // optString gives an empty string and optInt gives 0 when the key is
                        // absent, so a bare notice still starts the answer page.
                        String interactId = data.optString("interactId");
                        int energy = data.optInt("energy");
                        getQuickAnswerPager().startAnswer(interactId, energy);
                    }
                });
                break;
            case 17:
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        JSONArray list = data.optJSONArray("list");
                        getQuickAnswerPager().startShowResultPage(parseQuickAnswerResult(list), false);
                        // Saved after the results are shown so that the later close can post the
                        // same array in its energy event.
                        listJson = list;
                    }
                });
                XesLog.dt("Quick", "收到抢答结果");
                break;
            case 18:
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        getQuickAnswerPager().receiveClosePage();
                        // The pager is told to close first, then the event is posted and the pager
                        // is destroyed, removed and released.
                        closeQuickAnswerResultView();
                    }
                });
                XesLog.dt("Quick", "关闭抢答结果");
                break;
        }
    }

    //模拟抢答结果
    private List<IRCAnswerUserEntity> mockQuickAnswerResult() {
        logger.d("studentId:" + mGetInfo.getStuId());
        // Builds a fixed three-entry list, each entry with energy 5 and total 50, without reading
        // any input.
        List<IRCAnswerUserEntity> list = new ArrayList<>(3);
        list.add(new IRCAnswerUserEntity("58985",
                "小懒猴小懒猴小懒猴小懒猴小懒猴小懒猴",
                "https://pic1.zhimg.com/v2-c0142e5adf4b4d7f8200548b0d5d1b83_xll.jpg", 5, 50));

        list.add(new IRCAnswerUserEntity("456", "周杰伦周杰伦",
                "https://pic3.zhimg.com/v2-2b4dfabdead8d755290ff3353a79d91d_xll.jpg", 5, 50));

        list.add(new IRCAnswerUserEntity("567", "孙燕姿",
                "https://pic4.zhimg.com/v2-bf34e40677ca0c1fa138b1f40298a2ea_xll.jpg", 5, 50));

        return list;
    }

    //解析服务上下发的抢答结果
    private List<IRCAnswerUserEntity> parseQuickAnswerResult(JSONArray list) {
        List<IRCAnswerUserEntity> resultList = new ArrayList<>();
        // A null array gives size 0, so the result is an empty list and no swap happens.
        int size = list == null ? 0 : list.length();
        // Stays 0 when the current user is absent or first, which leaves the order unchanged; if
        // the id appears twice, the last match wins.
        int index = 0;
        for (int i = 0; i < size; i++) {
            JSONObject userJson = list.optJSONObject(i);

            String userId = userJson.optString("id");
            // The user id is compared as a string with the decimal form of the current user's long
            // uid.
            if (userId.equals(String.valueOf(Util.getMyUidLong()))) {
                index = i;
            }
            String name = userJson.optString("name");
            String url = userJson.optString("url");
            int energy = userJson.optInt("energy");
            int total = userJson.optInt("totalEnergy");
            resultList.add(new IRCAnswerUserEntity(userId, name, url, energy, total));
        }
        // If the current user sits beyond the fourth slot, they are swapped into index 3 so they
        // appear among the first four; for example, a user at index 6 moves to index 3 and the
        // entry from index 3 moves to index 6.
        if (index > 3) {
            IRCAnswerUserEntity userEntity = resultList.get(index);
            // List.set returns the element it replaced, so userEntity now holds the displaced
            // entry, which is written back at the user's old index.
            userEntity = resultList.set(3, userEntity);
            resultList.set(index, userEntity);
        }
        return resultList;
    }

    /**
     * Holds the last result array from action 17; it is null before any result arrives and after
     * each close.
     */
    private JSONArray listJson;

    /**
     * 抢答结果
     */
    private VideoManyPeopleQuickAnswerPager getQuickAnswerPager() {
        // Runs only when no pager exists; the new root view is attached full size with a computed
        // right margin.
        if (mQuickAnswerPager == null) {
            mQuickAnswerPager = new VideoManyPeopleQuickAnswerPager(mContext,
                    this,
                    mManyPeopleDriver,
                    mLiveViewAction,
                    mLiveHttpManager, mGetInfo);
            // The right margin is LiveVideoPoint's right margin minus its x2 value, both read from
            // the shared instance.
            int marginRight = LiveVideoPoint.getInstance().getRightMargin() - LiveVideoPoint.getInstance().x2;
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.rightMargin = marginRight;
            mLiveViewAction.addView(mQuickAnswerPager.getRootView(), layoutParams);
        }
        return mQuickAnswerPager;
    }

    /**
     * 关闭结果页面
     */
    public void closeQuickAnswerResultView() {
        // Does nothing when no pager exists, so the energy event is posted at most once per pager;
        // listJson may still be null if no result came.
        if (mQuickAnswerPager != null) {
            EventBus.getDefault().post(new QuickRespondOverUpdateEnergyEvent(listJson));
            listJson = null;
            mQuickAnswerPager.onDestroy();
            mLiveViewAction.removeView(mQuickAnswerPager.getRootView());
            // Cleared last, so the next getQuickAnswerPager call builds and attaches a new pager.
            mQuickAnswerPager = null;
        }
    }
}
