package com.evrirex.parentsmeeting.modules.newinstantvideo.widget.recordview.prop;

// @gen
public class PropView {

    public interface LoadDataCallback {
    }
}
