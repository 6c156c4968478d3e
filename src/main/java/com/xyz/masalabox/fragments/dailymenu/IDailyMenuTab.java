/*
 * Contract for a menu tab that reports its title and holds a settable page id.
 */
package com.xyz.masalabox.fragments.dailymenu;

public interface IDailyMenuTab {

	public String getPageTitle();

	public int getPageId();

	public void setPageId(int pageId);

}
