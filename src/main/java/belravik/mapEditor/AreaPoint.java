package belravik.mapEditor;

import java.awt.Point;

/** One vertex of an area, which may be a mountain that blocks a border. */
public class AreaPoint extends Point {
    
    /** True when this vertex is a mountain. */
    private boolean mountain;
    
    /** Creates a vertex at the given location.
     * @param x The x coordinate.
     * @param y The y coordinate.
     * @param mountain Whether the vertex is a mountain.
     */
    public AreaPoint(int x, int y, boolean mountain) {
        super(x, y);
        // Only x and y take part in equals and hashCode, inherited from Point, so vertices
        // differing only in mountain are equal.
        this.mountain = mountain;
    }
    
    public boolean isMountain() {
        return mountain;
    }
    
    public void setMountain(boolean mountain) {
        this.mountain = mountain;
    }
}
