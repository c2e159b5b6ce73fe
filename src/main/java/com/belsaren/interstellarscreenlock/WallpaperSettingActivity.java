/*
 * Lets the user pick one of three sources for the lock screen wallpaper: built-in app wallpapers,
 * a gallery image, or a gallery image cropped to the screen's proportions. A tap on a row either
 * switches mode, opens WallpaperSettingAppActivity, or starts an image picker. onActivityResult
 * then checks the chosen file and stores the mode and path through SharedPrefManager. It also
 * redraws the tick marks and broadcasts LiveWallpaperService.ACTION_UPDATE_LIVE_WALLPAPER.
 * Cropping is a chain of two steps: the picker result goes to a crop activity, which writes its
 * output to a temporary file prepared in onCreate.
 */
package com.belsaren.interstellarscreenlock;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.belsaren.interstellarscreenlock.livewallpaper.LiveWallpaperService;
import com.belsaren.youngutil.util.LogPrint;
import com.belsaren.youngutil.util.StorageUtil;

import java.io.File;
import java.util.List;

/**
 * @ClassName: WallpaperSettingActivity
 * @Description: 壁纸设置界面
 */
public class WallpaperSettingActivity extends Activity implements OnClickListener {
	/**
	 * 请求CODE
	 */
	public static final int REQUEST_CODE_PICK_PHOTO = 1;
	/**
	 * Request code for the crop activity started by startPictureZoom; onActivityResult handles its
	 * result in a separate branch from the picker result.
	 */
	public static final int REQUEST_CODE_CROP_PICTURE = 2;
	/**
	 * Values for currAction. Both picker flows use REQUEST_CODE_PICK_PHOTO, so onActivityResult
	 * tells them apart by this field. onClick sets it before opening the picker, and it decides
	 * whether the image is stored directly or sent on to cropping.
	 */
	public static final int ACTION_SELECT_IMG = 1;
	public static final int ACTION_CROP_IMG = 2;
	/** open gallery */
	public static final String IMAGE_UNSPECIFIED = "image/*";

	/**
	 * 图片裁剪的临时保存路径
	 */
	private String cropTempPath = null;
	/**
	 * File Uri of cropTempPath, given to the crop activity as its output target. It stays null
	 * when initData finds no storage, and the crop row then only shows a toast.
	 */
	private Uri cropTempUri;

	/**
	 *  壁纸类型: 应用, 选图, 裁剪
	 */
	private int picMode = SharedPrefManager.WALLPAPER_MODE_APP;
	/**
	 * 当前执行Action: 选择图片, 图片剪裁
	 */
	private int currAction = ACTION_SELECT_IMG;

