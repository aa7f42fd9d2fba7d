package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5;

/**
 * FileChooserParams
 */
public class FileChooserParams {
}
