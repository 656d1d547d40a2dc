/*
 * Maps an array of drawable resource ids to grid cells, one ImageView per id in array order, and
 * uses the position as the item id.
 */
package com.dalnerel.member;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalnerel.BaseActivity;

/**
 * 用户中心的功能格子，每项一张图片
 */
public class MyGridViewAdapter extends BaseAdapter {
	private BaseActivity context;
	private int[] images;

	public MyGridViewAdapter(BaseActivity context, int[] images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the resource id boxed as an Integer, not a view or drawable.
		return images[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled cell when the grid passes one. The cast holds because this getView
		// only ever creates ImageViews. Either way, the cell's image is reset to the id at this
		// position.
		ImageView image = convertView == null ? new ImageView(context) : (ImageView) convertView;
		image.setImageResource(images[position]);
		return image;
	}
}
