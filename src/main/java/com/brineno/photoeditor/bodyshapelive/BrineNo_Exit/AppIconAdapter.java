/*
 * Binds a list of AppInfo entries to rows that show each app's name and its icon, which Picasso
 * loads from the icon URL. getView inflates a new row only when the list offers no recycled view.
 * It finds the row's child views once, keeps them in a ViewHolder stored as the row's tag, and
 * fills them from getAppInfo.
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

public class AppIconAdapter extends ArrayAdapter {
    Context context;
    private LayoutInflater inflater;
    List<AppInfo> items;

    /**
     * Caches a row's views so recycled rows skip findViewById; from needs an inflated root that is
     * a LinearLayout holding applogo and appname.
     */
    private static class ViewHolder {
        public final LinearLayout layout;
        public final ImageView logo;
        public final TextView name;

        private ViewHolder(LinearLayout layout, ImageView logo, TextView name) {
            this.layout = layout;
            this.logo = logo;
            this.name = name;
        }

        public static ViewHolder from(LinearLayout layout) {
            return new ViewHolder(layout, (ImageView) layout.findViewById(R.id.applogo), (TextView) layout.findViewById(R.id.appname));
        }
    }

    public AppIconAdapter(Context context, List<AppInfo> items) {
        // Resource id 0 is never inflated by the base class because getView supplies its own
        // layout.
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
            row = this.inflater.inflate(R.layout.brineno_item_apps, parent, false);
            holder = ViewHolder.from((LinearLayout) row);
            row.setTag(holder);
        } else {
            row = convertView;
            holder = (ViewHolder) row.getTag();
        }
        AppInfo favoriteApp = getAppInfo(position);
        holder.name.setText(favoriteApp.getName());
        // The launcher icon shows while the image loads and stays if the URL fails to load.
        Picasso.with(this.context).load(favoriteApp.getIconUrl()).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(holder.logo);
        return holder.layout;
    }
}
