package belravik.mapEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class EditorWindow extends JFrame
{
	private static final long serialVersionUID = 4165318605563845516L;

	private static final int SNAP_RADIUS = 6;
	private static final int DRAG_RADIUS = 6;

	private Map map;
	private MapImage mi;
	private ArrayList<Continent> continents;
	private ArrayList<Territory> territories;
	private ArrayList<Link> links;

	private JLabel canvas;
	private JComboBox<Continent> cSelect;
	private JComboBox<Territory> tSelect;
	private JComboBox<Area> aSelect;
	private JCheckBox landscape,mountainMode,gridMode,snapMode;
	private Point dragging;
	private Link selectedLink;

	/**
	 * Create canvas in a scrollable panel.
	 * Set up continent/territory/area dropdowns and territory buttons.
	 * @param title -- Name of the editor application
	 * @param map -- name of the map being loaded
	 */
	public EditorWindow(String title,String map)
	{
		super(title);
		setIcon(this);
		this.map = new Map(map);
		selectedLink = null;
		continents = new ArrayList<Continent>();
		territories = new ArrayList<Territory>();
		links = new ArrayList<Link>();

		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setLayout(new BorderLayout());

		JPanel menu = new JPanel();
			menu.setPreferredSize(new Dimension(1000,40));

			JPanel cPanel = new JPanel();
				cSelect = new JComboBox<Continent>(new Continent[0]);
				cSelect.addActionListener(new EditorListener(this,EditorListener.SELECT_CONTINENT));
				cPanel.add(cSelect);

				JButton button = new JButton("+");
				button.addActionListener(new EditorListener(this,EditorListener.ADD_CONTINENT));
				cPanel.add(button);

				button = new JButton("-");
				button.addActionListener(new EditorListener(this,EditorListener.DELETE_CONTINENT));
				cPanel.add(button);

				button = new JButton("*");
				button.addActionListener(new EditorListener(this,EditorListener.EDIT_CONTINENT));
				cPanel.add(button);

			menu.add(cPanel);
			JPanel tPanel = new JPanel();
			tPanel.setBorder(BorderFactory.createEmptyBorder(0,30,0,30));

				tSelect = new JComboBox<Territory>(new Territory[0]);
				tSelect.addActionListener(new EditorListener(this,EditorListener.SELECT_TERRITORY));
				tPanel.add(tSelect);

				button = new JButton("-");
				button.addActionListener(new EditorListener(this,EditorListener.DELETE_TERRITORY));
				tPanel.add(button);

				button = new JButton("*");
				button.addActionListener(new EditorListener(this,EditorListener.EDIT_TERRITORY));
				tPanel.add(button);

			menu.add(tPanel);

			JPanel aPanel = new JPanel();

				aSelect = new JComboBox<Area>(new Area[0]);
				aSelect.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						areaSelected();
					}
				});
				aPanel.add(aSelect);

				button = new JButton("+");
				button.addActionListener(new EditorListener(this,EditorListener.ADD_AREA));
				aPanel.add(button);

				button = new JButton("-");
				button.addActionListener(new EditorListener(this,EditorListener.DELETE_AREA));
				aPanel.add(button);

			menu.add(aPanel);
			
		add(menu,BorderLayout.NORTH);

		// This must come before the canvas calls below, because initMap creates the canvas on its
		// first call.
		initMap(map);
		canvas.setBorder(BorderFactory.createLineBorder(Color.BLUE));
		canvas.addMouseListener(new MapClickListener(this));
		canvas.addMouseMotionListener(new MapMotionListener(this));

		MapKeyListener keyListener = new MapKeyListener();
		canvas.addKeyListener(keyListener);
		// The listener is added to the frame as well, so keys work whether the frame or the canvas
		// has focus.
		addKeyListener(keyListener);

		JPanel imagePanel = new JPanel();
		imagePanel.add(canvas);

		JScrollPane scrollPane = new JScrollPane(imagePanel);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		add(scrollPane,BorderLayout.CENTER);

		menu = new JPanel(new BorderLayout());

		JPanel bottomPanel = new JPanel();
		button = new JButton("Info");
		button.addActionListener(new EditorListener(this,EditorListener.INFO));
		bottomPanel.add(button);
		button = new JButton("Keys");
		button.addActionListener(new EditorListener(this,EditorListener.KEYS));
		bottomPanel.add(button);
		menu.add(bottomPanel,BorderLayout.WEST);

		bottomPanel = new JPanel();
		landscape = new JCheckBox("Landscape");
		landscape.setSelected(true);
		bottomPanel.add(landscape);
		mountainMode = new JCheckBox("Mountain");
		bottomPanel.add(mountainMode);
		gridMode = new JCheckBox("Grid");
		gridMode.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent event)
			{
				gridModeChanged();
			}
		});
		bottomPanel.add(gridMode);
		snapMode = new JCheckBox("Snap");
		snapMode.setSelected(true);
		snapMode.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent event)
			{
				snapModeChanged();
			}
		});
		bottomPanel.add(snapMode);
		menu.add(bottomPanel,BorderLayout.CENTER);

		bottomPanel = new JPanel();
		button = new JButton("Open");
		button.addActionListener(new EditorListener(this,EditorListener.OPEN));
		bottomPanel.add(button);
		button = new JButton("Save");
		button.addActionListener(new EditorListener(this,EditorListener.SAVE));
		bottomPanel.add(button);
		menu.add(bottomPanel,BorderLayout.EAST);

		add(menu,BorderLayout.SOUTH);

		pack();
		setVisible(true);
	}
	
	public static void setIcon(JFrame frame) {
		// Icons are read from the classpath root. Any failure is only printed, and the frame keeps
		// its default icon.
		try {
			String[] icons = {"/icon16.png","/icon32.png"
					,"/icon64.png","/icon128.png"};
			ArrayList<Image> iconImages = new ArrayList<Image>();
			for(String iconPath : icons) {
				ImageIcon icon = new ImageIcon(frame.getClass().getResource(iconPath));
				iconImages.add(icon.getImage());
			}
			frame.setIconImages(iconImages);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the map data being the edited
	 * @return the currently loaded map
	 */
	public Map getMap()
	{
		return map;
	}

	public void setLandscape(boolean landscape)
	{
		this.landscape.setSelected(landscape);
	}
	
	protected void gridModeChanged()
	{
		updateMap();
	}

	protected void snapModeChanged()
	{
	}

	/**
	 * Makes the first continent the selected continent
	 */
	public void doneLoading()
	{
		cSelect.setSelectedIndex(0);
	}
	
	/**
	 * @return true if the grid mode toggle is on
	 */
	public boolean isGridMode()
	{
		// The checkbox is created after initMap runs in the constructor, so calls made before then
		// get its initial state: grid off.
		if(gridMode==null)
		{
			return false;
		}
		return gridMode.isSelected();
	}
	
	/**
	 * @return true if the snap mode toggle is on
	 */
	public boolean isSnapMode()
	{
		// Before the checkbox exists this returns its initial state, snap on.
		if(snapMode==null)
		{
			return true;
		}
		return snapMode.isSelected();
	}
	
	/**
	 * Updates the work area of the selected territory
	 */
	protected void areaSelected()
	{
		if(getSelectedTerritory()!=null)
		{
			getSelectedTerritory().setWorkArea(getWorkArea());
		}
	}
	
	/**
	 * @return the area the user is currently working on
	 */
	public Area getWorkArea()
	{
		return (Area)aSelect.getSelectedItem();
	}

	/**
	 * @return the territories of the map being edited
	 */
	public ArrayList<Territory> getTerritories()
	{
		return territories;
	}
	
	/**
	 * @return the non-border links of the map being edited
	 */
	public ArrayList<Link> getLinks()
	{
		return links;
	}

	/**
	 * @return the currently selected continent
	 */
	public Continent getSelectedContinent()
	{
		return (Continent)cSelect.getSelectedItem();
	}

	/**
	 * @return the currently selected territory
	 */
	public Territory getSelectedTerritory()
	{
		return (Territory)tSelect.getSelectedItem();
	}
	
	/**
	 * @param id -- id of the territory returned
	 * @return if the requested territory is found, returns it
	 * otherwise, returns null
	 */
	public Territory getTerritory(int id)
	{
		for(int i=0;i<territories.size();++i)
		{
			if(territories.get(i).getId()==id)
			{
				return territories.get(i);
			}
		}
		return null;
	}
	
	/**
	 * Adds a new continent to the end of the continent list
	 * @param name -- name of the continent
	 * @param bonus -- bonus of the continent
	 * @param createTerritory -- If true, create a new territory in the new continent
	 * @return the newly created Continent
	 */
	public Continent newContinent(String name,int bonus,boolean createTerritory)
	{
		Continent c = new Continent(name,bonus);
		continents.add(c);
		cSelect.addItem(c);
		cSelect.setSelectedItem(c);
		if(createTerritory)
		{
			newTerritory(nextTerritoryID());
		}
		return c;
	}
	
	/**
	 * Changes the name and bonus of the currently selected continent
	 * @param name -- name to change to
	 * @param bonus -- bonus to change to
	 */
	public void editContinent(String name,int bonus)
	{
		getSelectedContinent().setName(name);
		getSelectedContinent().setBonus(bonus);
		repaint();
	}
	
	/**
	 * Removes the selected continent
	 * Also removes its associated territories
	 */
	public void remContinent()
	{
		if(continents.size()==0)
		{
			return;
		}
		Continent c = (Continent)cSelect.getSelectedItem();
		// Removing a territory shifts the later ones down by one, so the index is stepped back to
		// recheck the same slot.
		for(int i=0;i<territories.size();++i)
		{
			if(territories.get(i).getContinent()==c)
			{
				remTerritory(territories.get(i));
				--i;
			}
		}
		// This relies on the combo box listing continents in the same order as the continents
		// list. It must run before removeItem, which changes the selection.
		continents.remove(cSelect.getSelectedIndex());
		cSelect.removeItem(cSelect.getSelectedItem());
		updateMap();
	}
	
	/**
	 * Tell the editor that we have selected a different continent;
	 * Update the territory list as a result
	 */
	public void selectContinent()
	{
		Continent c = (Continent)cSelect.getSelectedItem();
		// tSelect is created after cSelect, so selection events that fire before it exists are
		// ignored.
		if(c==null||tSelect==null)
		{
			return;
		}
		tSelect.removeAllItems();

		for(int i=0;i<territories.size();++i)
		{
			if(territories.get(i).getContinent()==c)
			{
				tSelect.addItem(territories.get(i));
			}
		}
		if(tSelect.getItemCount()==0)
		{
			aSelect.removeAllItems();
		}
	}

	/**
	 * Adds a new Territory to the selected continent
	 * @param id -- unique id for the territory
	 * @return the Territory that is created; null if the id is taken
	 */
	public Territory newTerritory(int id)
	{
		if(getTerritory(id)!=null)
		{
			JOptionPane.showMessageDialog(null,"ID must be unique","Error",JOptionPane.ERROR_MESSAGE);
			return null;
		}
		Territory t = new Territory(id,(Continent)cSelect.getSelectedItem());
		territories.add(t);
		tSelect.addItem(t);
		tSelect.setSelectedItem(t);
		// aSelect is created after tSelect. When it exists, each new territory starts with one
		// area, so getWorkArea has something to return.
		if(aSelect!=null)
		{
			newArea();
		}
		
		return t;
	}

	public void addTerritory(Territory territory)
	{
		territories.add(territory);
	}

	public void addLink(Link link)
	{
		// Duplicates, judged by Link.equals, are ignored.
		if(links.contains(link))
		{
			return;
		}
		links.add(link);
	}

	/**
	 * Changes the current Territory's id
	 * @param id -- new id for the territory
	 */
	public void editTerritory(int id)
	{
		Territory check = getTerritory(id);
		// Matching the selected territory itself is allowed, so keeping the same id is not
		// reported as a clash.
		if(check==null||check==getSelectedTerritory())
		{
			getSelectedTerritory().setId(id);
			repaint();
		}
		else
		{
			JOptionPane.showMessageDialog(null,"ID must be unique","Error",JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Removes the selected Territory
	 */
	public void remCurrentTerritory()
	{
		if(tSelect.getItemCount()==0)
		{
			return;
		}
		remTerritory((Territory)tSelect.getSelectedItem());
		updateMap();
	}
	
	/**
	 * Removes given territory from the list
	 * Also removes links that refer to it
	 * @param t -- territory to remove
	 */
	public void remTerritory(Territory t)
	{
		remLinksContaining(t);
		territories.remove(t);
		tSelect.removeItem(t);
		// The area list held the removed territory's areas, so it is cleared rather than left
		// stale.
		aSelect.removeAllItems();
	}

	/**
	 * Remove links that contain the specified territory
	 * @param t -- territory to check off the links
	 */
	public void remLinksContaining(Territory t)
	{
		// Loops over a copy of the list, so links can be removed during the loop without breaking
		// the iteration.
		for(Link link:links.toArray(new Link[links.size()]))
		{
			if(link.contains(t))
			{
				links.remove(link);
			}
		}
	}
	
	/**
	 * Deselect whatever link is selected and set to null
	 */
	public void deselectLink()
	{
		if(selectedLink!=null)
		{
			selectedLink.setSelected(false);
			selectedLink = null;
		}
	}

	/**
	 * Tell the editor that we have selected a Territory;
	 * Update the area list as a result
	 */
	public void selectTerritory()
	{
		deselectLink();
		if(tSelect.getItemCount()==0)
		{
			return;
		}
		Territory t = (Territory)tSelect.getSelectedItem();
		if(aSelect!=null&&t!=null)
		{
			aSelect.removeAllItems();
			Area[] areas = t.getAreas();
			for(int i=0;i<areas.length;++i)
			{
				aSelect.addItem(areas[i]);
			}
		}
		
		updateMap();
	}

	/**
	 * Adds a new area to the current Territory
	 */
	public void newArea()
	{
		if(tSelect.getItemCount()==0)
		{
			return;
		}
		Territory t = (Territory)tSelect.getSelectedItem();
		Area a = new Area(t);
		aSelect.addItem(a);
		aSelect.setSelectedItem(a);
		t.addArea(a);
		updateMap();
	}
	
	/**
	 * Deletes a selected area from the current Territory
	 */
	public void deleteArea()
	{
		// Every territory keeps at least one area; with only one left, nothing is deleted.
		if(aSelect.getItemCount()>=2)
		{
			Area a = (Area)aSelect.getSelectedItem();
			Territory t = (Territory)tSelect.getSelectedItem();
			t.removeArea(a);
			aSelect.removeItem(a);
			updateMap();
		}
	}

	/**
	 * Create a MapSelector window
	 */
	public void openButton()
	{
		MapEditor.getMapList();
		new MapSelector("Border Siege Map Editor",this);
	}

	/**
	 * Create an output file for the map
	 */
	public void XMLButton()
	{
		String saveName = (String)JOptionPane.showInputDialog(this,"Save file: ","Export XML",JOptionPane.QUESTION_MESSAGE,null,null,map.getFile());
		// After a successful write, the map is reloaded under the new name. Its trace image is
		// then looked up as traces/<name>.png.
		if(saveName!=null && XMLWrite(saveName))
		{
			map.setFile(saveName);
			initMap(saveName);
		}
	}
	
	/**
	 * Outputs an XML file given the map and data in memory
	 * @param save -- name of the map being saved
	 * @return false if the file could not be written
	 */
	public boolean XMLWrite(String save)
	{
		PrintStream out;
		try // Save map into ./xml/ directory
		{
			// The file goes to ./xml/<save>.xml. A FileNotFoundException, for example when the
			// folder is missing, is reported and gives false.
			out = new PrintStream("./xml/"+save+".xml");

			MapEditor.XML(out,map,
					continents.toArray(new Continent[continents.size()]),
					territories.toArray(new Territory[territories.size()]),
					links.toArray(new Link[links.size()]),
					landscape.isSelected(),
					mi.getWidth(),mi.getHeight());
			// The last-map record is updated only after the XML has been written to the stream.
			MapEditor.writeLastMap(save);

			out.close();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(this,"Could not save ./xml/"+save+".xml","Export XML",JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Initialize a new map image from the given file name
	 * @param map -- the map being loaded
	 */
	public void initMap(String map)
	{
		ImageIcon ii = new ImageIcon("traces/"+map+".png");
		// ImageIcon reports width -1 when the image did not load; the blank map is used instead.
		if(ii.getIconWidth()==-1) // load something
		{
			ii = new ImageIcon("blank_map.png");
		}
		this.mi = new MapImage(ii.getIconWidth(),ii.getIconHeight(),BufferedImage.TYPE_INT_ARGB,ii.getImage(),this);
		updateMap();
		ImageIcon mii = new ImageIcon(mi);
		// The label is created once and only its icon is replaced later, so listeners added in the
		// constructor stay attached.
		if(canvas==null)
		{
			canvas = new JLabel(mii);
		}
		else
		{
			canvas.setIcon(mii);
		}
		updateTitle();
	}

	private void updateTitle()
	{
		setTitle("Border Siege Map Editor // "+getMapTitle());
	}
	
	private String getMapTitle()
	{
		// An empty file name marks a map that has not been saved yet.
		return map.getFile().equals("")?"** new **":map.getFile();
	}
	
	/**
	 * Updates private variable mi and repaints the canvas
	 */
	private void updateMap()
	{
		// Called during construction before the map image exists; it does nothing then.
		if(mi==null)
		{
			return;
		}
		mi.update();
		repaint();
	}

	/**
	 * Do appropriate action for mouse release
	 * @param point -- location of the mouse release
	 * @param modifiers -- key modifiers when the mouse is released
	 */
	public void releasedAt(Point point,int modifiers)
	{
		// Nothing happens on the map until at least one territory exists.
		if(territories.size()==0)
		{
			return;
		}
		// Clicks always apply to the territory selected in the dropdown. Other territories are
		// used only as snap or link targets.
		Territory t = (Territory)tSelect.getSelectedItem();
		if(t==null)
		{
			// nextTerritoryID is always free, so the uniqueness check in newTerritory passes.
			t = newTerritory(nextTerritoryID());
		}
		// These are the AWT input masks: 1 is shift, 2 is ctrl and 8 is alt. Shift sets the center
		// and skips all vertex and link handling.
		if((modifiers&1)!=0) // shift
		{
			if(isGridMode())
			{
				gridSnap(point);
			}
			
			t.setCenter(point);
			updateMap();
		}
		else
		{
			// A null dragging means the press hit no vertex or control point, so the release
			// counts as a click.
			if(dragging==null)
			{
				// Vertices of other territories are tried first; centers are tried only when no
				// vertex is in range.
				Territory snapped = snapVertex(point,SNAP_RADIUS,t,false);
				if(snapped==null)
				{
					snapped = snapVertex(point,SNAP_RADIUS,t,true);
				}
				if((modifiers&2)!=0&&snapped!=null) // ctrl
				{
					// This link is only a search key for findLink. It is stored only when no equal
					// link exists yet.
					Link newLink = new Link(t,snapped,null);
					Link existingLink = findLink(newLink);
					if(existingLink!=null)
					{
						// Ctrl-clicking the selected link again deselects it. Ctrl-clicking
						// another existing link moves the selection to it.
						if(selectedLink==existingLink)
						{
							deselectLink();
						}
						else
						{
							if(selectedLink!=null)
							{
								selectedLink.setSelected(false);
							}
							selectedLink = existingLink;
							existingLink.setSelected(true);
						}
					}
					else
					{
						links.add(newLink);
					}
				}
				else if(selectedLink==null)
				{
					// While a link is selected, a plain click adds no vertex.
					t.getWorkArea().addVertex(new AreaPoint(point.x,point.y,mountainMode.isSelected()));
				}
			}
			else
			{
				// Alt and ctrl are checked separately, so with both held the vertex is removed and
				// also has its mountain flag flipped.
				if((modifiers&8)!=0&&dragging!=null) // alt
				{
					t.getWorkArea().removeVertex(dragging);
				}
				if((modifiers&2)!=0&&dragging!=null) // ctrl
				{
					if(dragging instanceof AreaPoint)
					{
						AreaPoint aPoint = (AreaPoint)dragging;
						aPoint.setMountain(!aPoint.isMountain());
					}
				}

				dragging = null;
			}

			updateMap();
		}
	}

	/**
	 * Do appropriate action for mouse pressed
	 * @param point -- location of the mouse press
	 */
	public void pressedAt(Point point)
	{
		if(territories.size()==0)
		{
			return;
		}
		Territory t = (Territory)tSelect.getSelectedItem();
		if(t==null)
		{
			return;
		}
		if(selectedLink!=null)
		{
			// With a link selected, a press on another territory's center leaves dragging null.
			// The release then takes the click path, which handles ctrl link selection.
			Territory snapped = snapVertex(point,SNAP_RADIUS,t,true);
			if(snapped!=null)
			{
				return;
			}
			dragging = selectedLink.hitControl(point,DRAG_RADIUS);
		}
		else
		{
			dragging = t.hitVert(point,DRAG_RADIUS,false);
		}
	}

	/**
	 * Do appropriate action for mouse drag
	 * Move the selected vertex to the given point
	 * @param point -- location of the mouse
	 */
	public void mouseDragged(Point point)
	{
		if(dragging!=null)
		{
			// This writes into the object returned by hitVert or hitControl rather than into a new
			// point.
			dragging.x = point.x;
			dragging.y = point.y;
			if(selectedLink!=null)
			{
				if(isGridMode())
				{
					gridSnap(dragging);
				}
				selectedLink.dragControl(dragging);
			}
			else
			{
				snapVertex(dragging,SNAP_RADIUS,(Territory)tSelect.getSelectedItem(),false);
			}
			updateMap();
		}
	}

	/**
	 * Move the point onto a nearby vertex (or center) of another territory if snap mode is on;
	 * otherwise snap it to the grid if grid mode is on
	 * @param point -- position to to check
	 * @param range -- range to check
	 * @param skip -- don't check this territory
	 * @param useCenter -- check the center points instead of vertices
	 * @return the territory that was snapped to; null if none
	 */
	private Territory snapVertex(Point point,int range,Territory skip,boolean useCenter)
	{
		// With snap mode off, grid snapping is skipped here too, even if grid mode is on.
		if(!isSnapMode())
		{
			return null;
		}
		Object[] collision = vertexCollision(point,range,skip,useCenter);
		if(collision!=null)
		{
			point.x = ((Point)collision[0]).x;
			point.y = ((Point)collision[0]).y;
			return ((Territory)(collision[1]));
		}
		else if(isGridMode())
		{
			gridSnap(point);
		}
		return null;
	}

	/**
	 * Snaps to the closest grid
	 * @param point -- point to modify
	 */
	public static void gridSnap(Point point)
	{
		// Rounds to the nearest grid line, and a remainder of exactly half rounds up. With a grid
		// size of 10, x=14 gives r=4 and becomes 10, while x=15 becomes 20.
		int r = point.x%MapImage.GRID_SIZE;
		if(r<MapImage.GRID_SIZE/2)
		{
			point.x-=r;
		}
		else
		{
			point.x+=MapImage.GRID_SIZE-r;
		}
		r = point.y%MapImage.GRID_SIZE;
		if(r<MapImage.GRID_SIZE/2)
		{
			point.y-=r;
		}
		else
		{
			point.y+=MapImage.GRID_SIZE-r;
		}
	}

	/**
	 * Detect if we are hit vertex of a territory
	 * @param point -- position to check
	 * @param skip -- Don't check this territory
	 * @param useCenter -- check territory centers instead of vertices
	 * @return the point, as well as the territory that it hits
	 */
	private Object[] vertexCollision(Point point,int range,Territory skip,boolean useCenter)
	{
		Territory[] ts = new Territory[territories.size()];
		territories.toArray(ts);
		for(int i=0;i<ts.length;++i)
		{
			if(ts[i]!=skip)
			{
				Point check = useCenter?
						ts[i].hitCenter(point,range):
						ts[i].hitVert(point,range,false);
						if(check!=null)
						{
							return new Object[]{check,ts[i]};
						}
			}
		}
		return null;	
	}

	/**
	 * @return a guaranteed ID that is unique to the territory list
	 */
	public int nextTerritoryID()
	{
		// Gaps are never reused. For ids 0, 3 and 7 the next id is 8, and an empty list gives 0.
		if(territories.size()==0)
		{
			return 0;
		}
		int max = 0;
		for(Territory territory : territories)
		{
			if(territory.getId()>max)
			{
				max = territory.getId();
			}
		}
		return max+1;
	}

	/**
	 * Try to find a link that matches the given link
	 * @param linkNeedle -- link to find in the list
	 * @return the link that matches the needle; null if not found
	 */
	public Link findLink(Link linkNeedle)
	{
		for(Link link : links)
		{
			if(link.equals(linkNeedle))
			{
				return link;
			}
		}
		return null;
	}
	
	private class MapKeyListener implements KeyListener
	{
		@Override
		public void keyPressed(KeyEvent e)
		{
		}

		@Override
		public void keyReleased(KeyEvent e)
		{
			if(e.getKeyCode()==KeyEvent.VK_DELETE)
			{
				deleteKey();
			}
			else if(e.getKeyCode()==KeyEvent.VK_M)
			{
				toggleMountain();
			}
			else
			{
				if(e.getKeyCode()==KeyEvent.VK_LEFT)
				{
					moveCenter(-1,0);
				}
				if(e.getKeyCode()==KeyEvent.VK_RIGHT)
				{
					moveCenter(1,0);
				}
				if(e.getKeyCode()==KeyEvent.VK_UP)
				{
					moveCenter(0,-1);
				}
				if(e.getKeyCode()==KeyEvent.VK_DOWN)
				{
					moveCenter(0,1);
				}
			}
		}
		@Override
		public void keyTyped(KeyEvent e)
		{
		}
	}
	/**
	 * Delete the selected link
	 */
	public void deleteKey()
	{
		// Also drops the selection, so later clicks add vertices again.
		if(selectedLink!=null)
		{
			links.remove(selectedLink);
			selectedLink = null;
			updateMap();
		}
	}
	
	/**
	 * Click event on the canvas
	 */
	public void canvasClick()
	{
		canvas.requestFocus();
	}
	
	/**
	 * Move center of currently selected Territory
	 * @param xAdjust -- number of pixels in x direction to move center
	 * @param yAdjust -- number of pixels in y direction to move center
	 */
	public void moveCenter(int xAdjust,int yAdjust)
	{
		Territory selected = (Territory)tSelect.getSelectedItem();
		// Does nothing until the territory has a center, which shift-click sets.
		if(selected==null || selected.getCenter()==null)
		{
			return;
		}
		selected.getCenter().x+=xAdjust;
		selected.getCenter().y+=yAdjust;
		updateMap();
	}
	
	/**
	 * Toggle on/off the mountainous mode
	 */
	public void toggleMountain()
	{
		mountainMode.setSelected(!mountainMode.isSelected());
	}
	
	/**
	 * Show information of the map
	 */
	public void showInfo()
	{
		String content = 
				"<html>territories: "+
				(territories.size()>99?"<font color=red>":"")+
				territories.size()+
				(territories.size()>99?"</font>":"")+"\n"+
				"areas: "+getAreaCount()+"\n"+
				"border links: "+mi.getLinkCount()+"\n"+
				"manual links: "+links.size()+"\n"+
				"verts: "+getVertCount()+"\n"+
				"\n"+
				"<html>0 vert areas: [ <font color=red>"+get0VertAreas()+"</font> ]\n"+
				"\n"+
				"<html>0 link territories: [ <font color=red>"+get0LinkTerritories()+"</font> ]";
		JOptionPane.showMessageDialog(this,content,
				"Info // "+getMapTitle(),
				JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * SHORTCUT_KEYS and SHORTCUT_ACTIONS are read by the same index, so both arrays must keep the
	 * same length and order.
	 */
	private static final String[] SHORTCUT_KEYS = {"CLICK","SHIFT + CLICK","RIGHT CLICK","SHIFT + RIGHT CLICK", "ALT + CLICK VERTEX", "CTRL + CLICK ACTIVE VERTEX", "CTRL + CLICK INACTIVE VERTEX","CTRL + CLICK INACTIVE CENTER","DELETE","ARROW KEYS"};
	private static final String[] SHORTCUT_ACTIONS = {"create vertex","set center","new territory","new area","delete vertex","toggle mountain vertex","create/select link","create/select link","delete selected link","move current center"};

	/**
	 * Show shortcut keys
	 */
	public void showKeys()
	{
		StringBuffer sBuffer = new StringBuffer();
		for(int i=0;i<SHORTCUT_KEYS.length;++i)
		{
			sBuffer.append("<html><b>"+SHORTCUT_KEYS[i]+"</b> // "+SHORTCUT_ACTIONS[i]+"</html>\n");
		}
		JOptionPane.showMessageDialog(this,sBuffer.toString(),"Shortcut Keys",JOptionPane.INFORMATION_MESSAGE);
	}

	public String get0VertAreas()
	{
		StringBuffer label = new StringBuffer();
		for(Territory territory : territories)
		{
			for(Area area : territory.getAreaList())
			{
				if(area.getVertList().size()>0)
				{
					continue;
				}
				label.append(territory.getContinent().getName()+":"+territory.getId()+", ");
			}
		}
		if(label.length()>0)
		{
			// Trims the final ", " separator. Empty output means every area has vertices.
			label.setLength(label.length()-2);
		}
		return label.toString();
	}

	public String get0LinkTerritories()
	{
		StringBuffer label = new StringBuffer();
		for(Territory territory : territories)
		{
			if(hasLink(territory))
			{
				continue;
			}
			label.append(territory.getContinent().getName()+":"+territory.getId()+", ");
		}
		if(label.length()>0)
		{
			// Trims the final ", " separator. Empty output means every territory has a link.
			label.setLength(label.length()-2);
		}
		return label.toString();
	}

	/**
	 * A territory counts as linked if a manual link contains it or it borders some other
	 * territory.
	 */
	public boolean hasLink(Territory territory)
	{
		for(Link link : links)
		{
			if(link.contains(territory))
			{
				return true;
			}
		}
		for(Territory other : territories)
		{
			if(!territory.equals(other)&&territory.borders(other))
			{
				return true;
			}
		}
		return false;
	}
	
	public int getAreaCount()
	{
		int count = 0;
		for(Territory territory : territories)
		{
			count+=territory.getAreaList().size();
		}
		return count;
	}

	public int getVertCount()
	{
		int count = 0;
		for(Territory territory : territories)
		{
			for(Area area : territory.getAreaList())
			{
				count+=area.getVertList().size();
			}
		}
		return count;
	}

	/**
	 * Clears the header, the lists and all three dropdowns. The map image is not rebuilt here.
	 */
	public void clearMap(String map)
	{
		this.map.setFile(map);
		this.map.setHeader(false,"","","");
		updateTitle();
		continents.clear();
		territories.clear();
		links.clear();
		cSelect.removeAllItems();
		tSelect.removeAllItems();
		aSelect.removeAllItems();
	}
}
