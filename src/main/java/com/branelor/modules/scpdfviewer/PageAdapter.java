/*
 * Supplies a RecyclerView with one item per PDF page, each item an image view. To bind an item, it
 * first looks in the cache directory for an image file named from the page index, width and
 * height, and hands that path to the request manager. With no such file, it starts a
 * ThumbnailLoadTask on the shared PdfDocumentHelper and sets the image when the bitmap comes back.
 * Click, long-click and touch events on an item go to the PageListener with the item's position.
 */
package com.branelor.modules.scpdfviewer;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.g_2;
import com.branelor.modules.scpdfviewer.tasks.ThumbnailLoadTask;

public class PageAdapter extends RecyclerView.Adapter
{
  private PageListener listener;
  private int pageCount;
  /**
   * Joined directly to the file name by findCachedBitmap, so it needs a trailing separator, e.g.
   * "/cache/" + "3_200_300.png".
   */
  private String cacheDir;
  /**
   * Width and height serve both as the render size for new thumbnails and as part of the cached
   * file name.
   */
  private int width;
  private int height;
  private g_2 requestManager;
  private PdfDocumentHelper pdfHelper;

  PageAdapter(
      PageListener listener,
      int pageCount,
      String cacheDir,
      g_2 requestManager, int width, int height,
      PdfDocumentHelper pdfHelper)
  {
    this.listener = listener;
    this.pageCount = pageCount;
    this.cacheDir = cacheDir;
    this.requestManager = requestManager;
    this.width = width;
    this.height = height;
    this.pdfHelper = pdfHelper;
  }

  @Override
  public int getItemCount()
  {
    return pageCount;
  }

  public PageViewHolder createPageViewHolder(ViewGroup parent, int viewType)
  {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.scpdfviewer_item_fragment, parent, false);
    final PageViewHolder holder = new PageViewHolder(view);

    view.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // Read from the holder at each event; the event is dropped when it equals NO_POSITION or
        // when no listener is set.
        int position = holder.e();
        if (position != RecyclerView.NO_POSITION && listener != null)
        {
          listener.onPageClick(position, pageCount);
        }
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener()
    {
      @Override
      public boolean onLongClick(View view)
      {
        int position = holder.e();
        if (position != RecyclerView.NO_POSITION && listener != null)
        {
          listener.onPageLongClick();
        }
        // Returning false leaves the long click unconsumed.
        return false;
      }
    });

    view.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        int position = holder.e();
        if (position != RecyclerView.NO_POSITION && listener != null)
        {
          listener.onPageTouch(v, event, position);
        }
        // Returning false leaves the touch unconsumed, so the view's own handling still runs and
        // the click and long-click listeners can fire.
        return false;
      }
    });

    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
  {
    bindPage((PageViewHolder) holder, position);
  }

  public void bindPage(final PageViewHolder holder, int position)
  {
    // A non-null path means the file already exists on disk.
    String path = PdfViewUtils.findCachedBitmap(cacheDir, holder.e(), width, height);
    if (path != null)
    {
      requestManager.a(path).a(holder.imageView);
    }
    else
    {
      // Render the page in the background when no cached image exists
      final int pageIndex = position;
      // Renders at the adapter's width and height; the result goes to this holder's image when the
      // callback arrives, unless the holder has been recycled for another position by then.
      ThumbnailLoadTask task = new ThumbnailLoadTask(pdfHelper);
      task.setListener(new ThumbnailLoadTask.BitmapCallback()
      {
        @Override
        public void onLoadStarted()
        {
        }

        @Override
        public void onBitmapLoaded(Bitmap result)
        {
          if (holder.e() == pageIndex)
          {
            holder.imageView.setImageBitmap(result);
          }
        }
      });
      task.execute(pageIndex, width, height);
      // Cleared straight after the task starts, so a reused holder shows no stale page until the
      // render arrives.
      holder.imageView.setImageBitmap(null);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
  {
    return createPageViewHolder(viewGroup, viewType);
  }

  class PageViewHolder extends RecyclerView.ViewHolder
  {
    ImageView imageView;

    PageViewHolder(View itemView)
    {
      super(itemView);
      imageView = itemView.findViewById(R.id.image_view);
    }
  }

  public interface PageListener
  {
    void onPageClick(int position, int pageCount);

    void onPageTouch(View v, MotionEvent e, int position);

    void onPageLongClick();
  }
}
