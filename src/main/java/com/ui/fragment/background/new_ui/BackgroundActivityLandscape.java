package com.ui.fragment.background.new_ui;

/**
 * The same screen for the landscape editor; the manifest fixes its orientation.
 */
public class BackgroundActivityLandscape extends BackgroundActivityPortrait {
}
