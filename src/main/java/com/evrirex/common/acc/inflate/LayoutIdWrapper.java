/*
 * Abstract holder whose subclasses supply a layout resource id through getLayoutId.
 */
package com.evrirex.common.acc.inflate;

public abstract class LayoutIdWrapper {

    public LayoutIdWrapper() {
    }

    public abstract int getLayoutId();
}
