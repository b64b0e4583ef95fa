package belravik.mapEditor;

import java.awt.Point;
import java.util.ArrayList;

/** An axis link as read from the xml, with all its control points in order. */
public class AxisXMLLink extends XMLLink {
    
    public final ArrayList<Point> controlPoints;
    
    public AxisXMLLink(int territory1, int territory2, ArrayList<Point> controlPoints) {
        // The single control stays null; every control point of an axis link lives in
        // controlPoints.
        super(territory1, territory2, null);
        // The caller's list is kept, not copied, so addControl changes it too.
        this.controlPoints = controlPoints;
    }
    
    public void addControl(Point control) {
        controlPoints.add(control);
    }
}
