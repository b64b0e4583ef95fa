/*
 * Loads a saved map from an XML file under the xml directory into an EditorWindow. XMLRead parses
 * the file, applies the root element's orientation and header attributes, then walks each
 * continent's territories; doTerritory builds each territory with its center, links and areas, and
 * every coordinate is offset by SHIFT_X and SHIFT_Y. Link elements are not resolved as they are
 * met but gathered in the static links list, and createLinks turns them into editor links only
 * after every territory is added, so a link may name a territory that appears later in the file.
 * Errors are printed rather than thrown, so a failed read returns early without calling
 * doneLoading.
 */
package belravik.mapEditor;

import java.awt.Point;
import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class MapReader {
    /**
     * Offsets added to every x and y read from the file (centers, control points and vertices);
     * they are public and mutable so callers can set them before a read, e.g. SHIFT_X of 10 turns
     * centerx 50 into 60.
     */
    public static int SHIFT_X = 0;
    public static int SHIFT_Y = 0;
    
    /**
     * Pending links from the current read, each holding the owning territory id, the target id and
     * an optional control point; shared by doLinks and createLinks.
     */
    private static ArrayList<XMLLink> links = new ArrayList<XMLLink>();
    
    public static void XMLRead(EditorWindow editor, String mapFile)
    {
        try {
            // The list is static, so it must be emptied first or links from an earlier map would
            // be added again.
            links.clear();
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            // do not resolve external entities or DTDs
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            // The map name is the file's base name relative to the working directory, e.g. "world"
            // reads xml/world.xml.
            Document doc = docBuilder.parse(new File("xml/" + mapFile + ".xml"));
            doc.getDocumentElement().normalize();
            
            Node node = doc.getDocumentElement().getAttributes().getNamedItem("belravik:orientation");
            // Only the value "portrait" changes orientation; a missing or other value leaves the
            // editor's current setting.
            if (node != null && node.getNodeValue().equals("portrait"))
                    editor.setLandscape(false);
            node = doc.getDocumentElement().getAttributes().getNamedItem("belravik:editor_headerLocked");
            // A locked header needs troopMap, height and width; if one is absent getNamedItem
            // returns null and the resulting exception lands in the Throwable handler, ending the
            // load. Note width is passed before height.
            if (node != null && node.getNodeValue().equals("true")) {
                node = doc.getDocumentElement().getAttributes().getNamedItem("belravik:troopMap");
                String troopMap = node.getNodeValue();
                node = doc.getDocumentElement().getAttributes().getNamedItem("belravik:height");
                String height = node.getNodeValue();
                node = doc.getDocumentElement().getAttributes().getNamedItem("belravik:width");
                String width = node.getNodeValue();
                editor.getMap().setHeader(true, troopMap, width, height);
            }
            
            NodeList continents = doc.getElementsByTagName("continent");
            for(int c=0; c<continents.getLength(); c++){
                Node continent = continents.item(c);
                // The bonus must be an integer string; anything else throws NumberFormatException
                // and ends the load.
                Continent newContinent = editor.newContinent(continent.getAttributes().getNamedItem("belravik:name").getNodeValue(),
                        Integer.parseInt(continent.getAttributes().getNamedItem("belravik:bonus").getNodeValue()), false);

                // The DOM keeps whitespace text nodes, so in an indented file item(0) is the text
                // before the first child element and item(1) is that element, expected to hold the
                // territory elements.
                NodeList territories = continent.getChildNodes().item(1).getChildNodes();
                for(int t=0; t<territories.getLength(); t++){
                    Node tNode = territories.item(t);
                    // Filtering by element name skips whitespace text and comment nodes among the
                    // children.
                    if (tNode.getNodeName().equals("territory")) {
                        Territory territory = doTerritory(tNode, newContinent);
                        editor.addTerritory(territory);
                    }
                }
            }
            // Runs only after all continents are read, so both ends of every link are already
            // registered with the editor.
            createLinks(editor);
            editor.doneLoading();
        }catch (SAXParseException err) {
        System.out.println ("** Parsing error" + ", line " 
             + err.getLineNumber () + ", uri " + err.getSystemId ());
        System.out.println(" " + err.getMessage ());

        }catch (SAXException e) {
        // A SAXException may wrap the real cause; that one is printed when present.
        Exception x = e.getException ();
        ((x == null) ? e : x).printStackTrace ();

        }catch (Throwable t) {
        t.printStackTrace ();
        }
    }
    
    private static void createAxisLinks(EditorWindow editor)
    {
        for (int i = 0; i < links.size(); i++) {
            AxisXMLLink link = (AxisXMLLink)links.get(i);
            AxisLink newLink = new AxisLink(editor.getTerritory(link.territory1), editor.getTerritory(link.territory2), link.controlPoints);
            editor.addLink(newLink);
        }
    }
    
    private static void createLinks(EditorWindow editor)
    {
        for (int i = 0; i < links.size(); i++) {
            XMLLink link = links.get(i);
            // Territories are looked up by id; a null control means the link was stored without a
            // control point.
            Link newLink = new Link(editor.getTerritory(link.territory1), editor.getTerritory(link.territory2), link.control);
            editor.addLink(newLink);
        }
    }
    
    private static Territory doTerritory(Node territory, Continent parent)
    {
        Territory newTerritory = new Territory(Integer.parseInt(territory.getAttributes().getNamedItem("belravik:id").getNodeValue()), parent);
        newTerritory.setCenter(new Point(
                shiftX(Integer.parseInt(territory.getAttributes().getNamedItem("belravik:centerx").getNodeValue())),
                shiftY(Integer.parseInt(territory.getAttributes().getNamedItem("belravik:centery").getNodeValue())) ));
        
        // Relies on the same whitespace layout as continents: item(1) is the links container and
        // item(3) the areas container, so in the file links must come before areas.
        doLinks(territory.getChildNodes().item(1).getChildNodes(), newTerritory);
        
        doAreas(territory.getChildNodes().item(3).getChildNodes(), newTerritory);
        
        return newTerritory;
    }
    
    private static void doLinks(NodeList links, Territory parent)
    {
        for (int i = 0; i < links.getLength(); i++)
        {
            Node node = links.item(i);
            if (node.getNodeName().equals("link")){
                // Qualified with the class name because the parameter named links hides the static
                // list.
                MapReader.links.add(newLink(parent.getId(), node));
            }
        }
    }
    
    private static XMLLink newLink(int parent, Node node)
    {
        int target = Integer.parseInt(node.getAttributes().getNamedItem("belravik:target").getNodeValue());
        Node controlx = node.getAttributes().getNamedItem("belravik:controlx");
        Node controly = node.getAttributes().getNamedItem("belravik:controly");
        Point control = null;
        // A control point is built only when controlx is present, and controly is then read as
        // well; with SHIFT_X 5 and SHIFT_Y 0, controlx 100 and controly 40 give (105, 40).
        if (controlx != null)
            control = new Point(
                    shiftX(Integer.parseInt(controlx.getNodeValue())),
                    shiftY(Integer.parseInt(controly.getNodeValue()))
                );
        
        return new XMLLink(parent, target, control);
    }
    
    private static AxisXMLLink newAxisLink(int parent, Node linkNode)
    {
        int target = Integer.parseInt(linkNode.getAttributes().getNamedItem("belravik:target").getNodeValue());
        AxisXMLLink newLink = new AxisXMLLink(parent, target, new ArrayList<Point>());
        
        //one control point
        Node controlx = linkNode.getAttributes().getNamedItem("belravik:controlx");
        Node controly = linkNode.getAttributes().getNamedItem("belravik:controly");
        Point control = null;
        if (controlx != null){
            control = new Point(
                    shiftX(Integer.parseInt(controlx.getNodeValue())),
                    shiftY(Integer.parseInt(controly.getNodeValue()))
                );
            newLink.addControl(control);
            return newLink;
        }
        
        //multiple control points
        NodeList childNodes = linkNode.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++)
        {
            Node controlNode = childNodes.item(i);
            if (controlNode.getNodeName().equals("control"))
            {
                controlx = controlNode.getAttributes().getNamedItem("belravik:x");
                controly = controlNode.getAttributes().getNamedItem("belravik:y");
                control = new Point(
                    shiftX(Integer.parseInt(controlx.getNodeValue())),
                    shiftY(Integer.parseInt(controly.getNodeValue()))
                );
                newLink.addControl(control);
            }
        }
        
        return newLink;
    }
    
    private static void doAreas(NodeList areas, Territory parent)
    {
        for (int i = 0; i < areas.getLength(); i++)
        {
            Node node = areas.item(i);
            if (node.getNodeName().equals("area")){
                // The area's children are expected to be vert elements, each one polygon vertex.
                doArea(node.getChildNodes(), parent);
            }
        }
    }
    
    private static void doArea(NodeList verts, Territory parent)
    {
        Area newArea = new Area(parent);
        for (int i = 0; i < verts.getLength(); i++)
        {
            Node node = verts.item(i);
            if (node.getNodeName().equals("vert")){
                // Defaults to false; Boolean.parseBoolean yields true only for "true" in any case,
                // so other values also mean no mountain.
                boolean mountain = false;
                Node mountainAttribute = node.getAttributes().getNamedItem("belravik:mountain");
                if (mountainAttribute != null)
                    mountain = Boolean.parseBoolean(mountainAttribute.getNodeValue());
                newArea.addVertex(new AreaPoint(
                        shiftX(Integer.parseInt(node.getAttributes().getNamedItem("belravik:x").getNodeValue())),
                        shiftY(Integer.parseInt(node.getAttributes().getNamedItem("belravik:y").getNodeValue())),
                        mountain ));
            }
        }
        // addArea also makes this area the work area, so after loading each territory's work area
        // is its last area in the file.
        parent.addArea(newArea);
    }
    
    /**
     * Both shift helpers apply the current static offsets at the moment of reading.
     */
    private static int shiftX(int value)
    {
        return value + SHIFT_X;
    }
    
    private static int shiftY(int value)
    {
        return value + SHIFT_Y;
    }
}
