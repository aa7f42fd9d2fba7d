/*
 * Describes one shipped parcel by its tracking number, carrier, source code and name, all as text;
 * OrderEntity keeps a list of these for each order.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 一个物流包裹：运单号、物流公司、来源编码、包裹名 */
public class LogisticsEntity implements Serializable {
    /**
     * Nothing here ties this number to OrderEntity's own expressNum field; the two are set
     * separately.
     */
    private String logisticsNo;
    private String logisticsCompany;
    private String sourceCode;
    private String name;

    public String getLogisticsNo() {
        return logisticsNo;
    }

    public void setLogisticsNo(String logisticsNo) {
        this.logisticsNo = logisticsNo;
    }

    public String getLogisticsCompany() {
        return logisticsCompany;
    }

    public void setLogisticsCompany(String logisticsCompany) {
        this.logisticsCompany = logisticsCompany;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
