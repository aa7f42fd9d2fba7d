package com.evrirex.base.live.framework.live.datastorage;

public enum TokenEnum {
}
