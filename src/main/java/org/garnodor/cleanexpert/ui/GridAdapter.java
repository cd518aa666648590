/*
 * Binds a list of label strings into item_grid_video cells and leaves the rest to the owning tab.
 * onBindViewHolder sets the label and then calls Callback.onBind with the cell's ImageView, and a
 * tap calls Callback.onClick with the adapter position. Those positions index the same list the
 * tab passed in, so each tab keeps its own data parallel to the labels.
 */
package org.garnodor.cleanexpert.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.goldenprograms.filemanager.R;

import java.util.List;

/**
 * Grid of item_grid_video cells, one label each, shared by the image, video, apps and download
 * tabs. The tab fills the thumbnail and handles taps through the callback.
 */
class GridAdapter extends RecyclerView.Adapter<GridAdapter.Holder> {

    interface Callback {
        void onBind(int position, ImageView thumb);

        void onClick(int position);
    }

    /**
     * The constructor keeps the caller's list reference, not a copy, so later changes to it show
     * only after the adapter is notified.
     */
    private final List<String> labels;
    private final Callback callback;

    GridAdapter(List<String> labels, Callback callback) {
        this.labels = labels;
        this.callback = callback;
    }

    /**
     * Shows the labels in the list of a fragment_menu_container view, three columns wide.
     */
    static void show(View root, List<String> labels, Callback callback) {
        RecyclerView list = root.findViewById(R.id.list);
        list.setLayoutManager(new GridLayoutManager(root.getContext(), 3));
        list.setAdapter(new GridAdapter(labels, callback));
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new Holder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_grid_video, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.text.setText(labels.get(position));
        // Called on every bind, including when a cell is recycled for another position, so the
        // callback sets the thumbnail afresh each time.
        callback.onBind(position, holder.image);
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView text;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.thumb_image);
            text = itemView.findViewById(R.id.thumb_textview);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, not when the holder is created, because a
                    // holder is reused for different positions.
                    callback.onClick(getAdapterPosition());
                }
            });
        }
    }
}
