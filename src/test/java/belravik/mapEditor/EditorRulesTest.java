/*
 * Checks the model rules directly, without going through the selector: borders between areas, link
 * equality and lookup, grid snapping, territory numbering, the troop map chosen in the written xml
 * and link wrapping. Only two tests build an EditorWindow, and each test disposes every window
 * afterwards.
 */
package belravik.mapEditor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The rules that the jobs rest on. */
class EditorRulesTest {

    @AfterEach
    void closeWindows() {
        for (Window w : Window.getWindows()) w.dispose();
    }

    /**
     * Adds the vertices in order and attaches the area to the territory, returning it so a test
     * can change its vertices.
     */
    static Area area(Territory t, AreaPoint... verts) {
        Area a = new Area(t);
        for (AreaPoint p : verts) a.addVertex(p);
        t.addArea(a);
        return a;
    }

    static Territory centered(int id, int x, int y) {
        Territory t = new Territory(id, null);
        t.setCenter(new Point(x, y));
        return t;
    }

    @Test
    void bordersNeedASharedEdgeOfNonMountainVertices() {
        // a and b share the edge (10, 0) to (10, 10); a mountain at b's (10, 10) breaks the border
        // both ways, a single shared point is no edge, and a territory with no areas borders
        // nothing.
        Territory left = new Territory(0, null), right = new Territory(1, null);
        Area a = area(left, new AreaPoint(0, 0, false), new AreaPoint(10, 0, false), new AreaPoint(10, 10, false));
        Area b = area(right, new AreaPoint(10, 0, false), new AreaPoint(20, 0, false), new AreaPoint(10, 10, false));
        assertTrue(left.borders(right));
        assertTrue(b.borders(a));
        b.getVerts()[2].setMountain(true);
        assertFalse(a.borders(b));
        assertFalse(b.borders(a));
        Area lone = area(new Territory(2, null), new AreaPoint(10, 0, false));
        assertFalse(lone.borders(a));
        assertFalse(new Territory(3, null).borders(left));
    }

    @Test
    void linksEqualEitherWayRoundAndFindLinkFindsTheStoredOne() {
        EditorWindow ew = new EditorWindow("junit", "");
        Territory t0 = centered(0, 0, 0), t2 = centered(2, 0, 0), t3 = centered(3, 0, 0);
        assertEquals(new Link(t0, t3, null), new Link(t3, t0, new Point()));
        assertNotEquals(new Link(t0, t3, null), new Link(t0, t2, null));
        Link stored = new Link(t2, t3, null);
        ew.addLink(stored);
        // The reversed duplicate is not added, and findLink returns the stored instance rather
        // than the probe.
        ew.addLink(new Link(t3, t2, null));
        assertEquals(1, ew.getLinks().size());
        assertSame(stored, ew.findLink(new Link(t3, t2, null)));
        assertNull(ew.findLink(new Link(t0, t2, null)));
    }

    @Test
    void gridSnapRoundsToTheNearestLine() {
        Point p = new Point(23, 40);
        EditorWindow.gridSnap(p);
        // 23 moves down to 16 and 40 moves up to 48.
        assertEquals(new Point(16, 48), p);
    }

    @Test
    void nextTerritoryIdFollowsTheHighest() {
        EditorWindow ew = new EditorWindow("junit", "");
        assertEquals(0, ew.nextTerritoryID());
        ew.newTerritory(7);
        ew.newTerritory(3);
        // The next id follows the highest id, not the count: 7 and 3 give 8.
        assertEquals(8, ew.nextTerritoryID());
    }

    @Test
    void troopMapFollowsTheTerritoryCountUnlessTheHeaderIsLocked() {
        Map map = new Map("junit");
        Continent c = new Continent("All", 1);
        // 50 territories pick the first troop map, 51 the second and 71 the third; a locked header
        // writes its own troop map, width and height.
        assertTrue(xml(map, c, 50).contains("belravik:troopMap=\"" + MapEditor.TROOP_MAP[0] + "\""));
        assertTrue(xml(map, c, 51).contains("belravik:troopMap=\"" + MapEditor.TROOP_MAP[1] + "\""));
        assertTrue(xml(map, c, 71).contains("belravik:troopMap=\"" + MapEditor.TROOP_MAP[2] + "\""));
        map.setHeader(true, "9,8", "123", "45");
        String locked = xml(map, c, 71);
        assertTrue(locked.contains("belravik:troopMap=\"9,8\"\n\tbelravik:width=\"123\"\n\tbelravik:height=\"45\""), locked);
        assertTrue(locked.contains("belravik:editor_headerLocked=\"true\""), locked);
    }

    static String xml(Map map, Continent c, int count) {
        List<Territory> territories = new ArrayList<Territory>();
        for (int i = 0; i < count; i++) territories.add(new Territory(i, c));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        MapEditor.XML(new PrintStream(out), map, new Continent[] {c}, territories.toArray(new Territory[0]),
                new Link[0], true, 800, 480);
        // Carriage returns are removed so the multi-line checks hold with any line ending.
        return out.toString().replace("\r", "");
    }

    @Test
    void linkWrapsBeyondHalfTheWidth() {
        Link link = new Link(centered(0, 10, 0), centered(1, 500, 0), null);
        // The centers are 490 apart: more than 400, half of 800, so wrapped; not more than 490,
        // half of 980, so not wrapped.
        assertTrue(link.wrapped(800));
        assertFalse(link.wrapped(980));
    }
}
