package com.norrevik.posmobile.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.bussiness.PurchaseOrderDetailBussiness;
import com.norrevik.posmobile.model.MgPurchaseOrder;
import com.norrevik.posmobile.util.DateTimeUtil;

/**
 * Read-only list of the items of one purchase order, the phone counterpart of the tablet detail
 * pane of the purchase order history. The list is filled by PurchaseOrderDetailBussiness.
 */
public class DialogPoDetailFragment extends BaseDialogFragment {
    private MgPurchaseOrder mgPurchaseOrder;
    private PurchaseOrderDetailBussiness mPurchaseOrderDetailBussiness;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTheme();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getItemLayout(), null);
        mClose = view.findViewById(R.id.page_header_close);
        mTitle = (TextView) view.findViewById(R.id.page_header_text);
        // The view holds R.id.listview, which the business fills.
        mPurchaseOrderDetailBussiness = new PurchaseOrderDetailBussiness(mActivity, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // mgPurchaseOrder is read here, so the dialog must be built through newInstance.
        mTitle.setText(mActivity.getString(R.string.puchase_order) + " "
                + DateTimeUtil.formatTimeMonthDate(mActivity, mgPurchaseOrder.getDateCreated()));
        mPurchaseOrderDetailBussiness.setData(mgPurchaseOrder);
    }

    protected int getItemLayout() {
        return R.layout.popup_po_detail;
    }

    public static DialogPoDetailFragment newInstance(MgPurchaseOrder po) {
        DialogPoDetailFragment f = new DialogPoDetailFragment();
        f.mgPurchaseOrder = po;
        return f;
    }
}
