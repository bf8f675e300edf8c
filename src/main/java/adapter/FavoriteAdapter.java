/*
 * Shows a list of FavoriteItem rows: onCreateViewHolder inflates favorite_item into a
 * FavoriteHolder, and onBindViewHolder sets its title and has Glide load the item's image, with
 * the diet tile as placeholder until it arrives. The adapter keeps the list it is given rather
 * than a copy, so the item count follows that list's size.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.others.FavoriteItem;

import java.util.ArrayList;

import learn.magic.tricks.R;

/**
 * Each favourite with its title and image.
 */
public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.FavoriteHolder> {

    private final Context context;
    /**
     * The caller's own list, so edits made to it elsewhere are what later binds read.
     */
    private final ArrayList<FavoriteItem> favorites;

    public FavoriteAdapter(Context context, ArrayList<FavoriteItem> favorites) {
        this.context = context;
        this.favorites = favorites;
    }

    @NonNull
    @Override
    public FavoriteHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FavoriteHolder(LayoutInflater.from(context).inflate(R.layout.favorite_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FavoriteHolder holder, int position) {
        holder.title.setText(favorites.get(position).getTitle());
        Glide.with(context).load(favorites.get(position).getImage()).placeholder(R.drawable.tile_default_diet).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return favorites.size();
    }

    /**
     * Looks up the title and image views once per row, so binding does not search the layout
     * again.
     */
    static class FavoriteHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView image;

        FavoriteHolder(View view) {
            super(view);
            title = view.findViewById(R.id.favoriteTitle);
            image = view.findViewById(R.id.favoriteImage);
        }
    }
}
