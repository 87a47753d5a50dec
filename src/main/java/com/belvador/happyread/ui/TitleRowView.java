/*
 * Reusable row or tab whose content comes from a layout resource inflated into this
 * RelativeLayout, after which the child views with ids icon, title, desc, descIcon, selectedView
 * and iv_red_point are cached. Styled attributes supply the layout plus the initial title, icon
 * and text, and onFinishInflate repeats the lookup so that children written directly in XML are
 * also found. Every public setter checks its cached view for null, so a layout that lacks a child
 * ignores the calls aimed at it.
 */
package com.belvador.happyread.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvador.happyread.R;
import com.belvador.happyread.beans.SortConditionItem;

public class TitleRowView extends RelativeLayout {

	private ImageView _icon;
	private ImageView _descIcon;
	private TextView _title;
	private TextView _desc;
	private View _selectedView;
	private ImageView iv_red_point; 
	public TitleRowView(Context context) {
		super(context);
		init(context, null);
	}

	public TitleRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public TitleRowView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (!isInEditMode()) {
			layoutView(0);
		}
	}

	private void init(Context context, AttributeSet attrs) {
		if (attrs != null) {
			// Attributes are read by index: 4 is the layout, 2 the title, 0 the icon, 1 the desc
			// icon and 3 the desc text; these must match the order of the TitleRowView styleable.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleRowView);
			if (a != null) {
				// The layout is inflated first so that the setters below find their views.
				layoutView(a.getResourceId(4, 0));
				setTitle(a.getResourceId(2, 0));
				setIcon(a.getResourceId(0, 0));
				setDescIcon(a.getResourceId(1, 0));
				setDesc(a.getResourceId(3, 0));
				a.recycle();
			}
		} else {
			// With no attributes, only existing children are looked up.
			layoutView(0);
		}
	}

	/**
	 * 按需加载内容布局，并查找子控件
	 * 
	 * @param contentView 布局资源id，0 表示不加载
	 */
	private void layoutView(int contentView) {
		if (contentView != 0) {
			LayoutInflater.from(getContext()).inflate(contentView, this, true);
		}
		// If a cast fails, the remaining lookups are skipped and those fields keep their previous
		// values.
		try {
			_icon = (ImageView) findViewById(R.id.icon);
			_title = (TextView) findViewById(R.id.title);
			_desc = (TextView) findViewById(R.id.desc);
			_descIcon = (ImageView) findViewById(R.id.descIcon);
			_selectedView = (View) findViewById(R.id.selectedView);
			iv_red_point=(ImageView)findViewById(R.id.iv_red_point);
		} catch (Throwable e) {
		}
	}

	public void setBookStoreTitleRowItemSelected(boolean selected) {
		if (_title != null) {
			TextPaint tp = _title.getPaint();
			// Selection makes the title fake-bold and shows selectedView; deselection removes
			// both.
			tp.setFakeBoldText(selected);
			_title.setSelected(selected);
		}
		if (_selectedView != null) {
			_selectedView.setVisibility(selected ? View.VISIBLE : View.GONE);
		}
	}

	public void setBookStoreSortConditionTabSelected(boolean selected, boolean isClosed) {
		if (_title != null) {
			_title.setSelected(selected);
		}
		if (_icon != null) {
			// isClosed shows the down arrow, and open shows the up arrow.
			_icon.setImageResource(isClosed ? R.drawable.icon_arrow_down : R.drawable.icon_arrow_up);
		}
	}

	// condition > 0 升序，< 0 降序，0 隐藏排序图标
	public void showSortCondition(String title, int condition) {
		if (_title != null) {
			_title.setText(title);
		}
		if (_descIcon != null) {
			// For example, condition 2 shows the ascending icon, -1 the descending icon, and 0
			// hides it.
			if (condition == 0) {
				_descIcon.setVisibility(View.GONE);
			} else {
				_descIcon.setVisibility(View.VISIBLE);
				_descIcon.setImageResource(condition > 0 ? R.drawable.icon_cbb_ascend : R.drawable.icon_cbb_descend);
			}
		}
	}

	public void setDescIcon(int descIcon) {
		if (_descIcon != null) {
			_descIcon.setImageResource(descIcon);
		}
	}

	public void setDescRightPadding(int rightPadding) {
		if (_desc != null) {
			_desc.setPadding(0, 0, rightPadding, 0);
		}
	}

	public void setDesc(int desc) {
		// Resource id 0 is ignored, so unset attributes leave existing text alone; the String
		// overload applies any value.
		if (_desc != null && desc != 0) {
			_desc.setText(desc);
		}
	}

	public String getDesc(){
		// Returns an empty string when the row has no desc view.
		return _desc == null ? "" : _desc.getText().toString();
    }

	public void setDescColor(int color) {
		// A colour of 0 is ignored rather than applied.
		if (_desc != null && color != 0) {
			_desc.setTextColor(color);
		}
	}

	public void setDesc(String desc) {
		if (_desc != null)
			_desc.setText(desc);
	}

	public void setTitle(int title) {
		if (_title != null && title != 0) {
			_title.setText(title);
		}
	}

	public void setTitle(String title) {
		if (_title != null)
			_title.setText(title);
	}

	public void setIcon(int icon) {
		if (_icon != null && icon != 0) {
			_icon.setImageResource(icon);
		}
	}

	public void showIcon(boolean show) {
		if (_icon != null)
			_icon.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void showDescIcon(boolean show) {
		if (_descIcon != null)
			_descIcon.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setTabSelected(boolean selected) {
		if (_icon != null) {
			_icon.setSelected(selected);
		}
		if (_title != null) {
			_title.setSelected(selected);
		}
	}

	// 当前选中的排序项显示 descIcon，并高亮标题
	public void showSortCondition(SortConditionItem sortConditionItem, int currentId) {
		// A null item leaves the row unchanged.
		if (sortConditionItem != null) {
			if (_icon != null) {
				// Condition 0 hides the arrow; otherwise the arrow shows ascending or descending
				// and is selected only for the current sort. For example, with sortId 3 and
				// currentId 3 the title is highlighted and descIcon is shown, while currentId 5
				// hides descIcon.
				if (sortConditionItem.getCondition() == 0) {
					_icon.setVisibility(GONE);
				} else {
					_icon.setVisibility(VISIBLE);
					_icon.setImageResource(sortConditionItem.getCondition() > 0 ? R.drawable.img_cbb_ascend : R.drawable.img_cbb_descend);
					_icon.setSelected(sortConditionItem.getSortId() == currentId);
				}
			}
			if (_descIcon != null) {
				_descIcon.setVisibility(sortConditionItem.getSortId() == currentId ? VISIBLE : GONE);
			}
			if (_title != null) {
				_title.setText(sortConditionItem.getSortName());
				_title.setSelected(sortConditionItem.getSortId() == currentId ? true : false);
			}
		}
	}

	public void setTitleColor(int color) {
		if (_title != null)
			_title.setTextColor(color);
	}

    // 显示或隐藏小红点
    public void showPoint(boolean flag){
        if (iv_red_point!=null) {
            if (flag) {
                iv_red_point.setVisibility(View.VISIBLE);
            } else {
                iv_red_point.setVisibility(View.GONE);
            }
        }
    }

}
