/*
 * Getters for one summary item: icon URL, title, data type, numerator, untyped denominator, unit
 * and value.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.entity;

/**
 * SummaryDatas
 */
public interface SummaryDatas {

    String getIconUrl();

    String getTitle();

    int getDataType();

    String getNumerator();

    String getUnit();

    Object getDenominator();

    String getValue();
}
