/*
 * Shows saved media as cards in a RecyclerView, binding each Files entry to a name label, a
 * Glide-loaded thumbnail, and share and delete icons. onCreateViewHolder inflates the card layout
 * and ViewHolder looks up its four views once; onBindViewHolder then fills them and attaches
 * per-position click listeners. Tapping the thumbnail of an .mp4 entry opens VideoPlayer. Share
 * sends the file through a FileProvider URI. Delete asks for confirmation, then removes both the
 * file on storage and its row. The adapter keeps the list reference it was given, so a removal
 * also changes the caller's list.
 */
package app2021.fastvid.vidhd.free;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.geniusforapp.fancydialog.FancyAlertDialog;

import java.io.File;
import java.util.ArrayList;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {


    /**
     * Each index is an adapter position. The delete handler removes from this list and then issues
     * notify calls so the RecyclerView stays in step with it.
     */
    private ArrayList<Files>  filesList;

    /**
     * Used for Glide loads, starting activities, building the dialog and showing toasts.
     */
    private Context context;



    public RecyclerViewAdapter(Context context, ArrayList<Files> filesList) {
        this.context = context;
        this.filesList = filesList;
    }



    @Override
    public int getItemCount() {
        // The row count follows the live list, so it drops by one after each successful delete.
        return filesList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The entry is read once here and captured by the thumbnail and share listeners. The
        // delete listener instead reads the list again at the captured position when it is
        // clicked.
        final Files files = filesList.get(position);
        final TextView fileName = holder.fileName;
        final ImageView mainImageView = holder.savedImage;

                fileName.setText(files.getName());
                // Glide decodes the thumbnail from the entry's URI off the main thread and sets it
                // on the card image.
                Glide.with(context)
                        .load(files.getUri())
                        .into(mainImageView);

                mainImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only URIs whose string ends in .mp4 open the player. For any other
                        // entry, such as one ending in .jpg, the tap does nothing.
                        if (files.getUri().toString().endsWith(".mp4")) {

                            String url = files.getUri().toString();

                            Intent intent = new Intent(context, VideoPlayer.class);

                            // VideoPlayer receives the full URI string, not a file path, under the
                            // key videofilename.
                            intent.putExtra("videofilename", url);

                            context.startActivity(intent);
                        }

                    }
                });




        holder.deleteID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The path is read at click time and wrapped in a File that the Delete button
                // later checks and deletes.
                final String path = filesList.get(position).getPath();

                final File file = new File(path);

                // Only the Delete button acts. Cancel just dismisses the dialog and leaves both
                // the file and the list untouched.
                new FancyAlertDialog.Builder(context)
                        .setTextTitle("DELETE VIDEO?")
                        .setBody("Are you sure you want to delete this video?")
                        .setNegativeColor(R.color.colorPrimaryDark)
                        .setNegativeButtonText("Cancel")
                        .setOnNegativeClicked(new FancyAlertDialog.OnNegativeClicked() {
                            @Override
                            public void OnClick(View view, Dialog dialog) {
                                dialog.dismiss();

                            }
                        })
                        .setPositiveButtonText("Delete")
                        .setPositiveColor(R.color.red)
                        .setOnPositiveClicked(new FancyAlertDialog.OnPositiveClicked() {
                            @Override
                            public void OnClick(View view, Dialog dialog) {

                                try {

                                    // If the file is already gone, nothing is removed from the
                                    // list and the dialog still closes.
                                    if (file.exists()) {

                                        boolean delete = file.delete();
                                        // The row is removed and the scan run only when
                                        // file.delete() succeeded.
                                        if (delete) {
                                            // The entry is removed first so the item count is
                                            // already smaller when the notify calls run. For
                                            // example, deleting position 2 of 5 leaves 4 entries,
                                            // and notifyItemRangeChanged(2, 4) rebinds the rows
                                            // that shifted up.
                                            filesList.remove(position);
                                            notifyItemRemoved(position);
                                            notifyItemRangeChanged(position, filesList.size());
                                            notifyDataSetChanged();
                                            Toast.makeText(context,"File was Deleted",Toast.LENGTH_SHORT).show();

                                            // The deleted path appears twice, paired with each
                                            // MIME type in the second array. This makes the media
                                            // scanner revisit the now-missing path as both
                                            // image/jpg and video/mp4.
                                            MediaScannerConnection.scanFile(context, new String[]{path, path}, new String[]{"image/jpg", "video/mp4"}, new MediaScannerConnection.MediaScannerConnectionClient() {
                                                public void onMediaScannerConnected() {
                                                }

                                                @Override
                                                public void onScanCompleted(String path, Uri uri) {
                                                    Log.d("Video path: ", path);
                                                }
                                            });
                                        }

                                    }

                                    // The dismiss call sits inside the try, so an exception thrown
                                    // above it leaves the dialog open and only prints the stack
                                    // trace.
                                    dialog.dismiss();

                                } catch (Exception e) {

                                    e.printStackTrace();

                                }

                            }
                        })
                        .build()
                        .show();

            }
        });


        holder.shareID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // Sharing is limited to .mp4 entries, and the file is located by its path rather
                // than its URI.
                if (files.getUri().toString().endsWith(".mp4")) {
                    File videoFileToShare = new File(files.getPath());

                    // FileProvider turns the path into a content URI under this authority. The
                    // authority has to match a declared provider, and getUriForFile throws if the
                    // file lies outside the provider's configured paths.
                    Uri videoURI = FileProvider.getUriForFile(context, "app2021.fastvid.vidhd.free.provider", videoFileToShare);

                    Intent intent_share_video = new Intent(Intent.ACTION_SEND);
                    intent_share_video.setDataAndType(videoURI,"video/mp4");
                    // The content URI is set both as the intent data and as EXTRA_STREAM, and the
                    // chooser lets the user pick the receiving app.
                    intent_share_video.putExtra(Intent.EXTRA_STREAM, videoURI);

                    try {
                        // If no app handles the send intent, the catch shows a toast instead of
                        // letting the exception escape.
                        context.startActivity(Intent.createChooser(intent_share_video, "Share Video"));
                    } catch (ActivityNotFoundException e) {
                        Toast toast = Toast.makeText(context, "No application found to open this file.", Toast.LENGTH_LONG);
                        toast.show();
                    }

                }


            }
        });
    }

    // Inflate the layout for each list row
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; passing parent still
        // lets the card's layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view, parent, false);
        return new ViewHolder(view);
    }


    // This class is to initialize the Views present in the
    // list item view present in card_view.xml
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView fileName;
        ImageView savedImage;
        ImageView shareID,deleteID;

        public ViewHolder(View itemView) {
            super(itemView);

            // Each view is looked up once per holder, so binding a recycled row does not repeat
            // findViewById.
            fileName = itemView.findViewById(R.id.profileUserName);
            savedImage = itemView.findViewById(R.id.mainImageView);
            shareID = itemView.findViewById(R.id.shareID);
            deleteID = itemView.findViewById(R.id.deleteID);
        }
    }
}
