package com.welvilia.net.common;

/**
 * Why a network request failed, as reported to NetHandler.onError.
 */
public enum ErrorCode {
	/** The request was wrong before it was sent (e.g. no address). */
	PARAMETER,
	/** The request data could not be encoded. */
	ENCODING,
	/** The server answered with an error status. */
	RESPONSE,
	/** The HTTP protocol failed on the client side. */
	PROTOCOL,
	/** Reading or writing the connection failed. */
	IOERROR
}
