package unnamed;

/**
 * Receives the button (DialogInterface.BUTTON_*) or list index chosen in a BaseDialogFragment.
 */
public interface DialogResultListener {
    /**
     * Buttons arrive as negative values (BUTTON_POSITIVE is -1); list indices start at 0.
     */
    void onResult(int which);
}
