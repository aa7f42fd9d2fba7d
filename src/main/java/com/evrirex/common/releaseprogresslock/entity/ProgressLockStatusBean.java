package com.evrirex.common.releaseprogresslock.entity;

/**
 * Answer of the lock status request: lock_status "1" = the parent lock is on, "0" = off.
 */
public class ProgressLockStatusBean {

    private String lock_status;

    public String getLock_status() {
        return lock_status == null ? "" : lock_status;
    }

    public void setLock_status(String lock_status) {
        this.lock_status = lock_status;
    }
}
