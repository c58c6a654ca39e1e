/*
 * Builds the launcher list from two parallel arrays. TITLES gives each row's text and GALLERIES
 * gives the screen at the same position, which onItemClick starts through ActivityLauncher. Both
 * arrays must keep the same length and order.
 */
package com.lorsarex.musclecar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher screen ("activity 000"): lists the galleries by title, and a tap opens one.
 */
public class HomeActivity extends AndromoActivity implements AdapterView.OnItemClickListener
{
	private static final Class<?>[] GALLERIES = { Gallery217726.class, Gallery217728.class, Gallery217730.class };
	private static final int[] TITLES = { R.string.Gallery217726_activity_title, R.string.Gallery217728_activity_title, R.string.Gallery217730_activity_title };

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.app_name);

		// The titles are resolved here rather than held as strings in the array, because string
		// resources need a context.
		String[] titles = new String[TITLES.length];
		for (int i = 0; i < TITLES.length; i++)
			titles[i] = getString(TITLES[i]);
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The row position indexes GALLERIES directly, so row 1 opens Gallery217728.
		ActivityLauncher.launch(this, new Intent(this, GALLERIES[position]));
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.home_main);
	}
}
