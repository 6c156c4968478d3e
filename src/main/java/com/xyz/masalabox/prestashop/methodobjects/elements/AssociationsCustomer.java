/*
 * Holds the groups list of a customer's associations; the no-argument constructor starts an empty
 * list for addGroup, and the getter's annotation drives writing.
 */
package com.xyz.masalabox.prestashop.methodobjects.elements;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class AssociationsCustomer {

	private ArrayList<Group> groupList;
	
	/**
	 * Deserialization constructor.
	 */
	public AssociationsCustomer(@ElementList(name = "groups") ArrayList<Group> groups) {
		this.groupList = groups;
	}
	
	public AssociationsCustomer(){
		groupList = new ArrayList<Group>();
	}

	@ElementList(name = "groups", required = true)
	public ArrayList<Group> getGroups() {
		return this.groupList;
	} 

	public void addGroup(Group group) {
		this.groupList.add(group);
	}

}
