/*
 * Shows offer records from a fixed Firebase notifications path, filtered to those whose status
 * child equals "1", and opens a dialog with one record's details on tap. Two independent queries
 * on the same filtered path run side by side. A plain value listener only switches between the
 * list and the empty view by child count, while a FirebaseUI adapter binds each record to a row
 * through MainCategoryViewHolder. Both are attached in onCreateView and detached in onDestroyView,
 * and the adapter is stopped again in onDestroy. The back key removes the fragment tagged
 * "YourAnnocementsOffersFragment" through the activity's fragment manager.
 */
package com.tordaLix.user.Fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.tordaLix.user.CustomViews.CustomTextView;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.Models.FirebaseModel;
import com.tordaLix.user.R;

import java.util.ArrayList;
import java.util.Objects;

public class YourOffersFragment extends Fragment {

    public String TAG = "YourOffersFragment";
    SharedPreferences spCommon;
    View view;
    SharedPreferences.Editor putSpState;
    /**
     * The query the visibility listener is attached to, kept so that same listener can later be
     * removed from it.
     */
    Query offersDatabase;
    ValueEventListener offersValueEventListener;
    RecyclerView rcvOffers;
    View lytProgressBar;
    RelativeLayout rlEmptyview;
    ImageButton imgbtnBack;
    String userId, userAccessToken;
    SharedPreferences SP_Prefs;
    Query offersQuery;

    /**
     * Live adapter over offersQuery; it is started in getDataFromFirebaseListoner and stopped in
     * both onDestroyView and onDestroy.
     */
    public FirebaseRecyclerAdapter<FirebaseModel, MainCategoryViewHolder> firebaseRecyclerAdapter;
    private ArrayList<FirebaseModel> firebaseModel = new ArrayList<>();

    public static YourOffersFragment newInstance(String param1, String param2) {
        YourOffersFragment fragment = new YourOffersFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_offers, container, false);

