/*
 * Shows the support menu. On creation it asks the server, through Retrofit, for a list of support
 * pages. If the list is non-empty it shows that list in a RecyclerView; otherwise it shows a fixed
 * set of rows for about, terms, privacy, contact and FAQ. The field key records which mode was
 * chosen, "dynamic" or "static", and every tap copies it into a Bundle under
 * "_support_static_dynamic" before Utils.switchContent opens SupportSubFragment, which reads that
 * Bundle to decide what to request. Back, from the toolbar button or the hardware key, removes the
 * fragment tagged "SupportFragment" from the activity's fragment manager.
 */
package com.tordaLix.user.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tordaLix.user.Activities.BaseActivity;
import com.tordaLix.user.Adapters.SupportPagesAdapter;
import com.tordaLix.user.Helpers.RecyclerViewsTools.RecyclerTouchListener;
import com.tordaLix.user.Helpers.Retrofit.APIClient;
import com.tordaLix.user.Helpers.Retrofit.APIInterface;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.Models.AppSupportPagesData;
import com.tordaLix.user.Models.AppSupportPagesModel;
import com.tordaLix.user.R;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implementing OnRefreshListener routes a pull-to-refresh gesture to onRefresh, which reloads the
 * page list.
 */
public class SupportFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    View view;
    ImageButton imgbtnBack;
    LinearLayout llAboutUs, llTermsAndCondition, llPrivacy, llContactUs, llFaq, llStaticPages;
    SharedPreferences.Editor updateProfileEditor;
    SharedPreferences.Editor requestStateEditor;
    SharedPreferences spCommon;
    String userAccessToken;
    SwipeRefreshLayout swipeRefresh;
    /**
     * key stays null until the first server response sets it to "dynamic" or "static", so a row
     * tapped before then passes null in the Bundle.
     */
    String userId,key;
    /**
     * Holds the list from the last successful response; row taps index into it by adapter
     * position, so it has to be the same list the current adapter was built from.
     */
    List<AppSupportPagesData>supportPages;
    RecyclerView rcvPages;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_support, container, false);
        //Shared Preferences
        updateProfileEditor = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        requestStateEditor = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_REQUEST_STATE, Context.MODE_PRIVATE).edit();
        spCommon = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE);
        userId = spCommon.getString(Utils.SP_USERID, null);
        // The token is read with a null default and is read again in getSupportPage, so each
        // request uses whatever token is stored at that moment.
        userAccessToken = spCommon.getString(Utils.SP_USER_ACCESSTOKEN, null);
        Log.e("driverId~~SupportSubFragment~~", "" + userId);
        //layout variable assign
        llStaticPages=view.findViewById(R.id.ll_static_pages);
        rcvPages=view.findViewById(R.id.rcv_pages);
        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout_page);
        // Registering this fragment here is what sends swipe gestures to onRefresh.
        swipeRefresh.setOnRefreshListener(this);
        imgbtnBack = view.findViewById(R.id.imgbtn_back);
        llAboutUs = view.findViewById(R.id.ll_aboutus);
        llPrivacy = view.findViewById(R.id.ll_privacy);
        llTermsAndCondition = view.findViewById(R.id.ll_termsandcondition);
        llContactUs = view.findViewById(R.id.ll_contactus);
        llFaq = view.findViewById(R.id.ll_faq);
        // RecyclerTouchListener reports taps with the touched adapter position; the swipe
        // callbacks are left empty, so swipes on a row do nothing.
        rcvPages.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), rcvPages, new RecyclerTouchListener.OnTouchActionListener() {
            @Override
            public void onClick(View view, int position) {
              Log.i("rcvPages", "onClick: rcvPages-> ");
                // A position of -1 is skipped, so only a real row index reaches supportPages.get.
                if (position!= -1)
                {
                    AppSupportPagesData data= supportPages.get(position);
                    Log.e("getPageName~~~~~", data.getPageName());
                    Bundle bundle = new Bundle();
                    // Dynamic rows reuse the "_aboutus" marker, but SupportSubFragment ignores
                    // that marker here, because the page name in the third entry is not the
                    // literal "key" and so decides what it requests.
                    bundle.putString("_support", "_aboutus");
                    bundle.putString("_support_static_dynamic", key);
                    bundle.putString("_support_static_dynamic_page",data.getPageName());
                    Utils.switchContent(R.id.frame_mainactivity, "SupportSubFragment", getActivity(), bundle, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
                }
            }

            @Override
            public void onLeftSwipe(View view, int position) {

            }

            @Override
            public void onRightSwipe(View view, int position) {

            }
        }));
        // OnClick must run after the findViewById calls above, because it sets listeners on each
        // of those view fields.
        OnClick();
        // The request is asynchronous; its callback runs later on the main thread and may switch
        // between list and static rows after the view is already returned.
        getSupportPage();
        //Back Button Pressed
        onBackButton(view);
        return view;
    }
   /**
    * Requests the support-page list with a bearer token and an empty parameter map, then chooses
    * the display mode from the answer. For example, a 200 with message "Pages listed
    * successfully." and three entries shows the RecyclerView, hides the static rows and sets key
    * to "dynamic". The same message with a null or empty list, or any other message, shows the
    * static rows and sets key to "static".
    */
   private void getSupportPage() {
        userAccessToken = spCommon.getString(Utils.SP_USER_ACCESSTOKEN, null);
        HashMap<String, String> params = new HashMap<>();
        Call<AppSupportPagesModel> call = APIClient.getClient().create(APIInterface.class).doGetSupportDetails("Bearer " + userAccessToken,params);
        // The dialog is shown before enqueue, and hideProgressDialog is called on every branch of
        // both callbacks, including failure.
        BaseActivity.showProgressDialog(getActivity());
        call.enqueue(new Callback<AppSupportPagesModel>() {
            @Override
            public void onResponse(Call<AppSupportPagesModel> call, Response<AppSupportPagesModel> response) {
                // Both 200 and 201 count as success; after that, the body's message text rather
                // than the status code picks the layout.
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    BaseActivity.hideProgressDialog();
                    // A null body makes requireNonNull throw a NullPointerException. This
                    // comparison ignores case, while the "No records Found." check below is
                    // case-sensitive; either way, any message other than the success text falls
                    // back to the static rows.
                    if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("Pages listed successfully.")) {
                        supportPages = Objects.requireNonNull(response.body()).getData();
                        if (supportPages != null) {
                            if(supportPages.size()>0)
                            {
                                rcvPages.setVisibility(View.VISIBLE);
                                llStaticPages.setVisibility(View.GONE);
                                key="dynamic";
                                // A new adapter and layout manager are built on each successful
                                // load, so a refresh replaces the previous list instead of adding
                                // to it.
                                SupportPagesAdapter supportPagesAdapter = new SupportPagesAdapter(supportPages);
                                RecyclerView.LayoutManager pagesLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
                                rcvPages.setLayoutManager(pagesLayoutManager);
                                rcvPages.setAdapter(supportPagesAdapter);
                                supportPagesAdapter.notifyDataSetChanged();
                                BaseActivity.hideProgressDialog();
                            }
                           else {
                                rcvPages.setVisibility(View.GONE);
                                llStaticPages.setVisibility(View.VISIBLE);
                                // "static" tells SupportSubFragment to turn the fixed-row markers
                                // into fixed page names.
                                key="static";
                            }
                        }
                        else {
                            rcvPages.setVisibility(View.GONE);
                            llStaticPages.setVisibility(View.VISIBLE);
                            key="static";
                        }
                        BaseActivity.hideProgressDialog();
                    }
                    else if (response.body().getMessage().equals("No records Found.")) {
                        rcvPages.setVisibility(View.GONE);
                        llStaticPages.setVisibility(View.VISIBLE);
                        key="static";
                    }
                    else {
                        rcvPages.setVisibility(View.GONE);
                        llStaticPages.setVisibility(View.VISIBLE);
                        key="static";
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
            public void onFailure(Call<AppSupportPagesModel> call, Throwable t) {
                Log.i("errror", "errr" + t);
                // After a failure the call is cancelled and the view is left unchanged, so key
                // keeps its earlier value, which is null on a first load.
                call.cancel();
                BaseActivity.hideProgressDialog();
            }
        });
    }
    /**
     * Wires the back button and the five static rows. Each row sends its own "_support" marker,
     * the current key, and the literal "key" as the page name, which SupportSubFragment takes as
     * the signal to use the marker.
     */
    private void OnClick() {
        imgbtnBack.setOnClickListener(v -> {
            hideKeyBoard(); //for hiding keyboard
            backButtonFunction();
        });
        llAboutUs.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("_support", "_aboutus");
            bundle.putString("_support_static_dynamic", key);
            bundle.putString("_support_static_dynamic_page","key");
            Utils.switchContent(R.id.frame_mainactivity, "SupportSubFragment", getActivity(), bundle, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
        });
        llTermsAndCondition.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("_support", "_terms");
            bundle.putString("_support_static_dynamic", key);
            bundle.putString("_support_static_dynamic_page","key");
            Utils.switchContent(R.id.frame_mainactivity, "SupportSubFragment", getActivity(), bundle, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
        });
        llPrivacy.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("_support", "_privacy");
            bundle.putString("_support_static_dynamic", key);
            bundle.putString("_support_static_dynamic_page","key");
            Utils.switchContent(R.id.frame_mainactivity, "SupportSubFragment", getActivity(), bundle, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
        });
        llContactUs.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("_support", "_contactus");
            bundle.putString("_support_static_dynamic", key);
            bundle.putString("_support_static_dynamic_page","key");
            Utils.switchContent(R.id.frame_mainactivity, "SupportSubFragment", getActivity(), bundle, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
        });
        llFaq.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("_support", "_faq");
            bundle.putString("_support_static_dynamic", key);
            bundle.putString("_support_static_dynamic_page","key");
            Utils.switchContent(R.id.frame_mainactivity, "SupportSubFragment", getActivity(), bundle, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
        });
    }

    /**
     * The root view is made focusable and given focus so that it receives key events. The listener
     * returns true for every key and action, so each key event reaching this view is consumed, and
     * only the release of Back triggers removal.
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

    public void backButtonFunction() {
        // The tag has to match the one used when this fragment was added, or findFragmentByTag
        // finds nothing to remove.
        removeFragment("SupportFragment");
    }
    //To remove the fragment
    public void removeFragment(String TAG_Fragment_To_Remove) {
        Utils.CURRENT_TAG = null;
        FragmentManager manager = getActivity().getSupportFragmentManager();
        Fragment myFragment = manager.findFragmentByTag(TAG_Fragment_To_Remove);
        //performing fragment transaction
        manager.beginTransaction().remove(myFragment).commit();
    }

    //for hiding keyboard common function
    public void hideKeyBoard() {
        // The keyboard is hidden through the window token of the focused view; with nothing
        // focused, the call is skipped.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is stopped at once; the progress dialog from getSupportPage shows the
        // loading state instead.
        swipeRefresh.setRefreshing(false);
        getSupportPage();
    }
}
