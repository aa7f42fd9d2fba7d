package com.evrirex.ui.dataload;

public class DataLoadEntity {
}
