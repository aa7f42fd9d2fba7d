package com.evrirex.ui.util;

public class StatusBar2Util {
}
