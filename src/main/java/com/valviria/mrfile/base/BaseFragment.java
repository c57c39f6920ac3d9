package com.valviria.mrfile.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment that inflates getLayoutId() as its rootView, then runs initData and initViews.
 */
public abstract class BaseFragment extends Fragment {
	public Context context;
	public View rootView;

	public abstract int getLayoutId();

	public void initData(@Nullable Bundle savedInstanceState) {
	}

	public void initViews(@Nullable Bundle savedInstanceState) {
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(getLayoutId(), container, false);
		initData(savedInstanceState);
		initViews(savedInstanceState);
		return rootView;
	}

	public View getContentView() {
		return rootView;
	}

	public Activity getHostActivity() {
		return getActivity();
	}
}
