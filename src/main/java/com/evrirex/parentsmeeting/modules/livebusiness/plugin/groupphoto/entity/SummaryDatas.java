package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.entity;

/**
 * SummaryDatas
 */
public interface SummaryDatas {

    String getIconUrl();

    String getTitle();

    int getDataType();

    java.lang.String getNumerator();

    java.lang.String getUnit();

    java.lang.Object getDenominator();

    String getValue();
}
