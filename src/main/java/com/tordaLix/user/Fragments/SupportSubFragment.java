/*
 * Shows the text of one support page. It reads three arguments from SupportFragment: the mode
 * ("static" or "dynamic"), a page name, and a marker. When the page name is the literal "key", it
 * maps the marker to a title and a service code from "1" to "5"; otherwise it titles the screen
 * with the page name and uses code "0". getAppSupportPage turns mode and code into a "page_name"
 * parameter, calls the server, and renders the returned HTML description into txtDescription with
 * clickable links. Back goes through Utils.switchContent to the "SupportFragment" tag.
 */
package com.tordaLix.user.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tordaLix.user.Activities.BaseActivity;
import com.tordaLix.user.CustomViews.CustomTextView;
import com.tordaLix.user.Helpers.Retrofit.APIClient;
import com.tordaLix.user.Helpers.Retrofit.APIInterface;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.Models.AppSupportDataModel;
import com.tordaLix.user.Models.AppSupportModel;
import com.tordaLix.user.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SupportSubFragment extends Fragment {
    View view;
    ImageButton imgbtnBack;
    CustomTextView txtSupportSub, txtDescription;
    LinearLayout llDescription, llContactUs;
    SharedPreferences.Editor updateProfileEditor;
    SharedPreferences.Editor requestStateEditor;
    SharedPreferences spCommon;
    String userId;
    String userAccessToken;
    /**
     * descrip and id keep the values of the last entry handled in the response loop.
     */
    String descrip, id, pageKey, pageName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_supportsub, container, false);

        //Shared Preferences
        updateProfileEditor = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        requestStateEditor = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_REQUEST_STATE, Context.MODE_PRIVATE).edit();
        spCommon = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE);
        userId = spCommon.getString(Utils.SP_USERID, null);
        userAccessToken = spCommon.getString(Utils.SP_USER_ACCESSTOKEN, null);
        Log.e("driverId~~SupportSubFragment~~", "" + userId);

        //layout variable assign

        imgbtnBack = view.findViewById(R.id.imgbtn_back);
        txtDescription = view.findViewById(R.id.txt_description);
        llDescription = view.findViewById(R.id.ll_description);
        llContactUs = view.findViewById(R.id.ll_contactus);
        txtSupportSub = view.findViewById(R.id.txt_supportsub);
        //Get data from Arguments
        if (getArguments() != null) {
             // requireNonNull makes a missing mode or page name throw here, so a null key sent by
             // SupportFragment before its first response stops at this line.
             pageKey = Objects.requireNonNull(getArguments().getString("_support_static_dynamic"));
             pageName = Objects.requireNonNull(getArguments().getString("_support_static_dynamic_page"));
            // The literal "key" is what SupportFragment's fixed rows send as the page name;
            // dynamic rows send the server's page name instead.
            if (pageName.equals("key"))
            {
                String key = Objects.requireNonNull(getArguments().getString("_support"));
                // All five cases set the same visibility. A marker that matches none of them sets
                // no title and sends no request.
                switch (key) {
                    case "_aboutus":
                        llDescription.setVisibility(View.VISIBLE);
                        llContactUs.setVisibility(View.GONE);
                        txtSupportSub.setText(getResources().getString(R.string.support_title_about_us));
                        // The codes "1" to "5" become page names in getAppSupportPage only when
                        // pageKey is "static".
                        getAppSupportPage("1");
                        break;
                    case "_privacy":
                        llDescription.setVisibility(View.VISIBLE);
                        llContactUs.setVisibility(View.GONE);
                        txtSupportSub.setText(getResources().getString(R.string.support_title_privacy_policy));
                        getAppSupportPage("2");
                        break;
                    case "_terms":
                        llDescription.setVisibility(View.VISIBLE);
                        llContactUs.setVisibility(View.GONE);
                        txtSupportSub.setText(getResources().getString(R.string.support_title_terms_conditions));
                        getAppSupportPage("3");
                        break;
                    case "_contactus":
                        llDescription.setVisibility(View.VISIBLE);
                        llContactUs.setVisibility(View.GONE);
                        txtSupportSub.setText(getResources().getString(R.string.support_contact_us));
                        getAppSupportPage("4");
                        break;
                    case "_faq":
                        llDescription.setVisibility(View.VISIBLE);
                        llContactUs.setVisibility(View.GONE);
                        txtSupportSub.setText(getResources().getString(R.string.faq));
                        getAppSupportPage("5");
                        break;
                }
            }
            else {
                llDescription.setVisibility(View.VISIBLE);
                llContactUs.setVisibility(View.GONE);
                txtSupportSub.setText(pageName);
                // "0" tells getAppSupportPage to send pageName itself as the page_name parameter.
                getAppSupportPage("0");
            }

        }

        // Runs whether or not arguments were present, so the back button works even when nothing
        // was loaded.
        OnClick();
        //Back Button Pressed
        onBackButton(view);
        return view;
    }


    /**
     * Builds the query from pageKey and service. For example, "static" with "3" sends page_name
     * "Terms and Conditions", and "dynamic" with "0" sends the stored pageName. Any other pair,
     * such as "dynamic" with "1" or "static" with "0", sends an empty map. pageKey is set before
     * each call, because every call comes from inside the argument block of onCreateView.
     */
    private void getAppSupportPage(String service) {
        userAccessToken = spCommon.getString(Utils.SP_USER_ACCESSTOKEN, null);
        HashMap<String, String> params = new HashMap<>();
        if (pageKey.equals("static")){
            if (service.equalsIgnoreCase("1")) {
                params.put("page_name", "About Us");
            }else if (service.equalsIgnoreCase("2")) {
                params.put("page_name", "Privacy Policy");
            }else if (service.equalsIgnoreCase("3")) {
                params.put("page_name", "Terms and Conditions");
            }else if (service.equalsIgnoreCase("4")) {
                params.put("page_name", "Contact Us");
            }else if (service.equalsIgnoreCase("5")) {
                params.put("page_name", "FAQ's");
            }
        }
       else if (service.equalsIgnoreCase("0"))
        {
            params.put("page_name", pageName);
        }
        Call<AppSupportModel> call = APIClient.getClient().create(APIInterface.class).doGetAppSupportDetails("Bearer " + userAccessToken,params);
        BaseActivity.showProgressDialog(getActivity());
        call.enqueue(new Callback<AppSupportModel>() {
            @Override
            public void onResponse(Call<AppSupportModel> call, Response<AppSupportModel> response) {
                // 200 and 201 both count as success; the message text then decides whether the
                // description is shown.
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    BaseActivity.hideProgressDialog();
                    if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("Pages listed successfully.")) {
                        List<AppSupportDataModel> itemsArrList = Objects.requireNonNull(response.body()).getAppSupportDataModel();

                        String[] data = new String[itemsArrList.size()];
                        Log.i("itemsitems", "" + Arrays.toString(data));
                        // Each entry overwrites the text of txtDescription, so when there are
                        // several entries only the last description stays visible.
                        for (int i = 0; i < itemsArrList.size(); i++) {
                            descrip = itemsArrList.get(i).getDescription();
                            id = String.valueOf(itemsArrList.get(i).getId());
                            try {
                                // Html.fromHtml turns the server's HTML into styled text, and
                                // Linkify then makes recognised links in that text tappable.
                                txtDescription.setText(Html.fromHtml(descrip));
                                //making links clickable
                                Linkify.addLinks(txtDescription, Linkify.ALL);
                                //changing link color
                                txtDescription.setLinkTextColor(Color.parseColor("#FF0000"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                // If anything in the try block throws, the text is parsed again
                                // with HtmlCompat in legacy mode and shown without Linkify or the
                                // link color.
                                txtDescription.setText(HtmlCompat.fromHtml(descrip, HtmlCompat.FROM_HTML_MODE_LEGACY));
                            }
                        }

                        BaseActivity.hideProgressDialog();
                    } else if (response.body().getMessage().equals("No records Found.")) {
                        Toast.makeText(getActivity(), R.string.no_record_found, Toast.LENGTH_SHORT).show();
                    }
                    BaseActivity.hideProgressDialog();
                } else if (response.code() == Utils.RESPONSECODE_401) {
                    BaseActivity.hideProgressDialog();
                    Toast.makeText(getActivity(), R.string.no_record_found, Toast.LENGTH_SHORT).show();
                } else if (response.code() == Utils.RESPONSECODE_500) {
                    BaseActivity.hideProgressDialog();
                    Toast.makeText(getActivity(), "Error 500", Toast.LENGTH_SHORT).show();
                } else {
                    BaseActivity.hideProgressDialog();
                    Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AppSupportModel> call, Throwable t) {
                Log.i("errror", "errr" + t);
                // After a failure the title stays as set in onCreateView and the description keeps
                // its previous text.
                call.cancel();
                BaseActivity.hideProgressDialog();
            }
        });
    }


    private void OnClick() {
        imgbtnBack.setOnClickListener(v -> {
            hideKeyBoard(); //for hiding keyboard
            backButtonFunction();
        });
    }

    /**
     * The root view takes focus so that it receives key events; every event is consumed, and only
     * the release of Back leads to backButtonFunction.
     */
    public void onBackButton(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    backButtonFunction();
                }
            }
            return true;
        });
    }

    // go back to SupportFragment
    public void backButtonFunction() {
        // Going back does not remove this fragment through removeFragment; it calls
        // Utils.switchContent with the "SupportFragment" tag and no arguments.
        Utils.switchContent(R.id.frame_mainactivity, "SupportFragment", Objects.requireNonNull(getActivity()), null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
    }
    //To remove the fragment
    public void removeFragment(String TAG_Fragment_To_Remove) {
        Utils.CURRENT_TAG = null;
        FragmentManager manager = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
        Fragment myFragment = manager.findFragmentByTag(TAG_Fragment_To_Remove);
        //performing fragment transaction
        manager.beginTransaction().remove(Objects.requireNonNull(myFragment)).commit();
    }

    //for hiding keyboard common function
    public void hideKeyBoard() {
        // requireNonNull throws if the fragment is no longer attached; the keyboard is hidden only
        // when some view has focus and so holds a window token.
        View view = Objects.requireNonNull(getActivity()).getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
