package com.evrirex.parentsmeeting.modules.livebusiness.plugin.userbehaviorportrait.entity;

/**
 * ViewNode
 */
public class ViewNode {
    private java.lang.Object name;
    private java.lang.Object visibility;
    private java.lang.Object left;
    private java.lang.Object right;
    private java.lang.Object top;
    private java.lang.Object bottom;

    public ViewNode(java.lang.String arg0, int arg1, int arg2, int arg3, int arg4, int arg5) {
    }

    public java.lang.Object getName() {
        return name;
    }

    public java.lang.Object getVisibility() {
        return visibility;
    }

    public java.lang.Object getLeft() {
        return left;
    }

    public java.lang.Object getRight() {
        return right;
    }

    public java.lang.Object getTop() {
        return top;
    }

    public java.lang.Object getBottom() {
        return bottom;
    }
}
