/*
 * Builds the popup's header bar in code and fills it from a PopupInfo: a back button at the left,
 * points and unit at the right, and a title with a small logo between them. The constructor runs
 * buildLayout, then bindInfo, and installs a GestureDetector with a touch listener that feeds it
 * only when gestures are enabled. Back clicks, taps and double taps reach the PopupCallback, and
 * any exception it throws is swallowed.
 */
package dfs.eww.ere.libs.adsbase.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dfs.eww.ere.libs.adsbase.res.AdsStrings;
import dfs.eww.ere.libs.adsbase.view.widget.BackButtonView;
import dfs.eww.ere.libs.core.util.DisplayUtils;

public class PopupView extends RelativeLayout implements OnClickListener
{
	PopupCallback callback;
	private PopupInfo info;
	GestureDetector gestureDetector;
	private int backgroundColor;
	
    private BackButtonView backButton;
    private TextView pointsView;
    private TextView pointsUnitView;
    private TextView titleView;
    TextView logoView;
    
    
	public PopupView(Context ctx, PopupInfo info, PopupCallback callback, boolean enableGestures)
	{
		super(ctx);
		this.callback = callback;
		this.info = info;
		// buildLayout must come first, because bindInfo's setters write into the views it creates.
		buildLayout(ctx);
		bindInfo();
		if(enableGestures){
			// The detector is created before the touch listener that reads it, and both exist only
			// when gestures are enabled.
			gestureDetector = new GestureDetector(ctx, new GestureHandler(this));
			setOnTouchListener(new PopupTouchListener(this));
		}
	}
	
	/**
	 * Records the color because the logo text is painted in the background color;
	 * getBackgroundColor returns this cached value.
	 */
	@Override
	public void setBackgroundColor(int color){
		super.setBackgroundColor(color);
		backgroundColor = color;
	}
	
	public int getBackgroundColor(){
		return backgroundColor;
	}
	
