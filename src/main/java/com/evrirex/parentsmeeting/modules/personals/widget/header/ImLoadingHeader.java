package com.evrirex.parentsmeeting.modules.personals.widget.header;

// @gen
public class ImLoadingHeader {
}
