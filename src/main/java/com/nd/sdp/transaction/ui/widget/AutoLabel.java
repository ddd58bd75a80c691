/*
 * Lays out label views left to right, starting a new row when the running width passes the
 * available width, and attaches their touch behaviour. The last child is treated as an add button,
 * and every earlier child as a label holding tv_text, ll_main and iv_delete. onMeasure and
 * onLayout use the same wrapping arithmetic. Each layout pass then calls click(), whose listeners
 * report taps, long presses, deletions and new labels to the OnAutoLabelListener. selectedLabel
 * holds the texts already chosen, and refreshItem prunes it against an outside string.
 */
package com.nd.sdp.transaction.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.transaction.ui.widget.dialog.AddLabelDialog;

import java.util.ArrayList;
import java.util.List;

public class AutoLabel extends ViewGroup {
	/**
	 * Texts of labels already tapped; a label in this list ignores further taps until refreshItem
	 * removes it.
	 */
	private List<String> selectedLabel;
	private Context mContext;
	private OnAutoLabelListener mOnAutoLabelListener;

	public AutoLabel(Context context) {
		super(context);
		mContext = context;
		selectedLabel = new ArrayList<>();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	public AutoLabel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		selectedLabel = new ArrayList<>();
	}
	
	public void setAddLabelListener(OnAutoLabelListener onAutoLabelListener){
		mOnAutoLabelListener = onAutoLabelListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only the size part of the width spec is read, so the view takes the full given width
		// whatever the mode.
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		
		int childCount = this.getChildCount();
		int cH = 0, cW = 0;
		int mH = 0, mW = 0;
		// current row index; children wrap to a new row when the width is exceeded
		int i = 0;
		for (int index = 0; index < childCount; index++) {
			final View child = this.getChildAt(index);
			
			if (child.getVisibility() != GONE) {
				// Children are measured with unspecified specs, so each reports its own wanted
				// size.
				child.measure(0, 0);
				cW = child.getMeasuredWidth();// 子控件宽度
				cH = child.getMeasuredHeight();// 子控件高度
				mW += cW;
				
				// Height is (row index + 1) times this child's height. Example: width 300 and
				// three children 120 wide and 40 high give running widths 120 and 240, then 360,
				// which wraps to row 1 and makes the height 80.
				mH = i*cH + cH;
				if (mW > widthSize) {
					i++;
					mW = cW;
					mH = i*cH + cH;
				}
			}
		}

		this.setMeasuredDimension(widthSize, mH);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = this.getChildCount();
        final int width = r - l;
        int mH = 0, mW = 0;
        int cW = 0, cH = 0;
        int i = 0;
        for (int index = 0; index < count; index++) {
            final View child = this.getChildAt(index);

            if (child.getVisibility() != GONE) {
                cW = child.getMeasuredWidth();
                cH = child.getMeasuredHeight();
                mW += cW;
                mH = i*cH + cH;
                if (mW > width) {
                    i++;
                    mW = cW;
                    mH = i*cH + cH;
                }
                // mW is the child's right edge within its row and mH its bottom edge, so the child
                // spans cW back from mW and cH up from mH.
                child.layout(mW - cW, mH - cH, mW, mH);
                child.measure(cW, cH);
            }
        }
        // Listeners are attached again on every layout, so labels added since the last pass get
        // them too.
        click();
	}
	
	/**
	 * Labels are children 0 to count-2, and the last child is expected to be the add button.
	 */
	private void click(){
		for(int i = 0; i < getChildCount() - 1; i++){
			final int finalI = i;
			final View view = getChildAt(i);
			view.setOnClickListener(new OnClickListener() {
				{
					if (Boolean.FALSE) {
						System.out.println(Hack.class);
					}
				}
				
				@Override
				public void onClick(View v) {
					
					TextView tv_label = (TextView)view.findViewById(R.id.tv_text);
					String strLabel = tv_label.getText().toString();
					// Tapping a selected label again does nothing; a new tap sends the text with a
					// trailing ";" and tints that label's ll_main.
					if(!selectedLabel.contains(strLabel)){
						mOnAutoLabelListener.click(strLabel + ";");
						view.findViewById(R.id.ll_main).setBackgroundColor(mContext.getResources().getColor(R.color.transaction_color_label_sel));
						selectedLabel.add(strLabel);
					}
				}
			});
			// the first three labels cannot be deleted
			if(i > 2){
				view.setOnLongClickListener(new OnLongClickListener() {
					{
						if (Boolean.FALSE) {
							System.out.println(Hack.class);
						}
					}
					
					@Override
					public boolean onLongClick(View v) {
						
						mOnAutoLabelListener.longClick();
						// Delete icons are shown only from index 3 on, matching the rule that the
						// first three labels stay.
						for(int i = 3; i < getChildCount() - 1; i ++){
							View view2 =getChildAt(i);
							view2.findViewById(R.id.iv_delete).setVisibility(View.VISIBLE);
						}
						return true;
					}
				});
			}
			view.findViewById(R.id.iv_delete).setOnClickListener(new OnClickListener() {
				{
					if (Boolean.FALSE) {
						System.out.println(Hack.class);
					}
				}
				
				@Override
				public void onClick(View v) {
					
					// Reports the label's child index as captured when this listener was attached.
					mOnAutoLabelListener.delete(finalI);
				}
			});
		}
		
		View addView = getChildAt(getChildCount() - 1);
		addView.setOnClickListener(new OnClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}
			
			@Override
			public void onClick(View v) {
				
				AddLabelDialog addLabelDialog = new AddLabelDialog(mContext, new AddLabelDialog.AddLabelListener() {
					{
						if (Boolean.FALSE) {
							System.out.println(Hack.class);
						}
					}
					
					@Override
					public void add(String content) {
						
						// With no listener set, the typed text is dropped.
						if(mOnAutoLabelListener != null){
							mOnAutoLabelListener.add(content);
						}
					}
				});
				addLabelDialog.show();
			}
		});
	}
	
	public void hideAllDelete(){
		
		for(int i = 0; i < getChildCount() - 1; i ++){
			View view = getChildAt(i);
			view.findViewById(R.id.iv_delete).setVisibility(View.INVISIBLE);
		}
	}
	
	public void hideAddButton(){
		getChildAt(getChildCount() - 1).setVisibility(INVISIBLE);
	}
	
	public void notHideAddButton(){
		getChildAt(getChildCount() - 1).setVisibility(VISIBLE);
	}
	
	public void refreshItem(String str){
		
		// Each selected text not found as a substring of str is removed, and its label's ll_main
		// returns to the title background; i-- revisits the slot the removal shifted into.
		// Example: selected [A, B] with str "A;" keeps A and resets B.
		for(int i = 0; i < selectedLabel.size(); i ++){
			String item = selectedLabel.get(i);
			if(!str.contains(item)){
				
				selectedLabel.remove(item);
				i--;
				for(int j = 0; j < getChildCount() - 1; j++){
					
					View view = getChildAt(j);
					TextView tv_label = (TextView)view.findViewById(R.id.tv_text);
					if(tv_label.getText().equals(item)){
						view.findViewById(R.id.ll_main).setBackgroundColor(mContext.getResources().getColor(R.color.transaction_title_bg));
					}
				}
			}
		}
	}

	public interface OnAutoLabelListener {
		void longClick();
		void add(String content);
		void click(String item);
		void delete(int itemPos);
	}
}
