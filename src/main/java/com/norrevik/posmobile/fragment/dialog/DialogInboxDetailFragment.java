/*
 * Shows one inbox message in a dialog without a title bar: a fixed header title, the message title
 * and its description, and a close button that dismisses it. newInstance copies the title and
 * description into the fragment arguments. onCreateView reads them back from there when it fills
 * the views.
 */
package com.norrevik.posmobile.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.model.DmInbox;

public class DialogInboxDetailFragment extends BaseDialogFragment {
    private TextView mInboxtitle;
    private TextView mContent;
    private DmInbox mDmInbox;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must be an AppCompatActivity, or this cast throws a ClassCastException.
        mActivity = (AppCompatActivity) activity;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        // Removes the platform title bar, leaving only the layout's own header.
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return d;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getItemLayout(), null);
        mSave = (ImageView) view.findViewById(R.id.page_header_more);
        mClose = view.findViewById(R.id.page_header_close);
        mTitle = (TextView) view.findViewById(R.id.page_header_text);
        mInboxtitle = view.findViewById(R.id.title);
        mContent = view.findViewById(R.id.content);
        initView();
        checkKeyboardHeight(view);
        return view;
    }

    private void initView() {
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mTitle.setText(R.string.thongbao);
        // The message text is read from the arguments, so the dialog must be built through newInstance.
        mContent.setText(getArguments().getCharSequence("inbox_desc"));
        mInboxtitle.setText(getArguments().getCharSequence("inbox_title"));
    }

    public static DialogInboxDetailFragment newInstance(DmInbox dmInbox) {
        DialogInboxDetailFragment fragment = new DialogInboxDetailFragment();
        fragment.mDmInbox = dmInbox;
        // The framework restores Bundle arguments when it recreates the fragment, but not the
        // mDmInbox field, so the texts the views need travel here.
        Bundle args = new Bundle();
        args.putCharSequence("inbox_desc", dmInbox.getInboxDesc());
        args.putCharSequence("inbox_title", dmInbox.getInboxTitle());
        fragment.setArguments(args);
        return fragment;
    }

    protected int getItemLayout() {
        return R.layout.fragment_inbox_detail;
    }
}
