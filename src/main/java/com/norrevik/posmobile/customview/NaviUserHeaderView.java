/*
 * Builds the navigation drawer header. It shows the logged-in user's name, the POS name and a
 * short id generated from the username, plus a menu opened from the more icon. This class handles
 * the menu items itself: closing the shift, logging out and changing the password. Each item sends
 * a tracking event. Logout is refused while the sync service still has data syncing. Otherwise it
 * calls the remote logout behind a progress dialog and logs out locally whether that call succeeds
 * or fails. checkPrinter is public and sets the printer icon from the app's printer connection
 * state.
 */
package com.norrevik.posmobile.customview;

import android.app.ProgressDialog;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.activities.MainActivity;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.app.FoodBookTracker;
import com.norrevik.posmobile.app.GA;
import com.norrevik.posmobile.dialog.DialogYesNo;
import com.norrevik.posmobile.model.DmMemberIpos;
import com.norrevik.posmobile.model.DmPos;
import com.norrevik.posmobile.paser.RestString;
import com.norrevik.posmobile.restful.WSRestFull;
import com.norrevik.posmobile.service.SynService;
import com.norrevik.posmobile.util.AutogenIdUtil;

public class NaviUserHeaderView implements PopupMenu.OnMenuItemClickListener {
    private View mRoot;
    private TextView mName;
    private TextView mPosName;
    private TextView mShortName;
    private View mIconMore;
    private View mIconPrinter;
    private MainActivity mainActivity;
    /**
     * Progress dialog for the logout request; both the success and the error callback dismiss it.
     */
    private ProgressDialog dialog;
    /**
     * Taken from the App once at construction; logout asks it whether data is still syncing.
     */
    private SynService mSynService;

    public NaviUserHeaderView(LayoutInflater inflater, MainActivity mainActivity) {
        // Inflated with no parent; callers attach it through getView.
        mRoot = inflater.inflate(R.layout.menu_navi_header, null);
        this.mainActivity = mainActivity;

        mSynService = App.getInstance().getmSynService();

        mName = (TextView) mRoot.findViewById(R.id.name);
        mPosName = (TextView) mRoot.findViewById(R.id.time);
        mShortName = (TextView) mRoot.findViewById(R.id.shortname);
        mIconMore = mRoot.findViewById(R.id.icon_more);
        mIconPrinter = mRoot.findViewById(R.id.icon_printer);
        App.getInstance().getmPmDevicePos();
        DmMemberIpos memberIpos = App.getInstance().getMemberIpos();
        DmPos dmPos = App.getInstance().getmDmPos();
        // The member and POS records from App must be non-null here, or the header cannot be
        // built.
        mName.setText(memberIpos.getUsername());
        mPosName.setText(dmPos.getPosName());
        mShortName.setText(AutogenIdUtil.genIdByName(memberIpos.getUsername()));
        mIconMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPop();
            }
        });

    }


    private void showPop() {
        // The menu is anchored to the more icon and aligned to its right edge.
        PopupMenu mPop = new PopupMenu(mainActivity, mIconMore, Gravity.RIGHT);
        mPop.inflate(R.menu.menu_logout);
        mPop.setOnMenuItemClickListener(this);
        mPop.show();
    }

    public View getView() {
        return mRoot;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.khoa_xo:

                FoodBookTracker.sendEvent("MENU", GA.MENU_KHOASO, "", 0);

                mainActivity.displayShift();
                mainActivity.closeDrawers();
                break;


            case R.id.logout:

                FoodBookTracker.sendEvent("MENU", GA.MENU_DANGXUAT, "", 0);

                logout();
                break;


            case R.id.change_password:

                mainActivity.displayChangePass();
                mainActivity.closeDrawers();

                FoodBookTracker.sendEvent("MENU", GA.MENU_DOIPASS, "", 0);

                break;
        }
        // Returns false for every item, including the ones handled above.
        return false;
    }

    /**
     * A one-button notice: both actions only dismiss it, so the user is informed and stays logged
     * in.
     */
    private void showPopSync() {
        DialogYesNo mDialogYesNo = new DialogYesNo(mainActivity) {
            @Override
            public String getHeader() {
                return mainActivity.getString(R.string.thongbao);
            }

            @Override
            public String getMessage() {
                return mainActivity.getString(R.string.mess_logout);
            }

            @Override
            public void setActionYes() {

                dismiss();
            }

            @Override
            public void setActionNo() {
                dismiss();
            }
        };
        mDialogYesNo.setOneButton();
        mDialogYesNo.setNameButtonYes(R.string.btn_ok);
        mDialogYesNo.show();
    }

    private void logout() {
        // Pending sync data stops logout before any request is sent.
        if (mSynService.haveDataAndSyncing()) {
            showPopSync();
            return;
        }
        WSRestFull mWsRestFull = new WSRestFull(mainActivity);
        // The last argument makes the progress dialog cancelable by the user while the request
        // runs.
        dialog = ProgressDialog.show(mainActivity, "", mainActivity.getString(R.string.loading), true, true);
        mWsRestFull.getLogout(new Response.Listener<RestString>() {
            @Override
            public void onResponse(RestString response) {
                dialog.dismiss();
                // The local logout runs here and also in the error callback, so a failed remote
                // call still logs the user out on the device.
                DmMemberIpos.logout(mainActivity);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                DmMemberIpos.logout(mainActivity);
            }
        });
    }

    /**
     * The printer icon is shown only when the App reports a connected printer, and is hidden
     * otherwise.
     */
    public void checkPrinter() {

        if (!App.getInstance().isConnectPrinter()){
            mIconPrinter.setVisibility(View.GONE);
        }else {
            mIconPrinter.setVisibility(View.VISIBLE);

        }

    }
}
