package com.evrirex.common.base;

/**
 * Base activity of the content screens.
 */
public class BaseActivity extends XesActivity {
}
