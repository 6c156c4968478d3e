/*
 * Keeps one lazily created shared instance that turns the "products" array of a JSON object into
 * OtherItems and holds them in a list, and builds a list of distinct categories from those items.
 * Each setOtherProductMenu call adds to the items already held rather than replacing them, and
 * getCategoryList adds any category not yet listed each time it runs.
 */
package com.xyz.masalabox.fragments.otherproducts;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Other products manager
 *
 */
public class OtherProductManager {

    private static OtherProductManager _instance = null;
    private ArrayList<OtherItems> itemList;
    public ArrayList<String> categoryList;

    public OtherProductManager() {
        itemList = new ArrayList<>();
        categoryList = new ArrayList<>();
    }

    public static OtherProductManager getInstance() {
        if (_instance == null) {
            _instance = new OtherProductManager();
        }

        return _instance;
    }

    public void setOtherProductMenu(JSONObject jsonObject) {
        JSONArray jsonArray = null;
        try {
            jsonArray = jsonObject.getJSONArray("products");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // A missing or non-array "products" key leaves the held items unchanged.
        if (jsonArray == null) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // An element that fails to parse or build is skipped, and the loop goes on with
                // the next one.
                JSONObject proObj = jsonArray.getJSONObject(i);
                OtherItems item = new OtherItems(proObj);
                itemList.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public ArrayList<OtherItems> getOtherProductMenu() {
        return itemList;
    }

    public ArrayList<String> getCategoryList() {

        for (int i = 0; i < itemList.size(); i++) {
            // contains compares with equals, so categories keep first-seen order: items in
            // categories A, B, A give [A, B].
            if (!categoryList.contains(itemList.get(i).getCatagory())) {
                categoryList.add(itemList.get(i).getCatagory());
            }
        }
        return categoryList;
    }

}
