package belravik.mapEditor;

import java.awt.Point;
import java.util.ArrayList;

/**
 * An Axis denotes one edge between two territories on the map editor.<br>
 * an axis has a start and end territory
 * and also a variable number of controlPoints that
 * help define it.
 *
 */
public class AxisLink extends Link {
	
	//ArrayList of control points stored in order
	private ArrayList<Point> controlPoints;

        public AxisLink(Territory t1, Territory t2, ArrayList<Point> controlPoints) {
                super(t1, t2, null);
                // The caller's list is kept as is, so later changes to it show up here.
                this.controlPoints=controlPoints;
        }

        @Override
        public boolean hasControl() {
                if (controlPoints.size()>0) return true;
                return false;
        }
        
        public ArrayList<Point> getControlPoints() {
        	return controlPoints;
        }

        /**
         * returns the existing control point within dragRadius of the point;
         * if none exists, the point is appended to the end of the list
         * and returned.
         */
        @Override
        public Point hitControl(Point point, int dragRadius) {
        	// A lookup that misses adds the point as a new control point, so every miss grows the
        	// list.
        	for (Point aPoint:controlPoints) {
        		if (aPoint.distance(point)<=dragRadius) {
        			return aPoint;
        		}
        	}
        	// The new point goes at the end, keeping the stored order.
        	controlPoints.add(point);
        	return point;
        }
        
        @Override
        public void dragControl(Point dragging) {
        	// intentionally does nothing for axis links
        }
        

}
