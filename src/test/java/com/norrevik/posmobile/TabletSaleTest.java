package com.norrevik.posmobile;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norrevik.posmobile.fragment.order.OrderTaTabletFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import posserver.PosServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w1024dp-h768dp-land")
public class TabletSaleTest {
    private PosServer server;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        server = PosServer.start(Integer.getInteger("posserver.port"));
        main = Screens.signInToMain("quanly", "123456");
        Dialog shift = ShadowDialog.getLatestDialog();
        ((EditText) shift.findViewById(R.id.add_sale)).setText("500000");
        shift.findViewById(R.id.btn_ok).performClick();
        Screens.idle(500);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void explore() throws Exception {
        FragmentActivity fa = (FragmentActivity) main;
        View ta = fragment(main, OrderTaTabletFragment.class).getView();
        clickText(ta, "Cà phê sữa");
        clickText(ta, "Cà phê sữa");
        clickText(ta, "Trà đào");
        Screens.idle(300);
        android.widget.ListView cart = (android.widget.ListView) ta.findViewById(R.id.listview);
        cart.getChildAt(0).performClick();
        Screens.idle(300);
        View dialog = fragment(main, com.norrevik.posmobile.fragment.dialog.DialogAddCustomerFragment.class).getView();
        ((EditText) dialog.findViewById(R.id.input_first_name)).setText("Lan");
        Screens.idle(1500);
        android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) dialog.findViewById(R.id.recycler_view);
        System.out.println("CUST\n" + text(dialog) + rv.getAdapter().getItemCount() + " children " + rv.getChildCount() + " h " + rv.getHeight() + " dlg " + dialog.getHeight() + " " + dialog.isShown());
        clickText(dialog, "Lan Nguyễn");
        Screens.idle(300);
        dialog.findViewById(R.id.save).performClick();
        Screens.idle(500);
        System.out.println("TA1\n" + text(ta));
        ta.findViewById(R.id.change_gift).performClick();
        Screens.idle(300);
        dialog = fragment(main, com.norrevik.posmobile.fragment.dialog.DialogChangeGiftFragment.class).getView();
        System.out.println("GIFT\n" + text(dialog));
        android.widget.ListView gifts = (android.widget.ListView) dialog.findViewById(android.R.id.list);
        gifts.performItemClick(gifts.getChildAt(0), 0, 0);
        dialog.findViewById(R.id.save).performClick();
        Screens.idle(500);
        ta.findViewById(R.id.layout_discount).performClick();
        Screens.idle(300);
        dialog = fragment(main, com.norrevik.posmobile.fragment.dialog.DialogAddDiscountFragment.class).getView();
        ((android.widget.RadioButton) dialog.findViewById(R.id.type_amount)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.input_discount_value)).setText("10000");
        dialog.findViewById(R.id.page_header_more).performClick();
        Screens.idle(300);
        ta.findViewById(R.id.layout_service_charge).performClick();
        Screens.idle(300);
        dialog = fragment(main, com.norrevik.posmobile.fragment.dialog.DialogAddServiceFeeFragment.class).getView();
        ((android.widget.RadioButton) dialog.findViewById(R.id.type_amount)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.input_service_fee_value)).setText("5000");
        dialog.findViewById(R.id.page_header_more).performClick();
        Screens.idle(300);
        ta.findViewById(R.id.layout_ship_fee).performClick();
        Screens.idle(300);
        dialog = fragment(main, com.norrevik.posmobile.fragment.dialog.DialogAddShipFeeFragment.class).getView();
        ((EditText) dialog.findViewById(R.id.input_ship_fee_value)).setText("15000");
        dialog.findViewById(R.id.page_header_more).performClick();
        Screens.idle(300);
        ta.findViewById(R.id.layout_discount_tag).performClick();
        Screens.idle(300);
        Dialog voucher = ShadowDialog.getLatestDialog();
        ((EditText) voucher.findViewById(R.id.add_sale)).setText("GIAM20K");
        voucher.findViewById(R.id.btn_ok).performClick();
        Screens.idle(1500);
        System.out.println("TA2\n" + text(ta));
    }

    private static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Clicks the nearest clickable view around the shown TextView with the given text. */
    private static void clickText(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no text " + text + " in\n" + text(root));
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
