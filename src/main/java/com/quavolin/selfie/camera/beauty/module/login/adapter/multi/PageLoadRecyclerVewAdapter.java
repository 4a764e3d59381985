/*
 * Shows a list in a RecyclerView and, when paging is set up, one extra footer row after the data
 * that asks a listener for the next page. Binding the footer while idle posts onLoadMore; the
 * caller then reports through startLoadMore, finishLoadMore or failLoadMore, which set the
 * footer's state and rebind it. The footer exists only with a footer and a listener set, non-empty
 * data and content that overflows the screen, and refreshLoadMoreState checks this again after
 * attach and after the data is replaced.
 */
package com.quavolin.selfie.camera.beauty.module.login.adapter.multi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class PageLoadRecyclerVewAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * The constructor keeps the caller's list itself, not a copy, so setData and addData change
     * that same list; it is never null.
     */
    protected List<T> data;
    protected Context context;
    private RecyclerView recyclerView;

    private LoadMoreFooter footer;
    /**
     * Set when a page request starts or the loading view is shown; only refreshLoadMoreState,
     * resetFooter and showFooterError clear it, so each request must end through one of those
     * paths, or no further request fires.
     */
    private boolean loading;
    private boolean hasMore;
    private LoadMoreListener loadMoreListener;

    public PageLoadRecyclerVewAdapter(List<T> data) {
        this.data = data == null ? new ArrayList<>() : data;
    }

    /**
     * Fires only at the footer's position (with 20 items and a footer the count is 21, so position
     * 20), and only while idle in DEFAULT; WAITING marks the request before the footer is drawn.
     */
    private void checkLoadMore(int position) {
        if (getFooterCount() == 0) {
            return;
        }

        if (position < getItemCount() - 1) {
            return;
        }
        if (footer == null || loadMoreListener == null || loading || footer.getState() != LoadMoreFooter.STATE_DEFAULT) {
            return;
        }
        footer.setState(LoadMoreFooter.STATE_WAITING);
        if (!loading && loadMoreListener != null) {
            loading = true;
            if (getRecyclerView() != null) {
                // Posting runs the listener after the current bind instead of inside it, so
                // adapter updates that it makes do not happen during layout.
                getRecyclerView().post(new Runnable() {
                    @Override
                    public void run() {
                        loadMoreListener.onLoadMore();
                    }
                });
            } else {
                loadMoreListener.onLoadMore();
            }

        }
    }

    private RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        if (viewType != HEADER_OR_FOOTER) {
            return createItemViewHolder(parent, viewType);
        } else {
            return createFooterViewHolder(parent);
        }
    }

    private BaseViewHolder createFooterViewHolder(ViewGroup parent) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(footer.getFooterLayoutId(), parent, false));
    }

    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return BaseViewHolder.create(parent.getContext(), parent, getDefaultLayoutId());
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int type = holder.getItemViewType();
        checkLoadMore(position);
        if (type != HEADER_OR_FOOTER) {
            bindItem(holder, getItem(position));
        } else {
            footer.bindFooter(holder);
        }
        // When the last row binds, footer or not, any state but LOADING returns to DEFAULT, so an
        // ERROR footer is drawn once and the next idle bind of the footer asks for the page again.
        if (position >= getItemCount() - 1) {
            if (footer != null && loadMoreListener != null && footer.getState() != LoadMoreFooter.STATE_LOADING) {
                footer.setState(LoadMoreFooter.STATE_DEFAULT);
            }
        }
    }

    protected abstract void bindItem(BaseViewHolder holder, T item);

    /**
     * View type of the footer row; subclass view types must not use this value.
     */
    private static final int HEADER_OR_FOOTER = 0x111;

    @Override
    public int getItemViewType(int position) {
        // Positions from data.size() onward belong to the footer, which is at most one row.
        if (position >= data.size()) {
            return HEADER_OR_FOOTER;
        }
        return resolveItemType(position);
    }


    protected int resolveItemType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // The span lookup is wrapped only here, so a GridLayoutManager set after the adapter is
        // attached does not get a full-width footer.
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) lm;
            final GridLayoutManager.SpanSizeLookup originalLookup = manager.getSpanSizeLookup();
            final int spanCount = manager.getSpanCount();
            if (originalLookup != null) {
                manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // The footer takes the whole row, e.g. 3 spans in a 3-column grid, while
                        // other rows keep their original sizes.
                        if (getItemViewType(position) == HEADER_OR_FOOTER) {
                            return spanCount;
                        } else
                            return originalLookup.getSpanSize(position);

                    }
                });
            }
        }
        // Posted rather than run now, since isContentScrollable reads the positions that the
        // layout manager currently shows.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                refreshLoadMoreState();
            }
        });
    }

    protected abstract int getDefaultLayoutId();

    public T getItem(int position) {
        if (position >= 0 && position < data.size()) {
            return data.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size() + getFooterCount();
    }

    public void setData(List<T> data) {
        replaceData(data, false);
    }

    /**
     * The inserted count includes a footer that appears with the new items: empty data with
     * hasMore set, plus 3 items, gives notifyItemRangeInserted(0, 4); 10 items with the footer
     * shown, plus 5, gives (10, 5), and the footer moves to 15.
     */
    public void addData(List<T> data) {
        if (data == null || data.size() <= 0) {
            return;
        }
        int startIndex = getDataSize();
        int oldFooterCount = getFooterCount();
        this.data.addAll(data);
        notifyItemRangeInserted(startIndex, data.size() + getFooterCount() - oldFooterCount);
    }

    public void replaceData(List<T> data, boolean deferRefresh) {
        // Copied first so that passing getData() itself works; otherwise clearing this.data would
        // empty the source before addAll.
        List<T> tmp = (data == null ? new ArrayList<T>() : new ArrayList<T>(data));
        this.data.clear();
        this.data.addAll(tmp);
        this.notifyDataSetChanged();
        // Deferring posts to recyclerView directly, so it needs the adapter attached; without
        // deferring, scrollability is checked against the layout on screen now.
        if (deferRefresh) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    refreshLoadMoreState();
                }
            });
        } else {
            refreshLoadMoreState();
        }
    }

    public void setOnLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setLoadMoreView(LoadMoreFooter footer) {
        this.footer = footer;
    }

    public List<T> getData() {
        return data;
    }

    public int getDataSize() {
        return data.size();
    }

    private void refreshLoadMoreState() {
        if (footer != null && loadMoreListener != null) {
            loading = false;
            footer.setState(LoadMoreFooter.STATE_DEFAULT);
            // A list that fits on screen therefore shows no footer.
            setHasMore(isContentScrollable());
        }
    }

    private void setHasMore(boolean hasMore) {
        // Notifies only when the footer count flips; getFooterCount also needs non-empty data, so
        // hasMore can change without any notify.
        int oldCount = getFooterCount();
        this.hasMore = hasMore;
        int newCount = getFooterCount();
        if (oldCount == 1) {
            if (newCount == 0) {
                // Runs after hasMore changed, so getItemCount() now equals the data size, the
                // position the footer held.
                notifyItemRemoved(getItemCount());
            }
        } else if (newCount == 1) {
            footer.setState(LoadMoreFooter.STATE_DEFAULT);
            notifyItemInserted(getDataSize());
        }
    }

    private int getFooterCount() {
        // 1 only when footer, listener and hasMore are all set, and always 0 for empty data,
        // whatever the flags.
        int count = footer != null && loadMoreListener != null && hasMore ? 1 : 0;
        return getDataSize() != 0 ? count : 0;
    }

    /**
     * Only LinearLayoutManager and its subclasses, such as GridLayoutManager, are checked; with no
     * RecyclerView or another manager the answer is true.
     */
    public boolean isContentScrollable() {
        boolean isScrollable = true;
        if (recyclerView != null) {
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm instanceof LinearLayoutManager) {
                LinearLayoutManager llm = (LinearLayoutManager) lm;
                int lastVisibleItem = llm.findLastCompletelyVisibleItemPosition();
                int firstVisibleItem = llm.findFirstCompletelyVisibleItemPosition();
                int totalItemCount = getItemCount();
                // Not scrollable when row 0 and the last row are both fully shown: 5 rows with 0
                // to 4 visible gives 4 + 1 >= 5. Before any layout the finders return NO_POSITION
                // (-1), so the result stays true.
                if (firstVisibleItem == 0 && lastVisibleItem + 1 >= totalItemCount) {
                    //content is not scrollable
                    isScrollable = false;
                }
            }
        }
        return isScrollable;
    }

    public void finishLoadMore(boolean defer) {
        if (footer != null) {
            if (defer && recyclerView != null) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        resetFooter();
                    }
                });
            } else {
                resetFooter();
            }
        }
    }

    /**
     * Rebinding the footer with loading cleared and DEFAULT set means that, if the footer is still
     * bound as the last row, checkLoadMore asks for the next page straight away.
     */
    private void resetFooter() {
        if (footer != null) {
            loading = false;
            footer.setState(LoadMoreFooter.STATE_DEFAULT);
            notifyItemChanged(getDataSize());
        }
    }

    public void startLoadMore(boolean defer) {
        if (footer != null) {
            if (defer && recyclerView != null) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        showFooterLoading();
                    }
                });
            } else {
                showFooterLoading();
            }
        }
    }

    /**
     * Setting loading stops checkLoadMore, and LOADING survives the reset after bind, so the
     * loading view stays until a finish or fail call.
     */
    private void showFooterLoading() {
        if (footer != null) {
            loading = true;
            footer.setState(LoadMoreFooter.STATE_LOADING);
            notifyItemChanged(getDataSize());
        }
    }

    public void failLoadMore(boolean defer) {
        if (footer != null) {
            if (defer && recyclerView != null) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        showFooterError();
                    }
                });
            } else {
                showFooterError();
            }
        }
    }

    private void showFooterError() {
        if (footer != null) {
            footer.setState(LoadMoreFooter.STATE_ERROR);
            loading = false;
            notifyItemChanged(getDataSize());
        }
    }

}
