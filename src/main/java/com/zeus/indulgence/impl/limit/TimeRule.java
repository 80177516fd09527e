package com.zeus.indulgence.impl.limit;

/**
 * One rule of when minors may play: type "weekdays" (days like "5,6,7", 1 = Monday) or
 * "dayrange" (days "yyyyMMdd-yyyyMMdd"), and an optional time range "HH:mm-HH:mm".
 */
public class TimeRule {

    private String type;
    /**
     * The days format depends on type: a weekday list for "weekdays" or a date range for
     * "dayrange".
     */
    private String days;
    /**
     * Null or empty means the rule covers the whole day.
     */
    private String time;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
