/*
 * Base fragment that opens the same preferences file as MainActivity and finds three shared layout
 * views by id. Subclasses call myOnCreateView after inflating their root view; any view the layout
 * lacks stays null.
 */
package com.torlarex.taagcargo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlarex.taagcargo.common.MyConstants;

public class MyFragment extends Fragment {

    protected SharedPreferences sharedPreferences;

    protected FrameLayout layoutLoading;
    protected FrameLayout layoutResults;
    protected LinearLayout layoutNoResults;



    protected final int EDITEXT = 0;
    protected final int SPINNER = 1;

    protected TextView fieldError;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.sharedPreferences = getActivity().getSharedPreferences(MyConstants.SHAREDPREFERENCES, Context.MODE_PRIVATE);

    }

    protected void myOnCreateView(View rootView){
        this.layoutLoading = rootView.findViewById(R.id.layout_loading);
        this.layoutResults = rootView.findViewById(R.id.layout_results);
        this.layoutNoResults = rootView.findViewById(R.id.layout_no_results);
    }


    /**
     * Callbacks a hosting activity offers its fragments. MainActivity implements it and sends
     * onClickHome to goBack.
     */
    public interface MyFragmentListener {
        void onGoBack();
        void onClickHome();
        void onShowAlert(String message);
    }


}
