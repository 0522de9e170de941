package com.garsazo.robomail.util;

import java.util.logging.Level;

/**
 * Log levels for STDOUT and STDERR output.
 * Ordering:
 *
 *    INFO - STDOUT - STDERR - WARNING - SEVERE
 *
 */
public class StreamLevel extends Level {
    public static Level stdout = new StreamLevel ("STDOUT", INFO.intValue()+53);
    public static Level stderr = new StreamLevel ("STDERR", INFO.intValue()+54);

    private StreamLevel (String name, int value) {
        super (name, value);
    }
}
