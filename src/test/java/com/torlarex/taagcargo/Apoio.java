package com.torlarex.taagcargo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.torlarex.taagcargo.home.Home;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import javax.net.ssl.HttpsURLConnection;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * What the tests and the start share: the stand-in server, the app's launch through the manifest,
 * and waiting on the main looper.
 */
public class Apoio {

    public static HttpServer servidor;

    /** Starts a fresh stand-in server on a free loopback port and routes the app's http and https through it. */
    public static HttpServer servidor() throws Exception {
        if (servidor != null) servidor.stop(0);
        servidor = StandInServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(servidor.getAddress().getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(StandInServer.httpsProxy(servidor)));
        HttpsURLConnection.setDefaultSSLSocketFactory(StandInServer.clientTls().getSocketFactory());
        return servidor;
    }

    /** Runs the main looper, its clock included, until the condition holds; fails after 10 s. */
    public static void esperar(String falha, BooleanSupplier condicao) {
        long fim = System.currentTimeMillis() + 10000;
        while (!condicao.getAsBoolean()) {
            if (System.currentTimeMillis() > fim) throw new AssertionError(falha);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Builds, starts and shows the activity that the intent resolves to in the manifest. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T abrir(Intent intent) throws Exception {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null) throw new AssertionError("Nenhum ecrã no manifesto para " + intent);
        T activity = Robolectric.buildActivity((Class<T>) Class.forName(info.activityInfo.name), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens the screen that the activity started last, waiting for it. */
    public static <T extends Activity> T seguinte(Activity activity) throws Exception {
        esperar(activity.getLocalClassName() + " não abriu nenhum ecrã", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return abrir(shadowOf(activity).getNextStartedActivity());
    }

    /** Starts the stand-in server, launches the manifest's LAUNCHER activity and opens what it hands over to. */
    public static Home arrancar() throws Exception {
        servidor();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = abrir(launcher);
        try {
            return seguinte(splash);
        } catch (AssertionError e) {
            throw new AssertionError("A aplicação não saiu do ecrã inicial (Splash).");
        }
    }
}
