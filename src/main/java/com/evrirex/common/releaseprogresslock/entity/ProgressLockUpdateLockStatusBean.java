package com.evrirex.common.releaseprogresslock.entity;

/**
 * Answer of the lock update request: the lock status after the change, "1" = on, "0" = off.
 */
public class ProgressLockUpdateLockStatusBean {

    private String lock_status;

    public String getLock_status() {
        return lock_status == null ? "" : lock_status;
    }

    public void setLock_status(String lock_status) {
        this.lock_status = lock_status;
    }
}
