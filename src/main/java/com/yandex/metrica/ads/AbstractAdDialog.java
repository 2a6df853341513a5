/*
 * Shows the items parsed from a JSON ad description as a clickable list in a popup dialog, with an
 * optional image and close button. A subclass supplies the gravity, vertical offset, layout type
 * and four animations. The caller may set an anchor rectangle and a listener, then calls
 * applyWindowParams before init, because init calls setContentView and Android needs
 * requestWindowFeature before that. buildLayout creates the view tree and finds its parts again by
 * numeric id, and init wires the adapter and listeners. Show, dismiss and item-click events go to
 * the AdData and the DialogListener, and the close button, a tap outside and Back all close
 * through closeWithAnimation.
 */
package com.yandex.metrica.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yandex.metrica.ads.utils.DisplayUtils;
import com.yandex.metrica.ads.utils.UrlUtils;
import com.yandex.metrica.ads.utils.logger.AdLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself in init as its own show, dismiss and item-click listener, so these callbacks
 * only fire after init has run.
 */
@SuppressWarnings({"deprecation", "ResourceType"})
abstract class AbstractAdDialog extends Dialog
		implements DialogInterface.OnDismissListener,
		DialogInterface.OnShowListener,
		AdapterView.OnItemClickListener
{
	// Root view built by buildLayout and later passed to setContentView in init.
	View contentView;
	AdData adData;
	DialogListener listener;
	
	// Set once by closeWithAnimation and never reset, so repeated taps or Back presses during the
	// hide animation neither report onClosed twice nor restart the animation.
	boolean dismissing = false;
	
	// These three are looked up by ids 5, 4 and 3 at the end of buildLayout; closeButton stays
	// null when the layout added no view with id 3.
	ListView listView;
	View container;
	View closeButton;
	// Null unless setAnchorRect was called; only then does applyWindowParams move the window by
	// the x and y offsets.
	Rect anchorRect;
	
	// May be null; buildLayout reads only the close colour from it.
	Bundle extras;
	
	private View.OnClickListener closeClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			closeWithAnimation();
		}
	};
	
	// Parses the description eagerly, so a malformed description fails here with JSONException
	// before any view exists; the owner activity is set only when the context is an Activity.
	AbstractAdDialog(Context context, JSONObject description, Bundle extras) throws JSONException
	{
		super(context);
		adData = new AdData(description);
		this.extras = extras;
		if (context instanceof Activity) {
			setOwnerActivity((Activity) context);
		}
	}
	
	void applyWindowParams()
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Window window = getWindow();
		// The transparent window background leaves only the list, image and close button drawables
		// visible.
		window.setBackgroundDrawableResource(android.R.color.transparent);
		
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = getGravity();
		// Without an anchor the window is placed by gravity alone and x and y keep their defaults.
		if (anchorRect != null) {
			params.y = getOffsetY();
			params.x = getOffsetX();
		}
		window.setAttributes(params);
	}
	
	// Centres a 230dp-wide dialog over the anchor. For example, at density 2 the dialog is 460px,
	// and with an anchor at left 100 and width 600 the margin is (600 - 460) >> 1 = 70, so x is
	// 170. An anchor narrower than the dialog gives a negative margin, which places the dialog
	// left of the anchor's left edge. This needs anchorRect to be non-null.
	int getOffsetX()
	{
		int dialogWidth = DisplayUtils.dpToPx(getContext(), 230.0F);
		int margin = (anchorRect.width() - dialogWidth) >> 1;
		return margin + anchorRect.left;
	}
	
	abstract int getGravity();
	
	abstract int getOffsetY();
	
	// A null result makes closeWithAnimation dismiss at once instead of waiting for an animation
	// end.
	abstract Animation getHideAnimation();
	
	abstract Animation getShowAnimation();
	
	abstract Animation getCloseHideAnimation();
	
	abstract Animation getCloseShowAnimation();
	
	// Returns 0, 1 or any other value; any other value gives a bare list with no image and no
	// close button from this class.
	abstract int getLayoutType();
	
	void init(Context context) throws JSONException
	{
		// Must come first, because it assigns listView, closeButton and contentView, which the
		// following lines use.
		buildLayout();
		listView.setAdapter(createAdapter(context));
		listView.setOnItemClickListener(this);
		if (closeButton != null) {
			closeButton.setOnClickListener(closeClickListener);
		}
		setOnShowListener(this);
		setOnDismissListener(this);
		
		setContentView(contentView);
	}
	
	void buildLayout()
	{
		Context context = getContext();
		// layout type 1 places the close button and image above the list, type 0 below it
		int layoutType = getLayoutType();
		
		LinearLayout layout = new LinearLayout(context);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		layout.setLayoutParams(layoutParams);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundResource(android.R.color.transparent);
		// Adding the close button before the container puts it above the list for type 1.
		if (1 == layoutType) {
			AdResources.addCloseButton(context, layout);
		}
		
		LinearLayout containerLayout = new LinearLayout(context);
		containerLayout.setOrientation(LinearLayout.VERTICAL);
		containerLayout.setBackgroundResource(android.R.color.transparent);
		// Ids 4 and 5 are used by the findViewById calls at the end of this method, and id 3 is
		// expected on the close button that AdResources adds.
		containerLayout.setId(4);
		
		ListView list = new ListView(context);
		list.setId(5);
		list.setDivider(AdResources.Drawables.divider(context.getResources()));
		list.setBackgroundDrawable(AdResources.Drawables.listBackground(context));
		// A zero cache colour hint keeps the list from painting a solid colour over its custom
		// background while scrolling.
		list.setCacheColorHint(0);
		list.setVerticalScrollBarEnabled(false);
		list.setHorizontalScrollBarEnabled(false);
		list.setSelector(AdResources.Drawables.selector());
		list.setDividerHeight(1);
		
		ImageView iconView;
		// The image exists only for types 0 and 1, and each type gets its own embedded bitmap.
		if (0 == layoutType || 1 == layoutType) {
			iconView = new ImageView(context);
			iconView.setId(6);
			iconView.setScaleType(ImageView.ScaleType.FIT_XY);
			iconView.setAdjustViewBounds(true);
			if (0 == layoutType) {
				iconView.setImageBitmap(BitmapUtils.fromDataUri("data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAABkAAAAMCAYAAACX8hZLAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyNpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuNS1jMDIxIDc5LjE1NDkxMSwgMjAxMy8xMC8yOS0xMTo0NzoxNiAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENDIChNYWNpbnRvc2gpIiB4bXBNTTpJbnN0YW5jZUlEPSJ4bXAuaWlkOjQ5OURDNkVDRjMxQjExRTNCRTc1QTgxNjNBMTdBMDI5IiB4bXBNTTpEb2N1bWVudElEPSJ4bXAuZGlkOjQ5OURDNkVERjMxQjExRTNCRTc1QTgxNjNBMTdBMDI5Ij4gPHhtcE1NOkRlcml2ZWRGcm9tIHN0UmVmOmluc3RhbmNlSUQ9InhtcC5paWQ6NDk5REM2RUFGMzFCMTFFM0JFNzVBODE2M0ExN0EwMjkiIHN0UmVmOmRvY3VtZW50SUQ9InhtcC5kaWQ6NDk5REM2RUJGMzFCMTFFM0JFNzVBODE2M0ExN0EwMjkiLz4gPC9yZGY6RGVzY3JpcHRpb24+IDwvcmRmOlJERj4gPC94OnhtcG1ldGE+IDw/eHBhY2tldCBlbmQ9InIiPz5TKF24AAAA80lEQVR42rSSIQ+CUBSFHzY3leKfMdlMNqPNarVa/RdU/gCVRHEjkUgEAsFAcGODTR5P72Hvbc69yfOpZ7u743LO+TYGY4xNiqI43f8g9KKfho1o3DzPj3QXP+oX6EOv7O/l4JBl2YEM/EsAR48EOEwjN03TPRlbS0CLvAS8lZskyU4Icfvo+5AfORMAI38PiuN4S8HaEFDDbwRQEAmaRVG0oYJqAFDBB7/MmUMUKAzDddd1Vx0Ad7xXACuIAgVBsKLC8gVQ4v4MsIbI4NT3/SXn/NL/o7TxjLvGawdRIM/zFk3TnLF1AGPIgMY0c7mN9RBgAD8fiP/bC5NYAAAAAElFTkSuQmCC"));
			} else {
				iconView.setImageBitmap(BitmapUtils.fromDataUri("data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAABkAAAAMCAYAAACX8hZLAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyNpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuNS1jMDIxIDc5LjE1NDkxMSwgMjAxMy8xMC8yOS0xMTo0NzoxNiAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENDIChNYWNpbnRvc2gpIiB4bXBNTTpJbnN0YW5jZUlEPSJ4bXAuaWlkOjQ5REQ3NUMxRjMxQjExRTNCRTc1QTgxNjNBMTdBMDI5IiB4bXBNTTpEb2N1bWVudElEPSJ4bXAuZGlkOjQ5REQ3NUMyRjMxQjExRTNCRTc1QTgxNjNBMTdBMDI5Ij4gPHhtcE1NOkRlcml2ZWRGcm9tIHN0UmVmOmluc3RhbmNlSUQ9InhtcC5paWQ6NDlERDc1QkZGMzFCMTFFM0JFNzVBODE2M0ExN0EwMjkiIHN0UmVmOmRvY3VtZW50SUQ9InhtcC5kaWQ6NDlERDc1QzBGMzFCMTFFM0JFNzVBODE2M0ExN0EwMjkiLz4gPC9yZGY6RGVzY3JpcHRpb24+IDwvcmRmOlJERj4gPC94OnhtcG1ldGE+IDw/eHBhY2tldCBlbmQ9InIiPz6izjSQAAAA70lEQVR42rSSLw+CUBTFQZObil/HZDPZjDar1Wr1W1D5AlQSxY1EIhEILxgMbm6yyeNd79lwYwr6nuhvu3u7f845Y6NvmTHgmnARl7S6QEQvxYxc153meX7Ai77prro1D4Gh53kzKeWRe8KLvi3IOIQZ+74/L8vyRDXQY459pxAYBEGwYMMzNYA59s9B2iEQhmG4VEpd6A3Y464epIsTRdGKDa6kAe5wD51uiBPH8ZqFNzIA99BB/zEgSZINawr6jgL6tiAbizRNt/hDqRsSPlWQ/QjoYZBl2Q5fTb9Bwa8Kgr81FELs6Q/AF/53AQYAyWCK8EkhSU0AAAAASUVORK5CYII="));
			}
		} else {
			iconView = null;
		}
		
		// Type 1 stacks image then list, type 0 stacks list then image, and other types hold the
		// list alone.
		if (1 == layoutType) {
			containerLayout.addView(iconView, AdResources.Params.imageParams(context));
			containerLayout.addView(list, AdResources.Params.listParams(context));
		} else if (0 == layoutType) {
			containerLayout.addView(list, AdResources.Params.listParams(context));
			containerLayout.addView(iconView, AdResources.Params.imageParams(context));
		} else {
			containerLayout.addView(list, AdResources.Params.listParams(context));
		}
		
		LinearLayout.LayoutParams subParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		subParams.gravity = Gravity.CENTER;
		int indent = DisplayUtils.dpToPx(context, 8.0F);
		// The 8dp gap goes on the side facing the close button: a top margin for type 1 and a
		// bottom margin otherwise.
		if (1 == layoutType) {
			subParams.setMargins(0, indent, 0, 0);
		} else {
			subParams.setMargins(0, 0, 0, indent);
		}
		layout.addView(containerLayout, subParams);
		
		if (0 == layoutType) {
			AdResources.addCloseButton(context, layout);
		}
		
		contentView = layout;
		container = contentView.findViewById(4);
		listView = (ListView) contentView.findViewById(5);
		// Returns null when the layout type added no close button.
		closeButton = contentView.findViewById(3);
		
		Integer closeColor = getExtraCloseColor();
		// A colour from the extras overrides the close button's background only when both the
		// colour and the button exist.
		if (null != closeColor && null != closeButton) {
			closeButton.setBackgroundColor(closeColor);
		}
	}
	
	// Returns null when the extras are null or lack the key, so callers can tell "not set" apart
	// from a stored colour of 0.
	Integer getExtraCloseColor()
	{
		if (extras != null && extras.containsKey("extra_close_color")) {
			return extras.getInt("extra_close_color");
		}
		return null;
	}
	
	void setListener(DialogListener listener)
	{
		this.listener = listener;
	}
	
	ItemAdapter createAdapter(Context context)
	{
		List<String> items = getItemTexts();
		return new ItemAdapter(context, items);
	}
	
	// Order must match adData.getItems(), because getView reads the AdItem at the same position
	// directly instead of using these strings.
	List<String> getItemTexts()
	{
		List<String> items = new ArrayList<String>();
		for (AdItem adItem : adData.getItems()) {
			items.add(adItem.getText());
		}
		return items;
	}
	
	static class ViewHolder {
		TextView title;
		ImageView icon;
	}
	
	class ItemAdapter extends ArrayAdapter<String>
	{
		public ItemAdapter(Context context, List<String> objects)
		{
			// The resource id is -1 because getView builds its rows in code and never inflates
			// one.
			super(context, -1, objects);
		}
		
		/**
		 * ArrayAdapter uses the position as the item id, which stays stable because the item list
		 * is fixed once the adapter is created.
		 */
		@Override
		public boolean hasStableIds()
		{
			return true;
		}
		
		/**
		 * Builds the row views only when there is no recycled view, then rebinds text, icon,
		 * colour and background on every call, since a recycled row still shows the previous
		 * item's state.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null) {
				Context context = getContext();
				LinearLayout layout = new LinearLayout(context);
				convertView = layout;
				int height = DisplayUtils.dpToPx(context, 40.0F);
				layout.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, height));
				layout.setOrientation(LinearLayout.HORIZONTAL);
				int padding = DisplayUtils.dpToPx(context, 4.0F);
				layout.setPadding(padding, padding, padding, padding);
				
				LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				iconParams.gravity = Gravity.CENTER_VERTICAL;
				int iconIndent = DisplayUtils.dpToPx(context, 2.0F);
				iconParams.setMargins(iconIndent, 0, 0, 0);
				
				ImageView icon = new ImageView(context);
				icon.setAdjustViewBounds(true);
				icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				icon.setId(7);
				// Hidden until the binding code below finds that the item has an icon.
				icon.setVisibility(View.GONE);
				layout.addView(icon, iconParams);
				
				LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				itemParams.gravity = Gravity.CENTER_VERTICAL;
				
				TextView item = new TextView(context, null, android.R.style.Widget_TextView);
				item.setId(8);
				item.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				item.setEllipsize(TextUtils.TruncateAt.END);
				item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				item.setTypeface(Typeface.SANS_SERIF);
				item.setMaxLines(1);
				item.setSingleLine(true);
				item.setHorizontallyScrolling(false);
				item.setHorizontalFadingEdgeEnabled(false);
				item.setVerticalScrollBarEnabled(false);
				item.setVerticalFadingEdgeEnabled(false);
				item.setTextColor(context.getResources().getColor(android.R.color.primary_text_light));
				int indent = DisplayUtils.dpToPx(context, 8.0F);
				item.setPadding(indent, 0, indent, 0);
				layout.addView(item, itemParams);
				
				// Caching the children in the tag lets later calls rebind without looking them up
				// again.
				ViewHolder newViewHolder = new ViewHolder();
				newViewHolder.title = (TextView) convertView.findViewById(8);
				newViewHolder.icon = (ImageView) convertView.findViewById(7);
				convertView.setTag(newViewHolder);
			}
			
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.title.setText(adData.getItems().get(position).getText());
			
			//set icon
			Bitmap itemIcon = adData.getItems().get(position).getIcon();
			holder.icon.setImageBitmap(itemIcon);
			// With an icon the text sits left beside it; without one the text is centred in the
			// row.
			if (itemIcon != null) {
				holder.icon.setVisibility(View.VISIBLE);
				holder.title.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			} else {
				holder.icon.setVisibility(View.GONE);
				holder.title.setGravity(Gravity.CENTER);
			}
			
			TextView title = holder.title;
			AdItem adItem = adData.getItems().get(position);
			boolean pointsToMarket = UrlUtils.isMarketUrl(adItem.getUrl());
			boolean isUrl = adItem.isType("url");
			boolean pointsToHtml = UrlUtils.isHtmlUrl(adItem.getUrl());
			boolean isDownload = adItem.isType("download");
			// The row uses the action colour when its URL is a market or HTML link, or its type is
			// "url" or "download"; the non-short-circuit OR evaluates all four checks every time.
			boolean active = pointsToMarket | isUrl | isDownload | pointsToHtml;
			if (active) {
				title.setTextColor(AdResources.Colors.ACTION_TEXT);
			} else {
				title.setTextColor(Color.BLACK);
			}
			
			int itemCount = adData.getItemCount();
			Context context = convertView.getContext();
			int corner = DisplayUtils.dpToPx(context, 3.0F);
			Drawable background;
			// A single row passes the corner radius as both arguments, the first row only as the
			// first, the last row only as the second, and middle rows pass none. With three items,
			// positions 0, 1 and 2 get (corner, 0), (0, 0) and (0, corner).
			if (position == 0 && 1 == itemCount) {
				background = AdResources.Drawables.itemBackground(corner, corner);
			} else if (position == 0) {
				background = AdResources.Drawables.itemBackground(corner, 0);
			} else if (position == itemCount - 1) {
				background = AdResources.Drawables.itemBackground(0, corner);
			} else {
				background = AdResources.Drawables.itemBackground(0, 0);
			}
			convertView.setBackgroundDrawable(background);
			
			return convertView;
		}
	}
	
	@Override
	public void onShow(DialogInterface dialog)
	{
		AdLogger.debug();
		// The shown event reaches adData before the animations start and before the listener is
		// told.
		adData.onShown();
		
		ViewAnimations.start(container, getShowAnimation());
		ViewAnimations.start(closeButton, getCloseShowAnimation());
		
		if (listener != null) {
			listener.onShown();
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		AdLogger.debug();
		if (listener != null) {
			listener.onDismissed();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// adData handles the click with the listener, and the dialog then closes without the hide
		// animation and without reporting onClosed.
		adData.onItemClicked(getContext(), position, listener);
		dismiss();
	}
	
	public boolean onTouchEvent(MotionEvent event)
	{
		// Only a finger lift counts, and only when it falls outside the decor view's hit
		// rectangle; any other event goes to the default handling.
		if (MotionEvent.ACTION_UP == event.getAction()) {
			Rect rect = new Rect();
			getWindow().getDecorView().getHitRect(rect);
			boolean outside = !rect.contains((int) event.getX(), (int) event.getY());
			if (outside) {
				closeWithAnimation();
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed so the dialog closes with its hide animation instead of the default
		// immediate cancel.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			closeWithAnimation();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void closeWithAnimation()
	{
		// The flag makes every call after the first a no-op.
		if (!dismissing) {
			dismissing = true;
			adData.onClosed();
			final Animation hideAnimation = getHideAnimation();
			if (null == hideAnimation) {
				this.dismiss();
			} else {
				hideAnimation.setAnimationListener(new Animation.AnimationListener()
				{
					@Override
					public void onAnimationStart(Animation animation)
					{
						//does nothing
					}
					
					@Override
					public void onAnimationEnd(Animation animation)
					{
						// Dismissal is posted so it runs after the animation callback has returned
						// rather than inside it.
						new Handler().post(new Runnable()
						{
							@Override
							public void run()
							{
								AbstractAdDialog.this.dismiss();
							}
						});
					}
					
					@Override
					public void onAnimationRepeat(Animation animation)
					{
						//does nothing
					}
				});
				// Only the container's animation end triggers dismissal; the close button's hide
				// animation runs alongside it.
				ViewAnimations.start(container, hideAnimation);
				ViewAnimations.start(closeButton, getCloseHideAnimation());
			}
		}
	}
	
	static interface DialogListener
	{
		public void onAction(String actionValue, Context context);
		
		public void onDismissed();
		
		public void onShown();
	}
	
	void setAnchorRect(Rect rect)
	{
		// Keeps a copy, so later changes to the caller's rectangle do not move the dialog; call it
		// before applyWindowParams for the offsets to apply.
		this.anchorRect = new Rect(rect);
	}
}
