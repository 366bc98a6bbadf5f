/*
 * Shows the linked lists of one MDMA controller as a tree. The tree has a root, one node per
 * request set (channel), and one child per request in set order. The tree is built from the
 * service once, at construction. After that, each add, remove and move changes the MDMA request
 * sets through the service first, then patches the tree model to match, going through
 * DefaultTreeModel so the view is notified. The selected node is the input to every edit, and the
 * edits are driven from a toolbar. Changes to the MDMA data are bracketed by MxSystem
 * refreshing(true) and refreshing(false).
 */
package com.st.microxplorer.plugins.ip.linkedlist;

import com.st.microxplorer.mcu.DMAFlow;
import com.st.microxplorer.mcu.MDMARequest;
import com.st.microxplorer.mcu.MDMARequestSet;
import com.st.microxplorer.mcu.MDMAService;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mxsystem.MxSystem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

class LinkedListTree extends JTree implements ActionListener, ItemListener {

	private final MDMAService mdma;

	private final String controllerName;
	private final String ipName;
	private final static String channelParam = "Instance";
	private final static String requestParam = "Request";

	private DefaultMutableTreeNode rootNode;
	/**
	 * Selection to restore after a list is removed. It is static, so it is shared by every
	 * instance. removeNode sets it, and updateTree scrolls to it once and then clears it.
	 */
	private static TreePath newTreeSelectionPath = null;
	private static int rowToBeSelected = -1;
	/**
	 * Names of the parameters on the LinkedList tab. The constructor fills this through
	 * discoverLinkedListCommonParameters, and updateCommonParameters reads it, expecting it to be
	 * non-null.
	 */
	private List<String> linkedListCommonParameters;

	/**
	 * Direction codes for moveCurrentNode; any value other than MOVE_NODE_DOWN moves the request
	 * up.
	 */
	public static int MOVE_NODE_UP = 0;
	public static int MOVE_NODE_DOWN = 1;
	

	LinkedListTree(MDMAService mdmaService, String controllerName) {
		this.mdma = mdmaService;
		this.controllerName = controllerName;

		ipName = mdma.getInstanceName();

		rootNode = new DefaultMutableTreeNode("Linked Lists");

		setModel(new DefaultTreeModel(rootNode));
		// Single selection makes getLastSelectedPathComponent the one node that every edit acts
		// on.
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		// Expand the paths of selected nodes
		setExpandsSelectedPaths(true);

		// Must run after setModel, because it inserts through the tree model and attaches list
		// nodes to rootNode.
		updateTree();

		// getRowCount is read again on each pass, so rows revealed by expanding row i are visited
		// and expanded too. The root row is shown by default, so the body runs at least once and
		// the common parameter list gets built; it is rebuilt from scratch on each pass.
		for (int i = 0; i < this.getRowCount(); i++) {
			expandRow(i);
			discoverLinkedListCommonParameters();
		}

	}


	@SuppressWarnings("unused")
	private String getValue(String param, String comment) {
		RefParameter ref = mdma.getLastRefParameter(param);
		for (RefParameter.ParamValue val : ref.getPossibleValues()) {
			if (val.getComment().equals(comment))
				return val.getValue();
		}
		return null;
	}


	@Override 
	 public void actionPerformed(ActionEvent e) {
	 }


	@Override
	public void itemStateChanged(ItemEvent e) {
	}


	void cancel() {

	}


	void apply() {
	}

	void ok() {
	}

	void update() {
	}

