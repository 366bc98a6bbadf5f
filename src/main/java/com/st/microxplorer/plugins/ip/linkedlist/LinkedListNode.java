package com.st.microxplorer.plugins.ip.linkedlist;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node holding a linked list together with its channel
 * 
 */
public class LinkedListNode extends DefaultMutableTreeNode {
	
	String channel;

	/** LinkedList node
	 * @param userObject the linked list node
	 */
	public LinkedListNode(String channel, Object userObject) {
		// The channel is stored on the node, beside the user object.
		super(userObject);
		this.channel = channel;
	}
	String getChannel() {
		return channel;
	}
	
}
