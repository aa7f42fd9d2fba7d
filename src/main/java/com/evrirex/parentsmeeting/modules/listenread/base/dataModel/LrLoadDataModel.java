package com.evrirex.parentsmeeting.modules.listenread.base.dataModel;

public class LrLoadDataModel {
}
