/*
 * Binds one row of the on-mic list: a name, with a fixed label for the local user, an avatar, a
 * not-started icon, a sound-wave view and a divider line. bindView sets the whole row and keeps
 * the entity. updateVolume and updateLine then refresh only the wave or the divider, and
 * updateVolume reads that kept entity, so bindView must have run with a non-null entity first.
 * swvStart tracks whether the wave view is running, so updateVolume restarts it only when the mic
 * state changes. performVolume turns the entity's volume into ripples, limited per volume band by
 * the last* timestamps.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.ui;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.entity.StuStatusShowEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.view.SoundWaveView;

/**
 * 在麦列表ViewHolder
 *
 */
public class AudioCallViewHolder extends RecyclerView.ViewHolder {
    private final View vLine;
    private final ImageView ivVia;
    private final ImageView ivNotStart;
    private final SoundWaveView swvVolume;
    private final TextView tvName;
    /**
     * Entity from the latest bindView call; the avatar callback compares against it, and
     * updateVolume reads its current mic state and volume.
     */
    private StuStatusShowEntity entity;
    /**
     * True after the wave view was started with the on-mic state; cleared when it is stopped and
     * cleared.
     */
    private boolean swvStart;

    public AudioCallViewHolder(View itemView) {
        super(itemView);
        tvName = itemView.findViewById(R.id.tv_livebusiness_agora_chat_name);
        vLine = itemView.findViewById(R.id.v_livebusiness_agora_chat_line);
        ivVia = itemView.findViewById(R.id.iv_livebusiness_agora_chat_via);
        ivNotStart = itemView.findViewById(R.id.iv_livebusiness_agora_chat_not_start);
        swvVolume = itemView.findViewById(R.id.swv_livebusiness_agora_chat_sound_wave);
    }

