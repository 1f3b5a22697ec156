/*
 * Adapts a caller-supplied list of bitmaps to a ViewPager, one image page per bitmap, and reports
 * clicks on an image by page position. addView and removeView change that shared list and call
 * notifyDataSetChanged so the pager recounts its pages.
 */
package com.samsung.retailexperience.services.ui.view.samsungpay;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.samsung.retailexperience.services.R;

import java.util.List;

public class DynamicPagerAdapter extends PagerAdapter {

	private Context context;
	/**
	 * Held by reference, not copied; the page count always follows this list's size.
	 */
	private List<Bitmap> bitmaps;
	private boolean inflateItems;

	private OnItemClickListener itemClickListener;

	public interface OnItemClickListener {
		void onItemClicked(int position);
	}

	public DynamicPagerAdapter(Context context, List<Bitmap> bitmaps, boolean inflateItems) {
		this.context = context;
		this.bitmaps = bitmaps;
		this.inflateItems = inflateItems;
	}

	public void addView(Bitmap item) {
		bitmaps.add(item);
		notifyDataSetChanged();
	}

	public void removeView(int position) {
		// List.remove(int) removes by index, so a position outside 0..size-1 throws.
		bitmaps.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		LayoutInflater inflater = LayoutInflater.from(context);
		ViewGroup layout = null;

		// When inflateItems is false no layout is made, and nothing is added to the container.
		if (inflateItems) {
			layout = (ViewGroup) inflater.inflate(R.layout.pay_pager_item, container, false);
			ImageView imageView = (ImageView) layout.findViewById(R.id.pay_pager_item);
			imageView.setImageBitmap(bitmaps.get(position));
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						// Reports the position fixed when this page was created.
						itemClickListener.onItemClicked(position);
					}
				}
			});
		}
		if (layout != null) {
			container.addView(layout);
		}
		return layout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object obj) {
		// Expects the object returned by instantiateItem, which is the inflated layout.
		container.removeView((View) obj);
	}

	@Override
	public int getItemPosition(Object object) {
		View view = (View) object;
		if (bitmaps.contains((view))) {
			return bitmaps.indexOf(view);
		}
		else {
			return POSITION_NONE;
		}
	}

	@Override
	public int getCount() {
		return bitmaps.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are matched by identity with the layout returned from instantiateItem.
		return view == object;
	}

	public void setOnItemCLickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

}
