/*
 * Drives the LinkedList plugin's panel as a user would, and checks each result in two places: the
 * service's request sets, and the tree's model and selection. Before each test a fresh
 * LinkedListService is created and open() builds a plugin and panel over it, so tests never share
 * lists. Calling open() again rebuilds the view over the data already stored. Controls are found
 * by walking the component tree by type and name, then driven by clicks, key releases or Enter.
 * The host's main panel is a single shared object, so its modified mark can carry over between
 * tests.
 */
package com.st.microxplorer.plugins.ip.linkedlist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.LinkedListService;
import com.st.microxplorer.mcu.MDMARequest;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IpPluginManagement;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The jobs of the LinkedList view, driven through the panel that the plugin's getUI() builds
 */
class LinkedListTest {

	private LinkedListService mdma;
	private LinkedList plugin;
	private LinkedListPanel panel;
	private LinkedListTree tree;

	@BeforeEach
	void openView() {
		// open() creates its plugin by matching the instance name "MDMA" against registered
		// patterns, so the registration must come first.
		IpPluginManagement.registerViewForDebug(LinkedList.class, "MDMA.*");
		mdma = new LinkedListService("MDMA");
		open();
	}

	private void open() {
		// Each call builds a new plugin and a new panel, replacing the ones the fields held.
		plugin = (LinkedList) IpPluginManagement.createPlugin(mdma, null);
		panel = (LinkedListPanel) plugin.getUI();
		// With no name given, the first LinkedListTree found depth-first is taken.
		tree = find(panel, LinkedListTree.class, null);
	}

	/**
	 * @return the component of the type below the container, with the name (a button: its text or tool tip), or any
	 */
	private static <T extends Component> T find(Container container, Class<T> type, String name) {
		// The search is depth-first: a container is tested before its children, so an outer match
		// wins, and siblings are searched in getComponents order. Buttons also match by text or
		// tool tip, so toolbar buttons that show only an icon can still be found.
		for (Component component : container.getComponents()) {
			if (type.isInstance(component) && (name == null || name.equals(component.getName())
					|| component instanceof AbstractButton && (name.equals(((AbstractButton) component).getText())
							|| name.equals(((AbstractButton) component).getToolTipText()))))
				return type.cast(component);
			if (component instanceof Container) {
				T found = find((Container) component, type, name);
				if (found != null)
					return found;
			}
		}
		// A control that is not found gives null, so clicking an unknown label fails with a
		// NullPointerException rather than a failed assertion.
		return null;
	}

	private void click(String button) {
		find(panel, AbstractButton.class, button).doClick();
	}

	/**
	 * Types the text in the field, as a key release
	 */
	private static void type(JTextField field, String text) {
		field.setText(text);
		// The event carries an arbitrary key 'a', not the text, so listeners see the new value
		// only by reading the field.
		for (KeyListener listener : field.getKeyListeners())
			listener.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
	}

	/**
	 * Types the text in the field, then Enter
	 */
	private static void enter(JTextField field, String text) {
		field.setText(text);
		// This fires the field's action listeners as Enter does; key listeners are not called.
		field.postActionEvent();
	}

	private JComboBox combo(String param) {
		return find(panel, JComboBox.class, param);
	}

	private static List<Object> items(JComboBox combo) {
		List<Object> items = new ArrayList<>();
		// It reads the current model, so items rebuilt after another combo changes are seen.
		for (int i = 0; i < combo.getItemCount(); i++)
			items.add(combo.getItemAt(i));
		return items;
	}

	private String enabledButtons() {
		StringJoiner enabled = new StringJoiner(", ");
		// The fixed order keeps the joined string comparable; for example, the first of two nodes
		// gives "Add Node, Delete, Move down".
		for (String button : new String[] { "Add Node", "Delete", "Move up", "Move down" }) {
			if (find(panel, AbstractButton.class, button).isEnabled())
				enabled.add(button);
		}
		return enabled.toString();
	}

	private List<MDMARequest> requests() {
		// Channel 0 is the one the first Add List takes on an empty service.
		return mdma.getMDMARequestSet("MDMA_Channel0").getRequests();
	}

	private TreeNode root() {
		return (TreeNode) tree.getModel().getRoot();
	}

