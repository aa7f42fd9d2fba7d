/*
 * Tracks the live room's online headcount and shows it in a PeopleValueView added on the message
 * layer. The count is fed from three sources, and each ends in setTotalPeople. The first is full
 * chat user lists and join/quit events, which skip nicks starting with "t_" or the count-teacher
 * prefix. The second is a bare user count, and the third is type-501 notices carrying onlineNum.
 * userList records which nicks were counted so that joins and quits are not counted twice. Counts
 * are kept before initView, but nothing is shown until the view exists.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.peoplevalue.bll;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.ViewGroup;

import com.evrirex.parentsmeeting.modules.livebusiness.business.peoplevalue.view.PeopleValueView;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.message.config.LiveMessageConfig;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class PeopleValueBll extends LiveBaseBll implements MessageAction, NoticeAction {
    private PeopleValueView peopleValueView;

    /**
     * Nicks counted from full lists and joins; checked so a repeated join or the quit of an
     * uncounted nick leaves the total alone.
     */
    private ArrayList<String> userList = new ArrayList<>();
    /**
     * Displayed total; notices and bare counts overwrite it directly, so it can differ from
     * userList.size().
     */
    private AtomicInteger userListTotalNum = new AtomicInteger(0);

    public PeopleValueBll(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    @Override
    public void initView() {
        super.initView();
        peopleValueView = new PeopleValueView(mContext, mIsLand);
        getLiveViewAction().addView(LiveVideoLevel.LEVEL_MES, peopleValueView.getRootView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The view is null until initView has run.
        if (peopleValueView != null) {
            peopleValueView.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public LiveViewAction getLiveViewAction() {
        return super.getLiveViewAction();
    }

    @Override
    public void onConnect(IRCConnection connection) {
    }

    @Override
    public void onDisconnect(IRCConnection connection, boolean isQuitting) {
    }

    @Override
    public void onRegister() {
    }

    @Override
    public void onStartConnect() {

    }

    /**
     * 监听在线列表
     */
    @Override
    public void onUserList(String channel, User[] users) {
        // Rebuilds the nick list from scratch on each full list.
        userList.clear();
        String nick;
        for (User user : users) {
            nick = user.getNick();
            if (nick != null && (nick.startsWith("t_") || nick.startsWith(LiveMessageConfig.COUNTTEACHER_PREFIX))) {
                continue;
            }
            userList.add(user.getNick());
        }
        // The full list can only raise the total. If a notice already set 40 and the list now
        // holds 30 students, 40 stays; a list of 45 lifts it to 45.
        if (userListTotalNum.get() < userList.size()) {
            userListTotalNum.set(userList.size());
            setTotalPeople();
        }
    }

    /**
     * 监听在线列表
     */
    @Override
    public void onUserList(String channel, int users) {
        // Overwrites the total outright, up or down, without touching userList.
        userListTotalNum.set(users);
        setTotalPeople();
    }

    @Override
    public void onUnknown(String line) {

    }

    /**
     * 监听用户加入
     */
    @Override
    public void onJoin(String target, String sender, String login, String hostname) {
        // Counts a sender once. A second join of the same nick, a null sender or a teacher nick
        // leaves the total unchanged.
        if (sender != null && !userList.contains(sender)
                && !sender.startsWith("t_") && !sender.startsWith(LiveMessageConfig.COUNTTEACHER_PREFIX)) {
            userList.add(sender);
            userListTotalNum.getAndIncrement();
            setTotalPeople();
        }
        logger.d("在线人数值为 PeopleValueBll：onQuit=sender:" + sender + ", userListTotalNum=" + userListTotalNum.get());
    }

    /**
     * 监听用户离开
     */
    @Override
    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {
        // Decrements only for nicks already in userList, so quits from nicks never counted do not
        // change the total.
        if (sourceNick != null && userList.contains(sourceNick)
                && !sourceNick.startsWith("t_") && !sourceNick.startsWith(LiveMessageConfig.COUNTTEACHER_PREFIX)) {
            userList.remove(sourceNick);
            userListTotalNum.getAndDecrement();
            setTotalPeople();
        }
        logger.d("在线人数值为 PeopleValueBll：onQuit=sourceNick:" + sourceNick + ", userListTotalNum=" + userListTotalNum.get());
    }

    @Override
    public void onKick(String target, String kickerNick, String kickerLogin, String kickerHostname, String recipientNick, String reason) {

    }

    @Override
    public void onMessage(String target, String sender, String login, String hostname, String text) {

    }

    @Override
    public void onPrivateMessage(boolean isMy, String sourceNick, String sourceLogin, String sourceHostname, String target, String message) {

    }

    @Override
    public void onChannelInfo(String channel, int userCount, String topic) {

    }

    private void setTotalPeople() {
        logger.d("在线人数值为 PeopleValueBll：onNotice noticeNum userListTotalNum=" + userListTotalNum.get() + ", peopleValueView=" + peopleValueView);
        // Before initView the new value is not lost; it stays in userListTotalNum and is shown by
        // the next update after the view exists.
        if (peopleValueView != null) {
            peopleValueView.setPeopleTotalTV(userListTotalNum.get());
        }
    }


    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {
        logger.d("在线人数值为 PeopleValueBll：onNotice" + data.toString() + ", type=" + type);
        if (type == 501) {
            // optInt yields 0 when onlineNum is absent, and that 0 then overwrites the total.
            int optInt = data.optInt("onlineNum");
            logger.d("在线人数值为 PeopleValueBll：onNotice noticeNum" + optInt + ", userListTotalNum=" + userListTotalNum.get());
            userListTotalNum.set(optInt);
            logger.d("在线人数值为 PeopleValueBll：onNotice noticeNum userListTotalNum=" + userListTotalNum.get());
            setTotalPeople();
        }
    }

    @Override
    public int[] getNoticeFilter() {
        // Declares 501 as the only notice type this class reacts to in onNotice.
        return new int[]{501};
    }


}
