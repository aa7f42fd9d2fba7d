package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.io.Serializable;

/** Bean of the server's JSON (fields named as in the answer), also used as a request holder. */
public class WxFudaoInfo implements Serializable {
    public int type;
    public String tips;
    public String weixin_work;
    public String weixin_phone;

}
