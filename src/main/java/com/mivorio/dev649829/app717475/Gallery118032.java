package com.mivorio.dev649829.app717475;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the gallery's photos as thumbnails. A tap opens the content screen at that position, and a
 * long press offers setting the photo as wallpaper or sharing it.
 */
public class Gallery118032 extends MivorioActivity {

    /**
     * A static instance to allow easy checking of the current theme
     */
    private static MivorioActivity.ThemeChecker themeChecker = new MivorioActivity.ThemeChecker();

    /**
     * The theme resolved for this activity, or -1 until it has been resolved
     */
    int appTheme = -1;
    int storagePermissionRequest;

    private int selectedPosition = -1;

    /**
     * Indicates if this menu item should be shown
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();

    /**
     * Indicates if this menu item should be shown
     */
    private boolean shareEnabled = true;

    /**
     * Indicates if there is an asynchronous wallpaper setting operation that is waiting to complete
     */
    private boolean wallpaperPending = false;

    /**
     * A BroadcastReceiver that listens for wallpaper change broadcasts
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperResultReceiver();

    /**
	* The layout manager that is used for the RecyclerView
	*/
    protected RecyclerView.LayoutManager layoutManager;
	/**
	* The recycler to display the content
	*/
    protected RecyclerView recyclerView;
    /**
     * Stays 0 until onCreate computes it from the display size.
     */
    private int thumbnailSize = 0;
	private int columnCount = 0;
	//0 = linear list, 1 = grid
    private int layoutType = 1;
    PhotoAdapter adapter;

    /**
     * The position the wallpaper action is waiting to apply once storage permission is granted.
     */
    private int pendingItemId;

