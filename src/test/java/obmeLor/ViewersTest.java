/*
 * Checks PropertyMap's two iterators and the ShowPropertyMap and ObjectPropertyViewer frames by
 * reading back their Swing components. X12Delimeter keeps its delimiters in static fields, so each
 * test sets "*", ":" and "~" first and afterwards puts back the values captured when the instance
 * was built. Every frame the test records in opened is disposed after it. texts and find walk the
 * component tree depth first, in component order.
 */
package obmeLor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.beans.Introspector;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import obmeLor.isa_gs_4010.C043;
import obmeLor.isa_gs_4010.Stc;

/**
 * PropertyMap and its iterators, and the two Swing viewers (under Xvfb).
 */
public class ViewersTest {
	/**
	 * The first element is the composite A1:20:PR, which the viewers show as a nested bean.
	 */
	static final String STC = "STC*A1:20:PR*20260101*WQ";

	String[] saved = { X12Delimeter.getFieldDelim(), X12Delimeter.getSubFieldDelim(), X12Delimeter.getSegDelim() };

	/**
	 * Frames created by a test, disposed in restore.
	 */
	List<Frame> opened = new ArrayList<Frame>();

	@BeforeEach
	void delimiters() {
		X12Delimeter.setFieldDelim("*");
		X12Delimeter.setSubFieldDelim(":");
		X12Delimeter.setSegDelim("~");
	}

	@AfterEach
	void restore() {
		for (Frame f : opened)
			f.dispose();
		X12Delimeter.setFieldDelim(saved[0]);
		X12Delimeter.setSubFieldDelim(saved[1]);
		X12Delimeter.setSegDelim(saved[2]);
	}

	/** Label and text contents in component order. */
	static void texts(Component c, List<String> out) {
		// Labels and text components are recorded as leaves, and their children are not visited.
		if (c instanceof JLabel)
			out.add(((JLabel) c).getText());
		else if (c instanceof JTextComponent)
			out.add(((JTextComponent) c).getText());
		else if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				texts(child, out);
	}

