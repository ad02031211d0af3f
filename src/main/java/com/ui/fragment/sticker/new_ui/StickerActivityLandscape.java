package com.ui.fragment.sticker.new_ui;

/**
 * The same screen for the landscape editor; the manifest fixes its orientation.
 */
public class StickerActivityLandscape extends StickerActivityPortrait {
}
