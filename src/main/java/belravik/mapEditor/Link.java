package belravik.mapEditor;

import java.awt.Point;

/** Represents the border between two territories. */
public class Link {
    
    /** The two territories bordering each other. */
    public final Territory t1, t2;
    /** Optional point for a quadratic curve to wrap around. */
    private Point control;
    
    /** True when this link has been selected and is ready to be dragged,
     * dragging, or otherwise being modified.
     */
    private boolean selected;

    /** Creates a new link, bordering the given territories and optionally curving through the optional control point.
     * @param t1 The first territory.
     * @param t2 The second territory.
     * @param control The control point for curving the line, <code>null</code> for a straight line.
     */
    public Link(Territory t1, Territory t2, Point control) {
        this.t1 = t1;
        this.t2 = t2;
        this.control = control;
        
        selected = false;
    }
    

    /** Whether this link has an explicitly set control point, or a straight line.
     * @return <code>true</code> iff there is a control point.
     */
    public boolean hasControl() {
        if(control != null)
            return true;
        else
            return false;
    }
    
    /**
     * Returns the stored Point itself, so changing its fields moves this link's curve; null means
     * a straight line.
     */
    public Point getControl() {
        return control;
    }
    
    
    /** If this Link has no control point, or the given point is within <code>dragRadius</code>
     * units of it, returns the given point. Otherwise, it returns <code>null</code>.
     * @param point The point to check.
     * @param dragRadius How far off the control point to still grab it.
     * @return The given point if accepted, null otherwise.
     */
    public Point hitControl(Point point, int dragRadius) {
        // With no control point any press is accepted, so a drag can start anywhere and
        // dragControl then creates the point.
        if(!hasControl())
            return point;
        if(control.distance(point) <= dragRadius) {
            return point;
        }
        return null;
    }
    
    /** Drags this link's control point to a new location, creating the control point if there is none.
     * @param dragging The point that the control point is being dragged to.
     */
    public void dragControl(Point dragging) {
        // The point is created only on the first drag; later drags move the same Point object in
        // place.
        if(!hasControl())
            control = new Point();
        control.x = dragging.x;
        control.y = dragging.y;
    }
    
    public boolean isSelected(){
        return selected;
    }

    public void setSelected(boolean selected){
        this.selected=selected;
    }

    
    /** Whether this link contains a given territory.
     * @param t The territory to check for.
     * @return <code>true</code> iff one side of the link is <code>t</code>.
     */
    public boolean contains(Territory t) {
        // Compares with equals, so territories that are equal but distinct objects still match.
        if (t1.equals(t) || t2.equals(t))
            return true;
        else
            return false;
    }

    /** Whether this link wraps between territories that span accross the right/left of the map.
     */
    public boolean wrapped(int fullWidthValue) {
        // Wrapped when the centers are more than half the width apart, using integer division:
        // width 801 gives a limit of 400, so centers 401 apart count as wrapped. Both centers must
        // be non-null.
        if(t1.getCenter().distance(t2.getCenter()) > (fullWidthValue / 2))
            return true;
        else
            return false;
    }
    
    /** Whether this Link goes between the same pair of territories.
     * @param link The Link object to check.
     */
    @Override
    public boolean equals(Object link) {
        assert(link instanceof Link);
        // Territory order is ignored and the control point is not compared, so Link(a, b, p)
        // equals Link(b, a, null).
        if((t1.equals(((Link)link).t1) && t2.equals(((Link)link).t2)) ||
           (t1.equals(((Link)link).t2) && t2.equals(((Link)link).t1))  )
            return true;
        else return false;
    }
    
    @Override
    public String toString() {
        return "Link[" + t1.getId() + " -> " + t2.getId() + ", thru: " + control + "]";
    }
}
