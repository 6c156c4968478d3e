/*
 * Collects ChefDetails entries found in a manufacturers element of the prestashop XML. They are
 * either read through the annotated constructor or added in code with add before writing.
 */
package com.xyz.masalabox.prestashop.methodobjects.getter;

import com.xyz.masalabox.prestashop.methodobjects.elements.ChefDetails;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "prestashop")
public class ChefListGetter {
	
	private ArrayList<ChefDetails> chefList;
	
	/**
	 * The parameter uses the same manufacturers name as the getter, so reading and writing use one
	 * element.
	 */
	public ChefListGetter(@ElementList(name="manufacturers") ArrayList<ChefDetails> chefList) {
		this.chefList = chefList;
	}

	/**
	 * Starts empty so add works at once.
	 */
	public ChefListGetter() {
		chefList = new ArrayList<>();
	}
	
	@ElementList(name="manufacturers", required = true)
	public ArrayList<ChefDetails> getChefs(){
		return chefList;
	}
	
	public void add(ChefDetails chef) {
		chefList.add(chef);
	}
}
