/*
 * Displays, caches and saves chat-message images and head images through ImageCacheManager.
 * Message images are keyed under "image" by message id plus a thumbnail flag, and head images
 * under "head" by their URL. On a cache miss, message images are downloaded through
 * NetworkDispatcher with an ExecutableRequest, while head images use a HeadImageTask. Either way,
 * the decoded bytes are stored to memory and disk with a timestamp. The pendingRequests set stops
 * a second HeadImageTask for a URL that is still loading. The save helpers copy or fetch files in
 * background tasks and report the outcome with a toast.
 */
package com.evdavan.sdk.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evdavan.pay.net.BackgroundTask;
import com.evdavan.pay.e.StorageUtil;
import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.bean.Message;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.imagecache.BitmapWrapper;
import com.evdavan.sdk.imagecache.ImageCacheManager;
import com.evdavan.sdk.imagecache.ImageCacheManager.CacheType;
import com.evdavan.sdk.manager.AccountManager;
import com.evdavan.sdk.util.BitmapUtil;
import com.evdavan.sdk.util.ByteOutputBuffer;
import com.evdavan.sdk.util.IOUtils;
import com.evdavan.sdk.util.NetworkChecker;
import com.evdavan.sdk.util.ScreenUtils;
import com.evdavan.sdk.util.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Set;

public class ImageLoader {

    private static final String TAG = "g";
	
	/**
	 * Single shared loader; getInstance creates it once and re-points its context on every call.
	 */
	private static ImageLoader instance;
	
	private Context context;
	
	/**
	 * URLs with a HeadImageTask in flight. A URL is added before the task starts and removed in
	 * onPostExecute whatever the result, so a failed download can be retried on the next display
	 * call.
	 */
	private Set<String> pendingRequests = new HashSet<String>(20);//请求没完成，防止重复请求
	
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * init runs on every call and keeps the application context rather than the caller's, so the
	 * singleton does not hold on to an Activity.
	 */
	public static synchronized ImageLoader getInstance(Context context) {
		if(instance == null) {
			instance = new ImageLoader();
		}
		
		instance.init(context);
		return instance;
	}
	
	private void init(Context context) {
		this.context = context.getApplicationContext();
	}
	
	/**
	 * Null or empty data returns null and caches nothing. Otherwise the decoded bitmap is written
	 * to the large-image cache under this message's key.
	 */
	private Bitmap decodeBitmap(byte[] data, Message message, boolean isThumbnail) {
		Bitmap bitmap = null;
		if(data != null && data.length != 0) {
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			cacheMessageImage(message, isThumbnail, bitmap);
		}
		return bitmap;
	}

	/**
	 * Only thumbnails go through BitmapUtil.processBitmap with the sender flag; full images are
	 * shown unchanged.
	 */
	private void applyBitmap(Bitmap bitmap, boolean isThumbnail, ImageView imageView, boolean isMe) {
        bitmap = (isThumbnail ? BitmapUtil.processBitmap(context, bitmap, isMe) : bitmap);
        imageView.setImageBitmap(bitmap);
	}
	
	/**
	 * isParticipant acts as the thumbnail flag and becomes part of the cache key. For example,
	 * message 42 uses "42true" for its thumbnail and "42false" for the full image.
	 */
	private void loadMessageImage(ImageView imageView, Message message, boolean autoDownload, boolean isParticipant, boolean isMe) {
		if(message == null) {
			return;
		}
		
		// Full images ask the cache for width and height 0, while thumbnails ask for a 120dp
		// square.
		int width = 0;
		int height = 0;
		if(isParticipant) {
			width = ScreenUtils.dp2px(context, 120);
			height = width;
		}
		
		CacheType cacheType = CacheType.TYPE_LARGE_IMAGE;
		BitmapWrapper wrapper = ImageCacheManager.getInstance(context).getCache(cacheType).getBitmap(
				"image", ""+message.getMessageId()+isParticipant, width, height);
		
		if(wrapper != null) {
            applyBitmap(wrapper.getBitmap(), isParticipant, imageView, isMe);
		} else {
		    // On a full-image miss, the key uses !isParticipant, which is the thumbnail key. For
		    // message 42 that is "42true", so a cached thumbnail is shown unprocessed until the
		    // full image arrives.
		    if(!isParticipant) {
                wrapper = ImageCacheManager.getInstance(context).getCache(cacheType).getOrLoadDefault("image", ""+message.getMessageId()+!isParticipant);
                if(wrapper != null) {
                    applyBitmap(wrapper.getBitmap(), isParticipant, imageView, isMe);
                }
		    } else {
                // A thumbnail miss shows a bubble background drawable chosen by isMe.
                imageView.setImageResource(CommonHelper.getDrawableId(context, isMe ?
                        "lib_image_message_me_to_other_background" : "lib_image_message_other_to_me_background"));
		    }
			if(autoDownload) {
				downloadMessageImage(imageView, message, isParticipant, isMe);
			}
		}
	}
	
