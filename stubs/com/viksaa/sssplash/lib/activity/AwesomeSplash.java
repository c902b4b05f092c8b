// Stand-in for AwesomeSplash, which no registry here serves (see README): a small working splash.
package com.viksaa.sssplash.lib.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.YoYo;
import com.viksaa.sssplash.lib.model.ConfigSplash;

/**
 * Shows the logo and the title that initSplash configures on its background colour, plays the logo
 * animation, then the title animation, then calls animationsFinished().
 */
public abstract class AwesomeSplash extends Activity {
    public abstract void initSplash(ConfigSplash configSplash);

    public abstract void animationsFinished();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigSplash config = new ConfigSplash();
        initSplash(config);
        float density = getResources().getDisplayMetrics().density;

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(ContextCompat.getColor(this, config.getBackgroundColor()));
        final ImageView logo = new ImageView(this);
        logo.setImageResource(config.getLogoSplash());
        layout.addView(logo, new LinearLayout.LayoutParams((int) (config.getOriginalWidth() * density),
                (int) (config.getOriginalHeight() * density)));
        final TextView title = new TextView(this);
        title.setText(config.getTitleSplash());
        title.setTextColor(ContextCompat.getColor(this, config.getTitleTextColor()));
        title.setTextSize(config.getTitleTextSize());
        title.setVisibility(View.INVISIBLE);
        layout.addView(title);
        setContentView(layout);

        YoYo.with(config.getAnimLogoSplashTechnique()).duration(config.getAnimLogoSplashDuration())
                .onEnd(logoAnimator -> {
                    title.setVisibility(View.VISIBLE);
                    YoYo.with(config.getAnimTitleTechnique()).duration(config.getAnimTitleDuration())
                            .onEnd(titleAnimator -> animationsFinished())
                            .playOn(title);
                })
                .playOn(logo);
    }
}
