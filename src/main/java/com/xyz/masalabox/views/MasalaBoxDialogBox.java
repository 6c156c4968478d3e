/*
 * Shows an app-wide alert dialog with an optional icon, a title, a message, and either one neutral
 * button or a positive/negative pair. Each newInstance overload packs its values into a Bundle.
 * onCreate copies them into fields, onCreateView binds the layout and applies them through
 * setUpView, and onStart sizes the window before it appears. Button taps report to the host
 * activity, which onAttach requires to implement IDialogFragment. A static flag allows only one
 * dialog at a time, and every factory returns null while it is set.
 */
package com.xyz.masalabox.views;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.xyz.masalabox.R;
import com.xyz.masalabox.core.IDialogFragment;

import java.lang.reflect.Field;

public class MasalaBoxDialogBox extends DialogFragment {

    /*
    Static Attributes
     */
    private static final String MESSAGE_ID = "msgID";
    private static final String IS_CANCELABLE = "isCancelable";
    private static final String MESSAGE = "message";
    private static final String NUMBER_OF_BTN = "numBtn";
    private static final String ICON_RESID = "iconid";
    private static final String TITLE_MSG = "title";
    private static final String POSITIVE_BTN_TEXT = "postText";
    private static final String NEGATIVE_BTN_TEXT = "negativeText";
    private static final String NEUTRAL_BTN_TEXT = "neutralBtnText";
    /**
     * Static flag shared across all instances. It is set in onCreate and cleared by a button click,
     * a cancel or disablePopup; while it is true, every newInstance returns null.
     */
    private static boolean isPopUpActive = false;

    @Bind(R.id.alert_failure_dialog_neutral_button)
    TextView mNeutralButton;
    @Bind(R.id.alert_failure_dialog_icon)
    ImageView mAlertIcon;
    @Bind(R.id.alert_failure_dialog_negative_button)
    TextView mNegativeButton;
    @Bind(R.id.alert_failure_dialog_message)
    TextView mMessage;
    @Bind(R.id.alert_failure_dialog_positive_button)
    TextView mPositiveButton;
    @Bind(R.id.alert_failure_dialog_title)
    TextView mTitle;

    /**
     * A value of 2 selects the positive/negative pair; any other value shows the single neutral
     * button.
     */
    private int numberOfbtn;
    private boolean isCancelable;
    private String msgID;
    private String message;
    private int resId;
    private String title;
    private String positiveBtnText;
    private String negativeBtnText;
    private String neutralBtnText;
    /**
     * The host activity, set in onAttach and dropped after the first button callback, so one
     * dialog reports at most once.
     */
    private IDialogFragment mListener;

