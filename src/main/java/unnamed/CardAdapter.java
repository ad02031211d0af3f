/*
 * Binds a list of design items to a RecyclerView, showing each non-null entry as a project card
 * and each null entry as a fixed category card. getItemViewType picks the layout from whether the
 * entry is null, onCreateViewHolder inflates it, and onBindViewHolder fills it. For a project card
 * that means sizing it from the item's width and height, loading its sample image through
 * ImageLoader while a spinner shows, and toggling a pro label from the item's free flag and the
 * purchase state. Taps and long presses go to the public ItemActionListener, and onViewRecycled
 * clears loaded images.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

public final class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Activity activity;
    /**
     * Public and may be null; every click handler checks it before calling.
     */
    public ItemActionListener listener;
    private ImageLoader imageLoader;
    private ArrayList<JsonListObj> items = new ArrayList<>();
    /**
     * Read once at construction; every project card uses it as its maximum height.
     */
    private final int screenWidth;


     public CardAdapter(Activity activity, ImageLoader imageLoader, ArrayList<JsonListObj> arrayList) {
        this.activity = activity;
        this.imageLoader = imageLoader;
        // The caller's list is kept by reference, so later changes to it show here once the
        // adapter is notified.
        this.items = arrayList;
        new StringBuilder("jsonList: ").append(arrayList.size());
        this.screenWidth = DeviceUtils2.getScreenWidth(activity);
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // View type 0 gets the project card layout; any other type gets the category layout.
        if (i == TYPE_PROJECT) {
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_mydesign_img, viewGroup, false);
            return new ProjectViewHolder(inflate);
        } else {
            View inflate2 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_category, viewGroup, false);
            return new CategoryViewHolder(inflate2);
        }
    }

    /**
     * These are the values returned by getItemViewType and tested in onCreateViewHolder;
     * onBindViewHolder branches on the holder class instead.
     */
    private final int TYPE_PROJECT = 0;
    private final int TYPE_CATEGORY = 1;

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ProjectViewHolder) {
            final ProjectViewHolder projectHolder = (ProjectViewHolder) viewHolder;
            final JsonListObj item = this.items.get(i);
            // The ratio is width over height in float, so 1080 by 1920 gives 0.5625; a zero height
            // gives Infinity, or NaN when both are zero, rather than an exception.
            float width = (float) item.getWidth();
            float height = (float) item.getHeight();
            new StringBuilder("setAspectRatio: ").append(width).append(" : ").append(height).append(" : ").append(width).append(" : screen width : ").append(this.screenWidth);

            // Caps the clickable layout's height at the screen-width value read in the
            // constructor.
            projectHolder.clickView.setMaxHeightDp(this.screenWidth);
            projectHolder.frontCard.setCollageViewRatio(width / height);


            // An empty or null sample path counts as no image, so the spinner is hidden at once
            // instead of waiting on a load.
            String frontCardPath = null;
            if (item.getSampleImg() != null && item.getSampleImg().length() > 0)
                frontCardPath = item.getSampleImg();
            try {
                if (frontCardPath != null) {

                    // Both callbacks only hide the spinner and return false, so Glide still
                    // applies the image or error to the view itself.
                    this.imageLoader.loadAssetPriority(projectHolder.frontImage, frontCardPath, new RequestListener() {

                        @Override
                        public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {

                            projectHolder.progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public final boolean onResourceReady(Object obj, Object model, Target target, DataSource dataSource, boolean isFirstResource) {

                            projectHolder.progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    }, Priority.IMMEDIATE);
                } else {
                    projectHolder.progressBar.setVisibility(View.GONE);
                }
            } catch (Throwable unused) {
                projectHolder.progressBar.setVisibility(View.GONE);
            }
            // The pro label shows only when the free flag is exactly 0 and nothing has been
            // purchased; a null flag, any other value, or a purchase hides it.
            if (item.getIsFree() != null && item.getIsFree() == 0 && !SessionManager.getInstance().isPurchased()) {
                projectHolder.proLabel.setVisibility(View.VISIBLE);
            } else {
                projectHolder.proLabel.setVisibility(View.GONE);
            }

            projectHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {

                    // The position is read at tap time because the bound index can go stale after
                    // inserts or removals; -1 means the holder no longer has an adapter position.
                    if (listener != null && projectHolder.getAdapterPosition() != -1) {
                        listener.onItemClick(projectHolder.getAdapterPosition(), item);
                    }
                }
            });
            projectHolder.menuButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {

                    if (listener != null && projectHolder.getAdapterPosition() != -1) {
                        // The menu button and a long press both report the entry as checked with
                        // true; neither passes the item itself.
                        listener.onItemChecked(projectHolder.getAdapterPosition(), Boolean.valueOf(true));
                    }
                }
            });
            projectHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public final boolean onLongClick(View view) {

                    if (listener != null && projectHolder.getAdapterPosition() != -1) {
                        listener.onItemChecked(projectHolder.getAdapterPosition(), Boolean.valueOf(true));
                    }
                    // Returning true consumes the long press, so the plain click listener does not
                    // also fire.
                    return true;
                }
            });

        } else if (viewHolder instanceof CategoryViewHolder) {
            // The category card ignores the list entry; its text, icon and gradient are fixed.
            final CategoryViewHolder categoryHolder = (CategoryViewHolder) viewHolder;
            categoryHolder.categoryName.setText(R.string.btnCustomDesign);
            categoryHolder.categoryIcon.setImageResource(R.drawable.ic_create_design);
            // setBackground exists only from API 16, so older devices use setBackgroundDrawable
            // with the same two-colour left-to-right gradient.
            if (Build.VERSION.SDK_INT < 16) {
                categoryHolder.categoryLayout.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor("#d62739"), Color.parseColor("#ed5565")}));
            } else {
                categoryHolder.categoryLayout.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor("#d62739"), Color.parseColor("#ed5565")}));
            }
            categoryHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {

                    if (listener != null) {
                        // Uses the two-argument overload that takes the name view and 0, rather
                        // than the adapter position and item.
                        listener.onItemClick(categoryHolder.categoryName, 0);
                    }
                }
            });
        }
    }



    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int i) {
        // A null entry marks the category slot, so a list like [null, a, b] shows the category
        // card first, and onBindViewHolder never reads a null entry's fields.
        if (this.items.get(i) == null) {
            return TYPE_CATEGORY;
        }
        return TYPE_PROJECT;
    }

    @Override
    public final void onViewRecycled(@NonNull RecyclerView.ViewHolder viewHolder) {
        super.onViewRecycled(viewHolder);
        if (viewHolder instanceof ProjectViewHolder) {
            final ProjectViewHolder projectHolder = (ProjectViewHolder) viewHolder;
            // Clears the image on recycle so a reused holder does not keep the previous card's
            // picture.
            this.imageLoader.clearImage(projectHolder.frontImage);
        }
    }

    final class ProjectViewHolder extends RecyclerView.ViewHolder {
        MaxHeightLinearLayout clickView;
        MyCardView frontCard;
        private ImageView frontImage;
        private ImageView menuButton;
        private TextView proLabel;
        private ProgressBar progressBar;

        public ProjectViewHolder(View view) {
            super(view);
            this.progressBar = (ProgressBar )view.findViewById(R.id.progressBar);
            this.frontImage = (ImageView) view.findViewById(R.id.frontCard);
            this.menuButton = (ImageView) view.findViewById(R.id.btnMenu);
            this.proLabel = (TextView) view.findViewById(R.id.proLabel);
            this.clickView = (MaxHeightLinearLayout) view.findViewById(R.id.clickView);
            this.frontCard = (MyCardView) view.findViewById(R.id.layoutFHostFront);
        }
    }

    final class CategoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView categoryIcon;
        private RelativeLayout categoryLayout;
        private TextView categoryName;

        public CategoryViewHolder(View view) {
            super(view);
            this.categoryName = (TextView) view.findViewById(R.id.categoryName);
            this.categoryLayout = (RelativeLayout) view.findViewById(R.id.layCategory);
            // The icon id comes from the support library's R, not the app's.
            this.categoryIcon = (ImageView) view.findViewById(android.support.v4.R.id.icon);

        }
    }
}
