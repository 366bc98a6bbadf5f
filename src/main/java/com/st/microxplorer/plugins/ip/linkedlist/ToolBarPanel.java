/*
 * Provides the button row for the linked list tree: Add List, Add Node and Delete, then Move down
 * and Move up. Clicks are forwarded to the tree's add, remove and move methods. The panel also
 * listens to the tree's selection and enables only the buttons that fit the selected node. Only
 * Add List is enabled at start, since the other buttons need a selection.
 */
package com.st.microxplorer.plugins.ip.linkedlist;

import com.st.microxplorer.customgui.IconsList;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ToolBarPanel extends JPanel implements ActionListener, TreeSelectionListener {
	private final JButton jButtonAddList;
	private final JButton jButtonAddNode;
	private final JButton jButtonDelete;
	
	/**
	 * The tree that every button acts on; the panel registers itself as its selection listener.
	 */
	protected LinkedListTree tree;

	private final int hGap = 10;
	private final int vGap = 10;

	/**
	 * These labels double as action commands in actionPerformed, since a JButton with no explicit
	 * command reports its text.
	 */
	private final String ADD_NODE_BUTTON = "Add Node";
	private final String ADD_LIST_BUTTON = "Add List";
	
	private JButton jButtonDown;
	private JButton jButtonUp;
	
	static final Logger log = LogManager.getLogger( ToolBarPanel.class.getName());

	public ToolBarPanel(LinkedListTree tree) {
		this.tree = tree;
		
		jButtonAddList = new JButton(ADD_LIST_BUTTON);
		jButtonAddList.setEnabled(true);
		jButtonAddList.addActionListener(this);

		jButtonAddNode = new JButton(ADD_NODE_BUTTON);
		jButtonAddNode.setEnabled(false);
		jButtonAddNode.addActionListener(this);

		jButtonDelete = new JButton("Delete");
		jButtonDelete.setEnabled(false);
		jButtonDelete.addActionListener(this);

		setLayout(new BorderLayout(hGap, vGap));
		// Registering here keeps the button states in step with every selection change, including
		// the selections made by the tree's own add, remove and move methods.
		tree.addTreeSelectionListener(this);
		
		JPanel buttonPanel = new JPanel(new GridBagLayout());
        
        /* Add move buttons */
        
        jButtonDown = new JButton();
        jButtonUp = new JButton();
        

        jButtonDown.setIcon(IconsList.MoveDown.getIcon(16, 16));
        jButtonDown.setToolTipText("Move down");
        jButtonDown.setEnabled(false);
        // The move buttons get their own listeners because they show icons and no text, so they
        // carry no label command for actionPerformed to dispatch on.
        jButtonDown.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                        jButtonDownActionPerformed(evt);
                }
        });
        
        jButtonUp.setIcon(IconsList.MoveUp.getIcon(16, 16));
        jButtonUp.setToolTipText("Move up");
        jButtonUp.setEnabled(false);
        jButtonUp.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                        jButtonUpActionPerformed(evt);
                }
        });
        
        
        final Insets zero_insets = new Insets(0, 0, 0, 0);
        Component buttonFiller = Box.createRigidArea(new Dimension(1, 1));

        Component horizontalStrut1 = Box.createHorizontalStrut(10);
        Component horizontalStrut2 = Box.createHorizontalStrut(10);
        Component horizontalStrut3 = Box.createHorizontalStrut(10);
        // The wider strut sets the move buttons apart from the edit buttons.
        Component horizontalStrut4 = Box.createHorizontalStrut(40);
        Component horizontalStrut5 = Box.createHorizontalStrut(10);
        
		// Columns 0 to 10 on a single row alternate struts and buttons. Only the final filler has
		// weightx 1, so it absorbs all extra width and the buttons stay packed to the left.
		try {
			addComponent(buttonPanel, horizontalStrut1, 0, 0, 1, 1, 0, 0, GridBagConstraints.NONE,
					GridBagConstraints.CENTER, zero_insets);
			
			addComponent(buttonPanel, jButtonAddList, 1, 0, 1, 1, 0, 0, GridBagConstraints.NONE,
					GridBagConstraints.CENTER, zero_insets);
			
			addComponent(buttonPanel, horizontalStrut2, 2, 0, 1, 1, 0, 0, GridBagConstraints.NONE,
					GridBagConstraints.CENTER, zero_insets);
			
			addComponent(buttonPanel, jButtonAddNode, 3, 0, 1, 1, 0, 0, GridBagConstraints.NONE,
					GridBagConstraints.CENTER, zero_insets);
			
			addComponent(buttonPanel, horizontalStrut3, 4, 0, 1, 1, 0, 0, GridBagConstraints.NONE,
					GridBagConstraints.CENTER, zero_insets);
			
			addComponent(buttonPanel, jButtonDelete, 5, 0, 1, 1, 0, 0, GridBagConstraints.NONE,
					GridBagConstraints.CENTER, zero_insets);
			
			addComponent(buttonPanel, horizontalStrut4, 6, 0, 1, 1, 0, 0, GridBagConstraints.NONE,
					GridBagConstraints.CENTER, zero_insets);
			
			addComponent(buttonPanel, jButtonDown, 7, 0, 1, 1, 0, 0, GridBagConstraints.NONE,
					GridBagConstraints.CENTER, zero_insets);
			
			addComponent(buttonPanel, horizontalStrut5, 8, 0, 1, 1, 0, 0, GridBagConstraints.NONE,
					GridBagConstraints.CENTER, zero_insets);
			
			addComponent(buttonPanel, jButtonUp, 9, 0, 1, 1, 0, 0, GridBagConstraints.NONE,
					GridBagConstraints.CENTER, zero_insets);
			
			addComponent(buttonPanel, buttonFiller, 10, 0, 1, 1, 1, 0, GridBagConstraints.NONE,
					GridBagConstraints.CENTER, zero_insets);

		} catch (Exception e) {
			// addComponent throws only when the container lacks a GridBagLayout, and buttonPanel
			// is always created with one.
			log.error("", e);
		}
		this.add(buttonPanel, BorderLayout.CENTER);
		// Gives Delete the same preferred size as Add List so the two buttons match.
		jButtonDelete.setPreferredSize(jButtonAddList.getPreferredSize());
	}

	/**
	 * Dispatches on the action command, which for these three buttons is their text; the move
	 * buttons never reach this method.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals(ADD_LIST_BUTTON)) {
			tree.addLinkedList();
		}
		else if (e.getActionCommand().equals(ADD_NODE_BUTTON)) {
			tree.addLinkedListRequest();
		} else if (e.getActionCommand().equals("Delete")) {
			tree.removeNode();
		}
	}

	private void jButtonDownActionPerformed(ActionEvent evt) {
        tree.moveCurrentNode(LinkedListTree.MOVE_NODE_DOWN);
}
	/**
	 * Builds GridBagConstraints from the arguments and adds the component with them. Throws
	 * AWTException when the container's layout is not a GridBagLayout, because the constraints
	 * could not be applied.
	 */
	private void addComponent(Container container, Component component, int gridx, int gridy, int gridwidth,	int gridheight, double weightx, double weighty, int fill, int anchor, Insets insets) 
			throws AWTException {
		
		LayoutManager lm = container.getLayout();
		if (!(lm instanceof GridBagLayout)) {
			throw new AWTException("Invalid layout " + lm);
		}
		GridBagConstraints gbc = new GridBagConstraints();		
		gbc.gridx=gridx;
		gbc.gridy=gridy;
		gbc.gridwidth=gridwidth;
		gbc.gridheight=gridheight;
		gbc.weightx=weightx;
		gbc.weighty=weighty;
		gbc.fill=fill;
		gbc.anchor=anchor;
		gbc.insets=insets;
		( (GridBagLayout) lm).setConstraints(component, gbc);
		container.add(component);
	}

	private void jButtonUpActionPerformed(java.awt.event.ActionEvent evt) {
		tree.moveCurrentNode(LinkedListTree.MOVE_NODE_UP);
	}
	
	/**
	 * Sets button states from the newly selected node. A list allows add and delete but not
	 * moving. A request allows add and delete, with up enabled only if it has a previous sibling
	 * and down only if it has a next one; the first of three requests gets up off and down on. Any
	 * other non-root node allows only delete and leaves the move buttons as they were. No
	 * selection, or the root, disables everything.
	 */
	@Override
	public void valueChanged(TreeSelectionEvent e) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

		if (node != null && !node.isRoot()) {

			Object nodeInfo = node.getUserObject();
			if (nodeInfo instanceof LinkedListForNode) {
				jButtonAddNode.setEnabled(true);
				jButtonDelete.setEnabled(true);
				jButtonDown.setEnabled(false);
		        jButtonUp.setEnabled(false);
			} else if (nodeInfo instanceof LinkedListRequestNode.RequestForNode) {
				jButtonAddNode.setEnabled(true);
				jButtonDelete.setEnabled(true);
				if (node.getPreviousSibling() == null)
				{
					jButtonUp.setEnabled(false);
				}
				else
				{
					jButtonUp.setEnabled(true);
				}
				if (node.getNextSibling() == null)
				{
					jButtonDown.setEnabled(false);
				}
				else
				{
					jButtonDown.setEnabled(true);
				}
			} else {
				jButtonAddNode.setEnabled(false);
				jButtonDelete.setEnabled(true);
			}

		} else {
			jButtonAddNode.setEnabled(false);
			jButtonDelete.setEnabled(false);
			jButtonDown.setEnabled(false);
	        jButtonUp.setEnabled(false);
		}
	}

}
