/*
 * Plays an animated splash screen while a separate startup step runs, and leaves only when both
 * have finished. initSplash configures the animation, loads an interstitial ad when checkIap() is
 * false, creates the Volley queue, and schedules nextActivity after 2000 ms. The flags
 * isAnimFinish and isLoadingDone act as a meeting point: next() marks loading done and
 * animationsFinished() marks the animation done. Whichever of the two runs second opens
 * GrantActivity or MainActivity, depending on the storage permission, and then finishes the
 * splash.
 */
package app2021.fastvid.vidhd.free;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.daimajia.androidanimations.library.Techniques;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.viksaa.sssplash.lib.activity.AwesomeSplash;
import com.viksaa.sssplash.lib.model.ConfigSplash;

import org.json.JSONObject;

public class SplashActivity extends AwesomeSplash {
    /**
     * Set by animationsFinished(); next() navigates only when this is already true.
     */
    private boolean isAnimFinish = false;
    /**
     * Set by next(); animationsFinished() navigates only when this is already true.
     */
    private boolean isLoadingDone = false;
    /**
     * Created in initSplash before the delayed nextActivity call, so loadJson always has a queue
     * to add to.
     */
    private RequestQueue requestQueue;
    /**
     * Stays null when checkIap() is true, because initSplash creates it only when that check
     * fails.
     */
    public InterstitialAd mInterstitialAd;
    /**
     * When checkTarget() returns true, the network step is skipped and next() runs at once.
     * Otherwise loadData() runs and the JSON request is sent, and its callback reaches next().
     */
    public void nextActivity() {
        if (((MyApp) getApplication()).getDm().checkTarget()) {
            next();
        } else {
            ((MyApp) getApplication()).getDm().loadData();
            loadJson();
        }
    }
    public void loadJson() {
        // On error nothing is saved, so the next launch looks the location up again.
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.GET,"http://ip-api.com/json",null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                ((MyApp) getApplication()).getDm().saveJson(response.toString());
                // Success and error both end in next(), so either outcome completes the loading
                // half of the meeting point.
                next();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                next();
            }
        });

        // Volley performs the request on its own threads and delivers the listener calls later, so
        // loadJson returns immediately.
        requestQueue.add(jsonObjectRequest);
    }
    public void next() {
        isLoadingDone = true;
        if (isAnimFinish) {

            // Without WRITE_EXTERNAL_STORAGE, GrantActivity opens instead of MainActivity.
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(this, GrantActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            }


            // The null check covers the case where initSplash created no ad because checkIap() was
            // true.
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }

            // finish() removes the splash from the back stack, so pressing Back on the next screen
            // does not return to it.
            finish();
        }
    }

    @Override
    public void animationsFinished() {
        isAnimFinish = true;
        if (isLoadingDone) {
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(this, GrantActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            }

            // This path tests checkIap() rather than null; that is the same condition under which
            // initSplash skipped creating the ad.
            if (!((MyApp) getApplication()).getDm().checkIap()) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
            finish();
        }
    }

    @Override
    public void initSplash(ConfigSplash configSplash) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        configSplash.setBackgroundColor(R.color.background);
        // Animation durations here and below are in milliseconds.
        configSplash.setAnimCircularRevealDuration(1800);
        configSplash.setRevealFlagX(4);
        configSplash.setRevealFlagY(2);

        configSplash.setLogoSplash(R.mipmap.ic_launcher);
        configSplash.setAnimLogoSplashDuration(1000);
        configSplash.setAnimLogoSplashTechnique(Techniques.FadeIn);
        configSplash.setOriginalHeight(70);
        configSplash.setOriginalWidth(70);

        //Customize Path
        configSplash.setAnimPathStrokeDrawingDuration(1500);
        configSplash.setPathSplashStrokeSize(3);//dp
        configSplash.setPathSplashStrokeColor(R.color.background);
        configSplash.setAnimPathFillingDuration(2500);
        configSplash.setPathSplashFillColor(R.color.colorAccent); //path object filling color

        //Customize Title
        configSplash.setTitleSplash("FastVideo Downloader");
        configSplash.setTitleTextColor(R.color.white);
        configSplash.setTitleTextSize(18f); //float value
        configSplash.setAnimTitleDuration(2000);
        configSplash.setAnimTitleTechnique(Techniques.FadeInLeft);

        // The ad starts loading during setup so it may be ready by the time navigation happens.
        if (!((MyApp) getApplication()).getDm().checkIap()) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }

        requestQueue= Volley.newRequestQueue(this);
        // nextActivity is triggered by this fixed timer, independent of the animation length, so
        // either side of the meeting point can finish first.
        int waitTime = 2000;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                nextActivity();
            }
        }, waitTime);

    }
}
