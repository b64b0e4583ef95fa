/*
 * Launches the map editor and writes maps out as XML. main sets the system look and feel, zeroes
 * the MapReader shift values, fills MAPS by scanning the xml folder and then opens a MapSelector.
 * MAPS is null until getMapList runs, so readLastMap and isMap rely on it having been called
 * first. lastmap.ini stores the last map name between runs. XML writes the header attributes and
 * then nests continents, their territories, and each territory's links and areas through the
 * private helper methods.
 */
package belravik.mapEditor;

import java.awt.Point;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.UIManager;

public class MapEditor {

    /** Whether or not to save in Axis & Allies mode when saving. */
    public static final boolean AXIS_ALLIES = false;
    
    /**
     * Three troop-map strings, one per map size band; getTroopMap picks one by territory count
     * unless the map header is locked.
     */
    public static final String[] TROOP_MAP = {"36,28,24,22,20", "46,36,30,28,24", "56,42,36,32,28"};
    
    // Valid maps
    public static String[] MAPS;
    

    public static void main (String[] args) {

        // Set the desired look and feel
        try {
            // A failure here is only printed, and the editor carries on with the default look and
            // feel.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These are reset before any map is opened through the selector.
        MapReader.SHIFT_X = 0;
        MapReader.SHIFT_Y = 0;
        
        getMapList();
        
        new MapSelector("Border Siege Map Editor", null);
    }
    
    /** Gets a list of all maps, by scanning the xml/ folder. */
    public static void getMapList() {
        File dir = new File ("./xml/");
        File[] files = dir.listFiles();
        // listFiles returns null when the folder is missing or unreadable, so that case becomes an
        // empty map list.
        if (files == null) files = new File[0];
        ArrayList<String> mapList = new ArrayList<String>();
        for(int i = 0; i < files.length; i++) {
            // Uses the first dot, so "a.b.xml" gives the extension "b.xml" and is skipped; only
            // names whose text after the first dot is exactly "xml" become map names, without that
            // extension.
            int dot = files[i].getName().indexOf('.');
            if( files[i].getName().substring(dot + 1).equals("xml") )
                mapList.add(files[i].getName().substring(0,dot) );
        }
        
        MAPS = mapList.toArray(new String[mapList.size()]);
    }
    
    public static String readLastMap() {
        // Defaults to the first scanned map, or null if none were found; a non-null first line of
        // lastmap.ini replaces it.
        String lastName = (MAPS.length > 0)? MAPS[0] : null;
        try {
            FileReader reader = new FileReader("lastmap.ini");
            BufferedReader bReader = new BufferedReader(reader);
            
            String line = bReader.readLine();
            if (line != null) lastName = line;
            
            bReader.close();
        } catch (Exception e) { e.printStackTrace();  }
        
        return lastName;
    }

    public static void writeLastMap(String last) {
        try {
            FileWriter writer = new FileWriter("lastmap.ini");
            BufferedWriter bWriter = new BufferedWriter(writer);

            // A null name is stored as an empty file, so the next readLastMap sees no line and
            // falls back to the first map.
            bWriter.write((last == null)? "" : last );

            bWriter.close();
            writer.close();
        } catch (Exception e) { e.printStackTrace();  }
    }

    
    /** Whether the given name is a valid map
     *  @param map The name of a (possible) map.
     */
    public static boolean isMap(String map) {
        // An exact, case-sensitive match against the names from the last scan.
        return Arrays.asList(MAPS).contains(map);
    }
    
    
    /** Writes the map as .xml data.
     * @param output - Where to dump the .xml data.
     */
    public static void XML (PrintStream output, Map map,
                             Continent[] continents, Territory[] territories, Link[] links, boolean landscape,
                             int width, int height) {
    
        output.println("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        output.println("<map xmlns:belravik=\"belravik\" package=\"com.game.belravik\"");
        // When the header is locked, the stored troop map, width and height are written instead of
        // the computed troop map and the passed size, and the lock flag is written so it is kept.
        output.println("\tbelravik:troopMap=\"" + ((map.isHeaderLocked())? map.getHeaderTroopMap() :
                                                                        getTroopMap(territories.length))
                                               + "\"");
        output.println("\tbelravik:width=\"" + ((map.isHeaderLocked())? map.getHeaderWidth() : width) + "\"");
        output.println("\tbelravik:height=\"" + ((map.isHeaderLocked())? map.getHeaderHeight() : height) + "\"");
        if(map.isHeaderLocked())
            output.println("\tbelravik:editor_headerLocked=\"true\"");
        output.println("\tbelravik:orientation=\"" + ((landscape) ? "landscape" : "portrait") + "\"");
        output.println(">");
        
        output.println("\t<continents>");
        for(int i = 0; i < continents.length; i++) {
            // The ampersand is replaced first so that the entities added afterwards for quotes and
            // angle brackets are not escaped a second time.
            output.println("\t\t<continent belravik:name=\"" + continents[i].getName().replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;") + "\" belravik:bonus=\"" +
                               continents[i].getBonus() + "\">");
                               
            territoryXML(output, territories, links, continents[i]);
            
            output.println("\t\t</continent>");
        }
        output.println("\t</continents>");
        
        output.print("</map>");
    }
    
    private static String getTroopMap(int territories) {
        int who;
        // A map with 60 territories gives 1, the second string; exactly 50 gives 0 and 71 gives 2.
        if(territories > 70)
            who = 2;
        else if(territories > 50)
            who = 1;
        else
            who = 0;
        
        return TROOP_MAP[who];
    }

    /** Helper method for XML() */
    private static void territoryXML(PrintStream output, Territory[] territories, Link[] links,
                                      Continent continent) {
        output.println("\t\t\t<territories>");
        
        for(int i = 0; i < territories.length; i++) { 
            // Compared by reference, so a territory is written only under the continent object it
            // holds, and one whose continent is not in the array is not written at all.
            if(territories[i].getContinent() == continent) {                 
                
                Point p = territories[i].getCenter();
                // A territory with no center is written at 0,0.
                if (p == null) p = new Point();
                output.println("\t\t\t\t<territory belravik:id=\"" + territories[i].getId() + "\" "
                               + "belravik:centerx=\"" + p.x + "\" "
                               + "belravik:centery=\"" + p.y + "\""
                               + ">");
                
                linkXML(output, links, territories[i]);
                areaXML(output, territories[i].getAreas());
                
                output.println("\t\t\t\t</territory>");
            }
        }
        output.println("\t\t\t</territories>");
    }

    /** Helper method for XML() */
    private static void areaXML(PrintStream output, Area[] areas) {
        output.println("\t\t\t\t\t<areas>");
        for(int i = 0; i < areas.length; i++) {
            vertXML(output, areas[i]);
        }
        output.println("\t\t\t\t\t</areas>");
    }

    /** Helper method for XML() */
    private static void vertXML(PrintStream output, Area a) {
        output.println("\t\t\t\t\t\t<area>");
        AreaPoint[] points = a.getVerts();
        for(int i = 0; i < points.length; i++) {
            output.println("\t\t\t\t\t\t\t<vert belravik:x=\"" + points[i].x + "\" belravik:y=\""
                             + points[i].y + "\" " + ((points[i].isMountain())? "belravik:mountain=\"true\"" : "") + " />");
        }
        output.println("\t\t\t\t\t\t</area>");
    }

    /** Helper method for XML() */
    private static void linkXML(PrintStream output, Link[] allLinks, Territory t) {
        output.println("\t\t\t\t\t<links>");
        for(int j = 0; j < allLinks.length; j++) {
            // Each link is written under both of its territories, so a link between A and B
            // appears in A's links with target B and in B's with target A.
            if(allLinks[j].t1 == t || allLinks[j].t2 == t) {
                writeLink(output, t, allLinks[j]);
            }
        }
        output.println("\t\t\t\t\t</links>");
    }
    
    private static void writeLink(PrintStream output, Territory t, Link link) {
        // The control coordinates are added only when the link has a control point, so straight
        // links carry just the target.
        output.println("\t\t\t\t\t\t<link belravik:target=\"" + ((link.t1 == t)? link.t2.getId() :
                                                                             link.t1.getId() ) + "\" " +
                ( (link.hasControl())?  "belravik:controlx=\"" + link.getControl().x + "\" belravik:controly=\"" +
                link.getControl().y + "\""    : "" ) + " />");
    }
    
    /** Writes a link along with each of its control points. */
    private static void writeAxisLink(PrintStream output, Territory t, AxisLink link) {
        // Unlike writeLink, every control point is written as a nested control element, in the
        // order the list returns them.
        output.println("\t\t\t\t\t\t<link belravik:target=\"" + ((link.t1 == t)? link.t2.getId() :
                                                                             link.t1.getId() ) + "\">");
        
        java.util.List<Point> controls = link.getControlPoints();
        for(Point control : controls)
            output.println( "\t\t\t\t\t\t\t<control belravik:x=\"" + control.x + "\" belravik:y=\"" +
                            control.y + "\" />");

        output.println("\t\t\t\t\t\t</link>");
    }
}
