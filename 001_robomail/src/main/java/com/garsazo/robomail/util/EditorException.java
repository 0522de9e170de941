package com.garsazo.robomail.util;

/**
 * This is the editor exception used application
 */
public class EditorException extends Exception {

    /**
     * All constructors only pass through to Exception.
     */
    public EditorException() {
        super();
    }

    public EditorException(String s) {
        super(s);
    }

    public EditorException(Throwable throwable) {
        super(throwable);
    }

}
