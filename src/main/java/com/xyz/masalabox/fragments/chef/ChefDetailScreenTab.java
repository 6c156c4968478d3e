/*
 * Shows one chef's photo and description as a page in the chef pager. The arguments set by the
 * adapter give the chef's list position, the chef's id and a reload flag. getOnCreateView reuses
 * the cached root view unless orientation changed or a reload was asked for, and it sizes the
 * photo from the container width. handlePostOnCreateView then finds the chef in the shared chef
 * list, starts the photo load and renders the longer description as HTML. If no chef is found, it
 * closes the activity.
 */
package com.xyz.masalabox.fragments.chef;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.android.volley.toolbox.ImageLoader;
import com.xyz.masalabox.R;
import com.xyz.masalabox.core.XYZFragment;
import com.xyz.masalabox.prestashop.methodobjects.elements.ChefDetails;
import com.xyz.masalabox.user.UserManager;
import com.xyz.masalabox.utils.Utils;
import com.xyz.masalabox.utils.loader.LoaderController;

import java.util.ArrayList;

public class ChefDetailScreenTab extends XYZFragment {
    /**
     * Static, so every instance shares the last orientation seen.
     */
    public static int currentOrientation;
    public static boolean isOrientationChanged = false;
    /**
     * The largest decode size for the chef photo. It is recomputed each time the view is inflated
     * and is static, so all tabs share the last computed values.
     */
    private static int imageHeight;
    private static int imageWidth;
    @Bind(R.id.chef_profile_pic)
    ImageView chefImage;
    @Bind(R.id.chef_desc_txt)
    TextView fullDescriptionText;
    private int pageId;
    private int chefId;

    //OBJECTS
    private String pageTitle;
    private ChefDetails chefObject;

    //NETWORK VARIABLES
    private ImageLoader imageLoader;
    private ImageLoader.ImageContainer chefImageContainer;

    private boolean shouldReloadView = false;

    public ChefDetailScreenTab() {

    }

    @Override
    public View getOnCreateView(LayoutInflater inflater, ViewGroup containerObject, Bundle savedInstanceState) {
        if (getArguments() != null) {
            pageId = getArguments().getInt("pageId", 0);
            chefId = getArguments().getInt("chefId", 0);
            shouldReloadView = getArguments().getBoolean("shouldReload", false);
        }

        // The cached view is reused only while it is still attached somewhere. It is detached from
        // its old parent so it can be returned again with its content. In every other case a new
        // view is inflated and the image size is recomputed.
        if (mRootView != null && !isOrientationChanged && !shouldReloadView && mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);//Detach rootview from parent to save state
        } else {
            int parentWidth = containerObject.getWidth();

            // Fallback for when the container is not measured yet (width 0): the screen width at a
            // 1.5 aspect ratio, so a screen 1080 wide gives a height of 720.
            imageWidth = (int) Utils.screenWidth;
            imageHeight = (int) (Utils.screenWidth / 1.5f);
            // With a measured container 900 px wide, the height becomes (int)(900 / 1.5056462) =
            // 597.
            if (parentWidth > 0) {
                imageWidth = parentWidth;
                imageHeight = (int) (imageWidth / 1.5056462f);
            }

            mRootView = inflater.inflate(R.layout.fragment_chef_detail_tab, containerObject, false);//Inflate layout first time
        }

        return mRootView;
    }

    @Override
    public void handlePostOnCreateView(Bundle savedInstanceState) {
        if (currentOrientation != getResources().getConfiguration().orientation) {
            isOrientationChanged = true;
            currentOrientation = getResources().getConfiguration().orientation;
        }

        ArrayList<ChefDetails> chefList = UserManager.getInstance().getChefList();
        if (chefList != null) {
            // pageId is the position the adapter assigned, so it indexes the same list the adapter
            // was built from.
            chefObject = chefList.get(pageId);
        }

        imageLoader = LoaderController.getInstance().getImageLoader();
        // Cancel any photo load still running from an earlier pass before starting a new one.
        if (chefImageContainer != null) {
            chefImageContainer.cancelRequest();
        }
        if (chefObject != null) {
            pageTitle = chefObject.getName();

            // The photo address is built from the chefId argument, not from the looked-up object.
            // Width and height limit the size of the decoded bitmap, and the loader drawable shows
            // both while loading and on error.
            String chefUrl = "http://www.kitchenhub.example/img/m/" + chefId + ".jpg";
            chefImageContainer = imageLoader.get(chefUrl, ImageLoader.getImageListener(chefImage, R.drawable.chef_loader, R.drawable.chef_loader), imageWidth, imageHeight);

            String fullProfileDesc = chefObject.getDescription();
            String shortProfileDesc = chefObject.getShortDescription();
            // The longer description wins, and equal lengths pick the short one. Both descriptions
            // must be non-null for length() to work.
            String description = fullProfileDesc.length() > shortProfileDesc.length() ? fullProfileDesc : shortProfileDesc;

            fullDescriptionText.setText(Html.fromHtml(description));
        } else {
            getSherlockActivity().finish();
        }
        // Both flags last one pass only and are cleared after each pass.
        isOrientationChanged = false;
        shouldReloadView = false;
    }

    public int getChefId() {
        return chefId;
    }

    public String getPageTitle() {
        return pageTitle;
    }
}
