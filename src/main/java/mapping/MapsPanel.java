package mapping;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import logreader.LogFileReader;
import logreader.LogFileReaderListener;

/*
 * @todo this class has numberous hard coded names used to detect location and direction.  a more generic implementation
 * would rely on a configuration file (language files) in the zone directory.
 * @todo add hooks to sound and  other features so that when a mark is present certain actions can happen
 * @todo use typeable images with tool tips for marks.
 */
public class MapsPanel extends JPanel implements LogFileReaderListener {
	LogFileReader logFileReader;
	JFrame rootFrame;
	// os independent dir name
	String dataDir=
		"data" + File.separator + "mapping";
	JPanel mapButtonPanel;
	JButton ZonesButton = new JButton( "Zones" );
	JLabel zoneLabel = new JLabel( "Zone: " );
	JLabel locLabel = new JLabel( "Location: " );
	JLabel headLabel = new JLabel( "Heading: " );
	JPanel centerPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
	MarkTableModel markModel = new MarkTableModel( this );
	JTable markTable = new JTable( markModel );
	Vector allButtons = new Vector();
	String currentZone;
	String currentMap;
	Properties zoneProperties;
	Hashtable nameToMap = new Hashtable();
	Hashtable nameToMapProps = new Hashtable();
	Hashtable nameToMark = new Hashtable();
	int sizeCount = -1;
	Point refPoints[] = new Point[ 2 ];
	Point locPoints[] = new Point[ 2 ];
	String currentTime = "";

	public MapsPanel( JFrame root, LogFileReader lfr ) {
		System.out.println( "Setting up Maps Panel" );
		rootFrame = root;
		logFileReader = lfr;
		this.setLayout( new BorderLayout() );
		this.add( createTopPanel(), BorderLayout.NORTH );
		this.add( createBottomPanel(), BorderLayout.SOUTH );
		this.add( createRightPanel(), BorderLayout.EAST );
		this.add( new JScrollPane( centerPanel ), BorderLayout.CENTER );
		disableAllButtons();
		lfr.addListener( this );
		currentZone = "Zones";
		loadZone();

		centerPanel.addMouseListener( new java.awt.event.MouseListener() {
			public void mouseClicked( MouseEvent e ) {
				processClick( e.getX(), e.getY() );
			} //end mouseClicked

			public void mouseEntered( MouseEvent e ) {
			} //end mouseEntered

			public void mouseExited( MouseEvent e ) {
			} //end mouseExited

			public void mousePressed( MouseEvent e ) {
			} //end mousePressed

			public void mouseReleased( MouseEvent e ) {
			}
		} );
		System.out.println( "Finished Setting up Maps Panel\n" );
	} //end Constructor