	private void select(TreeNode node) {
		// This assumes the tree's nodes are DefaultMutableTreeNode; the path runs from the root
		// down to the node.
		tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) node).getPath()));
	}

	@Test
	void addListTakesFirstFreeChannelAndSelectsItsNode() {
		click("Add List");

		assertEquals(1, mdma.getMdmaRequestSets().size());
		assertEquals(1, requests().size());
		assertEquals(1, root().getChildCount());
		assertEquals("LinkedList #0", root().getChildAt(0).toString());
		assertEquals("MDMA_REQUEST_SW", root().getChildAt(0).getChildAt(0).toString());
		assertSame(root().getChildAt(0).getChildAt(0), tree.getLastSelectedPathComponent());
	}

	@Test
	void deleteRemovesNodesAndListsFromModelAndTree() {
		click("Add List");
		// Add Node selects the new second node, so Delete removes that node.
		click("Add Node");
		click("Delete");
		assertEquals(1, root().getChildAt(0).getChildCount());
		assertEquals(1, mdma.getMDMARequestSet("MDMA_Channel0").getRequests().size());

		// Deleting a list's only node removes the whole list and its request set.
		select(root().getChildAt(0).getChildAt(0));
		click("Delete");
		assertEquals(0, root().getChildCount());
		assertTrue(mdma.getMdmaRequestSets().isEmpty());

		click("Add List");
		click("Add List");
		click("Add List");
		// The three lists sit on channels 0 to 2; deleting the middle one frees channel 1 and
		// moves the selection to the first list.
		select(root().getChildAt(1));
		click("Delete");
		assertEquals(2, root().getChildCount());
		assertEquals("LinkedList #2", root().getChildAt(1).toString());
		assertNull(mdma.getMDMARequestSet("MDMA_Channel1"));
		assertSame(root().getChildAt(0), tree.getLastSelectedPathComponent());

		// The freed channel 1 is reused, but the new list is appended at the end of the tree, not
		// put back in channel order.
		click("Add List");
		assertEquals("LinkedList #1", root().getChildAt(2).toString());
	}

	@Test
	void viewShowsTheStoredListsExpandedWithTheirNames() {
		mdma.addRequest("MDMA_Channel3", "DMA1_Stream0_TC").setRequestParameterValue("NODE_NAME", "first");
		mdma.addRequest("MDMA_Channel3", "DMA2_Stream0_TC");
		mdma.addRequest("MDMA_Channel5", "LTDC_LINE_IT").setRequestParameterValue("LL_NAME", "video");
		open();

		assertEquals("LinkedList #3", root().getChildAt(0).toString());
		assertEquals("first", root().getChildAt(0).getChildAt(0).toString());
		assertEquals("DMA2_Stream0_TC", root().getChildAt(0).getChildAt(1).toString());
		assertEquals("video", root().getChildAt(1).toString());
		// The 6 rows are the root, two lists and three nodes, so the root is shown and both lists
		// start expanded.
		assertEquals(6, tree.getRowCount());
	}

	@Test
	void addListWithEveryChannelInUseAddsNothing() {
		// The loop makes 17 clicks against the 16 channels the assertions expect, so the last
		// click finds no free channel.
		for (int i = 0; i <= 16; i++)
			click("Add List");

		assertEquals(16, mdma.getMdmaRequestSets().size());
		assertEquals(16, root().getChildCount());
	}

	@Test
	void addNodeAppendsToTheListWithItsCommonParameters() {
		click("Add List");
		select(root().getChildAt(0));
		// The combo shows "High" while the request stores "MDMA_PRIORITY_HIGH"; nodes added
		// afterwards take the list's current value.
		combo("Priority").setSelectedItem("High");
		click("Add Node");
		click("Add Node");

		assertEquals(3, requests().size());
		assertEquals(3, root().getChildAt(0).getChildCount());
		assertEquals("MDMA_PRIORITY_HIGH", requests().get(2).getRequestParameterValue("Priority"));
		assertSame(root().getChildAt(0).getChildAt(2), tree.getLastSelectedPathComponent());
	}

	@Test
	void moveUpAndDownChangeTheNodePlaceAndKeepItSelected() {
		click("Add List");
		click("Add Node");
		// Add Node left this second node selected, so Move up acts on it without a select call.
		MDMARequest moved = requests().get(1);

		click("Move up");
		assertSame(moved, requests().get(0));
		assertSame(root().getChildAt(0).getChildAt(0), tree.getLastSelectedPathComponent());

		click("Move down");
		assertSame(moved, requests().get(1));
		assertSame(root().getChildAt(0).getChildAt(1), tree.getLastSelectedPathComponent());
	}

	@Test
	void listSettingsReachEveryNodeOfTheList() {
		click("Add List");
		click("Add Node");
		select(root().getChildAt(0));

		// LL_NAME, set by a key release, and Priority, set through the combo, both go to every
		// request of the list, not just one node.
		type(find(panel, JTextField.class, "LL_NAME"), "video");
		combo("Priority").setSelectedItem("High");
		for (MDMARequest request : requests()) {
			assertEquals("video", request.getRequestParameterValue("LL_NAME"));
			assertEquals("MDMA_PRIORITY_HIGH", request.getRequestParameterValue("Priority"));
		}
		assertEquals("video", root().getChildAt(0).toString());

		// An empty list name falls back to "LinkedList #" plus the channel number.
		type(find(panel, JTextField.class, "LL_NAME"), "");
		assertEquals("LinkedList #0", root().getChildAt(0).toString());
	}

	@Test
	void nodeSettingsStayInTheNodeAndOfferOnlyAllowedValues() {
		click("Add List");
		click("Add Node");
		TreeNode node = root().getChildAt(0).getChildAt(1);
		select(node);
		// The label is the right panel's first component; "\\" in the Java literal is one
		// backslash between the list and node labels.
		JLabel selectedPath = (JLabel) find(panel, LinkedListSettingsRightPanel.class, null).getComponent(0);
		assertEquals("LinkedList #0 \\ MDMA_REQUEST_SW", selectedPath.getText());

		enter(find(panel, JTextField.class, "NODE_NAME"), "last");
		assertEquals("last", node.toString());
		// Only the selected node gets the name; the first node keeps its empty default.
		assertEquals("", requests().get(0).getRequestParameterValue("NODE_NAME"));

		assertTrue(items(combo("SourceInc")).contains("Byte"));
		// Choosing Word for this node's source data size drops Byte from its SourceInc choices,
		// while the other node keeps its own data size; choosing Half Word offers Byte again.
		combo("SourceDataSize").setSelectedItem("Word");
		assertFalse(items(combo("SourceInc")).contains("Byte"));
		assertEquals("MDMA_SRC_DATASIZE_BYTE", requests().get(0).getRequestParameterValue("SourceDataSize"));
		combo("SourceDataSize").setSelectedItem("Half Word");
		assertTrue(items(combo("SourceInc")).contains("Byte"));

		// An empty node name falls back to the request name.
		enter(find(panel, JTextField.class, "NODE_NAME"), "");
		assertEquals("MDMA_REQUEST_SW", node.toString());
	}

	@Test
	void toolbarFollowsTheSelection() {
		click("Add List");
		click("Add Node");
		TreeNode list = root().getChildAt(0);

		// A selected list allows only Add Node and Delete. A move button is enabled only for a
		// node with a neighbour on that side, and nothing is enabled without a selection.
		select(list);
		assertEquals("Add Node, Delete", enabledButtons());
		select(list.getChildAt(0));
		assertEquals("Add Node, Delete, Move down", enabledButtons());
		select(list.getChildAt(1));
		assertEquals("Add Node, Delete, Move up", enabledButtons());
		tree.clearSelection();
		assertEquals("", enabledButtons());
	}

	@Test
	void configurationStateIsNotUsedThenConfiguredThenError() {
		plugin.setConfigurationState();
		assertEquals("NOT_USED", plugin.mState);

		click("Add List");
		plugin.setConfigurationState();
		assertEquals("CONFIGURED", plugin.mState);

		// The length is typed while the new node is selected; a non-numeric value turns the state
		// to "Error".
		type(find(panel, JTextField.class, "BufferTransferLength"), "abc");
		plugin.setConfigurationState();
		assertEquals("Error", plugin.mState);
	}

	@Test
	void cancelClearsTheModifiedMarkOnlyWhenTheViewOpenedUnmodified() {
		MainPanel mainPanel = MicroXplorer.getIMainFrame().getMainPanel();
		// Earlier tests may have set the shared mark, so it is cleared and the view reopened to
		// start unmodified.
		mainPanel.resetModified();
		open();
		click("Add List");
		assertTrue(mainPanel.isModified());
		panel.cancel();
		assertFalse(mainPanel.isModified());

		click("Add List");
		// This open happens while the mark is set, so Cancel leaves it set.
		open();
		panel.cancel();
		assertTrue(mainPanel.isModified());
	}
}
