package com.st.microxplorer.plugins.ip.linkedlist;

import com.st.microxplorer.mcu.MDMARequest;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node holding a linked list request
 * 
 */
public class LinkedListRequestNode extends DefaultMutableTreeNode {
	
	String channel;
	
	/** LinkedList node
	 * @param userObject the linked list node
	 */
	public LinkedListRequestNode(Object userObject) {
		// Any other object leaves this node with no user object and a null channel.
		if(userObject instanceof MDMARequest)
		{
			setUserObject(new RequestForNode((MDMARequest)userObject));
			channel = ((MDMARequest)userObject).getFlowName();
		}
	}
	
	public String getChannel() {
		return channel;
	}
	
	public class RequestForNode{
		MDMARequest mdmaRequest;
		
		RequestForNode(MDMARequest mdmaReqst) {
			mdmaRequest = mdmaReqst;
		}

		
		@Override
		public String toString(){
			// get request name if NODE_NAME not set
			String currentParamValue = mdmaRequest.getRequestParameterValue("NODE_NAME");
			// Uses the request name when NODE_NAME is null or empty, so an unset name does not
			// give an empty label.
			if((currentParamValue == null) || (currentParamValue.isEmpty()))
				return mdmaRequest.getRequestName();
			else
				return currentParamValue;

		}
	}
}
