/*
 * Launch screen that waits for two startup tasks before opening the home screen. One fetches keys
 * from a web service and saves them to shared preferences; the other prepares the bundled database
 * on a background thread. Each task adds one to the ready counter whether it succeeds or fails, so
 * the app moves on even if both fail. Once the main queue first goes idle, a runnable polls the
 * counter every 100 ms and, at 2, starts the home activity and finishes the splash.
 */
package com.torlarex.taagcargo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import com.torlarex.taagcargo.common.DataBaseHelper;
import com.torlarex.taagcargo.common.MyConstants;
import com.torlarex.taagcargo.ws.ListenerWebserviceResponse;
import com.torlarex.taagcargo.ws.WS_GetKeys;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Splash extends Activity {


    private SharedPreferences sharedPreferences;

    private DataBaseHelper myDbHelper;

    private Handler handler;
    private Runnable runnable;

    private WS_GetKeys ws_getKeys;

    /**
     * Counts finished startup tasks: keys fetched and database prepared. The app moves on only
     * when it reaches 2. Atomic, since the database is prepared on its own thread.
     */
    private final AtomicInteger ready = new AtomicInteger();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        this.sharedPreferences = getSharedPreferences(MyConstants.SHAREDPREFERENCES, Context.MODE_PRIVATE);


        // Reset here so a re-created splash counts its own tasks from zero.
        this.ready.set(0);

        this.ws_getKeys = new WS_GetKeys(this, new ListenerWebserviceResponse(){
            @Override
            public void onSuccess() {
                // Both keys are written together with apply, which saves asynchronously, before
                // the counter moves.
                SharedPreferences.Editor e = Splash.this.sharedPreferences.edit();
                e.putString(MyConstants.FLIGHTSTATS_APP_ID, ws_getKeys.getFlightstats_appId());
                e.putString(MyConstants.FLIGHTSTATS_APP_KEY, ws_getKeys.getFlightstats_appKey());
                e.apply();
                Splash.this.ready.incrementAndGet();
            }

            @Override
            public void onError(int i, HashMap hashMap) {
                // The keys stored by an earlier run stay; the app goes on without new ones.
                Splash.this.ready.incrementAndGet();
            }
        });

        this.ws_getKeys.execute();


        this.runnable = new Runnable() {
            @Override
            public void run() {
                if (Splash.this.ready.get() >= 2) {
                    goEcraRespectivo();
                }

                else {
                    // Re-posts itself; the loop ends only by starting the home screen or by onStop
                    // removing it.
                    handler.postDelayed(this, 100);
                }
            }
        };

        this.handler = new Handler();


        /*CRIAR A BD*/
        this.myDbHelper = new DataBaseHelper(this);


        gereBD();


    }


    @Override
    protected void onStart(){
        super.onStart();

        // Runs once the main thread has no pending messages, so the first frame can draw before
        // polling begins. doHeavyJob then delays the first check a further 500 ms.
        MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                doHeavyJob();
                Looper.myQueue().removeIdleHandler(this); // won't be called anymore
                return false;
            }
        };
        Looper.myQueue().addIdleHandler(idleHandler);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Polling stops while the splash is hidden; onStart posts it again.
        this.handler.removeCallbacks(this.runnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(this.ws_getKeys!=null) this.ws_getKeys.cancelRequest(this);
    }

    private void doHeavyJob(){
        this.handler.postDelayed(this.runnable, 500);
    }


    private void goEcraRespectivo() {
        // The action is the two resources joined, so the home activity has to declare that action
        // in its intent filter to be found.
        Intent intent = new Intent(getString(R.string.app_package) + getString(R.string.ecra_home));
        startActivity(intent);

        finish();
    }




    /**
     * Runs preparaBD off the main thread. On any exception, the database named by MyConstants.BD
     * is deleted before the task counts as done.
     */
    protected void gereBD(){
        new Thread() {
            public void run() {
                try {
                    preparaBD();
                } catch (final Exception e) {
                    deleteDatabase(MyConstants.BD);
                    // The app goes on without it; city names then show empty.
                    Splash.this.ready.incrementAndGet();
                }
            }
        }.start();
    }

    protected void preparaBD() throws Exception{
        this.myDbHelper = new DataBaseHelper(this);


        try {
            this.myDbHelper.createDataBase();
            this.myDbHelper.close();
        } catch (IOException ioe) {
            throw new IOException("Unable to create database", ioe);
        }

        // Reached only when creation and closing succeed; failures are counted in gereBD's catch
        // instead.
        this.ready.incrementAndGet();
    }

}
