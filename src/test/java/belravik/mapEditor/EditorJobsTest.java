/*
 * Drives the editor end to end as a user would: each test starts the program through its map
 * selector, finds widgets by type and text in the component tree, then sends synthetic mouse and
 * key events to the canvas label or clicks buttons directly. Modal dialogs are answered from a
 * Swing timer while the action that opened them blocks. Tests read xml/sample.xml and may write
 * xml/junit_saved.xml and lastmap.ini, so lastmap.ini is kept once before all tests and put back
 * after, and each test ends by disposing every window and deleting the saved copy.
 */
package belravik.mapEditor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** One test a job of ../shared/JOBS.md, run on xml/sample.xml from the repository root. */
class EditorJobsTest {
    /**
     * Relative to the working directory; the tests show it written by MapEditor.writeLastMap and
     * by a successful save.
     */
    static final Path LAST_MAP = Path.of("lastmap.ini");
    static final Path SAVED = Path.of("xml/junit_saved.xml");
    /**
     * The bytes of lastmap.ini before any test ran, or null when it did not exist, so restoring
     * can tell rewriting from deleting.
     */
    static byte[] lastMap;

    @BeforeAll
    static void keepLastMap() throws Exception {
        lastMap = Files.exists(LAST_MAP) ? Files.readAllBytes(LAST_MAP) : null;
    }

    @AfterAll
    static void restoreLastMap() throws Exception {
        if (lastMap == null) Files.deleteIfExists(LAST_MAP);
        else Files.write(LAST_MAP, lastMap);
    }

    @AfterEach
    void closeWindows() throws Exception {
        // Disposing every window, not only the visible ones, keeps selectors and dialogs of one
        // test from being found by the next.
        for (Window w : Window.getWindows()) w.dispose();
        // This matters because the preselection test copies onto this path with Files.copy, which
        // fails when the file already exists, and because the saved map would otherwise appear in
        // later selectors' lists.
        Files.deleteIfExists(SAVED);
    }

    /** Starts the program and chooses a map in its selector, "" for New. */
    static EditorWindow open(String map) {
        // main is expected to show a MapSelector; its first combo box holds the map names, and
        // "New" ignores the selection.
        MapEditor.main(null);
        MapSelector selector = shown(MapSelector.class);
        combo(selector, 0).setSelectedItem(map);
        button(selector, map.isEmpty() ? "New" : "OK", 0).doClick();
        return shown(EditorWindow.class);
    }

    /**
     * Returns the last visible window of the type in Window.getWindows order, so the newest one
     * when earlier ones are still open; null when none is visible.
     */
    static <T extends Window> T shown(Class<T> type) {
        T last = null;
        for (Window w : Window.getWindows())
            if (type.isInstance(w) && w.isVisible()) last = type.cast(w);
        return last;
    }