	public void parse( String fileName, String message ) {
		if( message.length() < 30 )
			return;
		// Log messages carry a fixed 27-character prefix before the text; it is cut off here, and
		// lines under 30 characters are skipped so the substring and the prefix tests have
		// something to work on.
		final String line = message;
		message = message.substring( 27, message.length() );
		if( message.startsWith( "You have entered " ) ) {
			// The zone name is the rest of the message less its closing period, with spaces turned
			// into underscores so it matches a directory name under dataDir.
			currentZone = message.substring( 17, message.length() - 1 ).trim();
			currentZone = currentZone.replace( ' ', '_' );
			// Log lines arrive from the log reader, so the Swing work is queued onto the event
			// thread with invokeLater.
			SwingUtilities.invokeLater( new Runnable() {
				public void run() {
					ZonesButton.setText( "Zones" );
					loadZone();
				}
			} );
		}
		else if( message.startsWith( "LOADING, PLEASE WAIT..." ) ) {
			SwingUtilities.invokeLater( new Runnable() {
				public void run() {
					// While a remote zone is shown, the Zones button holds the zone to go back to,
					// so that text is taken as the zone to save.
					String currentZoneTomporyFix = ZonesButton.getText();
					if( !currentZoneTomporyFix.equals( "Zones" ) )
						currentZone = currentZoneTomporyFix;
					saveZone();
				}
			} );
		}
		else if( message.startsWith( "Your Location is " ) ) {
			// The table and the marks are Swing's: a line from the log reader is handled again on
			// the event thread.
			if( !SwingUtilities.isEventDispatchThread() ) {
				SwingUtilities.invokeLater( new Runnable() {
					public void run() {
						parse( fileName, line );
					}
				} );
				return;
			}
			// The location message lists the coordinates y first, then x, then z; each is cut to
			// an int. A message with fewer than three tokens throws NoSuchElementException from
			// nextToken.
			StringTokenizer st = new StringTokenizer( message.substring( 17 ), ",\n" );
			int y = ( int ) Double.parseDouble( st.nextToken() );
			int x = ( int ) Double.parseDouble( st.nextToken() );
			int z = ( int ) Double.parseDouble( st.nextToken() );

			locLabel.setText( "Location: " + y + ", " + x + ", " + z );
			if( currentZone.equals( "Zones" ) ) {
				return;
			} //end if
			//this is a little complex there 2 variables for the current Mark
			//1)is if a mark with this name has already been placed on the map
			//    ie this is the current Mark we are use as this PC
			//    if so we just want to chage the map location to this loc
			//2)the text on that line that we will normaly allow the user to edit manualy as well.
			//    this code will create a new mark for the curernt map
			String currentLabelName = fileName.substring( 6, fileName.length() - 4 );
			Map currentMap = null;
			Mark currentMark = null;
			// Point holds x first, so a log line of "100, 200, 5" gives y=100, x=200 and the point
			// (200, 100).
			Point markLoc = new Point( x, y );
			//@TOdo make getting the current Map not require that the menu has been pulsed over it
			if( this.currentMap != null ) {
				currentMap = ( Map ) nameToMap.get( this.currentMap );
				currentMark = ( Mark ) nameToMark.get( currentLabelName );
			} //end if
			if( currentMark != null ) {
				currentMark.setLoc( markLoc );
				currentMark.setDrawLoc( false );
				for( int i = 0; i < markModel.getRowCount(); i++ ) {
					// Column 3 of the table holds the label, and columns 1 and 2 hold Y and X as
					// strings.
					if( currentLabelName.equals( ( String ) markModel.getValueAt( i, 3 ) ) ) {
						markModel.setValueAt( Integer.toString( y ), i, 1 );
						markModel.setValueAt( Integer.toString( x ), i, 2 );
						break;
					} //end if
				} //end for
			} //end if-else
			else if( currentMap != null ) {
				//no prompting for the label here,
				//just use the name from the logLine.
				Mark newMark = new Mark( currentLabelName, markLoc, Mark.getAllIcons().length - 1 );
				newMark.setDrawLoc( false );
				currentMap.addMark( newMark );
				nameToMark.put( newMark.getLabel(), newMark );
				// This row has five values for the five table columns; rows built in processClick
				// and showMap have seven, and the extra two fall outside the model's columns.
				Vector row = new Vector();
				row.addElement( newMark.getIcon() );
				Point mLoc = newMark.getLoc();
				row.addElement( Integer.toString( ( int ) mLoc.getY() ) );
				row.addElement( Integer.toString( ( int ) mLoc.getX() ) );
				row.addElement( newMark.getLabel() );
				row.addElement( new Boolean( newMark.getDrawIcon() ) );
				markModel.addRow( row );
			} //end if-elseif

			centerPanel.repaint();
		} //end if-elseif
		else if( message.startsWith( "You think you are heading " ) ) {
			headLabel.setText( "Heading: " + message.substring( 26 ) );
		} //end elseif
	} //end parse

	public void disableAllButtons() {
		for( int j = 0; j < allButtons.size(); j++ ) {
			( ( AbstractButton ) allButtons.elementAt( j ) ).setEnabled( false );
		}
	} //end disableAllButtons

	public void enableAllButtons() {
		for( int j = 0; j < allButtons.size(); j++ ) {
			( ( AbstractButton ) allButtons.elementAt( j ) ).setEnabled( true );
		}
	} //end enableAllButtons

