/*
 * Draws a vertical strip of index characters, '#' and A to Z by default, spaced evenly down its
 * height, and turns touches into character picks. On a press or drag, the touch height selects a
 * key. That key is shown in an optional overlay TextView, used to scroll an optional ListView
 * whose adapter (or the adapter a HeaderViewListAdapter wraps) is a SectionIndexer, and passed to
 * a listener only when it differs from the last pick. Any other touch action hides the overlay.
 * The setters change colours, size, characters and a per-key gap that onMeasure uses for the
 * height.
 */
package pelrino.cn.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

public class SideBar extends View {

	public char[] keys;
	public Paint paint = new Paint();
	public int charColor;
	public int charSize;
	public int gap = 0;
	/**
	 * Last character reported to the listener; it starts as the zero char, so the first pick is
	 * reported.
	 */
	public char previousTouchChar;
	public TextView mTextView;
	public ListView mListView;
	public OnCharTouchListener _charTouchListener;
	
	public interface OnCharTouchListener {
        void onCharTouch(char c);
    }
	
	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		keys = new char[] { '#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I',
				'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V',
				'W', 'X', 'Y', 'Z' };

		setBackgroundColor(0x44ffffff);
		charColor = 0xff636363;
		charSize = 24;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
        paint.setColor(charColor);
        paint.setTextSize(charSize);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        float x = getMeasuredWidth() / 2;
        if( keys.length > 0 ) {
            // The slot height is an int division before the float conversion: 810 px over 27 keys
            // gives 30, and each baseline sits mid-slot, so key 0 is at 15 and key 1 at 45.
            float everyGap = getMeasuredHeight() / keys.length;
            for (int i = 0; i < keys.length; i++) {
                canvas.drawText(String.valueOf(keys[i]),
                        x,
                        (i + 1) * everyGap - everyGap / 2,
                        paint);
            }
        }
        invalidate();
        super.onDraw(canvas);
    }
	
	@Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a gap set, the height becomes (gap+charSize) per key; for example gap 6, size 24
        // and 27 keys gives 810. The width is the size that the width spec gives.
        if( gap != 0 ) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (gap + charSize) * keys.length );
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// Maps the touch height to a slot using the same int slot height as onDraw: at 810 px and
		// 27 keys, y 95 gives 95 / 30 = 3, the 'C' key by default. The clamp below keeps drags
		// past either end on the first or last key.
		int index = (int) event.getY() / (getMeasuredHeight() / keys.length);
		if (index >= keys.length) {
			index = keys.length - 1;
		} else if (index < 0) {
			index = 0;
		}
		if( event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE ) {
			if( mTextView != null ) {
				mTextView.setGravity(Gravity.CENTER);
				mTextView.setVisibility(VISIBLE);
				mTextView.setText( String.valueOf(keys[index]) );
			}
			if(mListView != null) {
				ListAdapter adapter = mListView.getAdapter();
				if(adapter != null) {
					if(adapter instanceof SectionIndexer) {
						// The char widens to its code, so 'A' asks for section 65; a result of -1
						// returns early, leaving previousTouchChar and the listener untouched.
						int position = ((SectionIndexer)adapter).getPositionForSection(keys[index]);
						if( position == -1 ) {
							return true;
						}
						mListView.setSelection(position);
					} else if(adapter instanceof HeaderViewListAdapter) {
						HeaderViewListAdapter lAdapter = (HeaderViewListAdapter)adapter;
						if( lAdapter.getWrappedAdapter() instanceof SectionIndexer ) {
							int position = ((SectionIndexer)lAdapter.getWrappedAdapter()).getPositionForSection(keys[index]);
							if(position == -1) {
								return true;
							}
							mListView.setSelection(position);
						}
					}
				}
			}
			if(previousTouchChar != keys[index]) {
			    previousTouchChar = keys[index];
			    if(_charTouchListener != null) {
			        _charTouchListener.onCharTouch(previousTouchChar);
			    }
			}
		} else {
			if(mTextView != null) {
				mTextView.setVisibility(INVISIBLE);
			}
		}
		return true;
	}
	
	public void setBackgroundC(int backgroundColor) {
		this.setBackgroundColor(backgroundColor);
		this.postInvalidate();
	}
	
	public void setCharColor(int charColor) {
		this.charColor = charColor;
		this.postInvalidate();
	}
	
	public void setCharGap( int gap ) {
	    this.gap = gap;
	}
	
	public void setCharSet(char[] chars) {
		// Null or empty arrays are ignored and the old keys stay, so this setter never leaves keys
		// empty.
		if(chars != null && chars.length > 0) {
			keys = chars;
			this.postInvalidate();
			return;
		}
	}
	
	public void setCharSize(int charSize) {
		this.charSize = charSize;
		this.postInvalidate();
	}
	
	public void setListView(ListView listView) {
		mListView = listView;
	}
	
	public void setOnCharTouchListener(OnCharTouchListener listener) {
	    _charTouchListener = listener;
	}
	
	public void setTextView(TextView textView) {
		mTextView = textView;
		// Kept GONE until the first press makes it visible; later releases set it INVISIBLE.
		if( mTextView != null ) {
		    mTextView.setVisibility(View.GONE);
		}
	}
}
