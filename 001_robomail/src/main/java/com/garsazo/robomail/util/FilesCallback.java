/*
 * Single-method callback that passes a File array to its implementer.
 */
package com.garsazo.robomail.util;

import java.io.File;

public interface FilesCallback {
	public void onFilesSelected(File[] files);
}
