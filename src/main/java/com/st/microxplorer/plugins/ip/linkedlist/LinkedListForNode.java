package com.st.microxplorer.plugins.ip.linkedlist;

import com.st.microxplorer.mcu.MDMARequestSet;

public class LinkedListForNode {
	String defaultName; // name defined by MicroXplorer
	MDMARequestSet mdmaRequestSet; // linked list request

	LinkedListForNode(MDMARequestSet reqset){
		// request set
		mdmaRequestSet = reqset;
		// default name
		String channelNb = mdmaRequestSet.getFlowName().replace("MDMA_Channel", "");
		defaultName = "LinkedList #" + channelNb;
	}

	public void setName(String s){
		// set param
		defaultName = s;
	}

	@Override
	public String toString(){
		// get name from param
		String currentParamValue = null;
		if(!(mdmaRequestSet.getRequests().isEmpty())){
			// get first request
			currentParamValue = mdmaRequestSet.getFirstMdmaRequest().getRequestParameterValue("LL_NAME");
				
		}
		// check
		if((currentParamValue == null) || (currentParamValue.isEmpty()))
			return defaultName;
		else
			return currentParamValue;

	}
}