	/**
	 * Takes the first free flow as the channel and seeds it with a request using the controller's
	 * first request name, expecting at least one name. It then appends a list node holding that
	 * single request and selects the request. Returns false, changing nothing, when no flow is
	 * free.
	 */
	public boolean addLinkedList() {

		List<DMAFlow> flows = mdma.getFreeFlows(controllerName);
		
		if(flows.isEmpty())
		{
		    //MDMA does not have any free flow to add a new list 
		    return false;
		}
		String channelName = flows.get(0).getFlowName();

		List<String> mdmaRequestNames = mdma.getMDMAControllerRequests(controllerName);

		MDMARequest mdmaRequest = mdma.addRequest(channelName, mdmaRequestNames.get(0));

		MDMARequestSet requestSet = mdma.getMDMARequestSet(channelName);
				
		// Inserting through the model at index getChildCount appends the node and fires the
		// insertion event; adding to the node directly would leave the view stale.
		LinkedListNode listNode = new LinkedListNode(channelName, new LinkedListForNode(requestSet));
		((DefaultTreeModel) treeModel).insertNodeInto(listNode, rootNode, rootNode.getChildCount());
		LinkedListRequestNode requestNode = new LinkedListRequestNode(mdmaRequest);
		((DefaultTreeModel) treeModel).insertNodeInto(requestNode, listNode, listNode.getChildCount());
		// Scrolling to the path expands its parents first, so the new row is visible before it is
		// selected.
		scrollPathToVisible(new TreePath(requestNode.getPath()));
		TreeNode[] nodes = ((DefaultTreeModel) getModel()).getPathToRoot(requestNode);
		TreePath tpath = new TreePath(nodes);
		setSelectionPath(tpath);

		updateUI();
		repaint();
		return true;
	}

	/**
	 * Resolves the target list from the selection: either the list node itself or the parent of a
	 * selected request. With nothing, the root or any other node selected, it does nothing. The
	 * new request is appended at the end of both the set and the tree.
	 */
	public void addLinkedListRequest() {

		MDMARequest mdmaRequest = null;

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) getLastSelectedPathComponent();

		LinkedListNode listNode = null;
		if (node instanceof LinkedListNode) {
			listNode = (LinkedListNode) node;
		} else if (node instanceof LinkedListRequestNode) {
			listNode = (LinkedListNode) node.getParent();
		}
		
