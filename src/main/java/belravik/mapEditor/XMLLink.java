package belravik.mapEditor;

import java.awt.Point;

/** A link as read from the xml, before its territories are looked up. */
public class XMLLink {
    
    /** The ids of the two territories. */
    public final int territory1, territory2;
    /** The control point, <code>null</code> for a straight line. */
    public final Point control;
    
    /**
     * The ids are stored unchecked and may name no territory until they are looked up.
     */
    public XMLLink(int territory1, int territory2, Point control) {
        this.territory1 = territory1;
        this.territory2 = territory2;
        this.control = control;
    }
}