    //------------------------------------------------------------------------------------------------//
    //----------------------------------------------- Basic ------------------------------------------//
    //------------------------------------------------------------------------------------------------//


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.MyDialog);
        // getArguments must not be null, so instances have to come from newInstance. Overloads
        // without an icon or a title leave those keys out, which gives resId 0 and a null title.
        message = getArguments().getString(MESSAGE);
        numberOfbtn = getArguments().getInt(NUMBER_OF_BTN);
        msgID = getArguments().getString(MESSAGE_ID);
        isCancelable = getArguments().getBoolean(IS_CANCELABLE);
        resId = getArguments().getInt(ICON_RESID);
        title = getArguments().getString(TITLE_MSG);
        positiveBtnText = getArguments().getString(POSITIVE_BTN_TEXT);
        negativeBtnText = getArguments().getString(NEGATIVE_BTN_TEXT);
        neutralBtnText = getArguments().getString(NEUTRAL_BTN_TEXT);
        // The flag is raised here rather than in newInstance, so two factory calls made before
        // either fragment is created both return an instance.
        isPopUpActive = true;
    }

    /**
     * Reads the static flag, so the answer covers any dialog of this class, not only this one.
     */
    public boolean isPopUpActive(){
        return isPopUpActive;
    }

    @Override
    public void onStart() {
        // With no dialog, as when the fragment is embedded rather than shown as a dialog, there is
        // no window to size.
        if (getDialog() == null) {
            super.onStart();
            return;
        }


        // These are set before super.onStart, where DialogFragment shows the dialog, so it opens
        // at the dimens width, with its height wrapping the content and the fade animation
        // applied.
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = getResources().getDimensionPixelSize(R.dimen.dialog_box_alert_width);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
        getDialog().getWindow().setWindowAnimations(R.style.dialog_animation_fade);

        super.onStart();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When false, back press and taps outside cannot close the dialog, so a button is the only
        // way out.
        setCancelable(isCancelable);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.Orange)));
        View v = inflater.inflate(R.layout.fragment_dialog_box, container, false);
        // Binding must happen before setUpView, which reads every bound field.
        ButterKnife.bind(this, v);
        setUpView();

        return v;
    }

    private void setUpView() {

        // An overload without iconResId stores nothing, so resId reads as 0 and the icon is
        // hidden; a positive drawable id replaces the layout's image.
        if (resId <= 0) {
            mAlertIcon.setVisibility(View.GONE);
        } else {
            mAlertIcon.setImageResource(resId);
        }

        // Only the first newInstance overload stores no title, and that null becomes Notice here.
        if (title == null) {
            mTitle.setText("Notice");
        } else {
            mTitle.setText(title);
        }

        // Empty text keeps the label from the layout. The texts must not be null, since isEmpty
        // would throw; every factory writes empty strings for the labels it does not take.
        if (!positiveBtnText.isEmpty()) {
            mPositiveButton.setText(positiveBtnText);
        }

        if (!negativeBtnText.isEmpty()) {
            mNegativeButton.setText(negativeBtnText);
        }

        if (!neutralBtnText.isEmpty()) {
            mNeutralButton.setText(neutralBtnText);
        }

        // For example, numBtn 2 shows the positive and negative buttons, wired to onYesClicked and
        // onNoClicked; numBtn 1, 0 or 3 all show only the neutral button.
        if (numberOfbtn == 2) {
            mNeutralButton.setVisibility(View.GONE);
            mPositiveButton.setVisibility(View.VISIBLE);
            mNegativeButton.setVisibility(View.VISIBLE);

            mPositiveButton.setOnClickListener(onYesClicked);
            mNegativeButton.setOnClickListener(onNoClicked);


        } else {
            mNeutralButton.setVisibility(View.VISIBLE);
            mPositiveButton.setVisibility(View.GONE);
            mNegativeButton.setVisibility(View.GONE);
            mNeutralButton.setOnClickListener(onOKClicked);
        }

        mMessage.setText(message);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement IDialogFragment fails here with a message naming the
            // activity, instead of failing on the first click.
            mListener = (IDialogFragment) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement IDialogFragment");
        }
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



    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Closed by its button or by back press, a cancelable dialog no longer blocks the next.
        isPopUpActive = false;
    }

    private View.OnClickListener onOKClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A cancelable dialog is just cancelled: the listener is not called, and onCancel
            // clears isPopUpActive. A non-cancelable one notifies the listener but does not
            // dismiss itself, so the host must dismiss it.
            if (isCancelable) {
                getDialog().cancel();
            } else {
                isPopUpActive = false;
                if (mListener != null) {
                    mListener.onOKClicked(msgID, "");
                    mListener = null;
                }
            }
        }
    };

    private View.OnClickListener onYesClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears the flag and reports yes once; the dialog stays on screen, so the host must
            // dismiss it.
            isPopUpActive =false;
            if (mListener != null) {
                mListener.onPositiveClick(msgID, "yes");
                mListener = null;
            }

        }
    };

    private View.OnClickListener onNoClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Works like onYesClicked but reports no through onNegativeClick.
            isPopUpActive = false;
            if (mListener != null) {
                mListener.onNegativeClick(msgID, "no");
                mListener = null;
            }
        }
    };

    //------------------------------------------------------------------------------------------------//
    //----------------------------------------------- Static Method ----------------------------------//
    //------------------------------------------------------------------------------------------------//

    public static MasalaBoxDialogBox newInstance( String message, int numBtn, String msgID, boolean isCancelable){
        // Message-only form: there is no icon, the title shows as Notice, and all button texts are
        // empty, so the layout labels stay.
        MasalaBoxDialogBox frag;

        // While any dialog of this class is active, each factory returns null, so callers must
        // check for null before showing.
        if( isPopUpActive){
            frag = null;
        } else {
            frag = new MasalaBoxDialogBox();
            Bundle args = new Bundle();
            args.putString(MESSAGE, message);
            args.putInt(NUMBER_OF_BTN, numBtn);
            args.putString(MESSAGE_ID, msgID);
            args.putBoolean(IS_CANCELABLE, isCancelable);
            args.putString(POSITIVE_BTN_TEXT, "");
            args.putString(NEGATIVE_BTN_TEXT, "");
            args.putString(NEUTRAL_BTN_TEXT, "");
            frag.setArguments(args);
        }
        return frag;


    }

    /**
     * Adds a title and custom positive/negative labels and leaves the neutral label empty. The
     * labels must not be null, because setUpView calls isEmpty on them.
     */
    public static MasalaBoxDialogBox newInstance(String title, String message, int numBtn, String msgID, boolean isCancelable,String positonveText, String negativeText){
        MasalaBoxDialogBox frag;

        if( isPopUpActive){
            frag = null;
        } else {
            frag = new MasalaBoxDialogBox();
            Bundle args = new Bundle();
            args.putString(MESSAGE, message);
            args.putInt(NUMBER_OF_BTN, numBtn);
            args.putString(MESSAGE_ID, msgID);
            args.putBoolean(IS_CANCELABLE, isCancelable);
            args.putString(TITLE_MSG, title);
            args.putString(POSITIVE_BTN_TEXT, positonveText);
            args.putString(NEGATIVE_BTN_TEXT, negativeText);
            args.putString(NEUTRAL_BTN_TEXT, "");
            frag.setArguments(args);
        }
        return frag;
    }

    /**
     * Adds a title and a custom neutral label, which appears only when numBtn is not 2; the
     * positive and negative labels stay empty.
     */
    public static MasalaBoxDialogBox newInstance(String title, String message, int numBtn, String msgID, boolean isCancelable,String neutralText){
        MasalaBoxDialogBox frag;

        if( isPopUpActive){
            frag = null;
        } else {
            frag = new MasalaBoxDialogBox();
            Bundle args = new Bundle();
            args.putString(MESSAGE, message);
            args.putInt(NUMBER_OF_BTN, numBtn);
            args.putString(MESSAGE_ID, msgID);
            args.putBoolean(IS_CANCELABLE, isCancelable);
            args.putString(TITLE_MSG, title);
            args.putString(POSITIVE_BTN_TEXT,"");
            args.putString(NEGATIVE_BTN_TEXT,"");
            args.putString(NEUTRAL_BTN_TEXT, neutralText);
            frag.setArguments(args);
        }
        return frag;
    }

    /**
     * Title only; every button label stays empty and no icon is shown.
     */
    public static MasalaBoxDialogBox newInstance(String title, String message, int numBtn, String msgID, boolean isCancelable){
        MasalaBoxDialogBox frag;

        if( isPopUpActive){
            frag = null;
        } else {
            frag = new MasalaBoxDialogBox();
            Bundle args = new Bundle();
            args.putString(MESSAGE, message);
            args.putInt(NUMBER_OF_BTN, numBtn);
            args.putString(MESSAGE_ID, msgID);
            args.putBoolean(IS_CANCELABLE, isCancelable);
            args.putString(TITLE_MSG, title);
            args.putString(POSITIVE_BTN_TEXT, "");
            args.putString(NEGATIVE_BTN_TEXT, "");
            args.putString(NEUTRAL_BTN_TEXT, "");
            frag.setArguments(args);
        }
        return frag;
    }


    /**
     * Icon and title with default button labels; an iconResId of 0 or less hides the icon, as if
     * none were given.
     */
    public static MasalaBoxDialogBox newInstance(int iconResId,String title, String message, int numBtn, String msgID, boolean isCancelable){
        MasalaBoxDialogBox frag;

        if( isPopUpActive){
            frag = null;
        } else {
            frag = new MasalaBoxDialogBox();
            Bundle args = new Bundle();
            args.putString(MESSAGE, message);
            args.putInt(NUMBER_OF_BTN, numBtn);
            args.putString(MESSAGE_ID, msgID);
            args.putBoolean(IS_CANCELABLE, isCancelable);
            args.putInt(ICON_RESID, iconResId);
            args.putString(TITLE_MSG, title);
            args.putString(POSITIVE_BTN_TEXT, "");
            args.putString(NEGATIVE_BTN_TEXT, "");
            args.putString(NEUTRAL_BTN_TEXT, "");
            frag.setArguments(args);
        }
        return frag;

    }

    /**
     * Icon, title and custom positive/negative labels; the labels appear on screen only when
     * numBtn is 2.
     */
    public static MasalaBoxDialogBox newInstance(int iconResId,String title, String message, int numBtn, String msgID, boolean isCancelable,String positonveText, String negativeText){
        MasalaBoxDialogBox frag;

        if( isPopUpActive){
            frag = null;
        } else {
            frag = new MasalaBoxDialogBox();
            Bundle args = new Bundle();
            args.putString(MESSAGE, message);
            args.putInt(NUMBER_OF_BTN, numBtn);
            args.putString(MESSAGE_ID, msgID);
            args.putBoolean(IS_CANCELABLE, isCancelable);
            args.putInt(ICON_RESID, iconResId);
            args.putString(TITLE_MSG, title);
            args.putString(POSITIVE_BTN_TEXT, positonveText);
            args.putString(NEGATIVE_BTN_TEXT, negativeText);
            args.putString(NEUTRAL_BTN_TEXT, "");
            frag.setArguments(args);
        }
        return frag;

    }

    /**
     * Lets callers unblock newInstance when a dialog went away without a button callback, for
     * example when the host dismissed it.
     */
    public static void disablePopup(){
        isPopUpActive =false;
    }

}
