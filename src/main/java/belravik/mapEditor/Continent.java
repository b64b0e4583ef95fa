package belravik.mapEditor;

/** A group of territories that gives a bonus. */
public class Continent {
    private String name;
    private int bonus;
    
    /**
     * Neither value is checked: a null or empty name and a zero or negative bonus are stored as
     * given.
     */
    public Continent(String name, int bonus) {
        this.name = name;
        this.bonus = bonus;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public int getBonus() {
        return bonus;
    }
    
    public void setBonus(int bonus) {
        this.bonus = bonus;
    }
    
    /** The continent box shows the name. */
    @Override
    public String toString() {
        return name;
    }
}
