/*
 * Holds the server's reply to a refund submission: an int flag, a message, operate entries reused
 * from RefundCheckEntity, and product names. Callers test the flag through showDialogTip, and the
 * raw int is also exposed by its own getter.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.refund;

import com.evrirex.parentsmeeting.modules.xesmall.entity.RefundCheckEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 提交退课的结果。showDialog 为 1 时在申请页弹框提示（msg、涉及的商品和操作按钮），否则进入退课成功页。
 */
public class RefundSuccessEntity implements Serializable {
    /**
     * Only exactly 1 makes showDialogTip true; 0, 2 or any other value, including the default 0
     * when the field is absent, gives false.
     */
    private int showDialog;
    private String msg;
    private List<RefundCheckEntity.OperateInfo> operateInfoList;
    /**
     * Both lists stay null until set, so callers must check for null before iterating.
     */
    private List<ProductItem> productInfoList;

    public boolean showDialogTip() {
        return showDialog == 1;
    }

    public int getShowDialog() {
        return showDialog;
    }

    public void setShowDialog(int showDialog) {
        this.showDialog = showDialog;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<RefundCheckEntity.OperateInfo> getOperateInfoList() {
        return operateInfoList;
    }

    public void setOperateInfoList(List<RefundCheckEntity.OperateInfo> operateInfoList) {
        this.operateInfoList = operateInfoList;
    }

    public List<ProductItem> getProductInfoList() {
        return productInfoList;
    }

    public void setProductInfoList(List<ProductItem> productInfoList) {
        this.productInfoList = productInfoList;
    }

    /**
     * Carries only a name; the product list holds one of these per product.
     */
    public static class ProductItem implements Serializable {
        private String productName;

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }
    }
}
