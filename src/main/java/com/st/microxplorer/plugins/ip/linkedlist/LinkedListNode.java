package com.st.microxplorer.plugins.ip.linkedlist;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node holding a linked list together with its channel
 * 
 */
public class LinkedListNode extends DefaultMutableTreeNode {
	
	String Channel;

	/** LinkedList node
	 * @param userObject the liklist node
	 */
	public LinkedListNode(String Channel, Object userObject) {
		super(userObject);
		this.Channel = Channel;
	}
	String getChannel() {
		return Channel;
	}
	
}
