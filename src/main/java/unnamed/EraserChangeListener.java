/*
 * Receives seek bar values and a background drawable from the eraser options.
 */
package unnamed;

public interface EraserChangeListener {
    void setSize(int seekBarValue);

    void setOffset(int seekBarValue);

    void setBackground(int backgroundID);

}
