/*
 * Shows one product from the other-products catalog and lets the user add it to the cart. The
 * product sits in a static field that updateProductItem sets before the screen is built.
 * getOnCreateView sizes the image from the container width, and handlePostOnCreateView fills the
 * name, price, short description and image, then attaches the add listener. Each add increments
 * the product, records it in OtherCartManager, refreshes the stock and bought-count views,
 * registers for the cart-save events and sends the new total to the server. onDataServiceCallBack
 * then stores the returned cart id and shipping cost on the application and unregisters both
 * listeners.
 */
package com.xyz.masalabox.fragments.otherproducts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.android.volley.toolbox.ImageLoader;
import com.xyz.masalabox.R;
import com.xyz.masalabox.core.XYZFragment;
import com.xyz.masalabox.dataservices.CallBackObject;
import com.xyz.masalabox.dataservices.DataServiceEvent;
import com.xyz.masalabox.dataservices.ServiceManager;
import com.xyz.masalabox.fragments.otherproducts.cart.OtherCartManager;
import com.xyz.masalabox.utils.Utils;
import com.xyz.masalabox.utils.loader.LoaderController;
import com.xyz.masalabox.views.BoughtCountIndicator;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherProductDiscriptionScreen extends XYZFragment {

    @Bind(R.id.desc_item_image) ImageView itemImage;
    @Bind(R.id.pro_item_count_txt) Button itemCount;
    @Bind(R.id.desc_bought_view) BoughtCountIndicator boughtIndicator;
    @Bind(R.id.desc_item_description) TextView descriptionText;
    @Bind(R.id.desc_item_price_text) TextView itemPrice;
    @Bind(R.id.desc_item_name) TextView itemName;
    @Bind(R.id.pro_item_sold_out) Button soldOutBtn;
    @Bind(R.id.desc_add_btn) Button addBtn;

    private ImageLoader.ImageContainer itemImageContainer;
    private ImageLoader imageLoader;

    /**
     * Static, so the size computed by the most recently created instance is shared by all
     * instances.
     */
    private static int imageHeight, imageWidth;
    /**
     * Static and shared by every instance. It stays null until updateProductItem is called, and
     * then no content or add listener is set up.
     */
    public static OtherItems product;
    private View.OnClickListener onAddBtnClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The product's quantity is incremented before the cart manager is asked, whether or
            // not the add is accepted.
            product.incrementQuantity();
            if(OtherCartManager.getInstance().addToCart(product)) {

                updateBoughtCount();
                loadCart();
                // Sends the cart id, the product id and the cart's total for this product as a
                // string. For example, a third add sends "3".
                ServiceManager.getInstance().addToOtherCart(application.getOtherCartId(),product.getId_product(), Integer.toString(OtherCartManager.getInstance().getTotalItemCount(product.getId_product())),"","","");

            }
        }
    };

    @Override
    public View getOnCreateView(LayoutInflater inflater, ViewGroup containerObject, Bundle savedInstanceState) {
        // The container width can be 0 before layout. In that case the screen width is used with a
        // 1.5 ratio, so 1080 gives 1080 by 720. A measured width of 1080 gives 1080 / 1.5056462 =
        // 717.3, stored as 717.
        int w = containerObject.getWidth();

        imageWidth = (int) Utils.screenWidth;
        imageHeight = (int) (Utils.screenWidth / 1.5f);
        if (w > 0) {
            imageWidth = w;
            imageHeight = (int) (imageWidth / 1.5056462f);
        }

        mRootView = inflater.inflate(R.layout.fragment_other_product_description_screen, containerObject, false);
        return mRootView;
    }

    @Override
    public void handlePostOnCreateView(Bundle savedInstanceState) {

        updateBoughtCount();
        itemPrice.setMaxLines(1);
        String rsString = fragmentActivity.getResources().getString(R.string.Rs);
        imageLoader = LoaderController.getInstance().getImageLoader();

        if (product != null) {
            itemName.setText(product.getProduct_name());
            // The price string must parse as a double, or Double.valueOf throws. For example,
            // "250" is shown as the Rs resource text followed by "250.00", formatted in the
            // default locale.
            itemPrice.setText(rsString + String.format("%.2f", Double.valueOf(product.getPrice())));
            descriptionText.setText(product.getDescription_short());
            product.getDescription().length();

            // Cancels any earlier image request, so a late response cannot overwrite the image for
            // this product.
            if(itemImageContainer != null) {
                itemImageContainer.cancelRequest();
            }

            // Uses the placeholder both while loading and on error. The computed width and height
            // are passed as the maximum size to decode.
            itemImageContainer = imageLoader.get(
                    product.getImageURL(), ImageLoader.getImageListener(itemImage, R.drawable.placeholder_image, R.drawable.placeholder_image), imageWidth, imageHeight);

            addBtn.setOnClickListener(onAddBtnClicked);
        }
    }

    /**
     * Registers this fragment for both outcomes of the cart save. onDataServiceCallBack removes
     * both listeners when either event arrives.
     */
    public void loadCart(){
        ServiceManager.getInstance().addEventListener(DataServiceEvent.OTHER_CART_SAVED, this);
        ServiceManager.getInstance().addEventListener(DataServiceEvent.OTHER_CART_FAILED, this);
    }

    public static void updateProductItem(OtherItems productItem) {
        product = productItem;
    }

    /**
     * Chooses the stock display from total quantity. At 0 or below, the add button and count are
     * hidden and SOLD OUT is shown. From 1 to 5, for example 3, the count shows " Only 3 in stock
     * ". Above 5, the count is hidden. The bought indicator shows the cart total for the product
     * and is hidden when that total is 0.
     */
    private void updateBoughtCount() {
        if (product != null) {
            int boughtCount = OtherCartManager.getInstance().getTotalItemCount(product.getId_product());
            if (boughtCount > 0) {
                boughtIndicator.setBoughtCount(boughtCount);
            } else if (boughtIndicator.getVisibility() == View.VISIBLE) {
                boughtIndicator.setVisibility(View.GONE);
            }
            if (product.getTotal_quantity() <= 0) {
                addBtn.setVisibility(View.GONE);
                itemCount.setVisibility(View.GONE);
                soldOutBtn.setText(" SOLD OUT ");
                soldOutBtn.setVisibility(View.VISIBLE);
            } else {
                if (product.getTotal_quantity() <= 5 && product.getTotal_quantity() > 0) {
                    itemCount.setText(" Only " + product.getTotal_quantity() + " in stock ");
                    itemCount.setVisibility(View.VISIBLE);
                } else {
                    itemCount.setVisibility(View.GONE);
                }
                soldOutBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDataServiceCallBack(CallBackObject callBackObject) {
        if (callBackObject != null) {
            // getData is cast to JSONObject, so any other data type throws ClassCastException
            // here.
            JSONObject mJsonObj = (JSONObject) callBackObject.getData();
            switch (callBackObject.getEventType()) {
                case OTHER_CART_SAVED:
                    ServiceManager.getInstance().removeEventListener(DataServiceEvent.OTHER_CART_SAVED, this);
                    ServiceManager.getInstance().removeEventListener(DataServiceEvent.OTHER_CART_FAILED, this);
                    try {
                        // Both values must be JSON strings, because the casts throw
                        // ClassCastException, which is not caught. If id_cart is present but
                        // shipping_cost is missing, the cart id is already updated when the
                        // JSONException is printed.
                        application.setOtherCartId((String)mJsonObj.get("id_cart"));
                        application.setOtherShippingCost((String)mJsonObj.get("shipping_cost"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

                case OTHER_CART_FAILED:

                    ServiceManager.getInstance().removeEventListener(DataServiceEvent.OTHER_CART_SAVED, this);
                    ServiceManager.getInstance().removeEventListener(DataServiceEvent.OTHER_CART_FAILED, this);
                    break;
                default:
                    break;
            }

        }
    }
}
