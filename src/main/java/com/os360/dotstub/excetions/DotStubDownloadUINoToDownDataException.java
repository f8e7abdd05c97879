/*
 * Checked exception with three constructors: one with no arguments, one with a detail message, and
 * one with a wrapped cause, each passed to Exception.
 */
package com.os360.dotstub.excetions;

/**
 * Dotstub自定义异常，下载data为空
 */
public class DotStubDownloadUINoToDownDataException extends Exception{
	
	public DotStubDownloadUINoToDownDataException() {
	}
	
	public DotStubDownloadUINoToDownDataException(String detailMessage) {
		super(detailMessage);
	}
	
	public DotStubDownloadUINoToDownDataException(Throwable throwable) {
		super(throwable);
	}
}