	private void buildLayout(Context ctx){
		// Because Color.WHITE is -1, a PopupInfo left at its default white takes the fallback
		// branch; every other color is applied as given.
		if(info.backgroundColor != -1){
			setBackgroundColor(info.backgroundColor);
		}else{
			setBackgroundColor(Color.parseColor("#FFFFBB34"));
		}
		setLayoutParams(new RelativeLayout.LayoutParams
								(ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
		
		int margin = DisplayUtils.dpToPx(ctx, 15);
		int title_margin = DisplayUtils.dpToPx(ctx, 5);
		
		// The numeric ids let the RelativeLayout rules refer to siblings, and they let onClick
		// recognise id 1 as this button.
		backButton = new BackButtonView(ctx);
		backButton.setId(1);
		backButton.setOnClickListener(this);
		backButton.setPadding(margin, DisplayUtils.dpToPx(ctx, 10), margin, DisplayUtils.dpToPx(ctx, 10));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams
				(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		addView(backButton, lp);
		
		pointsUnitView = new TextView(ctx);
		pointsUnitView.setId(4);
		pointsUnitView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
		pointsUnitView.setTextColor(Color.WHITE);
		lp = new RelativeLayout.LayoutParams
				(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.setMargins(0, 0, margin, 0);
		addView(pointsUnitView, lp);
		
		pointsView = new TextView(ctx);
		pointsView.setId(3);
		pointsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
		pointsView.setTextColor(Color.WHITE);
		lp = new RelativeLayout.LayoutParams
				(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.LEFT_OF, pointsUnitView.getId());
		lp.setMargins(DisplayUtils.dpToPx(ctx, 10), 0, DisplayUtils.dpToPx(ctx, 5), 0);
		addView(pointsView, lp);
		
		RelativeLayout titleContainer = new RelativeLayout(ctx);
		titleContainer.setId(5);
		titleContainer.setPadding(0, title_margin, 0, title_margin);
		lp = new RelativeLayout.LayoutParams
				(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		// The container is anchored between the back button and the points text, so its width is
		// whatever space those two leave.
		lp.addRule(RelativeLayout.RIGHT_OF, backButton.getId());
		lp.addRule(RelativeLayout.LEFT_OF, pointsView.getId());
		addView(titleContainer, lp);
		
		titleView = new TextView(ctx);
		titleView.setId(6);
		titleView.setSingleLine(true);
		titleView.setMaxEms(8);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
		titleView.setTextColor(Color.WHITE);
		titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		lp = new RelativeLayout.LayoutParams
				(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		titleContainer.addView(titleView, lp);
		
		// w is the 1dp stroke width passed to BackgroundLayoutListener, and it is also added to
		// the logo's right and bottom padding.
		int w = DisplayUtils.dpToPx(ctx, 1);
		logoView = new TextView(ctx);
		logoView.setId(7);
		logoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f);
		// Reads the color set at the top of buildLayout, so the logo text matches the popup
		// background.
		logoView.setTextColor(getBackgroundColor());
		logoView.setPadding(DisplayUtils.dpToPx(ctx, 3), 0, DisplayUtils.dpToPx(ctx, 3) + w, w);
		// If styling the logo text throws, the plain text is set instead; setTitle, setPointsUnit
		// and setPoints use the same fallback.
		try{
			SpannableString spannable = new SpannableString(AdsStrings.getLogoText());    
			spannable.setSpan(new StyleSpan(Typeface.BOLD_ITALIC),0,spannable.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			logoView.setText(spannable);
		}catch(Exception e){
			logoView.setText(AdsStrings.getLogoText());
		}
		// The background drawable is attached only after the first layout pass has measured
		// logoView.
		logoView.getViewTreeObserver().addOnGlobalLayoutListener
				(new BackgroundLayoutListener(this, w));
		lp = new RelativeLayout.LayoutParams
				(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(DisplayUtils.dpToPx(ctx, 5), 0, 0, 0);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		// 6 is titleView's id, so the logo follows the title inside the container.
		lp.addRule(RelativeLayout.RIGHT_OF, 6);
		titleContainer.addView(logoView, lp);
	}
	
	private void bindInfo(){
		setTitle(info.title);
		setPoints(info.points);
		setPointsUnit(info.pointsUnit);
		// When the back or points flag is unset, that view is hidden as INVISIBLE and keeps its
		// space; an unset logo flag uses GONE.
		if((info.flags & PopupInfo.FLAG_SHOW_RETURN_BUTTON) != 0){
			setBackBtnVisibility(View.VISIBLE);
		}else{
			setBackBtnVisibility(View.INVISIBLE);
		}
		
		if((info.flags & PopupInfo.FLAG_SHOW_POINTS_LAYOUT) != 0){
			setPointLayoutVisibility(View.VISIBLE);
		}else{
			setPointLayoutVisibility(View.INVISIBLE);
		}
		
		if((info.flags & PopupInfo.FLAG_SHOW_LOGO) != 0){
			setLogoVisibility(View.VISIBLE);
		}else{
			setLogoVisibility(View.GONE);
		}
		
	}
	
	public void setBackBtnVisibility(int v){
		if(backButton != null){
			backButton.setVisibility(v);
		}
	}
	
	public void setPointLayoutVisibility(int v){
		if(pointsView != null){
			pointsView.setVisibility(v);
		}
		if(pointsUnitView != null){
			pointsUnitView.setVisibility(v);
		}
	}
	
	public void setLogoVisibility(int v){
		if(logoView != null){
			logoView.setVisibility(v);
		}
	}
   
	public void setTitle(CharSequence title){
			if(titleView != null && title != null){
				try{
					SpannableString spannable = new SpannableString(title);    
					spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, spannable.length(),
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					titleView.setText(spannable);
				}catch(Exception e){
					titleView.setText(title);
				}
			}
	}
	
	public void setPointsUnit(CharSequence text){
		if(pointsUnitView != null && text != null){
			try{
				SpannableString spannable = new SpannableString(text);    
				spannable.setSpan(new TypefaceSpan("sans-serif"),0,spannable.length(),
											Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				pointsUnitView.setText(spannable);
			}catch(Exception e){
				pointsUnitView.setText(text);
			}
		}
	}
	
	/**
	 * The text is grouped by formatPoints before it is styled; if anything throws, the raw
	 * unformatted text is shown.
	 */
	public void setPoints(String text){
		if(pointsView != null){
			try{
				SpannableString spannable = new SpannableString(formatPoints(text));    
				spannable.setSpan(new TypefaceSpan("sans-serif"),0,spannable.length(),
											Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				pointsView.setText(spannable);
			}catch(Exception e){
				pointsView.setText(text);
			}
		}
	}
	
	/**
	 * Inserts a comma every three digits from the right of the integer part, then re-appends the
	 * fractional part. For example, "1234567.89" gives len 7 and groupCount (6/3)+1 = 3; the
	 * chunks "567", "234" and "1" are prepended with commas between them, giving "1,234,567.89".
	 * Any exception, for example from null text, returns the input unchanged.
	 */
	private String formatPoints(String text){
		try{
			String array[] = text.split("\\.");
			StringBuilder builder = new StringBuilder();
			int len = array[0].length();
			// For an empty integer part, len is 0 and -1/3 truncates to 0, so one empty group is
			// taken and the result is empty.
			int groupCount = ((len-1)/3)+1;
			for(int i=0; i<groupCount; i++)
			{
				int index = len-i*3;
				// The start index is clamped at 0, so the leftmost group holds 1 to 3 characters.
				builder.insert(0, array[0].substring(index-3>0?index-3:0, index));
				if(i != (groupCount-1))
					builder.insert(0, ",");
			}
			// Only the text between the first and second dot is kept as the fraction.
			if(array.length > 1){
				builder.append(".");
				builder.append(array[1]);
			}
			return builder.toString();
		}catch(Exception e){
			return text;
		}
	}

	@Override
	public void onClick(View v)
	{
		// Only the back button, id 1, is handled here; exceptions from the callback are swallowed.
		switch(v.getId()){
		case 1:
			if(callback != null){
				try{
					callback.onBackClick();
				}catch(Throwable t){
					//NOP
				}
			}
			break;
		}
	}
}
