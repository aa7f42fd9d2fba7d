package com.evrirex.parentsmeeting.taldownload.listener;

public class SimpleTaskListener<T> {
}
