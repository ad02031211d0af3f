/*
 * Shows a paged list of image cards in a RecyclerView, where each card is sized from its item's
 * width and height. The same list also holds two kinds of special row: a null entry draws a
 * loading row, and an entry whose json id is -11 draws a refresh row. getItemViewType picks the
 * row kind, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills image
 * cards and wires clicks to the public listeners. A scroll listener set up in the constructor
 * turns scrollListener on or off by scroll depth. The same listener asks loadMoreListener for the
 * next page through the shared hasMore, page and forceReload fields.
 */
package unnamed;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nra.postermaker.R;
import com.ui.view.MaxHeightLinearLayout;
import com.ui.view.MyCardView;

import java.util.ArrayList;

public final class AspectRatioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The owner assigns these three public callbacks after construction. Every use checks them for
     * null, so an unset listener just drops the event.
     */
    public ValueListener scrollListener;
    public ItemCheckListener loadMoreListener;
    public ItemActionListener itemClickListener;
    /**
     * The constructor replaces this with the caller's list by reference, so changes the caller
     * makes to that list show up here once the adapter is notified.
     */
    private ArrayList<JsonListObj> items = new ArrayList<>();

    private Activity activity;
    private ImageLoader imageLoader;
    private RecyclerView recyclerView;

    /**
     * Both values are rewritten on every scroll event and are only read inside that event.
     */
    private int lastVisiblePosition, itemCount;
    /**
     * These constants must match between getItemViewType and onCreateViewHolder. screenWidth is
     * read once, so it does not follow later rotation or resizing.
     */
    private final int viewTypeItem = 0, viewTypeLoading = 1, viewTypeRefresh = 2, screenWidth;
    /**
     * These are public so the owner can reset them. The scroll listener reads hasMore, page and
     * forceReload and then sets hasMore back to true.
     */
    public Boolean hasMore = true, forceReload = false;
    public Integer page = 1;


    /**
     * The scroll listener is added only if recyclerView is non-null and already has a layout
     * manager at this point. That manager must be a LinearLayoutManager, or the cast throws
     * ClassCastException.
     */
    public AspectRatioAdapter(Activity activity, final RecyclerView recyclerView, ImageLoader imageLoader, ArrayList<JsonListObj> statusList) {
        this.activity = activity;
        this.imageLoader = imageLoader;
        this.recyclerView = recyclerView;
        this.items = statusList;

        this.screenWidth = DeviceUtils2.getScreenWidth(activity);
        new StringBuilder("jsonList: ").append(items.size());

        if (recyclerView != null) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        int visibleItemCount = layoutManager.getChildCount();
                        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                        // For example, with 4 rows visible from position 6, the sum is 10 and
                        // scrollListener is enabled. Starting from position 5, the sum is 9 and it
                        // is disabled.
                        if ((visibleItemCount + firstVisibleItem) >= (10)) {
                            if (scrollListener != null)
                                scrollListener.setEnabled(true);
                        } else {
                            if (scrollListener != null)
                                scrollListener.setEnabled(false);
                        }

                        itemCount = layoutManager.getItemCount();
                        lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                        // This fires only while hasMore is false and the last visible row is
                        // within 10 of the end. For example, with 30 items it fires at last
                        // visible position 20 (30 <= 30) but not at 19 (30 <= 29 fails). Setting
                        // hasMore to true right after stops repeat calls until the owner sets it
                        // false again.
                        if (!hasMore && (itemCount <= (lastVisiblePosition + 10))) {
                            if (loadMoreListener != null) {
                                loadMoreListener.setItemChecked(page, forceReload);
                            }
                            hasMore = true;
                        }
                    }
                });
            }
        }
    }


    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView mRecyclerView) {
        // The assignment inside the argument keeps the field pointing at whichever RecyclerView
        // the adapter is attached to.
        super.onAttachedToRecyclerView(recyclerView = mRecyclerView);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == viewTypeItem) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_aspect_ratio_cat_img, parent, false);
            return new AspectRatioHolder(view);
        } else if (viewType == viewTypeLoading) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_loading_item, parent, false);
            return new LoadingHolder(view);
        } else if (viewType == viewTypeRefresh) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_refresh_item, parent, false);
            return new RefreshHolder(view);
        }
        return null;
    }


    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AspectRatioHolder) {

            final AspectRatioHolder aspectHolder = (AspectRatioHolder) holder;
            // The item is non-null here, because null entries get the loading view type and so
            // never reach an AspectRatioHolder.
            final JsonListObj item = items.get(position);

            final float width = item.getWidth();
            final float height = item.getHeight();

            new StringBuilder("setAspectRatio: ").append(width).append(" : ").append(height).append(" : ").append(width).append(" : screen width : ").append(screenWidth);

            // The screen width is used as the height cap. The card ratio is width over height, so
            // a 1080 by 1920 item gives 0.5625.
            aspectHolder.clickView.setMaxHeightDp(screenWidth);
            aspectHolder.cardView.setCollageViewRatio(width / height);

            // The loading bar is hidden on load success, on load failure, or if the call throws.
            // With no sample image, the bar is left as it is.
            if (item.getSampleImg() != null && item.getSampleImg().length() > 0) {
                final String path = item.getSampleImg();
                if (path != null) {
                    try {
                        imageLoader.loadAssetPriority(aspectHolder.frontImage, path, new RequestListener() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                aspectHolder.loadingBar.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                aspectHolder.loadingBar.setVisibility(View.GONE);
                                return false;
                            }
                        }, Priority.IMMEDIATE);
                    } catch (Throwable e) {
                        aspectHolder.loadingBar.setVisibility(View.GONE);
                    }
                } else {
                    aspectHolder.loadingBar.setVisibility(View.GONE);
                }
            }

            // The pro label shows only when isFree is exactly 0 and nothing has been purchased. A
            // null isFree hides it.
            if ((item.getIsFree() != null && item.getIsFree() == 0) && (!SessionManager.getInstance().isPurchased())) {
                aspectHolder.proLabel.setVisibility(View.VISIBLE);
            } else {
                aspectHolder.proLabel.setVisibility(View.GONE);
            }

            // The position is read at click time, so rows inserted after binding are taken into
            // account. It can be RecyclerView.NO_POSITION (-1) if the row is being removed.
            aspectHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(aspectHolder.getAdapterPosition(), item);
                }
            });

        } else if (holder instanceof RefreshHolder) {
            RefreshHolder refreshHolder = (RefreshHolder) holder;
            // Tapping the refresh row hands the current page number to scrollListener.
            refreshHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (scrollListener != null)
                        scrollListener.setValue(page);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public int getItemViewType(int position) {
        // A null entry is the placeholder for a page still loading.
        if (items.get(position) == null) {
            return viewTypeLoading;
        } else if (items.get(position) != null && items.get(position).getJsonId() != null && items.get(position).getJsonId() == -11) {
            // a json id of -11 marks the refresh item
            return viewTypeRefresh;
        } else {
            return viewTypeItem;
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Clearing the image on recycle stops a reused card from briefly showing the previous
        // item's picture.
        if (holder instanceof AspectRatioHolder) {
            AspectRatioHolder aspectHolder = (AspectRatioHolder) holder;
            imageLoader.clearImage(aspectHolder.frontImage);
        }
    }


    final class AspectRatioHolder extends RecyclerView.ViewHolder {
        private TextView proLabel;
        MaxHeightLinearLayout clickView;
        MyCardView cardView;
        ImageView frontImage;
        ProgressBar loadingBar;

        public AspectRatioHolder(View v) {
            super(v);
            loadingBar = v.findViewById(R.id.progressBar);
            frontImage = v.findViewById(R.id.frontCard);
            proLabel = v.findViewById(R.id.proLabel);
            clickView = v.findViewById(R.id.clickView);
            cardView = v.findViewById(R.id.layoutFHostFront);
        }
    }


    final class LoadingHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.loadMore);
        }
    }


    final class RefreshHolder extends RecyclerView.ViewHolder {
        ImageView loadMoreButton;

        RefreshHolder(View view) {
            super(view);
            loadMoreButton = view.findViewById(R.id.btnLoadMore);
        }
    }
}
