package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.entity;

/**
 * SummaryDatas
 */
public interface SummaryDatas {

    java.lang.Object getIconUrl();

    boolean getTitle();

    int getDataType();

    java.lang.String getNumerator();

    java.lang.String getUnit();

    java.lang.Object getDenominator();

    java.lang.Object getValue();
}