    /**
     * Depth first, with a match's own children searched too, so indexes passed to combo and button
     * follow layout order and shift if the window's components are reordered.
     */
    static <T> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) found.add(type.cast(child));
            if (child instanceof Container) found.addAll(all((Container)child, type));
        }
        return found;
    }

    /** The continent (0), territory (1) and area (2) boxes, or the selector's box. */
    static JComboBox<?> combo(Container c, int index) {
        return all(c, JComboBox.class).get(index);
    }

    /**
     * index counts only buttons with exactly that text, so "-" 0, 1 and 2 pick the delete buttons
     * in layout order; get throws when there are fewer.
     */
    static AbstractButton button(Container c, String text, int index) {
        return all(c, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).toList().get(index);
    }

    static JLabel canvas(EditorWindow ew) {
        // The canvas is taken to be the first label with an icon; any icon label laid out before
        // it would receive the events instead.
        return all(ew, JLabel.class).stream().filter(l -> l.getIcon() != null).findFirst().get();
    }

    /** Presses and releases a mouse button on the canvas, as a user does. */
    static void click(EditorWindow ew, int x, int y, int button, int modifiers) {
        mouse(ew, MouseEvent.MOUSE_PRESSED, x, y, button, modifiers);
        mouse(ew, MouseEvent.MOUSE_RELEASED, x, y, button, modifiers);
    }

    static void mouse(EditorWindow ew, int id, int x, int y, int button, int modifiers) {
        // dispatchEvent runs the label's listeners at once on the test thread; the popup-trigger
        // flag is set only for the right button, with a when of 0 and a click count of 1.
        canvas(ew).dispatchEvent(new MouseEvent(canvas(ew), id, 0, modifiers, x, y, 1, button == MouseEvent.BUTTON3, button));
    }

    static void key(EditorWindow ew, int code) {
        // Only a release is sent, with the key code and no character; no pressed or typed event is
        // generated.
        canvas(ew).dispatchEvent(new KeyEvent(canvas(ew), KeyEvent.KEY_RELEASED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
    }

    /** Runs the action, answers the modal dialog it opens and returns the dialog's message.
     * A dialog is answered a tick after it shows, once its modal loop has begun. */
    static String answering(Runnable action, Consumer<JDialog> answer) {
        // A one-element array, because the timer's lambda cannot assign a local variable.
        String[] message = {null};
        Set<Window> seen = new HashSet<Window>();
        Timer timer = new Timer(100, e -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && !seen.add(w)) {
                    // Each dialog is expected to hold a JOptionPane; one without would make get
                    // throw inside the timer.
                    message[0] = String.valueOf(all((JDialog)w, JOptionPane.class).get(0).getMessage());
                    answer.accept((JDialog)w);
                }
        });
        timer.start();
        // The action runs on the test thread and blocks while its modal dialog is open, while the
        // timer fires on the event thread; so when it returns, every dialog it opened has been
        // answered.
        action.run();
        timer.stop();
        return message[0];
    }

    static String closing(Runnable action) {
        // Answers by disposing the dialog without choosing any option.
        return answering(action, JDialog::dispose);
    }

    static AreaPoint vert(EditorWindow ew, int territory, int index) {
        // Reads the first area of the territory; throws when it has no areas or too few vertices.
        return ew.getTerritory(territory).getAreas()[0].getVerts()[index];
    }

    @Test
    void startPreselectsTheLastMapOrElseTheFirst() throws Exception {
        // A second map file makes a preselection other than the default observable.
        Files.copy(Path.of("xml/sample.xml"), SAVED);
        MapEditor.getMapList();
        // other is whichever of the two is not first in the list, so finding it preselected shows
        // the remembered name wins over the default.
        String other = MapEditor.MAPS[0].equals("sample") ? "junit_saved" : "sample";
        MapEditor.writeLastMap(other);
        MapEditor.main(null);
        assertEquals(other, combo(shown(MapSelector.class), 0).getSelectedItem());
        // An empty remembered name falls back to the first map.
        MapEditor.writeLastMap("");
        MapEditor.main(null);
        // shown picks the newest selector, since the first one stays open until closeWindows.
        assertEquals(MapEditor.MAPS[0], combo(shown(MapSelector.class), 0).getSelectedItem());
    }

    @Test
    void openLoadsTheMapOverTheBlankMap() {
        EditorWindow ew = open("sample");
        // Loading sample again into an editor that already holds it checks that loading replaces
        // the contents: the counts stay at 4 territories and 2 links.
        ew.openButton();
        button(shown(MapSelector.class), "OK", 0).doClick();
        assertTrue(ew.getTitle().endsWith("// sample"));
        assertEquals("North", combo(ew, 0).getItemAt(0).toString());
        assertEquals(2, combo(ew, 0).getItemCount());
        assertEquals(4, ew.getTerritories().size());
        assertEquals(new Point(264, 144), ew.getTerritory(1).getCenter());
        assertTrue(vert(ew, 2, 0).isMountain());
        assertFalse(vert(ew, 2, 1).isMountain());
        assertEquals(2, ew.getLinks().size());
        // findLink is expected to match whatever order the territories are given in, as
        // EditorRulesTest checks.
        assertEquals(new Point(421, 427), ew.findLink(new Link(ew.getTerritory(3), ew.getTerritory(2), null)).getControl());
        assertEquals(800, canvas(ew).getIcon().getIconWidth());
        assertEquals(480, canvas(ew).getIcon().getIconHeight());
    }

    @Test
    void newMakesNorthAmericaWithTerritoryZero() {
        EditorWindow ew = open("");
        assertTrue(ew.getTitle().endsWith("** new **"));
        assertEquals("North America", ew.getSelectedContinent().getName());
        assertEquals(4, ew.getSelectedContinent().getBonus());
        assertEquals(0, ew.getSelectedTerritory().getId());
        assertEquals(1, ew.getTerritories().size());
        assertEquals(0, ew.getWorkArea().numVerts());
    }

    @Test
    void continentsAreAddedEditedListedAndDeletedWithTheirTerritories() {
        EditorWindow ew = open("sample");
        // With ids 0 to 3 in sample, the territory made with the new continent gets id 4.
        ew.newContinent("Europe", 5, true);
        assertEquals(4, ew.getSelectedTerritory().getId());
        ew.editContinent("Asia", 7);
        assertEquals("Asia", ew.getSelectedContinent().getName());
        assertEquals(7, ew.getSelectedContinent().getBonus());
        combo(ew, 0).setSelectedIndex(1);
        assertEquals("South", ew.getSelectedContinent().getName());
        assertEquals(2, combo(ew, 1).getItemCount());
        assertEquals(3, ((Territory)combo(ew, 1).getItemAt(1)).getId());
        // Deleting South also deletes its territories 2 and 3 and both links that touched them,
        // leaving ids 0, 1 and 4.
        button(ew, "-", 0).doClick();
        assertEquals(Arrays.asList(0, 1, 4), ew.getTerritories().stream().map(Territory::getId).toList());
        assertTrue(ew.getLinks().isEmpty());
        assertEquals(2, combo(ew, 0).getItemCount());
    }

    @Test
    void territoriesAreAddedRenumberedListedAndDeletedWithTheirLinks() {
        EditorWindow ew = open("sample");
        // A plain right click makes territory nextTerritoryID, here 4 after ids 0 to 3.
        click(ew, 400, 100, MouseEvent.BUTTON3, 0);
        assertEquals(4, ew.getSelectedTerritory().getId());
        ew.editTerritory(9);
        assertEquals(9, ew.getSelectedTerritory().getId());
        // The duplicate id is refused with an error dialog and the territory keeps 9.
        assertEquals("ID must be unique", closing(() -> ew.editTerritory(0)));
        assertEquals(9, ew.getSelectedTerritory().getId());
        combo(ew, 1).setSelectedIndex(0);
        // Deletes territory 0 and the one of sample's two links that touched it.
        button(ew, "-", 1).doClick();
        assertNull(ew.getTerritory(0));
        assertEquals(1, ew.getLinks().size());
        // After that deletion index 0 is territory 1, whose single area is the only entry in the
        // area box.
        combo(ew, 1).setSelectedIndex(0);
        assertEquals(ew.getTerritory(1).getAreas()[0], combo(ew, 2).getItemAt(0));
        assertEquals(1, combo(ew, 2).getItemCount());
    }

    @Test
    void areasAreAddedChosenAndDeletedButNeverTheLast() {
        EditorWindow ew = open("");
        Area first = ew.getWorkArea();
        button(ew, "+", 1).doClick();
        // "+" index 1 and a shift right click each add an area, making three with the starting
        // one.
        click(ew, 50, 50, MouseEvent.BUTTON3, InputEvent.SHIFT_DOWN_MASK);
        assertEquals(3, ew.getSelectedTerritory().getAreas().length);
        combo(ew, 2).setSelectedItem(first);
        // The click goes to the area chosen in the box, not to the newest one.
        click(ew, 40, 40, MouseEvent.BUTTON1, 0);
        assertEquals(1, first.numVerts());
        // Three deletions on three areas leave one, since the last area is never removed.
        button(ew, "-", 2).doClick();
        button(ew, "-", 2).doClick();
        button(ew, "-", 2).doClick();
        assertEquals(1, ew.getSelectedTerritory().getAreas().length);
        assertSame(ew.getWorkArea(), ew.getSelectedTerritory().getWorkArea());
    }

    @Test
    void verticesAreAddedMovedDeletedAndMadeMountainsAndCentersSet() {
        EditorWindow ew = open("sample");
        // Territory 0 in sample has four vertices in its first area, so this click appends index
        // 4.
        click(ew, 40, 40, MouseEvent.BUTTON1, 0);
        // M acts on vertices added after it: index 4 stays plain and index 5 is a mountain.
        key(ew, KeyEvent.VK_M);
        click(ew, 60, 40, MouseEvent.BUTTON1, 0);
        assertEquals(new AreaPoint(40, 40, false), vert(ew, 0, 4));
        assertFalse(vert(ew, 0, 4).isMountain());
        assertTrue(vert(ew, 0, 5).isMountain());
        AreaPoint corner = vert(ew, 0, 0);
        // Pressing near the corner grabs it; the test expects it to end at (320, 96), not at the
        // release point (316, 99).
        mouse(ew, MouseEvent.MOUSE_PRESSED, 97, 95, MouseEvent.BUTTON1, 0);
        mouse(ew, MouseEvent.MOUSE_DRAGGED, 316, 99, MouseEvent.BUTTON1, 0);
        mouse(ew, MouseEvent.MOUSE_RELEASED, 316, 99, MouseEvent.BUTTON1, 0);
        assertEquals(new Point(320, 96), corner);
        // A ctrl click near vertex 2 makes it a mountain; the alt click at the moved corner
        // removes a vertex, six down to five.
        click(ew, 208, 192, MouseEvent.BUTTON1, InputEvent.CTRL_DOWN_MASK);
        assertTrue(vert(ew, 0, 2).isMountain());
        click(ew, 320, 96, MouseEvent.BUTTON1, InputEvent.ALT_DOWN_MASK);
        assertEquals(5, ew.getTerritory(0).getAreas()[0].numVerts());
        // A shift click sets the center, and each arrow key moves it one pixel, left lowering x
        // and down raising y: (150, 150) becomes (149, 151).
        click(ew, 150, 150, MouseEvent.BUTTON1, InputEvent.SHIFT_DOWN_MASK);
        key(ew, KeyEvent.VK_LEFT);
        key(ew, KeyEvent.VK_DOWN);
        assertEquals(new Point(149, 151), ew.getTerritory(0).getCenter());
    }

    @Test
    void linksAreMadeSelectedBentAndDeleted() {
        EditorWindow ew = open("sample");
        // The ctrl clicks below act with territory 1 selected.
        combo(ew, 1).setSelectedIndex(1);
        // The first ctrl click makes the link between territories 1 and 3, unselected; each
        // further ctrl click at the same point toggles its selection.
        click(ew, 697, 335, MouseEvent.BUTTON1, InputEvent.CTRL_DOWN_MASK);
        Link link = ew.findLink(new Link(ew.getTerritory(1), ew.getTerritory(3), null));
        assertFalse(link.isSelected());
        click(ew, 697, 335, MouseEvent.BUTTON1, InputEvent.CTRL_DOWN_MASK);
        assertTrue(link.isSelected());
        // With the link selected, the drag moves its control point to the release point (510,
        // 310).
        mouse(ew, MouseEvent.MOUSE_PRESSED, 500, 300, MouseEvent.BUTTON1, 0);
        mouse(ew, MouseEvent.MOUSE_DRAGGED, 510, 310, MouseEvent.BUTTON1, 0);
        mouse(ew, MouseEvent.MOUSE_RELEASED, 510, 310, MouseEvent.BUTTON1, 0);
        assertEquals(new Point(510, 310), link.getControl());
        click(ew, 697, 335, MouseEvent.BUTTON1, InputEvent.CTRL_DOWN_MASK);
        assertFalse(link.isSelected());
        click(ew, 697, 335, MouseEvent.BUTTON1, InputEvent.CTRL_DOWN_MASK);
        // DELETE removes the selected link, taking the count from three back to sample's two.
        key(ew, KeyEvent.VK_DELETE);
        assertNull(ew.findLink(link));
        assertEquals(2, ew.getLinks().size());
    }

    @Test
    void gridAndSnapBoxesSnapClicks() {
        EditorWindow ew = open("sample");
        // With Grid on, the first click snaps from (21, 37) to (16, 32); after Snap is clicked,
        // the same click is kept as it is.
        button(ew, "Grid", 0).doClick();
        assertTrue(ew.isGridMode());
        click(ew, 21, 37, MouseEvent.BUTTON1, 0);
        button(ew, "Snap", 0).doClick();
        click(ew, 21, 37, MouseEvent.BUTTON1, 0);
        assertEquals(new Point(16, 32), vert(ew, 0, 4));
        assertEquals(new Point(21, 37), vert(ew, 0, 5));
    }

    @Test
    void infoCountsAndListsWhatIsMissing() {
        EditorWindow ew = open("sample");
        // The message is html: values out of range and missing items are wrapped in red font tags,
        // and sample has no empty areas so that list is empty.
        String info = closing(() -> button(ew, "Info", 0).doClick());
        assertTrue(info.contains("territories: 4\nareas: 4\nborder links: 2\nmanual links: 2\nverts: 16"), info);
        assertTrue(info.contains("0 vert areas: [ <font color=red></font> ]"), info);
        // Ids 4 to 99 bring the count to 100, which is expected in red, and the new unlinked
        // territories are listed by continent and id.
        for (int id = 4; id < 100; id++) ew.newTerritory(id);
        info = closing(() -> button(ew, "Info", 0).doClick());
        assertTrue(info.contains("territories: <font color=red>100</font>"), info);
        assertTrue(info.contains("0 link territories: [ <font color=red>North:4, North:5"), info);
    }

    @Test
    void keysListsTheShortcuts() {
        EditorWindow ew = open("sample");
        String keys = closing(() -> button(ew, "Keys", 0).doClick());
        assertTrue(keys.contains("<b>SHIFT + RIGHT CLICK</b> // new area"), keys);
        assertTrue(keys.contains("<b>DELETE</b> // delete selected link"), keys);
    }

    @Test
    void saveWritesTheMapThatOpenGivesBack() throws Exception {
        EditorWindow ew = open("sample");
        // Landscape switched on before saving is expected to be off again after reopening.
        button(ew, "Landscape", 0).doClick();
        ew.getMap().setHeader(true, "1,2,3", "640", "400");
        // Quotes, an ampersand and angle brackets check that the name survives writing and reading
        // the xml.
        ew.editContinent("Salt & \"Pepper\" <Isles>", 4);
        // A subdirectory that does not exist makes the save fail; the error dialog's message comes
        // back and the title still names sample.
        String failed = saveAs(ew, "missing/junit_saved");
        assertEquals("Could not save ./xml/missing/junit_saved.xml", failed);
        assertTrue(ew.getTitle().endsWith("// sample"));
        saveAs(ew, "junit_saved");
        assertTrue(ew.getTitle().endsWith("// junit_saved"));
        // A successful save records the name in lastmap.ini, so the next selector preselects it.
        assertEquals("junit_saved", Files.readString(LAST_MAP));
        ew.openButton();
        MapSelector selector = shown(MapSelector.class);
        assertEquals("junit_saved", combo(selector, 0).getSelectedItem());
        button(selector, "OK", 0).doClick();
        assertFalse(button(ew, "Landscape", 0).isSelected());
        assertTrue(ew.getMap().isHeaderLocked());
        assertEquals("1,2,3", ew.getMap().getHeaderTroopMap());
        assertEquals("640", ew.getMap().getHeaderWidth());
        assertEquals("400", ew.getMap().getHeaderHeight());
        assertTrue(vert(ew, 2, 0).isMountain());
        // The territories are given in the opposite order to the open test, relying on findLink
        // matching either way.
        assertEquals(new Point(421, 427), ew.findLink(new Link(ew.getTerritory(2), ew.getTerritory(3), null)).getControl());
        assertEquals(4, ew.getTerritories().size());
        assertEquals("Salt & \"Pepper\" <Isles>", combo(ew, 0).getItemAt(0).toString());
    }

    /** Saves through the Save dialog, closing any error it shows, and returns the last dialog's message. */
    static String saveAs(EditorWindow ew, String name) {
        return answering(() -> button(ew, "Save", 0).doClick(), d -> {
            // A dialog with no text field is the error message and is closed; otherwise the name
            // is typed and OK pressed.
            if (all(d, JTextField.class).isEmpty()) { d.dispose(); return; }
            all(d, JTextField.class).get(0).setText(name);
            button(d, "OK", 0).doClick();
        });
    }
}
