/*
 * Extends XListView with a load-more footer inflated from xlistview_footer, whose content stays
 * hidden until setPullLoadEnable(true). Loading more starts from a footer click or when scrolling
 * stops with the last row visible. The inherited mPullLoading flag lets only one load run until
 * stopLoadMore. onScrollStateChanged also tells ShowPageNumListener whether a page number should
 * show.
 */
package com.u2u.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.u2u.R;

/**
 * 下拉刷新（见XListView）、上拉加载更多的列表。
 * 刷新头是第0行（调用方的行号从1开始），加载更多的尾在最后；
 * 滚动时通过ShowPageNumListener显示页码（View.VISIBLE），停下时隐藏（View.GONE）。
 */
public class MyXListView extends XListView {
	private ShowPageNumListener mShowPageNumListener;

	// 加载更多
	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	private boolean mEnablePullLoad = false;
	private boolean mIsFooterReady = false;

	public MyXListView(Context context) {
		super(context);
		initFooter(context);
	}

	public MyXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFooter(context);
	}

	private void initFooter(Context context) {
		// Inflated with this list as the parent but not attached, so the list's layout params
		// apply when it is added as a footer.
		mFooterView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		// Only the inner content is hidden; the footer view itself stays in the list.
		mFooterContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 加载更多的尾只加一次，放在调用方自己的尾后面
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		// The footer is added before the adapter, so the list's adapter includes it.
		super.setAdapter(adapter);
	}

	/** 打开或关闭加载更多：关闭时隐藏尾 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterContent.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
		} else {
			// Enabling resets any pending load state, so the footer shows the idle hint.
			mPullLoading = false;
			setFooterLoading(false);
			mFooterContent.setVisibility(View.VISIBLE);
			mFooterView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	public void setShowPageNumListener(ShowPageNumListener l) {
		mShowPageNumListener = l;
	}

	/** 加载完成，尾恢复为“查看更多” */
	@Override
	public void stopLoadMore() {
		// Does nothing when no load is running, so an extra call has no effect.
		if (mPullLoading) {
			mPullLoading = false;
			setFooterLoading(false);
		}
	}

	private void startLoadMore() {
		// Blocks a second onLoadMore while one is pending or while loading is off.
		if (mPullLoading || !mEnablePullLoad) {
			return;
		}
		mPullLoading = true;
		setFooterLoading(true);
		// mListViewListener is inherited; when it is null the footer still shows the loading
		// state.
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void setFooterLoading(boolean loading) {
		// INVISIBLE rather than GONE keeps the spinner's space, so the hint does not move when it
		// toggles.
		mFooterProgress.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
		mFooterHint.setText(loading ? R.string.xlistview_footer_hint_loading
				: R.string.xlistview_footer_hint_normal);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mShowPageNumListener != null) {
			// Hidden on idle and shown for any other scroll state.
			mShowPageNumListener.onShowPageNum(scrollState == SCROLL_STATE_IDLE ? View.GONE : View.VISIBLE);
		}
		// 停在最后一行时加载更多
		if (scrollState == SCROLL_STATE_IDLE && mEnablePullLoad && !mPullRefreshing
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() == getCount() - 1) {
			// Needs at least one data row and no refresh in progress; e.g. one header, one footer
			// and 10 rows make a count of 12, and this fires when position 11, the footer, is
			// visible.
			startLoadMore();
		}
	}

	/** 滚动时显示页码：flag为View.VISIBLE或View.GONE */
	public interface ShowPageNumListener {
		void onShowPageNum(int flag);
	}
}
