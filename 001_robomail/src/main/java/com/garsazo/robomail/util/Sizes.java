package com.garsazo.robomail.util;

/**
 * Common size constants
 *
 */
public class Sizes {
	public static int smallSize = 10;
	public static int largeSize = 20;
}
