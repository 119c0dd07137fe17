/*
 * Shows a list of question-and-answer rows that open and close on tap. The constructor starts a
 * RAW_GetFAQ request at once. On success the fetched questions replace the list and every row is
 * bound again; an error leaves the list empty. Each row's open flag is kept in its Question, so
 * onBindViewHolder reads it to choose the icon and whether the answer shows, and a tap flips it
 * and rebinds every row.
 */
package com.torlarex.taagcargo.faq;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlarex.taagcargo.R;
import com.torlarex.taagcargo.ws.ListenerWebserviceResponse;
import com.torlarex.taagcargo.ws.RAW_GetFAQ;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterQuestions extends RecyclerView.Adapter<AdapterQuestions.ViewHolder> {

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView question, answer;
        public LinearLayout layoutAnswer;

        public ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon_open);
            question = view.findViewById(R.id.field_question);
            answer = view.findViewById(R.id.field_answer);
            layoutAnswer = view.findViewById(R.id.layout_answer);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The open flag lives on the model, not the view, so it survives row
                    // recycling; getAdapterPosition maps the tapped view to its current index in
                    // questions.
                    questions.get(getAdapterPosition()).setOpen(!questions.get(getAdapterPosition()).isOpen());
                    // Every row is rebound, since only onBindViewHolder turns the open flag into
                    // an icon and answer visibility.
                    notifyDataSetChanged();
                }
            });
        }
    }

    private ArrayList<Question> questions = new ArrayList<>();
    private RAW_GetFAQ raw_getFAQ;

    public AdapterQuestions(Context context) {
        raw_getFAQ = new RAW_GetFAQ(context, new ListenerWebserviceResponse() {
            @Override
            public void onSuccess() {
                // The fetched list replaces the current one rather than being merged into it.
                questions = raw_getFAQ.getQuestions();
                notifyDataSetChanged();
            }

            @Override
            public void onError(int errorCode, HashMap errors) {
            }
        });
        // The request runs as soon as the adapter is built, so rows appear only once the response
        // arrives.
        raw_getFAQ.execute();
    }

    @Override
    public AdapterQuestions.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_question, parent, false);
        return new AdapterQuestions.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterQuestions.ViewHolder holder, int position) {

        // Skips binding for any position outside the current list.
        if (position < questions.size()) {
            holder.question.setText(questions.get(position).getQuestion());
            holder.answer.setText(questions.get(position).getAnswer());
            holder.icon.setImageResource(questions.get(position).isOpen() ? R.drawable.ic_close : R.drawable.ic_open);
            holder.layoutAnswer.setVisibility(questions.get(position).isOpen() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }
}
