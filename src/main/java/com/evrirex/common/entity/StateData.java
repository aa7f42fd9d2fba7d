package com.evrirex.common.entity;

/**
 * A value loaded for a LiveData together with the state of the load: SUCCESS with data, FAILURE
 * (the server refused, code and msg tell why) or ERROR (the request failed).
 */
public class StateData<T> {
    public enum DataStatus {
        LOADING, SUCCESS, FAILURE, ERROR
    }

    private DataStatus status = DataStatus.LOADING;
    private T data;
    private int code;
    private String msg;

    public static <T> StateData<T> success(T data) {
        StateData<T> s = new StateData<>();
        s.status = DataStatus.SUCCESS;
        s.data = data;
        return s;
    }

    public static <T> StateData<T> failure(int code, String msg) {
        StateData<T> s = new StateData<>();
        s.status = DataStatus.FAILURE;
        s.code = code;
        s.msg = msg;
        return s;
    }

    public static <T> StateData<T> error(String msg) {
        StateData<T> s = new StateData<>();
        s.status = DataStatus.ERROR;
        s.msg = msg;
        return s;
    }

    public DataStatus getStatus() {
        return status;
    }

    public void setStatus(DataStatus status) {
        this.status = status;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