	/**
	 * A click either places a new mark (sizeCount is -1) or records one of the two reference
	 * points while sizing (sizeCount is 0 or 1).
	 */
	void processClick( int x, int y ) {
		if( currentZone.equals( "Zones" ) || currentMap == null ) {
			return;
		} //end if

		if( sizeCount == -1 ) {
			Map cm = ( Map ) nameToMap.get( currentMap );
			// refToLoc returns null until the map has been given its two reference points.
			Point clickedLoc = cm.refToLoc( new Point( x, y ) ); //can and probably will give a null loc
			if( clickedLoc == null ) {
				JOptionPane.showMessageDialog( null, "This Map has not been Sized\nPush the 'Size' button to the apropriate sizing", "Refrence Points Not Set!", JOptionPane.ERROR_MESSAGE );
				return;
			}
			String name = null;
			// The prompt repeats until the name is unique among the current map's marks; Cancel
			// returns null and drops the click.
			do {
				name = JOptionPane.showInputDialog( null, "Enter Marker Label" );
				if( name == null ) {
					return;
				}
				else if( nameToMark.get( name ) != null ) {
					JOptionPane.showMessageDialog( null, "The label name [" + name + "]\n" + "has already been used...", "Please select a unique name for this marker.", JOptionPane.ERROR_MESSAGE );
				}
			} while( nameToMark.get( name ) != null );

			ImageIcon allIcons[] = Mark.getAllIcons();
			Object selectedValue = JOptionPane.showInputDialog( null, "Select icon for " + name, "Icon Selection", JOptionPane.QUESTION_MESSAGE, null, allIcons, allIcons[ 0 ] );
			if( selectedValue == null ) {
				System.out.println( "selectedValue == null" );
				return;
			} //end if

			int selectedIndex = 0;
			// Icons are compared by reference, which works because the dialog returns one of the
			// objects from allIcons.
			for( int i = 0; i < allIcons.length; i++ ) {
				if( allIcons[ i ] == selectedValue ) {
					selectedIndex = i;
					break;
				} //end if
			} //end for(allIcons.length)

			Mark nm = new Mark( name, clickedLoc, selectedIndex );
			cm.addMark( nm );
			nameToMark.put( nm.getLabel(), nm );
			Vector row = new Vector();
			row.addElement( nm.getIcon() );
			Point mLoc = nm.getLoc();
			row.addElement( Integer.toString( ( int ) mLoc.getY() ) );
			row.addElement( Integer.toString( ( int ) mLoc.getX() ) );
			row.addElement( nm.getLabel() );
			row.addElement( new Boolean( nm.getDrawIcon() ) );
			row.addElement( new Boolean( nm.getDrawLabel() ) );
			row.addElement( new Boolean( nm.getDrawLoc() ) );
			markModel.addRow( row );
			saveZone();
			centerPanel.repaint();
		}
		else {
			JPanel p = new JPanel( new GridLayout( 2, 2 ) );
			JTextField locXTF = new JTextField();
			JTextField locYTF = new JTextField();
			p.add( new JLabel( "Loc Y" ) );
			p.add( locYTF );
			p.add( new JLabel( "Loc X" ) );
			p.add( locXTF );
			// The title counts from one, so sizeCount 0 shows "Position 1".
			int clickResult = JOptionPane.showConfirmDialog( null, p, "Position " + ( sizeCount + 1 ), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE );
			// Cancel stops sizing and turns the buttons back on. No keeps sizing going and
			// discards this click.
			if( clickResult == JOptionPane.CANCEL_OPTION ) {
				enableAllButtons();
				sizeCount = -1;
				return;
			}
			else if( clickResult == JOptionPane.YES_OPTION ) {
				int locX = 0;
				int locY = 0;
				try {
					locX = Integer.decode( locXTF.getText() ).intValue();
					locY = Integer.decode( locYTF.getText() ).intValue();
				} //end try
				catch( Exception e ) {
					JOptionPane.showMessageDialog( null, "One of the inputs had an invalid Loc in it\nIgnoring this input.  Please continue clicking\non the map to resize it.", "Sizing Insturctions", JOptionPane.WARNING_MESSAGE );
					return; //illegal input
				} //end catch
				// Each slot pairs a click point on the image with the in-game loc the user typed
				// for it.
				locPoints[ sizeCount ] = new Point( locX, locY );
				refPoints[ sizeCount ] = new Point( x, y );
				sizeCount++;
				// With both points set, the map gets its reference and the zone is saved;
				// sizeCount goes back to -1 so clicks place marks again.
				if( sizeCount == 2 ) {
					enableAllButtons();
					//write to zone.props
					( ( Map ) nameToMap.get( currentMap ) ).setRefrence( refPoints[ 0 ], locPoints[ 0 ], refPoints[ 1 ], locPoints[ 1 ] );
					saveZone();
					sizeCount = -1;
				} //end if
			} //end elseif
		} //end elseif
	} //end processClick

