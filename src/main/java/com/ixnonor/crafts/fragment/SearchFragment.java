/*
 * Shows a searchable, single-column list of tags taken from the hosting MainActivity's tag list.
 * The view is built once and reused on later calls. Each keystroke re-filters the tags by
 * case-insensitive substring, hands the new list to the adapter, refreshes it, and toggles a
 * no-results message.
 */
package com.ixnonor.crafts.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import helper.ApiHelper;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.others.SearchResultAdapter;

import java.util.ArrayList;

public class SearchFragment extends Fragment{

	public ArrayList<String> matches = new ArrayList<String>();

	SearchResultAdapter resultsAdapter;
	RecyclerView resultsList;
	EditText searchBox;
	ApiHelper apiHelper;
	View rootView;
	TextView noResultsView;
	/**
	 * Builds a fresh list rather than clearing the old one. If the activity cast or tag lookup
	 * throws, matches stays as the empty list just created.
	 */
	private void filterResults(String text) {
		try{
			text = text.toLowerCase();
			matches = new ArrayList<String>();
			for(String tag : ((MainActivity) getActivity()).tagList) {
				if(tag.toLowerCase().contains(text)) {
					matches.add(tag);
				}
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The inflated view is cached, so the adapter and text listener are attached only once,
		// even if the view is requested again.
		if (rootView == null) {
			rootView = inflater.inflate(learn.magic.tricks.R.layout.search_fragment, container, false);

			try{
				// Falls back to a new helper when the activity has none or the cast fails.
				apiHelper = ((MainActivity)getActivity()).apiHelper;
				if(apiHelper==null)
					apiHelper = new ApiHelper(getActivity(), null, null);
			}catch(Exception e){
				apiHelper = new ApiHelper(getActivity(), null, null);
			}
			resultsList = rootView.findViewById(learn.magic.tricks.R.id.recyclerView);
			searchBox = rootView.findViewById(learn.magic.tricks.R.id.search_box);
			noResultsView=rootView.findViewById(learn.magic.tricks.R.id.noresults);
			GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
			resultsList.setLayoutManager(layoutManager);
			try{
				// An empty filter keeps every tag, since any string contains "", so the list
				// starts full.
				filterResults("");
			}catch(Exception e){e.printStackTrace();}
			resultsAdapter = new SearchResultAdapter(matches, getActivity());
			resultsList.setAdapter(resultsAdapter);
			searchBox.setHint("Search here");
			searchBox.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				public void onTextChanged(final CharSequence filter, int start, int before, int count) {
					try{
						filterResults(filter.toString().toLowerCase());
						// filterResults replaced matches with a new list, so the adapter must be
						// given it again before refreshing.
						resultsAdapter.updateList(matches);
						resultsAdapter.notifyDataSetChanged();
						try{
							// For example, typing "zzz" with no matching tag gives size 0 and
							// shows the message.
							if(matches.size()<1){
								noResultsView.setVisibility(View.VISIBLE);
							}else{
								noResultsView.setVisibility(View.GONE);
							}
						}catch(Exception e){e.printStackTrace();}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});


		}
		return rootView;
	}
}
