/*
 * Shows a string array from the fragment arguments in a ListView, reports the tapped item and its
 * index to the host Activity, and then dismisses itself. newInstance stores the array in the
 * arguments so that onCreate can read it back, including after the fragment is recreated. The
 * listener is taken from the Activity in onAttach and dropped in onDetach.
 */
package com.qr.yiai.fragment.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.qr.yiai.R;

/**
 * 列表选择对话框，选中项通过 CustomListViewDialogFragmentListener 回调给宿主Activity
 */
public class CustomListViewDialogFragment extends DialogFragment {
    private CustomListViewDialogFragmentListener listener;
    /**
     * Starts as an empty array, so the list shows nothing when no arguments were set.
     */
    private String[] items = new String[0];

    public static CustomListViewDialogFragment newInstance(String[] items) {
        CustomListViewDialogFragment fragment = new CustomListViewDialogFragment();
        Bundle b = new Bundle();
        b.putStringArray("items", items);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            items = getArguments().getStringArray("items");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_custom_listview, container, false);
        ListView listView = (ListView) view.findViewById(R.id.dialog_custom_listview_lv);
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.dialog_custom_listview_item, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes items directly because the ArrayAdapter is built from the
                // same array, so position 2 reports items[2].
                listener.onTypePicked(items[position], position);
                dismiss();
            }
        });
        return view;
    }

    public interface CustomListViewDialogFragmentListener {
        void onTypePicked(String type, int position);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // 宿主Activity必须实现CustomListViewDialogFragmentListener
        listener = (CustomListViewDialogFragmentListener) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to an Activity it has left.
        listener = null;
    }
}
