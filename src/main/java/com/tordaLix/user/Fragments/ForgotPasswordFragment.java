/*
 * Collects an email, checks its format locally and posts it to the forgot-password endpoint, then
 * shows the reply both under the button and as a toast. The submit button is disabled while a
 * request is in flight, so repeated taps cannot send duplicates. Nothing is stored; each result is
 * only displayed.
 */
package com.tordaLix.user.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.tordaLix.user.Activities.BaseActivity;
import com.tordaLix.user.CustomViews.CustomButton;
import com.tordaLix.user.CustomViews.CustomEditText;
import com.tordaLix.user.CustomViews.CustomTextView;
import com.tordaLix.user.Helpers.Retrofit.APIClient;
import com.tordaLix.user.Helpers.Retrofit.APIInterface;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.Models.ForgotPasswordModel;
import com.tordaLix.user.R;

import java.util.HashMap;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Opened from LoginFragment's "forgot password" in frame_launch_container. Sends the entered email
 * to the backend's forgot-password call and shows its answer. Back, from the button or the system
 * key, returns to LoginFragment.
 */
public class ForgotPasswordFragment extends Fragment {

    public String TAG = "ForgotPasswordFragment";
    View view;
    ImageButton imgbtnBack;
    CustomEditText edtEmail;
    CustomButton btnSubmit;
    CustomTextView txtMessage;

    public ForgotPasswordFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        imgbtnBack = view.findViewById(R.id.imgbtn_back);
        edtEmail = view.findViewById(R.id.edt_email);
        btnSubmit = view.findViewById(R.id.btn_forgotpassword_submit);
        txtMessage = view.findViewById(R.id.txt_forgotpassword_message);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                String email = edtEmail.getText().toString().trim();
                // Patterns.EMAIL_ADDRESS checks format only: an empty field or "name@host" (no dot
                // in the domain) fails and no request is sent.
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    edtEmail.setError(getString(R.string.log_in_error_email));
                } else {
                    // Clears an error left by an earlier bad attempt before sending.
                    edtEmail.setError(null);
                    callForgotPassword(email);
                }
            }
        });

        imgbtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                backButtonFunction();
            }
        });

        onBackButton(view);
        return view;
    }

    /**
     * Shows the backend's message, whatever it says (sent or unknown email), under the button and
     * as a toast.
     */
    private void callForgotPassword(String email) {
        HashMap<String, String> map = new HashMap<>();
        map.put("email", email);
        Log.i(TAG, "callForgotPassword: " + email);
        // Stays disabled until a callback runs while the fragment is still added, which blocks
        // double submission.
        btnSubmit.setEnabled(false);
        BaseActivity.showProgressDialog(getActivity());
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<ForgotPasswordModel> call = apiInterface.doForgotPassword(map);
        call.enqueue(new Callback<ForgotPasswordModel>() {
            @Override
            public void onResponse(@NonNull Call<ForgotPasswordModel> call, @NonNull Response<ForgotPasswordModel> response) {
                // Hidden before the isAdded check so the dialog closes even after the fragment is
                // removed.
                BaseActivity.hideProgressDialog();
                if (!isAdded()) {
                    return;
                }
                btnSubmit.setEnabled(true);
                String message;
                // The server's own text is used only for a 200 or 201 with a non-null body and
                // message; anything else, such as a 500, shows try_again instead.
                if ((response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201)
                        && response.body() != null && response.body().getMessage() != null) {
                    message = response.body().getMessage();
                } else {
                    message = getString(R.string.try_again);
                }
                // The text stays visible until the next reply replaces it.
                txtMessage.setText(message);
                txtMessage.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(@NonNull Call<ForgotPasswordModel> call, @NonNull Throwable t) {
                BaseActivity.hideProgressDialog();
                call.cancel();
                if (isAdded()) {
                    btnSubmit.setEnabled(true);
                    // A network failure only toasts, so txtMessage keeps any earlier reply.
                    Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void onBackButton(View view) {
        view.setFocusableInTouchMode(true);
        // Key events reach this listener only while the root view holds focus; a focused child
        // such as the email field receives them instead.
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    backButtonFunction();
                }
                // Returning true consumes every key sent to this view, so the activity's default
                // back handling never runs for it; back acts on release only.
                return true;
            }
        });
    }

    public void backButtonFunction() {
        // requireNonNull throws if this runs after the fragment is detached.
        Utils.switchContent(R.id.frame_launch_container, "LoginFragment", Objects.requireNonNull(getActivity()), null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
    }

    public void hideKeyBoard() {
        // With no focused view there is no window token, so the keyboard is left alone.
        View focused = Objects.requireNonNull(getActivity()).getCurrentFocus();
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }
}
