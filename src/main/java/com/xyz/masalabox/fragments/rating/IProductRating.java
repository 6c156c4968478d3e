/*
 * Callback through which a rating row reports its position and new rating value.
 */
package com.xyz.masalabox.fragments.rating;

public interface IProductRating {
	void onRatingUpdated(int index,int value);
}
