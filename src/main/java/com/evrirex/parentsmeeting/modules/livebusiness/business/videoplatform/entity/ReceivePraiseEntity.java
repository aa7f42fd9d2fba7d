/*
 * Holds a map from string keys to integers; it is null until set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity;

import java.util.Map;

public class ReceivePraiseEntity {
    public Map<String,Integer> to;

    public Map<String,Integer> getTo() {
        return to;
    }
}
