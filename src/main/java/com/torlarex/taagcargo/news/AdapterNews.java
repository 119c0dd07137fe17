/*
 * Binds a list of Noticia to rows of the row_news layout and forwards a tap on a row to
 * onClickNews with that row's Noticia. setNews replaces the whole list. Each ViewHolder looks its
 * item up in the current list at the moment of the tap.
 */
package com.torlarex.taagcargo.news;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlarex.taagcargo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Lists the news, a row each with its title and date. Callers subclass it to decide what a tap on
 * a row does.
 */
public abstract class AdapterNews extends RecyclerView.Adapter<AdapterNews.ViewHolder> {

    public abstract void onClickNews(Noticia noticia);

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title, date;

        public ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.field_title);
            date = view.findViewById(R.id.field_date);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's position when the tap happens. That
                    // position indexes the current news list, not the list that was bound when the
                    // row was made.
                    onClickNews(news.get(getAdapterPosition()));
                }
            });
        }
    }

    private ArrayList<Noticia> news = new ArrayList<>();
    /**
     * Formats each row's date as two-digit day, two-digit month and four-digit year joined by
     * hyphens, in the device's default locale.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

    public AdapterNews(Context context) {
    }

    /**
     * The caller calls notifyDataSetChanged afterwards, as News does.
     */
    public void setNews(ArrayList<Noticia> news) {
        // Keeps the caller's list itself, not a copy, so later changes to it show up here.
        this.news = news;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_news, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title.setText(news.get(position).getTitle());
        // getDate gives a Calendar, and getTime turns it into the Date that SimpleDateFormat
        // formats.
        holder.date.setText(sdf.format(news.get(position).getDate().getTime()));
    }

    @Override
    public int getItemCount() {
        return news.size();
    }
}
