package belravik.mapEditor;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/** mousemotionlistener on the canvas that passes drags to the EditorWindow. */
public class MapMotionListener extends MouseMotionAdapter {
    private EditorWindow ew;
    
    /**
     * @param ew the parent editor window we're connected to
     */
    public MapMotionListener(EditorWindow ew) {
        this.ew = ew;
    }
    
    @Override
    public void mouseDragged(MouseEvent e) {
        // Every drag is passed on whatever the button, unlike presses, which pass only the left
        // one.
        ew.mouseDragged(e.getPoint());
    }
}
