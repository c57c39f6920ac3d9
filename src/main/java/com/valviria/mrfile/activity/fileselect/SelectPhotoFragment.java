/*
 * Shows the device's images in a single-column selectable grid and reports selections to
 * FileSelectActivity. onCreateView binds the views, then setupGrid builds the adapter on an empty
 * list and starts loadPhotos on a worker thread. The worker fetches images from AppDataStore,
 * groups them into folders by MIME type, stores the list in photos and posts message 1. On that
 * message, handler gives the list to the adapter or shows emptyView when the list is empty.
 * Selection callbacks from the adapter pass each path and size on to the host.
 */
package com.valviria.mrfile.activity.fileselect;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valviria.mrfile.R;
import com.valviria.mrfile.activity.FileSelectActivity;

import app.adapter.SelectablePhotoAdapter;

import app.media.FileInfo;
import app.media.MediaEntry;
import app.data.AppDataStore;

import java.util.ArrayList;
import java.util.List;

public class SelectPhotoFragment extends Fragment implements SelectablePhotoAdapter.SelectionListener{

		public Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				
				// Only message 1 is handled; it is posted once per load, after photos has been
				// replaced.
				if(msg.what ==1)
				{
					photoAdapter.setPhotos(photos);
					photoAdapter.notifyDataSetChanged();
					
					// An empty result hides the grid and shows emptyView instead.
					if( photos.size() == 0 ){
						mListview.setVisibility(View.GONE);
						mEmptyView.setVisibility(RelativeLayout.VISIBLE);
					}
					
				}
				
							
			}
		};

		@Bind(R.id.gridPhoto) public GridView mListview;
		@Bind(R.id.empty) public RelativeLayout mEmptyView;
		

		public List<MediaEntry> folders;
		public List<FileInfo> photos;
		public SelectablePhotoAdapter photoAdapter;
		public FileSelectActivity host;
		
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
			View view = inflater.inflate(R.layout.fragment_photo_select, container, false);
			
			// Must run before setupGrid, which uses mListview; host is also needed there to build
			// the adapter.
			ButterKnife.bind(this, view);

			// The cast fails unless the fragment is attached to a FileSelectActivity.
			host = (FileSelectActivity)this.getActivity(); 
			setupGrid();
			
			return view;
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
		}

		
	
		private void setupGrid() {
			
			folders = new ArrayList<MediaEntry>();
			photos = new ArrayList<FileInfo>();
			
			// The adapter starts on the empty photos list; handler swaps in the loaded list later.
			photoAdapter = new SelectablePhotoAdapter(host, photos); 
			photoAdapter.setHeaderShown(false);
			photoAdapter.setColumnCount(1);
			photoAdapter.setSelectionListener(this);
			
			mListview.setAdapter(photoAdapter);
			mListview.setOnItemClickListener( new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					showPhoto(photoAdapter.getItem(position));
				}
			});

			loadPhotos();
		}

		private void loadPhotos() {
			
			new Thread(new Runnable(){
				
				@Override
				public void run() {
					List<FileInfo> list = AppDataStore.queryImages(host);
					for (int i = 0; i < list.size(); i++) {
						FileInfo p = list.get(i);
						MediaEntry folder = null;

						// A linear search over folders by MIME type. The first file of each type
						// creates its folder, titled with the type and with that file's name as
						// artist; for example, files typed image/jpeg, image/png and image/jpeg
						// give two folders, and the JPEG one holds the first and third files.
						for (MediaEntry f : folders) {
							if (p.mimeType.equals(f.getTitle())) {
								folder = f;
								break;
							}
						}

						if (folder == null) {
							folder = new MediaEntry();
							folder.setTitle(p.mimeType);
							folder.setArtist(p.name);

							folders.add(folder);
						}

						folder.getTracks().add(p);
					}

					// Assigned before message 1 is posted, so handler reads the loaded list.
					photos = list;
					
					handler.sendEmptyMessage(1);
				}
			}).start();
		}
		
		private void showPhoto(FileInfo photo) {
			
			// Null items are ignored.
			if (photo == null) { return; }
			String path = photo.path;
		}
		

		@Override
		public void onPhotoSelected(String path, long size) {

			// Adds the chosen file's path and size to the host's selection; deselection below
			// removes them the same way.
			host.addSelectedFile(path, size); 
		}

		@Override
		public void onPhotoDeselected(String path, long size) {

			host.removeSelectedFile(path, size);
		}
}
