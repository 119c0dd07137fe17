/*
 * Shows the questions in a vertical RecyclerView whose adapter, AdapterQuestions, is built with
 * the hosting activity.
 */
package com.torlarex.taagcargo.faq;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlarex.taagcargo.MyFragment;
import com.torlarex.taagcargo.R;

/**
 * The questions, each opening to its answer on a tap (AdapterQuestions).
 */
public class FAQ extends MyFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The faq layout's root must be a RecyclerView for this cast. attachToRoot is false
        // because the fragment's container adds the returned view itself.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.faq, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new AdapterQuestions(getActivity()));
        return recyclerView;
    }
}
