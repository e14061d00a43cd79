/*
 * Checked exception that carries only a message string.
 */
package com.jalrabex.db.error;

public class ConverterException extends Exception {
    public ConverterException(String msg) {
        super(msg);
    }
}
