/*
 * Shows the photos of the current order in a grid of square thumbnails, lets the user add photos
 * from the camera or a picker, and lets them send the order. setupViews loads the saved image list
 * for the order found through the PAGE_ID argument, sizes the grid, and wires the grid taps, the
 * send button and pull-to-refresh. New photos arrive in onActivityResult. saveImageFromUri copies
 * each one into order storage and appends it to the stored list, and reloadImages then redraws the
 * grid. The host sets settings before the view is created so the photo limits apply, and sets
 * openListener and sendListener to receive image taps and send requests.
 */
package com.branelor.modules.scphotoprintingservice.mosaic;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.branelor.AppConfig;
import com.branelor.BaseFragment;
import com.branelor.modules.scphotoprintingservice.AppResources;
import com.branelor.modules.scphotoprintingservice.PrintOrder;
import com.branelor.modules.scphotoprintingservice.bitmapfun.ImageCache;
import com.branelor.modules.scphotoprintingservice.util.DialogHelper;
import com.branelor.modules.scphotoprintingservice.util.FileUris;
import com.branelor.modules.scphotoprintingservice.util.OrderPrefs;
import com.branelor.modules.scphotoprintingservice.util.PermissionHelper;
import com.branelor.modules.scphotoprintingservice.util.PhotoStorage;
import com.branelor.modules.scphotoprintingservice.util.ScreenUtils;
import com.branelor.modules.scphotoprintingservice.util.ViewStyles;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;

public class MosaicFragment extends BaseFragment
{
	/**
	 * List shown by the grid and handed to openListener. It is replaced by the list reloaded from
	 * storage after a successful save, and is never null once setupViews has run.
	 */
	private ArrayList<ImgMetadata> images;
	/**
	 * Thumbnail edge in pixels, computed in setupViews and used both by the loader and by each
	 * grid cell.
	 */
	private int imageSize;
	/**
	 * Photo limits taken from settings. Both stay 0 when settings is null, and then the add action
	 * is always refused.
	 */
	protected int minPhotos = 0;
	protected int maxPhotos = 0;
	/**
	 * Starts as the loaded list's size and rises only when a save appends a new entry. The add and
	 * send checks compare against it.
	 */
	protected int photoCount = 0;
	public PrintOrder settings;
	private boolean autoCaptionsEnabled = false;

	// image loader
	private MosaicImageLoader imageLoader;
	private GridView gridView;
	/**
	 * Set by onDestroy so that the next onResume redraws the adapter.
	 */
	private boolean refreshPending = false;


	private SwipeRefreshLayout refreshLayout;

	private View rootView = null;
	private Bundle pageStyle;
	/**
	 * Page key passed to OrderPrefs to look up the current order id.
	 */
	private String pageId;

