/*
 * Shifts a pullable list up or down under the finger, with a header above and a footer below it,
 * and turns a long enough pull into a refresh or load-more callback. dispatchTouchEvent measures
 * the pull and sets the state, changeState updates the header and footer texts, and onLayout
 * places the three views by the current offset. The caller must call loadmoreFinish when its work
 * ends to bring the layout back to INIT.
 */
package com.pelnolin.app.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelnolin.app.R;

/**
 * 下拉刷新、上拉加载布局：第一个子视图须实现 Pullable，头部和底部由本布局加入
 */
public class PullToRefreshLayout extends FrameLayout {
	// 结果：成功
	public static final int SUCCEED = 0;
	// 状态
	private static final int INIT = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int RELEASE_TO_LOAD = 3;
	private static final int LOADING = 4;

	private int state = INIT;
	private OnRefreshListener mListener;
	private View pullableView;
	private View headView;
	private View loadmoreView;
	private TextView stateTextView;
	private TextView loadStateTextView;
	private float downY;
	// 下拉距离（正）与上拉距离（负）
	private float pullDownY = 0;
	private float pullUpY = 0;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The child must be read before addView, because the header and footer are appended after
		// it; the cast in dispatchTouchEvent requires this child to implement Pullable.
		pullableView = getChildAt(0);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		headView = inflater.inflate(R.layout.refresh_head, this, false);
		loadmoreView = inflater.inflate(R.layout.load_more, this, false);
		addView(headView);
		addView(loadmoreView);
		stateTextView = headView.findViewById(R.id.state_tv);
		loadStateTextView = loadmoreView.findViewById(R.id.loadstate_tv);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Example: with pullDownY 150 and a 100 pixel header, the header spans 50 to 150 and the
		// list starts at 150. With both offsets at 0 the header sits just above the top edge and
		// the footer just below the list.
		int offset = (int) (pullDownY + pullUpY);
		int height = pullableView.getMeasuredHeight();
		headView.layout(0, offset - headView.getMeasuredHeight(), headView.getMeasuredWidth(), offset);
		pullableView.layout(0, offset, pullableView.getMeasuredWidth(), offset + height);
		loadmoreView.layout(0, offset + height, loadmoreView.getMeasuredWidth(),
				offset + height + loadmoreView.getMeasuredHeight());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (state == REFRESHING || state == LOADING) {
				break;
			}
			// 拉动距离取手指移动距离的一半
			float distance = (ev.getY() - downY) / 2;
			Pullable pullable = (Pullable) pullableView;
			// Once pullDownY is positive the pull continues without asking canPullDown again.
			// Example: a finger 300 pixels below downY gives distance 150, which reaches
			// RELEASE_TO_REFRESH with a 100 pixel header.
			if (distance > 0 && (pullDownY > 0 || pullable.canPullDown())) {
				pullDownY = distance;
				changeState(pullDownY >= headView.getMeasuredHeight() ? RELEASE_TO_REFRESH : INIT);
			} else if (distance < 0 && (pullUpY < 0 || pullable.canPullUp())) {
				pullUpY = distance;
				changeState(-pullUpY >= loadmoreView.getMeasuredHeight() ? RELEASE_TO_LOAD : INIT);
			} else if (pullDownY > 0 || pullUpY < 0) {
				pullDownY = 0;
				pullUpY = 0;
				changeState(INIT);
			}
			if (pullDownY > 0 || pullUpY < 0) {
				requestLayout();
				// 拉动时不让列表滚动
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release the header is parked at exactly its own height while refreshing, so the
			// list stays shifted until loadmoreFinish is called; a pull that never reached the
			// threshold snaps back to zero.
			if (state == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				pullDownY = headView.getMeasuredHeight();
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				changeState(LOADING);
				pullUpY = -loadmoreView.getMeasuredHeight();
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			} else if (state == INIT) {
				pullDownY = 0;
				pullUpY = 0;
			}
			requestLayout();
			break;
		}
		// Events that get this far also go to the children, and true is returned either way.
		super.dispatchTouchEvent(ev);
		return true;
	}

	private void changeState(int to) {
		state = to;
		switch (state) {
		case INIT:
			stateTextView.setText(R.string.pull_to_refresh);
			loadStateTextView.setText(R.string.pullup_to_load);
			break;
		case RELEASE_TO_REFRESH:
			stateTextView.setText(R.string.release_to_refresh);
			break;
		case REFRESHING:
			stateTextView.setText(R.string.refreshing);
			break;
		case RELEASE_TO_LOAD:
			loadStateTextView.setText(R.string.release_to_load);
			break;
		case LOADING:
			loadStateTextView.setText(R.string.loading);
			break;
		}
	}

	/**
	 * 刷新或加载结束，回到初始状态
	 *
	 * @param refreshResult SUCCEED 为成功
	 */
	public void loadmoreFinish(int refreshResult) {
		// state is set directly rather than through changeState, so the success or failure text
		// stays visible; any refreshResult other than SUCCEED shows the failure text.
		if (state == REFRESHING) {
			stateTextView.setText(refreshResult == SUCCEED ? R.string.refresh_succeed : R.string.refresh_fail);
		} else if (state == LOADING) {
			loadStateTextView.setText(refreshResult == SUCCEED ? R.string.load_succeed : R.string.load_fail);
		}
		state = INIT;
		pullDownY = 0;
		pullUpY = 0;
		requestLayout();
	}

	/**
	 * 刷新、加载回调
	 */
	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
