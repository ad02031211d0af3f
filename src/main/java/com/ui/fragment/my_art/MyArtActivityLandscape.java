package com.ui.fragment.my_art;

/**
 * The same screen for the landscape editor; the manifest fixes its orientation.
 */
public class MyArtActivityLandscape extends MyArtActivityPortrait {
}