	/**
	 * Tick marks for the three rows; for a known mode, setWallpaperMode leaves exactly one of them
	 * visible.
	 */
	View tickApp;
	View tickSys;
	View tickSysCrop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallpaper_setting);

		// The tick views are looked up here so they exist when onResume, which follows onCreate,
		// calls setWallpaperMode on them.
		initView();
		initData();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The mode is reloaded on every resume, so a change saved while another screen was in
		// front shows up here. setWallpaperMode then writes the same value back.
		picMode = SharedPrefManager.getInstance().getWallpaperType();
		setWallpaperMode(picMode);
	}


	private void initView() {
		tickApp = findViewById(R.id.tick_app_wallpaper);
		tickSys = findViewById(R.id.tick_sys_wallpaper);
		tickSysCrop = findViewById(R.id.tick_sys_wallpaper_crop);
	}

	private void initData() {
		// 初始化临时裁剪路径
		List<StorageUtil.StorageInfo> storageInfos = StorageUtil.getStorageList();
		// Only the first storage entry is used. With a null or empty list, cropTempPath and
		// cropTempUri stay null.
		if (storageInfos != null && storageInfos.size() > 0) {
			String appSdPath = storageInfos.get(0).path + "/iPhoneLock";
			File fileAppSdDir = new File(appSdPath);
			if (!fileAppSdDir.exists()) fileAppSdDir.mkdirs();
			// The file name is the current time in milliseconds. One path is fixed per activity
			// instance and reused for every crop done while that instance lives.
			cropTempPath = appSdPath + "/" + System.currentTimeMillis() + ".jpeg";
			cropTempUri = Uri.fromFile(new File(cropTempPath));
		}
	}

	/**
	 * 设置壁纸类型（内置，选图，裁剪）
	 */
	private void setWallpaperMode(int mode) {
		// Persists the mode as well as updating the ticks. An unknown mode is still saved, but the
		// ticks stay unchanged.
		SharedPrefManager.getInstance().setWallpaperType(mode);

		if (mode == SharedPrefManager.WALLPAPER_MODE_APP) {
			tickApp.setVisibility(View.VISIBLE);
			tickSys.setVisibility(View.GONE);
			tickSysCrop.setVisibility(View.GONE);
		} else if (mode == SharedPrefManager.WALLPAPER_MODE_SYS) {
			tickApp.setVisibility(View.GONE);
			tickSys.setVisibility(View.VISIBLE);
			tickSysCrop.setVisibility(View.GONE);
		} else if (mode == SharedPrefManager.WALLPAPER_MODE_SYS_CROP) {
			tickApp.setVisibility(View.GONE);
			tickSys.setVisibility(View.GONE);
			tickSysCrop.setVisibility(View.VISIBLE);
		}
	}

	private void initListener() {
		findViewById(R.id.item_app_wallpaper).setOnClickListener(this);
		findViewById(R.id.item_sys_wallpaper).setOnClickListener(this);
		findViewById(R.id.item_sys_wallpaper_crop).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.item_app_wallpaper) {// 应用壁纸
			// The first tap on the app row only switches the mode. A tap while app mode is already
			// active opens the screen of built-in wallpapers instead.
			if (picMode != SharedPrefManager.WALLPAPER_MODE_APP) {
				picMode = SharedPrefManager.WALLPAPER_MODE_APP;
				setWallpaperMode(picMode);
			} else {
				Intent intent = new Intent(this, WallpaperSettingAppActivity.class);
				startActivity(intent);
			}

		} else if (v.getId() == R.id.item_sys_wallpaper) {// 系统壁纸
			// An exception from starting the picker is only printed, so the user sees no message
			// when it fails.
			currAction = ACTION_SELECT_IMG;
			try {
				Intent intent = new Intent();
				intent.setType(IMAGE_UNSPECIFIED);
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO);

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (v.getId() == R.id.item_sys_wallpaper_crop) {// 系统裁剪壁纸
			// Cropping needs the temporary output file, so without storage the picker is not
			// opened.
			if (cropTempUri != null) {
				currAction = ACTION_CROP_IMG;
				try {
					Intent intent = new Intent();
					intent.setType(IMAGE_UNSPECIFIED);
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO);

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				Toast.makeText(getApplicationContext(), "Please check the SD Card!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 执行选图或裁剪
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled results and results without data are ignored without a message, and the stored
		// mode stays as it was.
		if (Activity.RESULT_OK == resultCode && null != data) {
			if (requestCode == REQUEST_CODE_PICK_PHOTO) { // 相册选择
				Uri uri = data.getData();
				if (currAction == ACTION_SELECT_IMG) { // 选择系统图片模式

					if (uri != null) {
						String picPath = null;
						
						if(uri.toString().startsWith("file://")){
							// 文件Uri, 直接取路径
							picPath = uri.getPath();
						}else{
							// 该Uri为媒体库Uri, 如content://media/external/images/media/2882
							String[] filePathColumn = {MediaStore.Images.Media.DATA};
							Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
							if (cursor != null) {
								if (cursor.moveToNext()) {
									int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
									picPath = cursor.getString(columnIndex);
								}
								cursor.close();
							}
						}

						LogPrint.debug("picPath: " + picPath);

						// A null Uri, an empty or null cursor, a null path or a missing file all
						// fall through to the failure toast below; the success branch returns
						// early to skip it.
						if (picPath != null) {
							File file = new File(picPath);
							if (file.exists()) {
								SharedPrefManager.getInstance().setWallpaperType(SharedPrefManager.WALLPAPER_MODE_SYS);
								SharedPrefManager.getInstance().setWallpaperSysPath(picPath);

								Toast.makeText(getApplicationContext(), "Set success", Toast.LENGTH_SHORT).show();
								picMode = SharedPrefManager.WALLPAPER_MODE_SYS;
								setWallpaperMode(picMode);
								sendBroadcast(new Intent(LiveWallpaperService.ACTION_UPDATE_LIVE_WALLPAPER));
								return;
							}
						}
					}
					Toast.makeText(getApplicationContext(), "Set failed", Toast.LENGTH_SHORT).show();

				} else if (currAction == ACTION_CROP_IMG) { // 图片裁剪模式
					// The picked image becomes the crop input and the shared temporary file its
					// output; the crop result comes back under REQUEST_CODE_CROP_PICTURE.
					startPictureZoom(uri, cropTempUri);
				}
			} else if (requestCode == REQUEST_CODE_CROP_PICTURE) { // 图片裁剪
				// When the result has extras, success is judged by the file written to
				// cropTempUri and cropTempPath is stored. Otherwise the returned file is stored.
				Bundle extras = data.getExtras();
				if (extras != null) {
					if (cropTempUri != null) {
						File file = new File(cropTempUri.getPath());
						if (file.exists()) {
							SharedPrefManager.getInstance().setWallpaperType(SharedPrefManager.WALLPAPER_MODE_SYS_CROP);
							SharedPrefManager.getInstance().setWallpaperSysPath(cropTempPath);

							Toast.makeText(getApplicationContext(), "Set success", Toast.LENGTH_SHORT).show();
							picMode = SharedPrefManager.WALLPAPER_MODE_SYS_CROP;
							setWallpaperMode(picMode);
							sendBroadcast(new Intent(LiveWallpaperService.ACTION_UPDATE_LIVE_WALLPAPER));
						} else {
							Toast.makeText(getApplicationContext(), "Set failed", Toast.LENGTH_SHORT).show();
						}
					}
				} else {

					// This branch stores the path from the returned Uri rather than cropTempPath.
					// If that Uri or its path is null, nothing is stored and no toast appears.
					if (data.getData() != null && data.getData().getPath() != null) {
						String path = data.getData().getPath();
						File file = new File(path);
						if (file.exists()) {
							SharedPrefManager.getInstance().setWallpaperType(SharedPrefManager.WALLPAPER_MODE_SYS_CROP);
							SharedPrefManager.getInstance().setWallpaperSysPath(path);

							Toast.makeText(getApplicationContext(), "Set success", Toast.LENGTH_SHORT).show();
							picMode = SharedPrefManager.WALLPAPER_MODE_SYS_CROP;
							setWallpaperMode(picMode);
							sendBroadcast(new Intent(LiveWallpaperService.ACTION_UPDATE_LIVE_WALLPAPER));
						} else {
							Toast.makeText(getApplicationContext(), "Set failed", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
	}

	/**
	 * 裁剪图片方法实现
	 */
	public void startPictureZoom(Uri uri, Uri output) {
		try {
			// The crop action and its extras are passed as plain strings. If no activity handles
			// the action, the ActivityNotFoundException catch below shows a toast.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");

			// aspectX aspectY 是宽高的比例
			int[] size = getScreenSize();
			// Aspect ratio and output size both come from getScreenSize, so the crop keeps the
			// screen's proportions.
			intent.putExtra("aspectX", size[0]);
			intent.putExtra("aspectY", size[1]);

			// outputX outputY 是裁剪图片宽高
			intent.putExtra("outputX", size[0]);
			intent.putExtra("outputY", size[1]);
			intent.putExtra("scale", true);

			// 将裁剪结果保存至File(需SDCard访问权限)
			intent.putExtra("output", output);

			startActivityForResult(intent, REQUEST_CODE_CROP_PICTURE);
			
		} catch (ActivityNotFoundException ex) {
			ex.printStackTrace();
			Toast.makeText(this, "Image crop not found!", Toast.LENGTH_SHORT).show();
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(this, "Get image failed!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 计算壁纸裁剪大小
	 */
	private int[] getScreenSize() {
		int[] size = new int[2];
		int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = this.getResources().getDisplayMetrics().heightPixels;

		// Screens up to 480 * 640 * 3 = 921600 pixels are used at full size, and larger ones are
		// cut to 70% per side. Example: 720x1280 is exactly 921600 pixels, so it stays 720x1280.
		// 1080x1920 is 2073600 pixels, which gives 756x1344 by integer division.
		if (screenHeight * screenWidth <= 480 * 640 * 3) {
			size[0] = screenWidth;
			size[1] = screenHeight;
		} else {
			size[0] = screenWidth * 7 / 10;
			size[1] = screenHeight * 7 / 10;
		}
		LogPrint.debug("size: " + size[0] + ", " + size[1]);
		return size;
	}
}
