/*
 * Shows the caller's image paths in album_item cells, each cell being the ImageView itself and
 * loaded by Glide. Click listeners are attached once per holder when it is created, and they look
 * up the holder's position at tap time. The path list is shared with the caller, which edits it
 * and then calls refresh.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ellador.photolabmaker.R;

import java.util.ArrayList;

/**
 * Album grid over the caller's list of image paths; each cell shows one image, and taps and long
 * presses go to the listener with the cell's position.
 */
public class PhotoAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface AlbumItemListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    private final Context context;
    private final ArrayList<String> paths;
    private final AlbumItemListener listener;

    public PhotoAlbumAdapter(Context context, ArrayList<String> paths, AlbumItemListener listener) {
        this.context = context;
        this.paths = paths;
        this.listener = listener;
    }

    /** Shows changes the caller made to its list. */
    public void refresh() {
        // Rebinds every cell, since the adapter is not told which entries were added or removed.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(
                LayoutInflater.from(context).inflate(R.layout.album_item, parent, false)) {};
        holder.itemView.setOnClickListener(
                v -> listener.onItemClick(holder.getBindingAdapterPosition()));
        holder.itemView.setOnLongClickListener(v -> {
            listener.onItemLongClick(holder.getBindingAdapterPosition());
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Glide loads the file asynchronously and replaces any earlier load into the same recycled
        // view.
        Glide.with(context).load(paths.get(position)).into((ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
