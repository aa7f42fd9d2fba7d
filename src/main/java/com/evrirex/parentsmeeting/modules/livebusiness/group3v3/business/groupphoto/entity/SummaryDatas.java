package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.entity;

/**
 * One line of the class statistics: an icon, a title and a value, either a fraction
 * (numerator/denominator and unit, data type 1) or a text (data type 2).
 */
public class SummaryDatas {
    private int dataType;
    private String denominator;
    private String iconUrl;
    private String numerator;
    private String title;
    private String unit;
    private String value;

    public int getDataType() {
        return dataType;
    }

    public String getDenominator() {
        return denominator;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getNumerator() {
        return numerator;
    }

    public String getTitle() {
        return title;
    }

    public String getUnit() {
        return unit;
    }

    public String getValue() {
        return value;
    }
}
