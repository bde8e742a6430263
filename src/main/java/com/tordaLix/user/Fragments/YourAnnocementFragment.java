/*
 * Lists announcements from the Firebase Realtime Database, taken from the node path built from the
 * three header constants and filtered to children whose status is "1". Two queries on that path
 * work side by side. A value listener only switches between the list and the empty view according
 * to the child count, while a FirebaseRecyclerAdapter binds each child to a row. Tapping a row
 * opens a full-screen dialog with the title, the HTML message with links, and the date. Both
 * listeners are attached in onCreateView and released in onDestroyView, and the back key removes
 * the fragment by tag.
 */
package com.tordaLix.user.Fragments;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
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
import com.tordaLix.user.Adapters.PastJobsAdapter;
import com.tordaLix.user.CustomViews.CustomTextView;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.Models.FirebaseModel;
import com.tordaLix.user.R;

import java.util.Objects;

import static android.content.Context.MODE_PRIVATE;
import static com.tordaLix.user.Helpers.Utils.FIREBASE_ANNOUNCEMENTS_HEADER;
import static com.tordaLix.user.Helpers.Utils.FIREBASE_NOTIFICATIONS_HEADER;
import static com.tordaLix.user.Helpers.Utils.FIREBASE_OFFER_USER_HEADER;
import static com.tordaLix.user.Helpers.Utils.MY_PREFS_NAME;
import static com.tordaLix.user.Helpers.Utils.SP_USERID;

public class YourAnnocementFragment extends Fragment {

    public String TAG = "YourAnnocementFragment";
    View view;
    PastJobsAdapter adapter;
    RecyclerView rcvAnnocements;
    SharedPreferences SP_Prefs;
    String userId, userAccessToken;
    RelativeLayout rlEmptyview;
    SharedPreferences.Editor putSpState;
    View lytProgressBar;
    ImageButton imgbtnBack;
    SharedPreferences spCommon;
    /**
     * announcementsDatabase and its listener are both kept as fields so the listener can later be
     * removed from the same query.
     */
    Query announcementsDatabase;
    Query announcementsQuery;
    ValueEventListener announcementsValueEventListener;
    public FirebaseRecyclerAdapter<FirebaseModel, MainCategoryViewHolder> firebaseRecyclerAdapter;

