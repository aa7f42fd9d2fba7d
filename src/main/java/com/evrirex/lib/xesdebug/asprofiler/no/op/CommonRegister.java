package com.evrirex.lib.xesdebug.asprofiler.no.op;

/**
 * A named command the debug panel can call with a string argument (for example a scanned link).
 */
public interface CommonRegister {

    void call(String data);

    String getRegisterName();
}
