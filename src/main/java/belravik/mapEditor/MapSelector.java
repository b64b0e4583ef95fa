/*
 * Shows a small window for choosing which map to open or starting a new one. A combo box lists
 * MapEditor.MAPS with the last used map preselected; OK loads the chosen name and New loads an
 * empty name. mapSelected records the choice, creates an EditorWindow on first use when none was
 * supplied, clears it, fills it from XML through MapReader when the name is a known map or else
 * seeds one continent, and finally calls initMap.
 */
package belravik.mapEditor;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class MapSelector extends JFrame {
    private EditorWindow editor;
    
    public MapSelector(String title, EditorWindow editor) {
        super(title);
        this.editor = editor;
        // With no editor this frame is the only window, so closing it ends the program.
        if (this.editor == null)
            setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        EditorWindow.setIcon(this);
        
        JPanel panel = new JPanel();
        
        final JComboBox<String> mapSelect = new JComboBox<String>(MapEditor.MAPS);
        mapSelect.setSelectedItem(MapEditor.readLastMap());
        panel.add(mapSelect);
        
        JButton button = new JButton("OK");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // With nothing selected the press is ignored and the selector stays visible.
                if (mapSelect.getSelectedItem() == null)
                    return;
                mapSelected((String)mapSelect.getSelectedItem());
                setVisible(false);
            }
        });
        panel.add(button);
        button = new JButton("New");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // An empty name is stored as the last map too, and goes through the same load path
                // in mapSelected.
                mapSelected("");
                setVisible(false);
            }
        });
        panel.add(button);
        
        setContentPane(panel);
        pack();
        centerWindow(this);
        setVisible(true);
    }
    
    private void mapSelected(String map) {
        MapEditor.writeLastMap(map);
        // The editor is built only on the first selection and reuses the selector's title; later
        // selections reuse the same editor.
        if (editor == null) {
            editor = new EditorWindow(getTitle(), map);
            centerWindow(editor);
        }
        editor.clearMap(map);
        if (MapEditor.isMap(map))
            MapReader.XMLRead(editor, map);
        else {
            // A map that is not in the known list starts with a single continent with bonus 4.
            editor.newContinent("North America", 4, true);
        }
        editor.initMap(map);
    }
    
    private static void centerWindow(JFrame window) {
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        int w = window.getSize().width;
        int h = window.getSize().height;
        // Centers by the window's current size, e.g. a 400 wide window on a 1920 wide screen is
        // placed at x = 760; the selector calls this after pack so its size is set.
        int x = (dim.width-w)/2;
        int y = (dim.height-h)/2;
        window.setLocation(x, y);
    }
}
