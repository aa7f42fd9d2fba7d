/*
 * Receives photo-wall open and close signals from the live room and passes them on through
 * dispatchNoticeTopic. Signals arrive either inside a topic snapshot under "photo_wall" or as
 * notice type 183, and the last argument of dispatchNoticeTopic tells the two paths apart (false
 * for topic, true for notice). Both paths drop everything in training mode and whenever loadType
 * is not 0. createBll supplies a PhotoWallImmediacyBll as the business layer.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.driver;

import android.app.Activity;

import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.framework.utils.KeyboardUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.bll.PhotoWallImmediacyBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.utils.PhotoWallOldUtils;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import org.json.JSONObject;

/**
 * 实时通用拍照上传业务；
 * 直播间底层驱动，通过直播间Bll，向外分发通知（结果是驱动层消息通知，通过数据请求，只针对每种业务类型的唯一进行分发）；
 */
public class PhotoWallImmediacyDriver extends PhotoWallDriver {

    public PhotoWallImmediacyDriver(Activity context, LiveBll2 mLiveBll) {
        super(context, mLiveBll);
    }
    @Override
    protected void createBll() {
        photoWallBll = new PhotoWallImmediacyBll(activity, false);
    }

    @Override
    public void onTopic(LiveTopic mLiveTopic, JSONObject data, boolean modeChange) {
        try {
            if (AppConfig.DEBUG) {
                logger.d("data=" + data);
            }

            // Training mode returns before any field is read, so no topic is dispatched.
            if (isInTraningMode()) {
            //培训模式不接收上课消息
            return;
            }

            // optJSONObject gives null when the key is missing or is not an object, so topics
            // without a photo wall entry are ignored silently.
            JSONObject object = data.optJSONObject("photo_wall");
            if (object != null) {
                final boolean state = object.optBoolean("state");
                // When checkPhotoAnswerTab returns false, the topic stops here, before loadType is
                // read.
                if (!checkPhotoAnswerTab(data, state)) {
                    return;
                }
                int loadtype = object.optInt("loadType");
                // optInt defaults to 0, so a topic without loadType passes, while any other value
                // drops it.
                if(loadtype != 0) return;
                String interactId = object.optString("interactId");
                // The already-submitted check applies only to an opening (state true); a closing
                // signal always goes on to dispatch.
                if (state && PhotoWallOldUtils.checkUserSubmit(mGetInfo, interactId, TAG, false)) {
                    return;
                }
                // Missing time or gold arrive as 0; the final false marks this as the topic path.
                dispatchNoticeTopic(interactId, state, object.optInt("time"), object.optInt("gold"),
                        -1, -1, null, false);
            }
        } catch (Exception e) {
            // Any exception, including one from null data, is reported and not rethrown.
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {
        if (AppConfig.DEBUG) {
            logger.d("type:" + type + " ," + "data=" + data);
        }
        // Only type 183 is handled, the same single type that getNoticeFilter returns.
        if (type == 183) {
            if (isInTraningMode()) {
                return;
            }
            try {
                String interactId = data.optString("interactId");
                boolean state = data.optBoolean("state");
                int loadtype = data.optInt("loadType");
                if(loadtype != 0) return;
                // Unlike the topic path, this path has no tab check and no already-submitted
                // check, so every notice with loadType 0 is dispatched.
                dispatchNoticeTopic(interactId, state, data.optInt("time"), data.optInt("gold"),
                        -1, -1, null, true);

                // 开启时关闭软键盘
                if (state) {
                    // This runs after dispatch and only for an opening, so the keyboard is hidden
                    // when a photo wall starts.
                    KeyboardUtils.hideSoftInput((Activity) mContext);
                }
            } catch (Exception e) {
                LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            }
        }
    }

    @Override
    public int[] getNoticeFilter() {
        return new int[]{183};
    }

}
