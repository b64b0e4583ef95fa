/*
 * Each instance maps one button's clicks to a single EditorWindow action, picked by the mode code
 * given at construction. Most modes call the window straight away. The territory-edit and both
 * continent-entry modes first show an input dialog and parse the typed text. They return without
 * calling the window when the dialog is cancelled or, for the edit modes, when nothing is
 * selected.
 */
package belravik.mapEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * actionlistener used by each button to 
 * pass events in the editor to the EditorWindow
 * which will perform that action.
 *
 */
public class EditorListener implements ActionListener{
 	/**
 	 * Mode codes compared in actionPerformed; a value not listed there makes a click do nothing.
 	 */
 	public static final int ADD_TERRITORY = 0;
 	public static final int DELETE_TERRITORY = 1;
 	public static final int EDIT_TERRITORY = 2;
 	public static final int SELECT_TERRITORY = 3;
 	public static final int SAVE = 4;
 	public static final int ADD_CONTINENT = 5;
 	public static final int DELETE_CONTINENT = 6;
 	public static final int EDIT_CONTINENT = 7;
 	 public static final int SELECT_CONTINENT = 8;
 	 public static final int DELETE_AREA = 9;
 	 public static final int ADD_AREA = 10;
 	 public static final int INFO = 11;
 	 public static final int OPEN = 12;
 	 public static final int KEYS = 13;
 	 private EditorWindow ew;
 	 private int mode;
        
        /**
         * @param ew the parent editor window we're connected to
         * @param mode the action this listener performs
         */
        public EditorListener(EditorWindow ew, int mode) {
        	this.ew=ew;
        	this.mode=mode;
        }
        
        /**
         * on click
         */
        @Override
        public void actionPerformed(ActionEvent e) {
        	// Plain if-else chain on the fixed mode, so exactly one branch runs per click.
        	if (mode==ADD_AREA) {
        		ew.newArea();
        	} else if (mode==DELETE_TERRITORY) {
        		ew.remCurrentTerritory();
        	} else if (mode==EDIT_TERRITORY) {
        		Territory t = ew.getSelectedTerritory();
        		if (t == null) return;
        		
    			String question = "id";
    			// The dialog is prefilled with the current id so the user can edit it rather than
    			// retype it.
    			String input = (String)JOptionPane.showInputDialog(null, question, "Edit Territory", JOptionPane.QUESTION_MESSAGE, null, null, Integer.valueOf(t.getId()));
    			// A null result means the dialog was cancelled, so nothing is changed.
    			if (input == null) return;
    			
    			// The text must be a whole integer; otherwise Integer.parseInt throws
    			// NumberFormatException before the window is called.
    			ew.editTerritory(Integer.parseInt(input));
    		} else if (mode==SELECT_TERRITORY) {
    			ew.selectTerritory();
    		} else if (mode==ADD_CONTINENT) {
    			String question = "name,bonus";
    			// Prefill ",1" gives an empty name and a bonus of 1.
    			String input = (String)JOptionPane.showInputDialog(null, question, "Add Continent", JOptionPane.QUESTION_MESSAGE, null, null, ",1");
    			if (input == null) return;
				// Only the first two comma pieces are used: "Asia, 7" gives name "Asia" and bonus
				// 7, since the bonus is trimmed but the name is not.
				String vals[] = input.split(",");
        		ew.newContinent(vals[0], Integer.parseInt(vals[1].trim()), true);
    		} else if (mode==EDIT_CONTINENT) {
    			Continent c = ew.getSelectedContinent();
    			if (c == null) return;
    			String question = "name,bonus";
    			// Prefill rebuilds the same name,bonus format that the lines below parse.
    			String input = (String)JOptionPane.showInputDialog(null, question, "Edit Continent", JOptionPane.QUESTION_MESSAGE, null, null, c.getName()+","+c.getBonus());
    			if (input == null) return;
				String vals[] = input.split(",");
        		ew.editContinent(vals[0], Integer.parseInt(vals[1].trim()));
        	} else if (mode==DELETE_CONTINENT) {
        		ew.remContinent();
        	} else if (mode==SELECT_CONTINENT) {
        		ew.selectContinent();
        	} else if (mode==DELETE_AREA) {
        		ew.deleteArea();
        	} else if (mode==OPEN) {
        		ew.openButton();
        	} else if (mode==SAVE) {
        		ew.XMLButton();
        	} else if (mode==INFO) {
        		ew.showInfo();
        	} else if (mode==KEYS) {
        		ew.showKeys();
        	}
        }
}
