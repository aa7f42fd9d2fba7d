package com.evrirex.parentsmeeting.modules.contentcenter.home.base.data;

/** One step that adjusts a parsed model (insert, drop or reorder sections) before it is shown. */
public interface IDataDecorator<T> {

    T decorate(T input) throws IllegalArgumentException;
}
