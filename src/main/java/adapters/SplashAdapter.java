/*
 * Binds the caller's AdItem list to splash_item cells, each with a txtName label and an imgIcon
 * image. The click listener is set once in onCreateViewHolder and asks the holder for its position
 * when tapped. onBindViewHolder only fills in the name and icon for that position. The list is
 * held by reference, so the caller must notify the adapter after changing it.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ellador.photolabmaker.R;

import java.util.ArrayList;

import models.AdItem;

/** The home screen's app list: each cell shows an app's icon and name; a tap goes to the listener. */
public class SplashAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Told the position of the tapped cell. */
    public interface AdItemListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final ArrayList<AdItem> items;
    private final AdItemListener listener;

    public SplashAdapter(Context context, ArrayList<AdItem> items, AdItemListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(
                LayoutInflater.from(context).inflate(R.layout.splash_item, parent, false)) {};
        // The position is read at tap time, so a recycled holder reports the item it shows now
        // rather than the one it was created for.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getBindingAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View cell = holder.itemView;
        ((TextView) cell.findViewById(R.id.txtName)).setText(items.get(position).getName());
        // Whatever getIcon returns is handed to Glide, which loads it asynchronously into the
        // image view.
        Glide.with(context).load(items.get(position).getIcon()).into((ImageView) cell.findViewById(R.id.imgIcon));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
