/*
 * Fetches every Address row in onCreate and shows each one as a text row with an icon chosen by
 * its name. The adapter is set only when the answer arrives, so the list stays empty until then. A
 * tap returns the row as the activity result and closes the screen.
 */
package com.jalnorex.unblock.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.belvetec.ang.GreenApp;
import com.jalnorex.unblock.entity.Address;

import java.util.List;

/** Lists the addresses from Bmob; a tap returns its name and url to HomeActivity. */
public class AddressSelectionActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new BmobQuery<Address>().findObjects(new FindListener<Address>() {
			@Override
			public void done(List<Address> list, BmobException e) {
				// On failure the error is only logged, and the list stays empty.
				if (e != null) {
					Log.i("Bmob", "异常" + e);
					return;
				}
				setListAdapter(new ArrayAdapter<Address>(AddressSelectionActivity.this,
						android.R.layout.simple_list_item_1, list) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						// The default view would show Address.toString, so the row's name is
						// written over it.
						TextView view = (TextView) super.getView(position, convertView, parent);
						String name = getItem(position).getName();
						view.setText(name);
						// Puts the icon at the left; GreenAppTest shows that getIcon matches the
						// name by case-sensitive prefix.
						view.setCompoundDrawablesWithIntrinsicBounds(GreenApp.Companion.getIcon(name), 0, 0, 0);
						return view;
					}
				});
			}
		});
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The adapter holds Address objects, so the clicked item casts back to one.
		Address address = (Address) l.getItemAtPosition(position);
		Intent data = new Intent();
		data.putExtra("ADDRESS_NAME", address.getName());
		data.putExtra("ADDRESS_URL", address.getUrl());
		setResult(RESULT_OK, data);
		finish();
	}
}
