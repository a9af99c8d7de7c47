/*
 * Binds AppInfo entries to exit-screen rows that show an icon, a name and a description. A fresh
 * row is inflated only when convertView is null. Its child views are then found once and kept in a
 * ViewHolder set as the row's tag, so later binds of a reused row read them from the tag. getItem
 * and getAppInfo both return the entry at that position in the list passed to the constructor.
 */
package com.brineno.photoeditor.bodyshapelive.BrineNo_Exit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.brineno.photoeditor.bodyshapelive.R;

import java.util.List;

public class AppListAdapter extends ArrayAdapter {
    Context context;
    private LayoutInflater inflater;
    List<AppInfo> items;

    private static class ViewHolder {
        public final LinearLayout layout;
        public final ImageView logo;
        public final TextView name;
        public final TextView description;

        private ViewHolder(LinearLayout layout, ImageView logo, TextView name, TextView description) {
            this.layout = layout;
            this.logo = logo;
            this.name = name;
            this.description = description;
        }

        /**
         * The inflated root must be a LinearLayout, and an id missing from the layout leaves a
         * null field that throws when bound.
         */
        public static ViewHolder from(LinearLayout layout) {
            return new ViewHolder(layout, (ImageView) layout.findViewById(R.id.applogo), (TextView) layout.findViewById(R.id.appname), (TextView) layout.findViewById(R.id.txtDescription));
        }
    }

    public AppListAdapter(Context context, List<AppInfo> items) {
        super(context, 0, items);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public AppInfo getAppInfo(int position) {
        return this.items.get(position);
    }

    public Object getItem(int position) {
        return getAppInfo(position);
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        ViewHolder holder;
        if (convertView == null) {
            row = this.inflater.inflate(R.layout.brineno_row_applistexit, parent, false);
            holder = ViewHolder.from((LinearLayout) row);
            row.setTag(holder);
        } else {
            row = convertView;
            // A recycled row always carries a holder, because every new row gets one set as its
            // tag before it is returned.
            holder = (ViewHolder) row.getTag();
        }
        AppInfo favoriteApp = getAppInfo(position);
        holder.name.setText(favoriteApp.getName());
        // A null description is shown as empty text.
        holder.description.setText(favoriteApp.getDescription());
        Picasso.with(this.context).load(favoriteApp.getIconUrl()).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(holder.logo);
        return holder.layout;
    }
}
