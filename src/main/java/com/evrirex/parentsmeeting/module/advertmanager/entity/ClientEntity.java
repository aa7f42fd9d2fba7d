/*
 * Client information sent with an ad request. is_first_login starts at 0, meaning not a first
 * login, and platform starts as "android", so an untouched instance still carries both values.
 */
package com.evrirex.parentsmeeting.module.advertmanager.entity;

/**
 * 广告请求的客户端信息，作为 JSON 放在请求的 client 参数里
 */
public class ClientEntity {

    /**
     * 是否首次登录（注册）：1 是，0 否
     */
    private int is_first_login;

    /**
     * 平台
     */
    private String platform = "android";

    public int getIs_first_login() {
        return is_first_login;
    }

    public void setIs_first_login(int is_first_login) {
        this.is_first_login = is_first_login;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
