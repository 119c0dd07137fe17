package com.torlarex.taagcargo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.torlarex.taagcargo.home.Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start here, where Robolectric is its host (README): starts the stand-in server, launches
 * the manifest's LAUNCHER activity, lets it hand over, prints what that screen shows and saves it
 * as target/arranque.png. Surefire's default run leaves it out: `mvn -B -ntp test -Dtest=Arranque`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        Home home = Apoio.arrancar();

        System.out.println("Ecrã: " + home.getLocalClassName() + " — " + home.getSupportActionBar().getTitle());
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) System.out.println("  menu: " + menu.getItem(i).getTitle());
        for (int id : new int[]{R.id.btn_track_cargo, R.id.btn_flight_schedule})
            System.out.println("  botão: " + ((Button) home.findViewById(id)).getText());

        View view = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/arranque.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Imagem: target/arranque.png");
    }
}
