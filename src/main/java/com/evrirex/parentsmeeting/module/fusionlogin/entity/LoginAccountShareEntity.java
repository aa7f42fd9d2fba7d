/*
 * Holds an account-sharing message, a remind flag and an app list, created either empty or by
 * copying from a TalAccResp.AccountSharedInfoResp; SharedAccountDialog reads the message and the
 * list.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.entity;

import com.garrora.user.fusion.entity.TalAccResp;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 账号共享信息实体
 */
public class LoginAccountShareEntity {
    public String message;
    public int shouldRemind;
    public List<AppInfo> applist;

    public LoginAccountShareEntity() {
    }

    /**
     * resp must not be null. A null applist in resp leaves this.applist null; otherwise a new list
     * is built in the same order, copying only icon and name into each AppInfo.
     */
    public LoginAccountShareEntity(TalAccResp.AccountSharedInfoResp resp) {
        message = resp.message;
        shouldRemind = resp.shouldRemind;
        List<TalAccResp.AccountSharedInfoResp.ApplistBean> applist = resp.applist;
        if (applist != null) {
            this.applist = new ArrayList<>();
            for (TalAccResp.AccountSharedInfoResp.ApplistBean appInfo : applist) {
                AppInfo info = new AppInfo();
                info.setIcon(appInfo.icon);
                info.setName(appInfo.name);
                this.applist.add(info);
            }
        }
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getShouldRemind() {
        return shouldRemind;
    }

    public void setShouldRemind(int shouldRemind) {
        this.shouldRemind = shouldRemind;
    }

    public List<AppInfo> getApplist() {
        return applist;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show through
     * getApplist.
     */
    public void setApplist(List<AppInfo> applist) {
        this.applist = applist;
    }

    /**
     * 应用实体类
     */
    public static class AppInfo {
        String icon;
        String name;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
