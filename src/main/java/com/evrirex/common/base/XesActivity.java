package com.evrirex.common.base;

/**
 * Base activity of the app's ordinary screens.
 */
public class XesActivity extends XesBaseActivity {
}
