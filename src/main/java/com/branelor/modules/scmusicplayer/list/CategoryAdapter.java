/*
 * Binds a list of music categories to RecyclerView cards. Each row shows the category image loaded
 * through Glide, its title, and optional text and background colours. getItemViewType picks the
 * row layout from layoutMode and the list size. The holder looks up every card view a layout might
 * hold, and a view absent from the chosen layout stays null so its step is skipped. Tapping a
 * normal or single card opens CategoryActivity with the category, while the last-item card opens
 * CategoryListActivity by page id. setCategories must be called before use, because counting and
 * binding read the list directly.
 */
package com.branelor.modules.scmusicplayer.list;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.branelor.modules.scmusicplayer.R;
import com.branelor.modules.scmusicplayer.category.CategoryActivity;
import com.branelor.modules.scmusicplayer.category.CategoryListActivity;
import com.branelor.modules.scmusicplayer.favorites.MusicDataSource;
import com.branelor.modules.scmusicplayer.media.MediaFeatures;
import com.branelor.modules.scmusicplayer.model.Category;
import com.branelor.modules.scmusicplayer.utils.CategoryImages;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    private List<Category> categories;
    private Fragment fragment;
    private RequestManager glide;
    /**
     * Layout selector: 1916 gives the list-item layout for every row, and any other value,
     * including the initial 1920, picks a card layout in getItemViewType.
     */
    private int layoutMode = 1920;

    public CategoryAdapter(Fragment fragment, RequestManager glide) {
        this.fragment = fragment;
        this.glide = glide;
    }

    /**
     * Applies the corner radius from resources when MediaFeatures.LOLLIPOP is set, and otherwise
     * only turns off corner-overlap prevention; a null card, from a layout that lacks it, is
     * ignored.
     */
    private static void configureCardCorners(CardView cardView) {
        if (cardView == null) {
            return;
        }

        if (MediaFeatures.LOLLIPOP) {
            Resources resources = cardView.getContext().getResources();
            float radius = resources.getDimension(R.dimen.scmusicplayer_category_item_corner_radius);
            cardView.setRadius(radius);
        } else {
            cardView.setPreventCornerOverlap(false);
        }
    }

    private void openCategory(int position) {
        Context context = fragment.r();
        // Nothing is started when this value is null.
        if (context == null) {
            return;
        }

        Category category = categories.get(position);
        Intent intent = new Intent(fragment.r(), CategoryActivity.class);
        // The whole Category goes in as the CATEGORY_TYPE extra, so Category must be a type an
        // Intent can carry.
        intent.putExtra("CATEGORY_TYPE", category);
        fragment.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        bindCategory(holder, position);
    }

    /**
     * The image, title and colour steps each check for their view, since the list, card, single
     * and last layouts contain different views. A colour equal to MusicDataSource.NO_COLOR leaves
     * the layout's own colour in place.
     */
    public void bindCategory(CategoryViewHolder holder, int position) {
        Category category = categories.get(position);
        if (holder.imageView != null) {
            glide.load(CategoryImages.buildImageUrl(category.getImageName(), category.getImagePath()))
                    .into(holder.imageView);
        }

        if (holder.titleView != null) {
            holder.titleView.setText(category.getTitle());
            if (category.getTextColor() != MusicDataSource.NO_COLOR) {
                holder.titleView.setTextColor(category.getTextColor());
            }
        }

        if (category.getBackgroundColor() != MusicDataSource.NO_COLOR) {
            if (holder.maskView != null) {
                holder.maskView.setBackgroundColor(category.getBackgroundColor());
            }
            if (holder.oneItemCard != null) {
                holder.oneItemCard.setCardBackgroundColor(category.getBackgroundColor());
            }
        }
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    /**
     * Layout resource ids double as view types, so createHolder inflates viewType directly.
     * Example in card mode: a list of one gives the single-item card. A list of ten gives the
     * plain card for positions 0 to 8 and the last-item card for position 9. A list of nine or
     * fewer never uses the last-item card.
     */
    @Override
    public int getItemViewType(int position) {
        if (layoutMode == 1916) {
            return R.layout.scmusicplayer_category_list_item;
        }

        int size = categories.size();
        int lastElement = size - 1;

        if (lastElement == 0) {
            return R.layout.scmusicplayer_category_one_item;
        }
        if (size > 9 && lastElement == position) {
            return R.layout.scmusicplayer_category_last_item;
        }
        return R.layout.scmusicplayer_category_item;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public CategoryViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        final CategoryViewHolder holder = new CategoryViewHolder(view);

        // Each listener is attached once per holder and calls holder.e() at click time rather than
        // capturing the bind position. It does nothing when that yields NO_POSITION.
        if (holder.lastItemCard != null) {
            holder.lastItemCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.e();
                    if (position != RecyclerView.NO_POSITION) {
                        if (fragment.r() == null) {
                            return;
                        }

                        // Unlike the other cards, the last-item card opens the category list by
                        // the category's page id instead of opening the category itself.
                        Category category = categories.get(position);
                        Intent intent = new Intent(fragment.r(), CategoryListActivity.class);
                        intent.putExtra("PAGE_ID", category.getPageId());
                        fragment.startActivity(intent);
                    }
                }
            });
        }

        if (holder.itemCard != null) {
            holder.itemCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.e();
                    if (position != RecyclerView.NO_POSITION) {
                        openCategory(position);
                    }
                }
            });
        }

        if (holder.oneItemCard != null) {
            holder.oneItemCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.e();
                    if (position != RecyclerView.NO_POSITION) {
                        openCategory(position);
                    }
                }
            });
        }

        return holder;
    }

    /**
     * Read by getItemViewType on each call, so the new mode applies only to view types computed
     * after this change.
     */
    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    /**
     * Fields stay null for views the inflated layout lacks, and each card that is found gets its
     * corners configured once here.
     */
    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView imageView;
        ImageView maskView;
        CardView itemCard;
        CardView lastItemCard;
        CardView oneItemCard;

        private CategoryViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.category_type_text_view);
            imageView = itemView.findViewById(R.id.category_image_view);
            maskView = itemView.findViewById(R.id.category_mask_image_view);
            itemCard = itemView.findViewById(R.id.container_item);
            lastItemCard = itemView.findViewById(R.id.container_last_Item);
            oneItemCard = itemView.findViewById(R.id.one_item_card_view);

            configureCardCorners(itemCard);
            configureCardCorners(lastItemCard);
            configureCardCorners(oneItemCard);
        }
    }
}
