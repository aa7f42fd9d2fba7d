package com.evrirex.ui.adapter;

public interface AdapterItemInterface<T> {
}
