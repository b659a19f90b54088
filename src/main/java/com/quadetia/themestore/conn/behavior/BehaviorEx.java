/*
 * One behavior entry: a numeric code and a value, stamped with the wall-clock time in milliseconds
 * at construction.
 */
package com.quadetia.themestore.conn.behavior;

public class BehaviorEx {
    final int code;
    final String value;
    final long time = System.currentTimeMillis();

    public BehaviorEx(int code, String value) {
        this.code = code;
        this.value = value;
    }
}
