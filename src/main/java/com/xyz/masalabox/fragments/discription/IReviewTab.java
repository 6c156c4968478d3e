/*
 * Contract for a review tab page: a settable numeric page id and a title.
 */
package com.xyz.masalabox.fragments.discription;

public interface IReviewTab {

	public void setPageId(int id);
	public int getPageId();
	public String getPageTitle();
	
}
