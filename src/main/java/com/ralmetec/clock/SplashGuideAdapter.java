/*
 * Supplies the splash guide pages, one per entry of SplashActivity.labelIcons. Each page reads its
 * image, text image and title flag from the static guideImages, guideTexts and guideEnabled
 * arrays, so every page shown must have an entry in each of them. Views are reused through a
 * GuideViewHolder stored as the view's tag.
 */
package com.ralmetec.clock;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;

class SplashGuideAdapter extends BaseAdapter implements ListAdapter, SpinnerAdapter {
    private LayoutInflater inflater;
    final SplashActivity activity;

    SplashGuideAdapter(SplashActivity activity, Activity thisActivity) {
        this.activity = activity;
        inflater = thisActivity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return SplashActivity.labelIcons.length;
    }

    @Override
    public Object getItem(int position) {
        // Both the item and its id are just the position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GuideViewHolder holder;

        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.eys_guide, parent, false);

            holder = new GuideViewHolder(activity);
            holder.imageView1 = ((ImageView) view.findViewById(R.id.body_img_1));
            holder.imageView2 = ((ImageView) view.findViewById(R.id.body_img_2));
            holder.buttonStart = view.findViewById(R.id.btn_start);
            holder.title = view.findViewById(R.id.title);

            view.setTag(holder);

        } else {
            holder = (GuideViewHolder) view.getTag();
        }

        // The second-to-last page shows the start button, whose click goes to
        // SplashGuideClickListener, and the last page is returned invisible. With 5 entries, page
        // 3 gets the button and page 4 is hidden.
        if (position == getCount() - 2) {
            holder.buttonStart.setVisibility(View.VISIBLE);
            holder.buttonStart.setOnClickListener(new SplashGuideClickListener(this));
        } else if (position == getCount() - 1) {
            // The last page returns before the image setup, so the arrays are not read at its
            // index.
            view.setVisibility(View.INVISIBLE);
            return view;
        } else {
            // Every other page sets the button to GONE, so a recycled view that showed it does not
            // keep it.
            holder.buttonStart.setVisibility(View.GONE);
        }

        // A resource id of 0 or less hides the image instead of loading it.
        if (SplashActivity.guideImages[position] > 0) {
            holder.imageView1.setImageResource(SplashActivity.guideImages[position]);
            holder.imageView1.setVisibility(View.VISIBLE);
        } else {
            holder.imageView1.setVisibility(View.GONE);
        }

        if (SplashActivity.guideTexts[position] > 0) {
            holder.imageView2.setImageResource(SplashActivity.guideTexts[position]);
            holder.imageView2.setVisibility(View.VISIBLE);
        } else {
            holder.imageView2.setVisibility(View.GONE);
        }

        if (SplashActivity.guideEnabled[position]) {
            holder.title.setVisibility(View.VISIBLE);
        } else {
            holder.title.setVisibility(View.GONE);
        }

        return view;
    }
}
