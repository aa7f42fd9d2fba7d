package com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter;

public class SubCatalogAdapter {
}
