/*
 * Decides whether and how the home page's two floating views, a frame and a ball, appear for one
 * floating-window entity. bindData checks the entity, then checks a close cooldown stored per ad
 * id through ShareDataManager, and then binds the frame, the ball or both according to the item's
 * show type, also telling each view whether to animate. The constructor gives both views the same
 * RecyclerView and a back-reference to this manager, so they can call close and saveCloseTime. A
 * failure while binding hides both views.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.floatingwindow;

import android.content.Context;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;

public class HomeFloatingManager {
    private Logger logger = LoggerFactory.getLogger("HomeFloatingManager");
    private HomeFrameFloatingView frameFloatingView;
    private HomeBallFloatingView ballFloatingView;
    private FloatingWindowEntity entity;
    public static final int SHOW_TYPE_ALL = 1;
    public static final int SHOW_TYPE_FRAME = 2;
    public static final int SHOW_TYPE_BALL = 3;
    private static final String KEY_SAVE_CLOSE_ACTION = "key_save_close_action_";
    private Context context;

    public HomeFloatingManager(RecyclerView recyclerView, HomeFrameFloatingView frameFloatingView, HomeBallFloatingView ballFloatingView) {
        this.context = recyclerView.getContext();
        this.frameFloatingView = frameFloatingView;
        this.ballFloatingView = ballFloatingView;

        frameFloatingView.setRecyclerView(recyclerView);
        ballFloatingView.setRecyclerView(recyclerView);

        frameFloatingView.setManager(this);
        ballFloatingView.setManager(this);
    }

    /**
     * Any exception from doBindData hides both views and is logged instead of propagating, for
     * example a cast failure on the item message.
     */
    public void bindData(FloatingWindowEntity entity) {
        try {
            doBindData(entity);
        } catch (Exception e) {
            doHide();
            logger.e("bindData" + e.getMessage(), e);
        }
    }

    /**
     * Closes both views together: the one the user closed receives true and the other receives
     * false.
     */
    public void close(boolean isFrame) {
        if (isFrame) {
            frameFloatingView.doClose(true);
            ballFloatingView.doClose(false);
        } else {
            ballFloatingView.doClose(true);
            frameFloatingView.doClose(false);
        }
    }

    private void doBindData(FloatingWindowEntity entity) {
        this.entity = entity;

        // Hides when there is no entity, no items, or the first item has no message; only the
        // first item is ever read.
        if (entity == null || XesEmptyUtils.isEmpty(entity.getItemList())
                || ((BaseItemListTemplateEntity.ItemListBean) entity.getItemList().get(0)).getItemMsg() == null) {
            doHide();
            logger.d("bindData: 数据为空，隐藏悬浮窗");
            return;
        }

        FloatingWindowEntity.ItemMsg itemMsg = (FloatingWindowEntity.ItemMsg) ((BaseItemListTemplateEntity.ItemListBean) entity.getItemList().get(0)).getItemMsg();

        String addId = entity.getAddId();

        if (TextUtils.isEmpty(addId)) {
            doHide();
            logger.d("bindData: 数据异常，隐藏悬浮窗");
            return;
        }

        // For example, a validPeriod of 3600 becomes 3,600,000 ms, so a close saved 10 minutes ago
        // (600,000 ms) keeps both views hidden. A stored 0 means no close was recorded, and the
        // 1000L keeps the product in long arithmetic.
        long lastCloseTime = getLastCloseTime(addId);
        if (lastCloseTime > 0 && System.currentTimeMillis() - lastCloseTime < itemMsg.getValidPeriod() * 1000L) {
            // 在冷却时间中
            doHide();
            logger.d("bindData:  冷却中，隐藏悬浮窗");
            return;
        }

        int showType = itemMsg.getShowType();
        // A show type outside the three constants matches no case, so neither view is rebound.
        switch (showType) {
            case SHOW_TYPE_ALL:
                frameFloatingView.bindData(entity);
                ballFloatingView.bindData(entity);

                frameFloatingView.setNeedAnim(true);
                ballFloatingView.setNeedAnim(true);
                break;
            case SHOW_TYPE_FRAME:
                frameFloatingView.bindData(entity);
                ballFloatingView.bindData(null);

                frameFloatingView.setNeedAnim(false);
                ballFloatingView.setNeedAnim(false);

                break;
            case SHOW_TYPE_BALL:
                // Ball-only mode also hides the frame explicitly, and only the ball animates.
                frameFloatingView.bindData(null);
                ballFloatingView.bindData(entity);

                frameFloatingView.hide();

                frameFloatingView.setNeedAnim(false);
                ballFloatingView.setNeedAnim(true);
                break;
        }
    }

    /**
     * The storage mode argument is 1 when logged in and 3 otherwise. getLastCloseTime makes the
     * same choice, so a close recorded in one login state is not seen in the other.
     */
    public void saveCloseTime(String addId) {
        if (AppBll.getInstance().isAlreadyLogin())
            ShareDataManager.getInstance().put(KEY_SAVE_CLOSE_ACTION + addId, System.currentTimeMillis(), 1);
        else
            ShareDataManager.getInstance().put(KEY_SAVE_CLOSE_ACTION + addId, System.currentTimeMillis(), 3);
    }

    private long getLastCloseTime(String addId) {
        if (AppBll.getInstance().isAlreadyLogin())
            return ShareDataManager.getInstance().getLong(KEY_SAVE_CLOSE_ACTION + addId, 0L, 1);
        else
            return ShareDataManager.getInstance().getLong(KEY_SAVE_CLOSE_ACTION + addId, 0L, 3);
    }

    private void doHide() {
        frameFloatingView.bindData(null);
        ballFloatingView.bindData(null);
    }
}
