package unnamed;

/**
 * Tool choices made in the eraser's menu (EraserMenuFragment), carried out by EraserFragment.
 */
public interface EraserModeListener {
    void selectEraseMode();

    /**
     * Erase by colour: a tap flood-fills the touched colour with transparency.
     */
    void selectPickMode();

    void selectLassoMode();

    /**
     * Restore brush: paints the original pixels back.
     */
    void selectPatternMode();

    void enablePanMode();

    void resetImage();
}
