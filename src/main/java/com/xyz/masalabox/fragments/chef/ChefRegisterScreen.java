/*
 * Collects a new chef's name, phone, email and locality and posts them as a form to a registration
 * endpoint. The submit listener checks that each text field has content and that a locality other
 * than the first spinner entry is chosen. It then shows a blocking progress dialog and runs
 * PostRequestTask. The task's result leads either to exitScreen, which shows a thank-you dialog,
 * or to a retry notice. processMessage handles the message ids those dialogs were created with: it
 * either sends a registration-complete event or dismisses the dialog.
 */
package com.xyz.masalabox.fragments.chef;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Bind;

import com.xyz.masalabox.R;
import com.xyz.masalabox.core.XYZCustomEventData;
import com.xyz.masalabox.core.XYZCustomEventManager;
import com.xyz.masalabox.core.XYZCustomEventType;
import com.xyz.masalabox.core.XYZFragment;
import com.xyz.masalabox.utils.DialogMessageID;
import com.xyz.masalabox.views.MasalaBoxDialogBox;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class ChefRegisterScreen extends XYZFragment {

    @Bind(R.id.chef_register_submit)
    Button submitBtn;
    @Bind(R.id.chef_register_email)
    EditText et_emailId;
    @Bind(R.id.chef_register_location_spinner)
    Spinner spinner_locality;
    @Bind(R.id.chef_register_phone)
    EditText et_contactNumber;
    @Bind(R.id.chef_register_name)
    EditText et_chefName;

    /**
     * Copies of the text fields, taken on each submit.
     */
    private String chefName, contactNumber, emailId;

    public ChefRegisterScreen() {

    }

    @Override
    public View getOnCreateView(LayoutInflater inflater, ViewGroup containerObject, Bundle savedInstanceState) {
        // Unlike the chef tabs, this screen never reuses a cached root view; it inflates a new one
        // every time.
        mRootView = inflater.inflate(R.layout.fragment_chef_register, containerObject, false);

        return mRootView;
    }

    @Override
    public void handlePostOnCreateView(Bundle savedInstanceState) {
        spinner_locality.setOnFocusChangeListener(onFocusChanged);

        // Locations come from a string array resource. Submit rejects position 0, so the first
        // entry is never accepted as a choice.
        ArrayAdapter<CharSequence> locationAdapter = ArrayAdapter.createFromResource(fragmentActivity, R.array.chefLocation, android.R.layout.simple_spinner_item);
        locationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_locality.setAdapter(locationAdapter);

        submitBtn.setOnClickListener(onSubmitClicked);
    }

    private void exitScreen() {
        // The progress dialog from submit is closed before any result is shown.
        if (progressIndicator != null) {
            progressIndicator.dismiss();
        }

        // If a dialog is already showing, the thank-you dialog is skipped and the completion event
        // is sent at once. This is the same thing CHEF_REGISTER_COMPLETE does in processMessage.
        if (!isFragmentDialogActive()) {
            fragment_dialog = MasalaBoxDialogBox.newInstance("Thank you for submitting your request. Our Chef Relations team will get in touch with you with further steps.", 1, DialogMessageID.CHEF_REGISTER_COMPLETE, false);
            if (fragment_dialog != null) {
                fragment_dialog.show(fragmentActivity.getSupportFragmentManager(), "NoticeDialogFragment");
            }
        } else {
            XYZCustomEventData callBackObject = new XYZCustomEventData(XYZCustomEventType.CHEF_REGISTRATION_COMPLETE, null);
            XYZCustomEventManager.getInstance().dispatchEvents(callBackObject);
        }
    }

    @Override
    public void processMessage(String message, String params) {
        // A switch on a String compares with equals, so message must be non-null here.
        switch (message) {
            case DialogMessageID.CHEF_REGISTER_COMPLETE:
                XYZCustomEventData callBackObject = new XYZCustomEventData(XYZCustomEventType.CHEF_REGISTRATION_COMPLETE, null);
                XYZCustomEventManager.getInstance().dispatchEvents(callBackObject);
                break;

            case DialogMessageID.CHEF_REGISTER_INCOMPLETE:
                // The validation notice and the send-failure notice both use this id, so both are
                // closed here.
                fragment_dialog.dismiss();
                break;
        }
    }

    /**
     * An empty listener: focus changes on the spinner do nothing.
     */
    private View.OnFocusChangeListener onFocusChanged = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }
    };

    private View.OnClickListener onSubmitClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The fields are read on the main thread before the task starts, and the task receives
            // these strings as its parameters.
            chefName = et_chefName.getText().toString();
            contactNumber = et_contactNumber.getText().toString();
            emailId = et_emailId.getText().toString();

            hideKeyBoard();

            // matches("") is true only for an empty string, so each text field needs at least one
            // character. Spinner position 0 counts as no locality chosen.
            if (!chefName.matches("") && !contactNumber.matches("") && !emailId.matches("") && spinner_locality.getSelectedItemPosition() != 0) {
                progressIndicator = new ProgressDialog(fragmentActivity);
                progressIndicator.setMessage("Please wait...");
                // The dialog cannot be cancelled and keeps the screen on. Both branches of
                // onPostExecute dismiss it.
                progressIndicator.setCancelable(false);
                progressIndicator.show();
                progressIndicator.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                PostRequestTask task = new PostRequestTask();
                // The parameters go in the order name, email, contact, locality, and
                // doInBackground reads them by these positions.
                task.execute(chefName, emailId, contactNumber, spinner_locality.getSelectedItem().toString());
            } else if (!isFragmentDialogActive()) {
                fragment_dialog = MasalaBoxDialogBox.newInstance("All fields must be completed.", 1, DialogMessageID.CHEF_REGISTER_INCOMPLETE, false);
                if (fragment_dialog != null) {
                    fragment_dialog.show(fragmentActivity.getSupportFragmentManager(), "NoticeDialogFragment");
                }
            }
        }
    };

    private class PostRequestTask extends AsyncTask<Object, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Object... params) {
            // String.valueOf turns a null parameter into the text "null" instead of failing.
            String name = String.valueOf(params[0]);
            String email = String.valueOf(params[1]);
            String contact = String.valueOf(params[2]);
            String locality = String.valueOf(params[3]);

            try {

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("Name", name));
                nameValuePairs.add(new BasicNameValuePair("email", email));
                nameValuePairs.add(new BasicNameValuePair("contact", contact));
                nameValuePairs.add(new BasicNameValuePair("locality", locality));
                // setDoOutput must come before getOutputStream. It turns the request into a POST,
                // whose body is the form-encoded pairs.
                HttpURLConnection connection = (HttpURLConnection) new URL("https://www.kitchenhub.example/kochi/index.php?controller=chef").openConnection();
                connection.setDoOutput(true);
                new UrlEncodedFormEntity(nameValuePairs).writeTo(connection.getOutputStream());

                // getResponseCode sends the request and waits for the reply. Only 200 counts as
                // success, so a redirect or any other 2xx code is reported as a failure.
                int status = connection.getResponseCode();
                System.out.println(status);
                connection.disconnect();
                return status == HttpURLConnection.HTTP_OK;
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            }
            // Any ClientProtocolException or IOException, such as no network connection, ends up
            // here and is reported as not sent.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean sent) {
            // Runs on the main thread. On success it goes to exitScreen. On failure it dismisses
            // the progress dialog and offers a retry notice, reusing the incomplete id so that
            // processMessage dismisses it.
            if (sent) {
                exitScreen();
            } else {
                if (progressIndicator != null) {
                    progressIndicator.dismiss();
                }
                if (!isFragmentDialogActive()) {
                    fragment_dialog = MasalaBoxDialogBox.newInstance("Your request could not be sent. Please try again.", 1, DialogMessageID.CHEF_REGISTER_INCOMPLETE, false);
                    if (fragment_dialog != null) {
                        fragment_dialog.show(fragmentActivity.getSupportFragmentManager(), "NoticeDialogFragment");
                    }
                }
            }
        }
    }

}