        SP_Prefs = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE);
        userId = SP_Prefs.getString(Utils.SP_USERID, null);
        Log.e("userId~~OnGoingJobsFragment~~", "" + userId);
        spCommon = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE);
        putSpState = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE).edit();

        rcvOffers = view.findViewById(R.id.rv_offers);
        rlEmptyview = view.findViewById(R.id.rl_emptyview);
        lytProgressBar = view.findViewById(R.id.lyt_progressBar);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Reverse layout with stack-from-end draws the adapter's last item at the top and starts
        // scrolled there, so the query's final records appear first.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        rcvOffers.setLayoutManager(linearLayoutManager);

        // The first call only toggles visibility and the second fills the list; they hold separate
        // listeners and do not depend on each other's results.
        callFirebaseStatusListoners();
        getDataFromFirebaseListoner();

        onBackButton(view);

        return view;
    }

    /**
     * Detaches any listener left on the previous query before building a new query and listener,
     * so calling this again leaves only one visibility listener attached.
     */
    public void callFirebaseStatusListoners() {
        if (offersDatabase != null) {
            offersDatabase.removeEventListener(offersValueEventListener);
        }
        offersDatabase = FirebaseDatabase.getInstance().getReference()
                .child(Utils.FIREBASE_NOTIFICATIONS_HEADER)
                .child(Utils.FIREBASE_OFFERS_HEADER)
                .child(Utils.FIREBASE_OFFER_USER_HEADER)
                .orderByChild("status").equalTo("1");
        offersValueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Zero matching records hides the list and shows the empty view, and any positive
                // count does the reverse. Each change is guarded, so a view already in the target
                // state is not set again.
                if (snapshot.getChildrenCount() == 0) {
                    if (rcvOffers.getVisibility() == View.VISIBLE) {
                        rcvOffers.setVisibility(View.GONE);
                    }
                    if (rlEmptyview.getVisibility() == View.GONE) {
                        rlEmptyview.setVisibility(View.VISIBLE);
                    }
                } else if (snapshot.getChildrenCount() > 0) {
                    if (rcvOffers.getVisibility() == View.GONE) {
                        rcvOffers.setVisibility(View.VISIBLE);
                    }
                    if (rlEmptyview.getVisibility() == View.VISIBLE) {
                        rlEmptyview.setVisibility(View.GONE);
                    }
                }
            }

            // A cancelled listener leaves both views in whatever state they were last set to.
            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        offersDatabase.addValueEventListener(offersValueEventListener);
    }

    /**
     * Builds the adapter on a second query over the same filtered path; keepSynced asks the
     * Firebase client to keep that location's data synced locally even when no listener is active.
     */
    private void getDataFromFirebaseListoner() {
        offersQuery = FirebaseDatabase.getInstance().getReference()
                .child(Utils.FIREBASE_NOTIFICATIONS_HEADER)
                .child(Utils.FIREBASE_OFFERS_HEADER)
                .child(Utils.FIREBASE_OFFER_USER_HEADER)
                .orderByChild("status").equalTo("1");
        offersQuery.keepSynced(true);

        FirebaseRecyclerOptions<FirebaseModel> options =
                new FirebaseRecyclerOptions.Builder<FirebaseModel>().setQuery(offersQuery, FirebaseModel.class).build();
        firebaseRecyclerAdapter = new
                FirebaseRecyclerAdapter<FirebaseModel, YourOffersFragment.MainCategoryViewHolder>(options) {
                    @Override
                    public YourOffersFragment.MainCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_offers, parent, false);
                        return new YourOffersFragment.MainCategoryViewHolder(view);
                    }

                    @Override
                    protected void onBindViewHolder(YourOffersFragment.MainCategoryViewHolder holder, int position, FirebaseModel model) {
                        // Every bind rebuilds the whole row from the model, including a fresh
                        // click listener, so recycled rows never keep a previous record's values.
                        Log.e(TAG, "onBindViewHolder~~~~~~~~~~~~: " + model.getId());
                        holder.setBlogPost(model);
                    }
                };
        firebaseRecyclerAdapter.startListening();
        // The list is made visible here whatever the count; the status listener hides it again
        // when its snapshot arrives with no children.
        rcvOffers.setVisibility(View.VISIBLE);
        rcvOffers.setAdapter(firebaseRecyclerAdapter);
        firebaseRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (firebaseRecyclerAdapter != null)
            firebaseRecyclerAdapter.stopListening();
        // The status listener toggles this view's list and empty view; onCreateView attaches it again.
        if (offersDatabase != null)
            offersDatabase.removeEventListener(offersValueEventListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (firebaseRecyclerAdapter != null)
            firebaseRecyclerAdapter.stopListening();
    }

    public class MainCategoryViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout llRideHistoryHeader, rlTopOfferLyt;
        ImageView ivPaymentMethod;
        CustomTextView txtTitle, txtMessage, txtDate;

        MainCategoryViewHolder(View itemView) {
            super(itemView);
            rlTopOfferLyt = itemView.findViewById(R.id.rl_top_offer_lyt);
            txtTitle = itemView.findViewById(R.id.txt_title);
            txtMessage = itemView.findViewById(R.id.txt_message);
            txtDate = itemView.findViewById(R.id.txt_date);
        }

        /**
         * String.valueOf turns a null getter result into the text "null" instead of throwing, so a
         * record missing a field shows that word. The message is parsed as HTML, then Linkify.ALL
         * turns web URLs, email addresses and phone numbers in it into links.
         */
        void setBlogPost(FirebaseModel model) {
            final String id = String.valueOf(model.getId());
            final String title = String.valueOf(model.getTitle());
            final String message = String.valueOf(model.getMessage());
            final String status = String.valueOf(model.getStatus());
            final String date = String.valueOf(model.getDate());

            txtTitle.setText(title);
            txtMessage.setText(Html.fromHtml(message));
            Linkify.addLinks(txtMessage, Linkify.ALL);
            txtDate.setText(date);

            rlTopOfferLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The raw HTML message string is passed, so the dialog parses and linkifies it
                    // again itself.
                    showDialog(title, message, date);
                }
            });
        }

        /**
         * Creates a new dialog on each tap with no title bar, the fade animation style, and
         * cancelling by the back key allowed. Its header comes from a string resource, and title,
         * message and date repeat the row's values.
         */
        private void showDialog(final String title, final String message, final String date) {
            // custom dialog
            final Dialog dialogBuilder = new Dialog(getActivity(), R.style.AppTheme);
            dialogBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogBuilder.setContentView(R.layout.dialog_offer_annoc_view);
            dialogBuilder.setCancelable(true);
            dialogBuilder.getWindow().setWindowAnimations(R.style.DialogAnimationFadeINOUT);

            CustomTextView dialogheadertxt = dialogBuilder.findViewById(R.id.textView);
            CustomTextView txttitle = dialogBuilder.findViewById(R.id.txt_title);
            CustomTextView txtmessage = dialogBuilder.findViewById(R.id.txt_message);
            CustomTextView txtdate = dialogBuilder.findViewById(R.id.txt_date);
            ImageView closeButton = dialogBuilder.findViewById(R.id.imgbtn_back);

            dialogheadertxt.setText(getResources().getString(R.string.yourjobs_offer));
            txttitle.setText(title);
            txtmessage.setText(Html.fromHtml(message));
            Linkify.addLinks(txtmessage, Linkify.ALL);
            txtdate.setText(date);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogBuilder.dismiss();
                }
            });
            dialogBuilder.show();
        }
    }

    /**
     * Makes the root view focusable and gives it focus so it receives key events. The listener
     * returns true for every key, so each key event reaching this view is consumed, and only the
     * release of Back acts.
     */
    public void onBackButton(View v) {
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    backButtonFunction();
                }
                return true;
            }
        });
    }

    public void backButtonFunction() {
        removeFragment("YourAnnocementsOffersFragment");
    }

    /**
     * Clears Utils.CURRENT_TAG, then commits the removal of whatever fragment the activity's
     * manager holds under the given tag.
     */
    public void removeFragment(String tag) {
        Utils.CURRENT_TAG = null;
        FragmentManager manager = getActivity().getSupportFragmentManager();
        Fragment frag = manager.findFragmentByTag(tag);
        manager.beginTransaction().remove(frag).commit();
    }

}
