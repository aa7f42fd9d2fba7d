package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.viewmodel;

/**
 * A value of a status live data with the code of the change that produced it.
 *
 * @param <T> the status
 */
public class StatusData<T> {
    private final T data;
    private final int type;

    public StatusData(T data, int type) {
        this.data = data;
        this.type = type;
    }

    public T getData() {
        return data;
    }

    /** The change code. */
    public int getType() {
        return type;
    }
}
