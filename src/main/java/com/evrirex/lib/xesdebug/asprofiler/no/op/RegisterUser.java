package com.evrirex.lib.xesdebug.asprofiler.no.op;

import java.util.Map;

/**
 * User information shown by the debug panel.
 */
public interface RegisterUser {

    Map<String, String> getData();
}
