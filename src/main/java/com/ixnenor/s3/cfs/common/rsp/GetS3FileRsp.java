package com.ixnenor.s3.cfs.common.rsp;

/**
 * Result of a download from S3.
 */
public class GetS3FileRsp extends CommonRsp {
}
