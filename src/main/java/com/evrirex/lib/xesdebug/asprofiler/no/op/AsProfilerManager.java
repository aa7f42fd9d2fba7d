package com.evrirex.lib.xesdebug.asprofiler.no.op;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Release ("no-op") build of the debug panel manager: registrations are kept, so that commands
 * can still be looked up and run by name, but no panel is shown and no debug user is ever
 * logged in.
 */
public class AsProfilerManager {

    private static final AsProfilerManager INSTANCE = new AsProfilerManager();

    private Context context;
    private final List<AbsAsProfilerCell> cells = new ArrayList<>();
    private final Map<String, CommonRegister> registers = new LinkedHashMap<>();
    private RegisterUser user;
    private RegisterNet net;

    public static AsProfilerManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /** Always false in the release build. */
    public boolean isDebugLogin() {
        return false;
    }

    public synchronized void addAsProfilerCell(AbsAsProfilerCell cell) {
        if (cell != null) cells.add(cell);
    }

    public synchronized List<AbsAsProfilerCell> getCells() {
        return Collections.unmodifiableList(new ArrayList<>(cells));
    }

    public synchronized void putCommonRegister(CommonRegister register) {
        if (register != null) registers.put(register.getRegisterName(), register);
    }

    public void configCommonRegister(CommonRegister register) {
        putCommonRegister(register);
    }

    /** Runs the command registered under the name; false when there is none. */
    public synchronized boolean callRegister(String name, String data) {
        CommonRegister register = registers.get(name);
        if (register == null) return false;
        register.call(data);
        return true;
    }

    public void configUser(RegisterUser user) {
        this.user = user;
    }

    public void configNet(RegisterNet net) {
        this.net = net;
    }

    public RegisterUser getUser() {
        return user;
    }

    public RegisterNet getNet() {
        return net;
    }
}
