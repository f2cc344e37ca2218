/*
 * Builds a non-cancelable AlertDialog from title, message and button texts stored in the
 * fragment's arguments, and reports to one listener which button was pressed. newInstance turns
 * null texts into empty strings. onCreateDialog reads them back, leaves out an empty title or
 * message, labels an empty positive button with dialog_ok, and adds the negative button only when
 * its text is non-empty. Each button dismisses the dialog before it calls the listener.
 */
package com.garrirex.dataonline.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.garrirex.dataonline.BaseConst;
import com.garrirex.dataonline.R;

/**
 * 訊息對話方塊
 */
public class MessageDialogFragment extends DialogFragment {
    public static final String TAG = "MessageDialogFragment";
    /**
     * The listener lives in a plain field, not in the arguments, so a fragment the system
     * recreates has no listener until setOnItemClickListener is called again.
     */
    private OnItemClickListener mListener = null;
    /**
     * These fields start as "", so the equals checks in onCreateDialog never meet null, even when
     * there are no arguments.
     */
    private String title = "";
    private String message = "";
    private String positive = "";
    private String negative = "";

    public static MessageDialogFragment newInstance(String title, String message) {
        return newInstance(title, message, null, null);
    }

    public static MessageDialogFragment newInstance(String title, String message, String positiveText, String negativeText) {
        MessageDialogFragment fragment = new MessageDialogFragment();

        Bundle args = new Bundle();
        if (title == null) {
            args.putString("TITLE", "");
        } else {
            args.putString("TITLE", title);
        }

        if (message == null) {
            args.putString("MESSAGE", "");
        } else {
            args.putString("MESSAGE", message);
        }

        if (positiveText == null) {
            args.putString("POSITIVE", "");
        } else {
            args.putString("POSITIVE", positiveText);
        }

        if (negativeText == null) {
            args.putString("NEGATIVE", "");
        } else {
            args.putString("NEGATIVE", negativeText);
        }

        // A newly constructed fragment has no arguments, so setArguments runs here; the else
        // branch replaces the contents of an existing bundle.
        if (fragment.getArguments() == null) {
            fragment.setArguments(args);
        } else {
            fragment.getArguments().clear();
            fragment.getArguments().putAll(args);
        }

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            title = bundle.getString("TITLE", "");
            message = bundle.getString("MESSAGE", "");
            positive = bundle.getString("POSITIVE", "");
            negative = bundle.getString("NEGATIVE", "");
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), R.style.AppDialog);
        if (!title.equals("")) {
            alert.setTitle(title);
        }

        if (!message.equals("")) {
            alert.setMessage(message);
        }

        // A positive button is always added, so the user can always close this non-cancelable
        // dialog.
        if (positive.equals("")) {
            positive = this.getString(R.string.dialog_ok);
        }

        alert.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dismiss();
                if (mListener != null) {
                    mListener.onItemClick(BaseConst.BT_POSITIVE);
                }
            }
        });

        // An empty negative text gives a dialog with a single button, so the listener can then
        // receive only BT_POSITIVE.
        if (!negative.equals("")) {
            alert.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dismiss();
                    if (mListener != null) {
                        mListener.onItemClick(BaseConst.BT_NEGATIVE);
                    }
                }
            });
        }

        //點畫面與按BACK都無效
        this.setCancelable(false);
        return alert.create();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        /**
         * 按下確定或取消時要做的事。
         *
         * @param type 1為確定，2為取消
         */
        void onItemClick(int type);
    }
}
