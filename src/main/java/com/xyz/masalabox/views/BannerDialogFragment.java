/*
 * Shows a promotional banner as a dialog that only its own button can close. newInstance turns a
 * JSON banner into fragment arguments, and onCreate reads them back; for status 1 it takes the
 * shared image loader and raises the static isActive flag. onCreateView inflates and binds the
 * layout and starts loading the banner image, and onStart sizes and animates the window just
 * before it shows. While the flag is up, newInstance builds no second banner; only the close
 * button clears it.
 */
package com.xyz.masalabox.views;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.toolbox.ImageLoader;
import com.xyz.masalabox.R;
import com.xyz.masalabox.utils.loader.LoaderController;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerDialogFragment extends DialogFragment {

    /*
    Static Attributes
     */
    private final static String URL_NAME = "offer_url";
    private final static String STATUS_NAME = "status";
    private final static String OFFER_ID_NAME = "offer_id";
    /**
     * Shared by all instances, it stays true from a status-1 onCreate until the close button is
     * tapped; if the dialog goes away any other way, it stays set.
     */
    private static boolean isActive = false;
    /**
     * Display size is captured in onCreate and used as the upper bound when decoding the banner
     * bitmap.
     */
    private static int screenWidth;
    private static int screenHeight;

    /*
    Attributes
     */
    @Bind(R.id.banner_ok_btn)
    Button closeBtn;
    @Bind(R.id.banner_image)
    ImageView bannerImage;

    private int offerId;
    private String url;
    private int offerStatus;
    private ImageLoader imageLoader;
    /**
     * Handle of the in-flight image request; it is cancelled before a new request starts, so a
     * recreated view does not get two loads.
     */
    private ImageLoader.ImageContainer imageContainer;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle( DialogFragment.STYLE_NO_FRAME , R.style.MyDialog);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        try {
            offerId = getArguments().getInt(OFFER_ID_NAME);
            offerStatus = getArguments().getInt(STATUS_NAME);
            url = getArguments().getString(URL_NAME);
            // Only status 1 sets up the image loader; setUpView calls imageLoader.get without a
            // null check, so newInstance builds no banner with any other status.
            if( offerStatus == 1) {
                imageLoader = LoaderController.getInstance().getImageLoader();
                isActive = true;
            }

        } catch(Exception e){
            // Null arguments, a missing key or any other failure while reading them lands here and
            // marks the offer inactive.
            offerStatus = 0;
        }


    }

    @Override
    public void onStart() {
        // getDialog is null when the fragment is not shown as a dialog; there is then no window to
        // size.
        if(getDialog() == null) {
            super.onStart();
            return;
        }

        // The attributes are changed before super.onStart, where DialogFragment shows the dialog,
        // so it opens at the dimens width with its height wrapping the banner.
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = getResources().getDimensionPixelSize(R.dimen.dialog_box_alert_width);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
        getDialog().getWindow().setWindowAnimations(R.style.dialog_animation_fade);

        super.onStart();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCancelable(false);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable( getResources().getColor(R.color.Orange)));
        View v = inflater.inflate(R.layout.fragment_banner_dialog, container, false);
        ButterKnife.bind(this, v);
        setUpView();

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // After detach, the support Fragment's private child fragment manager field is set to
            // null by reflection; if the library has no such field, the lookup throws and this
            // rethrows it as a crash.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private View.OnClickListener onCloseClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is cancelled first, and then the static flag is cleared so newInstance
            // can build the next banner.
            getDialog().cancel();
            isActive =false;
        }
    };

    private void setUpView(){


        if( imageContainer != null){
            imageContainer.cancelRequest();
        }

        closeBtn.setOnClickListener(onCloseClicked);

        // Volley shows the placeholder while loading and on error, and it scales the bitmap to the
        // screen bounds; for example, a 1080x1920 display caps the decode at 1080 by 1920 pixels.
        imageContainer = imageLoader.get(url, ImageLoader.getImageListener(bannerImage,
                R.drawable.placeholder_image, R.drawable.placeholder_image),screenWidth,screenHeight);

    }

    /**
     * Returns null while a banner is active, when a key is missing or not numeric, or when the
     * status is not 1; callers must check for null before showing it.
     */
    public static BannerDialogFragment newInstance(JSONObject banner){
        BannerDialogFragment frag;
        // While a banner is already showing, this returns at once without reading the JSON.
        if(isActive){
            frag = null;
        }else {
            frag = new BannerDialogFragment();
            Bundle args = new Bundle();
            try {
                args.putString(URL_NAME,banner.getString(URL_NAME));
                args.putInt(OFFER_ID_NAME,banner.getInt(OFFER_ID_NAME));
                args.putInt(STATUS_NAME,banner.getInt(STATUS_NAME));
                // The arguments are filled before this check, but with any status other than 1
                // (the only one that sets up the image loader) the fragment is discarded.
                if( banner.getInt(STATUS_NAME)!= 1 ) return null;

            } catch (JSONException e) {
                return null;
            }

            frag.setArguments(args);
        }
        return frag;
    }

}
