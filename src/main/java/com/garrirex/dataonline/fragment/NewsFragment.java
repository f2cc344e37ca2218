/*
 * Shows a list of news messages in a RecyclerView fed by NewsAdapter and, while the stored
 * send-setting flag is false, prompts with a yes/no dialog that leads to SettingActivity.
 * onCreateView wires everything in order: the settings button, preferences, fragment manager,
 * dialog, list and adapter, then runs checkSettings, which relies on the preferences and fragment
 * manager set just before it. Tapping a list item opens the push SDK's message screen for that
 * message id. The host can call reloadData to refresh the adapter once the view exists.
 */
package com.garrirex.dataonline.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.garrirex.dataonline.BaseApplication;
import com.garrirex.dataonline.BaseConst;
import com.garrirex.dataonline.R;
import com.garrirex.dataonline.activity.SettingActivity;
import com.garrirex.dataonline.adapter.NewsAdapter;
import com.garrirex.dataonline.databinding.FragmentNewsBinding;
import com.garrirex.dataonline.utility.Logger;
import com.garrirex.dataonline.view.MessageDialogFragment;

import jp.iridge.popinfo.sdk.PopinfoMessageView;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link NewsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NewsFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "NewsFragment";

    /**
     * Host activity cast in onAttach and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;

    /* Bindings. */
    private FragmentNewsBinding binding;

    private FragmentManager fragmentManager;

    /* Adapter. */
    private NewsAdapter adapter;

    /* Shared preferences. */
    private SharedPreferences sp;

    /**
     * Created in each onCreateView and dropped in onDestroyView, so showSettingDialog skips
     * showing it while it is null.
     */
    private MessageDialogFragment dialog = null;

    public NewsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment NewsFragment.
     */
    public static NewsFragment newInstance() {
        return new NewsFragment();
    }

    @Override
//<editor-fold desc="ライフサイクル">
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // バインド
        binding = FragmentNewsBinding.inflate(inflater, container, false);

        binding.navNews.btSetting.setOnClickListener(this);


        sp = BaseApplication.getAppPreferences();

        // Uses the activity's manager rather than the child manager, so the dialog is shown over
        // the host; the fragment is attached during onCreateView, so getActivity() is not null
        // here.
        fragmentManager = getActivity().getSupportFragmentManager();

        // ダイアログ
        dialog = MessageDialogFragment.newInstance("",
                getString(R.string.dialog_setting_message),
                getString(R.string.dialog_yes),
                getString(R.string.dialog_no));

        dialog.setOnItemClickListener(new MessageDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(int which) {
                // Only the positive button acts; any other button just closes the dialog.
                if( which == BaseConst.BT_POSITIVE) {
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    startActivity(intent);
                }
            }
        });

        // RecyclerView
        binding.recyclerView.setLayoutManager( new LinearLayoutManager(getActivity()));

        // 罫線
        DividerItemDecoration decoration = new DividerItemDecoration( getActivity(),
                new LinearLayoutManager(getActivity()).getOrientation());
        // A fresh LinearLayoutManager defaults to vertical orientation, matching the list's layout
        // manager, so the dividers fall between rows.
        binding.recyclerView.addItemDecoration( decoration);

        // Adapter
        adapter = new NewsAdapter( getActivity());
        adapter.setOnItemClickListener(new NewsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(long messageId) {
                Intent intent = new Intent(getActivity(), PopinfoMessageView.class);
                // The message id is passed as a string under the key "id", so 42 becomes "42".
                intent.putExtra("id", String.valueOf(messageId));
                startActivity(intent);
            }
        });
        binding.recyclerView.setAdapter( adapter);

        // Runs last so that sp, fragmentManager and dialog are already set; each recreated view
        // checks again, so the prompt returns until the flag becomes true.
        checkSettings();

        return binding.getRoot();
    }


    /**
     * Fails fast with a RuntimeException when the host activity does not implement
     * OnFragmentInteractionListener.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Releases the dialog and binding so the destroyed view hierarchy is not held; the next
     * onCreateView builds new ones.
     */
    public void onDestroyView() {
        dialog = null;
        super.onDestroyView();
        binding = null;
    }
//</editor-fold>

//<editor-fold desc="カスタムメソッド">

    /**
     * データの再読み込み
     */
    public void reloadData() {
        Logger.v( "reloadData");

        // adapter is set only in onCreateView, so a call before the first view is created does
        // nothing.
        if( adapter != null) {
            adapter.reloadData();
        }
    }


    /**
     * The flag defaults to false, so when no value is stored the dialog is shown. sp and
     * fragmentManager stay null until onCreateView, so this must not be called before then.
     */
    public void checkSettings() {
        boolean sendSetting = sp.getBoolean( BaseConst.SP_SEND_SETTING, false);
        if( !sendSetting) {
            showSettingDialog();
        }
    }

    /**
     * 設定ダイアログの表示
     */
    private void showSettingDialog() {
        // Showing a DialogFragment after the manager has saved state throws an
        // IllegalStateException, so in that window the prompt is skipped.
        if( !fragmentManager.isStateSaved() && dialog != null) {
            dialog.show(fragmentManager, MessageDialogFragment.TAG);
        }
    }
//</editor-fold>

//<editor-fold desc="イベントハンドラ">


    /**
     * 各種ボタンクリック時の処理
     * @param view View  クリックされたView
     */
    @Override
    public void onClick(View view) {

        // 設定ボタン
        if( view == binding.navNews.btSetting) {
            // Opens settings directly, without going through the confirmation dialog.
            startActivity( new Intent(getActivity(), SettingActivity.class));
        }
    }
//</editor-fold>

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction( int type);
    }
}
