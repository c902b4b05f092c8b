/*
 * Receives a set of media URLs in its launching intent, previews one of them in a VideoView and
 * shows a download button for each URL that is present. A tap builds a default name from a quality
 * label and the current time. The matching get…FileName method then checks storage permission,
 * asks for a file name and hands off to DA, DV or DHD. DA and DV fetch one file with PRDownloader
 * into a fixed folder under external storage and open DownloadedActivity when it completes. DHD
 * passes a video URL and the audio URL to Utils.HDVideoDownload. Interstitial ads are created only
 * when checkIap() returns false.
 */
package app2021.fastvid.vidhd.free;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.downloader.request.DownloadRequest;
import com.geniusforapp.fancydialog.FancyAlertDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class MoreDownloadActivity extends AppCompatActivity {
    private LinearLayout noti;
    /**
     * URLs copied from intent extras of the same names in onCreate. strW feeds the preview and the
     * SD button, and strA the audio button. Each numbered string is passed together with strA to
     * getMultiFileName and then DHD.
     */
    private String strW, strA, str14, str24, str27, str36, str48, str54, str64, str72, str108;

    /**
     * Each numbered button is made visible only when both strA and its own URL are non-empty.
     * BtnSd keeps its layout visibility and gets a listener only when strW is non-empty.
     */
    private Button WebUpdate, BtnSd, BtnAudio, Btn14, Btn24, Btn27, Btn36, Btn48, Btn54, Btn64, Btn72, Btn108;
    private VideoView MvideoView;
    private ImageView playIcon;

    /**
     * Stays null when checkIap() returns true, which is why onBackPressed tests it for null before
     * showing it.
     */
    public InterstitialAd mInterstitialAd;
    private InputMethodManager inputMethodManager;
    /**
     * Set to this in onCreate. Download callbacks and the Utils calls use it as their Context.
     */
    private Context moreDownloadContext;

    /**
     * Deletes each direct entry of a directory, one level deep. File.delete fails on a
     * subdirectory that still holds files, so nested content survives. Passing a plain file does
     * nothing.
     */
    private void ClearFile(File file) {
        if (file.isDirectory()) {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                new File(file, children[i]).delete();


            }
        }
    }

    /**
     * Without write-storage permission it asks for it with request code 1 on API 23 and above,
     * then returns without a dialog, so the user has to tap the button again after granting. With
     * permission it shows an editable field prefilled with mfilename, and Download passes the
     * typed text to DA.
     */
    private void getAudioFileName(final String mUrl, String mfilename) {
        if (ContextCompat.checkSelfPermission(MoreDownloadActivity.this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(MoreDownloadActivity.this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }
            return;
        }
        final EditText view = new EditText(MoreDownloadActivity.this);
        view.setText(mfilename);
        new AlertDialog.Builder(MoreDownloadActivity.this).setTitle("Enter File Name").setView(view).setPositiveButton("Download", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // inputMethodManager is assigned at the end of onCreate; it is non-null here only
                // because a dialog can open only after onCreate has finished.
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                String filetitle = view.getText().toString();
                DA(mUrl, filetitle);
                dialog.dismiss();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Same permission gate as getAudioFileName, plus a second gate. While Utils.isMergeDownload
     * returns true it shows a notice and returns before any name dialog opens. Only a confirmed
     * name reaches DHD.
     */
    private void getMultiFileName(final String mUrl, final String mAUrl, String mfilename) {
        if (ContextCompat.checkSelfPermission(MoreDownloadActivity.this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(MoreDownloadActivity.this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }
            return;
        }
        // The SD and audio paths never call this check, which matches the notice text saying those
        // two may run alongside a quality download.
        if(Utils.isMergeDownload(MoreDownloadActivity.this)){
            new FancyAlertDialog.Builder(MoreDownloadActivity.this)
                    .setTextTitle("Please Wait")
                    .setBody("One Other Quality Download is running. Please wait until Complete to avoid data lose and hard work for device. Only SD and Audio can be download at the same time.")
                    .setPositiveButtonText("OK")
                    .setPositiveColor(R.color.primary_dark_material_dark)
                    .setOnPositiveClicked(new FancyAlertDialog.OnPositiveClicked() {
                        @Override
                        public void OnClick(View view, Dialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .build()
                    .show();
            return;
        }
        final EditText view = new EditText(MoreDownloadActivity.this);
        view.setText(mfilename);
        new AlertDialog.Builder(MoreDownloadActivity.this).setTitle("Enter File Name").setView(view).setPositiveButton("Download", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                String filetitle = view.getText().toString();
                DHD(mUrl, mAUrl, filetitle);
                // Runs right after DHD and only on the Download path; Cancel never reaches it.
                Utils.hasMergeDownload(moreDownloadContext);
                dialog.dismiss();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Same permission gate and name dialog as getAudioFileName, but the confirmed name goes to DV.
     */
    private void getVideoFileName(final String mUrl, String mfilename) {
        if (ContextCompat.checkSelfPermission(MoreDownloadActivity.this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(MoreDownloadActivity.this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }
            return;
        }
        final EditText view = new EditText(MoreDownloadActivity.this);
        view.setText(mfilename);
        new AlertDialog.Builder(MoreDownloadActivity.this).setTitle("Enter File Name").setView(view).setPositiveButton("Download", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // The text is used as typed, with no trimming. DV appends .mp4, so the default
                // FastVideo_SD followed by the millisecond time becomes that name plus .mp4.
                String filetitle = view.getText().toString();
                DV(mUrl, filetitle);
                dialog.dismiss();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Creates the audio folder under external storage if needed and starts a PRDownloader request
     * to that folder with the name plus .mp3. Completion posts a finished notice and opens
     * DownloadedActivity on the Audios tab, and an error posts a failed notice. The method returns
     * at once and the listener runs later.
     */
    public void DA(String mUrl, String mfilename) {

        String extr = Environment.getExternalStorageDirectory().getAbsolutePath();
        File mFolder = new File(extr + "/FB Downloaded Audios");
        if (!mFolder.exists()) {
            mFolder.mkdirs();
        }
        final String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/FB Downloaded Audios";

        // A typed name of clip becomes clip.mp3 inside dirPath.
        final DownloadRequest build = PRDownloader.download(mUrl, dirPath, mfilename + ".mp3").build();
        build.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {

                Utils.ShowFinish(moreDownloadContext,build.getFileName());
                // The TAB_DATA extra is Audios here, while DV sends FB for videos.
                Intent i = new Intent(MoreDownloadActivity.this, DownloadedActivity.class);
                i.putExtra("TAB_DATA","Audios");
                startActivity(i);


            }

            @Override
            public void onError(com.downloader.Error error) {
                Utils.ShowFailed(moreDownloadContext, build.getFileName());
            }
        });
        // The notification and toast are posted right after start() is called, before any bytes
        // arrive; a failure later posts a "Failed" notification.
        Utils.CreateNotification(mUrl, mfilename + ".mp3", MoreDownloadActivity.this);
        Toast.makeText(MoreDownloadActivity.this, "Starting Audio Download...", Toast.LENGTH_SHORT).show();


    }

    /**
     * Ensures two folders exist: the hidden .FBCash folder, passed as the second argument, and the
     * videos folder that holds the output file. All URLs and paths then go to
     * Utils.HDVideoDownload with this activity. Unlike DA and DV, no notification or toast is
     * posted here.
     */
    public void DHD(final String mUrl, String mAudioUrl, String mfilename) {


        String jextr = Environment.getExternalStorageDirectory().getAbsolutePath();
        File jMFolder = new File(jextr + "/.FBCash");
        if (!jMFolder.exists()) {
            jMFolder.mkdirs();
        }
        String extr = Environment.getExternalStorageDirectory().getAbsolutePath();
        File mFolder = new File(extr + "/FB Downloaded Videos");
        if (!mFolder.exists()) {
            mFolder.mkdirs();
        }
        // For a name of clip the last path argument is <external storage>/FB Downloaded
        // Videos/clip.mp4. The .FBCash path is passed as a bare folder and the name travels
        // separately.
        Utils.HDVideoDownload(mUrl, Environment.getExternalStorageDirectory().getAbsolutePath() + "/.FBCash", mfilename, Environment.getExternalStorageDirectory().getAbsolutePath() + "/FB Downloaded Videos/" + mfilename + ".mp4", mAudioUrl, this);


    }

    /**
     * Works like DA, but saves name plus .mp4 into the videos folder. On completion it also hands
     * the finished file to Utils.checkHDVideo before opening the FB tab.
     */
    public void DV(String mUrl, String mfilename) {
        String extr = Environment.getExternalStorageDirectory().getAbsolutePath();
        File mFolder = new File(extr + "/FB Downloaded Videos");
        if (!mFolder.exists()) {
            mFolder.mkdirs();
        }
        final String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/FB Downloaded Videos";

        final DownloadRequest build = PRDownloader.download(mUrl, dirPath, mfilename + ".mp4").build();
        build.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {

                Utils.ShowFinish(moreDownloadContext, build.getFileName());
                String path = build.getDirPath();
                String filename = build.getFileName();
                // Rebuilds the absolute path from the request's folder and name, for example
                // <external storage>/FB Downloaded Videos/clip.mp4, so checkHDVideo receives a
                // File.
                File videoToCheck = new File(path + "/" + filename);
                Utils.checkHDVideo(videoToCheck, build.getFileName(), moreDownloadContext);


                Intent i = new Intent(MoreDownloadActivity.this, DownloadedActivity.class);
                i.putExtra("TAB_DATA","FB");
                startActivity(i);

            }

            @Override
            public void onError(com.downloader.Error error) {
                Utils.ShowFailed(moreDownloadContext, build.getFileName());
            }
        });
        // Like DA, this is posted immediately after start(), before any data arrives.
        Utils.CreateNotification(mUrl, mfilename + ".mp4", MoreDownloadActivity.this);
        Toast.makeText(MoreDownloadActivity.this, "Starting SD Download...", Toast.LENGTH_SHORT).show();

    }


    /**
     * Pauses the preview if it is playing. When checkIap() returns false and an interstitial has
     * finished loading, it shows that ad. In every case it then falls through to the normal back
     * handling.
     */
    @Override
    public void onBackPressed() {
        if (MvideoView.isPlaying()) {
            MvideoView.pause();
        }
        if (!((MyApp) getApplication()).getDm().checkIap()){
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }

        }
        // Runs whether or not an ad was shown, so back always leaves this screen.
        super.onBackPressed();
    }

    /**
     * The order of steps matters. moreDownloadContext is set first, and the extras are read before
     * any isEmpty test. Views are looked up before listeners are attached, and inputMethodManager
     * is assigned only at the end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_download);
        moreDownloadContext=this;
        // Ads are set up only when checkIap() returns false. The ad is requested here so it may be
        // loaded by the time back is pressed.
        if (!((MyApp) getApplication()).getDm().checkIap()){

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
        // Precondition: the caller supplies every one of these extras. Each is later tested with
        // isEmpty and no default is given.
        strW = getIntent().getStringExtra("strW");
        strA = getIntent().getStringExtra("strA");
        str14 = getIntent().getStringExtra("str14");
        str24 = getIntent().getStringExtra("str24");
        str27 = getIntent().getStringExtra("str27");
        str36 = getIntent().getStringExtra("str36");
        str48 = getIntent().getStringExtra("str48");
        str54 = getIntent().getStringExtra("str54");
        str64 = getIntent().getStringExtra("str64");
        str72 = getIntent().getStringExtra("str72");
        str108 = getIntent().getStringExtra("str108");


        MvideoView = findViewById(R.id.mainVideo);
        playIcon = findViewById(R.id.playIc);

        noti = findViewById(R.id.noticeShow);
        WebUpdate = findViewById(R.id.WebUpdate);
        // Opens the store page of the system WebView package through an ACTION_VIEW intent. It has
        // no link to the download flow.
        WebUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String packagenm = "com.google.android.webview";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packagenm));
                startActivity(intent);
            }
        });
        BtnSd = findViewById(R.id.sdDown);
        BtnAudio = findViewById(R.id.ADown);
        Btn14 = findViewById(R.id.Down14);
        Btn24 = findViewById(R.id.Down24);
        Btn27 = findViewById(R.id.Down27);
        Btn36 = findViewById(R.id.Down36);
        Btn48 = findViewById(R.id.Down48);
        Btn54 = findViewById(R.id.Down54);
        Btn64 = findViewById(R.id.Down64);
        Btn72 = findViewById(R.id.Down72);
        Btn108 = findViewById(R.id.Down108);
        // An empty strW leaves the preview without a source and the SD button without a listener,
        // so tapping it does nothing.
        if (!strW.isEmpty()) {
            MvideoView.setVideoURI(Uri.parse(strW));
            MvideoView.requestFocus();
            // These three listeners keep the play icon in step with playback. It hides when
            // playback starts, and it reappears on pause or when the video reaches its end.
            playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MvideoView.start();
                    playIcon.setVisibility(View.GONE);
                }
            });
            MvideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playIcon.setVisibility(View.VISIBLE);
                }
            });
            MvideoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MvideoView.isPlaying()) {
                        MvideoView.pause();
                        playIcon.setVisibility(View.VISIBLE);
                    } else {
                        MvideoView.start();
                        playIcon.setVisibility(View.GONE);

                    }


                }
            });
            BtnSd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The default name is a quality label plus System.currentTimeMillis(), so taps
                    // in different milliseconds get different defaults.
                    String file = "FastVideo_SD" + System.currentTimeMillis();
                    getVideoFileName(strW, file);
                    // The dialog is only requested above, so the preview pauses behind it and the
                    // icon returns.
                    if (MvideoView.isPlaying()) {
                        MvideoView.pause();
                        playIcon.setVisibility(View.VISIBLE);
                    }
                }
            });

        }
        // Everything in this branch needs strA. Without it no audio or quality button is shown and
        // the notice view appears instead, because each quality download is sent together with
        // strA.
        if (!strA.isEmpty()) {
            BtnAudio.setVisibility(View.VISIBLE);
            BtnAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String file = "FastVideo_Audio" + System.currentTimeMillis();
                    getAudioFileName(strA, file);
                    if (MvideoView.isPlaying()) {
                        MvideoView.pause();
                        playIcon.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Each quality block follows the same pattern. It shows its button when its URL is
            // present, and a tap sends that URL and strA to getMultiFileName with a label such as
            // FastVideo_144p.
            if (!str14.isEmpty()) {
                Btn14.setVisibility(View.VISIBLE);
                Btn14.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String file = "FastVideo_144p" + System.currentTimeMillis();
                        getMultiFileName(str14, strA, file);
                        if (MvideoView.isPlaying()) {
                            MvideoView.pause();
                            playIcon.setVisibility(View.VISIBLE);


                        }
                    }
                });
            }
            if (!str24.isEmpty()) {
                Btn24.setVisibility(View.VISIBLE);
                Btn24.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String file = "FastVideo_240p" + System.currentTimeMillis();
                        getMultiFileName(str24, strA, file);
                        if (MvideoView.isPlaying()) {
                            MvideoView.pause();
                            playIcon.setVisibility(View.VISIBLE);


                        }
                    }
                });
            }
            if (!str27.isEmpty()) {
                Btn27.setVisibility(View.VISIBLE);
                Btn27.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String file = "FastVideo_270p" + System.currentTimeMillis();
                        getMultiFileName(str27, strA, file);
                        if (MvideoView.isPlaying()) {
                            MvideoView.pause();
                            playIcon.setVisibility(View.VISIBLE);


                        }
                    }
                });
            }
            if (!str36.isEmpty()) {
                Btn36.setVisibility(View.VISIBLE);
                Btn36.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String file = "FastVideo_360p" + System.currentTimeMillis();
                        getMultiFileName(str36, strA, file);
                        if (MvideoView.isPlaying()) {
                            MvideoView.pause();
                            playIcon.setVisibility(View.VISIBLE);


                        }
                    }
                });
            }
            if (!str48.isEmpty()) {
                Btn48.setVisibility(View.VISIBLE);
                Btn48.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String file = "FastVideo_480p" + System.currentTimeMillis();
                        getMultiFileName(str48, strA, file);
                        if (MvideoView.isPlaying()) {
                            MvideoView.pause();
                            playIcon.setVisibility(View.VISIBLE);


                        }
                    }
                });
            }
            if (!str54.isEmpty()) {
                Btn54.setVisibility(View.GONE);
                Btn54.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String file = "FastVideo_540p" + System.currentTimeMillis();
                        getMultiFileName(str54, strA, file);
                        if (MvideoView.isPlaying()) {
                            MvideoView.pause();
                            playIcon.setVisibility(View.VISIBLE);


                        }
                    }
                });
            }
            if (!str64.isEmpty()) {
                Btn64.setVisibility(View.VISIBLE);
                Btn64.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String file = "FastVideo_640p" + System.currentTimeMillis();
                        getMultiFileName(str64, strA, file);
                        if (MvideoView.isPlaying()) {
                            MvideoView.pause();
                            playIcon.setVisibility(View.VISIBLE);


                        }
                    }
                });
            }
            if (!str72.isEmpty()) {
                Btn72.setVisibility(View.VISIBLE);
                Btn72.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String file = "FastVideo_720p" + System.currentTimeMillis();
                        getMultiFileName(str72, strA, file);
                        if (MvideoView.isPlaying()) {
                            MvideoView.pause();
                            playIcon.setVisibility(View.VISIBLE);


                        }
                    }
                });
            }
            if (!str108.isEmpty()) {
                Btn108.setVisibility(View.VISIBLE);
                Btn108.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String file = "FastVideo_1080p" + System.currentTimeMillis();
                        getMultiFileName(str108, strA, file);
                        if (MvideoView.isPlaying()) {
                            MvideoView.pause();
                            playIcon.setVisibility(View.VISIBLE);


                        }
                    }
                });
            }
        } else {
            noti.setVisibility(View.VISIBLE);
        }
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

    }

}
