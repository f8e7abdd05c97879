/*
 * Checked exception that carries no message or cause.
 */
package com.qihoo360.transfer.util;

public final class TransferException extends Exception {
	public TransferException() {
		super();
	}
}
