package com.evrirex.base.live.framework.live.datastorage;

public class GroupClassShareData {
}
