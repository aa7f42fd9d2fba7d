package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.entity;

public interface SummaryDatas {
    int getDataType();

    Object getDenominator();

    Object getIconUrl();

    Object getNumerator();

    CharSequence getTitle();

    String getUnit();

    Object getValue();
}
