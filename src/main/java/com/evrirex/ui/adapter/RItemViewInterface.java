package com.evrirex.ui.adapter;

public interface RItemViewInterface<T> {
}
