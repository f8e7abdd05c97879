package com.qihoo360.transfer.data;

/**
 * Errors of the contact and SMS readers and writers.
 */
public class LoadBusinesscardTask {

    /**
     * A provider failure while reading or writing contacts or messages, passed up unchecked.
     */
    public static class BusinessException extends RuntimeException {
        public BusinessException(Throwable cause) {
            super(cause);
        }
    }
}
