/*
 * Backs a RecyclerView with the caller's list of frame bitmaps. Each cell is the inflated
 * frame_item view, used directly as an ImageView. The list is held by reference, so changes the
 * caller makes show once the adapter is notified.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ellador.photolabmaker.R;

import java.util.ArrayList;

/**
 * List of frame thumbnails. A tap on one reports its position.
 */
public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnFrameClickListener {
        void onFrameClick(int position);
    }

    /**
     * The caller's list, read on every bind and on every count.
     */
    private final ArrayList<Bitmap> frames;
    private final Context context;
    private final OnFrameClickListener listener;

    public FrameAdapter(ArrayList<Bitmap> frames, Context context, OnFrameClickListener listener) {
        this.frames = frames;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View cell = LayoutInflater.from(context).inflate(R.layout.frame_item, parent, false);
        // An anonymous subclass, because the base ViewHolder is abstract; the cell needs no fields
        // of its own.
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageBitmap(frames.get(position));
        // The listener gets the position this cell was bound at, and each bind replaces the
        // previous click listener with a fresh one.
        holder.itemView.setOnClickListener(v -> listener.onFrameClick(position));
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }
}
