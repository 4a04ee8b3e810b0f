/*
 * Header row for a recycler list whose only visible content is one line of text. newInstance
 * inflates the header layout, and the constructor locates the views, hides the image and tags the
 * row with the holder. setElement writes a String into the name view. A DmSale element goes to an
 * overload whose body is empty, and any other non-String element fails the String cast.
 */
package com.norrevik.posmobile.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.database.DmSaleDataSource;
import com.norrevik.posmobile.model.DmSale;

public class HeaderRecycleHolder extends AbsRecyleHolder{
    private ImageView mImage;
    private TextView lblName;
    DmSaleDataSource mDmSaleDataSource;

    public HeaderRecycleHolder(Context context, View view) {
        super(context, view);
        this.mDmSaleDataSource = DmSaleDataSource.getInstance(context);
        // findViewd reads getConvertView(), so it has to follow the super call that receives the
        // view.
        findViewd(getConvertView());
    }

    public static HeaderRecycleHolder newInstance(Context context, LayoutInflater inflater){
        View view = inflater.inflate(getItemLayout(), null);
        return new HeaderRecycleHolder(context, view);
    }

    private void findViewd(View view) {
        lblName = view.findViewById(R.id.name);
        mImage = view.findViewById(R.id.image);
        mImage.setVisibility(View.GONE);
        getConvertView().setTag(this);
    }


    @Override
    public void setElement(Object object) {
        if(object instanceof DmSale){
            setData((DmSale) object);
        }else {
            setData((String) object);
        }
    }

    private void setData(DmSale saleOffline) {

    }

    private void setData(String text) {
        lblName.setText(text);
    }

    private static int getItemLayout(){
        return R.layout.item_header_recycle;
    }


}
