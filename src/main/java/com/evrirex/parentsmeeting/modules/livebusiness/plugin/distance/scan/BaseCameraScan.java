package com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.scan;

/**
 * BaseCameraScan
 */
public class BaseCameraScan {
}
