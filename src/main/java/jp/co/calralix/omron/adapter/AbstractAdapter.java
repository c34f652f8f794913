package jp.co.calralix.omron.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.calralix.omron.R;

public abstract class AbstractAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Subclasses must not return -1 from setItemViewType, or their rows would be built as
     * load-more holders.
     */
    public static final  int TYPE_LOAD_MORE = -1;
    protected           View                        customLoadMoreView  = null;
    protected           LayoutInflater              mInflater;

    /**
     * Set item View Type for all items of Adapter
     * @param position of item
     * @return public final static number
     */
    protected abstract int setItemViewType(int position);

    /**
     * Create View Holder for this adapter
     * @param parent  view parent
     * @param viewType type of View
     * @return RecyclerView.ViewHolder
     */
    protected abstract RecyclerView.ViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    /**
     * Bind View For Each Holder
     * @param holder ViewHolder
     * @param position of current Holder
     */
    protected abstract void OnBindViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * Set the number of items for Adapter
     * @return number of data items, without the load more item
     */
    protected abstract int setItemCount();



    /**
     * Starts true, but no load-more view exists until setIsHasNext or enableLoadMore is called.
     */
    private   boolean isHasNext = true;

    public boolean isHasNext() {
        return isHasNext;
    }

    public void setIsHasNext(boolean hasNext) {
        isHasNext = hasNext;
        enableLoadMore(isHasNext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD_MORE) {
            return new LoadMoreVH(customLoadMoreView);
        } else {
            return OnCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Data positions reach OnBindViewHolder unchanged, so for n items they run 0 to n-1.
        if (!(holder instanceof LoadMoreVH)) {
            OnBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        int total = customLoadMoreView != null ? 1 : 0;
        // The load-more row counts only when there is data: 5 items with a load-more view give 6,
        // 0 items give 0, so an empty list never shows a lone spinner.
        return setItemCount() > 0 ? setItemCount() + total : setItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the load-more row only while a load-more view is set; otherwise
        // every position is a data row.
        if (position == getItemCount() - 1 && customLoadMoreView != null) {
            return TYPE_LOAD_MORE;
        }
        return setItemViewType(position);
    }

    public void setCustomLoadMoreView(View customLoadMoreView) {
        this.customLoadMoreView = customLoadMoreView;
    }

    /**
     * With no inflater set, enabling clears the view just like disabling. Only the disabling
     * branch calls notifyDataSetChanged.
     */
    public void enableLoadMore(boolean isEnable) {
        if (mInflater != null && isEnable) {
            customLoadMoreView = mInflater.inflate(R.layout.custom_bottom_progressbar, null);
        } else {
            customLoadMoreView = null;
            notifyDataSetChanged();
        }
    }

    static class LoadMoreVH extends RecyclerView.ViewHolder {
        public LoadMoreVH(View itemView) {
            super(itemView);
        }
    }

}
