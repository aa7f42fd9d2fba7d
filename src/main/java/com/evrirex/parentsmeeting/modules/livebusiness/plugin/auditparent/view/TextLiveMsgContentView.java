/*
 * Builds the content view for one text-live message from its numeric view type. The types are
 * plain text, text with avatar and a second message, a link card, an image, a single voice clip,
 * or a chain of voice clips. createView first merges caller parameters into the message's tag map.
 * Every builder then passes that map to TextLiveMsgTextView to fill placeholders in text and
 * avatars, and the clip chain also uses it for audio paths. The two audio builders use the view's
 * selected state as the playing flag and run a frame animation on the bubble icon. Clips in a
 * chain play one after another by recursion through player completion callbacks, with local files
 * looked up across several download folders.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.view;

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
import com.evrirex.common.business.UserBll;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.entity.ImageGalleryEntity;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.PlayerCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.AuditClassLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.entity.TextLiveMsgEntity;
import com.evrirex.parentsmeeting.widget.imagepreview.ImagePreviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class TextLiveMsgContentView {
    /**
     * Mutates the entity: tags are created if absent and filled, and unknown types are rewritten
     * to type 1, so later binds of the same entity take the plain-text path.
     */
    public static View createView(Context context, Map<String, String> paramMap, TextLiveMsgEntity textLiveMsgEntity, boolean subMsg) {
        // Tags must be non-null because the merge below writes into them and every builder reads
        // them.
        if (textLiveMsgEntity.getTags() == null) {
            textLiveMsgEntity.setTags(new HashMap<>());
        }
        // A null parameter map counts as empty. Entries only fill keys the message lacks, so
        // per-message tags win: a message tag planId=7 stays 7 even if the map holds planId=9.
        Map<String, String> paramMap1 = paramMap != null ? paramMap : new HashMap<>();
        for (Map.Entry<String, String> entry : paramMap1.entrySet()) {
            if (!textLiveMsgEntity.getTags().containsKey(entry.getKey())) {
                textLiveMsgEntity.getTags().put(entry.getKey(), entry.getValue());
            }
        }
        // Types 1 to 6 pick a builder; subMsg is passed through so builders can drop headers or
        // add spacing inside a sub-message list.
        switch (textLiveMsgEntity.getViewType()) {
            case 1:
                return getTextView(context, textLiveMsgEntity, subMsg);
            case 2:
                return getTextTextView(context, textLiveMsgEntity, subMsg);
            case 3:
                return getTextUrlView(context, textLiveMsgEntity, subMsg);
            case 4:
                return getTextImageView(context, textLiveMsgEntity, subMsg);
            case 5:
                return getTextAudioView(context, textLiveMsgEntity, subMsg);
            case 6:
                return getTextMultiAudioView(context, textLiveMsgEntity, subMsg);
            // Any other type, 0 included, is downgraded in place to a plain text view whose text
            // is replaced by a fixed upgrade notice.
            default:
                textLiveMsgEntity.setViewType(1);
                textLiveMsgEntity.getParams().setText("当前版本不支持此消息，请升级APP版本");
                return getTextView(context, textLiveMsgEntity, subMsg);
        }
    }

    /**
     * Voice bubble with header text and avatar; the avatar URL goes through parseParam with the
     * tags, while the audio URL is played exactly as stored.
     */
    private static View getTextAudioView(final Context context, final TextLiveMsgEntity textLiveMsgEntity, boolean subMsg) {
        View contentView = View.inflate(context, R.layout.item_text_live_msg_text_audio, null);
        TextLiveMsgTextView vText = contentView.findViewById(R.id.tv_msg_text_audio_text);
        ImageView vAvatar = contentView.findViewById(R.id.iv_msg_text_audio_avatar);
        ImageView vAudio = contentView.findViewById(R.id.iv_msg_text_audio_message);
        TextView vDuration = contentView.findViewById(R.id.tv_msg_text_audio_message_duration);
        vText.setTagText(textLiveMsgEntity.getParams().getText(), textLiveMsgEntity.getTags());
        ImageLoader.with(context).load(TextLiveMsgTextView.parseParam(textLiveMsgEntity.getParams().getAvatar(), textLiveMsgEntity.getTags())).placeHolder(R.drawable.defult_head_img).into(vAvatar);
        // Bubble width grows linearly with duration in seconds between 76dp and 136dp and is
        // clamped at both ends.
        int minWidth = XesDensityUtils.dp2px(76);
        int maxWidth = XesDensityUtils.dp2px(136);
        ViewGroup.LayoutParams layoutParams = vAudio.getLayoutParams();
        // Example: duration 4 gives minWidth + 3 * (maxWidth - minWidth) / 9, a third of the
        // range, about 96dp; multiplying before the integer division keeps the step from
        // truncating to zero.
        if (textLiveMsgEntity.getParams().getDuration() <= 1) {
            layoutParams.width = minWidth;
        } else if (textLiveMsgEntity.getParams().getDuration() >= 10) {
            layoutParams.width = maxWidth;
        } else {
            layoutParams.width = minWidth + (textLiveMsgEntity.getParams().getDuration() - 1) * (maxWidth - minWidth) / 9;
        }
        vAudio.setLayoutParams(layoutParams);
        // Label shows whole seconds followed by a double quote mark, e.g. 4".
        vDuration.setText(textLiveMsgEntity.getParams().getDuration() + "\"");
        // The icon's drawable must be an AnimationDrawable or the casts below throw; the content
        // view's selected flag marks playback.
        contentView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                StableLogHashMap hashMap = new StableLogHashMap("playing");
                AuditClassLog.getInstance().snoInter(AuditClassLog.EVENT_TYPE_VERTICAL, "1.1", "2", hashMap);
                // A second tap stops the shared player and rewinds the animation to its first
                // frame so the idle icon shows again.
                if (v.isSelected()) {
                    v.setSelected(false);
                    AudioPlayerManager.get(context).stop();
                    ((AnimationDrawable) vAudio.getDrawable()).selectDrawable(0);
                    ((AnimationDrawable) vAudio.getDrawable()).stop();
                } else {
                    v.setSelected(true);
                    ((AnimationDrawable) vAudio.getDrawable()).start();
                    // When the clip ends on its own, the completion callback clears the selected
                    // flag and resets the animation just as a manual stop does.
                    AudioPlayerManager.get(context).start(textLiveMsgEntity.getParams().getUrl(), new PlayerCallback() {
                        @Override
                        public void onCompletion(Object dataSource, AudioPlayerManager an) {
                            v.setSelected(false);
                            ((AnimationDrawable) vAudio.getDrawable()).selectDrawable(0);
                            ((AnimationDrawable) vAudio.getDrawable()).stop();
                        }
                    });
                }
            }
        });
        return contentView;
    }

    /**
     * Same layout and width rule as the single-clip bubble, but the duration is the sum over all
     * clips.
     */
    private static View getTextMultiAudioView(final Context context, final TextLiveMsgEntity textLiveMsgEntity, boolean subMsg) {
        View contentView = View.inflate(context, R.layout.item_text_live_msg_text_audio, null);
        TextLiveMsgTextView vText = contentView.findViewById(R.id.tv_msg_text_audio_text);
        ImageView vAvatar = contentView.findViewById(R.id.iv_msg_text_audio_avatar);
        ImageView vAudio = contentView.findViewById(R.id.iv_msg_text_audio_message);
        TextView vDuration = contentView.findViewById(R.id.tv_msg_text_audio_message_duration);
        vText.setTagText(textLiveMsgEntity.getParams().getText(), textLiveMsgEntity.getTags());
        ImageLoader.with(context).load(TextLiveMsgTextView.parseParam(textLiveMsgEntity.getParams().getAvatar(), textLiveMsgEntity.getTags())).placeHolder(R.drawable.defult_head_img).into(vAvatar);
        int minWidth = XesDensityUtils.dp2px(76);
        int maxWidth = XesDensityUtils.dp2px(136);
        ViewGroup.LayoutParams layoutParams = vAudio.getLayoutParams();
        // Example: clips of 3 and 5 seconds total 8, giving minWidth + 7 * (maxWidth - minWidth) /
        // 9; an empty list totals 0, getting the minimum width and the label 0".
        int duration = 0;
        for (int i = 0; i < textLiveMsgEntity.getParams().getUrls().size(); i++) {
            duration += textLiveMsgEntity.getParams().getUrls().get(i).getDuration();
        }
        if (duration <= 1) {
            layoutParams.width = minWidth;
        } else if (duration >= 10) {
            layoutParams.width = maxWidth;
        } else {
            layoutParams.width = minWidth + (duration - 1) * (maxWidth - minWidth) / 9;
        }
        vAudio.setLayoutParams(layoutParams);
        vDuration.setText(duration + "\"");
        AtomicInteger currentPlayIndex = new AtomicInteger(0);
        contentView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                StableLogHashMap hashMap = new StableLogHashMap("playing");
                AuditClassLog.getInstance().snoInter(AuditClassLog.EVENT_TYPE_VERTICAL, "1.1", "2", hashMap);
                if (v.isSelected()) {
                    v.setSelected(false);
                    AudioPlayerManager.get(context).stop();
                    ((AnimationDrawable) vAudio.getDrawable()).selectDrawable(0);
                    ((AnimationDrawable) vAudio.getDrawable()).stop();
                } else {
                    v.setSelected(true);
                    ((AnimationDrawable) vAudio.getDrawable()).start();
                    // Playback always restarts from the first clip; this callback runs once after
                    // the last clip, or after a failed one, to reset the bubble.
                    playAudioList(textLiveMsgEntity.getParams().getUrls(), 0, textLiveMsgEntity.getTags(), new PlayerCallback() {
                        @Override
                        public void onCompletion(Object dataSource, AudioPlayerManager an) {
                            v.setSelected(false);
                            ((AnimationDrawable) vAudio.getDrawable()).selectDrawable(0);
                            ((AnimationDrawable) vAudio.getDrawable()).stop();
                        }
                    });
                }
            }
        });
        return contentView;
    }

    /**
     * Plays urls[i] and, on its completion, calls itself with i + 1, so clips run strictly in
     * order on the one shared player, reached through the application context rather than the
     * view's.
     */
    private static void playAudioList(final List<TextLiveMsgEntity.AudioBean> urls, final int i, final Map<String, String> tags, final PlayerCallback playerCallback) {
        // Once i passes the end, and at once for an empty list, the caller's callback gets
        // onCompletion with null source and manager.
        if (i < urls.size()) {
            // Each clip URL is filled from the tags and then resolved against local download
            // folders using the planId tag.
            String s = TextLiveMsgTextView.parseParam(urls.get(i).getUrl(), tags);
            s = checkPraiseAudioFile(tags.get("planId"), s);
            AudioPlayerManager.get(ContextManager.getContext()).start(s, new PlayerCallback() {
                // Per-clip flag set by onError, so a completion that follows a failure ends the
                // chain instead of advancing to the next clip.
                boolean isError = false;

                @Override
                public void onCompletion(Object dataSource, AudioPlayerManager an) {
                    // After a failure the user sees a toast and the caller is told the chain is
                    // finished; the remaining clips are skipped.
                    if (!isError) {
                        playAudioList(urls, i + 1, tags, playerCallback);
                    } else {
                        XesToastUtils.showToast("音频播放失败，请稍后再试");
                        playerCallback.onCompletion(dataSource, an);
                    }
                }

                // Errors reach the caller's callback as well as being recorded in the flag.
                @Override
                public void onError(String message, Object dataSource, AudioPlayerManager an) {
                    super.onError(message, dataSource, an);
                    isError = true;
                    playerCallback.onError(message, dataSource, an);
                }
            });
        } else {
            playerCallback.onCompletion(null, null);
        }
    }

    /**
     * Finds a clip file that may sit in a sibling download folder. Existing paths, and paths
     * outside the praise folder keyed by planId plus the current student id, come back unchanged,
     * so remote URLs pass through.
     */
    private static String checkPraiseAudioFile(String planId, String path) {
        File file = new File(path);
        String fileName = file.getName();
        if (file.exists()) {
            return path;
        }
        // For a missing file under the praise folder, the same file name is tried in the
        // student-name, praise-video and encourage folders for the same key, in that order; the
        // first existing match wins.
        if (path.contains(DownloadFiler.getPraiseDir(planId + UserBll.getInstance().getMyUserInfoEntity().getStuId()))) {
            file = new File(DownloadFiler.getStuNameDir(planId + UserBll.getInstance().getMyUserInfoEntity().getStuId()) + "/" + fileName);
            if (file.exists()) {
                return file.getPath();
            }
            file = new File(DownloadFiler.getPraiseVideoDir(planId + UserBll.getInstance().getMyUserInfoEntity().getStuId()) + "/" + fileName);
            if (file.exists()) {
                return file.getPath();
            }
            file = new File(DownloadFiler.getEncourageDir(planId + UserBll.getInstance().getMyUserInfoEntity().getStuId()) + "/" + fileName);
            if (file.exists()) {
                return file.getPath();
            }
            // If none of them exist, the result is an empty string, which the player then receives
            // as its source.
            return "";
        }
        return path;
    }

    /**
     * Image message: tapping opens a full-screen preview of the single image, and once loaded the
     * view's width is derived from its fixed height to keep the picture's aspect ratio.
     */
    private static View getTextImageView(final Context context, final TextLiveMsgEntity textLiveMsgEntity, boolean subMsg) {
        View contentView = View.inflate(context, R.layout.item_text_live_msg_text_image, null);
        TextLiveMsgTextView vText = contentView.findViewById(R.id.tv_msg_text_image_text);
        ImageView vMessage = contentView.findViewById(R.id.iv_msg_text_image_image);
        vText.setTagText(textLiveMsgEntity.getParams().getText(), textLiveMsgEntity.getTags());
        vMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StableLogHashMap hashMap = new StableLogHashMap("looking");
                AuditClassLog.getInstance().snoInter(AuditClassLog.EVENT_TYPE_VERTICAL, "1.1", "2", hashMap);
                ArrayList<String> imgs = new ArrayList<>();
                ImageGalleryEntity imageGalleryEntity = new ImageGalleryEntity();
                imgs.add(textLiveMsgEntity.getParams().getUrl());
                // The same one-item list serves as both normal and original URLs, and position 0
                // selects it.
                imageGalleryEntity.setNormalImgUrls(imgs);
                imageGalleryEntity.setOriginalImgUrls(imgs);
                imageGalleryEntity.setCurrentPosition(0);
                imageGalleryEntity.setType(ImageGalleryEntity.TYPE_IMAGE);
                ImagePreviewActivity.startImagePreviewActivity(context, imageGalleryEntity);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ImageLoader.with(context).load(textLiveMsgEntity.getParams().getUrl()).into(vMessage, new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Drawable drawable) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) vMessage.getLayoutParams();
                // Example: a layout height of 300px and an 800x600 image give width 300 * 800 /
                // 600 = 400px; the layout params must be ConstraintLayout params for the cast to
                // hold.
                layoutParams.width = layoutParams.height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
                vMessage.setLayoutParams(layoutParams);
            }

            // On failure the size from the layout XML is left unchanged.
            @Override
            public void onFail() {

            }
        });
        return contentView;
    }

    /**
     * Link card with header, icon, title and subtitle; the texts go through tag substitution, the
     * icon URL does not.
     */
    private static View getTextUrlView(final Context context, final TextLiveMsgEntity textLiveMsgEntity, boolean subMsg) {
        View contentView = View.inflate(context, R.layout.item_text_live_msg_text_url, null);
        TextLiveMsgTextView vText = contentView.findViewById(R.id.tv_msg_text_url_text);
        TextLiveMsgTextView vTitle = contentView.findViewById(R.id.tv_msg_text_url_title);
        TextLiveMsgTextView vSubTitle = contentView.findViewById(R.id.tv_msg_text_url_sub_title);
        ImageView vIcon = contentView.findViewById(R.id.iv_msg_text_url_icon);

        vText.setTagText(textLiveMsgEntity.getParams().getText(), textLiveMsgEntity.getTags());
        ImageLoader.with(context).load(textLiveMsgEntity.getParams().getIcon()).into(vIcon);
        vTitle.setTagText(textLiveMsgEntity.getParams().getTitle(), textLiveMsgEntity.getTags());
        vSubTitle.setTagText(textLiveMsgEntity.getParams().getSubTitle(), textLiveMsgEntity.getTags());
        // A tap anywhere on the card opens the browser module through the router, passing the raw
        // URL under the key "url".
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StableLogHashMap hashMap = new StableLogHashMap("opening");
                AuditClassLog.getInstance().snoInter(AuditClassLog.EVENT_TYPE_VERTICAL, "1.1", "2", hashMap);
                Bundle bundle = new Bundle();
                bundle.putString("url", textLiveMsgEntity.getParams().getUrl());
                EvriRexRouter.startModule(context, "/module/Browser", bundle);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return contentView;
    }

    /**
     * Header text plus avatar and a second message; as a sub-message the divider and header are
     * hidden, so only avatar and message show under the parent entry.
     */
    private static View getTextTextView(Context context, TextLiveMsgEntity textLiveMsgEntity, boolean subMsg) {
        View contentView = View.inflate(context, R.layout.item_text_live_msg_text_text, null);
        TextLiveMsgTextView vText = contentView.findViewById(R.id.tv_msg_text_text_text);
        ImageView vAvatar = contentView.findViewById(R.id.iv_msg_text_text_avatar);
        TextLiveMsgTextView vMessage = contentView.findViewById(R.id.tv_msg_text_text_message);
        vText.setTagText(textLiveMsgEntity.getParams().getText(), textLiveMsgEntity.getTags());
        ImageLoader.with(context).load(TextLiveMsgTextView.parseParam(textLiveMsgEntity.getParams().getAvatar(), textLiveMsgEntity.getTags())).placeHolder(R.drawable.defult_head_img).into(vAvatar);
        vMessage.setTagText(textLiveMsgEntity.getParams().getMessage(), textLiveMsgEntity.getTags());
        if (subMsg) {
            contentView.findViewById(R.id.v_msg_text_text_divide).setVisibility(View.GONE);
            vText.setVisibility(View.GONE);
        } else {
            contentView.findViewById(R.id.v_msg_text_text_divide).setVisibility(View.VISIBLE);
            vText.setVisibility(View.VISIBLE);
        }
        return contentView;
    }

    /**
     * Plain text view built in code at 15dp; as a sub-message it gets 12dp top padding to separate
     * it from the entry above.
     */
    private static View getTextView(Context context, TextLiveMsgEntity textLiveMsgEntity, boolean subMsg) {
        TextLiveMsgTextView view = new TextLiveMsgTextView(context);
        view.setTextColor(context.getResources().getColor(R.color.COLOR_333333));
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        view.setTagText(textLiveMsgEntity.getParams().getText(), textLiveMsgEntity.getTags());
        if (subMsg) {
            view.setPadding(0, XesDensityUtils.dp2px(12), 0, 0);
        } else {
            view.setPadding(0, 0, 0, 0);
        }
        return view;
    }
}