    void bindView(StuStatusShowEntity entity) {
        this.entity = entity;
        // A null entity hides the whole row and returns early, leaving the entity field null.
        if (entity == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        if (entity.isMe()) {
            tvName.setText("我");
        } else {
            tvName.setText(entity.getName());
        }
        // Avatar order: a drawable already cached on the entity, else a circular bitmap loaded
        // from the image URL, else the default head image.
        if (entity.getDrawable() != null) {
            ivVia.setImageDrawable(entity.getDrawable());
        } else {
            if (entity.getImg() != null && !entity.getImg().isEmpty()) {
                // Captured so the callback can tell whether this holder has since been rebound to
                // another entity.
                final StuStatusShowEntity boundEntity = entity;
                ImageLoader.with(itemView.getContext()).load(entity.getImg()).asCircle().asBitmap(new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        // A recycled holder may be rebound before the load finishes; the image is
                        // applied only if the holder still shows the entity the load started for.
                        if (ivVia != null && AudioCallViewHolder.this.entity == boundEntity) {
                            ivVia.setImageDrawable(drawable);
                        }
                        // Stores the loaded avatar on the entity the load was started for, so
                        // the next bind uses it directly.
                        boundEntity.setDrawable(drawable);
                    }

                    @Override
                    public void onFail() {
                        ivVia.setImageDrawable(itemView.getResources().getDrawable(R.drawable.ic_livevideo_default_head_boy));
                    }
                });
            } else {
                ivVia.setImageDrawable(itemView.getResources().getDrawable(R.drawable.ic_livevideo_default_head_boy));
            }
        }
        // On mic: hide the not-started icon, show and start the wave view, mark it started and
        // feed the current volume in at once.
        if (entity.isOnMic()) {
            ivNotStart.setVisibility(View.GONE);
            ivNotStart.setVisibility(View.GONE);
            swvVolume.setVisibility(View.VISIBLE);
            swvVolume.setStart(entity.isOnMic());
            swvVolume.invalidate();
            swvStart = true;
            performVolume(entity.getVolume());
        } else {
            // Off mic: entities flagged as default never show the not-started icon; the others do.
            if (entity.isDefault()) {
                ivNotStart.setVisibility(View.GONE);
            } else {
                ivNotStart.setVisibility(View.VISIBLE);
            }
            // Stopping and clearing the wave here means a row rebound from an on-mic entity shows
            // no stale ripples.
            swvVolume.setStart(entity.isOnMic());
            swvVolume.clear();
            swvStart = false;
        }
        if (entity.isShowLine()) {
            vLine.setVisibility(View.VISIBLE);
        } else {
            vLine.setVisibility(View.GONE);
        }
    }

    /**
     * Called repeatedly to refresh the wave from the kept entity; the wave view is set up only on
     * a change from off to on, and every on-mic call passes the volume on.
     */
    void updateVolume() {
        if (entity.isOnMic()) {
            if (!swvStart) {
                ivNotStart.setVisibility(View.GONE);
                swvVolume.setVisibility(View.VISIBLE);
                swvVolume.setStart(entity.isOnMic());
                swvVolume.invalidate();
                swvStart = true;
            }
            performVolume(entity.getVolume());
        } else {
            // Unlike bindView, the off-mic path here shows the not-started icon only when the
            // entity has a non-empty image URL, and never hides it.
            if (!TextUtils.isEmpty(entity.getImg())) {
                ivNotStart.setVisibility(View.VISIBLE);
            }
            swvVolume.setStart(entity.isOnMic());
            swvVolume.clear();
            swvStart = false;
        }
    }

    /**
     * Shows or hides only the divider, without touching the rest of the row.
     */
    void updateLine(boolean isShow) {
        if (isShow) {
            vLine.setVisibility(View.VISIBLE);
        } else {
            vLine.setVisibility(View.GONE);
        }
    }

    //音量分档边界
    int ONE_GEAR_LEFT = 10;
    /**
     * Volume bands: below 10 is level 0, 10 to 99 is level 1, 100 to 199 is level 2, and 200 or
     * more is level 3.
     */
    int ONE_GEAR_RIGHT = 100;
    int TWO_GEAR_RIGHT = 200;

    /**
     * Minimum gap in ms since lastVolumeTime before any ripple is considered; only levels 2 and 3
     * move lastVolumeTime forward.
     */
    long VOLUME_INTERVAL = 150;
    /**
     * Per-level minimum gaps in ms between two ripples of the same level.
     */
    int ONE_LEVEL_INTEVAL = 1000;
    int TWO_LEVEL_INTEVAL = 300;
    int THREE_LEVEL_INTEVAL = 200;
    private long lastVolumeTime;
    private long lastOneLevelTime;
    private long lastTwoLevelTime;

    private long lastThreeLevelTime;

    /**
     * 按音量档位给声波控件添加不同等级的波纹，各档位有各自的最小间隔
     */
    private synchronized void performVolume(int value) {
        // Example: volume 150 arrives 400 ms after the last level-2 ripple and over 150 ms after
        // lastVolumeTime, so a level-2 ripple is added and both timestamps are set; a call 100 ms
        // later fails the 150 ms gate and adds nothing.
        long time = System.currentTimeMillis();
        if (time - lastVolumeTime > VOLUME_INTERVAL) {
            if (value < ONE_GEAR_LEFT) {
                // Level-0 ripples update no timestamp, so one is added on every call that passes
                // the outer gate.
                swvVolume.addRipple(new SoundWaveView.Circle(0, 0));
            } else if (value < ONE_GEAR_RIGHT && value >= ONE_GEAR_LEFT) {
                // A level-1 ripple is added after more than 1000 ms since the last one, or sooner
                // when the wave view has no ripples and a level-2 or level-3 ripple has come since
                // the last level-1 one.
                if ((time - lastOneLevelTime) > ONE_LEVEL_INTEVAL
                        || ((lastVolumeTime > lastOneLevelTime) && swvVolume.getRipples() != null && swvVolume.getRipples().size() == 0)) {
                    lastOneLevelTime = time;
                    swvVolume.addRipple(new SoundWaveView.Circle(0, 1));
                }
            } else if (value >= ONE_GEAR_RIGHT && value < TWO_GEAR_RIGHT) {
                if (time - lastTwoLevelTime > TWO_LEVEL_INTEVAL) {
                    lastTwoLevelTime = time;
                    lastVolumeTime = time;
                    swvVolume.addRipple(new SoundWaveView.Circle(0, 2));
                }
            } else if (time - lastThreeLevelTime > THREE_LEVEL_INTEVAL) {
                lastThreeLevelTime = time;
                lastVolumeTime = time;
                swvVolume.addRipple(new SoundWaveView.Circle(0, 3));
            }
        }
    }


}
