/*
 * Carries a message and a list of buttons, each button a name and an int type.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 退课校验结果：提示文案和可选操作（按钮）。
 */
public class RefundCheckEntity implements Serializable {
    private String msg;
    /**
     * Null until set, so callers must check it before iterating.
     */
    private List<OperateInfo> operateInfoList;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<OperateInfo> getOperateInfoList() {
        return operateInfoList;
    }

    public void setOperateInfoList(List<OperateInfo> operateInfoList) {
        this.operateInfoList = operateInfoList;
    }

    /** 一个操作按钮：opType 3 联系客服，5 查看订单详情 */
    public static class OperateInfo implements Serializable {
        /**
         * Button text, stored as given.
         */
        private String opName;
        /**
         * 0 when never set, which is neither of the listed types.
         */
        private int opType;

        public String getOpName() {
            return opName;
        }

        public void setOpName(String opName) {
            this.opName = opName;
        }

        public int getOpType() {
            return opType;
        }

        public void setOpType(int opType) {
            this.opType = opType;
        }
    }
}
