package com.evrirex.parentsmeeting.modules.contentcenter.home.base.data;

import org.json.JSONObject;

/** Turns a server answer into a model; may run off the main thread. */
public interface IDataParser<T> {

    T parse(JSONObject jsonData) throws IllegalArgumentException;
}
