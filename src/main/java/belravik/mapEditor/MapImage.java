package belravik.mapEditor;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.ImageIcon;

/** Image of the Map.
 */
public class MapImage extends BufferedImage {

    /**
     * Supplies the territories, links, selection, work area and grid mode read on every update.
     */
    private EditorWindow ew;
    
    // Original image (to trace over)
    private Image trace;
    
    private Image bomber;
    private Image battleship;

    private static final Color COLOR_VERTEX = Color.BLACK;
    private static final Color COLOR_VERTEX_ACTIVE = Color.RED;
    private static final Color COLOR_TERRITORY = Color.BLACK;
    private static final Color COLOR_TERRITORY_ACTIVE = Color.BLUE;
    private static final Color COLOR_IMPLICIT_LINK = Color.YELLOW;
    private static final Color COLOR_EXPLICIT_LINK = Color.GREEN;
    private static final Color COLOR_HIGHLIGHT_LINK = Color.BLUE;
    private static final Color COLOR_SELECTED_LINK = Color.MAGENTA;
    private static final Color COLOR_FILL = Color.white;
    private static final Color COLOR_GRID = Color.white;

    // how far beyond the image to continue drawing wrapping links
    private static final int LINK_WRAP_BUFFER = 100;

    private static final float ALPHA_FILL = 0.3f;
    private static final float ALPHA_GRID = 0.3f;
    
    // size of the vertex markers
    private static final int VERTEX_SIZE = 3;
    
    private static final int CENTER_RADIUS = 6;                   // for drawing other territory centers
    private static final int CENTER_UI_RADIUS = 48;               // for drawing MapUI center point (add & del territories)
    private static final float CENTER_UI_ALPHA = 0.4f;            // for drawing MapUI center point (add & del territories)
    
    // Spacing between grid lines
    public static final int GRID_SIZE = 16;
    
    // Number of implicit links drawn in the last update.
    private int linkCount;

    
    // Create a new map image over the given tracing image.
    // Also loads the piece images.
    public MapImage (int width, int height, int type, Image trace, EditorWindow ew) {
        super (width, height, type);
        
        this.ew = ew;
        this.trace = trace;
        
        // Paths are relative to the working directory. ImageIcon does not throw for a missing
        // file, so construction succeeds without the piece images.
        bomber = new ImageIcon("piece_bomber_3.png").getImage();
        battleship = new ImageIcon("piece_battleship_3.png").getImage();
    }
    
    
    private boolean intersectsVertical(Point2D.Double panelStart, Point2D.Double panelEnd,
                                      Point2D.Double lineStart, Point2D.Double lineEnd) {
        // verticals are easier, because they'll be a lot simpler
        
        // x is between x1 and x2
        // that is, if the vertical line x is less than or left of x2
        if(panelStart.x > lineEnd.x) return false; System.out.println("pass1");
        if(panelStart.x < lineStart.x) return false; System.out.println("pass2");
        // y2 is at or above y1
        if(panelEnd.y < lineStart.y) return false; System.out.println("pass3");
        // y1 is below or at y2
        if(panelStart.y > lineEnd.y) return false;
        
        // the line might intersect panel
        // we need to identify the angle of the line, then...
        double angle = Math.atan((lineEnd.y - lineStart.y)/(lineEnd.x - lineStart.x));
        double opposite = (Math.tan(angle)) * (lineEnd.x - panelEnd.x);
        System.out.println("angle = " + angle + ", oppLength = " + opposite);
        return (lineEnd.y - opposite) >= panelStart.y && (lineEnd.y - opposite) <= panelEnd.y;
    }

