package com.evrirex.ui.dataload;

public class DataLoadDialog {
}
