package com.st.microxplorer.plugins.ip.linkedlist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.mcu.LinkedListService;
import com.st.microxplorer.mcu.MDMARequestSet;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IpPluginManagement;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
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
	private LinkedListPanel panel;
	private LinkedListTree tree;

	@BeforeEach
	void openView() {
		IpPluginManagement.registerViewForDebug(LinkedList.class, "MDMA.*");
		mdma = new LinkedListService("MDMA");
		open();
	}

	private void open() {
		panel = (LinkedListPanel) IpPluginManagement.createPlugin(mdma, null).getUI();
		tree = find(panel, LinkedListTree.class, null);
	}

	/**
	 * @return the component of the type below the container, with the name (a button: its text or tool tip), or any
	 */
	private static <T extends Component> T find(Container container, Class<T> type, String name) {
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
		return null;
	}

	private void click(String button) {
		find(panel, AbstractButton.class, button).doClick();
	}

	private TreeNode root() {
		return (TreeNode) tree.getModel().getRoot();
	}

	private void select(TreeNode node) {
		tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) node).getPath()));
	}

	@Test
	void addListTakesFirstFreeChannelAndSelectsItsNode() {
		click("Add List");

		MDMARequestSet requestSet = mdma.getMDMARequestSet("MDMA_Channel0");
		assertEquals(1, mdma.getMdmaRequestSets().size());
		assertEquals(1, requestSet.getRequests().size());
		assertEquals(1, root().getChildCount());
		assertEquals("LinkedList #0", root().getChildAt(0).toString());
		assertEquals("MDMA_REQUEST_SW", root().getChildAt(0).getChildAt(0).toString());
		assertSame(root().getChildAt(0).getChildAt(0), tree.getLastSelectedPathComponent());
	}

	@Test
	void deleteRemovesNodesAndListsFromModelAndTree() {
		click("Add List");
		click("Add Node");
		click("Delete");
		assertEquals(1, root().getChildAt(0).getChildCount());
		assertEquals(1, mdma.getMDMARequestSet("MDMA_Channel0").getRequests().size());

		select(root().getChildAt(0).getChildAt(0));
		click("Delete");
		assertEquals(0, root().getChildCount());
		assertTrue(mdma.getMdmaRequestSets().isEmpty());

		click("Add List");
		click("Add List");
		click("Add List");
		select(root().getChildAt(1));
		click("Delete");
		assertEquals(2, root().getChildCount());
		assertEquals("LinkedList #2", root().getChildAt(1).toString());
		assertNull(mdma.getMDMARequestSet("MDMA_Channel1"));
		assertSame(root().getChildAt(0), tree.getLastSelectedPathComponent());

		click("Add List");
		assertEquals("LinkedList #1", root().getChildAt(2).toString());
	}
}