	JComponent createTopPanel() {
		JPanel mainPanel = new JPanel( new GridLayout( 1, 2 ) );
		mapButtonPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
		//add Menu buttons
		Container p2 = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
		AbstractButton addB = new JButton( "Add" );
		AbstractButton delB = new JButton( "Del" );
		AbstractButton sizeB = new JButton( "Size" );
		p2.add( addB );
		p2.add( delB );
		p2.add( sizeB );
		//the return to the previous zone button
		p2.add( ZonesButton );
		mainPanel.add( mapButtonPanel );
		mainPanel.add( p2 );
		allButtons.addElement( addB );
		allButtons.addElement( delB );
		allButtons.addElement( sizeB );
		// Every button in allButtons is turned off during sizing and turned on again after loading
		// or sizing.
		allButtons.addElement( ZonesButton );
		addB.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent ae ) {
				loadMap();
			} //end ActionPerformed
		} );
		sizeB.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent ae ) {
				sizeMap();
			} //end ActionPerformed
		} );
		delB.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent ae ) {
				deleteMap();
			} //end ActionPerformed
		} ); //end addActionListener
		// Pressing Zones swaps the button text and the current zone, so pressing it again goes
		// back to the zone that was shown before.
		ZonesButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent ae ) {
				saveZone();
				String lastZone = currentZone;
				currentZone = ZonesButton.getText();
				ZonesButton.setText( lastZone );
				loadZone();
			} //end ActionPerformed
		} );
		mainPanel.setBorder( BorderFactory.createTitledBorder( "Maps" ) );
		return mainPanel;
	} //end CreateTopPanel

	JComponent createBottomPanel() {
		JPanel p = new JPanel( new GridLayout( 1, 3 ) );
		p.add( zoneLabel );
		p.add( locLabel );
		p.add( headLabel );
		return p;
	} //end createBottomPanel

	//insertion sort of a vector of strings into a new vector
	Vector sortStringVector( Vector toSort ) {
		Vector ret = new Vector();
		for( int i = 0; i < toSort.size(); i++ ) {
			boolean added = false;
			String elm = ( String ) toSort.elementAt( i );
			for( int j = 0; j < ret.size(); j++ ) {
				if( elm.compareTo( ( String ) ret.elementAt( j ) ) < 0 ) {
					added = true;
					ret.insertElementAt( elm, j );
					break;
				}
			} //end for

			if( !added )
				ret.addElement( elm );
		} //for(toSort.size())
		return ret;
	}

	JComponent createRightPanel() {
		JPanel mainP = new JPanel( new BorderLayout() );
		// Each subdirectory of dataDir is treated as a zone. listFiles returns null when the
		// directory is missing, which leaves the list empty.
		File files[] = new File( dataDir ).listFiles();
		Vector fileNames = new Vector();
		if( files != null ) {
			for( int i = 0; i < files.length; i++ ) {
				if( files[ i ].isDirectory() ) {
					fileNames.add( files[ i ].getName() );
				} //end if
			} //end for
		} //end if
		JList zoneList = new JList( sortStringVector( fileNames ).toArray() );
		mainP.add( new JScrollPane( zoneList ), BorderLayout.CENTER );
		zoneList.addListSelectionListener( new ListSelectionListener() {
			public void valueChanged( ListSelectionEvent e ) {
				JList l = ( JList ) e.getSource();
				if( l.getSelectedIndex() > -1 ) {
					String selected = ( String ) l.getModel().getElementAt( l.getSelectedIndex() );
					// Picking the zone that is already shown does nothing; otherwise the old zone
					// is saved before the new one loads.
					if( !currentZone.equals( selected ) ) {
						saveZone();
						currentZone = selected;
						loadZone();
					} //end if
				} //end if
			} //end valueChanged
		} );

		//table andtoggle buttons
		JComponent subP = new JScrollPane( markTable );
		subP.setPreferredSize( new Dimension( 220, 150 ) );
		Container sub2 = new JPanel( new BorderLayout() );
		sub2.add( subP, BorderLayout.CENTER );
		AbstractButton addB = new JButton( "Add" );
		AbstractButton delB = new JButton( "Del" );
		Container btnP = new JPanel( new GridLayout( 1, 2 ) );
		btnP.add( addB );
		btnP.add( delB );
		sub2.add( btnP, BorderLayout.SOUTH );
		allButtons.addElement( addB );
		allButtons.addElement( delB );
		mainP.add( sub2, BorderLayout.SOUTH );
		delB.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				int row = markTable.getSelectedRow();
				if( row < 0 )
					return;
				String label = ( String ) markModel.getValueAt( row, 3 );
				( ( Map ) nameToMap.get( currentMap ) ).removeMark( ( Mark ) nameToMark.get( label ) );
				nameToMark.remove( label );
				markModel.removeRow( row );
				saveZone();
				centerPanel.repaint();
			}
		} );
		markModel.addTableModelListener( new TableModelListener() {
			public void tableChanged( TableModelEvent e ) {
				// Only edits to the Y and X columns update the mark's position; other edits are
				// not written back to the Mark.
				switch( e.getType() ) {
					case TableModelEvent.DELETE:
						break;
					case TableModelEvent.INSERT:
						break;
					case TableModelEvent.UPDATE:
						switch( e.getColumn() ) {
							case 1:
							case 2:
								markLocChanged( e.getFirstRow() );
								break;
						}
						break;
				}
			}
		} );
		return mainP;
	} //end createRightPanel

	/**
	 * The table's Y and X text is written back to the mark as Point(x, y); text that is not a
	 * number is printed as an error and the mark stays where it was.
	 */
	public void markLocChanged( int row ) {
		String label = ( String ) markModel.getValueAt( row, 3 );
		Mark m = ( Mark ) nameToMark.get( label );
		if( m != null ) {
			try {
				String y = ( String ) markModel.getValueAt( row, 1 );
				String x = ( String ) markModel.getValueAt( row, 2 );
				int iy = Integer.valueOf( y ).intValue();
				int ix = Integer.valueOf( x ).intValue();
				m.setLoc( new Point( ix, iy ) );
				saveZone();
				centerPanel.repaint();
			} //end try
			catch( Exception e ) {
				e.printStackTrace();
			}
		} //end if
	} //end markLocChanged

	public void loadMap() {
		FileDialog fileDialog = new FileDialog( rootFrame, "EQ Journal: Load New Map for " + currentZone, FileDialog.LOAD );
		fileDialog.setModal( true );
		fileDialog.show();
		//file is null if cancel was clicked.
		if( fileDialog.getFile() != null ) {
			System.out.println( fileDialog.getDirectory() + fileDialog.getFile() );
			//clip the path prefeix from the dataDir to the end of the file path.
			String mapPath = fileDialog.getDirectory() + fileDialog.getFile();
			// When the chosen file lies under data/mapping, the stored path starts at that folder
			// so it resolves against the working directory.
			int prefixLen = mapPath.indexOf( "data" + File.separator + "mapping" );
			if( prefixLen != -1 ) {
				mapPath = mapPath.substring( prefixLen );
			}
			String mapNames = zoneProperties.getProperty( "MapNames" );
			// MapNames is a comma-separated list of image paths; the order gives each map's
			// number, starting at 1.
			if( mapNames == null )
				mapNames = mapPath;
			else
				mapNames = mapNames + "," + mapPath;
			zoneProperties.setProperty( "MapNames", mapNames );
			//@todo what we should be doing with maps is so we can show prefered size
			//and find out the actual size.  some forn of name and version...
			int mapCount = mapButtonPanel.getComponentCount() + 1;
			Map map = new Map( mapPath );
			centerPanel.add( new JLabel( map ) );
			nameToMap.put( Integer.toString( mapCount ), map );
			//todo this currentMap stuff works for edit but not for in game mapping
			AbstractButton addedButton = new JButton( Integer.toString( mapCount ) );
			currentMap = Integer.toString( mapCount );
			mapButtonPanel.add( addedButton );
			addedButton.addActionListener( new ActionListener() {
				public void actionPerformed( ActionEvent ae ) {
					String name = ( ( AbstractButton ) ae.getSource() ).getText();
					showMap( name );
				} //end ActionPerformed
			} );
		}
		// Saving and then reloading rebuilds the buttons and numbering from MapNames, so the
		// temporary button added above is replaced.
		saveZone();
		loadZone();
	} //end loadMap

	public void sizeMap() {
		disableAllButtons();
		JOptionPane.showMessageDialog( null, "Click on the map twice and enter\nthe loc on the popup dialogs to correctly\nsize the map.", "Sizing Insturctions", JOptionPane.INFORMATION_MESSAGE );
		// From here the next two clicks on the map are taken as reference points, and other
		// buttons stay off until sizing ends.
		sizeCount = 0;
	} //end sizeMap

	public void saveZone() {
		//save zone properties to zoneProperties
		try {
			String zoneDirName =
				dataDir + File.separator + currentZone;
			// zone.properties is overwritten completely each time; when zoneProperties is still
			// null the store call throws, and that is caught below.
			FileOutputStream fosZ = new FileOutputStream(
					zoneDirName + File.separator + "zone.properties", false );
			Date d = new Date();
			zoneProperties.store( fosZ, d.toString() );
			fosZ.close();
			// Only maps loaded from MapNames have a properties file path, so a map added since the
			// last load is not written here.
			Enumeration e = nameToMapProps.keys();
			while( e.hasMoreElements() ) {
				String key = ( String ) e.nextElement();
				Map m = ( Map ) nameToMap.get( key );
				String filename = ( String ) nameToMapProps.get( key );
				System.out.println( filename );
				try {
					FileOutputStream fos = new FileOutputStream( filename, false );
					m.store( fos );
				}
				catch( Exception ee ) {
					ee.printStackTrace();
				}
			} //end while(key)
		} //end try
		catch( Exception e ) {
			e.printStackTrace();
		} //end catch
	} //end saveZone

	public void loadZone() {
		if( currentZone == null )
			return;
		zoneLabel.setText( "Zone: " + currentZone );
		// The maps are rebuilt from disk; the old tables are replaced rather than cleared, and the
		// last zone's map and marks are dropped.
		nameToMap = new Hashtable();
		nameToMapProps = new Hashtable();
		currentMap = null;
		nameToMark = new Hashtable();
		markModel.setRowCount( 0 );
		mapButtonPanel.removeAll();
		mapButtonPanel.validate();
		centerPanel.removeAll();
		centerPanel.validate();
		String zoneDirName =
			dataDir + File.separator + currentZone;
		try {
			FileInputStream fis;
			try {
				fis = new FileInputStream(
						zoneDirName + File.separator + "zone.properties" );
			} //end try
			catch( FileNotFoundException e ) {
				File dir = new File( zoneDirName );
				File config = new File(
						zoneDirName + File.separator + "zone.properties" );
				try {
					dir.mkdirs();
					config.createNewFile();
					fis = new FileInputStream( config );
				} //end try
				catch( IOException ioe ) {
					System.err.println( "Cannont Create/Open Config File... Check file permisions on installed directory." );
					return;
				} //end catch
			} //end catch
			zoneProperties = new Properties();
			zoneProperties.load( fis );
			fis.close();
			String mapNames = zoneProperties.getProperty( "MapNames" );
			if( mapNames != null ) {
				StringTokenizer st = new StringTokenizer( mapNames, ",\n" );
				int mCount = 1;
				while( st.hasMoreElements() ) {
					String token = ( String ) st.nextElement();
					Map m = new Map( token );
					// Each map's settings file shares the image path, with the last four
					// characters (the extension) replaced by ".properties"; for example map.gif
					// becomes map.properties.
					String mapPropName = token.substring( 0, token.length() - 4 ) + ".properties";
					try {
						m.load( new FileInputStream( mapPropName ) );
					}
					catch( FileNotFoundException e ) {
						File mapConfig = new File( mapPropName );
						try {
							mapConfig.createNewFile();
						}
						catch( IOException ioe ) {
							System.err.println( "Cannont Create/Open Map Config File... " );
						}
					}
					nameToMapProps.put( Integer.toString( mCount ), mapPropName );
					nameToMap.put( Integer.toString( mCount ), m );
					AbstractButton newButton = new JButton( Integer.toString( mCount++ ) );
					mapButtonPanel.add( newButton );
					newButton.addActionListener( new ActionListener() {
						public void actionPerformed( ActionEvent ae ) {
							String name = ( ( AbstractButton ) ae.getSource() ).getText();
							showMap( name );
						} //end ActionPerformed
					} );
				} //end while
				// The first map is shown only when at least one was loaded.
				if( mCount > 1 )
					showMap( "1" );
			}
		} //end try
		catch( Exception e ) {
			e.printStackTrace();
		} //end catch
		centerPanel.repaint();
		mapButtonPanel.validate();
		mapButtonPanel.repaint();
		enableAllButtons();
	} //end loadZone

	public void deleteMap() {
		if( currentMap == null ) {
			return;
		} //end if
		nameToMap.remove( currentMap );
		nameToMapProps.remove( currentMap );
		//get the current mark model and remove all from the model
		nameToMark = new Hashtable();
		int marks = markModel.getRowCount();
		for( int i = 0; i < marks; i++ ) {
			markModel.removeRow( 0 );
		}
		//remove the map name from the zone propierties and current map
		Vector mapNames = new Vector();
		String names = zoneProperties.getProperty( "MapNames" );
		// Map numbers follow their position in MapNames starting at 1, so the entry with the
		// matching position is dropped.
		int idxToSkip = Integer.decode( currentMap ).intValue();
		int currIdx = 1;
		if( names != null ) {
			StringTokenizer st = new StringTokenizer( names, ",\n" );
			while( st.hasMoreElements() ) {
				String token = ( String ) st.nextElement();
				if( currIdx != idxToSkip )
					mapNames.addElement( token );
				currIdx++;
			}
		}
		names = new String( "" );
		for( int i = 0; i < mapNames.size(); i++ ) {
			String name = ( String ) mapNames.elementAt( i );
			names = names + name;
			if( i != mapNames.size() - 1 )
				names = names + ",";
		}
		System.out.println( names );
		zoneProperties.setProperty( "MapNames", names );
		//the remaining maps are renumbered by reloading the zone
		saveZone();
		loadZone();
	} //end deleteMap

	public void showMap( String mapName ) {
		//set currentMap;
		currentMap = mapName;
		// Marks are kept per map; switching maps clears the table and the label index, then fills
		// them from this map's marks.
		nameToMark = new Hashtable();
		int marks = markModel.getRowCount();
		for( int i = 0; i < marks; i++ ) {
			markModel.removeRow( 0 );
		}
		Map cm = ( Map ) nameToMap.get( mapName );
		centerPanel.removeAll();
		centerPanel.validate();
		centerPanel.add( new JLabel( cm ) );
		centerPanel.doLayout();
		centerPanel.repaint();
		//update the showMark table to reflect marks for this map.
		Vector markList = cm.getMarks();
		for( int i = 0; i < markList.size(); i++ ) {
			Mark nm = ( Mark ) markList.elementAt( i );
			nameToMark.put( nm.getLabel(), nm );
			Vector row = new Vector();
			row.addElement( nm.getIcon() );
			Point mLoc = nm.getLoc();
			row.addElement( Integer.toString( ( int ) mLoc.getY() ) );
			row.addElement( Integer.toString( ( int ) mLoc.getX() ) );
			row.addElement( nm.getLabel() );
			row.addElement( new Boolean( nm.getDrawIcon() ) );
			row.addElement( new Boolean( nm.getDrawLabel() ) );
			row.addElement( new Boolean( nm.getDrawLoc() ) );
			markModel.addRow( row );
		} //end for
	} //end showMap


	static class MarkTableModel extends DefaultTableModel {
		private final MapsPanel mapsPanel;

		public MarkTableModel( MapsPanel mapsPanel ) {
			this.mapsPanel = mapsPanel;
			String tch[] = { "Icon", "Y", "X", "Label", "Config" };
			for( int i = 0; i < tch.length; i++ ) {
				addColumn( tch[ i ] );
			}
		}

		/**
		 * Column 0 shows an image and column 4 a checkbox; all other columns are edited as
		 * strings.
		 */
		public Class getColumnClass( int col ) {
			if( col == 0 )
				return ( ImageIcon.class );
			else if( col == 4 )
				return ( Boolean.class );
			return ( String.class );
		}

		public boolean isCellEditable( int row, int col ) {
			// Icon and label cannot be edited, because the label is the key into nameToMark.
			if( col == 0 || col == 3 )
				return false;
			return true;
		} //end isCellEditable
	} //end MarkTableModel
}
