package com.evrirex.lib.share;

import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.entity.XesShareEntity;

/**
 * Holds the optional recorder that counts the shares made.
 */
public class ShareRecordManager {

    /** Counts shares, e.g. for a task that rewards sharing. */
    public interface ShareRecord {
        void addShareCount(XesShareEntity xesShareEntity, ShareEntity shareEntity);
    }

    private static final ShareRecordManager INSTANCE = new ShareRecordManager();
    private volatile ShareRecord shareRecord;

    public static ShareRecordManager getInstance() {
        return INSTANCE;
    }

    public ShareRecord getShareRecord() {
        return shareRecord;
    }

    public void setShareRecord(ShareRecord shareRecord) {
        this.shareRecord = shareRecord;
    }
}
