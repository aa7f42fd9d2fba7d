/*
 * A MutableContextWrapper whose base Context can be replaced after construction. The override only
 * delegates to the parent.
 */
package com.evrirex.common.acc.inflate.context;

import android.content.Context;
import android.content.MutableContextWrapper;

public class InflateContextWrapper extends MutableContextWrapper {
    public InflateContextWrapper(Context base) {
        super(base);
    }

    @Override
    public void setBaseContext(Context base) {
        super.setBaseContext(base);
    }

}
