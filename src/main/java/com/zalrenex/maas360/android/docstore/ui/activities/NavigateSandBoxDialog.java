/*
 * A list screen that browses folders in the app's storage. It starts from the START_PATH extra,
 * the files directory, or a saved path. The activity and its adapter share mCurrentPath.
 * getContents lists that folder and puts a parent entry first unless the folder is the root.
 * Tapping a folder swaps the adapter's array in place, and tapping a file does nothing. The
 * current path is saved so it survives recreation.
 */
package com.zalrenex.maas360.android.docstore.ui.activities;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrenex.maas360.android.control.docstore.ui.R;
import com.zalrenex.maas360.android.control.docstore.utils.MimeTypeUtils;
import com.zalrenex.maas360.util.Maas360Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NavigateSandBoxDialog extends ListActivity {

	private ListView mFileList;
	private String mCurrentPath;
	/**
	 * Absolute path of the parent of the files directory. The parent entry is left out only when
	 * the current path equals this string exactly.
	 */
	private String root = "";
	private Button mCancelButton;
	private static final String TAG = NavigateSandBoxDialog.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.navigate_sandbox_layout);

		// This must be set before populateList, because getContents compares against it.
		root = new File(getFilesDir().getParent()).getAbsolutePath();
		mFileList = (ListView) findViewById(android.R.id.list);
		mCancelButton = (Button) findViewById(R.id.cancelSandboxNavigation);
		mCancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mCurrentPath = getIntent().getStringExtra("START_PATH");
		mCurrentPath = mCurrentPath != null ? mCurrentPath : getFilesDir().getAbsolutePath();
		// A saved path overrides the intent's path, so recreation keeps the folder being viewed.
		if (savedInstanceState != null) {
			populateFromBundle(savedInstanceState);
		}
		populateList();
	}
	
	public void populateFromBundle(Bundle extras)
	{
		if (extras.getString("START_PATH") != null) {
			mCurrentPath = extras.getString("START_PATH");
		} 
	}

	private File[] getContents() {
		File path = new File(mCurrentPath);
		File[] containedFiles = path.listFiles();
		// listFiles returns null for a path that is not a readable directory. Callers then leave
		// the shown list unchanged.
		if(containedFiles == null){
			return null;
		}
		File[] finalFiles = null;
		List<File> finalFileList = new ArrayList<File>();
		// The match is plain string equality. For example, with root "/a/b" and current
		// "/a/b/files", the list starts with "/a/b".
		if (!root.equals(mCurrentPath)) finalFileList.add(path.getParentFile());
		for (File file : containedFiles) {
			finalFileList.add(file);
		}
		finalFiles = new File[finalFileList.size()];
		finalFileList.toArray(finalFiles);
		return finalFiles;
	}

	private void populateList() {

		File[] mFiles = getContents();
		// On null, the previous adapter stays, or no adapter on first load.
		if(mFiles!=null){
			NavigateSandBoxListAdapter mAdapter = new NavigateSandBoxListAdapter(
					NavigateSandBoxDialog.this, mFiles);
			mFileList.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}
	}

	public class NavigateSandBoxListAdapter extends BaseAdapter {

		private final Context context;
		private File[] files;

		public NavigateSandBoxListAdapter(Context context, File[] values) {
			this.context = context;
			this.files = values;
		}

		@Override
		public int getCount() {
			Maas360Logger.i(TAG, "" + files.length);
			return files.length;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View rowView = convertView != null ? convertView : inflater
					.inflate(R.layout.navigate_sandbox_dialog_row, parent, false);
			TextView textView = (TextView) rowView.findViewById(R.id.navigateSandboxName);
			ImageView imageView = (ImageView) rowView.findViewById(R.id.navigateSandboxIcon);
			// Position 0 is the parent entry exactly when getContents added one.
			if (position == 0 && !root.equals(mCurrentPath)) {
				textView.setText("..");
			} else {
				textView.setText(files[position].getName());
			}
			if (files[position].isDirectory()) {
				imageView.setImageResource(R.drawable.folder);
			} else {
				imageView.setImageResource(MimeTypeUtils
						.getResIdForFileName(files[position].getName()));
			}

			// Each bind attaches a new listener that captures this row's position.
			rowView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					File file = files[position];
					if (file.isDirectory()) {
						String previousPath = mCurrentPath;
						mCurrentPath = file.getAbsolutePath();
						File[] mFiles = getContents();
						if(mFiles!=null){
							files = mFiles;
							notifyDataSetChanged();
						} else {
							// Restores the old path when the new folder can't be listed, so
							// mCurrentPath matches the array shown.
							mCurrentPath = previousPath;
						}
					}
				}
			});
			return rowView;
		}

		@Override
		public Object getItem(int position) {
			return files[position];
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// populateFromBundle reads this key back on recreation.
		outState.putString("START_PATH", mCurrentPath);
	}
}
