/*
 * Drives a login screen with two routes: email and password sent through ServiceManager, or
 * mobile-number verification by a one-time code that an SMS listener can fill in. Results arrive
 * through onDataServiceCallBack for service events, onRPCResponse for customer-data requests and
 * onCustomEventDispatched for app-wide events. The fragment adds itself as a listener just before
 * each request whose reply it expects. It announces USER_LOGIN_SUCCESS when a USERDATA_LOADED or
 * ADDRESS_UPDATED event reaches it, or directly after a mobile login without a readable customer
 * id. One progressIndicator dialog is shared by all steps, and the mobile number and a status code
 * are kept in private shared preferences between registration and verification.
 */
package com.xyz.masalabox.fragments.authenticate;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.xyz.masalabox.MasalaBoxApplication;
import com.xyz.masalabox.R;
import com.xyz.masalabox.SMSReceiverListener;
import com.xyz.masalabox.cart.CartItemManager;
import com.xyz.masalabox.core.ISMSListener;
import com.xyz.masalabox.core.XYZCustomEventData;
import com.xyz.masalabox.core.XYZCustomEventManager;
import com.xyz.masalabox.core.XYZCustomEventType;
import com.xyz.masalabox.core.XYZFragment;
import com.xyz.masalabox.dataservices.CallBackObject;
import com.xyz.masalabox.dataservices.DataServiceEvent;
import com.xyz.masalabox.dataservices.ServiceManager;
import com.xyz.masalabox.prestashop.PrestashopManager;
import com.xyz.masalabox.prestashop.core.PrestashopRequestType;
import com.xyz.masalabox.prestashop.methodobjects.getter.CustomerGetter;
import com.xyz.masalabox.user.UserManager;
import com.xyz.masalabox.utils.DialogMessageID;
import com.xyz.masalabox.views.MasalaBoxDialogBox;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginScreen extends XYZFragment implements  ISMSListener {

    /**
     * The generated LoginScreen$$ViewBinder assigns these fields after the layout is inflated and
     * nulls them in unbind, so they are usable only between those two calls.
     */
    @Bind(R.id.mobileLogin)
    EditText mobileText;
    @Bind(R.id.login_email) EditText userNameEditText;
    @Bind(R.id.login_password) EditText passwordEditText;
    @Bind(R.id.mobile_proceed) Button mobileVerifyBtn;
    @Bind(R.id.login_change_text) TextView changeNumberTxt;
    @Bind(R.id.login_verify_code) EditText verificationText;
    @Bind(R.id.register_btn) Button registerBtn;
    @Bind(R.id.or_txt) TextView orTxt;
    @Bind(R.id.login_btn) Button loginBtn;
    private Context context;
    private Animation fadeOutAnimation;
    private Animation fadeInAnimation;
    private ServiceManager serviceManager;
    /**
     * Static, so it is shared by every instance and replaced each time handlePostOnCreateView
     * runs. The shown code posts only the SMS timeout runnable to it, and
     * removeCallbacksAndMessages(null) clears that runnable along with anything else queued.
     */
    private static Handler handler;
    /**
     * Delay in milliseconds after a successful mobile registration: 15000 ms means the failure
     * toast and change-number link appear 15 seconds later unless the timer is cancelled.
     */
    private final int SMS_WAIT_TIME=15000;
    private String password;
    private String userName;
    private String firstName;
    private String lastName;
    private String fbEmail;
    /**
     * Allows exactly one retry in REGISTER_FAILED. It is set before the retry is sent, so the next
     * failure goes to the error dialog.
     */
    private boolean checkedBothEmail;
    /**
     * Preference key for the status code written after mobile registration and again after OTP
     * verification.
     */
    public static final String STATUS = "status";
    /**
     * Preference key for the saved mobile number, read back by verifyOTP.
     */
    private static final String MOBILE_NUMBER = "mobile_nuber";

    @Override
    public View getOnCreateView(LayoutInflater inflater, ViewGroup containerObject, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_login_screen, containerObject, false);
        return mRootView;
    }

    @Override
    public void handlePostOnCreateView(Bundle savedInstanceState) {
        // Handler, context, click listeners and animations are all set up here, before any button
        // can be tapped. The email field is prefilled from the application.
        application = (MasalaBoxApplication) getSherlockActivity().getApplication();
        handler=new Handler();
        userNameEditText.setText(application.getEmailId());
        context=fragmentActivity.getApplicationContext();
        loginBtn.setOnClickListener(onLoginClicked);
        registerBtn.setOnClickListener(onRegisterClicked);
        mobileVerifyBtn.setOnClickListener(moblileVerifyClicked);
        orTxt.setVisibility(View.VISIBLE);
        serviceManager = ServiceManager.getInstance();
        // Only these two shared animations carry listeners. hideOldView and showFullView start
        // them on orTxt, and their end callbacks change the visibility of whole groups of views.
        fadeOutAnimation = AnimationUtils.loadAnimation(fragmentActivity.getApplicationContext(), R.anim.fade_out);
        fadeOutAnimation.setAnimationListener(fadeOutListener);
        fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        fadeInAnimation.setAnimationListener(fadeInListener);
        // The whole string becomes a single clickable, colored span, and SPAN_EXCLUSIVE_EXCLUSIVE
        // keeps text inserted at either edge outside it. LinkMovementMethod is what delivers taps
        // on a ClickableSpan in a TextView; without it cs.onClick would never run.
        String message="Change Mobile Number.";
        SpannableString ss = new SpannableString(message);
        ss.setSpan(cs, 0, message.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.YellowMasalaBox)), 0, message.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        changeNumberTxt.setText(ss);
        changeNumberTxt.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Tap handler for the change-number link: restores the email and password controls and clears
     * the number so a new one can be typed. fadeInListener then hides the code field and the link.
     */
    ClickableSpan cs = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            showFullView();
            mobileText.setText("");
        }
    };

    @Override
    public void onStart() {
        // Registers for the email-login replies. USER_LOGIN_SUCCESS later removes every
        // ServiceManager listener of this fragment, including these three.
        super.onStart();
        ServiceManager.getInstance().addEventListener(DataServiceEvent.USER_LOGIN_FAILED, this);
        ServiceManager.getInstance().addEventListener(DataServiceEvent.USER_LOGIN_SUCCESS, this);
        ServiceManager.getInstance().addEventListener(DataServiceEvent.CONNECTION_FAILED, this);
    }

    /**
     * Fades out the email controls when the mobile route starts. Only orTxt runs fadeOutAnimation,
     * whose listener sets all four views GONE when it ends. The other three get fresh copies
     * without a listener, so the hiding runs once.
     */
    private void hideOldView(){
        orTxt.startAnimation(fadeOutAnimation);
        userNameEditText.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
        passwordEditText.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
        loginBtn.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
    }

    /**
     * Reverses hideOldView. The views are made VISIBLE first so the fade-in can be seen. The
     * fade-out of the code field and link is only visual; fadeInListener, attached to orTxt's
     * animation, sets them GONE and resets the mobile field afterward.
     */
    private void showFullView(){
        orTxt.setVisibility(View.VISIBLE);
        userNameEditText.setVisibility(View.VISIBLE);
        passwordEditText.setVisibility(View.VISIBLE);
        loginBtn.setVisibility(View.VISIBLE);
        orTxt.startAnimation(fadeInAnimation);
        userNameEditText.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
        passwordEditText.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
        loginBtn.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
        verificationText.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
        changeNumberTxt.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
    }

    /**
     * Reached both from onMessgeReceived and from a hand-typed code. The previous dialog, for
     * example the "Waiting for OTP..." one, is dismissed before progressIndicator is overwritten,
     * so it is not left on screen with no reference to close it. The number comes from preferences
     * saved on MOBILE_REGISTRATION_SUCCESS, or is an empty string if none was saved.
     */
    private void verifyOTP(String otp) {
        if(progressIndicator!=null) progressIndicator.dismiss();
        verificationText.setText(otp);
        progressIndicator = new ProgressDialog(fragmentActivity);
        progressIndicator.setMessage("OTP verification...");
        progressIndicator.show();
        progressIndicator.setCancelable(false);
        progressIndicator.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Both listeners are added before the request is sent, so the reply handled in
        // onDataServiceCallBack is not missed.
        serviceManager.addEventListener(DataServiceEvent.OTP_VERIFICATION_FAILED, this);
        serviceManager.addEventListener(DataServiceEvent.OTP_VERIFICATION_SUCCESS, this);
        serviceManager.verifyOTP(getSharedPref().getString(MOBILE_NUMBER, ""), otp,null);
    }

    /**
     * Two-phase button. While verificationText is GONE, a tap registers the typed number. After
     * registration succeeds the field is VISIBLE, and a tap submits the typed code instead.
     */
    private View.OnClickListener moblileVerifyClicked=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                hideKeyBoard();
                if (verificationText.getVisibility() == View.GONE) {
                    String mobileNumber = mobileText.getText().toString();
                    // An empty number only shows a toast. Otherwise the email controls fade out, a
                    // non-cancelable dialog waits, and this fragment becomes the SMS listener so
                    // onMessgeReceived can finish the flow.
                    if (!mobileNumber.isEmpty()) {
                        hideOldView();
                        progressIndicator = new ProgressDialog(fragmentActivity);
                        progressIndicator.setMessage("Waiting for OTP...");
                        progressIndicator.show();
                        progressIndicator.setCancelable(false);
                        progressIndicator.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        serviceManager.addEventListener(DataServiceEvent.MOBILE_REGISTRATION_FAILED, LoginScreen.this);
                        serviceManager.addEventListener(DataServiceEvent.MOBILE_REGISTRATION_SUCCESS, LoginScreen.this);
                        serviceManager.registerMobile(mobileNumber);
                        SMSReceiverListener.addEventListener(LoginScreen.this);
                    } else Toast.makeText(context, "Please enter your contact number.", Toast.LENGTH_LONG).show();
                } else if (verificationText.getText().toString().length()>1){
                    handler.removeCallbacksAndMessages(null);
                    verifyOTP(verificationText.getText().toString());
                }else Toast.makeText(context, "Please enter a valid verification code.", Toast.LENGTH_LONG).show();
            }
    };

    @Override
    public void onDataServiceCallBack(CallBackObject event) {
        // A null event is ignored. For every other event, getData is cast to JSONObject before the
        // switch and an editor is opened, though only the two mobile cases commit it.
        if (event == null) {
            return;
        } else {
            JSONObject jsonObj =(JSONObject) event.getData();
            SharedPreferences.Editor editor = getSharedPref().edit();
            switch (event.getEventType()) {
                case USER_LOGIN_SUCCESS:
                    // The login payload's data array goes to UserManager, and a JSONException is
                    // ignored. The progress dialog stays up until onCustomEventDispatched receives
                    // the ADDRESS_UPDATED event that onLogin subscribed to.
                    try {
                        UserManager.getInstance().decodeOnLoginSuccess(jsonObj.getJSONArray("data"));
                    } catch (JSONException e) {
                    }
                    // Drops every ServiceManager listener of this fragment, so later login, OTP or
                    // registration replies are no longer delivered here.
                    ServiceManager.getInstance().removeAllListeners(this);
                    break;
                case USER_LOGIN_FAILED:
                    if (progressIndicator != null)  progressIndicator.dismiss();
                    // While a dialog is already open, another failure does not stack a second one.
                    // The dialog's reply returns through processMessage.
                    if (!isFragmentDialogActive()) {
                        fragment_dialog = MasalaBoxDialogBox.newInstance("Authentication Failed. Invalid username or password.", 1, DialogMessageID.LOGIN_SCREEN_LOGIN_FAILED, false);
                        if (fragment_dialog != null)
                            fragment_dialog.show(fragmentActivity.getSupportFragmentManager(), "NoticeDialogFragment");
                    }
                    break;
                case CONNECTION_FAILED:
                    if(progressIndicator!=null) progressIndicator.dismiss();
                    Toast.makeText(context, "Failed to connect to the server. Please try again.", Toast.LENGTH_LONG).show();
                    break;
                case MOBILE_REGISTRATION_SUCCESS:
                    // Saves the number and status so verifyOTP can read them, then reveals an
                    // empty code field for the user to type in or for the SMS to fill.
                    editor.putString(MOBILE_NUMBER, mobileText.getText().toString());
                    editor.putInt(STATUS, 554);
                    editor.commit();
                    verificationText.setVisibility(View.VISIBLE);
                    verificationText.setText("");
                    verificationText.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
                    // This timeout is cancelled in onMessgeReceived and when the code typed by
                    // hand is submitted.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs after SMS_WAIT_TIME unless cancelled. It closes the waiting
                            // dialog and shows the change-number link so the user can retry with
                            // another number.
                            if(progressIndicator!=null) progressIndicator.dismiss();
                            changeNumberTxt.setVisibility(View.VISIBLE);
                            changeNumberTxt.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
                            Toast.makeText(context, "Sorry, failed to receive the verification code. Please check your contact number.", Toast.LENGTH_LONG).show();
                        }
                    }, SMS_WAIT_TIME);
                    break;
                case MOBILE_REGISTRATION_FAILED:
                // Both failures keep the typed number and show the change-number link, which
                // restores the email controls when tapped.
                case OTP_VERIFICATION_FAILED:
                    if(progressIndicator!=null) progressIndicator.dismiss();
                    Toast.makeText(context, "Sorry, failed to verify your contact number. Please try again.", Toast.LENGTH_LONG).show();
                    changeNumberTxt.setVisibility(View.VISIBLE);
                    changeNumberTxt.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
                    break;
                case OTP_VERIFICATION_SUCCESS:
                    editor.putString(MOBILE_NUMBER, mobileText.getText().toString());
                    editor.putInt(STATUS, 555);
                    editor.commit();
                    // Three outcomes. A readable id_customer starts a customer-details request and
                    // keeps a dialog up until user data loads. An id_customer that getInt cannot
                    // read leaves customerId at -1 and logs in by mobile directly. A missing
                    // id_customer skips both. The break in the first branch leaves the register
                    // button enabled; the other two disable it and close the dialog.
                    if(jsonObj.has("id_customer")) {
                        int customerId = -1;
                        try {
                            customerId=jsonObj.getInt("id_customer");
                        } catch (JSONException e) {}
                        if (customerId != -1) {
                            if(progressIndicator!=null)progressIndicator.dismiss();
                            // The reply comes to onRPCResponse, where USER_DETAILS_READ_SUCCESS
                            // stores the customer and subscribes to USERDATA_LOADED.
                            PrestashopManager.getInstance().getCustomerDetails(customerId, this);
                            progressIndicator = new ProgressDialog(fragmentActivity);
                            progressIndicator.setMessage("Getting user details...");
                            progressIndicator.setCancelable(false);
                            progressIndicator.show();
                            progressIndicator.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            break;
                        }else{
                            UserManager.getInstance().onMobileLogin();
                            XYZCustomEventData callBackObj = new XYZCustomEventData(XYZCustomEventType.USER_LOGIN_SUCCESS, null);
                            XYZCustomEventManager.getInstance().dispatchEvents(callBackObj);
                        }
                    }
                    registerBtn.setEnabled(false);
                    if(progressIndicator!=null)progressIndicator.dismiss();
                    break;
            }
        }
    }

    @Override
    public void onRPCResponse(PrestashopRequestType requestType, Object requestObj) {

        // Handles replies to PrestashopManager requests that passed this fragment as callback.
        // REGISTER_SUCCESS, FB_ACCOUNT_ADDED and USER_DETAILS_READ_SUCCESS are all treated as a
        // loaded customer.
        switch (requestType){
            case REGISTER_SUCCESS:
            case FB_ACCOUNT_ADDED:
            case USER_DETAILS_READ_SUCCESS:
                CartItemManager.getInstance().removeCartRule();
                // USERDATA_LOADED is subscribed before setUserData and loadUserAddress run, so an
                // event they dispatch reaches onCustomEventDispatched. That handler closes the
                // dialog and announces USER_LOGIN_SUCCESS.
                XYZCustomEventManager.getInstance().addEventListener(LoginScreen.this, XYZCustomEventType.USERDATA_LOADED);
                // For these three cases requestObj must be a CustomerGetter; any other type makes
                // this cast throw ClassCastException.
                CustomerGetter lastCustomerObj= (CustomerGetter)requestObj;
                UserManager userManager = UserManager.getInstance();
                userManager.setUserData(lastCustomerObj);
                userManager.setUserName(lastCustomerObj.getCustomerObject().getFirstName(),lastCustomerObj.getCustomerObject().getLastName());
                userManager.loadUserAddress();
                CartItemManager.getInstance().removeCartRule();
                break;
            case REGISTER_FAILED:
                // The first failure retries registerUser once, with fbEmail and this fragment as
                // callback. The next failure closes the dialog, re-enables the number field and
                // shows a notice.
                if(checkedBothEmail==false){
                    checkedBothEmail=true;
                    PrestashopManager.getInstance().registerUser(firstName, lastName, fbEmail, "", true, this);
                }else{
                    if(progressIndicator!=null) progressIndicator.dismiss();
                    mobileText.setEnabled(true);
                        if (!isFragmentDialogActive()) {
                            // This id is sent back to processMessage when the dialog replies;
                            // LOGIN_SCREEN_LOGIN_FAILED belongs to the failed-login dialog.
                            fragment_dialog = MasalaBoxDialogBox.newInstance("Failed to login. Please try again.", 1, DialogMessageID.REGISTER_SCREEN_REGISTRATION_FAILED, false);
                            if (fragment_dialog != null)
                                fragment_dialog.show(fragmentActivity.getSupportFragmentManager(), "NoticeDialogFragment");
                        }

                }
                break;
        }
    }
    /**
     * Reply from MasalaBoxDialogBox, keyed by message id. Both ids get the same reset: the
     * password is cleared, the dialog closed, and the mobile field and "or" text shown again.
     */
    @Override
    public void processMessage(String message,String params) {
        switch (message){
            case DialogMessageID.LOGIN_SCREEN_LOGIN_FAILED:
                passwordEditText.setText("");
                fragment_dialog.dismiss();
                mobileText.setVisibility(View.VISIBLE);
                orTxt.setVisibility(View.VISIBLE);
                break;
            case DialogMessageID.REGISTER_SCREEN_REGISTRATION_FAILED:
                passwordEditText.setText("");
                fragment_dialog.dismiss();
                mobileText.setVisibility(View.VISIBLE);
                orTxt.setVisibility(View.VISIBLE);
                break;
        }
    }
    /**
     * Completes both routes. The first USERDATA_LOADED or ADDRESS_UPDATED event closes the dialog,
     * unsubscribes from both so a repeat does nothing, and announces USER_LOGIN_SUCCESS to the
     * app.
     */
    @Override
    public void onCustomEventDispatched(XYZCustomEventData event) {
        if(event==null) return;
        switch (event.getEventType()){
            case USERDATA_LOADED:
            case ADDRESS_UPDATED:
                if(progressIndicator!=null)progressIndicator.dismiss();
                XYZCustomEventManager.getInstance().removeEventListener(XYZCustomEventType.ADDRESS_UPDATED, this);
                XYZCustomEventManager.getInstance().removeEventListener(XYZCustomEventType.USERDATA_LOADED, this);
                XYZCustomEventData callBackObj = new XYZCustomEventData(XYZCustomEventType.USER_LOGIN_SUCCESS, null);
                XYZCustomEventManager.getInstance().dispatchEvents(callBackObj);
                break;
        }

    }

    /**
     * Email login. Both fields are read and the cart rule removed before the empty check.
     * matches("") is true only for the empty string, so "" returns here while " " is sent.
     */
    private View.OnClickListener onLoginClicked = new View.OnClickListener() {
        @Override
        public void onClick(View logInBtnview) {

            userName = userNameEditText.getText().toString();
            password= passwordEditText.getText().toString();
            CartItemManager.getInstance().removeCartRule();
            hideKeyBoard();
            if (userName.matches("") || password.matches("")) {
                return;
            }
            // ADDRESS_UPDATED is subscribed before login is sent, so the event that ends this flow
            // is not missed.
            onLogin();
            progressIndicator = new ProgressDialog(fragmentActivity);
            progressIndicator.setMessage("Please wait...");
            progressIndicator.setCancelable(false);
            progressIndicator.show();
            ServiceManager.getInstance().login(userName, password);
            progressIndicator.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    };

    private void onLogin(){
        XYZCustomEventManager.getInstance().addEventListener(this, XYZCustomEventType.ADDRESS_UPDATED);

    }

    /**
     * Hands off to registration by dispatching REGISTER_FROM_LOGIN_SCREEN; whichever listener
     * receives that event does the rest.
     */
    private View.OnClickListener onRegisterClicked = new View.OnClickListener() {
        @Override
        public void onClick(View registerBtnview) {
            CartItemManager.getInstance().removeCartRule();
            XYZCustomEventData callBackObj = new XYZCustomEventData(XYZCustomEventType.REGISTER_FROM_LOGIN_SCREEN, null);
            XYZCustomEventManager.getInstance().dispatchEvents(callBackObj);
        }
    };

    /**
     * Private preferences file holding MOBILE_NUMBER and STATUS. It needs fragmentActivity, so it
     * works only while the fragment is attached.
     */
    private SharedPreferences getSharedPref(){
        return (fragmentActivity.getSharedPreferences("com.xyz.masalabox", Context.MODE_PRIVATE));
    }

    /**
     * Attached only to fadeOutAnimation on orTxt. When it ends, the four email-route views become
     * GONE and their space goes to the mobile controls.
     */
    private Animation.AnimationListener fadeOutListener = new Animation.AnimationListener() {
        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            orTxt.setVisibility(View.GONE);
            userNameEditText.setVisibility(View.GONE);
            passwordEditText.setVisibility(View.GONE);
            loginBtn.setVisibility(View.GONE);
        }
    };

    /**
     * Attached only to fadeInAnimation on orTxt. When it ends, the code field and link are
     * removed, and the mobile field is cleared, re-enabled and focused for a new number.
     */
    private Animation.AnimationListener fadeInListener = new Animation.AnimationListener() {
        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            verificationText.setVisibility(View.GONE);
            changeNumberTxt.setVisibility(View.GONE);
            verificationText.setText("");
            mobileText.setEnabled(true);
            mobileText.requestFocus();
            mobileText.setText("");
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views are gone, so a later SMS has no code to fill in here.
        SMSReceiverListener.addEventListener(null);
    }

    /**
     * Called by SMSReceiverListener while this fragment is registered. For example, "Use 4821 to
     * verify" yields "4821", while a message with no digits yields an empty code that is still
     * sent. The timeout is cancelled before verifying so its failure toast cannot appear.
     */
    @Override
    public void onMessgeReceived(String message) {
        // the last number found in the SMS is taken as the OTP
        Pattern p = Pattern.compile("-?\\d+");
        Matcher m = p.matcher(message);
        String otp="";
        while(m.find()) {
             otp=m.group();
        }
        verificationText.setText(otp);
        handler.removeCallbacksAndMessages(null);
        verifyOTP(otp);
    }
}