	/**
	 * Copies the image at imageUri into the current order's storage, adds it to the saved list and
	 * refreshes the grid. Returns false when the copy failed.
	 */
	private boolean saveImageFromUri(Uri imageUri)
	{
		String path = imageUri.getPath();
		String currentOrdId = OrderPrefs.getCurrentOrderId(getHostActivity().getApplicationContext(), pageId);
		Log.d("SAVE_I, currentOrd_Id=>", currentOrdId);
		// The copy is written straight to this path, and append is false, so any existing file
		// there is overwritten.
		String filePath = PhotoStorage.getFolderPath(currentOrdId, false);

		BufferedInputStream bfis = null;
		BufferedOutputStream bfos = null;

		try
		{
			// The content resolver opens both the camera's file URI and picker content URIs, so
			// one copy loop serves both sources.
			InputStream fis = getHostActivity().getContentResolver().openInputStream(imageUri);
			bfis = new BufferedInputStream(fis);
			bfos = new BufferedOutputStream(new FileOutputStream(filePath, false));

			// Copies in 1 KB chunks until read returns -1 at end of stream. On an IOException the
			// method returns false before touching the list, and the finally block still runs.
			byte[] buf = new byte[1024];
			int len;
			while ((len = bfis.read(buf)) != -1)
			{
				bfos.write(buf, 0, len);
			}
		} catch (IOException e)
		{
			return false;
		} finally
		{
			try
			{
				if (bfis != null) bfis.close();
				// Closing bfos flushes the last buffered bytes into the file.
				if (bfos != null) bfos.close();
			} catch (IOException e)
			{
			}
		}

		ArrayList<ImgMetadata> imgList = new ArrayList<>();
		File file = new File(filePath);
		// The list is updated only when the copied file is present, and the return value reports
		// this same check.
		if (file.exists())
		{
			Log.d("saveImageLocaly", "file.exist()=>true");
			// save photo locally
			try
			{
				// Starts from the stored list so entries saved earlier are kept. A JSON failure or
				// a null result falls back to an empty list.
				imgList = PhotoStorage.loadImages(currentOrdId);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			if (imgList == null)
			{
				imgList = new ArrayList<ImgMetadata>();
			}
			ImgMetadata img = new ImgMetadata();
			img.path = file.getAbsolutePath();
			img.caption = "";
			img.title = "";
			// An entry already in the list, by ImgMetadata's equality, is neither appended nor
			// counted, so photoCount rises only for a new entry.
			if (!imgList.contains(img))
			{
				imgList.add(img);
				photoCount++;
				PhotoStorage.saveImages(currentOrdId, imgList);
			}
			// update new list
			if (imgList.size() > 0)
			{
				images = imgList;
			}
			reloadImages();
		}
		return file.exists();
	}

	/**
	 * Builds a path in the pps directory under the app data folder, named from the current time as
	 * day-month-year_hour-minute-second plus .png, and creates the directory if needed. Two
	 * captures in the same second get the same name.
	 */
	private String createImagePath()
	{
		String fileName = new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss", Locale.getDefault()).format(new Date()) + ".png";
		String folderPath = AppConfig.getInstance().getDataFolder() + "/pps";
		String filePath = folderPath + "/" + fileName;

		File dir = new File(folderPath);
		if (!dir.exists())
		{
			dir.mkdirs();
			dir.setWritable(true);
		}

		return filePath;
	}

	// global photoPath to get access for image
	String photoPath = null;

	/**
	 * Returns true when the caller must stop because camera permission is missing, after starting
	 * the request with code 31. Returns false when runtime permissions are not needed, when there
	 * is no host activity, or when permission is already granted.
	 */
	private boolean checkCameraPermission()
	{
		if (PermissionHelper.needsRuntimePermission() && getHostActivity() != null)
		{
			boolean isPermissionGranted = android.support.v4.content.b_2.b(getHostActivity(),
					Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

			if (!isPermissionGranted)
			{
				PermissionHelper.requestPermission(this, 31,
						Manifest.permission.CAMERA,
						new int[]{AppResources.StringIds.scphotoprintingservice_permission_camera_rational,
								AppResources.StringIds.scphotoprintingservice_permission_camera_required_toast});
			}
			return !isPermissionGranted;
		}
		return false;
	}

	/**
	 * setupViews reads PAGE_ID, PAGE_STYLE and mosaicAutoCaptionsEnabled from these arguments.
	 */
	public static MosaicFragment newInstance(Bundle args)
	{
		MosaicFragment f = new MosaicFragment();
		f.setArguments(args);
		return f;
	}

	/**
	 * Stops the refresh spinner, drops cached thumbnails so each cell loads its path again, and
	 * redraws the grid from images. It needs the views made in setupViews.
	 */
	private void reloadImages()
	{
		refreshLayout.setRefreshing(false);

		// Clear the image cache
		final MosaicImageLoader imageLoader = getImageLoader();
		imageLoader.clearCache();

		// Reset the adapter
		((ImageAdapter) gridView.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * Built on first use with a memory cache at 0.1 of its allowed size, a disk cache named
	 * mosaic, and imageSize thumbnails. onDestroy nulls the field, so the next call builds a fresh
	 * loader.
	 */
	private MosaicImageLoader getImageLoader()
	{
		if (imageLoader == null)
		{
			ImageCache.Params params = new ImageCache.Params(getHostActivity(), "mosaic");
			params.memoryCacheEnabled = true;
			params.setMemCacheSizePercent(0.1f);
			params.diskCacheEnabled = true;

			imageLoader = new MosaicImageLoader(getHostActivity(), imageSize, false);
			imageLoader.addImageCache(getHostActivity().getSupportFragmentManager(), params);
			imageLoader.setExitTasksEarly(false);
		}
		return imageLoader;
	}

	private void showAddPhotoDialog()
	{
		// Choices are matched in onClick by their label text, so these labels and those checks
		// must stay identical.
		final CharSequence[] items = {"Take Photo",
				"Choose from Library", "Cancel"};
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getHostActivity());
		dialogBuilder.setTitle("Add Photo!");
		dialogBuilder.setItems(items, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int item)
			{
				if (items[item].equals("Take Photo"))
				{
					try
					{
						// When permission is missing the tap ends here, and the user picks Take
						// Photo again after granting it.
						if (checkCameraPermission())
						{
							return;
						}
						if (getHostActivity() == null)
						{
							return;
						}

						Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// Stored before launch so onActivityResult can find the file that the
						// camera writes to imageUri.
						photoPath = createImagePath();
						File file = new File(photoPath);
						Uri imageUri = FileUris.getFileUri(file, getHostActivity().getApplication());

						takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						// Request code 1001 routes the result to the camera branch of
						// onActivityResult, and the picker below uses 1002.
						startActivityForResult(takePictureIntent, 1001);
					} catch (ActivityNotFoundException ae)
					{
						DialogHelper.showMessage(getHostActivity(), getHostActivity().getString(AppResources.StringIds.warning),
								getHostActivity().getString(AppResources.StringIds.feature_cant_take_photos));
					}
				} else if (items[item].equals("Choose from Library"))
				{
					Intent intent = new Intent(
							Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI
					);
					intent.setType("image/*");
					startActivityForResult(
							Intent.createChooser(intent, "Select File"),
							1002);
				} else if (items[item].equals("Cancel"))
				{
					dialog.dismiss();
				}
			}
		});
		AlertDialog alertDialog = dialogBuilder.create();
		alertDialog.show();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// onDestroy sets this flag, so the grid is redrawn once when the fragment resumes.
		if (refreshPending)
		{
			refreshPending = false;

			// Reset the adapter
			((ImageAdapter) gridView.getAdapter()).notifyDataSetChanged();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Enables the refresh and add menu items. setupViews needs rootView, so it runs after the
		// inflate.
		setHasOptionsMenu(true);
		rootView =
				inflater.inflate(AppResources.LayoutIds.scphotoprintingservice_mosaicgrid, container, false);
		setupViews();
		setTitle(AppResources.StringIds.scphotoprintingservice_mosaic_title);
		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 1001)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				// The camera file is copied into order storage and deleted once copied, so only the
				// copy remains.
				File photo = new File(photoPath);
				if (photo.exists())
				{
					Uri imageUri = Uri.fromFile(photo);
					if (saveImageFromUri(imageUri))
					{
						photo.delete();
					}
				}
				Log.d("TESDT", "" + new File(photoPath).exists());
			}
		} else if (requestCode == 1002)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				// Only the picked content is copied, and the source stays where it is.
				Uri selectedImageUri = data.getData();
				if (selectedImageUri != null)
				{
					saveImageFromUri(selectedImageUri);
				}
			}
		} else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults)
	{

		// 31 is the request code that checkCameraPermission uses.
		if (31 == requestCode)
		{
			boolean isPermissionGranted = PermissionHelper.isGranted(permissions,
					grantResults, Manifest.permission.CAMERA);
			if (!isPermissionGranted)
			{
				// On a denial the explanation dialog appears after 400 ms, and only if a host
				// activity still exists then.
				new Handler(Looper.myLooper()).postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						if (getHostActivity() != null)
						{
							PermissionHelper.PermissionDialog
									.newInstance(false,
											AppResources.StringIds.scphotoprintingservice_permission_camera_denied)
									.show((getHostActivity()).getSupportFragmentManager(),
											"permissionDialog");
						}
					}
				}, 400);
			} else
			{
				Toast.makeText(getHostActivity(), AppResources.StringIds.common_permission_granted,
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(AppResources.MenuIds.scphotoprintingservice_mosaic_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == AppResources.ViewIds.mosaic_refresh)
		{
			reloadImages();
			return true;
		} else if (item.getItemId() == AppResources.ViewIds.scphotoprintingservice_add)
		{
			// Adding is refused when one more photo would pass maxPhotos. With maxPhotos 10 and
			// photoCount 10, newCount is 11 and the limit alert shows instead of the add dialog.
			int newCount = photoCount + 1;
			if (newCount > maxPhotos)
			{
				AlertDialog.Builder dialog = new AlertDialog.Builder(getHostActivity());
				dialog.setMessage("Images maximum limit of " + maxPhotos + " exceeded! You can remove your existing images and then add new ones!");
				dialog.setPositiveButton("Continue", null);
				dialog.show();
			} else
			{
				showAddPhotoDialog();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void setupViews()
	{
		// Read the page arguments
		Bundle args = getArguments();
		// Without arguments pageId stays null and images starts empty.
		if (args != null)
		{
			pageId = args.getString("PAGE_ID");
			Log.d("Mosaic, PAGE_ID", pageId);
			try
			{
				images = PhotoStorage.loadImages(OrderPrefs.getCurrentOrderId(getHostActivity(), pageId));
			} catch (JSONException e)
			{
				// failed to load json photos
				e.printStackTrace();
			}
			if (images != null)
			{
				photoCount = images.size();
			}
			autoCaptionsEnabled = args.getBoolean("mosaicAutoCaptionsEnabled");
			pageStyle = args.getBundle("PAGE_STYLE");
		}

		if (images == null)
		{
			images = new ArrayList<>();
		}
		// settings must be assigned before onCreateView, or the limits stay 0.
		if (settings != null)
		{
			minPhotos = settings.getMinPhotos();
			maxPhotos = settings.getMaxPhotos();
		}

		int padding = ScreenUtils.dpToPx(getHostActivity(), 2.0f);
		int width = ScreenUtils.getScreenWidth(getHostActivity());
		// Example: a width of 1080 with a padding of 6 px gives imageSize 270 - 6 = 264.
		imageSize = width / 4 - padding;

		gridView =
				rootView.findViewById(AppResources.ViewIds.gridview);
		gridView.setAdapter(new ImageAdapter(getHostActivity()));
		// 1080 / (264 + 6) = 4 columns, so the grid always aims at four cells per row.
		gridView.setNumColumns(width / (imageSize + padding));
		gridView.setHorizontalSpacing(padding);
		gridView.setVerticalSpacing(padding);
		gridView.setOnItemClickListener(new GridView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
									int position, long id)
			{
				Bundle bundle = new Bundle();
				// The whole list and the tapped position go to openListener, which must be set
				// before the first tap.
				bundle.putParcelableArrayList("mosaicimages", images);
				bundle.putInt("selectedIndex", position);
				bundle.putBoolean("mosaicAutoCaptionsEnabled", autoCaptionsEnabled);
				openListener.onImageOpen(bundle);
			}
		});

		Button btnSend = rootView.findViewById(AppResources.ViewIds.btnSendMessage);
		btnSend.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Sending goes ahead only when minPhotos <= photoCount <= maxPhotos. With limits 2
				// and 10, counts 0, 1 or 11 show an alert, while 2 to 10 call sendListener if it
				// is set.
				if (photoCount < minPhotos)
				{
					AlertDialog.Builder dialog = new AlertDialog.Builder(getHostActivity());
					dialog.setMessage("You can't send less than " + minPhotos + " photo(s)");
					dialog.setPositiveButton("Continue", null);
					dialog.show();
				} else if (photoCount > maxPhotos)
				{
					AlertDialog.Builder dialog = new AlertDialog.Builder(getHostActivity());
					dialog.setMessage("Images maximum limit of " + maxPhotos + " exceeded! You can remove your existing images and then add new ones!");
					dialog.setPositiveButton("Continue", null);
					dialog.show();
				} else
				{
					if (sendListener != null)
					{
						sendListener.onSendRequested();
					}
				}
			}
		});

		refreshLayout = rootView.findViewById(AppResources.ViewIds.ptr_layout);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				reloadImages();
			}
		});

		// Applies the PAGE_STYLE background to the grid. With no arguments, pageStyle stays null.
		ViewStyles.applyBackgroundStyle(gridView, pageStyle);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Marks the grid for a redraw in case the fragment resumes again.
		refreshPending = true;

		// Destroy the image loader
		if (imageLoader != null)
		{
			// Work is paused and the cache flushed before it is closed, so pending entries reach
			// the cache before the loader is dropped.
			imageLoader.setPauseWork(true);
			imageLoader.flushCache();
			imageLoader.closeCache();
			imageLoader = null;
		}
	}

	public interface SendListener
	{
		public void onSendRequested();
	}

	public interface OpenListener
	{
		public void onImageOpen(Bundle args);
	}

	public OpenListener openListener;
	public SendListener sendListener;

	/**
	 * Reads the fragment's images field on each call, so the grid changes only after
	 * notifyDataSetChanged.
	 */
	public class ImageAdapter extends BaseAdapter
	{
		private int itemBackground;
		private Context context;

		public ImageAdapter(Context c)
		{
			context = c;

			// Use Gallery Theme
			TypedArray typedArray = getHostActivity().obtainStyledAttributes(AppResources.StyleableIds.Gallery);
			itemBackground = typedArray.getResourceId(
					AppResources.StyleableIds.Gallery_android_galleryItemBackground, 0);
			typedArray.recycle();
		}

		@Override
		public int getCount()
		{
			return images.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ImageView imageView;
			// New cells are square imageSize views cropped to fill, and recycled cells are reused
			// as they are.
			if (convertView == null)
			{
				imageView = new ImageView(context);
				imageView.setLayoutParams(new GridView.LayoutParams(imageSize, imageSize));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else
			{
				imageView = (ImageView) convertView;
			}

			imageView.setBackgroundColor(Color.BLACK);


			ImgMetadata item = images.get(position);
			// The file path is the key given to the loader and its cache.
			String cacheId = item.path;
			getImageLoader().loadImage(cacheId, imageView);

			return imageView;
		}
	}
}
