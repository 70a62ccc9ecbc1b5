/*
 * Supplies a list view with one row per Parameter, showing its ID and value, and narrows that list
 * by a case-insensitive substring match on the ID. The Filter builds a new list in
 * performFiltering, and publishResults swaps it into the parameters field that getCount and
 * getView read, then notifies the view. The first filtering copies the list into OriginalValues,
 * and every later filter works from that copy, including an empty one that restores all rows.
 */
package com.evvevan.app.model.drone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.evvevan.app.R;

import java.util.ArrayList;

public class Parameter_ArrayAdapter extends BaseAdapter implements Filterable{
    /**
     * Rows currently shown. The filter replaces this field, so after filtering it no longer refers
     * to the list passed to the constructor.
     */
    ArrayList<Parameter> parameters;

    LayoutInflater inflater;

    public Parameter_ArrayAdapter(Context context, ArrayList<Parameter> parameters) {

        this.parameters = parameters;
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return parameters.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = new ViewHolder();

        convertView = inflater.inflate(R.layout.layout_parameter_view_item, null);

        holder.Name = (TextView) convertView.findViewById(R.id.item_name);
        holder.Value = (TextView) convertView.findViewById(R.id.item_value);

        holder.Name.setText(parameters.get(position).get_parameterID());
        // String.valueOf makes setText receive text, whatever type the value has.
        holder.Value.setText(String.valueOf(parameters.get(position).get_parameterValue()));

        convertView.setTag(holder);



        return convertView;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Full list copied on the first filtering and not refreshed afterwards, so later changes to
     * the constructor's list do not reach it.
     */
    ArrayList<Parameter> OriginalValues;

    Filter filter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            ArrayList<Parameter> FilterParameterList = new ArrayList<Parameter>();

            if (OriginalValues == null) {
                OriginalValues = new ArrayList<Parameter>(parameters);
            }

            // A null or empty constraint returns the full copy itself, which brings back every
            // row.
            if (constraint == null || constraint.length() == 0) {
                results.count = OriginalValues.size();
                results.values = OriginalValues;
            } else {
                // Both the constraint and each ID are upper-cased before comparing, so "max"
                // becomes "MAX" and matches an ID such as "ARM_MAX_X".
                constraint = constraint.toString().toUpperCase();
                for (int i = 0; i < OriginalValues.size(); i++) {
                    String data = OriginalValues.get(i).get_parameterID();
                    if (data.toUpperCase().contains(constraint.toString())) {
                        FilterParameterList.add(OriginalValues.get(i));
                    }
                }
                results.count = FilterParameterList.size();
                results.values = FilterParameterList;
            }
            return results;

        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // With zero matches the list is emptied and the view is only invalidated.
            parameters = (ArrayList<Parameter>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }

        }
    };


    private class ViewHolder {
        TextView Name;
        TextView Value;
    }
}
