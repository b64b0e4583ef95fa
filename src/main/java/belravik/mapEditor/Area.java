package belravik.mapEditor;

import java.awt.Point;
import java.util.ArrayList;

/**
 * One area.  A territory is simply a collection of areas.
 *
 */
public class Area {

	/** territory which we are a part of */
	private Territory t;
	
	/** arraylist of verticies defining the area */
	private ArrayList<AreaPoint> verts;
	
	/**
	 * key for territory to which this belongs is passed in
	 * verts must be added.
	 * @param t the territory to which we belong
	 */
	public Area(Territory t) {
		// The territory is fixed at construction, and the vertex list starts empty until addVertex
		// is called.
		this.t = t;
		verts = new ArrayList<AreaPoint>();
	}
	
	/**
	 * add a vertex to this area
	 * @param p
	 */
	public void addVertex(AreaPoint p) {
		verts.add(p);
	}
	
	/**
	 * simple getter for all the vertex points of this
	 * @return
	 */
	public AreaPoint[] getVerts() {
		return verts.toArray(new AreaPoint[verts.size()]);
	}
	
	/**
	 * get the ArrayList of vertexes of this area
	 * @return
	 */
	public ArrayList<AreaPoint> getVertList() {
		// This returns the live list, so any change made through it changes this area.
		return verts;
	}

	/**
	 * remove vertext from area
	 * @param vert to remove
	 */
	public void removeVertex(Point vert) {
		// This removes only the first vertex equal to vert, and does nothing if none matches.
		verts.remove(vert);
	}
	
	/**
	 * @return number of vertexes in this area
	 */
	public int numVerts() {
		return verts.size();
	}

	/**
	 * if the point is about this area, retuns the point, otherwise
	 * returns null.  distance of how far is the distance at which 
	 * the point will be determined to be near an area.
	 * @param point for which we will check distance
	 * @param range, distance at which point will be returned
	 * @param checkMountain, if we should ignore point if mountain
	 * @return AreaPoint if the test point neighbours a verticie of this
	 */
	public Point hitVert(Point point, int range, boolean checkMountain) {
		AreaPoint[] verts = getVerts();
		for (int i = 0; i < verts.length; i++) {
			// With checkMountain true, mountain vertices are skipped. The first vertex in list
			// order within range wins.
			if ((!verts[i].isMountain() || !checkMountain) && verts[i].distance(point) <= range) {
				return verts[i];
			}
		}
		return null;
	}
	
	/**
	 * simply redirects to borders(Area other) which checks verticies
	 * this is used to check if a territory is a neighbour
	 * @param t
	 * @return
	 */
	public boolean borders(Territory t) {
		Area areas[] = t.getAreas();
		for(int i = 0; i < areas.length; i++) {
			if (borders(areas[i]))
				return true;
		}
		return false;		
	}

	/**
	 * this is used to check if a territory is a neighbour
	 * If an edge between verticies is on this and other, returns true
	 * @param other
	 * @return true if bordering, false if not
	 */
	public boolean borders(Area other) {
		// At least two vertices are needed to form an edge.
		if (verts.size() < 2) return false;
    	
		//if our vert is in other, and our vert+1 is in other we're connected.

		AreaPoint[] verts = this.getVerts();
		for (int i = 0; i <verts.length; i++) {
			if (verts[i].isMountain()) continue;
    		// A range of 0 means this vertex must lie exactly on one of other's non-mountain
    		// vertices.
    		if (other.hitVert(verts[i], 0, true)!=null) {
    			// This wraps around so the last vertex pairs with the first and closes the
    			// outline. With 4 vertices, i=3 pairs with index 0.
    			int nextVert = (i+1)%verts.length;
    			if (verts[nextVert].isMountain()) continue;
				if (other.hitVert(verts[nextVert], 0, true)!=null) {
    				return true;
    			}
    		}
    	}
    	return false;
    }

	/**
	 * to string simply returns number of verticies.
	 */
	@Override
	public String toString() {
		return "Area[verts:"+verts.size()+"]";
	} 
	
	/**
	 * returns a possible center for this area
	 * which is simply the first point.
	 * @return
	 */
    public Point getCenter() {
    	// The first vertex stands in for the center, and null is returned for an area with no
    	// vertices.
    	if (verts.size() != 0) return verts.get(0);
    	return null;
    }


}