    private boolean intersectsHorizontal(Point2D.Double panelStart, Point2D.Double panelEnd,
                                      Point2D.Double lineStart, Point2D.Double lineEnd) {
        if(panelStart.x > lineEnd.x) return false; System.out.println("pass1");
        if(panelEnd.x < lineStart.x) return false; System.out.println("pass2");
        if(panelStart.y < lineStart.y) return false; System.out.println("pass3");
        if(panelStart.y > lineEnd.y) return false;
        
        // the line might intersect panel
        // we need to identify the angle of the line, then...
        double angle = Math.atan((lineEnd.y - lineStart.y)/(lineEnd.x - lineStart.x));
        double opposite = (lineEnd.y - panelStart.y) / Math.tan(angle);
        System.out.println("angle = " + angle + ", oppLength = " + opposite);
        return (lineEnd.x - opposite) >= panelStart.x && (lineEnd.x - opposite) <= panelEnd.x;
    }
    

    
    // Updates the image.
    public void update () {
        Graphics2D g2 = (Graphics2D) getGraphics ();
        
        g2.setColor(Color.RED);
        // With a trace, it is drawn at 80% opacity over white, so the tracing shows lightened.
        // Without one, the background is plain gray.
        if(trace != null) {
            g2.setColor(Color.WHITE);
            g2.fillRect(0, 0, getWidth(), getHeight());
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));
            g2.drawImage(trace, 0, 0, null);
        } else {
            g2.setColor(Color.GRAY  );
            g2.fillRect(0, 0, getWidth(), getHeight());
        }

        // The composite stays set on g2, so it is reset to opaque before anything else is drawn.
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
        g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        ArrayList<Territory> territories = ew.getTerritories();
	    
        Territory t = null;
	    Territory s = ew.getSelectedTerritory();

        // Each bordering pair is visited as both (i, j) and (j, i), so it is drawn twice and
        // counted twice. Two bordering territories give a count of 2.
        linkCount = 0;
        for (int i=0; i < territories.size (); i++) {
            t = territories.get(i);

            drawTerritory(t, g2, ((t == s) ? COLOR_TERRITORY_ACTIVE : COLOR_TERRITORY));
            
            for(int j=0; j < territories.size (); j++) {
                if(i != j) {
                    if (!t.borders(territories.get(j)))
                        continue;
                    // A throwaway link with no control point, so it is drawn straight, or wrapped
                    // across the edge.
                    drawLink(new Link(t, territories.get(j), null), g2, COLOR_IMPLICIT_LINK);
                    linkCount++;
                }
            }
        }
        
        // Explicit links are drawn after implicit ones so they paint over them. The selection
        // color takes precedence over the highlight for the selected territory.
        ArrayList<Link> links = ew.getLinks ();
        for(int i = 0; i < links.size (); i++) {
            Link l = links.get(i);
            Color color = (l.t1==s || l.t2==s) ? COLOR_HIGHLIGHT_LINK : COLOR_EXPLICIT_LINK ;

            drawLink(l, g2, (l.isSelected()) ? COLOR_SELECTED_LINK : color);
        }
        
        // draw the grid last
        if(ew.isGridMode()) drawGrid (g2);
    }
    
    
    // Draws the territory: center point; vertices, edges, and fill of its areas.
    private void drawTerritory(Territory t, Graphics2D g2, Color color) {
        if(t == null) return;
    
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
        g2.setColor(color);
        if(t.getCenter() != null) {
            // Draws the small center marker, then a translucent ring of diameter CENTER_UI_RADIUS
            // (48, so 24 on each side of the center).
            g2.drawOval(t.getCenter().x - VERTEX_SIZE, t.getCenter().y - VERTEX_SIZE, 2*VERTEX_SIZE, 2*VERTEX_SIZE);
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, CENTER_UI_ALPHA));
            g2.drawOval(t.getCenter().x - (CENTER_UI_RADIUS/2), t.getCenter().y - (CENTER_UI_RADIUS/2), CENTER_UI_RADIUS, CENTER_UI_RADIUS);
        }
        // Restores full opacity, since the ring left the alpha at 0.4.
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
        
        Area[] areas = t.getAreas();
        for(int i=0; i < areas.length; i++)
            drawArea(t, areas[i], g2, color);
    }

    // Draws the area: vertices, edges, and fill.
    // FIXME Make the triangles at least green (if not blue).
    private void drawArea(Territory t, Area a, Graphics2D g2, Color color) {
        
        
        AreaPoint[] verts = a.getVerts();
        
        int xverts[] = new int[verts.length];
        int yverts[] = new int[verts.length];
        
        Point lastPoint = null;
        for(int i=0; i < verts.length; i++) {
            // Vertices of the area being edited are drawn in red.
            g2.setColor(a == ew.getWorkArea() ? COLOR_VERTEX_ACTIVE : COLOR_VERTEX );

            // Mountain vertices are triangles and others are squares. With VERTEX_SIZE 3 the
            // offset is 3/2 = 1, so a square spans x-1 to x+2.
            if( verts[i].isMountain() )
                g2.drawPolygon(new int[]{verts[i].x, verts[i].x + VERTEX_SIZE, verts[i].x - VERTEX_SIZE}, 
                                new int[]{verts[i].y - VERTEX_SIZE, verts[i].y + VERTEX_SIZE, verts[i].y + VERTEX_SIZE}, 
                                3);
            else
                g2.drawRect(verts[i].x - (VERTEX_SIZE / 2), verts[i].y - (VERTEX_SIZE / 2), VERTEX_SIZE, VERTEX_SIZE);
                
            g2.setColor(color);
            
            xverts[i] = verts[i].x;
            yverts[i] = verts[i].y;
            
            // No edge is drawn before the first vertex, because lastPoint is still null there.
            if(i > 0)
                g2.drawLine(lastPoint.x, lastPoint.y, verts[i].x, verts[i].y);
            lastPoint = verts[i];
        }
        
        // If this area is complete (3+ vertices), connect the end points.
        if(verts.length > 2)
            g2.drawLine(lastPoint.x, lastPoint.y, verts[0].x, verts[0].y);
        
        // If this area is complete (3+ vertices), fill it.
        if(xverts.length > 2) {
            g2.setColor(COLOR_FILL);
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, ALPHA_FILL));
            
            // Filled at 0.3 opacity so the trace shows through, then opacity is restored for the
            // next drawing.
            g2.fillPolygon(xverts, yverts, xverts.length);
            
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
        }
    }

    
    public void drawAxisLink(AxisLink link, Graphics2D g2, Color color) {
        java.util.List<Point> controls = link.getControlPoints();
        g2.setColor(color);
        
        // With no control points the link is straight or wrapped. Otherwise it is a polyline from
        // t1 through each point in list order to t2, with each point marked by a circle.
        if(controls.size() == 0) {
            if(link.wrapped(getWidth ()))
                wrapLinksX(link, g2);
            else
                g2.drawLine(link.t1.getCenter ().x, link.t1.getCenter ().y, 
                         link.t2.getCenter ().x, link.t2.getCenter ().y);
        } else {
            Point lastPoint = link.t1.getCenter();
            for(Point point : controls) {
                g2.drawLine(lastPoint.x, lastPoint.y, point.x, point.y);
                g2.drawOval(point.x - VERTEX_SIZE, point.y - VERTEX_SIZE, 2 * VERTEX_SIZE, 2 * VERTEX_SIZE);
                lastPoint = point;
            }
            g2.drawLine(lastPoint.x, lastPoint.y, link.t2.getCenter().x, link.t2.getCenter().y);
        }
    }

    
    // Draws the link, either using its control point (if present) or directly.
    // FIXME Move into Link's class
    public void drawLink(Link link, Graphics2D g2, Color color) {
        g2.setColor(color);
        
        Point control = link.getControl();
        
        // Wrapping is handled only for straight links. A curved link is always drawn directly
        // between the centers.
        if(control == null) {
            if(link.wrapped(getWidth ()))
                wrapLinksX(link, g2);
            else
                g2.drawLine(link.t1.getCenter ().x,
                            link.t1.getCenter ().y, 
                            link.t2.getCenter ().x, 
                            link.t2.getCenter ().y);
        } else {
            GeneralPath gp = new GeneralPath();
            gp.moveTo(link.t1.getCenter().x, link.t1.getCenter().y);
            // The control point pulls the curve but is not on it. From (0,0) to (100,0) with
            // control (50,100), the curve's midpoint is (50,50).
            gp.quadTo (control.x, 
                         control.y, 
                         link.t2.getCenter().x, 
                         link.t2.getCenter().y);
            g2.draw(gp);
            
            g2.drawOval(control.x - VERTEX_SIZE, control.y - VERTEX_SIZE, VERTEX_SIZE * 2, VERTEX_SIZE * 2);
        }
    }

    //Precond: Link is wrapped in x
    //FIXME Move into Link's class
    private void wrapLinksX (Link link, Graphics2D g2) {
        Point t1 = link.t1.getCenter ();
        Point t2 = link.t2.getCenter ();
        Point x1, x2;
        
        // The leftmost center gets a stub running off the left edge and the other center one off
        // the right edge. Each stub ends LINK_WRAP_BUFFER past the edge, at the other center's
        // height. With width 800, t1 (50,200) and t2 (750,300), t1 runs to (-100,300) and t2 to
        // (900,200).
        if(t1.x < t2.x) {
            x1 = new Point (-LINK_WRAP_BUFFER, t2.y);
            x2 = new Point (getWidth () + LINK_WRAP_BUFFER, t1.y);
           } else {
            x1 = new Point (getWidth () + LINK_WRAP_BUFFER, t2.y);
            x2 = new Point (-LINK_WRAP_BUFFER, t1.y);
        }
        
        g2.drawLine (t1.x, t1.y, x1.x, x1.y);
        g2.drawLine (t2.x, t2.y, x2.x, x2.y);
    }
    
    public void drawGrid (Graphics2D g2) {
        g2.setColor(COLOR_GRID);
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, ALPHA_GRID));

        int width = getWidth ();        
        int height = getHeight ();
        
        // Vertical lines
        for(int x = GRID_SIZE; x < width; x += GRID_SIZE) {
            g2.drawLine (x, 0, x, height);
        }
        
        // Horizontal lines
        for(int y = GRID_SIZE; y < height; y += GRID_SIZE) {
            g2.drawLine (0, y, width, y);
        }
    
        // Restores opacity so later drawing on this context is not faded.
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
    }
    
    
    /** Returns the number of implicit links drawn in the last update. */
    public int getLinkCount() {
        return linkCount;
    }
}
