/*
 * Backs a list of country entries, showing each CountryCode's country name and dialing code in a
 * row inflated from lib_item_country_code. Row views are created once and their children cached in
 * a ViewHolder kept in the view's tag. setCountries swaps the backing list and asks the list to
 * redraw.
 */
package com.evdavan.sdk.ui.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdavan.sdk.bean.CountryCode;
import com.evdavan.sdk.common.CommonHelper;

import java.util.ArrayList;

public class CountryCodeAdapter extends BaseAdapter {

    private Context context;
    /**
     * Must not be null, because getCount, getItem and getView all use it without a check.
     */
    private ArrayList<CountryCode> countries;
    private LayoutInflater inflater;

    public CountryCodeAdapter(Context context, ArrayList<CountryCode> countries) {
        this.context = context;
        this.countries = countries;
        this.inflater = LayoutInflater.from(context);
    }

    public void setCountries(ArrayList<CountryCode> countries) {
        this.countries = countries;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The row count is the list size, so an empty list shows no rows.
        return countries.size();
    }

    @Override
    public Object getItem(int index) {
        return countries.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(
                    CommonHelper.getResourceId(context,
                            "lib_item_country_code",
                            "layout"),
                    null);
            viewHolder = new ViewHolder();
            viewHolder.itemLayout = (RelativeLayout) convertView
                    .findViewById(CommonHelper.getResourceId(context,
                            "lib_country_code_item",
                            "id"));
            viewHolder.countryName = (TextView) convertView
                    .findViewById(CommonHelper.getResourceId(context,
                            "lib_country",
                            "id"));
            viewHolder.countryCode = (TextView) convertView
                    .findViewById(CommonHelper.getResourceId(context,
                            "lib_country_code",
                            "id"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both texts are set on every call, because a recycled row still shows the previous
        // country until overwritten.
        String countryName = countries.get(position).getCountry();
        String countryCode = countries.get(position).getCode();
        viewHolder.countryName.setText(countryName);
        viewHolder.countryCode.setText(countryCode);
        return convertView;
    }

    static class ViewHolder {
        /**
         * Looked up and cached, but getView never uses it.
         */
        public RelativeLayout itemLayout;
        public TextView countryName;
        public TextView countryCode;
    }
}
