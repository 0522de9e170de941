/*
 * EditorException for database failures, created empty, with a message, or wrapping a cause.
 */
package com.garsazo.robomail.util;

public class DatabaseException extends EditorException {
	public DatabaseException() {
		super();
	}

	public DatabaseException(String message) {
		super(message);
	}

	public DatabaseException(Throwable cause) {
		super(cause);
	}
}