	private void cacheMessageImage(Message message, boolean isParticipant, Bitmap bitmap) {
		BitmapWrapper wrapper = new BitmapWrapper();
		wrapper.setBitmap(bitmap);
		wrapper.setLastUpdateTime(System.currentTimeMillis());
		ImageCacheManager.getInstance(context).getCache(CacheType.TYPE_LARGE_IMAGE).putToMemoryAndDisk("image"
				, ""+message.getMessageId()+isParticipant, wrapper);
	}
	
	/**
	 * The network callback fetches the message file for the current account. The listener decodes
	 * the bytes, caches them under this message's key and shows them, and skips the view when
	 * decoding yields null.
	 */
	private void downloadMessageImage(final ImageView imageView, final Message message, final boolean isParticipant, final boolean isMe) {
		ExecutableRequest.Builder builder = new ExecutableRequest.Builder().setNetworkCallback(new NetworkDispatcher.NetworkCallback() {
            @Override
            public StandardBaseResult onExecuteEvdavanNetworkInterface() {
                return new ApiClient(context).getMessageFile(
                        CorePlatform.getInstance().getAccount(context), message, isParticipant);
            }
			
		}).setResultCallback(new NetworkDispatcher.DefaultListener() {

			@Override
			public void onSuccess(StandardBaseResult response) {
				super.onSuccess(response);
				// This cast relies on getMessageFile putting the raw image bytes in the result.
				byte[] data = (byte[]) response.getResult();
				
				Bitmap bitmap = decodeBitmap(data, message, isParticipant);
				if(imageView != null && bitmap != null) {
					applyBitmap(bitmap,isParticipant, imageView, isMe);
				}
			}

		});
		
		NetworkDispatcher.getInstance().startRequest(context, builder.build());
	}
	
