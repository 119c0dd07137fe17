/*
 * Base activity that other screens extend. onCreate opens the shared preferences file and builds
 * two dialogs: a general OK alert and a connection-error dialog. setToolBar, the home-button
 * routing and getCityName are helpers for subclasses. The Up/home button goes from
 * onOptionsItemSelected to onClickHome to goBack, which finishes the activity, so overriding
 * goBack changes what every home press does.
 */
package com.torlarex.taagcargo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.torlarex.taagcargo.common.DataBaseHelper;
import com.torlarex.taagcargo.common.MyConstants;

public class MainActivity extends AppCompatActivity implements MyFragment.MyFragmentListener {


    protected SharedPreferences sharedPreferences;
    protected Toolbar toolbar;

    protected final int EDITEXT = 0;
    protected final int SPINNER = 1;

    /**
     * Built once in onCreate with a title and an OK button but no message; OK calls the empty
     * handleCancelAlertDialog hook.
     */
    public AlertDialog alertDialog;
    public AlertDialog pushDialog;
    public AlertDialog connectionDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.sharedPreferences = getSharedPreferences(MyConstants.SHAREDPREFERENCES, Context.MODE_PRIVATE);


        this.alertDialog = new AlertDialog.Builder(this).create();
        this.alertDialog.setTitle(R.string.app_name);
        this.alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.this.handleCancelAlertDialog();
            }
        });


        this.connectionDialog = new AlertDialog.Builder(this).create();
        this.connectionDialog.setTitle(getString(R.string.ooopsss));
        this.connectionDialog.setMessage(getString(R.string.error_connection));
        // Opens the system Settings screen. If starting it throws, the error is printed and the
        // dialog is still dismissed.
        this.connectionDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.definicoes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int title) {
                try {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    MainActivity.this.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                connectionDialog.dismiss();
            }
        });

        this.connectionDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int title) {
                MainActivity.this.handleCancelConnectionDialog();
            }
        });



    }



    private void handleCancelAlertDialog() {

    }

    private void handleCancelConnectionDialog() {

    }


    /**
     * Must run after the content view is set, since it looks up R.id.toolbar. A layout without
     * that view leaves toolbar null and the action bar untouched. hasBack adds the Up arrow, whose
     * press arrives as android.R.id.home.
     */
    protected void setToolBar(boolean hasBack) {
        if (findViewById(R.id.toolbar) != null) {
            this.toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(this.toolbar);

            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            if(hasBack)getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int id = item.getItemId();

        switch (id){
            // The Up arrow is consumed here and handed to onClickHome instead of the superclass.
            case android.R.id.home:

                onClickHome();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }



    @Override
    public void onShowAlert(final String msg) {

    }

    @Override
    public void onGoBack() {

    }

    @Override
    public void onClickHome() {
        goBack();
    }

    protected void goBack() {
        finish();
    }


    protected String getSecret(){
        return this.sharedPreferences.getString(MyConstants.SECRET, "");
    }


    /**
     * Looks up the city for an airport code in the bundled database's airports table. Each
     * matching row overwrites city, so with several matches the last one wins. With no match, or
     * on any exception while opening or querying, "" comes back.
     */
    protected String getCityName(String iata){
        String city= "";

        DataBaseHelper myDbHelper = null;
        try{
            myDbHelper = new DataBaseHelper(this);
            myDbHelper.openDataBase();

            // Escape single quotes so the code cannot break out of the SQL literal
            String safeIata = String.valueOf(iata).replace("'", "''");
            Cursor c = myDbHelper.getData("SELECT city FROM airports WHERE iata = '"+safeIata+"'", null);
            if(c != null && c.moveToFirst()){
                do {
                    city = c.getString(c.getColumnIndex("city"));
                }while (c.moveToNext());
            }
            c.close();
        }catch (Exception e){}

        // Closing has its own try so the helper is still closed after a failed query.
        try{
            myDbHelper.close();
        }catch (Exception e){}

        return city;
    }

}
