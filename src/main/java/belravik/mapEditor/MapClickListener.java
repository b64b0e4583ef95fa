package belravik.mapEditor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * mouselistener on the canvas that passes
 * clicks to the EditorWindow as its shortcut keys list them.
 */
public class MapClickListener extends MouseAdapter {
    private EditorWindow ew;
    
    /**
     * @param ew the parent editor window we're connected to
     */
    public MapClickListener(EditorWindow ew) {
        this.ew = ew;
    }
    
    @Override
    public void mousePressed(MouseEvent e) {
        // Only the left button reaches press handling; right-button presses do nothing until
        // release.
        if (SwingUtilities.isLeftMouseButton(e)) {
            ew.canvasClick();
            ew.pressedAt(e.getPoint());
        }
    }
    
    /**
     * left: vertex, center or link, with the shift (1), ctrl (2) and alt (8) bits;
     * right: new territory, or with shift a new area.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void mouseReleased(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e)) {
            // getModifiers gives the old masks, where SHIFT, CTRL and ALT are 1, 2 and 8, hence
            // the deprecation suppression.
            ew.releasedAt(e.getPoint(), e.getModifiers());
        } else if (SwingUtilities.isRightMouseButton(e)) {
            // The new territory takes one above the highest id, so ids 7 and 3 give 8.
            if (e.isShiftDown())
                ew.newArea();
            else
                ew.newTerritory(ew.nextTerritoryID());
        }
    }
}
