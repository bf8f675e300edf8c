/*
 * Shows a list of tag strings, one search_item row each, with the tag as the row's text.
 */
package com.ixnonor.crafts.others;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import learn.magic.tricks.R;

/**
 * The tags that match the search, one a row.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.TagHolder> {

    /**
     * Not final: updateList swaps in another list, and the count and binding then read that one.
     */
    private ArrayList<String> tags;
    private final Context context;

    public SearchResultAdapter(ArrayList<String> tags, Context context) {
        this.tags = tags;
        this.context = context;
    }

    /**
     * The item count and every row bound from now on come from this list.
     */
    public void updateList(ArrayList<String> tags) {
        this.tags = tags;
    }

    @NonNull
    @Override
    public TagHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TagHolder(LayoutInflater.from(context).inflate(R.layout.search_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TagHolder holder, int position) {
        // position indexes the current list, the same one getItemCount sizes.
        holder.tag.setText(tags.get(position));
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    /**
     * Finds the tag text view once per row.
     */
    static class TagHolder extends RecyclerView.ViewHolder {
        final TextView tag;

        TagHolder(View view) {
            super(view);
            tag = view.findViewById(R.id.tagText);
        }
    }
}
