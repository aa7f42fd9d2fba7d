// Stand-in for WXPassOnlineDataSourceProvider: the maker's online speech SDK (not served).
package com.garrora.speechonline.recognizer2;

import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/** Builds the packets of an online evaluation session and parses its answers. */
public interface WXPassOnlineDataSourceProvider {
    void set(byte[] blkData);

    String getSid();

    String getServiceURL();

    Map<String, Object> getUrlHashMapParam();

    Map<String, Object> getBodyHashMapParam();

    String getFirstDataPackage() throws Exception;

    String getEndDataPackage() throws Exception;

    byte[] getBodyDataPackage(ByteArrayOutputStream baos) throws Exception;

    ResultOnlineEntity parseJson(String text, boolean isFinish);

    void cancel();

    void stop();

    void setWebSocketOpenTime();
}
