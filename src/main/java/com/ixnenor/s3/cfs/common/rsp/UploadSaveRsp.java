/*
 * Adds no members; it is a CommonRsp under its own type name.
 */
package com.ixnenor.s3.cfs.common.rsp;

public class UploadSaveRsp extends CommonRsp {
}
