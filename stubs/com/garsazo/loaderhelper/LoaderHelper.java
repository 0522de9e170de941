package com.garsazo.loaderhelper;

/**
 * Stand-in for the maker's launcher interface LoaderHelper, which no registry serves.
 * MainLauncher implements it and overrides nothing of it, so it has no members.
 */
public interface LoaderHelper {
}
