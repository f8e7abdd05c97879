package com.liulishuo.okdownload.core.cause;

/**
 * Why a download could not resume from its saved breakpoint. Each constant names the check that
 * failed, either a local one (cached info, file, output stream) or one from the server response.
 */
public enum ResumeFailedCause {
    /**
     * The cached info is dirty.
     */
    INFO_DIRTY,
    /**
     * The file is missing.
     */
    FILE_NOT_EXIST,
    /**
     * The output stream isn't supported.
     */
    OUTPUT_STREAM_NOT_SUPPORT,
    /**
     * The resource's ETag has changed on the server.
     */
    RESPONSE_ETAG_CHANGED,
    /**
     * 412 Precondition Failed
     */
    RESPONSE_PRECONDITION_FAILED,
    /**
     * As the server response, here is a unknown condition for handling created (201) response code.
     */
    RESPONSE_CREATED_RANGE_NOT_FROM_0,
    /**
     * As the server response, the reset range doesn't start from 0.
     */
    RESPONSE_RESET_RANGE_NOT_FROM_0,
    /**
     * The Content-Length has changed on the server.
     */
    CONTENT_LENGTH_CHANGED;
}
