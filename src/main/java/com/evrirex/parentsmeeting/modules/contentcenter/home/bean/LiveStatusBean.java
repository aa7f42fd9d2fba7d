/*
 * Empty class that declares no fields or methods.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.bean;

public class LiveStatusBean {
}
