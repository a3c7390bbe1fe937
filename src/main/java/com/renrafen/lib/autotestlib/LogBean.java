package com.renrafen.lib.autotestlib;

/**
 * One auto-test log entry: saved to the database and shown in the floating log window.
 */
public class LogBean {

    /**
     * The three fields are text, like the columns of the testlog table in LogDbHelper.
     */
    private String eventName;

    private String eventValue;

    private String time;

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventValue() {
        return eventValue;
    }

    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }

    /**
     * LogAdapter shows only the name and the value.
     */
    public void setTime(String time) {
        this.time = time;
    }
}
