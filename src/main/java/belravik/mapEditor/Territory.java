/*
 * Holds one territory's id, parent continent, polygon areas and optional explicit center, plus a
 * work area that points to the most recently added area or, after a removal, the first remaining
 * one. Hit tests and border checks delegate to each area in insertion order and stop at the first
 * match. Equality compares ids only.
 */
package belravik.mapEditor;

import java.awt.Point;
import java.util.ArrayList;

public class Territory {
    private int id;
    private ArrayList<Area> areas;
    private Area aWork;
    private Point center;
    private final Continent continent;
    
    public Territory(int id, Continent continent) {
        this.id = id;
        areas = new ArrayList<Area>();
        this.continent = continent;
    }
    
    public void removeArea(Area area) {
        areas.remove(area);
        // After a removal the work area is reset to the first remaining area.
        setWorkArea(areas.get(0));
    }
    
    public void addArea(Area area) {
        areas.add(area);
        setWorkArea(area);
    }
    
    public void setWorkArea(Area aWork) {
        this.aWork = aWork;
    }
    
    public Area getWorkArea() {
        return aWork;
    }
    
    @Override
    public String toString() {
        return "Territory[id:" + id + ",areas:" + areas.size() + "]";
    }
    
    public Point getCenter() {
        // An explicit center wins; without one the first area's center stands in, and with neither
        // the result is null.
        if ((center == null) && (areas.size() > 0))
            return areas.get(0).getCenter();
        else
            return center;
    }
    
    public void setCenter(Point p) {
        center = p;
    }
    
    public Continent getContinent() {
        return continent;
    }
    
    public int getId() {
        return id;
    }
    
    public void setId(int id) {
        this.id = id;
    }
    
    public Area[] getAreas() {
        // Returns a fresh array, so callers can iterate while the list changes; getAreaList
        // instead exposes the live list.
        return areas.toArray(new Area[areas.size()]);
    }
    
    public ArrayList<Area> getAreaList() {
        return areas;
    }
    
    public Point hitVert(Point point, int range, boolean checkMountain) {
        Area[] areas = getAreas();
        for (int i=0; i<areas.length; i++){
            // The first area reporting a vertex within range decides the result; later areas are
            // not checked.
            Point check = areas[i].hitVert(point, range, checkMountain);
            if (check != null) return check;
        }
        return null;
    }
    
    public Point hitCenter(Point point, int range) {
        if (getCenter() == null) return null;
        // On a hit this returns the query point itself, not the center.
        if (getCenter().distance(point) <= range)
            return point;
        return null;
    }
    
    public boolean borders(Territory t2) {
        if (this.areas.size() == 0) return false;
        Area[] areas = getAreas();
        for (int i=0; i<areas.length; i++) {
            if (areas[i].borders(t2))
                return true;
        }
        return false;
    }
    
    @Override
    public boolean equals(Object t2) {
        if (t2 == null) return false;
        assert(t2 instanceof Territory);
        // Territories with the same id are equal whatever their continent or areas.
        if (id == ((Territory)t2).getId()) return true;
        return false;
    }
}
