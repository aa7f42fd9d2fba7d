/*
 * Base for handlers that receive live-room notices and topics and pass them on to an
 * OperationH5Pager. Sending is allowed only after a pager is attached and onH5Loaded has run. JS
 * listener commands are built through JsUtils.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.driver.ext;

import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.pager.OperationH5Pager;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.lib.Logger;

/**
 * @ClassName AbsTopicAndNoticeHandler
 * 话题和通告消息处理
 */
public abstract class AbsTopicAndNoticeHandler implements NoticeAction, TopicAction {
    protected OperationH5Pager mPager;
    private boolean h5Loaded;
    /**
     * Tagged with the runtime subclass name, so NormalLiveHandler and VerticalLiveHandler log
     * under their own names.
     */
    protected Logger logger = new Logger(AbsTopicAndNoticeHandler.this.getClass().getSimpleName());

    public void onAttachPager(OperationH5Pager operationH5Pager) {
        mPager = operationH5Pager;
    }

    public void onH5Loaded() {
        h5Loaded = true;
    }

    /**
     * Both conditions are required; the subclasses queue messages while this is false and flush
     * them from onH5Loaded.
     */
    protected boolean canSend() {
        return mPager != null && h5Loaded;
    }

    public enum Type {
        NOTICE,
        TOPIC,
    }

    @Override
    public int[] getNoticeFilter() {
        return new int[0];
    }

    public String generateJsCmd(Type type, String msg) {
        return JsUtils.generateJsCmd(type, msg);
    }
}
