/*
 * A raw HashMap whose getOrEmpty returns "" for absent keys and casts present values to String.
 */
package com.garsazo.robomail.data;

import java.util.HashMap;

public class StringDictionary extends HashMap {

	public StringDictionary() {
		super();
	}

	public String getOrEmpty(String key) {
		if (containsKey(key)) {
			return (String) get(key);
		} else {
			return "";
		}
	}

}
