/*
 * Application subclass that keeps itself in a static field, initializes the Mobile Ads SDK and
 * builds the DM instance that getDm() returns.
 */
package app2021.fastvid.vidhd.free;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;

public class MyApp extends Application {
private  DM dm;
/**
 * Null until onCreate runs, so getMyApp returns null before then.
 */
private static MyApp myApplication;
public static MyApp getMyApp(){
    return myApplication;
}
    public DM getDm(){
        return dm;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        myApplication = this;
MobileAds.initialize(getBaseContext());

        dm=new DM(getBaseContext());

    }
}
