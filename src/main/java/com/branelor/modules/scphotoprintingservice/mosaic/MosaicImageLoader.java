/*
 * Loads grid thumbnails on top of ImageWorker. It decodes local files scaled to the requested
 * dimensions and leaves http and https paths to the superclass. An optional LoadListener, held
 * through a weak reference, is told whether an image loaded when a bitmap is decoded, when a
 * drawable is applied, and when loadImage finds the key already cached.
 */
package com.branelor.modules.scphotoprintingservice.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.branelor.modules.scphotoprintingservice.bitmapfun.ImageCache;
import com.branelor.modules.scphotoprintingservice.bitmapfun.ImageWorker;
import com.branelor.modules.scphotoprintingservice.util.BitmapLoader;

import java.lang.ref.WeakReference;

public class MosaicImageLoader extends ImageWorker
{
	public MosaicImageLoader(Context context, int imageSize, boolean fadeInBitmap)
	{
		super(context, imageSize, fadeInBitmap);
	}

	/**
	 * Looks up String.valueOf(data) in the cache. With no cache attached, nothing counts as
	 * cached.
	 */
	private boolean isCached(Object data)
	{
		ImageCache cache = getImageCache();
		if (cache == null)
		{
			return false;
		}

		return getImageCache().get(String.valueOf(data)) != null;
	}

	@Override
	protected Bitmap processBitmap(Object data)
	{
		Bitmap bitmap;

		String path = String.valueOf(data);
		if (path.startsWith("http://") || path.startsWith("https://"))
		{
			bitmap = super.processBitmap(data);
		} else
		{
			// Scales to the larger of imageWidth and imageHeight. If the first loader returns
			// null, the file loader is tried with the same bound.
			bitmap = BitmapLoader.loadScaledBitmap(path, Math.max(imageWidth, imageHeight));
			if (bitmap == null)
			{
				bitmap = BitmapLoader.loadScaledBitmapFromFile(path, Math.max(imageWidth, imageHeight));
			}
		}

		LoadListener l = getCallback();
		if (l != null)
		{
			l.onImageLoaded(bitmap != null);
		}

		return bitmap;
	}

	@Override
	protected void applyDrawable(ImageView imageView, Drawable loadedDrawable)
	{
		super.applyDrawable(imageView, loadedDrawable);

		LoadListener l = getCallback();
		if (l != null)
		{
			l.onImageLoaded(loadedDrawable != null);
		}
	}

	public interface LoadListener
	{
		void onImageLoaded(boolean loaded);
	}

	private WeakReference<LoadListener> callback;

	public void setCallback(LoadListener loadListener)
	{
		this.callback = new WeakReference<>(loadListener);
	}

	@Override
	public void loadImage(Object data, ImageView imageView)
	{
		super.loadImage(data, imageView);

		LoadListener l = getCallback();
		if (l != null)
		{
			// A key already in the cache is reported as loaded right away.
			if (isCached(data))
			{
				l.onImageLoaded(true);
			}
		}
	}

	public LoadListener getCallback()
	{
		return callback == null ? null : callback.get();
	}
}
