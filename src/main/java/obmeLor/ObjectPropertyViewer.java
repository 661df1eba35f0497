/*
 * Shows a JavaBean's properties in a Swing window with two internal frames: a tree of "name =
 * value" nodes and a text area of per-property detail. findInfo introspects an object, appends
 * each property's descriptor details to the text area, and passes each readable property to
 * buildTree. It calls itself on non-primitive, non-String values and on array elements. buildTree
 * hangs each node under the latest node one level up, using the depth counter findInfo keeps in a
 * shared field, and createNode then wraps the root in a new JTree. The View menu switches between
 * tree, detail text or both, and Collapse All folds the tree.
 */
package obmeLor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.BeanInfo;
import java.beans.IndexedPropertyDescriptor;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Nothing resets the root, the level nodes or the text area, so a second findInfo call adds to the
 * same root and appends to the same text.
 */
public class ObjectPropertyViewer extends JFrame {
	private static final long serialVersionUID = 1L;
	/**
	 * The tree stays empty until findInfo is called on an object.
	 */
	public ObjectPropertyViewer() {
		initComponents();
	}
	/**
	 * All components are created first, so the listeners and the nesting steps below can refer to
	 * any of them; the last step, pack, sizes the frame from the preferred sizes set here.
	 */
	private void initComponents() {
		jMenuBar1 = new JMenuBar();
		fileMenu = new JMenu();
		exitMenuIItem = new JMenuItem();
		viewMenu = new JMenu();
		treeViewMenuItem = new JMenuItem();
		detailPropViewMenuItem = new JMenuItem();
		tvViewMenuItem = new JMenuItem();
		jSeparator1 = new JSeparator();
		collapseAllMenuItem = new JMenuItem();
		treeFrame = new JInternalFrame();
		treeScrollPane = new JScrollPane();
		treePanel = new JPanel();
		propTree = new JTree();
		propFrame = new JInternalFrame();
		jScrollPane4 = new JScrollPane();
		propPanel = new JPanel();
		propTextArea = new JTextArea();
		fileMenu.setText("File");
		// The escaped backslash shows as a single backslash in the menu text.
		exitMenuIItem.setText("Return to Previous \\ Exit");
		exitMenuIItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				exitMenuIItemActionPerformed(evt);
			}
		});
		fileMenu.add(exitMenuIItem);
		jMenuBar1.add(fileMenu);
		viewMenu.setText("View");
		treeViewMenuItem.setText("Tree View");
		treeViewMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				treeViewMenuItemActionPerformed(evt);
			}
		});
		viewMenu.add(treeViewMenuItem);
		detailPropViewMenuItem.setText("Property Detail View");
		detailPropViewMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				detailPropViewMenuItemActionPerformed(evt);
			}
		});
		viewMenu.add(detailPropViewMenuItem);
		tvViewMenuItem.setText("Tree/Detail View");
		tvViewMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				tvViewMenuItemActionPerformed(evt);
			}
		});
		viewMenu.add(tvViewMenuItem);
		viewMenu.add(jSeparator1);
		collapseAllMenuItem.setText("Collapse All");
		collapseAllMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				collapseAllMenuItemActionPerformed(evt);
			}
		});
		viewMenu.add(collapseAllMenuItem);
		jMenuBar1.add(viewMenu);
		getContentPane().setLayout(new GridBagLayout());
		setTitle("Espectador De la Característica Del Objeto");
		// Both closing the window and the Exit item dispose only this frame, so the rest of the
		// application keeps running.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				exitForm(evt);
			}
		});
		
		treeFrame.getContentPane().setLayout(new GridBagLayout());
		treeFrame.setMaximizable(true);
		treeFrame.setTitle("Tree View");
		treeFrame.setIconifiable(true);
		treeFrame.setResizable(true);
		treeFrame.setPreferredSize(new Dimension(100, 600));
		treeFrame.setMinimumSize(new Dimension(100, 600));
		treeFrame.setVisible(true);
		
		treeScrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		treeScrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		treeScrollPane.setPreferredSize(new Dimension(150, 550));
		treeScrollPane.setMinimumSize(new Dimension(10, 10));
		
		treePanel.setLayout(new BorderLayout());
		treePanel.setBackground(Color.white);
		treePanel.setPreferredSize(new Dimension(98, 72));
		treePanel.setMinimumSize(new Dimension(0, 0));
		
		propTree.setShowsRootHandles(true);
		propTree.setMaximumSize(new Dimension(500, 500));
		// This first tree is never shown; createNode builds and displays a new JTree once nodes
		// exist.
		propTree.setVisible(false);
		propTree.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				propTreeMouseClicked(evt);
			}
		});
		
		treePanel.add(propTree, BorderLayout.WEST);
		treeScrollPane.setViewportView(treePanel);
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridwidth = 2;
		treeFrame.getContentPane().add(treeScrollPane, gridBagConstraints2);
		
		// The tree frame spans columns 0 to 3 and rows 0 to 19, filling its cells vertically, and
		// ipadx widens it 88 pixels past its minimum width.
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridwidth = 4;
		gridBagConstraints1.gridheight = 20;
		gridBagConstraints1.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints1.ipadx = 88;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		getContentPane().add(treeFrame, gridBagConstraints1);
		
		propFrame.getContentPane().setLayout(new GridBagLayout());
		propFrame.setMaximizable(true);
		propFrame.setTitle("Properties");
		propFrame.setIconifiable(true);
		propFrame.setResizable(true);
		propFrame.setPreferredSize(new Dimension(700, 500));
		propFrame.setMinimumSize(new Dimension(700, 500));
		propFrame.setVisible(true);
		
		jScrollPane4.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		jScrollPane4.setBackground(Color.lightGray);
		jScrollPane4.setPreferredSize(new Dimension(650, 550));
		jScrollPane4.setMinimumSize(new Dimension(650, 550));
		jScrollPane4.setMaximumSize(new Dimension(650, 550));
		
		propPanel.setLayout(new GridBagLayout());
		propPanel.setBackground(Color.white);
		// The panel and text area get a 1000 by 21000 pixel preferred size, which is the area the
		// scroll pane scrolls over.
		propPanel.setPreferredSize(new Dimension(1000, 21000));
		propPanel.setMinimumSize(new Dimension(1000, 500));
		propPanel.setMaximumSize(new Dimension(1000, 21000));
		
		propTextArea.setPreferredSize(new Dimension(1000, 21000));
		propTextArea.setMaximumSize(new Dimension(1000, 21000));
		propTextArea.setMinimumSize(new Dimension(1000, 500));
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.fill = GridBagConstraints.BOTH;
		gridBagConstraints4.anchor = GridBagConstraints.NORTH;
		propPanel.add(propTextArea, gridBagConstraints4);
		jScrollPane4.setViewportView(propPanel);
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		propFrame.getContentPane().add(jScrollPane4, gridBagConstraints3);
		
		// The properties frame starts at column 4 (0 + 4), just right of the tree frame, and
		// covers rows 7 to 19 (7 + 13 = 20), so both frames end on the same row.
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 4;
		gridBagConstraints1.gridy = 7;
		gridBagConstraints1.gridwidth = 16;
		gridBagConstraints1.gridheight = 13;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		getContentPane().add(propFrame, gridBagConstraints1);
		setJMenuBar(jMenuBar1);
		pack();
	}
	
	private void collapseAllMenuItemActionPerformed(ActionEvent evt) {
		collapseTree();
	}
	
	private void propTreeMouseClicked(MouseEvent evt) {
	}
	
	/**
	 * Disposes only this frame, the same as closing the window.
	 */
	private void exitMenuIItemActionPerformed(ActionEvent evt) {
		this.dispose();
	}
	
	/**
	 * The three View items only delegate: Tree/Detail View to showTreeProp, Tree View to showTree
	 * and Property Detail View to showProp.
	 */
	private void tvViewMenuItemActionPerformed(ActionEvent evt) {
		showTreeProp();
	}
	
	private void treeViewMenuItemActionPerformed(ActionEvent evt) {
		showTree();
	}
	
	private void detailPropViewMenuItemActionPerformed(ActionEvent evt) {
		showProp();
	}
	/**
	 * Closes the window
	 */
	private void exitForm(java.awt.event.WindowEvent evt) {
		this.dispose();
	}
	
	
	public void findInfo(Object obj, BeanInfo beanInfo) {
		// Called recursively for each nested property;
		// recursionFactor holds the current depth (0 on the first call)
		PropertyDescriptor[] propertyDescriptor = null;
		// Every exit from this method must undo this increment, or later sibling properties would
		// be placed one level too deep.
		recursionFactor++;
		// buildTree has no level past 9, and a property that leads back to its own object or type
		// (a parent/child link) would recurse without end, so the walk stops there.
		if (recursionFactor > 9) {
			recursionFactor--;
			return;
		}
		
		// If obj is null, getClass throws and the caught exception leaves the caller's beanInfo in
		// place. A null value is then described by its declared type, and each of its reads below
		// fails and yields null.
		try {
			// Get the Bean information of this object
			beanInfo = Introspector.getBeanInfo(obj.getClass());
			
		} catch (Exception e) {
		}
		
		// Get the property descriptors
		propertyDescriptor = beanInfo.getPropertyDescriptors();
		
		try {
			// For each property descriptor
			// Get the property type and value (not always a primitive)
			// Property type could be String, Color an array, the object, etc.
			// Property value could be null

			for (int i = 0; i < propertyDescriptor.length; i++) {
				Object value; // Will contain one property value
				value = null;
				// Read before the text below is built, so the value shown is the property's own.
				try {
					// A write-only property has no read method, so this throws, the exception is
					// caught and the detail text shows the value as null.
					value = propertyDescriptor[i].getReadMethod().invoke(obj);
				} catch (Exception e) {
				}

				// Display of property type and current value on JTextArea
				// for details
				propTextArea.append(
						"Property Descriptor Name =================  "
						+ propertyDescriptor[i].getName() + "\n" + "Type: " +
						propertyDescriptor[i].getPropertyType() + "\n"
						+ "Property Editor Class:  " +
						propertyDescriptor[i].getPropertyEditorClass()
						+ "\n" + "Short Description: " +
						propertyDescriptor[i].getShortDescription() + "\n"
						+ "Get method: " +
						propertyDescriptor[i].getReadMethod() + "\n" +
						"Set method: " +
						propertyDescriptor[i].getWriteMethod() + "\n" +
						"Value of " +
						propertyDescriptor[i].getName() + " = " + value + "\n" +
						
						"****************************************************************************************************************************************************"
						+ "\n\n");

				// Don't process uninteresting properties (write only)
				// Don't get the value of set only properties

				if (propertyDescriptor[i].getReadMethod() != null) {
					// Process an arrays and non-primitives in this section

					if (isIndexedProperty(propertyDescriptor[i]) == true) {

						// A failed read is printed and leaves value null, which walks no element.
						try {
							// The getter runs again here, and again in one of the branches below,
							// so a getter can be invoked three times for one property.
							value = propertyDescriptor[i].getReadMethod().
							invoke(obj);

						} catch (Exception e) {
							e.printStackTrace();
						}
						// Array case here, iterate over each element
						// for each one get bean info and call recursive method
						for (int arrayIndex = 0; value != null && arrayIndex <
								Array.getLength(value); arrayIndex++) {
							
							// A null element is walked by the array's element type.
							Class<?> newClass = Array.get(value, arrayIndex) == null ? value.getClass().
									getComponentType() : Array.get(value, arrayIndex).getClass();
							// The element itself, possibly null, is what the next call walks.
							Object newObject = Array.get(value, arrayIndex);
							// This BeanInfo is used only when the element is null; for a non-null
							// element findInfo introspects its runtime class itself.
							BeanInfo subInfo = java.beans.Introspector.getBeanInfo(newClass);


							// Each element adds a sibling node labelled with the whole array's
							// string at the current depth. For example, an array of two beans
							// gives two such nodes, and each parents one element's properties one
							// level down.
							buildTree(beanInfo, propertyDescriptor, i,
									value, recursionFactor);


							// Call this method again for each new property
							findInfo(newObject, subInfo);
						}
					}

					
					// If this is not a primitive or a String
					// find info on each one recursively
					if (!propertyDescriptor[i].getPropertyType().
							isPrimitive() && (propertyDescriptor[i].
									getPropertyType() != String.class) && !
									(propertyDescriptor[i].getName()).
									equalsIgnoreCase("descriptor") && !
									(propertyDescriptor[i].getDisplayName()).
									equalsIgnoreCase("class")) {
						// This branch takes any object type other than String, arrays included, so
						// an array property also gets this node after its elements. The "class"
						// property that Introspector reports for getClass is excluded and stays a
						// leaf, as are properties named "descriptor".
						Object newObject = null;
						Class<?> newClass = null;
						BeanInfo subInfo = null;

						// Get the new class type and object
						// Get the new BeanInfo for that object


						newClass = propertyDescriptor[i].getReadMethod().
						getReturnType();

						try {
							newObject = propertyDescriptor[i].getReadMethod().
							invoke(obj);

						} catch (Exception e) {
							e.printStackTrace();
						}

						// The BeanInfo comes from the getter's declared return type; the recursive
						// call swaps it for the runtime class's BeanInfo unless newObject is null.
						subInfo = java.beans.Introspector.getBeanInfo(newClass);

						// Adds a "name = value" node for this property

						buildTree(beanInfo, propertyDescriptor, i,
								newObject, recursionFactor);


						// Call this method again for the new property
						findInfo(newObject, subInfo);

					} else {

						// Set to display primitive, string
						// attribute and class types
						// on the list of properties

						boolean showAll = true;

						// Primitives, Strings and the excluded properties become leaf nodes and
						// are not walked further.
						if (showAll) {
							Object newObject = null;
							try {
								newObject = propertyDescriptor[i].getReadMethod().
								invoke(obj);
							} catch (Exception e) {
								e.printStackTrace();
							}

							buildTree(beanInfo, propertyDescriptor,
									i, newObject, recursionFactor);

						}

					}
				}
			}
		}

		catch (Exception e) {
			// Any exception in the loop skips the rest of this object's properties, but the tree
			// rebuild and depth decrement below still run.
			e.printStackTrace();
		}


		// This runs at the end of every call, nested ones too, so the displayed JTree is rebuilt
		// from the root each time a level finishes.
		createNode(top);

		
		// Brings the depth back to the caller's level; after the outermost call it returns to -1.
		recursionFactor--;

	}
	
	boolean isIndexedProperty(PropertyDescriptor p) {

		// True only for descriptors of the IndexedPropertyDescriptor subtype, which Introspector
		// builds for properties with indexed accessors.
		return ((p instanceof IndexedPropertyDescriptor));

	}
	
	/**
	 * Each level keeps only its most recent node, and a node at depth n is attached to the latest
	 * node at depth n-1. Example: a property at level 2 goes under whatever levelOne last held.
	 * Depths above 9 match no case and add no node; findInfo does not walk deeper.
	 */
	private void buildTree(BeanInfo beanInfo,
			PropertyDescriptor[] propertyDescriptor, int i,
			Object value, int level) {

		// The root is named from the bean descriptor passed with the first node, which is the
		// outermost object's BeanInfo, because findInfo adds a level-0 node before it recurses.
		if (treeNull) { // this only happens once
			top = new DefaultMutableTreeNode(
					(beanInfo.getBeanDescriptor().getName()));
			treeNull = false;
		}

		switch (level) {
		
		case 0:

			levelZero = new DefaultMutableTreeNode(propertyDescriptor[i].
					getName() + " = " + value);
			top.add(levelZero);
			break;

			
		// A depth-1 node lands under the node of the property being expanded, since findInfo
		// stores that node in levelZero just before the recursive call.
		case 1:
			levelOne = new DefaultMutableTreeNode(propertyDescriptor[i].
					getName() + " = " + value);
			
			levelZero.add(levelOne);
			break;

		case 2:
			levelTwo = new DefaultMutableTreeNode(propertyDescriptor[i].
					getName() + " = " + value);
			
			levelOne.add(levelTwo);
			break;

		case 3:
			levelThree = new DefaultMutableTreeNode(propertyDescriptor[i].
					getName() + " = " + value);
			
			levelTwo.add(levelThree);
			break;

		case 4:
			levelFour = new DefaultMutableTreeNode(propertyDescriptor[i].
					getName() + " = " + value);
			
			levelThree.add(levelFour);
			break;

		case 5:
			levelFive = new DefaultMutableTreeNode(propertyDescriptor[i].
					getName() + " = " + value);
			
			levelFour.add(levelFive);
			break;

		case 6:
			levelSix = new DefaultMutableTreeNode(propertyDescriptor[i].
					getName() + " = " + value);
			
			levelFive.add(levelSix);
			break;

		case 7:
			levelSeven = new DefaultMutableTreeNode(propertyDescriptor[i].
					getName() + " = " + value);
			
			levelSix.add(levelSeven);
			break;

		case 8:
			levelEight = new DefaultMutableTreeNode(propertyDescriptor[i].
					getName() + " = " + value);
			
			levelSeven.add(levelEight);
			break;
			
		case 9:
			levelNine = new DefaultMutableTreeNode(propertyDescriptor[i].
					getName() + " = " + value);
			
			levelEight.add(levelNine);
			break;
		}
	}
	
	private void createNode(DefaultMutableTreeNode top) {
		// The field now points at the new tree, so collapseTree acts on it; the mouse listener
		// added in initComponents stays on the first tree.
		propTree = new JTree(top);

		treeScrollPane.setBounds(20, 20, 310, 200);
		// The viewport holds a single view, so the new tree takes the place of treePanel in the
		// scroll pane.
		treeScrollPane.getViewport().add(propTree, null);
		treeFrame.getContentPane().add(treeScrollPane);
		
		// Requests angled connecting lines, a client property the Metal look and feel reads.
		propTree.putClientProperty("JTree.lineStyle", "Angled");

		propTree.repaint();
		// updateUI reapplies the look and feel to each rebuilt piece, and the final pack resizes
		// the frame to the new preferred sizes.
		propTree.updateUI();
		treeScrollPane.repaint();
		treeScrollPane.updateUI();
		treeFrame.repaint();
		treeFrame.updateUI();
		pack();
	}
	
	/**
	 * Gives the tree frame the full 800 by 600 area and hides the properties frame, so pack lays
	 * out the tree alone.
	 */
	private void showTree() {
		treeFrame.setPreferredSize(new Dimension(800, 600));
		treeFrame.setMinimumSize(new Dimension(800, 600));
		treeFrame.setVisible(true);
		treeFrame.setMaximumSize(new Dimension(800, 600));
		treeScrollPane.setPreferredSize(new Dimension(770, 570));
		treeScrollPane.setMinimumSize(new Dimension(770, 570));
		treeScrollPane.setMaximumSize(new Dimension(770, 570));
		treePanel.setPreferredSize(new Dimension(775, 20000));
		treePanel.setMinimumSize(new Dimension(775, 20000));
		treePanel.setMaximumSize(new Dimension(775, 20000));
		propTree.setMaximumSize(new Dimension(775, 20000));
		propFrame.setVisible(false);
		setJMenuBar(jMenuBar1);
		pack();
	}
	
	/**
	 * Gives the properties frame 800 by 600 and hides the tree frame, the mirror image of
	 * showTree.
	 */
	private void showProp() {
		
		propFrame.setPreferredSize(new Dimension(800, 600));
		propFrame.setMinimumSize(new Dimension(800, 600));
		propFrame.setMaximumSize(new Dimension(800, 600));
		propFrame.setVisible(true);
		
		jScrollPane4.setPreferredSize(new Dimension(770, 570));
		jScrollPane4.setMinimumSize(new Dimension(770, 570));
		jScrollPane4.setMaximumSize(new Dimension(770, 570));
		
		
		propPanel.setPreferredSize(new Dimension(1000, 21000));
		propPanel.setMinimumSize(new Dimension(1000, 500));
		propPanel.setMaximumSize(new Dimension(1000, 210000));
		
		propTextArea.setPreferredSize(new Dimension(1000, 21000));
		propTextArea.setMaximumSize(new Dimension(1000, 210000));
		propTextArea.setMinimumSize(new Dimension(1000, 500));
		
		
		treeFrame.setVisible(false);
		pack();
	}
	
	/**
	 * Shows both frames side by side: 175 + 625 = 800 pixels, the same total width that the single
	 * views use.
	 */
	private void showTreeProp() {
		treeFrame.setPreferredSize(new Dimension(175, 600));
		treeFrame.setMinimumSize(new Dimension(175, 600));
		treeFrame.setVisible(true);
		treeFrame.setMaximumSize(new Dimension(175, 600));
		treeScrollPane.setPreferredSize(new Dimension(225, 565));
		treeScrollPane.setMinimumSize(new Dimension(225, 565));
		treeScrollPane.setMaximumSize(new Dimension(225, 565));
		treePanel.setPreferredSize(new Dimension(600, 2000));
		treePanel.setMinimumSize(new Dimension(600, 2000));
		treePanel.setMaximumSize(new Dimension(600, 200000));
		propTree.setMaximumSize(new Dimension(600, 200000));
		

		propFrame.setPreferredSize(new Dimension(625, 600));
		propFrame.setMinimumSize(new Dimension(625, 600));
		propFrame.setVisible(true);
		
		jScrollPane4.setPreferredSize(new Dimension(595, 565));
		jScrollPane4.setMinimumSize(new Dimension(595, 565));
		jScrollPane4.setMaximumSize(new Dimension(595, 565));
		
		propPanel.setPreferredSize(new Dimension(1000, 21000));
		propPanel.setMinimumSize(new Dimension(1000, 500));
		propPanel.setMaximumSize(new Dimension(1000, 21000));
		
		propTextArea.setPreferredSize(new Dimension(1000, 21000));
		propTextArea.setMaximumSize(new Dimension(1000, 21000));
		propTextArea.setMinimumSize(new Dimension(1000, 500));
		
		pack();
	}
	
	// Collapse all rows below the root row, from the bottom up
	protected synchronized void collapseTree() {

		// Rows are collapsed from the last one upward, so each collapse only removes rows below
		// the current index and the indices still to visit stay valid. Row 0, the root, is left
		// expanded.
		for (int i = propTree.getRowCount(); i > 0; i--) {
			propTree.collapseRow(i);
		}

		repaint();
	}
	
	// Variables declaration - do not modify
	DefaultMutableTreeNode levelZero = null;
	/**
	 * Together with levelZero these hold the latest node added at each depth; buildTree replaces
	 * the one at the current depth and reads the one a level above as its parent.
	 */
	DefaultMutableTreeNode levelOne = null;
	DefaultMutableTreeNode levelTwo = null;
	DefaultMutableTreeNode levelThree = null;
	DefaultMutableTreeNode levelFour = null;
	DefaultMutableTreeNode levelFive = null;
	DefaultMutableTreeNode levelSix = null;
	DefaultMutableTreeNode levelSeven = null;
	DefaultMutableTreeNode levelEight = null;
	DefaultMutableTreeNode levelNine = null;
	DefaultMutableTreeNode treeDepth = null;
	

	// Current depth while going through the objects
	private int recursionFactor = -1;
	/**
	 * The tree root, created by buildTree on the first node and kept for the life of the frame.
	 */
	private DefaultMutableTreeNode top = null;
	
	// Control for creating tree root
	private boolean treeNull = true;
	private javax.swing.JMenuBar jMenuBar1;
	private javax.swing.JMenu fileMenu;
	private javax.swing.JMenuItem exitMenuIItem;
	private javax.swing.JMenu viewMenu;
	private javax.swing.JMenuItem treeViewMenuItem;
	private javax.swing.JMenuItem detailPropViewMenuItem;
	private javax.swing.JMenuItem tvViewMenuItem;
	private javax.swing.JSeparator jSeparator1;
	private javax.swing.JMenuItem collapseAllMenuItem;
	private javax.swing.JInternalFrame treeFrame;
	private javax.swing.JScrollPane treeScrollPane;
	private javax.swing.JPanel treePanel;
	private javax.swing.JTree propTree;
	private javax.swing.JInternalFrame propFrame;
	private javax.swing.JScrollPane jScrollPane4;
	private javax.swing.JPanel propPanel;
	private javax.swing.JTextArea propTextArea;
	// End of variables declaration
	
}
