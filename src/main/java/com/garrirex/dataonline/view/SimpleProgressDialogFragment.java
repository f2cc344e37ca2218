/*
 * Shows a spinner ProgressDialog that the user cannot cancel, with a title and message taken from
 * the fragment's arguments. The dialog is held in one static field shared by all instances.
 * onCreateDialog returns the held dialog if there is one, getDialog returns that same field, and
 * onDestroy clears it.
 */
package com.garrirex.dataonline.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * 進度對話方塊
 */
public class SimpleProgressDialogFragment extends DialogFragment {
    private static ProgressDialog progressDialog = null;

    public static SimpleProgressDialogFragment newInstance(String title, String message) {
        SimpleProgressDialogFragment fragment = new SimpleProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The field is static, so a second instance created while a dialog is still held reuses
        // that dialog, with the earlier title and message.
        if (progressDialog != null) {
            return progressDialog;
        }

        String title = getArguments().getString("title");
        String message = getArguments().getString("message");

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setCancelable(false);
        return progressDialog;
    }

    @Override
    public Dialog getDialog() {
        return progressDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field lets the next onCreateDialog build a new dialog from its own
        // arguments. Destroying any instance clears the field for every instance.
        progressDialog = null;
    }
}