    public static YourAnnocementFragment newInstance(String first, String second) {
        // The fragment is created with an empty arguments Bundle.
        YourAnnocementFragment fragment = new YourAnnocementFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_annocements, container, false);
        // SP_Prefs, spCommon and putSpState all point at the same MY_PREFS_NAME file.
        SP_Prefs = Objects.requireNonNull(getActivity()).getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        userId = SP_Prefs.getString(SP_USERID, null);
        Log.e("userId~~OnGoingJobsFragment~~", "" + userId);
        spCommon = Objects.requireNonNull(getActivity()).getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        putSpState = Objects.requireNonNull(getActivity()).getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        rcvAnnocements = view.findViewById(R.id.rv_annoc);
        rlEmptyview = view.findViewById(R.id.rl_emptyview);
        lytProgressBar = view.findViewById(R.id.lyt_progressBar);
        // A reversed layout that stacks from the end shows the adapter's last item at the top and
        // opens there. All matches share status "1", so Firebase orders them by key, and the child
        // with the highest key appears first.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setReverseLayout(true);
        mLayoutManager.setStackFromEnd(true);
        rcvAnnocements.setLayoutManager(mLayoutManager);
        // The empty-view listener is attached before the adapter, and each works from its own
        // query.
        callFirebaseStatusListoners();
        getDataFromFirebaseListoner();
        onBackButton(view);
        return view;

    }

    /**
     * Any earlier listener is removed first, so calling this again leaves one listener on
     * announcementsDatabase rather than stacking several.
     */
    public void callFirebaseStatusListoners() {
        if (announcementsDatabase != null) {
            announcementsDatabase.removeEventListener(announcementsValueEventListener);
        }

        // equalTo("1") matches the string "1". In Realtime Database ordering a numeric 1 is a
        // different value, so such a child would not match.
        announcementsDatabase = FirebaseDatabase.getInstance().getReference().child(FIREBASE_NOTIFICATIONS_HEADER).child(FIREBASE_ANNOUNCEMENTS_HEADER).child(FIREBASE_OFFER_USER_HEADER)
                .orderByChild("status").equalTo("1");
        // addValueEventListener returns the same listener it was given. It is kept so it can be
        // removed on re-entry and in onDestroyView.
        announcementsValueEventListener = announcementsDatabase.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // With no matching children, the list is hidden and the empty view is
                        // shown. The visibility checks only skip settings that are already in
                        // place.
                        if (dataSnapshot.getChildrenCount() == 0) {
                            if (rcvAnnocements.getVisibility() == View.VISIBLE) {
                                rcvAnnocements.setVisibility(View.GONE);
                            }
                            if (rlEmptyview.getVisibility() == View.GONE) {
                                rlEmptyview.setVisibility(View.VISIBLE);
                            }
                        } else if (dataSnapshot.getChildrenCount() > 0) {
                            if (rcvAnnocements.getVisibility() == View.GONE) {
                                rcvAnnocements.setVisibility(View.VISIBLE);
                            }
                            if (rlEmptyview.getVisibility() == View.VISIBLE) {
                                rlEmptyview.setVisibility(View.GONE);
                            }
                        }

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
    }

    private void getDataFromFirebaseListoner() {
        // This query repeats the listener's path and filter, so the rows and the empty view
        // describe the same set of children.
        announcementsQuery = FirebaseDatabase.getInstance().getReference().child(FIREBASE_NOTIFICATIONS_HEADER)
                .child(FIREBASE_ANNOUNCEMENTS_HEADER).child(FIREBASE_OFFER_USER_HEADER).orderByChild("status").equalTo("1");
        // keepSynced keeps this query's local cache updated even when no listener is attached.
        announcementsQuery.keepSynced(true);
        FirebaseRecyclerOptions<FirebaseModel> options =
                new FirebaseRecyclerOptions.Builder<FirebaseModel>()
                        .setQuery(announcementsQuery, FirebaseModel.class)
                        .build();

        // The adapter turns each matching child into a FirebaseModel and fills one inflated
        // adapter_annocements row for it.
        firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<FirebaseModel, MainCategoryViewHolder>(options) {
            @NonNull
            @Override
            public MainCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
                View itemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.adapter_annocements, viewGroup, false);
                return new MainCategoryViewHolder(itemView);
            }

            @Override
            protected void onBindViewHolder(@NonNull MainCategoryViewHolder holder, int position, @NonNull FirebaseModel model) {
                holder.setBlogPost(model);
            }
        };
        // Rows only arrive after startListening. onDestroyView stops it, and each new view builds
        // a fresh adapter.
        firebaseRecyclerAdapter.startListening();

        rcvAnnocements.setAdapter(firebaseRecyclerAdapter);
        firebaseRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * The holder is an inner class so its dialog can use the fragment's getActivity() and
     * getResources().
     */
    public class MainCategoryViewHolder extends RecyclerView.ViewHolder {
        CustomTextView txtDate, txtTitle, txtMessage;
        RelativeLayout llRideHistoryHeader, rlTopAnnocLyt;
        ImageView ivPaymentMethod;

        MainCategoryViewHolder(View view) {
            super(view);

            rlTopAnnocLyt = view.findViewById(R.id.rl_top_annoc_lyt);
            txtDate = view.findViewById(R.id.txt_date);
            txtTitle = view.findViewById(R.id.txt_title);
            txtMessage = view.findViewById(R.id.txt_message);

        }

        /**
         * Each field is turned into text. For a reference-typed value, a null becomes the text
         * "null" on screen.
         */
        void setBlogPost(FirebaseModel model) {
            final String id = String.valueOf(model.getId());
            final String title = String.valueOf(model.getTitle());
            final String message = String.valueOf(model.getMessage());
            final String status = String.valueOf(model.getStatus());
            final String date = String.valueOf(model.getDate());

            txtTitle.setText(title);
            // The message is read as HTML. Linkify then scans the shown text for web, email, phone
            // and map patterns and turns them into links.
            txtMessage.setText(Html.fromHtml(message));
            Linkify.addLinks(txtMessage, Linkify.ALL);
            txtDate.setText(date);
            // The whole row is the click target. It passes the raw message string, so the dialog
            // parses the HTML again itself.
            rlTopAnnocLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(title, message, date);
                }

            });
        }

        private void showDialog(String title, String message, String date) {

            // The AppTheme style makes the dialog cover the window. It shows no title bar and
            // fades in and out.
            final Dialog dialogBuilder = new Dialog(getActivity(), R.style.AppTheme);
            dialogBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogBuilder.setContentView(R.layout.dialog_offer_annoc_view);
            // As a cancelable dialog, it closes with back as well as with the close button.
            dialogBuilder.setCancelable(true);
            dialogBuilder.getWindow().setWindowAnimations(R.style.DialogAnimationFadeINOUT);
            final CustomTextView headingView = dialogBuilder.findViewById(R.id.textView);
            final CustomTextView titleView = dialogBuilder.findViewById(R.id.txt_title);
            final CustomTextView messageView = dialogBuilder.findViewById(R.id.txt_message);
            final CustomTextView dateView = dialogBuilder.findViewById(R.id.txt_date);
            final ImageView closeButton = dialogBuilder.findViewById(R.id.imgbtn_back);

            // The heading always reads the announcement string resource, whatever the row is.
            headingView.setText(getResources().getString(R.string.yourjobs_annocement));
            titleView.setText(title);
            messageView.setText(Html.fromHtml(message));
            Linkify.addLinks(messageView, Linkify.ALL);
            dateView.setText(date);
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
     * Marks characters 4 to 9 of text as a clickable, underlined span, since the end index is
     * exclusive. Text shorter than 10 characters makes setSpan throw IndexOutOfBoundsException.
     */
    private void setupHyperlink(CustomTextView view, String text) {
        SpannableString spannableString = new SpannableString(text);
        int start = 4;
        int end = 10;
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannableString);
        // A ClickableSpan only gets taps when LinkMovementMethod is set. The transparent highlight
        // hides the press color.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Copies the current text and swaps each URLSpan for a URLSpanNoUnderline with the same URL
     * and range. The spans are collected before the loop changes the text.
     */
    private void stripUnderlines(CustomTextView textView) {
        Spannable s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * A static nested class, so the span holds no reference to the fragment. It keeps the link
     * color set by URLSpan and turns off only the underline.
     */
    public static class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Stops adapter updates and the status listener once the view is gone, so neither touches a
     * destroyed view. onCreateView attaches both again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (firebaseRecyclerAdapter != null) {
            firebaseRecyclerAdapter.stopListening();
        }
        if (announcementsDatabase != null) {
            announcementsDatabase.removeEventListener(announcementsValueEventListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The adapter field still holds its adapter after onDestroyView, so it is stopped here
        // too.
        if (firebaseRecyclerAdapter != null) {
            firebaseRecyclerAdapter.stopListening();
        }

    }

    // To handle the system back press button
    public void onBackButton(View view) {
        // Same key handling as in the other screens. The focused root consumes every key, and only
        // the back key's release acts.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    backButtonFunction();
                }
                return true;
            }
        });
    }

    // To handle the system back press button
    public void backButtonFunction() {
        // Removes the fragment registered under the tag "YourAnnocementsOffersFragment", instead
        // of switching the frame's content.
        removeFragment("YourAnnocementsOffersFragment");
    }

    /**
     * Clears Utils.CURRENT_TAG before removing the fragment under tag. commit() runs the removal
     * asynchronously.
     */
    public void removeFragment(String tag) {
        Utils.CURRENT_TAG = null;
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        trans.remove(manager.findFragmentByTag(tag));
        trans.commit();
    }

}
