package com.ui.activity;

/**
 * The landscape twin of EditorActivity, for designs wider than they are tall; the manifest fixes
 * its screen orientation.
 */
public class LandScapEditorActivity extends EditorActivity {
}
