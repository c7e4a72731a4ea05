/*
 * Loads bitmaps through three tiers: an in-memory LRU cache, JPEG files in a cache directory, and
 * finally an HTTP download on a pool of five threads. getBitmap answers at once from either cache
 * or returns null after queuing a download. Each download stores its bitmap in both caches and
 * then reports to the Handler given through setHandler, with the caller's arg and type attached.
 * Both caches share imageName as the key, so the same name always means the same image.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.ApiUrls;

public class ImageLoader {

    /**
     * Keyed by imageName and bounded by total bitmap bytes rather than by entry count.
     */
    private LruCache<String, Bitmap> memoryCache;

    private String cacheDir;
    private ExecutorService executor;
    /**
     * Receives results from worker threads; null means results are cached but no one is notified.
     */
    Handler handler;

    /**
     * 构造器
     *
     * @param cacheDir
     */
    public ImageLoader(String cacheDir) {
        this.cacheDir = cacheDir;

        executor = Executors.newFixedThreadPool(5);

        // Allows an eighth of the heap, e.g. a 256 MB limit gives a 32 MB cache budget.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 8);
        memoryCache = new LruCache<String, Bitmap>(maxMemory) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Size in bytes, matching the byte budget above, e.g. a 1080x1920 ARGB_8888 bitmap
                // is 4320 * 1920 = 8,294,400 bytes.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }


    /**
     * 设置Handler,在从网络拉去到图片之后，
     * 将图片存入内存和磁盘缓存之后，将图片信息通过
     * 这个Handler传递出去
     *
     * @param handler
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * @param url       图片的下载位置
     * @param imageName 图片的标识符
     * @param arg       整型标识符，一个Activity或者是Fragment有时候
     *                  需要同时加载多个图片，设置标识符可以使handler
     *                  在收到图片时判断图片是哪一个Item的
     * @return 返回图片的Bitmap对象，如果图片的缓存中没有，则返回null
     */
    public Bitmap getBitmap(String url, String imageName, int arg, int type) {
        Bitmap bitmap;

        //首先从内存缓存中查找
        bitmap = memoryCache.get(imageName);
        if (bitmap != null) {
            return bitmap;
        }

        //内存缓存中没有，则从磁盘缓存中查找
        bitmap = loadFromDisk(imageName);
        if (bitmap != null) {
            return bitmap;
        }

        //内存缓存和磁盘缓存都没有，则创建子线程获取图片
        submitTask(url, imageName, arg, type);

        // The image arrives later through the Handler as a Message with obj set to the bitmap,
        // arg1 to arg and what to type. Each call that misses both caches queues a fresh download,
        // even if one for the same name is already running.
        return null;
    }


    /**
     * 从磁盘缓存中获取图片
     *
     * @param imageName
     * @return
     */
    private Bitmap loadFromDisk(String imageName) {
        Bitmap bitmap;
        try {
            File cacheFile = new File(cacheDir + "/" + imageName + ".jpg");
            String filePath = cacheFile.getPath();
            // decodeFile returns null when the file does not exist or cannot be decoded, which is
            // the normal miss path.
            bitmap = BitmapFactory.decodeFile(filePath);
            if (bitmap == null) {
                Log.i("读取文件中图片的操作", "文件中不包含此图片");
                return null;
            } else {
                //因为是从磁盘中读取的，内存中没有，
                // 所以为了下次的快速访问，把图片存进内存缓存
                memoryCache.put(imageName, bitmap);
                return bitmap;
            }
        } catch (Exception e) {
            Log.e("读取文件中图片的操作", e.toString(), e);
        }
        return null;
    }


    /**
     * 为每一个请求图片的过程创建一个Runnable，传给线程池
     *
     * @param url
     * @param imageName
     * @param arg
     */
    private void submitTask(String url, String imageName, int arg, int type) {
        ImageTask imageTask = new ImageTask(url, imageName, arg, type);
        // The pool has five threads; further tasks wait in its queue.
        executor.execute(imageTask);
    }


    /**
     * 将图片写入cache文件夹下面
     *
     * @param imageName
     * @param bitmap
     */
    private void saveToDisk(String imageName, Bitmap bitmap) {
        FileOutputStream fileOutputStream = null;
        try {
            File cacheFile = new File(cacheDir + "/" + imageName + ".jpg");
            // The stream is closed in the finally block below.
            fileOutputStream = new FileOutputStream(cacheFile);
            // Always written as JPEG at quality 100 under a .jpg name, which loadFromDisk later
            // reads back by the same path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        } catch (Exception e) {
            Log.e("图片写入cache文件夹下面的操作", e.toString(), e);
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    Log.e("图片写入cache文件夹下面的操作", e.toString(), e);
                }
            }
        }
    }


    /**
     * 子线程中从网络中获取图片，也就是创建Runnable的过程
     */
    class ImageTask implements Runnable {
        String url;
        String imageName;
        int arg;
        int type;
        private HttpURLConnection connection;

        /**
         * @param url
         * @param imageName 图片的标识符
         * @param arg       整型标识符，在Handler收到返回是识别是列表中的位置
         */
        public ImageTask(String url, String imageName, int arg, int type) {
            this.arg = arg;
            this.url = url;
            this.imageName = imageName;
            this.type = type;
        }


        /**
         * Returns the larger of the two rounded ratios against the larger requested side, then
         * doubled. Example: a 4000x3000 image with a request of 1080x1920 uses 1920, giving ratios
         * round(2.08)=2 and round(1.56)=2, so 2 * 2 = 4. An image within both bounds still returns
         * 2.
         */
        private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
            // Raw height and width of image
            final int height = options.outHeight;
            final int width = options.outWidth;
            int inSampleSize = 1;

            if (height > reqHeight || width > reqWidth) {

                // Calculate ratios of height and width to the larger requested dimension
                final int heightRatio = Math.round((float) height / (float) (reqHeight > reqWidth ? reqHeight : reqWidth));
                final int widthRatio = Math.round((float) width / (float) (reqHeight > reqWidth ? reqHeight : reqWidth));

                // Choose the larger ratio as inSampleSize value
                inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
            }

            return inSampleSize * 2;
        }

        public byte[] readStream(InputStream inputStream) throws Exception {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length = 0;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            // Closes the caller's stream here as well; the finally block in run closes it a second
            // time.
            outputStream.close();
            inputStream.close();
            return outputStream.toByteArray();
        }

        @Override
        public void run() {

            InputStream inputStream = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                // A non-200 code is only logged and reading continues; getInputStream throws for
                // error statuses, which sends the failure message from the catch.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.e("网络获取图片任务", "获取失败ResponseCode" + connection.getResponseCode());
                }
                inputStream = connection.getInputStream();
                byte[] bytes = readStream(inputStream);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This first decode only fills outWidth and outHeight so the sample size can be
                // computed without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                options.inJustDecodeBounds = false;

                // Downsampling to the screen size applies only when type is 4; all other types
                // decode at full resolution.
                if (type != 1 && type == 4) {
                    options.inSampleSize = calculateInSampleSize(options, ApiUrls.displayMetrics.widthPixels, ApiUrls.displayMetrics.heightPixels);
                }

                //解码得到Bitmap
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

                //存入内存缓存
                memoryCache.put(imageName, bitmap);

                //存入磁盘缓存
                saveToDisk(imageName, bitmap);

                //将bitmap放进msg发送回去
                if (handler != null) {
                    // what carries the caller's type and arg1 the caller's arg so one Handler can
                    // route several concurrent loads.
                    Message msg = handler.obtainMessage();
                    msg.obj = bitmap;
                    msg.arg1 = arg;
                    msg.what = type;
                    handler.sendMessage(msg);
                }

            } catch (Exception e) {
                Log.e("网络获取图片任务", e.toString(), e);
                if (handler != null) {
                    // Failures send the same message shape with a null obj, so receivers must
                    // check obj before use.
                    Message msg = handler.obtainMessage();
                    msg.obj = null;
                    msg.arg1 = arg;
                    msg.what = type;
                    handler.sendMessage(msg);
                }
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Log.e("关闭图片流失败", e.getMessage());
                    }
                }
                if (connection != null) {
                    // Disconnects after every attempt, successful or not, instead of keeping the
                    // connection for reuse.
                    connection.disconnect();
                }
            }
        }
    }

}
