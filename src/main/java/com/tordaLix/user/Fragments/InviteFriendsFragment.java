/*
 * Shows the signed-in user's invite code, read from the app's private shared preferences, and lets
 * the user share it as plain text through a system chooser. onCreateView reads the stored values
 * and binds the views, then wires the click handlers and the hardware back key. Both the on-screen
 * back button and the back key remove this fragment from the activity's fragment manager by its
 * tag. A top snackbar helper styles messages with a red background for warnings and gray
 * otherwise.
 */
package com.tordaLix.user.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.androidadvance.topsnackbar.TSnackbar;
import com.tordaLix.user.CustomViews.CustomButton;
import com.tordaLix.user.CustomViews.CustomTextView;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.R;

import java.util.Objects;

public class InviteFriendsFragment extends Fragment {
    ImageButton imgbtnBack;
    SharedPreferences.Editor getUpdate;
    SharedPreferences spUpdate;
    View view;
    CustomTextView txtInviteCode,txtInviteCodeShare;
    CustomButton btnInviteFriends;
    String userId, strReferralcode, strInvitecode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_invite_friends, container, false);
        // requireNonNull throws if the fragment is not attached to an activity when its view is
        // created.
        getUpdate = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        spUpdate = getActivity().getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE);
        userId = spUpdate.getString(Utils.SP_USERID, null);
        strReferralcode = spUpdate.getString(Utils.SP_USER_REFERAL_CODE, null);
        // Only the invite code is shown or shared below; a missing key yields null.
        strInvitecode = spUpdate.getString(Utils.SP_USER_INVITE_CODE, null);
        System.out.println("Invitecode~~"+strInvitecode);
        imgbtnBack = view.findViewById(R.id.imgbtn_back);
        btnInviteFriends = view.findViewById(R.id.btn_invitefriends);
        txtInviteCodeShare = view.findViewById(R.id.txt_invitecode_share);
        txtInviteCode = view.findViewById(R.id.txt_invitecode);
        try {
            // A missing code leaves the field blank instead of passing null to setText.
            if(strInvitecode != null) {
                txtInviteCode.setText(strInvitecode);
            } else {
                txtInviteCode.setText("");
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        // Listeners are wired only after every findViewById above, since the handlers read these
        // fields.
        OnClick();
        onBackButton(view);
        return view;
    }

    private void OnClick() {
        imgbtnBack.setOnClickListener(view -> {
            hideKeyBoard();
            backButtonFunction();
        });

        btnInviteFriends.setOnClickListener(view -> {
            // The message is the greeting, a space, the second phrase, a space, then the trimmed
            // code; e.g. a stored code " AB12 " ends the text with "... AB12". With no stored
            // code, the text ends in that trailing space.
            String info = getString(R.string.invite_friends_Hello_I_am_using) +" "+ getString(R.string.invite_friends_its_an_amazing_app) + " ";
            info = info + (strInvitecode != null ? strInvitecode.trim() : "");
            String subject = getString(R.string.invite_friends_share_subject);
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, info);
            // The chooser asks the user each time which app that accepts text/plain should receive
            // the subject and text.
            startActivity(Intent.createChooser(sharingIntent, "Share using"));
        });
    }

    private void showSnackbar(String message, String alert) {
        TSnackbar snackbar = TSnackbar.make(getActivity().findViewById(android.R.id.content), message, TSnackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);
        View snackbarView = snackbar.getView();
        snackbar.getView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        snackbar.setMaxWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        // Any alert other than "warning", compared ignoring case, gets the gray background.
        if (alert.equalsIgnoreCase("warning")) {
            snackbarView.setBackgroundColor(Color.RED);
        } else {
            snackbarView.setBackgroundColor(Color.GRAY);
        }

        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        // The typeface is loaded from the asset path held in the App_Font string resource.
        Typeface type = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(type, Typeface.BOLD);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams txtparams = new LinearLayout.LayoutParams(params);
        // The 30 is in pixels and pushes the message text down from the snackbar's top edge.
        txtparams.setMargins(0, 30, 0, 0);
        textView.setLayoutParams(txtparams);
        snackbar.show();
    }
    /*Key Event Method*/
    public void onBackButton( View view) {
        // The root view must be focusable and focused to receive key events at all.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // Returning true consumes every key event reaching this view. The back key acts only on
        // ACTION_UP, so one press removes the fragment once.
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
        // The tag must match the one this fragment was added with, or findFragmentByTag finds
        // nothing.
        removeFragment("InviteFriendsFragment");
    }
    /*Remove Fragment*/
    public void removeFragment(String tag) {
        // Clears the shared current-fragment tag before the removal is committed.
        Utils.CURRENT_TAG = null;
        FragmentManager fm = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);
        fm.beginTransaction().remove(fragment).commit();
    }
    public void hideKeyBoard() {
        View view = Objects.requireNonNull(getActivity()).getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            Objects.requireNonNull(imm).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
