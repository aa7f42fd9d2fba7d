/*
 * Binds one participant row: name, avatar, a line view and a sound-wave view that animates with
 * the participant's volume. bindData sets everything from the entity and keeps it for the partial
 * updates updataLine and updataVolume, which the adapter calls on payloads. Avatars load
 * asynchronously and are cached on the entity. performVolume turns volume readings into ripples,
 * throttled by timestamps kept in the holder's fields.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.entity.StuStatusShowEntity;
import com.evrirex.parentsmeeting.modules.livevideo.widget.SoundWaveView;

public class AgoraUserHolder extends RecyclerView.ViewHolder {

    private ImageView ivNotStart;

    private ImageView ivVia;

    private TextView tvName;

    private View vLine;

    private SoundWaveView swvVolume;

    private StuStatusShowEntity entity;

    private Context context;

    /**
     * True once the wave has been started for the current on-mic state, so updataVolume repeats
     * the start steps only after a switch from off to on.
     */
    private boolean swvStart;

    /**
     * Times are in milliseconds from System.currentTimeMillis. They start at zero, so the first
     * reading always passes every time gate.
     */
    private long lastVolumeTime;

    private long lastOneLevelTime;

    private long lastTwoLevelTime;

    private long lastThreeLevelTime;

    /**
     * Volume bands work like this: below 10 is silence, 10 to 99 is level one, 101 to 199 is level
     * two, and every other value falls to level three. The *_INTEVAL values are the minimum gaps
     * in milliseconds between ripples of each level.
     */
    int ONE_GEAR_LEFT = 10;

    int ONE_GEAR_RIGHT= 100;

    int TWO_GEAR_RIGHT = 200;

    long VOLUME_INTERVAL = 150;

    int ONE_LEVEL_INTEVAL = 1000;

    int TWO_LEVEL_INTEVAL = 300;

    int THREE_LEVEL_INTEVAL = 200;

    View itemView;

    public AgoraUserHolder(@NonNull View itemView){
        super(itemView);
        this.itemView = itemView;

        tvName = itemView.findViewById(R.id.tv_livebusiness_agora_chat_name);

        vLine = itemView.findViewById(R.id.v_livebusiness_agora_chat_line);

        ivVia = itemView.findViewById(R.id.iv_livebusiness_agora_chat_via);

        ivNotStart = itemView.findViewById(R.id.iv_livebusiness_agora_chat_not_start);

        swvVolume = itemView.findViewById(R.id.swv_livebusiness_agora_chat_sound_wave);



    }


    public void bindData(final StuStatusShowEntity entity, final Context context){
        this.context = context;
        this.entity = entity;
        // A null entity hides the whole row instead of clearing its views, and the early return
        // leaves the previous content in place.
        if(entity==null){
            itemView.setVisibility(View.GONE);
            return;
        }else{
            itemView.setVisibility(View.VISIBLE);
        }
        if(entity.isMe()){
            tvName.setText("我");
        }else{
            tvName.setText(entity.getName());
        }


        // A drawable cached on the entity by an earlier load is reused. Otherwise the image URL is
        // loaded as a circle, or the default head is shown when the URL is null or empty.
        if(entity.getDrawable()!=null){
            ivVia.setImageDrawable(entity.getDrawable());
        }else{
            if(entity.getImg()!=null&&!entity.getImg().isEmpty()){
                ImageLoader.with(context).load(entity.getImg()).asCircle().asBitmap(new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        // The holder may have been rebound to another entity while the image was
                        // loading, so the image is applied only if this entity is still bound. It
                        // is cached on the entity either way.
                        if (AgoraUserHolder.this.entity == entity) {
                            ivVia.setImageDrawable(drawable);
                        }
                        entity.setDrawable(drawable);
                    }

                    @Override
                    public void onFail() {
                        if (AgoraUserHolder.this.entity != entity) {
                            return;
                        }
                        ivVia.setImageDrawable(context.getResources().
                                getDrawable(R.drawable.ic_livevideo_default_head_boy));
                    }
                });
            }else{
                ivVia.setImageDrawable(context.getResources().
                        getDrawable(R.drawable.ic_livevideo_default_head_boy));
            }
        }
        if(entity.isOnMic()){
            ivNotStart.setVisibility(View.GONE);
            ivNotStart.setVisibility(View.GONE);
            swvVolume.setVisibility(View.VISIBLE);
            swvVolume.setStart(entity.isOnMic());
            swvVolume.invalidate();
            swvStart = true;
            performVolume(entity.getVolume());
        } else {
            // Off the mic, the not-started icon is hidden only for default entries.
            if(entity.isDefault()){
                ivNotStart.setVisibility(View.GONE);
            }else {
                ivNotStart.setVisibility(View.VISIBLE);
            }
            swvVolume.setStart(entity.isOnMic());
            swvVolume.clear();
            swvStart = false;
        }
        if(entity.isShowLine()){
            vLine.setVisibility(View.VISIBLE);
        }else{
            vLine.setVisibility(View.GONE);
        }
    }
    public void updataLine(boolean isShow){
        if(isShow){
            vLine.setVisibility(View.VISIBLE);
        }else{
            vLine.setVisibility(View.GONE);
        }

    }
    public void updataVolume(){
        // Reads the entity kept by the last bindData, so it needs a prior bind with a non-null
        // entity.
        if(entity.isOnMic()) {
            if (!swvStart) {
                ivNotStart.setVisibility(View.GONE);
                swvVolume.setVisibility(View.VISIBLE);
                swvVolume.setStart(entity.isOnMic());
                swvVolume.invalidate();
                swvStart = true;
            }
            performVolume(entity.getVolume());
        } else {
            ivNotStart.setVisibility(View.VISIBLE);
            swvVolume.setStart(entity.isOnMic());
            swvVolume.clear();
            swvStart = false;
        }

    }

    private synchronized void performVolume(int volume){
        long now = System.currentTimeMillis();
        // The gate checks lastVolumeTime, which only level-two and level-three ripples update.
        // Example: volume 150 at 1000 ms, with lastTwoLevelTime at 600, adds a level-two ripple
        // and sets both times to 1000. A reading at 1100 is then skipped, because 100 is not over
        // 150.
        if(now-lastVolumeTime>VOLUME_INTERVAL) {
            if (volume < ONE_GEAR_LEFT) {
                swvVolume.addRipple(new SoundWaveView.Circle(0, 0));
            } else if (volume < ONE_GEAR_RIGHT && volume >= ONE_GEAR_LEFT) {
                // By operator precedence, a level-one ripple is added when over 1000 ms have
                // passed since the last one. It is also added when a level-two or level-three
                // ripple came after it and the ripple list is non-null and empty.
                if ((now - lastOneLevelTime > ONE_LEVEL_INTEVAL) || (lastVolumeTime > lastOneLevelTime)
                        && swvVolume.getRipples() != null && swvVolume.getRipples().size() == 0) {
                    lastOneLevelTime = now;
                    swvVolume.addRipple(new SoundWaveView.Circle(0, 1));
                }

            } else if (volume > ONE_GEAR_RIGHT && volume < TWO_GEAR_RIGHT) {
                if (now - lastTwoLevelTime > TWO_LEVEL_INTEVAL) {
                    lastTwoLevelTime = now;
                    lastVolumeTime = now;
                    swvVolume.addRipple(new SoundWaveView.Circle(0, 2));
                }
            } else {
                if (now - lastThreeLevelTime > THREE_LEVEL_INTEVAL) {
                    lastThreeLevelTime = now;
                    lastVolumeTime = now;
                    swvVolume.addRipple(new SoundWaveView.Circle(0, 3));
                }
            }
        }
    }

}
