/*
 * Shows a fixed set of bundled asset photos in a swipeable ViewPager, and lets the user toggle
 * captions, share the current photo through a content URI, or set it as wallpaper. The nested
 * adapter builds each page from three parallel string arrays. It keeps weak references to the
 * pages it has created, keyed by position, so that caption changes can reach pages that are still
 * alive. Caption visibility is one activity-wide flag. It is saved and restored with the instance
 * state, and pushed to pages on scroll, on selection and on toggle. Setting a wallpaper first
 * checks the storage permission, then copies the asset to a public Pictures folder, finds or
 * inserts its MediaStore row and offers it to an ATTACH_DATA chooser, with WallpaperManager as a
 * fallback. A receiver, registered in onCreate and unregistered in onDestroy, shows a success
 * toast when wallpaperPending is set.
 */
package com.mivorio.dev649829.app717475;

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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery118032_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	/**
	 * One static checker is shared by every instance; the parent is reachable only when the
	 * current theme matches "material".
	 */
	private static MivorioActivity.ThemeChecker themeChecker = new MivorioActivity.ThemeChecker();
	@Override protected boolean isParentReachable() {
	    return themeChecker.matches(this, "material");
	}

	PhotoPagerAdapter adapter;
	PhotoViewPager viewPager;

	int selectedIndex = -1;
	private boolean restorePosition = true;
	/**
	 * Computed once per instance from DeviceCapabilities; it gates the wallpaper entries in both
	 * menus and every branch of applyWallpaper.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
	private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    /**
     * Set to true just before WallpaperManager.setStream and cleared by the receiver or on an
     * IOException, so a wallpaper change made elsewhere shows no success toast.
     */
    private boolean wallpaperPending = false;

    /**
     * This default is replaced in onCreate by the saved value when there is one.
     */
    private boolean captionsVisible = captionsEnabled;

	/**
	 * Pages are created and destroyed by FragmentStatePagerAdapter; this subclass also records
	 * every live page so the activity can reach it without creating new fragments.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

	    /**
	     * The references are weak so the map does not keep destroyed fragments alive. A destroyed
	     * page's entry stays in the map with a cleared reference, so get() on it returns null.
	     */
	    Map<Integer, WeakReference<Fragment>> pageFragments = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final Fragment getItem(int position) {
	        // The title and caption arrays are indexed by the same position as the file array, so
	        // they need at least as many entries as the file array, which sets the page count. For
	        // example, position 2 becomes the folder prefix plus filenames[2]. A null Resources
	        // yields a null fragment.
	        Fragment fragment = null;
	        Resources resources = getResources();
	        if (resources != null) {
	            String[] filenames = resources.getStringArray(R.array.Gallery118032_photo_files);
	            String[] titles = resources.getStringArray(R.array.Gallery118032_photo_titles);
	            String[] captions = resources.getStringArray(R.array.Gallery118032_photo_captions);
		        if (filenames != null && titles != null && captions != null) {
	                String filename = "Gallery118032/gallery_717475_649829_118032/" + filenames[position];
	                String title = titles[position];
	                String caption = captions[position];
	                fragment = PhotoViewerFragment.newInstance(filename, title, caption, captionsVisible, bitmapCache);
	            }
	        }
	        return fragment;
		}

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment the FragmentManager already holds for this position, or
            // calls getItem to create one. Any older reference for the position is cleared before
            // being replaced. The cast assumes every page is a PhotoViewerFragment.
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment item = (PhotoViewerFragment)obj;
                WeakReference<Fragment> currentFragment = pageFragments.get(position);
                if (currentFragment != null) {
                    currentFragment.clear();
                }
                pageFragments.put(position, new WeakReference<Fragment>(item));
            }
            return obj;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clearing the reference makes later lookups from the caption toggle skip this page.
            WeakReference<Fragment> currentFragment = pageFragments.get(position);
            if (currentFragment != null) {
                currentFragment.clear();
            }
        }

		@Override
		public final int getCount() {
			// Re-reads the resource array on every call; getItem, updateFragment and the caption
			// loop all rely on this length as the page range.
			return getResources().getStringArray(R.array.Gallery118032_photo_files).length;
		}

	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		// Only needed to satisfy interface requirements of OnPageChangeListener.
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Keep the caption state of the visible pages in sync while scrolling.
        updateFragment(position, captionsVisible, false);
        // Also updates the page sliding in from the right. On the last page, position+1 equals
        // getCount and is skipped by updateFragment's bounds check.
        updateFragment(position+1, captionsVisible, false);
	}

	@Override
	public final void onPageSelected(int position) {
	    viewPager.pendingPage = null;
	    updateFragment(position, captionsVisible, false);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

    @Override
	public boolean onContextItemSelected(MenuItem item) {
		// Group ids match those assigned in onCreateContextMenu: 1 is wallpaper, 3 is share, and 2
		// is consumed with no action. Any other group goes to the superclass.
		boolean processed = false;
		int index;
		index = viewPager.getCurrentItem();
		if (index != -1) {
			switch (item.getGroupId()) {
				case 3:
					// Photo context menu - share
					if (shareEnabled) {
						Intent shareIntent = createShareIntent(index);
						if (shareIntent != null) {
							startActivity(shareIntent);
						}
					}
					processed = true;
					break;
				case 2:
					processed = true;
					break;
                case 1:
                    // Photo context menu - wallpaper
                    if (wallpaperEnabled) {
                        setAsWallpaper();
                    }
                    processed = true;
                    break;
				default:
					processed = super.onContextItemSelected(item);
					break;
			}
		} else {
			processed = super.onContextItemSelected(item);
		}
		return processed;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery118032_activity_title);

        // The caption flag is restored before the adapter exists, so the first pages it creates
        // already get the right visibility.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsEnabled;
        }

		// Must be assigned before the adapter is attached, because getItem passes this store to
		// every new fragment.
		bitmapCache = CaptionStore.getInstance(this);

        IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Balanced by unregisterReceiver in onDestroy; Android throws if a receiver that is not
		// registered is unregistered.
		registerReceiver(wallpaperReceiver, wallpaperChangedFilter);

		adapter = new PhotoPagerAdapter(getSupportFragmentManager());
		viewPager = findViewById(R.id.pager);
		// Converts 16dp to pixels for the gap between pages; at a density of 2.0 that is 32 px.
		viewPager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		
		// The start page comes from the "index_position" extra. The default -1 leaves the pager on
		// page 0, and the jump is made without a smooth scroll.
		if (restorePosition) {
			int index = -1;
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				index = bundle.getInt("index_position", -1);
			}
			if (index != -1) {
				viewPager.setCurrentItem(index, false);
			}
		}

        AdManager.setupBanner(this, findViewById(R.id.contentAdLayout), AdConfig.AdSettings.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);

		if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}

		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
            	menu.removeItem(R.id.set_as_wallpaper);
            }
		}
		if (shareEnabled) {
			MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (shareItem != null) {
		    	shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		    	shareItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		unregisterReceiver(wallpaperReceiver);
	}

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean processed = true;
		switch (item.getItemId()) {
			case R.id.share:
				startActivity(createShareIntent(this.viewPager.getCurrentItem()));
				break;
            case R.id.captions:
                captionsVisible = !captionsVisible;
                int currentPage = this.viewPager.getCurrentItem();
                updateFragment(currentPage, captionsVisible, true);
                for (int i = 0; i < adapter.getCount(); i++) {
                    WeakReference<Fragment> weak = adapter.pageFragments.get(i);
                    PhotoViewerFragment f = (PhotoViewerFragment)((weak != null) ? weak.get() : null);
                    if (i != currentPage && f != null) {
                        f.setCaptionVisible(captionsVisible, false);
                    }
                }
                break;
			case R.id.set_as_wallpaper:
                setAsWallpaper();
				break;
			default:
				processed = super.onOptionsItemSelected(item);
				break;
		}
		return processed;
	}

	public String[] getParentClassNamesArray() {
		return this.getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected int getDetailOverridesResId() {
		int resId = super.getDetailOverridesResId();
		if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
			resId = R.style.DetailOverrides_PinnedNoImage;
		}
		return resId;
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}
	
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery118032_activity_title);
	}

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Uses the same "CaptionState" key and default true as onCreate, and runs before super
            // restores the views.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    // Save instance state.
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            // The key must match the reads in onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

	@Override
    protected void onPause() {
        super.onPause();
	}

	@Override
    protected void onResume() {
        super.onResume();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main); // Detail layout.
	}

	/**
	 * Builds an ACTION_SEND intent of type image/jpeg whose stream is the file provider authority
	 * followed by the asset path, then wraps it in a chooser. For index 0 the URI ends with the
	 * gallery folder plus filenames[0]. The result is null when sharing is disabled or the path is
	 * empty.
	 */
	private Intent createShareIntent(int index) {
		Intent result = null;
		Intent intent = null;
		if (shareEnabled) {
			if (shareEnabled) {
				intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/jpeg");
				String shareFilename = getPhotoPath(index);
				if (shareFilename != "") {
					Uri shareUri = Uri.parse("content://com.mivorio.dev649829.app717475.provider.FileAssetProvider/" + shareFilename);
					intent.putExtra(Intent.EXTRA_STREAM, shareUri);
				} else {
					intent = null;
				}
			}
			if (intent != null) {
				result = Intent.createChooser(intent, getString(R.string.share_using));
			}
		}
		return result;
	}

    /**
     * Goes through instantiateItem, so the call can create and attach a page that is not yet held.
     * Positions outside 0..getCount-1 are ignored.
     */
    private void updateFragment(int position, boolean state, boolean setInstant) {
        if (position >= 0 && position < adapter.getCount()) {
            PhotoViewerFragment fragment;
            fragment = (PhotoViewerFragment) adapter.instantiateItem(viewPager, position);
            if (fragment != null) {
                fragment.setCaptionVisible(state, setInstant);
            }
        }
    }

	/**
	 * Returns an empty path for an index outside the file array, which callers treat as no photo.
	 * Otherwise it returns the asset-relative path used by getItem.
	 */
	private String getPhotoPath(int index) {
		String path = "";
		Resources resources = getResources();
		String[] filenames = resources.getStringArray(R.array.Gallery118032_photo_files);
		if ((index < 0 || index >= filenames.length) || filenames[index] == "") {
		} else {
			path = "Gallery118032/gallery_717475_649829_118032/" + filenames[index];
		}
		return path;
	}

    /**
     * On Gingerbread or later, or when the fallback helper is available, the photo is exported and
     * offered through an ATTACH_DATA chooser. If no activity handles the chooser, the fallback
     * helper runs if available, otherwise the asset is streamed into WallpaperManager. Older
     * devices without the helper skip the export and stream the asset directly.
     */
    private void applyWallpaper(int index) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || FallbackWallpaperHelper.isAvailable()) {
                if (wallpaperEnabled) {
                    String photoPath = getPhotoPath(index);
                    if (photoPath != "") {
                        Intent intent = null;
                        Uri uri = null;
                        Uri targetUri = exportImage(index, wallpaperEnabled);
                        File targetFile = new File(targetUri.getPath());
                        String targetPath = targetFile.getAbsolutePath();
                        ContentResolver cr = getContentResolver();
                        String[] projection = new String[] { MediaStore.Images.ImageColumns._ID };
                        String selection = MediaStore.Images.Media.DATA + "=? ";
                        String[] selectionArgs = new String[] { targetPath };
                        // Looks for an existing MediaStore row whose DATA column equals the
                        // exported path. If one is found, its id becomes a content URI. Otherwise,
                        // if the file exists, a new row is inserted for it.
                        Cursor cur = cr.query( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
                        if (cur != null && cur.moveToFirst() ) {
                            int imageID = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                            uri = Uri.withAppendedPath( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageID));
                        } else if (targetFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, targetPath );
                            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values );
                        }
                        // The cursor is closed whether or not a row was found, before any activity
                        // is started.
                        if (cur != null) {
                            cur.close();
                        }
                        if (uri != null) {
                            intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            Intent selectedIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chooser start its target as a separate task.
                            selectedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(selectedIntent);
                            } catch (ActivityNotFoundException e) {
                                if (FallbackWallpaperHelper.isAvailable()) {
                                    FallbackWallpaperHelper.start(this);
                                } else {
                                    try {
                                        InputStream stream;
                                        String path = getPhotoPath(index);
                                        if (path != "") {
                                            try {
                                                // Set before setStream, so the WALLPAPER_CHANGED
                                                // broadcast it triggers finds the flag and shows the
                                                // success toast. On an IOException the flag is reset
                                                // and a failure toast is shown instead.
                                                wallpaperPending = true;
                                                stream = getResources().getAssets().open(path);
                                                WallpaperManager instance = WallpaperManager.getInstance(this);
                                                try {
                                                    instance.setStream(stream);
                                                } finally {
                                                    stream.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e2) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException npe) {
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } else if (wallpaperEnabled) {
                String path = getPhotoPath(index);
                if (path != "") {
                    try {
                        wallpaperPending = true;
                        InputStream stream = getResources().getAssets().open(path);
                        WallpaperManager instance = WallpaperManager.getInstance(this);
                        try {
                            instance.setStream(stream);
                        } finally {
                            stream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

	private Uri exportImage(int index, boolean wallpaper) {
		String photoPath = getPhotoPath(index);
		if (photoPath != "") {
			Uri sourceUri = Uri.parse(photoPath);
			if (sourceUri != null) {
				String filename = sourceUri.getLastPathSegment();
				String extension = filename.substring(filename.lastIndexOf("."));
				if (wallpaper) {
					if (filename == null || "".equals(filename)) {
						filename = "wallpaper";
						extension = ".jpg";
					} else {
						extension = filename.substring(filename.lastIndexOf("."));
						filename = "wallpaper";
					}
				} else {
					if (filename == null || "".equals(filename)) {
						filename = "image";
						extension = ".jpg";
					}
				}
				File destFolder;
				// From Froyo on, the public Pictures directory comes from the platform; older
				// builds assemble the same path from the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					destFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Pixel Art City Wallpaper");
				} else {
					destFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Pixel Art City Wallpaper");
				}
				if (!destFolder.exists()) {
					destFolder.mkdirs();
				}
				String destPath = destFolder.getAbsolutePath();
				Uri exportedUri = null;
				if (destPath != null) {
					destPath = uniqueFilePath(destPath, filename, extension);
				}
				File destFile = null;
				if (destPath != null) {
					exportedUri = Uri.parse(destPath);
					if (exportedUri != null) {
						destFile = new File(exportedUri.getPath());
					}
				}
				if (destFile != null) {
					try {
						// AssetManager.openFd works only for assets stored uncompressed in the
						// APK. A failure here deletes the partial destination file.
						copyStream(getResources().getAssets().openFd(photoPath), destFile);
						// Asks the media scanner to index the new file so it can appear in
						// MediaStore.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportedUri));
					} catch (IOException e1) {
						e1.printStackTrace();
						destFile.delete();
					}
				}
				return exportedUri;
			}
		}
		return null;
	}

    /**
     * Fires on every system wallpaper change but reacts only while wallpaperPending is set, then
     * clears it so the toast appears once.
     */
    private class WallpaperChangedReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
    }

    /**
     * Request code 2 must match the case in onRequestPermissionsResult. If the permission is
     * already granted, the wallpaper is applied immediately. If Android asks for a rationale, a
     * dialog explains it and requests the permission on OK; otherwise the request is made
     * directly.
     */
    private void setAsWallpaper() {
        int currentItem = viewPager.getCurrentItem();
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                final String[] permission = new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE };
                final int requestCode = permissionRequestCode;
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery118032_Content.this, permission, requestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                            default:
                                break;
                        }
                    }
                };
                final AlertDialog alert = new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, onClickListener)
                        .setNegativeButton(android.R.string.cancel, onClickListener)
                        .create();
                alert.show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
            }
        } else {
            applyWallpaper(currentItem);
        }
    }

    /**
     * Written as 2 in setAsWallpaper before any request, and read into the dialog listener as a
     * final copy.
     */
    private int permissionRequestCode;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // On a grant, the page is read again from the pager rather than from the value captured in
        // setAsWallpaper, so it uses whatever page is showing when the result arrives.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(viewPager.getCurrentItem());
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

	/**
	 * Copies in 8 KiB chunks until read returns -1. A 20000-byte asset is read as 8192, 8192 and
	 * 3616 bytes. Both streams are closed in finally, and any IOException is printed and rethrown
	 * to the caller.
	 */
	private static void copyStream(AssetFileDescriptor asset, File f) throws IOException {
        BufferedOutputStream outStream = null;
        BufferedInputStream is = null;
		try {
			int buffSize = 8192; // in bytes
			byte[] buffer = new byte[buffSize];
			is = new BufferedInputStream(asset.createInputStream());
			outStream = new BufferedOutputStream(new FileOutputStream(f));
			while (true) {
				int count = is.read(buffer);
				if (count == -1) {
					break;
				}
				outStream.write(buffer, 0, count);
			}
		} catch(IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
                if (outStream != null) {
                    outStream.close();
                }
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			} 
		}
	}
	
    private static String uniqueFilePath(String directory, String filename, String extension) {
        File file;
        int index = 0;
        String fullFilename = filename + extension;
        file = new File(directory, fullFilename);
        while (file.exists()) {
        	index++;
			fullFilename = filename + index + extension;
			file = new File(directory, fullFilename);
        }
        return "file://" + directory + File.separator + fullFilename;
    }
    

    /**
     * Assigned in onCreate and handed to every PhotoViewerFragment that getItem creates.
     */
    private CaptionStore bitmapCache = null;

}
