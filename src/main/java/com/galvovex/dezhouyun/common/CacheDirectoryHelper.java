/*
 * Hides the app's image cache folders from the media scanner and caps the cache size in one pass,
 * which needs the application instance to be available. It places .nomedia markers in the cache
 * root, its dzy folder, and the external Pictures/dzy and Mob folders, creating each folder first.
 * It then clears the whole cache once the cache passes 50 MiB. Any exception ends the pass
 * silently, so a failure in an early step also skips the size check.
 */
package com.galvovex.dezhouyun.common;

import android.os.Environment;

import com.galvovex.dezhouyun.ReaderApplication;
import com.galvovex.dezhouyun.memberCenter.ui.fragments.MyCollectFragment;

import tools.DeviceUtils;
import tools.Logger;

import java.io.File;

/**
 * Abstract, with only a static method, so it is used without instances.
 */
public abstract class CacheDirectoryHelper {

    /**
     * 创建隐藏目录
     */
    public static final void createHiddenCacheDirs()
    {
        try
        {
            // 创建.nomedia文件（停用相册扫描）
            File nomediaFile = new File(
                    DeviceUtils.getCacheDirPath(ReaderApplication.getInstace().
                            getApplicationContext()) + File.separator + ".nomedia");
            if (!nomediaFile.exists()) {
                nomediaFile.createNewFile();
            }

            // 获取IMG缓存的home路径
            String img_home = DeviceUtils.getCacheDirPath(ReaderApplication.getInstace().
                    getApplicationContext()) + File.separator + "dzy";

            // 判断存储路径目录，是否存在，如果不存在，则新建
            File filePath = new File(img_home);
            // Starts true so that an existing folder counts the same as one that mkdirs just
            // created; the marker is added only when the folder is present.
            boolean flagCreate = true;
            if (!filePath.exists()) {
                flagCreate = filePath.mkdirs();
                Logger.log("ImagePicturesHidden", "img_cache_path文件夹新建：" + flagCreate);
            }

            // 创建.nomedia文件（停用图库扫描）
            File nomediaFile2 = new File(
                    img_home +File.separator + ".nomedia");
            if (flagCreate) {
                if (!nomediaFile2.exists()) {
                    nomediaFile2.createNewFile();
                }
            }

            // 获取Pictures相册缓存的路径
            String img_cache_path2 = Environment.getExternalStorageDirectory().
                    getAbsolutePath() + File.separator + "Pictures" + File.separator + "dzy";

            File nomediaFile3 = new File(
                    img_cache_path2 + File.separator + ".nomedia");

            // 判断存储路径目录，是否存在，如果不存在，则新建
            boolean flagCreate2 = true;
            File filePath2 = new File(img_cache_path2);
            // The external folders are created even without storage permission; only the .nomedia
            // write waits for hasStoragePermission.
            if (!filePath2.exists()) {
                flagCreate2 = filePath2.mkdirs();
                Logger.log("ImagePicturesHidden", "img_cache_path2文件夹新建：" + flagCreate2);
            }
            if (MyCollectFragment.hasStoragePermission(
                    ReaderApplication.getInstace().getApplicationContext()))
            {
                if (flagCreate2) {
                    if (!nomediaFile3.exists()) {
                        nomediaFile3.createNewFile();
                    }
                }
            }

            // 获取Pictures相册缓存的路径——MOB
            String img_cache_path3 = Environment.getExternalStorageDirectory().
                    getAbsolutePath() + File.separator + "Mob";

            File nomediaFile4 = new File(
                    img_cache_path3 + File.separator + ".nomedia");
            // 判断存储路径目录，是否存在，如果不存在，则新建
            boolean flagCreate3 = true;
            File filePath3 = new File(img_cache_path3);
            if (!filePath3.exists()) {
                flagCreate3 = filePath3.mkdirs();
                Logger.log("ImagePicturesHidden", "img_cache_path3文件夹新建：" + flagCreate3);
            }
            if (MyCollectFragment.hasStoragePermission(
                    ReaderApplication.getInstace().getApplicationContext()))
            {
                if (flagCreate3) {
                    if (!nomediaFile4.exists()) {
                        nomediaFile4.createNewFile();
                    }
                }
            }

            // 检查缓存文件大小
            long sizeC = CacheUtils.getCacheSize(ReaderApplication.getInstace().
                    getApplicationContext());
            Logger.log("ImagePicturesHidden", "缓存文件大小：" + sizeC);
            // 52428800 bytes is 50 × 1024 × 1024, so a cache of exactly 50 MiB is kept and
            // anything larger is cleared.
            if (sizeC > 52428800L) {
                CacheUtils.clearCache(ReaderApplication.getInstace().
                        getApplicationContext());
                Logger.log("ImagePicturesHidden", " 缓存文件大于规定限制，清除缓存文件夹");

            }

        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
