/*
 * Fragment showing the app's version name and a build date. The date is the modification time of
 * the classes.dex entry inside the installed APK, formatted as dd-MM-yyyy. Each value is read in
 * its own try, so if one fails its field keeps the layout's text while the other can still show.
 */
package com.torlarex.taagcargo.about;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlarex.taagcargo.MyFragment;
import com.torlarex.taagcargo.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class About extends MyFragment {




    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.about, container, false);


        TextView fieldVersion = rootView.findViewById(R.id.field_version);
        TextView fieldDate = rootView.findViewById(R.id.field_date);


        myOnCreateView(rootView);


        /*Version*/
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            fieldVersion.setText(pInfo.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }


        /*Date*/
        try {
            ApplicationInfo ai = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), 0);
            // The time is read from the ZipEntry, which keeps it after the archive closes. A
            // missing entry gives null, and the resulting exception is caught below.
            ZipFile zf = new ZipFile(ai.sourceDir);
            ZipEntry ze = zf.getEntry("classes.dex");
            zf.close();
            long time = ze.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            fieldDate.setText(sdf.format(new Date(time)));
         } catch (Exception e) {
            e.printStackTrace();
        }




        return rootView;
    }
}
