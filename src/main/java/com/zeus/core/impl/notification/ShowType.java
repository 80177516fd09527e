package com.zeus.core.impl.notification;

/**
 * How often a notification message is shown; the value is the "showType" the server sends.
 */
public enum ShowType {
    /**
     * Shown at most once a calendar day.
     */
    TYPE_EVERY_DAY_ONCE(1),
    /**
     * Shown once, never again.
     */
    TYPE_ONLY_ONCE(2),
    /**
     * Shown every time the list is loaded (any value other than the two above is treated so).
     */
    TYPE_ALWAYS(3);

    /**
     * Must equal the server's "showType" numbers; changing one changes which messages match.
     */
    private final int value;

    ShowType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