    /**
     * Adapter class to provide view inflation for the RecyclerView
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
        private CaptionStore bitmapCache = null;

        private Context context;
        private final LayoutInflater inflater;
        int photoFilesResId = R.array.Gallery118032_photo_index_files;
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(photoFilesResId);

        /**
         * Creates a new adapter object
         *
         * @param context The context to use when fetching resources for this adapter
         */
        public PhotoAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.bitmapCache = CaptionStore.getInstance(context);
        }

        /**
         * Gets the number of items listed in the photo index file list
         *
         * @return The number of items listed in the photo index file list
         */
        @Override
        public final int getItemCount() {
            // Return the number of items in the file index
            return photoFiles.length;
        }

        /**
         * Associates the ViewHolder for a given position with the appropriate thumbnail image
         *
         * @param holder The ViewHolder for the View at this position
         * @param position The position of the View that wants to display an image
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Fetch the holder for the thumbnail at the specified position
            ThumbnailHolder thumbHolder = (ThumbnailHolder) holder;
            if (thumbHolder != null && thumbHolder.thumbnail != null) {

                // Display the thumbnail
                String assetPath = "Gallery118032/gallery_717475_649829_118032/" + photoFiles[position];

                ImageLoadRequest loadRequest = new ImageLoadRequest(thumbHolder.thumbnail, assetPath);
                // The view is tagged with the path it expects before the load starts, so a
                // recycled view can be matched to its current request. A cache hit returns the
                // drawable at once, and the tag is then cleared.
                thumbHolder.thumbnail.setTag(assetPath);
                BitmapDrawable drawable = bitmapCache.loadBitmap(assetPath, loadRequest);
                if (drawable != null){
                    thumbHolder.thumbnail.setImageDrawable(drawable);
                    thumbHolder.thumbnail.setTag(null);
                }

            }
        }

        /**
         * Inflates a View from the grid entry layout XML
         *
         * @param parent
         *            The ViewGroup in which this View will be displayed
         * @param viewType
         *            A type value to allow for appropriate layout adjustment
         *
         * @return A new ThumbnailHolder containing the inflated layout
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

            // Return a new view holder to contain the inflated layout
            return new ThumbnailHolder(view);
        }

        /**
         * Simple ViewHolder class that stores the View object currently associated with a given data position
         */
        public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {

            /**
             * An imageView object to contain a thumbnail version of the photo mapped to this position
             */
            ImageView thumbnail = null;

            /**
             * Creates a new ThumbnailHolder to manage a view bound to a given data position
             *
             * @param itemView The view to bind to a given data position
             */
            public ThumbnailHolder(View itemView) {
                super(itemView);

                itemView.setOnClickListener(this);

                // Ensure that if context menu options are not shown, the menu does not appear
                if (wallpaperEnabled || shareEnabled) {

                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Each cell is a square thumbnailSize pixels on a side.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
                }

            /**
             * Handles the onClick event for the view currently associated with this position
             *
             */
            @Override
            public final void onClick(View view) {
                int itemId = getAdapterPosition();
                Class contentClass = null;
                try {
                    // The content screen is looked up by name. If that class is not present, a
                    // click does nothing.
                    contentClass = Class.forName("com.mivorio.dev649829.app717475.Gallery118032_Content");

                Intent intent = new Intent(Gallery118032.this, contentClass);
                // CLEAR_TOP reuses an existing content activity in the task and removes anything
                // above it, instead of stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("index_position", itemId);

                ContentNavigator.open(Gallery118032.this, intent);
            } catch (ClassNotFoundException e) {
                    //no-op
                }

            }

            /**
             * Handles the onCreateContextMenu event for the view currently associated with this position
             *
             * @param menu
             *            The ContextMenu
             * @param view
             *            The View originating the context menu
             * @param menuInfo
             *            A contextMenuInfo object that identifies this list item
             */
			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
			{

			    int itemId = getAdapterPosition();

				// Build the context menu with the enabled options
				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if (wallpaperEnabled) {
					// Group ids 1 (wallpaper) and 3 (share) must match the cases in
					// onContextItemSelected. The item id carries the adapter position.
					menu.add(1, itemId, 0, R.string.photo_context_menu_wallpaper);
				}

				if (shareEnabled) {
					menu.add(3, itemId, 0, R.string.photo_context_menu_share);
				}

			}

        }
    }

	@Override
	protected String getActivityTitleForAnalytics() {
		return this.getString(R.string.Gallery118032_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
	    return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
    protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		// The parent is reachable only under the material theme.
		return themeChecker.matches(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

    @Override
    public void onBackPressed() {

		super.onBackPressed();

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        boolean result = true;
        int itemId = item.getItemId();
        // getAdapterPosition() returns NO_POSITION for a holder that no longer has a position. That
        // value becomes the menu item id, so such items are passed to the superclass instead.
        if (itemId != RecyclerView.NO_POSITION) {

            // Identify the item group, then handle the event as appropriate
            switch (item.getGroupId()) {

                case 1:
                    if (wallpaperEnabled) {
						// This request code must equal the case handled in
						// onRequestPermissionsResult. The position is kept in a field because the
						// permission result arrives later in a separate callback.
						this.storagePermissionRequest = 2;
						this.pendingItemId = itemId;
						// The wallpaper path copies the asset into the public Pictures directory,
						// which needs write access to external storage.
						if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
						{
							// The rationale dialog appears only after an earlier denial. Any
							// button other than the positive one leaves the permission
							// unrequested.
							if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
							{
								final String message = getString(R.string.file_save_permission_request);
								final DialogInterface.OnClickListener permissionListener = new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {

										switch(which) {

											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery118032.this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, storagePermissionRequest);
												break;

											default:
												break;
										}

									}

								};

								new android.support.v7.app.AlertDialog.Builder(this)
									.setMessage(message)
									.setPositiveButton(android.R.string.ok, permissionListener)
									.setNegativeButton(android.R.string.cancel, permissionListener)
									.create()
									.show();

							}
							else
							{
								ActivityCompat.requestPermissions(Gallery118032.this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, storagePermissionRequest);

							}
						}
						else
						{
							setAsWallpaper(pendingItemId);
						}

                    }
                    break;

                case 2:
                    break;

                case 3:
                    if (shareEnabled) {
						Intent intent = null;

						if (shareEnabled) {

							intent = new Intent(Intent.ACTION_SEND);
							intent.setType("image/jpeg");

							String assetPath = getAssetPath(itemId);
							if (assetPath != "")
							{
								// The asset path is appended to the provider authority, so sharing
								// makes no copy on external storage.
								intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev649829.app717475.provider.FileAssetProvider/" + assetPath));
								intent = Intent.createChooser(intent, getString(R.string.share_using));
							}
							else
							{
								intent = null;
							}
						}

						if (intent != null) {

							startActivity(intent);

						}
                    }

                    break;

                default:
                    result = super.onContextItemSelected(item);

            }

        } else {

            result = super.onContextItemSelected(item);

        }

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

		// The receiver is registered in onCreate and unregistered in onDestroy. These two calls
		// must stay paired, and the receiver stays active while the activity is stopped.
		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, wallpaperFilter);

		// -1 means unresolved, so the theme is resolved only once per instance.
		if (appTheme == -1) {

			appTheme = ThemeResolver.resolve(this);

		}

				setToolbarTitle(R.string.Gallery118032_activity_title);

                // Initialize the RecyclerView that is generating the list, and set up an adapter to manage each item.
                this.recyclerView = findViewById(R.id.recycler);
                if(recyclerView != null) {

					Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
					// The base size is a third of the shorter display side. For example, a
					// 1920x1080 landscape display gives min(640, 360) = 360.
					this.thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);

					// The column count is rounded up so the columns fill the whole width. For
					// example, 1920 / 360 = 5, but 5.33 > 5, so there are 6 columns. A 1080-wide
					// portrait display divides evenly into 3 columns.
					columnCount = display.getWidth() / thumbnailSize;
					if (columnCount < (double)display.getWidth()/(double)thumbnailSize) {

						columnCount++;

					}

					// The size is recomputed from the rounded column count so the thumbnails span
					// the width exactly. For example, 1920 / 6 = 320. This must run before the
					// adapter creates any holders, because ThumbnailHolder reads thumbnailSize.
					thumbnailSize = display.getWidth()/columnCount;

                    recyclerView.setHasFixedSize(true);

                    switch (layoutType) {

                        case 0:
                            layoutManager = new LinearLayoutManager(this);
                            break;

                        case 1:
                            layoutManager = new GridLayoutManager(this, columnCount);
                            break;

                        default:
                            layoutManager = new LinearLayoutManager(this);
                    }

                    recyclerView.setLayoutManager(layoutManager);

                        adapter = new PhotoAdapter(this);

						if (layoutType == 1){
							recyclerView.addItemDecoration(new GridSpacingDecoration(this));
						}

                    recyclerView.setAdapter(adapter);

                }

		AdManager.setupBanner(this, findViewById(R.id.contentAdLayout), AdConfig.AdSettings.CONTENT);

    }

    @Override
    protected void setContentView() {

		//No content, simply the adapter items
		setContentView(R.layout.photo_index_main);

	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
		unregisterReceiver(wallpaperReceiver);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);

    }

    /**
     * Handles an onPause event
     */
    @Override
    protected void onPause() {

        super.onPause();

    }

    /**
     * Handles an onResume event
     */
    @Override
    protected void onResume() {

        super.onResume();

    }

    /**
     * Handles an onStart event
     */
    @Override
    protected void onStart() {

        super.onStart();

    }

    /**
     * Handles an onStop event
     */
    @Override
    protected void onStop() {

        super.onStop();

    }


	private final class WallpaperResultReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {

			// The flag limits the toast to changes this activity started. Wallpaper changes made
			// by other apps are ignored.
			if (wallpaperPending) {

				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
						.show();

				wallpaperPending = false;

			}

		}
	}



	/**
	 * Sets the photo at the given adapter position as wallpaper. It does nothing when wallpaper
	 * support is disabled.
	 */
	private void setAsWallpaper(int itemId) {

		if (wallpaperEnabled) {

			// Below API 9, with no fallback helper, the wallpaper is set directly from the asset
			// stream. Otherwise the asset is copied to storage and handed to a "set as" chooser.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !FallbackWallpaperHelper.isAvailable()) {

					String assetPath = getAssetPath(itemId);
					if (assetPath != "")
					{
						try {

							// The flag is set before setStream so it is already true when the
							// change broadcast arrives. It is reset if opening or setting the
							// stream fails.
							wallpaperPending = true;

							InputStream inStream = getResources().getAssets().open(assetPath);
							try {
								WallpaperManager.getInstance(this).setStream(inStream);
							} finally {
								inStream.close();
							}

							getActivityTitleForAnalytics();

						} catch (IOException e) {

							wallpaperPending = false;

							Toast.makeText(this, R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();

						}

					}


			}
			else {

				if (wallpaperEnabled) {

					String assetPath = getAssetPath(itemId);
					if (assetPath != "")
					{
						Uri url = copyAssetToStorage(itemId, wallpaperEnabled);
						File file = new File(url.getPath());
						String filePath = file.getAbsolutePath();

						ContentResolver cr = getContentResolver();

						Uri wallpaperUri = null;

						// An existing MediaStore row for the copied file is reused by matching its
						// DATA path. A new row is inserted only if none exists and the file is on
						// disk.
						Cursor cursor = cr.query(	MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
													new String[] {MediaStore.Images.ImageColumns._ID},
													MediaStore.Images.ImageColumns.DATA + "=? ",
													new String[] {filePath}, null);

						if (cursor != null && cursor.moveToFirst()) {

							int imageId = cursor.getInt(cursor
								.getColumnIndex(MediaStore.MediaColumns._ID));
							wallpaperUri = Uri.withAppendedPath(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
						} else if (file.exists()) {

							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, filePath);
							wallpaperUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}

						if (cursor != null) {
							cursor.close();
						}

						if (wallpaperUri != null) {

							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(wallpaperUri, "image/*");
							intent.putExtra("mimeType", "image/*");

							Intent chooser = Intent.createChooser(
								intent, getString(R.string.set_as_chooser_title));

							// NEW_TASK lets the chosen app run in its own task.
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							getActivityTitleForAnalytics();

							try {

								startActivity(chooser);

							} catch (ActivityNotFoundException e) {

								// No activity can handle the chooser, so fall back
								if (FallbackWallpaperHelper.isAvailable()) {

									FallbackWallpaperHelper.start(this);

								} else {

									// Set the wallpaper directly through the WallpaperManager
									try {

										if (assetPath != "")
										{
											wallpaperPending = true;

											InputStream inStream = getResources().getAssets().open(assetPath);
											try {
												WallpaperManager.getInstance(this).setStream(inStream);
											} finally {
												inStream.close();
											}

											getActivityTitleForAnalytics();

										}

									} catch (NullPointerException npe) {

										//Just don't crash

									} catch (IOException ioe) {

										wallpaperPending = false;

										Toast.makeText(this, R.string.failed_to_set_wallpaper,
											Toast.LENGTH_LONG).show();

									}


								}

							}

						} else {

							Toast.makeText(this, R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();

						}

					}

				}

			}

		}

	}

	/**
	 * Copies the asset at the given position into a Pictures subfolder under a name that does not
	 * collide with existing files. It returns that file's URI, or null when there is no asset
	 * path. The URI is built before copying and is returned even if the copy throws; the file is
	 * then deleted, so no partial copy is indexed or offered.
	 */
	private Uri copyAssetToStorage(int itemId, boolean isWallpaper) {

		Uri result = null;

		String assetPath = getAssetPath(itemId);
		if (assetPath != "") {

			Uri assetPathUri = Uri.parse(assetPath);

			if (assetPathUri != null) {

				String fileName = assetPathUri.getLastPathSegment();
				String fileExt = fileName.substring(fileName.lastIndexOf("."));

				if (isWallpaper) {

					// Wallpaper copies are always named "wallpaper" with the asset's extension.
					// For example, ".../photo.png" becomes "wallpaper.png".
					if (fileName != null && !"".equals(fileName)) {

						fileExt = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					} else {

						fileName = "wallpaper";
						fileExt = ".jpg";
					}
				} else {

					if (fileName == null || "".equals(fileName)) {

						fileName = "image";
						fileExt = ".jpg";
					}
				}


				File storageFile = null;

				File destinationPath;
				// Environment.getExternalStoragePublicDirectory exists from API 8. Older releases
				// build the same Pictures subfolder by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {

					destinationPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Pixel Art City Wallpaper");

				} else {

					destinationPath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Pixel Art City Wallpaper");

				}

				if (!destinationPath.exists()) {

					// Creates any missing parent directories as well.
					destinationPath.mkdirs();
				}

				String fileUri = destinationPath.getAbsolutePath();
				if (fileUri != null) {

					fileUri = uniqueFileUri(fileUri, fileName, fileExt);
				}

				if (fileUri != null) {

					result = Uri.parse(fileUri);

					if (result != null) {

						storageFile = new File(result.getPath());

					}
				}

				if (storageFile != null) {

					try {

						copyStream(getResources().getAssets().openFd(assetPath), storageFile);

						// Asks the media scanner to index the new file so gallery apps and the
						// MediaStore query in setAsWallpaper can see it.
						sendBroadcast (new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));

					} catch (IOException e) {

						e.printStackTrace();
						storageFile.delete();

					}


				}

			}
		}

		return result;

	}

	/**
	 * Maps an adapter position to its path inside the APK assets.
	 */
	private String getAssetPath(int itemId) {

		// The item id is an adapter position counted over Gallery118032_photo_index_files but used
		// here as an index into Gallery118032_photo_files, so both arrays must list the photos in
		// the same order. An index past the end throws ArrayIndexOutOfBoundsException.
		String[] assetPaths = getResources().getStringArray(R.array.Gallery118032_photo_files);

		return assetPaths[itemId] != "" ? "Gallery118032/gallery_717475_649829_118032/" + assetPaths[itemId] : "";
	}

	/**
	 * Builds a file URI in the given directory that does not collide with an existing file,
	 * appending a counter to the file name when needed.
	 */
	private static String uniqueFileUri(String path, String file, String ext) {

		String fileName = file + ext;

		int counter = 0;

		File newFile = new File (path, fileName);

		// Appends an increasing counter until the name is free. For example, wallpaper.jpg, then
		// wallpaper1.jpg, then wallpaper2.jpg.
		while (newFile.exists()) {

			counter++;

			fileName = file + counter + ext;

			newFile = new File (path, fileName);

		}

		return "file://" + path + File.separator + fileName;
	}

	/**
	 * Copies the asset into dest in 8 KB chunks. Both streams are closed even when the copy fails,
	 * and read or close errors are rethrown.
	 */
	private static void copyStream(AssetFileDescriptor source, File dest)
			throws IOException {

		InputStream is = null;
		OutputStream os = null;
		try {

			byte[] buffer = new byte[8192];
			is = new BufferedInputStream(source.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(dest));
			int count;

			while ((count = is.read(buffer)) != -1) {
				os.write(buffer, 0, count);

			}

		} catch (IOException e) {

			e.printStackTrace();
			throw e;
		} finally {

			try {

				if (is != null) {
					is.close();
				}

				if (os != null) {
					os.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

/**
 * Request code 2 resumes the wallpaper action for pendingItemId once permission is granted. Other
 * codes go to the superclass.
 */
@Override
public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

    switch (requestCode) {

    case 2:
        {

            // grantResults is empty when the request was interrupted, so the length is checked
            // before reading it.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				setAsWallpaper(pendingItemId);
            }

        }
        break;

    default:

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

}
