package com.evrirex.parentsmeeting.modules.livevideo.utils;

/** Free and total space of the storage the app writes to, as the live business DiskStorageUtils. */
public class DiskStorageUtils extends com.evrirex.parentsmeeting.modules.livebusiness.utils.DiskStorageUtils {
}