	/**
	 * 复制图片到缓存目录，返回新文件路径，失败返回null
	 * @param path 源图片路径
	 */
	public String copyToCacheFile(String path) {
		// The target is a new timestamp-named .jpg in the images directory. The method returns
		// null when createNewFile reports that the name already exists, when the source path is
		// empty, or when any exception is thrown.
		FileOutputStream outputStream = null;
		InputStream inputStream = null;
		try {
			File file = new File(StorageUtil.getImagesDir(context) + System.currentTimeMillis() + ".jpg");
			if (!file.createNewFile() || TextUtils.isEmpty(path)) {
				return null;
			}
			inputStream = new FileInputStream(new File(path));
			outputStream = new FileOutputStream(file);
			// Copies in 1 KB chunks until read returns -1 at end of stream.
			byte[] buffer = new byte[1024];
			int read;
			while ((read = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, read);
			}
			outputStream.flush();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if(outputStream != null) {
					outputStream.close();
				}
				
				if(inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The constructor picks the completion mode. With an adapter, the list is refreshed so its
	 * rows reread the cache. With useSession, account listeners are notified. Otherwise the bitmap
	 * is set on the ImageView.
	 */
	private class HeadImageTask extends BackgroundTask<Integer, Integer, Bitmap> {
		private ImageView imageView;
		private BaseAdapter adapter;
		private String imageUrl;
		private boolean useSession;
		
		public HeadImageTask(ImageView imageView, String imageUrl) {
			this.imageView = imageView;
			this.imageUrl = imageUrl;
		}
		
		public HeadImageTask(ImageView imageView, String imageUrl, BaseAdapter adapter) {
			this.imageView = imageView;
			this.imageUrl = imageUrl;
			this.adapter = adapter;
		}
		
		public HeadImageTask(boolean useSession, String imageUrl) {
			this.useSession = useSession;
			this.imageUrl = imageUrl;
		}

		@Override
		protected Bitmap doInBackground(Integer... params) {
			Bitmap bitmap = null;
			byte[] data = new ApiClient(context).fetchBytes(imageUrl);
			if(data != null && data.length != 0) {
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				
				BitmapWrapper wrapper = new BitmapWrapper();
				wrapper.setBitmap(bitmap);
				wrapper.setLastUpdateTime(System.currentTimeMillis());
				ImageCacheManager.getInstance(context).getCache(CacheType.TYPE_HEAD).putToMemoryAndDisk("head", imageUrl, wrapper);
			}
			
			return bitmap;
		}

		public void start() {
			// From API 11 on, tasks run in parallel on the thread pool; older versions run
			// serially.
			if (Build.VERSION.SDK_INT >= 11) {
				execute(THREAD_POOL_EXECUTOR);
			} else {
				executeSerial();
			}

		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// The URL is released before checking the result, so a null result does not block
			// later attempts.
			pendingRequests.remove(imageUrl);
			if(result != null) {
				if(adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					if(useSession) {
						AccountManager.getInstance().notifyAccountChanged(CorePlatform.getInstance().getAccount(context));
					} else {
						if(imageView != null) {
							imageView.setImageBitmap(BitmapUtil.processBitmap(context, result));
						}
					}
				}
			}
		}
	}
	
	/**
	 * 显示聊天的图片
	 */
	public void displayMessageImage(ImageView imageView, Message message) {
		// Full-size image, always downloaded on a miss, without sender-specific processing.
		loadMessageImage(imageView, message, true, false, false);
	}

	public void displayMessageImageWithOptions(ImageView imageView, Message message, boolean autoDownload, boolean isMe) {
		loadMessageImage(imageView, message, autoDownload, true, isMe);
	}

	public void displayHeadImage(ImageView imageView, String imageUrl) {
		displayHeadImageCached(imageView, imageUrl, true);
	}

	
	/**
	 * 当异步加载图片且在adapter中使用
	 */
	public void displayHeadImageForAdapter(ImageView imageView, String imageUrl, BaseAdapter adapter) {
		
		// An empty URL clears the view; a null view just returns.
		if(TextUtils.isEmpty(imageUrl) || imageView == null) {
			if(imageView != null) {
				imageView.setImageBitmap(null);
			}
			return;
		}
		
		BitmapWrapper wrapper = ImageCacheManager.getInstance(context).getCache(CacheType.TYPE_HEAD)
				.getOrLoadDefault("head", imageUrl);
		long now = System.currentTimeMillis();
		// The entry is used only if it is at most 604800000 ms old (7 × 24 × 3600 × 1000, i.e.
		// seven days). An entry stamped eight days ago differs by 691200000, so it is cleared and
		// fetched again.
		if(wrapper != null && now - wrapper.getLastUpdateTime() <= 604800000L) {
			imageView.setImageBitmap(BitmapUtil.processBitmap(context, wrapper.getBitmap()));
		} else {
			imageView.setImageBitmap(null);
			if (!pendingRequests.contains(imageUrl)) {
				pendingRequests.add(imageUrl);
				new HeadImageTask(imageView, imageUrl, adapter).start();
			}
		}
	}
	
	/**
	 * 加载头像，如果有缓存显示
	 */
	public void displayHeadImageCached(ImageView imageView, String imageUrl, boolean autoDownload) {
		// Unlike the adapter variant, any cached entry is shown regardless of its age.
		if(TextUtils.isEmpty(imageUrl) || imageView == null) {
			if(imageView != null) {
				imageView.setImageBitmap(null);
			}
			return;
		}
		
		BitmapWrapper wrapper = ImageCacheManager.getInstance(context).getCache(CacheType.TYPE_HEAD)
				.getOrLoadDefault("head", imageUrl);
		if(wrapper != null) {
			imageView.setImageBitmap(BitmapUtil.processBitmap(context, wrapper.getBitmap()));
		} else {
			imageView.setImageBitmap(null);
			if(autoDownload) {
	            if (!pendingRequests.contains(imageUrl)) {
	                pendingRequests.add(imageUrl);
	                new HeadImageTask(imageView, imageUrl).start();
	            }
			}
		}
	}

	/**
	 * 保存缩略图
	 */
    public void saveMessageThumbnail(Message message, String path) {
        // The image is decoded at the 120dp thumbnail size and stored under the thumbnail key. A
        // later thumbnail display of this message then finds it without downloading.
        int width = ScreenUtils.dp2px(context, 120);
        int height = width;
        Bitmap bitmap = BitmapUtil.decodeScaledBitmap(path, width, height);
        cacheMessageImage(message, true, bitmap);
    }
	
	/**
	 * 缓存到本地
	 * @param imgLocalPath 本地路径
	 */
	public void cacheImageFile(String imgLocalPath, Message message) {
		
		// Acts only when nothing is cached yet under this message's thumbnail key and a source
		// path is given. The file is read byte by byte, decoded and cached as the thumbnail, and
		// exceptions are printed and ignored.
		InputStream inputStream = null;
		ByteOutputBuffer buffer = null;
		try {
			String localPath = ImageCacheManager.getInstance(context).getCache(CacheType.TYPE_LARGE_IMAGE).
					getFilePath("image", ""+message.getMessageId()+true);
			if (TextUtils.isEmpty(localPath) && !TextUtils.isEmpty(imgLocalPath)) {
				inputStream = new FileInputStream(new File(imgLocalPath));
				buffer = new ByteOutputBuffer();
				int b = 0;
				while((b = inputStream.read()) != -1) {
					buffer.write(b);
				}

                decodeBitmap(buffer.getByteArray(), message, true);
			}
		} catch (Exception e) {
            e.printStackTrace();
		} finally {
			try {
				if(buffer != null) {
					buffer.close();
				}
				
				if(inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * An empty URL, an empty directory, or no network connection returns silently with no toast.
	 */
	public void saveImageAsync(String url, String destDir) {
		if(TextUtils.isEmpty(url)) {
			return;
		}
		
		if(TextUtils.isEmpty(destDir)) {
			return;
		}

        if (!NetworkChecker.getInstance(context).isNetworkAvailable()) {
            return;
        }

		new SaveImageTask(url, destDir).executeSerial();
	}
	
	/**
	 * Returns 1 when bytes were fetched and handed to saveBitmap, and 0 when the fetch gave
	 * nothing. The directory is joined straight to the file name, so it must end with a separator.
	 */
	private class SaveImageTask extends BackgroundTask<Integer, Integer, Integer> {
		
		private String url;
		private String path;
		
		public SaveImageTask(String url, String path) {
			this.url = url;
			this.path = path;
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			byte[] data = new ApiClient(context).fetchBytes(url);
			if(data != null && data.length != 0) {
				Bitmap source = BitmapFactory.decodeByteArray(data, 0, data.length);
				StorageUtil.createDir(path);
				BitmapUtil.saveBitmap(source, path + System.currentTimeMillis() + ".jpg");
				return 1;
			}
			
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			
			showSaveResult(result, path);
		}
		
	}
	
	private void showSaveResult(Integer result, String path) {
		// Only 0 (failure toast) and 1 (success toast showing the path) produce a message; any
		// other value shows nothing.
		switch(result) {
		case 0:
			ToastUtils.show(context, CommonHelper.getStringValue(context, "lib_forum_save_pic_failed"));
			break;
		case 1:
			ToastUtils.show(context, CommonHelper.getStringValue(context, "lib_forum_save_pic_to")
					+ path);
			break;
		}
	}
	
	/**
	 * On a miss, the view is left as it is and a session-mode task is started. On success that
	 * task notifies account listeners instead of setting this view.
	 */
	public void loadHeadImage(final ImageView view, final String url) {
		if(TextUtils.isEmpty(url)) {
			return;
		}
		
		if(view == null) {
			return;
		}
		
		BitmapWrapper wrapper = ImageCacheManager.getInstance(context).getCache(CacheType.TYPE_HEAD)
				.getOrLoadDefault("head", url);
		if(wrapper != null) {
			view.setImageBitmap(BitmapUtil.processBitmap(context, wrapper.getBitmap()));
		} else {
            if (!pendingRequests.contains(url)){
                pendingRequests.add(url);
                new HeadImageTask(true, url).start();
            }
		}
	}
	
	/**
	 * 保存原图
	 */
	public void saveImageToPath(Message message, final String savePath) {
		ImageCacheManager imageCache = ImageCacheManager.getInstance(context);

        // The full-image key (message id plus false) is used, so only a downloaded original can be
        // saved; if none is cached, the method does nothing.
        final String imagePath = imageCache.getCache(CacheType.TYPE_LARGE_IMAGE).
				getFilePath("image", ""+message.getMessageId()+false);
		
		if(TextUtils.isEmpty(imagePath)) {
			return;
		}
		
		if(TextUtils.isEmpty(savePath)) {
			return;
		}
		
		new BackgroundTask<Void, Void, Integer>() {
			
			@Override
			protected Integer doInBackground(Void... params) {
				File sourcePath = new File(imagePath);
				File destFile = new File(savePath + System.currentTimeMillis() + ".jpg");
				InputStream inputStream = null;
				OutputStream outputStream = null;
				// Stays 0 unless the copy finishes without an IOException. The file name is
				// savePath plus a timestamp, so savePath must end with a separator.
				int result = 0;
				try {
					inputStream = new FileInputStream(sourcePath);
					if(!destFile.exists()) {
						destFile.createNewFile();
					}
					outputStream = new FileOutputStream(destFile);
					IOUtils.copy(inputStream, outputStream);
					result = 1;
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if(outputStream != null) {
							outputStream.close();
						}
						
						if(inputStream != null) {
							inputStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				return result;
			}
			
			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				showSaveResult(result, savePath);
			}
			
		}.executeSerial();
		
	}
	
	public void deleteFile(String path) {
		// Empty paths and missing files are ignored, and the result of delete is not checked.
		if(TextUtils.isEmpty(path)) {
			return;
		}

        File f = new File(path);
        if(f.exists()){
            f.delete();
        }
	}
	
	/**
	 * 保存图片的监听
	 */
	public interface SaveResultListener {
		public void onResult(int result);
	}
	
}
