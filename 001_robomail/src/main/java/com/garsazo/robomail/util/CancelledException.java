package com.garsazo.robomail.util;

/**
 * Thrown when the user cancels creation of the active ZIP file
 */
class CancelledException extends RuntimeException {
}
