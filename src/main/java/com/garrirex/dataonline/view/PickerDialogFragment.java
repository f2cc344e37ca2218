/*
 * Shows a NumberPicker over a list of strings in an AlertDialog and reports the chosen index,
 * tagged with the caller's dataType, to one listener. newInstance packs the type, title,
 * preselected index and options into the arguments. onCreateDialog unpacks them, maps picker
 * values 0 to size-1 onto the strings, and preselects the given index, or 0 when that index is
 * negative. The done button reports the current value, and the cancel button reports -1.
 */
package com.garrirex.dataonline.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.garrirex.dataonline.R;

import java.util.ArrayList;

/**
 * 使用 NumberPicker 做為選擇輸入對話方塊
 */
public class PickerDialogFragment extends DialogFragment {
    public static final String TAG = "PickerDialogFragment";
    private static final String DATA_TYPE = "DATA_TYPE";
    private static final String TITLE = "TITLE";
    private static final String SELECTED = "SELECTED";
    private static final String SOURCE = "SOURCE";
    /**
     * Held in a field, not in the arguments, so it must be set again after the system recreates
     * the fragment.
     */
    private OnItemClickListener mListener = null;
    /**
     * These defaults stay in use only when the fragment has no arguments.
     */
    private int dataType = 0;
    private String title = "";
    private int selectedIndex = -1;
    private ArrayList<String> source = new ArrayList<>(0);

    /**
     * @param dataType 資料類別，用來判斷呼叫的來源物件
     * @param title    標題文字
     * @param selected 預選的值
     * @param source   選項資料集合
     */
    public static PickerDialogFragment newInstance(int dataType, String title, int selected, ArrayList<String> source) {
        PickerDialogFragment fragment = new PickerDialogFragment();

        Bundle args = new Bundle();
        args.putInt(DATA_TYPE, dataType);
        args.putString(TITLE, title);
        args.putInt(SELECTED, selected);
        args.putStringArrayList(SOURCE, source);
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
            dataType = bundle.getInt(DATA_TYPE);
            title = bundle.getString(TITLE);
            selectedIndex = bundle.getInt(SELECTED);
            // The list is cleared before it is refilled, so building the dialog again on the same
            // instance does not duplicate the options.
            source.clear();
            source.addAll(bundle.getStringArrayList(SOURCE));
        }

        NumberPicker numberPicker = new NumberPicker(getContext());
        String[] strings = source.toArray(new String[source.size()]);
        // Each picker value indexes the displayed strings: value 2 shows source.get(2), and the
        // listener receives that same 0-based index.
        numberPicker.setDisplayedValues(strings);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(source.size() - 1);
        // Blocking focus on the picker's child text field means values can only be scrolled, not
        // typed.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // A negative preselection, such as -1 for none, starts the picker at the first option.
        if (selectedIndex >= 0) {
            numberPicker.setValue(selectedIndex);
        } else {
            numberPicker.setValue(0);
        }

        // BACK or a tap outside closes it without calling the listener, so the pick is unchanged;
        // the cancel button reports -1.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setView(numberPicker);
        builder.setPositiveButton(getString(R.string.setting_done), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    // The value is read when the button is clicked, so it reflects the user's last
                    // scroll, not the preselection.
                    mListener.onItemClick(dataType, numberPicker.getValue());
                }
            }
        });
        builder.setNegativeButton(getString(R.string.setting_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    mListener.onItemClick(dataType, -1);
                }
            }
        });

        return builder.create();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        /**
         * Item Click 監聽事件，回傳 selectedIndex < 0 代表取消
         *
         * @param dataType      資料類別，用來判斷呼叫的來源物件
         * @param selectedIndex 選取的選項索引，從 0 開始
         */
        void onItemClick(int dataType, int selectedIndex);
    }
}
