/*
 * Shows a pinned-header expandable list of selectable apps, documents or music, chosen by fileType
 * (1, 2 or 3). onCreateView sends fileType as a message to handler, and the matching case starts a
 * worker thread that fills apps, uninstalledApps and textFiles. That thread then sends message
 * 100, so buildGroups runs on the handler's thread. buildGroups turns the filled lists into named
 * groups, hands each list to an adapter slot and calls updateList, which registers listeners once
 * and expands the groups. Subclasses only set fileType, and it must be set before onCreateView
 * runs.
 */
package com.valviria.mrfile.activity.fileselect;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valviria.mrfile.R;
import com.valviria.mrfile.ui.expandable.PinnedHeaderExpandableListView;

import app.adapter.FileSelectAdapter2;

import ad.model.IconItem;

import model.AppInfo2;

import app.data.AppDataStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class  SelectFileFragment extends Fragment implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener
														,PinnedHeaderExpandableListView.OnHeaderUpdateListener{
  
	public String logTag = "SelectFileFragment";
	/**
	 * Selects both the message sent in onCreateView and the branch taken in buildGroups; a value
	 * other than 1, 2 or 3 loads nothing, since no handler case matches it.
	 */
	public int fileType;
	
	public Activity activity;
	public PinnedHeaderExpandableListView expandableList;
	public RelativeLayout emptyView;
	
	/**
	 * Meaning depends on fileType: installed non-system apps for 1, the PDF group's files for 2,
	 * and music for 3. Worker threads replace the whole list before posting 100.
	 */
	public List<AppInfo2> apps = new ArrayList<AppInfo2>();
	/**
	 * Holds package archives with no installed match for fileType 1, and the XLS/DOC/PPT group's
	 * files for fileType 2.
	 */
	public List<AppInfo2> uninstalledApps = new ArrayList<AppInfo2>();
	/**
	 * Filled only by loadDocuments and shown as the TXT group.
	 */
	public List<AppInfo2> textFiles = new ArrayList<AppInfo2>();

	public List<IconItem> groups = new ArrayList<IconItem>();
	public FileSelectAdapter2 adapter;

	/**
	 * Guards the one-time setup in updateList; it is reset in onCreateView so a newly created view
	 * gets its adapter and listeners again.
	 */
	public boolean loaded = false;

	/**
	 * Codes 1 to 3 equal the fileType values and start loading; each loader sends 100 when its
	 * lists are ready.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what){
			
				case 100:
					//装配UI
					buildGroups();
					break;
					
				case 1:
					//算出当前安装的应用程序列表
					scanInstalledApps();
					break;
					
				case 2:
					//加载文档列表
					loadDocuments();
					break;
				case 3:
					//加载音乐列表
					loadMusic();
					break;
			}
		}
	};

 	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_app_select, container, false);
		expandableList = (PinnedHeaderExpandableListView)view.findViewById(R.id.expandablelist);
		emptyView = (RelativeLayout)view.findViewById(R.id.empty);

		this.activity = this.getActivity();
		adapter = new FileSelectAdapter2(this.activity, handler, expandableList);
		expandableList.setAdapter(adapter);
		loaded = false;
		
		// Routes through handler, where the case matching fileType starts the loader that later
		// posts 100.
		handler.sendEmptyMessage(fileType);
		
		return view;
	}
	
	
	/**
	 * 扫描当前系统中已经安装的应用程序
	 */
	private void scanInstalledApps() {

		new Thread(){
			@Override
			public void run(){
				if( activity == null ) {
					Log.e(logTag, "activity == null" );
				}
				PackageManager pm = SelectFileFragment.this.activity.getPackageManager(); 
				// Flag 0 asks for the basic ApplicationInfo of every installed package; results is
				// reused below to match archives against installed package names.
				List<ApplicationInfo> results = pm.getInstalledApplications(0);
				apps = new ArrayList<AppInfo2>();

				for( int i=0; i<results.size(); i++ ) {
					
					AppInfo2 item = new AppInfo2();
					ApplicationInfo info = results.get(i);
					// Here label holds the package name and packageName holds the display label;
					// the matching loop below compares label against installed package names.
					item.label = info.packageName;
					item.info = info;
					item.visible = false;
					item.path = info.publicSourceDir;
					try{

						File appFile = new File(item.path);
						// installTime receives the APK file's size in bytes, or 0 when the file
						// doesn't exist, as File.length returns.
						item.installTime = appFile.length();
						// The adapter sends version as the file's path, as for the files of the other tabs.
						item.version = item.path;
					}catch(Exception ex) {}
					
					try{
						// If loading the display label throws, the package name is used in its
						// place.
						item.packageName = info.loadLabel(SelectFileFragment.this.activity.getPackageManager()).toString();
					}
					catch(Exception ex)
					{
						Log.e(logTag, "loadLabel fail "+info.packageName);
						item.packageName = info.packageName;
						ex.printStackTrace();
					}

					// 非系统应用程序
					boolean system = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
					// Only non-system apps are added to apps; system entries are built and then
					// dropped.
					if( system )
						item.flags = 0x09;
					else
					{
						item.flags = 0x09;
						apps.add(item);
					}
				}

				// 算出没安装的应用程序
				List<AppInfo2> allApks = AppDataStore.getFilesByCategory(activity, 9);
				// Category 9 files are read as package archives, and each one whose package name
				// matches an installed package goes into installedApks, which is removed
				// afterwards. For example, three archives, one of them for an installed package,
				// leave two entries in uninstalledApps.
				List<AppInfo2> installedApks = new ArrayList<AppInfo2>();
				for(int i=0;i<allApks.size();i++){
					
					AppInfo2 appInfo = allApks.get(i);
					// Any failure while reading the archive is swallowed, which leaves the entry's
					// fields as AppDataStore returned them; the entry is still compared below.
					try {
						PackageManager packageManager = activity.getPackageManager();
						// sourceDir and publicSourceDir are pointed at the archive path so that
						// loadLabel and getApplicationIcon read resources from the file itself.
						PackageInfo packageInfo = packageManager.getPackageArchiveInfo(appInfo.path, PackageManager.GET_ACTIVITIES);
					
						packageInfo.applicationInfo.sourceDir = appInfo.path;
						packageInfo.applicationInfo.publicSourceDir = appInfo.path;
						
						//获得应用程序的名称、图标和包名
						String appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();

						Drawable appIcon = packageManager.getApplicationIcon(packageInfo.applicationInfo);
						allApks.get(i).packageName = appName;
						allApks.get(i).icon = appIcon;
						allApks.get(i).label = packageInfo.packageName;
					} catch (Exception e) {
					}
					
					for(int j=0;j<results.size();j++){
					
						// Stops at the first installed package whose name equals label, so an
						// archive is added to installedApks at most once.
						if( allApks.get(i).label.equals(results.get(j).packageName)){
							installedApks.add(allApks.get(i));
							break;
						}
					}
				}

				allApks.removeAll(installedApks);
				uninstalledApps = allApks;
				
				// Tells handler the lists are ready; buildGroups then runs on handler's thread,
				// not on this worker.
				handler.sendEmptyMessage(100);
			}
		}.start();
	}
	
	/**
	 * groups starts empty on each call and is only appended to. Each non-empty list fills the next free adapter slot in the
	 * order userApps, systemApps, otherFiles. For example, with no PDFs but some XLS and TXT
	 * files, XLS goes to userApps and TXT goes to systemApps.
	 */
	private void buildGroups(){
		
		IconItem group = null;
		groups = new ArrayList<IconItem>();
		// For apps, the installed group is always shown, even with no entries, and the uninstalled
		// group follows only when uninstalledApps has entries; userApps backs the first group and
		// systemApps the second.
		if( fileType == 1	){
			//1:应用程序 2:文档 3:音乐
			
			group = new IconItem();
			group.name = "已安装";
			groups.add(group);
			
			if( uninstalledApps.size() > 0 ) {
				group = new IconItem();
				group.name = "未安装";
				groups.add(group);
				adapter.systemApps = uninstalledApps;
			}
			adapter.userApps = apps;
		}
		else if( fileType == 2 ){
			
			boolean contains = false;
			if( apps.size() > 0 ){
				
				adapter.userApps = apps;
				group = new IconItem();
				group.name = "PDF";
				groups.add(group);
				contains= true;
			}
			
			if( uninstalledApps.size() > 0 ) {
				
				String groupName = "XLS/DOC/PPT";
				if( groups.size() == 0 ){
					
					adapter.userApps = uninstalledApps;
				}
				else {
					
					adapter.systemApps = uninstalledApps;
				}
				
				group = new IconItem();
				group.name = groupName;
				groups.add(group);
				
				contains= true;
			}
			
			if( textFiles.size() > 0 ) {
			
				String groupName = "TXT";
				if( groups.size() == 0)
				{
					adapter.userApps = textFiles;
				}
				else if( groups.size() == 1 )
					adapter.systemApps = textFiles;
				else
				{
					adapter.otherFiles = textFiles;
				}
				group = new IconItem();
				group.name = groupName;
				groups.add(group);
				
				contains = true;
				}
			
			// When all three document lists are empty, the list is hidden and emptyView is shown;
			// groups stays empty.
			if( !contains ){
				expandableList.setVisibility(View.GONE);
				emptyView.setVisibility(RelativeLayout.VISIBLE);
			}
		}
		else if( fileType == 3){
			
			// Music always gets exactly one group, backed by userApps; an empty apps list swaps
			// the list for emptyView.
			group = new IconItem();
			group.name = "音乐";
			groups.add(group);
			if( apps.size() == 0 ){
				expandableList.setVisibility(View.GONE);
				emptyView.setVisibility(RelativeLayout.VISIBLE);
			}
			adapter.userApps = apps;
		}
		
		// The group list goes to the adapter only after every list slot is set, and then the view
		// is refreshed.
		adapter.groups = groups;
		updateList();
	}
	
	private void loadDocuments(){
		
		new Thread(){
			
			@Override
			public void run(){
				
				// Category 12 fills the PDF group, 13 the XLS/DOC/PPT group and 11 the TXT group,
				// matching the checks in buildGroups.
				apps = AppDataStore.getFilesByCategory(activity, 12);
				uninstalledApps = AppDataStore.getFilesByCategory(activity, 13);
				textFiles = AppDataStore.getFilesByCategory(activity, 11);
			
				
				handler.sendEmptyMessage(100);
			}
		}.start();
	}
	
	
	private void loadMusic() {
		
		new Thread(){
			@Override
			public void run(){
				
				// Category 5 fills the single music group.
				apps = AppDataStore.getFilesByCategory(activity, 5);
				
				handler.sendEmptyMessage(100);
			}
		}.start();
	}

	/**
	 * On the first call after onCreateView, re-sets the adapter, expands the groups and registers
	 * the header, child and group listeners; later calls only expand each group, so listeners are
	 * not registered twice on one view.
	 */
	private void updateList(){
		
		if( loaded ){
			int count = adapter.getGroupCount();
			for( int i=0; i<count; i++ ) {
				expandableList.expandGroup(i);
			}
			return;
		}
		
		loaded = true;
		expandableList.setAdapter(adapter);
		int count = expandableList.getCount();
		for( int i=0; i<count; i++ ) {
				
			expandableList.expandGroup(i);
		}
		
		expandableList.setOnHeaderUpdateListener(this);
		expandableList.setOnChildClickListener(this);
		expandableList.setOnGroupClickListener(this);
	}
	
	/**
	 * Returns false so the click is not consumed and the list's default handling runs.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		return false; 	
	}
	
	
	/**
     * 切换组的展开、收起状态
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Toggling here and returning true consumes the click, so the list does not also toggle
        // the group itself.
        if (expandableList.isGroupExpanded(groupPosition)) {
            expandableList.collapseGroup(groupPosition);
        } else {
            expandableList.expandGroup(groupPosition);
        }
        return true;
    }

    /**
     * The header is inflated with no parent, so layout params are set by hand to span the width
     * and wrap the content height.
     */
    @Override
    public View createHeaderView() {
        ViewGroup root = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.listview_file_select_item_head, null);
        root.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /**
     * 会动态监听悬浮的组是哪个组
     */
    @Override
    public void updateHeaderView(View header, final int position) {
        // A negative position has no group to show, so the header is left unchanged.
        if (position < 0) {
            return;
        }

        IconItem g = (IconItem) adapter.getGroup(position);

        TextView mainTitle = (TextView) header.findViewById(R.id.main_title);
        mainTitle.setText(g.name);
        
        ImageView imageView = (ImageView)header.findViewById(R.id.image);
        // The arrow points up while the group is expanded and down while it is collapsed.
        imageView.setImageResource(expandableList.isGroupExpanded(position)?R.mipmap.up : R.mipmap.down);
        // A new listener is set on each update and captures this position, so tapping the header
        // toggles the group currently pinned.
        header.setOnClickListener(new View.OnClickListener() {
			
        	@Override
			public void onClick(View view) {
			        if (expandableList.isGroupExpanded(position)) {
			            expandableList.collapseGroup(position);
			        } else {
			            expandableList.expandGroup(position);
			        }
			    }
			});
    }

	/**
	 * 设置当前要显示的文件类型
	 */
	public void setFileType(int type){
	
		// Only takes effect if called before onCreateView, which sends fileType once to start
		// loading.
		fileType = type;
	}
}
