/*
 * Seven private fields, each with one getter and one setter and no checks, so strings that are
 * never set stay null and dataType stays 0.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.entity;

/**
 * One line of the class statistics: an icon, a title and a value, either a fraction
 * (numerator/denominator and unit, data type 1) or a text (data type 2).
 */
public class SummaryDatas {
    /**
     * Stays 0 until set, which is neither of the two kinds the class comment describes.
     */
    private int dataType;
    /**
     * Numerator and denominator are stored as text exactly as given; nothing here parses or
     * divides them.
     */
    private String denominator;
    private String iconUrl;
    private String numerator;
    private String title;
    private String unit;
    /**
     * Filled for the text kind; a fraction line carries its numerator, denominator and unit
     * instead.
     */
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

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setDenominator(String denominator) {
        this.denominator = denominator;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setNumerator(String numerator) {
        this.numerator = numerator;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
