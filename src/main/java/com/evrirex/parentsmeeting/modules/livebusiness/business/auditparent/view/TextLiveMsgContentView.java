/*
 * Builds the Android view for one text-live message, picking a layout by the entity's view type.
 * createView first merges the caller's tag map into the entity's own tags, then dispatches to one
 * builder per type; the builders fill text through tag substitution, load avatars or images, and
 * attach tap handlers that log an audit event before acting. The two audio types share one
 * pattern: the row's selected state tracks playback on the shared AudioPlayerManager and drives
 * the wave animation. Multi-clip audio is chained by playAudioList, which resolves each clip URL
 * through tag substitution and checkPraiseAudioFile's local-file fallback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.auditparent.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.entity.ImageGalleryEntity;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.PlayerCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.entity.TextLiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.AuditClassLog;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.widget.imagepreview.ImagePreviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class TextLiveMsgContentView {

    /**
     * Mutates the entity: it gets an empty tag map if it had none, and caller entries are copied
     * in only for keys it lacks, so the entity's own values win. For example, tags {a:1} with
     * paramMap {a:2,b:3} become {a:1,b:3}. A null paramMap counts as empty, and the merged tags
     * stay on the entity for later renders.
     */
    public static View createView(Context context, Map<String, String> paramMap, TextLiveMsgEntity textLiveMsgEntity, boolean isSubMsg) {
        if (textLiveMsgEntity.getTags() == null) {
            textLiveMsgEntity.setTags(new HashMap<>());
        }
        if (paramMap == null) {
            paramMap = new HashMap<>();
        }
        for (Map.Entry<String, String> tagEntry : paramMap.entrySet()) {
            if (!textLiveMsgEntity.getTags().containsKey(tagEntry.getKey())) {
                textLiveMsgEntity.getTags().put(tagEntry.getKey(), tagEntry.getValue());
            }
        }
        switch (textLiveMsgEntity.getViewType()) {
            case 1:
                //文本消息
                return getTextView(context, textLiveMsgEntity, isSubMsg);
            case 2:
                //文本点评消息
                return getTextTextView(context, textLiveMsgEntity, isSubMsg);
            case 3:
                //文本链接消息
                return getTextUrlView(context, textLiveMsgEntity, isSubMsg);
            case 4:
                //文本图片
                return getTextImageView(context, textLiveMsgEntity, isSubMsg);
            case 5:
                //文本语音
                return getTextAudioView(context, textLiveMsgEntity, isSubMsg);
            case 6:
                //文本多语音
                return getTextMultiAudioView(context, textLiveMsgEntity, isSubMsg);
            // Unknown types are rewritten to type 1 on the entity itself and their text is
            // replaced with an upgrade notice, so every later render of this entity also takes the
            // plain-text path.
            default:
                textLiveMsgEntity.setViewType(1);
                textLiveMsgEntity.getParams().setText("当前版本不支持此消息，请升级APP版本");
                return getTextView(context, textLiveMsgEntity, isSubMsg);
        }
    }

    private static View getTextAudioView(final Context context, TextLiveMsgEntity textLiveMsgEntity, boolean isSubMsg) {
        View childView = View.inflate(context, R.layout.item_text_live_msg_text_audio_old, null);
        TextLiveMsgTextView textView = childView.findViewById(R.id.tv_msg_text_audio_text);
        ImageView imageView = childView.findViewById(R.id.iv_msg_text_audio_avatar);
        ImageView messageTextView = childView.findViewById(R.id.iv_msg_text_audio_message);
        TextView messageDurationTextView = childView.findViewById(R.id.tv_msg_text_audio_message_duration);

        textView.setTagText(textLiveMsgEntity.getParams().getText(), textLiveMsgEntity.getTags());
        ImageLoader.with(context).load(TextLiveMsgTextView.parseParam(textLiveMsgEntity.getParams().getAvatar(), textLiveMsgEntity.getTags()))
                .placeHolder(R.drawable.defult_head_img).into(imageView);

        // The bubble width grows with duration: 1 second or less gives the 76dp minimum, 10 or
        // more gives the 136dp maximum, and values in between are linear in pixels with integer
        // division. For example, 4 seconds gives min + 3*(max-min)/9, a third of the range, about
        // 96dp.
        int minWidth = XesDensityUtils.dp2px(76f);
        int maxWidth = XesDensityUtils.dp2px(136f);
        ViewGroup.LayoutParams layoutParams = messageTextView.getLayoutParams();
        if (textLiveMsgEntity.getParams().getDuration() <= 1) {
            layoutParams.width = minWidth;
        } else if (textLiveMsgEntity.getParams().getDuration() >= 10) {
            layoutParams.width = maxWidth;
        } else {
            layoutParams.width = minWidth + (textLiveMsgEntity.getParams().getDuration() - 1) * (maxWidth - minWidth) / 9;
        }
        messageTextView.setLayoutParams(layoutParams);
        // The duration is shown in seconds with a double-quote mark, such as 4".
        messageDurationTextView.setText(textLiveMsgEntity.getParams().getDuration() + "\"");
        childView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(final View v) {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("playing");
                AuditClassLog.getInstance().snoInter(AuditClassLog.EVENT_TYPE_VERTICAL,"1.1", "2",stableLogHashMap);
                // The row's selected flag records whether its clip is playing. A tap while
                // selected stops the shared player and rewinds the animation to frame 0. The casts
                // require the layout's image drawable to be an AnimationDrawable.
                if (v.isSelected()) {
                    v.setSelected(false);
                    AudioPlayerManager.get(context).stop();
                    ((AnimationDrawable) messageTextView.getDrawable()).selectDrawable(0);
                    ((AnimationDrawable) messageTextView.getDrawable()).stop();
                } else {
                    v.setSelected(true);
                    ((AnimationDrawable) messageTextView.getDrawable()).start();
                    // Unlike the multi-clip type, the stored URL is passed to the player as is,
                    // with no tag substitution or local-file lookup.
                    AudioPlayerManager.get(context).start(textLiveMsgEntity.getParams().getUrl(), new PlayerCallback() {
                        @Override
                        public void onCompletion(Object dataSource, AudioPlayerManager audioPlayerManager) {
                            // Natural end of the clip clears the selected flag and resets the
                            // animation, so the next tap starts playback again.
                            v.setSelected(false);
                            ((AnimationDrawable) messageTextView.getDrawable()).selectDrawable(0);
                            ((AnimationDrawable) messageTextView.getDrawable()).stop();
                        }
                    });
                }
            }
        });
        return childView;
    }

    private static View getTextMultiAudioView(final Context context, TextLiveMsgEntity textLiveMsgEntity, boolean isSubMsg) {
        View childView = View.inflate(context, R.layout.item_text_live_msg_text_audio_old, null);
        TextLiveMsgTextView textView = childView.findViewById(R.id.tv_msg_text_audio_text);
        ImageView imageView = childView.findViewById(R.id.iv_msg_text_audio_avatar);
        ImageView messageTextView = childView.findViewById(R.id.iv_msg_text_audio_message);
        TextView messageDurationTextView = childView.findViewById(R.id.tv_msg_text_audio_message_duration);
        textView.setTagText(textLiveMsgEntity.getParams().getText(), textLiveMsgEntity.getTags());
        ImageLoader.with(context).load(TextLiveMsgTextView.parseParam(textLiveMsgEntity.getParams().getAvatar(), textLiveMsgEntity.getTags()))
                .placeHolder(R.drawable.defult_head_img).into(imageView);

        int minWidth = XesDensityUtils.dp2px(76f);
        int maxWidth = XesDensityUtils.dp2px(136f);
        ViewGroup.LayoutParams layoutParams = messageTextView.getLayoutParams();
        // The width uses the sum of all clip durations with the same mapping as single audio. For
        // example, clips of 3 and 4 seconds give 7, which is two thirds of the way from 76dp to
        // 136dp.
        int totalDuration = 0;
        for (int i = 0; i < textLiveMsgEntity.getParams().getUrls().size(); i++) {
            totalDuration += textLiveMsgEntity.getParams().getUrls().get(i).getDuration();
        }
        if (totalDuration <= 1) {
            layoutParams.width = minWidth;
        } else if (totalDuration >= 10) {
            layoutParams.width = maxWidth;
        } else {
            layoutParams.width = minWidth + (totalDuration - 1) * (maxWidth - minWidth) / 9;
        }
        messageTextView.setLayoutParams(layoutParams);

        messageDurationTextView.setText(totalDuration + "\"");
        final AtomicInteger count = new AtomicInteger(0);
        childView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(final View v) {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("playing");
                AuditClassLog.getInstance().snoInter(AuditClassLog.EVENT_TYPE_VERTICAL,"1.1", "2",stableLogHashMap);
                if (v.isSelected()) {
                    v.setSelected(false);
                    AudioPlayerManager.get(context).stop();
                    ((AnimationDrawable) messageTextView.getDrawable()).selectDrawable(0);
                    ((AnimationDrawable) messageTextView.getDrawable()).stop();
                } else {
                    v.setSelected(true);
                    ((AnimationDrawable) messageTextView.getDrawable()).start();
                    // Playback starts at index 0. This callback fires once, either after the last
                    // clip or when the chain stops on an error, and then resets the row.
                    playAudioList(textLiveMsgEntity.getParams().getUrls(), 0, textLiveMsgEntity.getTags(), new PlayerCallback() {
                        @Override
                        public void onCompletion(Object dataSource, AudioPlayerManager audioPlayerManager) {
                            v.setSelected(false);
                            ((AnimationDrawable) messageTextView.getDrawable()).selectDrawable(0);
                            ((AnimationDrawable) messageTextView.getDrawable()).stop();
                        }
                    });
                }
            }
        });
        return childView;
    }

    /**
     * Plays the clips in order by recursion. Each clip's completion starts position + 1, and
     * reaching urls.size() calls the outer onCompletion with nulls, so an empty list completes at
     * once. An error is forwarded to the outer onError at once. If a completion then follows for
     * the same clip, a toast is shown and the chain ends instead of moving on.
     */
    private static void playAudioList(final List<TextLiveMsgEntity.AudioBean> urls, final int position, final Map<String, String> tags, final PlayerCallback playerCallback) {
        if (position < urls.size()) {
            String parseUrl = TextLiveMsgTextView.parseParam(urls.get(position).getUrl(), tags);
            // Requires the tags to carry a "liveGetInfo" JSON entry. It is parsed again for every
            // clip to build the local directory keys.
            parseUrl = checkPraiseAudioFile(JsonUtil.GsonToBean(tags.get("liveGetInfo"), LiveGetInfo.class),parseUrl);
            AudioPlayerManager.get(ContextManager.getContext()).start(parseUrl, new PlayerCallback() {
                // Each clip gets its own callback object, so this flag only covers the current
                // clip.
                boolean isError;

                @Override
                public void onCompletion(Object dataSource, AudioPlayerManager audioPlayerManager) {
                    if (!isError) {
                        playAudioList(urls, position + 1, tags, playerCallback);
                    } else {
                        XesToastUtils.showToast("音频播放失败，请稍后再试");
                        playerCallback.onCompletion(dataSource, audioPlayerManager);
                    }
                }

                @Override
                public void onError(String msg, Object dataSource, AudioPlayerManager audioPlayerManager) {
                    super.onError(msg, dataSource, audioPlayerManager);
                    isError = true;
                    playerCallback.onError(msg, dataSource, audioPlayerManager);
                }
            });
        } else {
            playerCallback.onCompletion(null, null);
        }
    }

    /**
     * Applies only when the URL names a missing file under the praise directory for this live and
     * student key. It then looks for the same file name in the student-name, praise-video and
     * encourage directories, in that order, and returns the first that exists, or an empty string
     * if none does. Any other URL, including one whose file exists, is returned unchanged.
     */
    private static String checkPraiseAudioFile(LiveGetInfo info,String url) {
        File f = new File(url);
        String fileName = f.getName();

        if(!f.exists() && url.contains(DownloadFiler.getPraiseDir(info.getId()+info.getStuId()))) {
            //姓名
            File filef = new File(DownloadFiler.getStuNameDir(info.getId()+info.getStuId()) + "/" + fileName);
            if (filef.exists()) {
                return filef.getPath();
            }
            filef = new File(DownloadFiler.getPraiseVideoDir(info.getId()+info.getStuId()) + "/" + fileName);
            if (filef.exists()) {
                return filef.getPath();
            }
            filef = new File(DownloadFiler.getEncourageDir(info.getId()+info.getStuId()) + "/" + fileName);
            if (filef.exists()) {
                return filef.getPath();
            }
            return "";
        }
        return url;
    }


    /**
     * Tapping the image opens the preview screen with the single URL as both the normal and
     * original image, at position 0.
     */
    private static View getTextImageView(final Context context, final TextLiveMsgEntity textLiveMsgEntity, boolean isSubMsg) {
        View childView = View.inflate(context, R.layout.item_text_live_msg_text_image_old, null);
        TextLiveMsgTextView textView = childView.findViewById(R.id.tv_msg_text_image_text);
        ImageView messageView = childView.findViewById(R.id.iv_msg_text_image_image);
        textView.setTagText(textLiveMsgEntity.getParams().getText(), textLiveMsgEntity.getTags());
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("looking");
                AuditClassLog.getInstance().snoInter(AuditClassLog.EVENT_TYPE_VERTICAL,"1.1", "2",stableLogHashMap);
                List<String> urlList = new ArrayList<>();
                ImageGalleryEntity imageGalleryEntity = new ImageGalleryEntity();
                urlList.add(textLiveMsgEntity.getParams().getUrl());
                imageGalleryEntity.setNormalImgUrls(urlList);
                imageGalleryEntity.setOriginalImgUrls(urlList);
                imageGalleryEntity.setCurrentPosition(0);
                imageGalleryEntity.setType(ImageGalleryEntity.TYPE_IMAGE);
                ImagePreviewActivity.startImagePreviewActivity(context, imageGalleryEntity);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ImageLoader.with(context).load(textLiveMsgEntity.getParams().getUrl()).into(messageView, new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Drawable bitmap) {
                // Keeps the image's aspect ratio at the layout's height. For example, a 300px
                // height with an 800x600 image gives a width of 300*800/600 = 400px. A failed load
                // leaves the layout size unchanged.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) messageView.getLayoutParams();
                layoutParams.width = layoutParams.height * bitmap.getIntrinsicWidth() / bitmap.getIntrinsicHeight();
                messageView.setLayoutParams(layoutParams);
            }

            @Override
            public void onFail() {
            }
        });
        return childView;
    }

    /**
     * Builds a link card. The text, title and subtitle go through tag substitution, but the icon
     * URL is loaded as is. A tap hands the stored URL to the browser module in a bundle under
     * "url".
     */
    private static View getTextUrlView(final Context context, final TextLiveMsgEntity textLiveMsgEntity, boolean isSubMsg) {
        View childView = View.inflate(context, R.layout.item_text_live_msg_text_url_old, null);
        TextLiveMsgTextView textText = childView.findViewById(R.id.tv_msg_text_url_text);
        TextLiveMsgTextView textTitle = childView.findViewById(R.id.tv_msg_text_url_title);
        TextLiveMsgTextView textSubTitle = childView.findViewById(R.id.tv_msg_text_url_sub_title);
        ImageView urlIconIv = childView.findViewById(R.id.iv_msg_text_url_icon);

        textText.setTagText(textLiveMsgEntity.getParams().getText(), textLiveMsgEntity.getTags());
        ImageLoader.with(context).load(textLiveMsgEntity.getParams().getIcon()).into(urlIconIv);
        textTitle.setTagText(textLiveMsgEntity.getParams().getTitle(), textLiveMsgEntity.getTags());
        textSubTitle.setTagText(textLiveMsgEntity.getParams().getSubTitle(), textLiveMsgEntity.getTags());
        childView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("opening");
                AuditClassLog.getInstance().snoInter(AuditClassLog.EVENT_TYPE_VERTICAL,"1.1", "2",stableLogHashMap);
                Bundle params = new Bundle();
                params.putString("url", textLiveMsgEntity.getParams().getUrl());
                EvriRexRouter.startModule(context, "/module/Browser", params);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return childView;
    }

    private static View getTextTextView(Context context, TextLiveMsgEntity textLiveMsgEntity, boolean isSubMsg) {
        View childView = View.inflate(context, R.layout.item_text_live_msg_text_text_old, null);
        TextLiveMsgTextView textView = childView.findViewById(R.id.tv_msg_text_text_text);
        ImageView imageView = childView.findViewById(R.id.iv_msg_text_text_avatar);
        TextLiveMsgTextView messageTextView = childView.findViewById(R.id.tv_msg_text_text_message);
        textView.setTagText(textLiveMsgEntity.getParams().getText(), textLiveMsgEntity.getTags());

        ImageLoader.with(context).load(TextLiveMsgTextView.parseParam(textLiveMsgEntity.getParams().getAvatar(), textLiveMsgEntity.getTags()))
                .placeHolder(R.drawable.defult_head_img).into(imageView);
        messageTextView.setTagText(textLiveMsgEntity.getParams().getMessage(), textLiveMsgEntity.getTags());
        // Inside a sub message, the divider and leading text are hidden so only the avatar and
        // comment show. Both branches set visibility explicitly.
        if (isSubMsg) {
            childView.findViewById(R.id.v_msg_text_text_divide).setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        } else {
            childView.findViewById(R.id.v_msg_text_text_divide).setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
        }
        return childView;
    }

    /**
     * Built in code with no layout. Sub messages get a 12dp top padding to separate them from the
     * entry above, and the padding is reset to zero otherwise.
     */
    private static View getTextView(Context context, TextLiveMsgEntity textLiveMsgEntity, boolean isSubMsg) {
        TextLiveMsgTextView textView = new TextLiveMsgTextView(context);
        textView.setTextColor(context.getResources().getColor(R.color.COLOR_333333));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        textView.setTagText(textLiveMsgEntity.getParams().getText(), textLiveMsgEntity.getTags());
        if (isSubMsg) {
            textView.setPadding(0, XesDensityUtils.dp2px(12f), 0, 0);
        } else {
            textView.setPadding(0, 0, 0, 0);
        }
        return textView;
    }

}
