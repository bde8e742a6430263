/*
 * Keeps the signed-in customer's emergency contacts in step with the server: it loads them into a
 * list, adds one picked from the phone's contacts, and deletes one when its row is tapped. Every
 * request sends the bearer token read from shared preferences. emergencyModelArray backs the
 * adapter, and the loader only appends to it, so add and delete clear it before loading again. A
 * 401 goes through a refresh call that saves the new token and repeats the request named by a
 * string. Picking needs READ_CONTACTS on API 23 and up; the answer comes back through request code
 * PICK_CONTACT.
 */
package com.tordaLix.user.Fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordaLix.user.Activities.BaseActivity;
import com.tordaLix.user.Activities.BaseActivity.CustomTFSpan;
import com.tordaLix.user.Activities.HomeActivity;
import com.tordaLix.user.Adapters.EmergencyViewAdapter;
import com.tordaLix.user.CustomViews.CustomButton;
import com.tordaLix.user.CustomViews.CustomTextView;
import com.tordaLix.user.Helpers.RecyclerViewsTools.RecyclerTouchListener;
import com.tordaLix.user.Helpers.Retrofit.APIClient;
import com.tordaLix.user.Helpers.Retrofit.APIInterface;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.Models.EmergencyAddModel;
import com.tordaLix.user.Models.EmergencyDeleteModel;
import com.tordaLix.user.Models.EmergencyModel;
import com.tordaLix.user.Models.EmergencyViewDataModel;
import com.tordaLix.user.Models.EmergencyViewModel;
import com.tordaLix.user.Models.RefreshTokenModel;
import com.tordaLix.user.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.tordaLix.user.Helpers.Utils.MY_PREFS_NAME;
import static com.tordaLix.user.Helpers.Utils.RESPONSECODE_200;
import static com.tordaLix.user.Helpers.Utils.RESPONSECODE_201;
import static com.tordaLix.user.Helpers.Utils.RESPONSECODE_401;
import static com.tordaLix.user.Helpers.Utils.SP_USERID;
import static com.tordaLix.user.Helpers.Utils.SP_USER_ACCESSTOKEN;
import static com.tordaLix.user.Helpers.Utils.SP_USER_TOKENEXPTIME;
import static com.tordaLix.user.Helpers.Utils.SP_USER_TOKENTYPE;

/**
 * Lists, adds and deletes the customer's emergency contacts through the API. A 401 leads to a
 * token refresh and one repeat of the request; an unexpected success message is shown instead. A
 * refused refresh ends the session.
 */
public class EmergencyContactsFragment extends Fragment {
    CustomButton btnAddContact;
    ImageButton imgbtnBack;
    CustomTextView txtNotify;
    /**
     * Reads from the MY_PREFS_NAME file; the user id and access token are taken from here before
     * each request.
     */
    SharedPreferences spGetEmergency;
    /**
     * Editor on the same preferences file, used only by savesharedpreference to store a refreshed
     * token.
     */
    SharedPreferences.Editor getUpdateEmergncy;
    SharedPreferences SP_Prefs;
    private static final String TAG = "EmergencyContactsFragment";
    /**
     * userId is read once in onCreateView, while userAccessToken is read again before every
     * request so a token saved by a refresh is picked up.
     */
    String userId, driverId, userAccessToken, contact_name, contact_num, contact_status, contact_id;
    LinearLayout llBbottomAddcontact;
    LinearLayout rlContactImageArea;
    View view;
    RecyclerView rcvEmergencyView;
    /**
     * The same list object is handed to the adapter, so rows added here show once
     * notifyDataSetChanged runs. It is filled only by callViewEmergencyDetails.
     */
    ArrayList<EmergencyModel> emergencyModelArray;
    /**
     * Request code for the contact picker; onActivityResult acts only on results carrying this
     * value.
     */
    int PICK_CONTACT = 2121;
    EmergencyViewAdapter emergencyViewAdapter;
    /**
     * The contact whose row was last tapped; only its id is used, to delete it.
     */
    private EmergencyModel listFeed;

