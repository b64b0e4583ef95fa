package belravik.mapEditor;

/** The map being edited: its file name and its header. */
public class Map {
    private String file;
    private boolean headerLocked;
    private String headerTroopMap;
    private String headerWidth;
    private String headerHeight;
    
    /** @param file The map's name in xml/, "" for a new map. */
    public Map(String file) {
        // A name without folder or extension; saving "missing/junit_saved" is reported as
        // ./xml/missing/junit_saved.xml.
        this.file = file;
    }
    
    public String getFile() {
        return file;
    }
    
    public void setFile(String file) {
        this.file = file;
    }
    
    /** Sets the header; a locked header is saved as it is read.
     * @param locked Whether the header is locked.
     * @param troopMap The troop map.
     * @param width The width.
     * @param height The height.
     */
    public void setHeader(boolean locked, String troopMap, String width, String height) {
        // All four are set together; while unlocked, the troop map written follows the territory
        // count instead of the stored one.
        headerLocked = locked;
        headerTroopMap = troopMap;
        headerWidth = width;
        headerHeight = height;
    }
    
    public boolean isHeaderLocked() {
        return headerLocked;
    }
    
    public String getHeaderTroopMap() {
        return headerTroopMap;
    }
    
    public String getHeaderWidth() {
        return headerWidth;
    }
    
    public String getHeaderHeight() {
        return headerHeight;
    }
}
