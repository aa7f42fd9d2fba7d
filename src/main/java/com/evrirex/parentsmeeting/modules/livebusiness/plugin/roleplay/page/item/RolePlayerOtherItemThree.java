/*
 * Binds one role play line to its row views and, for lines read by a robot, drives the reading
 * forward. When a robot line reaches status 2 it plays the line's web voice URL and posts
 * READ_MESSAGE to the page's read handler when playback ends. When there is no URL or playback
 * fails, it posts READ_MESSAGE after the line's maximum read time instead. A static mPlayed shared
 * by all rows stops a line from playing twice when rebound, and each item holds at most one
 * MediaPlayer, released before its next line plays or by relaseAudioPlay.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.page.item;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.IRolePlayActionThree;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity.RolePlayerMessage;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.page.RolePlayerPagerThree;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.widget.CircleImageView;

/**
 * A line of another role: its reader, its text (highlighted while read) and its score. A robot's
 * line plays its recording when its turn comes and moves the reading on when the recording ends
 * (or after the line's time without one); a group mate's read line can be praised by a tap.
 */
public class RolePlayerOtherItemThree implements AdapterItemInterface<RolePlayerMessage> {
    private final Context mContext;
    private final IRolePlayActionThree mRolePlayBll;
    private final Handler mReadHandler;
    private final boolean isRobot;
    private CircleImageView civHead;
    private TextView tvRole;
    private TextView tvText;
    private TextView tvScore;
    /**
     * The line last bound, read by the tap listener, so a tap always acts on the line the row
     * currently shows.
     */
    private RolePlayerMessage mMessage;
    /** The robot line last played, one for all rows: a second row bound to that line (as a list measuring its height makes) does not play it again. */
    private static RolePlayerMessage mPlayed;
    private MediaPlayer mPlayer;

    public RolePlayerOtherItemThree(Context context, ILiveRoomProvider liveRoomProvider, IRolePlayActionThree rolePlayBll, Handler readHandler,
                                    boolean isRobot, int uiStyle, int totalSize, boolean isPrimary) {
        mContext = context;
        mRolePlayBll = rolePlayBll;
        mReadHandler = readHandler;
        this.isRobot = isRobot;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_live_roleplayer_message_three;
    }

    @Override
    public void initViews(View root) {
        civHead = root.findViewById(R.id.civ_live_roleplayer_message_head);
        tvRole = root.findViewById(R.id.tv_live_roleplayer_message_role);
        tvText = root.findViewById(R.id.tv_live_roleplayer_message_text);
        tvScore = root.findViewById(R.id.tv_live_roleplayer_message_score);
    }

    @Override
    public void bindListener() {
        tvText.setOnClickListener(v -> {
            RolePlayerMessage message = mMessage;
            // Praise goes only to lines already read (status 3 or more) of another student, never
            // the own role or a robot, and sends the line's position and that student's id.
            if (message != null && message.getMsgStatus() >= 3 && !message.getRolePlayer().isSelfRole() && !message.getRolePlayer().isRobot()) {
                mRolePlayBll.toOtherDZ(message.getPosition(), message.getRolePlayer().getStuId());
            }
        });
    }

    @Override
    public void updateViews(RolePlayerMessage entity, int position, Object objTag) {
        mMessage = entity;
        tvRole.setText(entity.getRolePlayer().getRoleName());
        tvText.setText(entity.getReadMsg());
        // Status 2 is the line in turn and gets amber text; every other status is white.
        tvText.setTextColor(entity.getMsgStatus() == 2 ? Color.parseColor("#FFD54F") : Color.WHITE);
        // The score shows once the status is 4 or the score is above 0, so a score of 0 still
        // shows at status 4.
        tvScore.setText(entity.getMsgStatus() == 4 || entity.getSpeechScore() > 0 ? String.valueOf(entity.getSpeechScore()) : "");
        ImageLoader.with(ContextManager.getApplication()).load(entity.getRolePlayer().getHeadImg())
                .placeHolder(R.drawable.live_roleplay_default_head_img).error(R.drawable.live_roleplay_default_head_img).into(civHead);
        // A row built as a robot row treats any line that is not the student's own as robot-read,
        // whatever the head says.
        boolean robotLine = !entity.getRolePlayer().isSelfRole() && (isRobot || entity.getRolePlayer().isRobot());
        // Rebinding the same line in turn, as a scroll or a height measure does, fails the mPlayed
        // check and neither restarts the audio nor posts another READ_MESSAGE.
        if (robotLine && entity.getMsgStatus() == 2 && mPlayed != entity) {
            mPlayed = entity;
            playRobotLine(entity);
        }
    }

    private void playRobotLine(RolePlayerMessage message) {
        // Releases this row's previous player first, so the row never holds two players at once.
        relaseAudioPlay();
        if (TextUtils.isEmpty(message.getWebVoiceUrl())) {
            // Without a URL the robot just waits out the line: a maximum read time of 5 posts
            // READ_MESSAGE after 5000 ms.
            mReadHandler.sendEmptyMessageDelayed(RolePlayerPagerThree.READ_MESSAGE, message.getMaxReadTime() * 1000L);
            return;
        }
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(message.getWebVoiceUrl());
            mPlayer.setOnPreparedListener(MediaPlayer::start);
            // The player is not released on completion; it stays until the next line plays or
            // relaseAudioPlay runs.
            mPlayer.setOnCompletionListener(mp -> mReadHandler.sendEmptyMessage(RolePlayerPagerThree.READ_MESSAGE));
            // An error waits the line's full time before moving on, and returning true keeps
            // MediaPlayer from also calling the completion listener.
            mPlayer.setOnErrorListener((mp, what, extra) -> {
                mReadHandler.sendEmptyMessageDelayed(RolePlayerPagerThree.READ_MESSAGE, message.getMaxReadTime() * 1000L);
                return true;
            });
            mPlayer.prepareAsync();
        } catch (Exception e) {
            // If setting up the player throws, the reading still moves on after the line's time.
            mReadHandler.sendEmptyMessageDelayed(RolePlayerPagerThree.READ_MESSAGE, message.getMaxReadTime() * 1000L);
        }
    }

    public void relaseAudioPlay() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void stopVoicePlay() {
        // Stops only a playing player and keeps it, so relaseAudioPlay must still run to free it.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }
}
