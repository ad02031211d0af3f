// Stand-in for the tooltip library's dismiss callback (see Tooltip).
package unnamed;

public interface TooltipDismissListener {
    void onDismiss();
}