	/**
	 * Returns the first match in depth-first component order, or null when there is none.
	 */
	static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c))
			return type.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				if (find(child, type) != null)
					return find(child, type);
		return null;
	}

	/**
	 * Keys are class names and values give the property order. Stc lists two properties and the
	 * nested C043 lists two.
	 */
	static Map<String, String[]> lexicon() {
		Map<String, String[]> lexicon = new HashMap<String, String[]>();
		lexicon.put(Stc.class.getName(), new String[] { "healthcareclaimstatus01", "date02" });
		lexicon.put(C043.class.getName(), new String[] { "industrycode01", "industrycode02" });
		return lexicon;
	}

	@Test
	void showPropertyMapMainShowsASampleIsa() throws Exception {
		ShowPropertyMap.main(new String[0]);
		// main does not return its frame, so the showing ShowPropertyMap frames are collected from
		// all frames.
		for (Frame f : Frame.getFrames())
			if (f instanceof ShowPropertyMap && f.isShowing())
				opened.add(f);
		assertEquals(1, opened.size());
		List<String> shown = new ArrayList<String>();
		texts(((javax.swing.JFrame) opened.get(0)).getContentPane(), shown);
		// An index above 0 means the name and value pair is found after at least one earlier text.
		assertTrue(Collections.indexOfSubList(shown, List.of("interchangesenderid06", "SENDER")) > 0, shown.toString());
	}

	@Test
	void showPropertyMapIndentsNestedBeansWithoutValues() throws Exception {
		PropertyMap map = new PropertyMap();
		map.putAllProperties(new Stc(STC, "*", ":"));
		opened.add(new ShowPropertyMap("STC", map.lexicalIterator(lexicon())));
		List<String> shown = new ArrayList<String>();
		texts(((javax.swing.JFrame) opened.get(0)).getContentPane(), shown);
		// The composite shows only its name, followed by each nested C043 property and value, A1
		// and then 20. date02 comes last with its value.
		assertEquals(List.of("STC", "healthcareclaimstatus01", "industrycode01", "A1", "industrycode02", "20", "date02",
				"20260101"), shown);
	}

	public static class Bean {
		public String getName() { return "n"; }
		public String[] getCodes() { return new String[] { "x", "y" }; }
	}

	@Test
	void propertyMapIteratesInTheGivenOrders() throws Exception {
		PropertyMap map = new PropertyMap();
		map.putAllProperties(new Bean());
		// "none" has no bean property, so its entry has a null value, and one more nextEntry past
		// the end throws.
		NameValueIterator keys = (NameValueIterator) map.alternateOrderIterator(new String[] { "name", "none" });
		assertEquals("name=n", keys.nextEntry().toString());
		assertEquals("none=null", keys.nextEntry().toString());
		assertFalse(keys.hasNext());
		assertThrows(NoSuchElementException.class, keys::nextEntry);

		// The codes array expands into an entry per element. getNames gives "codes[0]" for the
		// first element and "[1]=y" for the next, then "name" follows.
		PropertyMap.LexicalIterator walk = map.lexicalIterator(Map.of(Bean.class.getName(), new String[] { "codes", "name" }));
		walk.nextEntry();
		assertTrue(walk.isElementACollection());
		assertEquals("codes[0]", walk.getNames());
		List<String> rest = new ArrayList<String>();
		while (walk.hasNext())
			rest.add(walk.nextEntry().toString());
		assertEquals(List.of("[0]=x", "[1]=y", "name=n"), rest);
		walk = map.lexicalIterator(Map.of(Bean.class.getName(), new String[] { "none", "name" }));
		assertEquals("none=null", walk.nextEntry().toString());
		assertEquals("name=n", walk.nextEntry().toString());
	}

	@Test
	void objectPropertyViewerShowsEachValueInTreeAndDetail() throws Exception {
		ObjectPropertyViewer viewer = new ObjectPropertyViewer();
		opened.add(viewer);
		Stc stc = new Stc(STC, "*", ":");
		viewer.findInfo(stc, Introspector.getBeanInfo(Stc.class));
		String detail = find(viewer.getContentPane(), javax.swing.JTextArea.class).getText();
		assertTrue(detail.contains("Value of date02 = 20260101\n"), detail);
		assertTrue(detail.contains("Value of industrycode02 = 20\n"), detail);
		TreeNode root = (TreeNode) find(viewer.getContentPane(), JTree.class).getModel().getRoot();
		List<String> nodes = new ArrayList<String>();
		for (int i = 0; i < root.getChildCount(); i++)
			nodes.add(root.getChildAt(i).toString());
		assertTrue(nodes.contains("date02 = 20260101"), nodes.toString());
		TreeNode composite = root.getChildAt(nodes.indexOf("healthcareclaimstatus01 = A1:20:PR"));
		assertEquals("industrycode02 = 20", composite.getChildAt(composite.getChildCount() - 1).toString());
	}

	public static class Node {
		/**
		 * getParent returns the bean itself, getBad throws and getCodes holds a null. The test
		 * expects the viewer still reaches name.
		 */
		public Node getParent() { return this; }
		public int[] getBad() { throw new IllegalStateException(); }
		public int getBad(int i) { return 0; }
		public String[] getCodes() { return new String[] { "x", null }; }
		public String getCodes(int i) { return getCodes()[i]; }
		public String getName() { return "n"; }
	}

	@Test
	void objectPropertyViewerWalksALoopAndBadArraysToTheEnd() throws Exception {
		ObjectPropertyViewer viewer = new ObjectPropertyViewer();
		opened.add(viewer);
		viewer.findInfo(new Node(), Introspector.getBeanInfo(Node.class));
		String detail = find(viewer.getContentPane(), javax.swing.JTextArea.class).getText();
		assertTrue(detail.contains("Value of name = n\n"), detail);
	}
}
