// Stand-in for ItemNotFoundException: Tray preferences (not served).
package net.grandcentrix.tray.core;

/** Thrown when a preference key has no stored value. */
public class ItemNotFoundException extends Exception {
    public ItemNotFoundException(String message) {
        super(message);
    }

    public ItemNotFoundException(String format, Object... args) {
        super(String.format(format, args));
    }
}
