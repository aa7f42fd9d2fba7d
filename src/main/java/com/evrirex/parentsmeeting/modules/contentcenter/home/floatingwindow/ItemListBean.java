/*
 * Empty class that shares its simple name with the section item types.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.floatingwindow;

public class ItemListBean {
}
