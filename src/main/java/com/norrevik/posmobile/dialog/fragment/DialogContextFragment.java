package com.norrevik.posmobile.dialog.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.abs.OnItemClickDialogContext;
import com.norrevik.posmobile.adapter.ContextMenuAdapter;
import com.norrevik.posmobile.model.ItemContextMenu;

import java.util.ArrayList;

/**
 * Long-press menu with a title and up to two actions: delete (action tag ACTION_DELETE) and edit
 * (ACTION_EDIT). A choice is reported to the listener as (row position, action tag) and closes the
 * dialog.
 */
public class DialogContextFragment extends DialogFragment {
    public static final int ACTION_DELETE = 1;
    public static final int ACTION_EDIT = 2;

    private boolean isDelete;
    private boolean isEdit;
    private String mTitle;
    private OnItemClickDialogContext mItemClick;

    /**
     * Needed by the FragmentManager to re-create the dialog; it then shows the delete entry only.
     */
    public DialogContextFragment() {
        this(true, false);
    }

    /**
     * isDelete adds the delete entry and isEdit the edit entry, in that order.
     */
    public DialogContextFragment(boolean isDelete, boolean isEdit) {
        this.isDelete = isDelete;
        this.isEdit = isEdit;
    }

    /**
     * Call before show; the text is put on the header when the view is created.
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    public void setmItemClick(OnItemClickDialogContext itemClick) {
        mItemClick = itemClick;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_context_menu, null);
        TextView header = (TextView) view.findViewById(R.id.lbl_dialog_header);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        header.setText(mTitle);

        ArrayList<ItemContextMenu> items = new ArrayList<>();
        if (isDelete) {
            items.add(new ItemContextMenu(getString(R.string.context_menu_delete), ACTION_DELETE));
        }
        if (isEdit) {
            items.add(new ItemContextMenu(getString(R.string.context_menu_edit), ACTION_EDIT));
        }
        ContextMenuAdapter adapter = new ContextMenuAdapter(getActivity());
        adapter.setListItem(items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's row id is the entry's action tag.
                if (mItemClick != null) {
                    mItemClick.OnItemClick(position, (int) id);
                }
                dismiss();
            }
        });
        return view;
    }
}