		if (listNode != null) {
			List<String> mdmaRequestNames = mdma.getMDMAControllerRequests(controllerName);

			String channelName = listNode.getChannel();
			
			mdmaRequest = mdma.addRequest(channelName, mdmaRequestNames.get(0));
			
			// Copies the LinkedList-tab values of the set's first request into the set, so the
			// added request starts with the same common settings as the rest of its list.
			updateCommonParameters(mdmaRequest);
			
			LinkedListRequestNode requestNode = new LinkedListRequestNode(mdmaRequest);
			
			((DefaultTreeModel) treeModel).insertNodeInto(requestNode, listNode, listNode.getChildCount());
			scrollPathToVisible(new TreePath(requestNode.getPath()));
			TreeNode[] nodes = ((DefaultTreeModel) getModel()).getPathToRoot(requestNode);
			TreePath tpath = new TreePath(nodes);
			setSelectionPath(tpath);
			updateUI();
			repaint();
		}
	}
	
	/**
	 * Collects the names of all reference parameters whose tab name is LinkedList, in first-seen
	 * order and without duplicates. Parameters with no tab are skipped. The list is replaced each
	 * call, not appended to.
	 */
	private void discoverLinkedListCommonParameters() {
		linkedListCommonParameters = new ArrayList<>();
		List<RefParameter> params = mdma.getAllRefParameters();

		for (RefParameter refParam : params) {
			String tabName = refParam.getTabName();
			if (tabName != null) {
				if (tabName.equals("LinkedList")) {
					if (!linkedListCommonParameters.contains(refParam.getName()))
						linkedListCommonParameters.add(refParam.getName());
				}
			}
		}
		
	}
	
	/**
	 * For each common parameter name, reads the value from the first request of the set holding
	 * req and writes it as that set's common value. With an empty name list it changes nothing.
	 */
	private void updateCommonParameters(MDMARequest req) {
		
		MDMARequestSet reqset = mdma.getMDMARequestSet(req);
		MDMARequest firstRequest = reqset.getFirstMdmaRequest();
		String paramValue;
		for (String param: linkedListCommonParameters) {
			paramValue = firstRequest.getRequestParameterValue(param);
			reqset.updateCommonParameter(param, paramValue);
		}
	}
	
	/**
	 * Adds one list node per controller request set whose peripheral is MDMA and that has at least
	 * one request. Empty sets get no node, which matches removeNode dropping a list once its last
	 * request is deleted.
	 */
	private void updateTree() {

		for (MDMARequestSet mdmaRequestSet : mdma.getMdmaControllerRequestSets(controllerName))
		{
			if (mdmaRequestSet.getPeripheral().equals("MDMA"))
			{
				if (!mdmaRequestSet.getRequests().isEmpty())
				{
					LinkedListNode listNode = new LinkedListNode(mdmaRequestSet.getFlowName(), new LinkedListForNode(mdmaRequestSet));

					((DefaultTreeModel) treeModel).insertNodeInto(listNode, rootNode, rootNode.getChildCount());
					
					for (MDMARequest req : mdmaRequestSet.getRequests())
					{
						LinkedListRequestNode requestNode = new LinkedListRequestNode(req);
						((DefaultTreeModel) treeModel).insertNodeInto(requestNode, listNode, listNode.getChildCount());
					}
				}
			}
		}
		
		// The pending path is set only by removeNode, and is used here once and then cleared.
		if (newTreeSelectionPath != null) {
			scrollPathToVisible(newTreeSelectionPath);
			newTreeSelectionPath=null;
		}
	}

	/**
	 * Removes the selected list or request from the MDMA data and from the tree; does nothing when
	 * there is no selection.
	 */
	public void removeNode() {
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) getLastSelectedPathComponent();
		if (selectedNode == null) {
			return;
		}
		newTreeSelectionPath = null;
		int selectedNodeRow;
		Object userObject = selectedNode.getUserObject();
		
		TreeNode[] curr = ((DefaultTreeModel) getModel()).getPathToRoot(selectedNode);
		selectedNodeRow = getRowForPath(new TreePath(curr));
		
		// For a list, the next selection is picked before removal, while the sibling rows still
		// exist: previous sibling first, else next sibling, else none. Example: removing A from
		// lists A, B selects B; removing B from A, B selects A.
		if (userObject instanceof LinkedListForNode)
		{					
			//select previous sibling
			DefaultMutableTreeNode previousSibling = selectedNode.getPreviousSibling();
			if (previousSibling != null)
			{
				TreeNode[] nodes = ((DefaultTreeModel) getModel()).getPathToRoot(previousSibling);
				newTreeSelectionPath = new TreePath(nodes);
				rowToBeSelected = getRowForPath(newTreeSelectionPath);
			}
			else
			{
				// if we are removing first node than try to select next sibling
				DefaultMutableTreeNode nextSibling = selectedNode.getNextSibling();
				if (nextSibling != null)
				{
					TreeNode[] nodes = ((DefaultTreeModel) getModel()).getPathToRoot(nextSibling);
					newTreeSelectionPath = new TreePath(nodes );
					rowToBeSelected = getRowForPath(newTreeSelectionPath);
				}
				else
				{
					rowToBeSelected = -1;
				}
			}

			MDMARequestSet mdmaRequestSet = ((LinkedListForNode) userObject).mdmaRequestSet;
			// Loops over a copy so that deleting from the set does not change the list being
			// iterated.
			List<MDMARequest> mdmaRequests = new ArrayList<>(mdmaRequestSet.getRequests());
			MxSystem.getMxSystem().refreshing(true);
			for (MDMARequest mdmareq : mdmaRequests) {
				mdmaRequestSet.deleteRequest(mdmareq);

			}
			mdmaRequestSet.updateFlow(mdmaRequestSet.getFlow());
			mdma.deleteRequestSet(mdmaRequestSet);
			
			MxSystem.getMxSystem().refreshing(false);
			((DefaultTreeModel) getModel()).removeNodeFromParent(selectedNode);
			// With no sibling the path is null, which clears the selection.
			setSelectionPath(newTreeSelectionPath);

		} else if (userObject instanceof LinkedListRequestNode.RequestForNode) {
			// If this was the last request in its set, the whole set is deleted and the parent
			// list node is removed instead, so no empty list stays in the tree.
			MDMARequest mdmaReq= ((LinkedListRequestNode.RequestForNode) userObject).mdmaRequest;
			MxSystem.getMxSystem().refreshing(true);
			MDMARequestSet reqSet = mdma.getMDMARequestSet(mdmaReq);
			reqSet.deleteRequest(mdmaReq);
			if (reqSet.getRequests().isEmpty())
			{
				mdma.deleteRequestSet(reqSet);
				selectedNode = (DefaultMutableTreeNode) selectedNode.getParent();
			}
			MxSystem.getMxSystem().refreshing(false);
			((DefaultTreeModel) getModel()).removeNodeFromParent(selectedNode);
		}

	}
	
	/**
	 * Moves the selected request one step within its set, rebuilds the parent list's children from
	 * the new set order and reselects the moved request. Example: with A, B, C and B moving down,
	 * the set becomes A, C, B, and the new node for B at index 2 is selected. Selections other
	 * than request nodes are ignored.
	 */
	void moveCurrentNode(int direction) {
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) getLastSelectedPathComponent();
		if (selectedNode == null) {
			return;
		}

		if (selectedNode instanceof LinkedListRequestNode)
		{			
			Object userObject = selectedNode.getUserObject();
			MDMARequest mdmaReq= ((LinkedListRequestNode.RequestForNode) userObject).mdmaRequest;
			MDMARequestSet mdmaRequestSet =  mdma.getMDMARequestSet(mdmaReq);
			
			MxSystem.getMxSystem().refreshing(true);
			if (direction == MOVE_NODE_DOWN)
				mdmaRequestSet.moveDown(mdmaReq);
			else
				mdmaRequestSet.moveUp(mdmaReq);
			
			// The old child nodes are discarded by the rebuild, so the selection is set on the
			// returned node rather than on selectedNode.
			DefaultMutableTreeNode focusedNode = updateLinkedListTreeNode((DefaultMutableTreeNode) selectedNode.getParent(), mdmaReq);
			scrollPathToVisible(new TreePath(focusedNode.getPath()));
			TreeNode[] nodes = ((DefaultTreeModel) getModel()).getPathToRoot(focusedNode);
			TreePath tpath = new TreePath(nodes);
			setSelectionPath(tpath);
			MxSystem.getMxSystem().refreshing(false);
		}
	}
	
	/**
	 * Rebuilds a list node's children from its request set and returns the new node whose request
	 * is mdmaReq, matched by identity. Returns null if node is not a list node or the request is
	 * not in the set.
	 */
	private DefaultMutableTreeNode updateLinkedListTreeNode(DefaultMutableTreeNode node, MDMARequest mdmaReq)
	{
		DefaultTreeModel model = (DefaultTreeModel) getModel();
		DefaultMutableTreeNode newMDMARequestNode = null;
		if (node instanceof LinkedListNode) 
		{
		    int childCount = node.getChildCount();
		    // Removes children from the last index down, so index i-1 still points at an existing
		    // child after each removal event.
		    for (int i=childCount; i>0; i--){
			model.removeNodeFromParent((DefaultMutableTreeNode) node.getChildAt(i-1));
		    }
		    node.removeAllChildren();
			
			MDMARequestSet reqset = ((LinkedListForNode) node.getUserObject()).mdmaRequestSet;
			
			for (MDMARequest req : reqset.getRequests()) 
			{
				LinkedListRequestNode requestNode = new LinkedListRequestNode(req);
				model.insertNodeInto(requestNode, node, node.getChildCount());
				if (req == mdmaReq)
					newMDMARequestNode = requestNode;
			}			
		}
		// Tells the view that the list node itself may need repainting.
		model.nodeChanged(node);
		return newMDMARequestNode;
	}

}
