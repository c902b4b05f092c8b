package app2021.fastvid.vidhd.free;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values, kept in its SharedPreferences: the in-app purchase flag and the
 * location answer saved by the splash.
 */
public class DM {
    private final SharedPreferences mPrefs;
    private boolean iap;
    private String json;

    public DM(Context context) {
        mPrefs = context.getSharedPreferences("DM", Context.MODE_PRIVATE);
        loadData();
    }

    public void loadData() {
        // Nothing in this app records a purchase, so "iap" stays false until a purchase flow does.
        iap = mPrefs.getBoolean("iap", false);
        json = mPrefs.getString("json", null);
    }

    public boolean checkIap() {
        return iap;
    }

    /**
     * True once any location answer is stored, even "{}"; with storage also granted, the splash
     * goes straight to MainActivity.
     */
    public boolean checkTarget() {
        return json != null;
    }

    /**
     * The field is set at once so checkTarget sees the answer immediately; apply() writes the
     * preferences in the background.
     */
    public void saveJson(String json) {
        this.json = json;
        mPrefs.edit().putString("json", json).apply();
    }
}
