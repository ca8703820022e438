/*
 * Base list adapter holding a context and a list of items; subclasses supply getView and onClick.
 * addData and setData run the optional updateData hook first, and addData, setData and clearData
 * each end with notifyDataSetChanged. findViewById can register the adapter itself as a view's
 * click listener, which is how subclass onClick receives taps.
 */
package com.prireren.xhxappshop.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prireren.xhxappshop.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的Adapter
 */

public abstract class SimpleAdapter<T> extends BaseAdapter implements View.OnClickListener {

	protected Context context;
	protected List<T> data;
	private updateData updateData;

	public SimpleAdapter(Context context, List<T> data) {
		this.context = context;
		// A null list becomes an empty ArrayList, so getCount and clearData never meet null.
		// initData runs last, after context and data are set.
		this.data = data == null ? new ArrayList<T>() : data;
		initData();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		// Positions at or past the end give null instead of throwing.
		if (position >= data.size()) {
			return null;
		}
		return data.get(position);
	}

	public void addData(List<T> mData) {
		data.addAll(mData);
		if (updateData != null) {
			updateData.updateData();
		}
		notifyDataSetChanged();
	}

	public void setData(List<T> data) {
		// A null argument clears the held list in place and skips the updateData hook.
		if (data == null) {
			this.data.clear();
			notifyDataSetChanged();
			return;
		}
		// The given list is stored by reference, so later addData or clearData calls change the
		// caller's list.
		this.data = data;
		if (updateData != null) {
			updateData.updateData();
		}
		notifyDataSetChanged();
	}

	public void clearData() {
		data.clear();
		notifyDataSetChanged();
	}

	public void initData() {
	}

	public void setUpdateData(SimpleAdapter.updateData updateData) {
		this.updateData = updateData;
	}

	public interface updateData {
		void updateData();
	}

	/**
	 * The cast is unchecked, so the caller's target type must match the view found by that id.
	 */
	protected <T extends View> T findViewById(View view, int id, boolean isSetOnClick) {
		View v = view.findViewById(id);
		if (isSetOnClick) {
			v.setOnClickListener(this);
		}
		return (T) v;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	protected void showToast(String msg) {
		((BaseActivity) context).showToast(msg);
	}

}
