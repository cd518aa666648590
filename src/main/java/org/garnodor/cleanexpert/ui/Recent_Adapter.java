/*
 * Shows recent files as a RecyclerView grid, picks a thumbnail by file extension, and tracks a
 * multi-selection by position. onBindViewHolder builds a MediaStore Files content URI from each
 * Document's id. Audio album art loads through Universal Image Loader, document types get a fixed
 * Glide icon, and video and other types load the content URI through Glide. Each holder reports
 * clicks and long clicks through the Listener, and toggleSelected and clearSelected report the
 * selected count the same way.
 */
package org.garnodor.cleanexpert.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.goldenprograms.filemanager.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class Recent_Adapter extends RecyclerView.Adapter<Recent_Adapter.MainViewHolder> {

    /**
     * Holds the caller's list by reference rather than a copy, so items the caller adds or removes
     * appear only after a notify call.
     */
    private ArrayList<Document> recent;
    /**
     * Public, static and shared by every instance. The default bind case indexes it with the same
     * position as recent, so it must be at least that long for any such row, or the bind throws.
     */
    public static ArrayList<Document> mFragmentRecent_recent = new ArrayList<>();
    /**
     * Adapter positions of selected rows, in the order they were selected; toggleSelected keeps
     * each position at most once.
     */
    private final List<Integer> selectedIndices = new ArrayList<>();
    private final Listener callback;

    /**
     * An interface that provides callback to other components
     */
    public interface Listener {
        void onClick(int position);

        void onLongClick(int position);

        void onSelectionChanged(int numberOfSelected);
    }

    /**
     * Returns the live list, so a caller that edits it changes the selection without a redraw or
     * callback.
     */
    public List<Integer> getSelectedIndices() {
        return selectedIndices;
    }

    public void toggleSelected(int position) {
        // The cast to Integer makes remove drop the matching value, not the element at that index.
        // With selection [5, 2], toggling 2 leaves [5], whereas remove(2) as an index would throw.
        if (selectedIndices.contains(position)) {
            //noinspection RedundantCast
            selectedIndices.remove((Integer) position);
        } else {
            selectedIndices.add(position);
        }
        // Rebinds only the toggled row, which redraws its overlay and checkbox; the listener then
        // receives the new count.
        notifyItemChanged(position);

        if (callback != null) {
            callback.onSelectionChanged(selectedIndices.size());
        }
    }

    public void clearSelected() {
        // When nothing is selected this sends no redraw and no callback. Otherwise it rebinds
        // every row, since any row may have been marked.
        if (!selectedIndices.isEmpty()) {
            selectedIndices.clear();
            notifyDataSetChanged();

            if (callback != null) {
                callback.onSelectionChanged(0);
            }
        }
    }


    public Recent_Adapter(Listener callback, ArrayList<Document> recentList) {
        this.callback = callback;
        this.recent = recentList;
    }

    @NonNull

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every type uses the same grid cell layout, and viewType is not consulted.
        return new MainViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_grid_video, viewGroup, false), callback);
    }

    @Override
    public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {
        String mUrl = "";
        // Appends the document id as a path segment to the external Files content URI. Only the
        // video cases and the fallback case load it.
        String mUri = MediaStore.Files.getContentUri("external") + "/" + recent.get(position).getDataId();
        String mDtype = recent.get(position).getType();
        Context mContext = holder.itemView.getContext();
        // Holders are reused, so the video badge is hidden and the padding cleared here first. Only
        // the video cases turn the badge back on, and only the document cases set padding.
        holder.videoIcon.setVisibility(View.GONE);
        holder.imageView.setPadding(0, 0, 0, 0);
        // Matches on the lower-cased type, so ".MP4" and ".mp4" take the same case. getType must
        // return a non-null string with its leading dot, since a value without the dot falls to
        // default.
        switch (mDtype.toLowerCase()) {
            case ".mp3":
                // Audio rows request the album-art path under the audio content URI. The holder
                // options show the audio icon while loading, for an empty URI and on failure, so a
                // track without art still has an icon.
                holder.imageLoader.displayImage(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString() + "/" + recent.get(position).getDataId() + "/albumart", holder.imageView, holder.options);
                break;
            case ".wav":
                holder.imageLoader.displayImage(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString() + "/" + recent.get(position).getDataId() + "/albumart", holder.imageView, holder.options);
                break;
            case ".xls":
                // Document rows show a fixed icon inset 50 px on each side. Any exception from
                // Glide is caught so it does not abort the rest of the bind.
                holder.imageView.setPadding(50, 50, 50, 50);
                try {
                    Glide.with(mContext).load(R.drawable.im_txt).into(holder.imageView);
                } catch (Exception e) {
                }
                break;
            case ".ppt":
                holder.imageView.setPadding(50, 50, 50, 50);
                try {
                    Glide.with(mContext).load(R.drawable.im_txt).into(holder.imageView);
                } catch (Exception e) {
                }
                break;
            case ".pptx":
                holder.imageView.setPadding(50, 50, 50, 50);
                try {
                    Glide.with(mContext).load(R.drawable.im_txt).into(holder.imageView);
                } catch (Exception e) {
                }
                break;
            case ".txt":
                holder.imageView.setPadding(50, 50, 50, 50);
                try {
                    Glide.with(mContext).load(R.drawable.im_txt).into(holder.imageView);
                } catch (Exception e) {

                }
                break;
            // PDF gets its own icon and Word files share another; spreadsheets, slides, text and
            // HTML all use the text icon.
            case ".pdf":
                holder.imageView.setPadding(50, 50, 50, 50);
                try {
                    Glide.with(mContext).load(R.drawable.im_pdf).into(holder.imageView);
                } catch (Exception e) {
                }
                break;
            case ".doc":
                holder.imageView.setPadding(50, 50, 50, 50);
                try {
                    Glide.with(mContext).load(R.drawable.im_doc).into(holder.imageView);
                } catch (Exception e) {
                }
                break;
            case ".docx":
                holder.imageView.setPadding(50, 50, 50, 50);
                try {
                    Glide.with(mContext).load(R.drawable.im_doc).into(holder.imageView);
                } catch (Exception e) {
                }
                break;
            case ".html":
                holder.imageView.setPadding(50, 50, 50, 50);
                try {
                    Glide.with(mContext).load(R.drawable.im_txt).into(holder.imageView);
                } catch (Exception e) {
                }
                break;
            case ".avi":
                // Video rows load their thumbnail from the content URI through Glide and show the
                // play badge cleared above.
                mUrl = mUri;
                Glide.with(mContext).load(mUrl).into(holder.imageView);
                holder.videoIcon.setVisibility(View.VISIBLE);
                break;
            case ".mkv":
                mUrl = mUri;
                Glide.with(mContext).load(mUrl).into(holder.imageView);
                holder.videoIcon.setVisibility(View.VISIBLE);
                break;
            case ".flv":
                mUrl = mUri;
                Glide.with(mContext).load(mUrl).into(holder.imageView);
                holder.videoIcon.setVisibility(View.VISIBLE);
                break;
            case ".wmv":
                mUrl = mUri;
                Glide.with(mContext).load(mUrl).into(holder.imageView);
                holder.videoIcon.setVisibility(View.VISIBLE);
                break;
            case ".mov":
                mUrl = mUri;
                Glide.with(mContext).load(mUrl).into(holder.imageView);
                holder.videoIcon.setVisibility(View.VISIBLE);
                break;
            case ".3gp":
                mUrl = mUri;
                Glide.with(mContext).load(mUrl).into(holder.imageView);
                holder.videoIcon.setVisibility(View.VISIBLE);
                break;
            case ".divx":
                mUrl = mUri;
                Glide.with(mContext).load(mUrl).into(holder.imageView);
                holder.videoIcon.setVisibility(View.VISIBLE);
                break;
            case ".mp4":
                mUrl = mUri;
                Glide.with(mContext).load(mUrl).into(holder.imageView);
                holder.videoIcon.setVisibility(View.VISIBLE);
                break;
            // Any other extension loads the content URI through Glide with no badge and no
            // padding.
            default:
                mFragmentRecent_recent.get(position).getDataId();
                mUrl = mUri;
                Glide.with(mContext)
                        .load(mUrl).into(holder.imageView);
                break;
        }
        // Set after the switch so every type gets its file name as the caption.
        holder.thumb_textview.setText(recent.get(position).getDataName());
        // Selection is redrawn from selectedIndices on each bind, so a recycled holder never keeps
        // a stale checkmark. A selected row gets a half-opaque overlay and a checkbox foreground,
        // and both are cleared otherwise.
        if (selectedIndices.contains(position)) {
            holder.viewAl.setAlpha(0.5f);
            Drawable d = ContextCompat.getDrawable(mContext, R.drawable.ic_check_box_black_24dp);
            holder.frameLayout.setForeground(d);
        } else {
            holder.viewAl.setAlpha(0f);
            holder.frameLayout.setForeground(null);
        }
    }

    @Override
    public int getItemCount() {
        return recent.size();
    }

    /**
     * Holds one grid cell's views and image-loading options, and forwards taps to the adapter's
     * Listener.
     */
    static class MainViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private ImageView imageView;
        FrameLayout frameLayout;
        private View viewAl;
        private TextView thumb_textview;
        private ImageView videoIcon;
        private ImageLoader imageLoader = ImageLoader.getInstance();
        private DisplayImageOptions options;
        private final Listener callback;

        MainViewHolder(View itemView, Listener callback) {
            super(itemView);
            this.callback = callback;
            this.imageView = itemView.findViewById(R.id.thumb_image);
            this.frameLayout = itemView.findViewById(R.id.frameLayout);
            this.viewAl = itemView.findViewById(R.id.view_alpha);
            this.thumb_textview = itemView.findViewById(R.id.thumb_textview);
            this.thumb_textview.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.black));
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            videoIcon = itemView.findViewById(R.id.iv_icon);
            // RGB_565 stores each pixel in 2 bytes instead of ARGB_8888's 4 and drops alpha;
            // loaded images are cached in memory and on disk.
            options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.audioicon).showImageForEmptyUri(R.drawable.audioicon).showImageOnFail(R.drawable.audioicon).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
            // Initialises the shared loader from the cell's context, so displayImage in
            // onBindViewHolder always runs on an initialised instance.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(itemView.getContext()));
            videoIcon.setVisibility(View.GONE);
        }

        /*onClick Listener for view*/
        @Override
        public void onClick(View v) {
            if (callback != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the row is
                // being removed or the data is changing, and that value is passed on unchanged.
                callback.onClick(getAdapterPosition());
            }
        }

        /*onLongClick Listener for view*/
        @Override
        public boolean onLongClick(View v) {
            if (callback != null) {
                callback.onLongClick(getAdapterPosition());
            }
            // Returning true consumes the long press, so the ordinary click does not also fire.
            return true;
        }
    }
}
