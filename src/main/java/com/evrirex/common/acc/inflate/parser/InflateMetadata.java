package com.evrirex.common.acc.inflate.parser;

import androidx.annotation.LayoutRes;

/**
 * A layout to inflate ahead of time and the class (activity or fragment) that will take it.
 */
public class InflateMetadata {

    @LayoutRes
    private int layoutId;
    private Class<?> parserClz;

    public InflateMetadata() {
    }

    public InflateMetadata(@LayoutRes int layoutId, Class<?> parserClz) {
        this.layoutId = layoutId;
        this.parserClz = parserClz;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public Class<?> getParserClz() {
        return parserClz;
    }

    public void setParserClz(Class<?> parserClz) {
        this.parserClz = parserClz;
    }
}
