/*
 * Checks that the other-products pager builds one page per product category. Three products in two
 * categories are loaded into the shared manager before the adapter is built. The test then checks
 * the page count and the second page's title. It also attaches the first page to a real activity
 * and checks that its grid holds only that category's two products.
 */
package com.xyz.masalabox.fragments.otherproducts;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtherProductsPageAdapterTest {

	@Test
	public void onePagePerCategoryEachShowingThatCategorysProducts() throws Exception {
		// A fresh manager, as the singleton outlives a test.
		Field instance = OtherProductManager.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		// The field is static, so the target object is null; clearing it makes the next
		// getInstance call build a new manager holding only this test's menu.
		instance.set(null, null);
		OtherProductManager.getInstance().setOtherProductMenu(new JSONObject("{\"products\":["
				+ product(1, "Pickles") + "," + product(2, "Snacks") + "," + product(3, "Pickles") + "]}"));

		// Both constructor arguments are null, and the count and title are still read from the
		// manager's menu.
		OtherProductsPageAdapter adapter = new OtherProductsPageAdapter(null, null);

		assertEquals(2, adapter.getCount());
		assertEquals("Snacks", adapter.getPageTitle(1));

		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		Fragment page = adapter.getItem(0);
		// The page is added and the transaction executed at once, so the fragment is attached and
		// has a context before onCreateView is called by hand.
		activity.getSupportFragmentManager().beginTransaction().add(page, "page").commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		GridView grid = (GridView) page.onCreateView(activity.getLayoutInflater(), null, null);
		// Products 1 and 3 share the first page's category, so its grid holds two items and not
		// three.
		assertEquals(2, grid.getAdapter().getCount());
	}

	private static String product(int id, String category) {
		// The id is reused as the name suffix and the image id; every other field is fixed, so
		// only the category varies between products.
		return "{\"id_product\":\"" + id + "\",\"category\":\"" + category + "\",\"sub_cat\":\"\","
				+ "\"is_veg\":1,\"description\":\"\",\"description_short\":\"\",\"product_name\":\"P" + id
				+ "\",\"price\":\"50\",\"id_image\":\"" + id + "\",\"quantity\":5,\"tax_rate\":\"5\","
				+ "\"product_rating\":0}";
	}
}
