/*
 * Watches a RecyclerView's scrolling and calls a load-more callback when the list reaches one end
 * after it has been away from that end. A Builder gathers the callback and two flags. In the
 * default mode the watched end is the last item; with isGetOlderOnLoadMore it is the first item.
 * isLoadingMore works as an arm: it is set once the watched end is out of view and cleared after
 * firing, so one trip away and back gives one call.
 */
package jp.co.calralix.omron.commonlib;

import android.support.v7.widget.RecyclerView;

import jp.co.calralix.omron.custom_view.FullyLinearLayoutManager;
import jp.co.calralix.omron.utils.ShowLog;

public class RecyclerScrollListener extends RecyclerView.OnScrollListener {
    private OnScrollListener onLoadMoreListener;
    private boolean isLoadingMore = false;
    private boolean isGetOlderOnLoadMore = false;

    /**
     * In first-item mode the arm always starts off, so the list must leave position 0 before any
     * call. In default mode isLoadMore(true) arms it at once, so a call fires on the first scroll
     * event that shows the last item.
     */
    public RecyclerScrollListener(Builder builder) {
        this.isLoadingMore = builder.isLoadingMore;
        this.onLoadMoreListener = builder.mOnLoadMoreListener;
        this.isGetOlderOnLoadMore = builder.isGetOlderOnLoadMore;
        if (isGetOlderOnLoadMore) {
            this.isLoadingMore = false;
        }
    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager llm = recyclerView.getLayoutManager();
        int visibleItemCount = llm.getChildCount();
        int mFirstVisibleItemCount, mLastVisibleItemCount;
        if (isGetOlderOnLoadMore) {
            // With no children, getChildAt(0) has nothing to return, so an empty list counts as
            // position 0, which is the top.
            mFirstVisibleItemCount = visibleItemCount == 0 ? 0 : llm.getPosition(llm.getChildAt(0));
            ShowLog.showLogDebug("LocPB", "-----------mFirstVisibleItemCount = " + mFirstVisibleItemCount);
            if (!isLoadingMore) {
                if (mFirstVisibleItemCount > 0) {
                    isLoadingMore = true;
                }
            }

            // The listener is called when the first item comes back into view after the list was
            // away from it.
            if (isLoadingMore) {
                // Without a listener the arm stays set, and nothing fires.
                if (onLoadMoreListener != null) {
                    if (mFirstVisibleItemCount <= 0) {
                        onLoadMoreListener.onLoadMore();
                        isLoadingMore = false;
                    }
                }
            }
        } else {
            // Worked case: with 20 items, a last visible position of 15 arms, since 15 < 19, and a
            // later 19 fires, since 19 >= 19. An empty list gives 0 and 0, so it never arms,
            // though an arm carried over would fire.
            mLastVisibleItemCount = visibleItemCount == 0 ? 0 : llm.getPosition(llm.getChildAt(visibleItemCount - 1));
            int totalItemCount = llm.getItemCount();
            if (!isLoadingMore) {
                if (mLastVisibleItemCount < totalItemCount - 1) {
                    isLoadingMore = true;
                }
            }

            if (isLoadingMore) {
                if (onLoadMoreListener != null) {
                    if (mLastVisibleItemCount >= totalItemCount - 1) {
                        onLoadMoreListener.onLoadMore();
                        isLoadingMore = false;
                    }
                }
            }
        }
    }

    /**
     * Fields default to false and no listener; each setter returns the builder for chaining, and
     * build copies the current values into a new listener.
     */
    public static class Builder {
        private OnScrollListener mOnLoadMoreListener;
        private boolean isLoadingMore = false;
        private boolean isGetOlderOnLoadMore = false;

        public Builder setLoadMoreListener(OnScrollListener listener) {
            this.mOnLoadMoreListener = listener;
            return this;
        }

        public Builder isLoadMore(boolean isLoadingMore) {
            this.isLoadingMore = isLoadingMore;
            return this;
        }

        public Builder isGetOlderOnLoadMore(boolean isGetOlderOnLoadMore) {
            this.isGetOlderOnLoadMore = isGetOlderOnLoadMore;
            return this;
        }

        public Builder setFullyLinearLayoutManager(FullyLinearLayoutManager layoutManager) {
            return this;
        }

        public RecyclerScrollListener build() {
            return new RecyclerScrollListener(this);
        }
    }

    public interface OnScrollListener {
        void onLoadMore();
    }
}
