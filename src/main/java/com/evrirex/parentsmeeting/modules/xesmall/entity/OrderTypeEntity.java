/*
 * Holds one order category's data: its name, a total, the orders, year filters and two header
 * image strings.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 一个订单分类（如"全部"）下的订单列表、总数、年份筛选和活动头图 */
public class OrderTypeEntity implements Serializable {
    private String name;
    /**
     * Kept apart from orderEntitys; nothing here keeps it equal to the list's size.
     */
    private int total;
    private List<OrderEntity> orderEntitys = new ArrayList<>();
    /**
     * Null until set, unlike orderEntitys, which starts as an empty list.
     */
    private List<SwitchYearEntity> orderListFilter;
    /**
     * Two header strings stored as given; nothing here chooses between them.
     */
    private String header3X;
    private String headerX3X;

    /**
     * The only constructor, so every instance is created with a name.
     */
    public OrderTypeEntity(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<OrderEntity> getOrderEntitys() {
        return orderEntitys;
    }

    public void setOrderEntitys(List<OrderEntity> orderEntitys) {
        this.orderEntitys = orderEntitys;
    }

    public List<SwitchYearEntity> getOrderListFilter() {
        return orderListFilter;
    }

    public void setOrderListFilter(List<SwitchYearEntity> orderListFilter) {
        this.orderListFilter = orderListFilter;
    }

    public String getHeader3X() {
        return header3X;
    }

    public void setHeader3X(String header3X) {
        this.header3X = header3X;
    }

    public String getHeaderX3X() {
        return headerX3X;
    }

    public void setHeaderX3X(String headerX3X) {
        this.headerX3X = headerX3X;
    }
}
