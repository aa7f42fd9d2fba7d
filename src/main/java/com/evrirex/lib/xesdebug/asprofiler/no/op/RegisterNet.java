package com.evrirex.lib.xesdebug.asprofiler.no.op;

import java.util.List;

/**
 * Network settings of the debug panel: hosts whose traffic is shown and the common parameters.
 */
public interface RegisterNet {

    List<String> whiteHosts();

    List<String> commonParams();
}
