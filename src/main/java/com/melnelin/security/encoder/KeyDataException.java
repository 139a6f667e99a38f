/*
 * Checked exception that DataEncoder.useKeyData throws when a check value mismatches.
 */
package com.melnelin.security.encoder;

public class KeyDataException extends Exception {

    public KeyDataException(String message) {
        super(message);
    }
}
