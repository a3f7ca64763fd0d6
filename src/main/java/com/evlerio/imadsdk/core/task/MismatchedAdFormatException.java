package com.evlerio.imadsdk.core.task;

/**
 * An ad reply that does not have the expected format. Unchecked, so parsers can throw it from
 * constructors.
 */
public class MismatchedAdFormatException extends RuntimeException {

    public MismatchedAdFormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