    public EmergencyContactsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Log.e("userId" + "~" + "~RideHistoryFragment~~", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_emergency_contact, container, false);
        // The editor and the reader are both opened on MY_PREFS_NAME, so a token written through
        // one is what the other returns. requireNonNull fails fast if the fragment is not
        // attached.
        getUpdateEmergncy = Objects.requireNonNull(getActivity()).getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        spGetEmergency = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        userId =spGetEmergency.getString(SP_USERID,null);
        userAccessToken = spGetEmergency.getString(SP_USER_ACCESSTOKEN, null);
        Log.e("UserId" + "~" + "~EmergencyContactsFragment~~", "" + userId);
        // initView wires the views and ends by starting the first load, so the list is fetched
        // each time the view is created.
        initView(view);
        // Registers the hardware back key on the root view, which does the same as the back image
        // button.
        onBackButton(view);

        return view;
    }

    void initView(View view) {
        imgbtnBack = view.findViewById(R.id.imgbtn_back);
        btnAddContact = view.findViewById(R.id.btn_add_contact);
        txtNotify = view.findViewById(R.id.txt_notify);
        // Bottom bar holding the add button; it is hidden once five or more contacts exist.
        llBbottomAddcontact = view.findViewById(R.id.rl_bottom_add_contact);
        // Empty-state area, shown only when the server reports no records.
        rlContactImageArea = view.findViewById(R.id.rl_noContactArea);
        rcvEmergencyView = view.findViewById(R.id.rcv_emergency_view);


        imgbtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backButtonFunction();
            }
        });

        btnAddContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // READ_CONTACTS is a runtime permission from API 23; below that it is granted at
                // install time, so the picker opens directly.
                if (Build.VERSION.SDK_INT >= 23) {
                if (Objects.requireNonNull(getActivity()).checkSelfPermission(android.Manifest.permission.READ_CONTACTS)
                        == PackageManager.PERMISSION_GRANTED){
                    contactIntent();
                }else{
                    // Request code 5 must match the check in onRequestPermissionsResult, which
                    // opens the picker once access is granted.
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},5);
                }
                }else{
                    contactIntent();}
            }
        });

        emergencyModelArray = new ArrayList<EmergencyModel>();
        emergencyViewAdapter = new EmergencyViewAdapter(emergencyModelArray, getActivity());
        final LinearLayoutManager verticalLayoutmanager = new LinearLayoutManager(getActivity());
        verticalLayoutmanager.setOrientation(LinearLayoutManager.VERTICAL);
        rcvEmergencyView.setLayoutManager(verticalLayoutmanager);
        rcvEmergencyView.setAdapter(emergencyViewAdapter);
        // Touches are handled by RecyclerTouchListener, which reports taps and swipes by adapter
        // position; only taps do anything here.
        rcvEmergencyView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), rcvEmergencyView, new RecyclerTouchListener.OnTouchActionListener() {
            @Override
            public void onClick(View view, int position) {
                Log.i("rvCategory", "onClick: rvCategory-> ");
                // Tapping a contact deletes it
                if (position != -1 && emergencyModelArray.size() > 0) {
                    listFeed = emergencyModelArray.get(position);
                    callDeleteEmergencyDetails(listFeed.getContact_id());
                }
            }

            @Override
            public void onLeftSwipe(View view, int position) {
            }

            @Override
            public void onRightSwipe(View view, int position) {
            }
        }));
        callViewEmergencyDetails();
    }

    private void contactIntent() {
        // ACTION_PICK with a MIME type opens the system picker for that kind of entry. The second
        // setType replaces the first, so phone-number entries are listed and the returned URI
        // points at one phone row.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intent, PICK_CONTACT);
    }

    @Override
    public void onActivityResult(final int requestCode,
                                 final int resultCode,
                                 final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        Log.i("EmergencyContactsFragment", "onActivityResult: in Emergency contact" + requestCode + "~~" + resultCode + "~~" + intent);
        // Only the request code is checked. When no contact comes back, the null checks on the
        // intent and on its data end the flow.
        if (requestCode == PICK_CONTACT) {
            if (intent != null) {
                Uri contactUri = intent.getData();
                Log.e("localObject" + "~~", String.valueOf(contactUri));
                if (contactUri != null) {
                    Cursor cursor = null;
                    try {
                        String phoneNo = null;
                        String contactname=null;
                        // Queries the picked row for its number, display name and type; only the
                        // first row is read.
                        cursor = Objects.requireNonNull(getActivity()).getContentResolver().query(contactUri, new String[]{
                                ContactsContract.CommonDataKinds.Phone.NUMBER,ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                                ContactsContract.CommonDataKinds.Phone.TYPE}, null, null, null);
                        if (cursor != null) {
                            boolean hasRow = cursor.moveToFirst();
                            Log.e("localObject" + "~~", String.valueOf(hasRow));
                            if (hasRow) {
                                phoneNo = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                contactname = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                                Log.e("Contact~~~"+contactname, phoneNo);

                                // Sends the chosen name and number to the server. The list
                                // refreshes only after the server confirms the insert.
                                addContact(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)),phoneNo);
                            }
                        }
                    } finally {
                        // The finally block closes the cursor even if reading a column throws.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
        }
    }

     @Override
     public void onRequestPermissionsResult(int requestCode,
                                            String permissions[], int[] grantResults) {
         if (requestCode == 5) {
            // An empty grantResults array means the request was interrupted; it is treated like a
            // denial and shows the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                contactIntent();
            }else{
                Toast.makeText(getActivity(),"Please provide permission to use content",Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void addContact(String contact_name , String phoneNumber){

        Log.i("EmergencyContactsFragment", "addContact:~"+contact_name+"~~"+contact_name);

        // Re-read so a token saved by an earlier refresh is sent, not the value cached in the
        // field.
        userAccessToken = spGetEmergency.getString(SP_USER_ACCESSTOKEN, null);
        HashMap<String, String> params = new HashMap<>();
        params.put("customer_id", userId);
        params.put("phone_number", phoneNumber);
        // Every new contact is sent with status "1".
        params.put("status", "1");
        params.put("contact_name", contact_name);
        Log.i("EmergencyAddModel", "~~~~" + params);
        Call<EmergencyAddModel> call = APIClient.getClient().create(APIInterface.class).doAddemergencyContactCustomer("Bearer " + userAccessToken, params);
        // The progress dialog is hidden in each callback path, so every request must reach
        // onResponse or onFailure to clear it.
        BaseActivity.showProgressDialog(getActivity());
        call.enqueue(new Callback<EmergencyAddModel>() {
            @Override
            public void onResponse(Call<EmergencyAddModel> call, Response<EmergencyAddModel> response) {
                BaseActivity.hideProgressDialog();
                if (response.code() == RESPONSECODE_200 || response.code() == RESPONSECODE_201) {

                    // Success is decided by the server's message text, compared
                    // case-insensitively. Any 2xx reply with other text that is not "Limit
                    // Exceeded" shows a try-again toast; it is no token problem, so nothing is
                    // posted again.
                    if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("Inserted successfully")) {
                        if (emergencyModelArray != null) {
                            // Clearing first is needed because callViewEmergencyDetails appends:
                            // with two contacts shown and one added, skipping the clear would show
                            // 2 + 3 = 5 rows.
                            emergencyModelArray.clear();
                            callViewEmergencyDetails();
                        }

                    } else if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("Limit Exceeded")) {
                        // "Limit Exceeded" is the server's refusal to add past its maximum; the
                        // toast asks the user to remove a contact first.
                        Toast.makeText(getActivity(), R.string.emergency_contact_remove_contact, Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
                    }
                } else if (response.code() == RESPONSECODE_401) {
                    // The name and number travel with the refresh call so the same contact can be
                    // posted again with the new token.
                    callRefreshTokenAddContact("emergency",contact_name,phoneNumber);
                }
            }

            @Override
            public void onFailure(Call<EmergencyAddModel> call, Throwable t) {
                BaseActivity.hideProgressDialog();
                call.cancel();
            }
        });
    }

    private void callViewEmergencyDetails() {
        userAccessToken = spGetEmergency.getString(SP_USER_ACCESSTOKEN, null);
        HashMap<String, String> params = new HashMap<>();
        params.put("customer_id", userId);
        Log.i("CallViewProfileDetails", "~~~~" + params);
        // Loads every contact stored for customer_id; the reply carries a message and a list of
        // rows.
        Call<EmergencyViewModel> call = APIClient.getClient().create(APIInterface.class).doGetViewEmergencyDetails("Bearer "+userAccessToken,params);
        BaseActivity.showProgressDialog(getActivity());
        call.enqueue(new Callback<EmergencyViewModel>() {

            @Override
            public void onResponse(Call<EmergencyViewModel> call, Response<EmergencyViewModel> response) {

                if (response.code() == RESPONSECODE_200 || response.code() == RESPONSECODE_201) {

                    if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("customer emergency Contact listed successfully.")) {
                        BaseActivity.hideProgressDialog();
                        // Success with rows: the list is shown and the empty-state image is
                        // hidden.
                        rcvEmergencyView.setVisibility(View.VISIBLE);
                        rlContactImageArea.setVisibility(View.GONE);
                        List<EmergencyViewDataModel> emergencyViewDataModel =  Objects.requireNonNull(response.body()).getEmergencyViewDataModel();
                        Log.e("EmergencyContactsFragment","onResponse: "+emergencyViewDataModel.size());
                        // Each server row becomes an EmergencyModel. Numeric id and customer id
                        // are kept as strings, so the id can later be sent as contact_id when
                        // deleting.
                        for (int i = 0; i < emergencyViewDataModel.size(); i++) {

                            EmergencyModel emergencyModel = new EmergencyModel();

                            emergencyModel.setContact_id(String.valueOf(emergencyViewDataModel.get(i).getId()));
                            emergencyModel.setContact_name(emergencyViewDataModel.get(i).getContactName());
                            emergencyModel.setContact_num(emergencyViewDataModel.get(i).getPhoneNumber());
                            emergencyModel.setContact_cust_id(String.valueOf(emergencyViewDataModel.get(i).getCustomerId()));
                            emergencyModelArray.add(emergencyModel);
                        }

                        // The add bar depends on the count. With 4 contacts it stays visible; with
                        // 5 or more it is hidden, so no more can be picked here.
                        if(emergencyViewDataModel.size() >= 5){
                            rcvEmergencyView.setVisibility(View.VISIBLE);
                            llBbottomAddcontact.setVisibility(View.GONE);
                            rlContactImageArea.setVisibility(View.GONE);
                        }else{
                            llBbottomAddcontact.setVisibility(View.VISIBLE);
                        }
                    }else if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("No records Found.")) {

                        BaseActivity.hideProgressDialog();
                        rcvEmergencyView.setVisibility(View.GONE);
                        llBbottomAddcontact.setVisibility(View.VISIBLE);
                        rlContactImageArea.setVisibility(View.VISIBLE);

                    }else{
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // Runs for every 2xx outcome, including the one with an unexpected message.
                    emergencyViewAdapter.notifyDataSetChanged();
                    BaseActivity.hideProgressDialog();
                } else if (response.code() == RESPONSECODE_401) {
                    // Passes "" because a reload needs no contact id.
                    callRefreshToken("viewemergency","");
                }
            }


            @Override
            public void onFailure(Call<EmergencyViewModel> call, Throwable t) {
                BaseActivity.hideProgressDialog();
                Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
                call.cancel();
            }
        });
    }

    private void callDeleteEmergencyDetails(String contact_id) {
        userAccessToken = spGetEmergency.getString(SP_USER_ACCESSTOKEN, null);
        HashMap<String, String> params = new HashMap<>();
        params.put("contact_id", contact_id);
        Log.i("CallViewProfileDetails", "~~~~" + params);
        // Unlike add and view, this call also sends Utils.POST_ACCEPT_CONTENT_TYPE as a header
        // value.
        Call<EmergencyDeleteModel> call = APIClient.getClient().create(APIInterface.class).doGetDeleteEmergencyDetails("Bearer "+userAccessToken,Utils.POST_ACCEPT_CONTENT_TYPE,params);
        BaseActivity.showProgressDialog(getActivity());
        call.enqueue(new Callback<EmergencyDeleteModel>() {
            @Override
            public void onResponse(Call<EmergencyDeleteModel> call, Response<EmergencyDeleteModel> response) {

                if (response.code() == RESPONSECODE_200 || response.code() == RESPONSECODE_201) {

                    // Only this exact message counts as a deletion; any other message is shown to
                    // the user as it came.
                    if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("Deleted successfully.")) {
                        BaseActivity.hideProgressDialog();
                        if (emergencyModelArray != null) {
                            // Same clear-then-reload step as after an insert, so the deleted row
                            // vanishes and the rest are not shown twice.
                            emergencyModelArray.clear();
                            callViewEmergencyDetails();
                        }
                    }else{
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    BaseActivity.hideProgressDialog();


                } else if (response.code() == RESPONSECODE_401) {
                   // contact_id is carried through the refresh so the same contact is deleted once
                   // a new token is saved.
                   callRefreshToken("deleteemergency",contact_id);
                }
            }

            @Override
            public void onFailure(Call<EmergencyDeleteModel> call, Throwable t) {
                BaseActivity.hideProgressDialog();
                Toast.makeText(getActivity(), "Please Try Again", Toast.LENGTH_SHORT).show();
                call.cancel();
            }
        });
    }

    /**
     * Used only by addContact's 401 path. It needs the contact's name and number, which
     * callRefreshToken does not carry, so it has its own copy of the refresh call.
     */
    private void callRefreshTokenAddContact(String retryRequest, String contact_name, String phoneNumber) {

        HashMap<String, String> params = new HashMap<>();
        params.put("id", userId);
        // Sends the current, rejected access token together with the user id to get a new one.
        params.put("token", userAccessToken);

        Log.e("Logout~~Refresh~~~", "Refresh~~~" + userId);
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        // Utils.POST_ACCEPT_CONTENT_TYPE fills both header parameters of the refresh call.
        Call<RefreshTokenModel> call = apiInterface.doGetRefreshToken(Utils.POST_ACCEPT_CONTENT_TYPE, Utils.POST_ACCEPT_CONTENT_TYPE,params);
        call.enqueue(new Callback<RefreshTokenModel>() {
            @Override
            public void onResponse(Call<RefreshTokenModel> call, Response<RefreshTokenModel> response) {
                if (response.code() == RESPONSECODE_200 || response.code() == RESPONSECODE_201) {
                    String SP_AccessToken = Objects.requireNonNull(response.body()).getAccessToken();
                    String SP_TokenType = Objects.requireNonNull(response.body()).getTokenType();
                    String SP_TokenExpTime = String.valueOf(Objects.requireNonNull(response.body()).getExpiresIn());

                    // The token must be saved before the retry, because addContact reads it back
                    // from preferences rather than from the field.
                    savesharedpreference(SP_AccessToken, SP_TokenType, SP_TokenExpTime);
                    // Only the "emergency" label repeats the add; any other label just stores the
                    // new token.
                    if (retryRequest.equalsIgnoreCase("emergency")) {
                        addContact(contact_name,phoneNumber);
                    }


                } else if (response.code() == RESPONSECODE_401) {
                    // A 401 from the refresh itself means the session cannot be renewed, so the
                    // time-out dialog ends it.
                    showTimeOut();
                }
            }

            @Override
            public void onFailure(Call<RefreshTokenModel> call, Throwable t) {
                Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
                call.cancel();
            }
        });
    }

    /**
     * retryRequest names the request to repeat after a successful refresh: "viewemergency"
     * reloads the list and "deleteemergency" deletes contact_id again. contact_id is only used for
     * the delete retry, so the view path passes "".
     */
    private void callRefreshToken(String retryRequest, String contact_id) {

        HashMap<String, String> params = new HashMap<>();
        params.put("id", userId);
        params.put("token", userAccessToken);

        Log.e("Logout~~Refresh~~~", "Refresh~~~" + userId);
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<RefreshTokenModel> call = apiInterface.doGetRefreshToken(Utils.POST_ACCEPT_CONTENT_TYPE, Utils.POST_ACCEPT_CONTENT_TYPE,params);
        call.enqueue(new Callback<RefreshTokenModel>() {
            @Override
            public void onResponse(Call<RefreshTokenModel> call, Response<RefreshTokenModel> response) {
                // Same refresh contract as callRefreshTokenAddContact: a 200 or 201 body gives the
                // new access token, its type and its expiry in seconds.
                if (response.code() == RESPONSECODE_200 || response.code() == RESPONSECODE_201) {
                    String SP_AccessToken = Objects.requireNonNull(response.body()).getAccessToken();
                    String SP_TokenType = Objects.requireNonNull(response.body()).getTokenType();
                    String SP_TokenExpTime = String.valueOf(Objects.requireNonNull(response.body()).getExpiresIn());

                    // Saved first so the repeated view or delete reads the new token from
                    // preferences.
                    savesharedpreference(SP_AccessToken, SP_TokenType, SP_TokenExpTime);
                    if (retryRequest.equalsIgnoreCase("viewemergency")) {
                        callViewEmergencyDetails();
                    } else if (retryRequest.equalsIgnoreCase("deleteemergency")) {
                        callDeleteEmergencyDetails(contact_id);
                    }


                } else if (response.code() == RESPONSECODE_401) {
                    // The refresh was refused; the user must log in again.
                    showTimeOut();
                }
            }

            @Override
            public void onFailure(Call<RefreshTokenModel> call, Throwable t) {
                BaseActivity.hideProgressDialog();
                Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
                call.cancel();
            }
        });
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so the
     * next getString already returns the new token. The expiry arrives as a number and is stored
     * as text.
     */
    private void savesharedpreference(String SP_AccessToken, String SP_TokenType, String SP_TokenExpTime) {
        getUpdateEmergncy.putString(SP_USER_ACCESSTOKEN, SP_AccessToken);
        getUpdateEmergncy.putString(SP_USER_TOKENTYPE, SP_TokenType);
        getUpdateEmergncy.putString(SP_USER_TOKENEXPTIME, SP_TokenExpTime);
        getUpdateEmergncy.apply();
    }

    /**
     * Not cancelable, so the only way out is the OK button, which clears all preferences and
     * restarts at HomeActivity.
     */
    public void showTimeOut() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        alertDialogBuilder.setCancelable(false);
        // The app font from assets is applied through CustomTFSpan to each string shown in the
        // dialog.
        Typeface tf = Typeface.createFromAsset(Objects.requireNonNull(getActivity()).getAssets(), getString(R.string.App_Font));
        // applying font
        CustomTFSpan tfSpan = new CustomTFSpan(tf);
        SpannableString strtitle = new SpannableString(getString(R.string.timeout_title));
        // Each span covers the whole string, from 0 to its length.
        strtitle.setSpan(tfSpan, 0, strtitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString strContent = new SpannableString(getString(R.string.your_session_time_out_content));
        strContent.setSpan(tfSpan, 0, strContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString strAction = new SpannableString(getString(R.string.ok));
        strAction.setSpan(tfSpan, 0, strAction.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        alertDialogBuilder.setMessage(strContent);

        alertDialogBuilder.setPositiveButton(strAction, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearSPmodePrivate();
            }
        });

        alertDialogBuilder.show();
    }
    /**
     * Clears the whole preferences file, including user id and tokens, then opens HomeActivity and
     * finishes the host activity so the user cannot go back into the expired session.
     */
    private void clearSPmodePrivate() {
        // Clears all saved preferences and returns to the home screen
        SharedPreferences.Editor editor = Objects.requireNonNull(getActivity()).getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
        Intent mainIntent = new Intent(getActivity(), HomeActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
        getActivity().finish();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The root view must be focusable in touch mode and hold focus to receive key events,
     * including the back key.
     */
    public void onBackButton(View view1) {

        view1.setFocusableInTouchMode(true);
        view1.requestFocus();
        view1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Both down and up events arrive for a single press; acting only on ACTION_UP
                // removes the fragment once per press.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    backButtonFunction();
                }
                // Returns true for every key, so this view consumes all key events it receives,
                // not only back.
                return true;
            }
        });
    }

    /**
     * The tag literal must match the tag used when the fragment was added, or findFragmentByTag
     * finds nothing.
     */
    public void backButtonFunction() {
        removeFragment("EmergencyContactsFragment");
    }

    public void removeFragment(String tag) {

        // Resets the shared current-fragment marker in Utils before the fragment is removed.
        Utils.CURRENT_TAG = null;

        FragmentManager manager = getActivity().getSupportFragmentManager();
        Fragment frag = manager.findFragmentByTag(tag);
        // commit is asynchronous, so the removal happens on a later pass of the main thread, not
        // before this method returns.
        manager.beginTransaction().remove(frag).commit();

    }
}
