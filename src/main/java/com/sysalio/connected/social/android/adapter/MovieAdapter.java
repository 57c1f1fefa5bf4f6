/*
 * Fills movie rows with name and release date, director, actors, a rating bar, length with nation,
 * and a poster image. Each text comes from a string resource formatted with the movie field. List,
 * context and inflater are inherited from SocialBaseAdapter.
 */
package com.sysalio.connected.social.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysalio.connected.social.R;
import com.sysalio.connected.social.android.views.MyRatingBar;
import com.sysalio.connected.social.feature.movie.Movie;
import com.sysalio.connected.social.util.UniversalImageLoadTool;

import java.util.List;

public class MovieAdapter extends SocialBaseAdapter<Movie> {
    /**
     * Holds the six row views so a recycled row is rebound without searching its view tree again.
     */
    private static class ViewHolder {
        private TextView tvName;
        private TextView tvDirector;
        private TextView tvActor;
        private MyRatingBar myRatingbar;
        private TextView tvArea;
        private ImageView ivImage;

    }

    public MovieAdapter(List<Movie> list, final Context ctx) {
        super(list, ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.movie_item_layout, null);
            holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
            holder.tvActor = (TextView) convertView.findViewById(R.id.tvActors);
            holder.tvDirector = (TextView) convertView.findViewById(R.id.tvDirector);
            holder.myRatingbar = (MyRatingBar) convertView.findViewById(R.id.rbScore);
            holder.tvArea = (TextView) convertView.findViewById(R.id.tvArea);
            holder.tvName=(TextView)convertView.findViewById(R.id.tvName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Movie m= mList.get(position);
        String actors = String.format(mContext.getResources().getString(R.string.actor), m.getStarring());
        holder.tvActor.setText(actors);
        String director =  String.format(mContext.getResources().getString(R.string.director), m.getDirector());
        holder.tvDirector.setText(director);
        // Name and release date share one view, joined by a single space.
        holder.tvName.setText(m.getName() + " " + m.getRelease_date());
        // the rating bar shows the score on a half scale
        int s = (int) (m.getScore() / 2.0F);
        holder.myRatingbar.setRating(s);
        System.out.println("s:" + m.getScore() + "  getScore/2 ==== " + m.getScore() / 2.0F  + "     rate num:" + s);
        // The text beside the stars keeps the unhalved score, so 7.8 shows as "7.8" next to 3
        // stars.
        holder.myRatingbar.setText(m.getScore() + "");
        String movieLength = String.format(mContext.getResources().getString(R.string.moive_length), m.getLength());
        // Length and nation share the one view labelled area, joined by a space.
        holder.tvArea.setText(movieLength + " " + m.getNation());
        UniversalImageLoadTool.disPlay(m.getsImage().getUrl(), holder.ivImage, R.drawable.default_detail);
        return convertView;
    }

}
