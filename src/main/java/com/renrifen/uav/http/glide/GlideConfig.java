/*
 * Sets up Glide for the whole app. applyOptions makes sure a "glide" folder exists under the app
 * cache directory and uses it for a 500 MB disk cache. It also takes the memory-cache and
 * bitmap-pool sizes Glide computes for the device, multiplies both by 1.2, and sets default
 * loading and error drawables for every request. registerComponents routes GlideUrl loads through
 * OkHttpUrlLoader with the project's shared OkHttp client. Parsing Glide modules from the manifest
 * is switched off.
 */
package com.renrifen.uav.http.glide;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.renrifen.uav.R;

import java.io.File;
import java.io.InputStream;

import httpclient.OkHttpClientHolder;

/**
 *    Glide 全局配置
 */
@Keep
public final class GlideConfig extends AppGlideModule {

        @Override
      public void applyOptions(@NonNull Context context, @NonNull GlideBuilder glideBuilder) {
          // 创建并确保目录
          File cacheDir = new File(context.getCacheDir(), "glide");
          // A plain file at this path would stop mkdirs from creating the folder, so that file is
          // deleted first.
          if (cacheDir.exists() && cacheDir.isFile()) {
              cacheDir.delete(); // 删除意外出现的文件
          }
          if (!cacheDir.exists()) {
              cacheDir.mkdirs(); // 确保目录存在
          }
          
          // 使用自定义的磁盘缓存工厂
          glideBuilder.setDiskCache(() -> createDiskCache(cacheDir));
          
          // 通过MemorySizeCalculator来计算,获取当前设备的可用内存
          MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();
          // 获取BitmapPool的大小，Glide将图片从缓存的位图复用的池，优先复用优先从此缓存池中查找
          int bitmapPoolSize = calculator.getBitmapPoolSize();
          // 获取内存缓存的大小，先从内存缓存加载，内存没的话，从磁盘缓存加载
          int memoryCacheSize = calculator.getMemoryCacheSize();

          // The int cast truncates, so a computed 10,000,000-byte memory cache becomes 12,000,000,
          // and a 7-byte size would become 8 rather than 8.4.
          double sizeMultiplier = 1.2;

          // 按倍数扩大内存缓存和位图池
          glideBuilder.setMemoryCache(new LruResourceCache((int) (memoryCacheSize * sizeMultiplier)));
          glideBuilder.setBitmapPool(new LruBitmapPool((int) (bitmapPoolSize * sizeMultiplier)));

          // 重新加入默认的全局加载和错误动画

          glideBuilder.setDefaultRequestOptions(new RequestOptions()
                .placeholder(R.drawable.main_common_ic_image_loading)
                .error(R.drawable.main_common_ic_image_error));


      }

       @Override
       public boolean isManifestParsingEnabled() {
            return false;
            //禁用默认manifest解析----避免重复清单冲突
       }

       /**
        * append adds this GlideUrl-to-InputStream loader next to any loaders already registered
        * for the same model and data types.
        */
       @Override
       public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
           // 使用项目统一的 OkHttpClient 加载网络图片
           registry.append(GlideUrl.class, InputStream.class,
                   new OkHttpUrlLoader.OkHttpUrlLoaderFactory(OkHttpClientHolder.getInstance().getClient()));
       }

    /**
     * 500 * 1024 * 1024 = 524,288,000 bytes, which fits in an int. It is the maximum size handed
     * to DiskLruCacheWrapper.
     */
    public static final int DISK_CACHE_SIZE = 500 * 1024 * 1024; // 500MB

    // 创建DiskCache，使用传入的缓存目录
    public static DiskCache createDiskCache(File cacheDir) {
        return DiskLruCacheWrapper.create(cacheDir, DISK_CACHE_SIZE);
    }

}
