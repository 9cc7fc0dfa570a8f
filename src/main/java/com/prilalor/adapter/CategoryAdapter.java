/*
 * Grid adapter over one category's apps that binds each cell's name and icon and wires its tap. A
 * tap stores the app and category in Common's shared selection and starts AppActivity with the app
 * URL. When offline, the tap instead asks the hosting MainActivity to show its no-internet state,
 * so the context must be a MainActivity.
 */
package com.prilalor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.prilalor.AppActivity;
import com.prilalor.Common;
import com.prilalor.MainActivity;
import com.prilalor.R;
import com.prilalor.model.App;
import com.prilalor.model.Category;

import java.util.ArrayList;

/**
 * The grid of a category's apps. A tap selects the app and its category and opens it in
 * AppActivity, or shows the no-internet message without a connection.
 */
public class CategoryAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<App> apps;
    private Category category;
    private AQuery aq;

    public CategoryAdapter(Context context, ArrayList<App> apps, Category category) {
        this.context = context;
        this.apps = apps;
        this.category = category;
        aq = new AQuery(context);
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Cells are recycled: a view is inflated only when the grid offers none. Every field,
        // including the click listener, is set again below, so a reused cell never keeps the
        // previous app.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category_app, parent, false);
        }
        final App app = apps.get(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(app.name);
        // Loads the icon through AQuery with memory and file caching, no target width, and
        // no_image as the fallback.
        aq.id((ImageView) convertView.findViewById(R.id.icon)).image(app.icon, true, true, 0, R.drawable.no_image);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connection is checked at tap time through MainActivity's static detector, so
                // that detector must exist before any cell is tapped.
                if (MainActivity.connectionDetector.isConnectingToInternet()) {
                    Common.selected_category = category;
                    Common.selected_app = app;
                    // Clearing selected_offer keeps an offer picked earlier from carrying over to
                    // this app's screen.
                    Common.selected_offer = null;
                    Intent intent = new Intent(context, AppActivity.class);
                    intent.putExtra("url", app.url);
                    context.startActivity(intent);
                } else {
                    ((MainActivity) context).show_no_internet();
                }
            }
        });
        return convertView;
    }
}
