/*
 * Process-wide application object that, on creation, stores itself for getInstance, sets up the
 * Universal Image Loader singleton, builds one static device and app info record, and installs the
 * crash handler. Other screens use its public flags, static fields and IM service binder as shared
 * state, while this class itself only assigns them. getInstance returns null until onCreate has
 * run.
 */
package com.melvilio.application;

import android.app.Application;
import android.content.Context;

import com.melvilio.model.AppInfoEntity;
import com.melvilio.service.IMService;
import com.melvilio.utils.CrashHandler;
import com.melvilio.utils.NetUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class SteelCnApplication extends Application {

    /**
     * Assigned first in onCreate, so code that onCreate triggers can already call getInstance.
     */
    private static SteelCnApplication application;

    /**
     * Public per-page flags and page index that other screens read and write; nothing in this
     * class reads them.
     */
    public boolean isMarketMorePageShowing_1;
    public boolean isMarketMorePageShowing_2;
    public boolean isMarketMorePageShowing_3;
    public boolean isMarketMorePageShowing_4;
    public int currentMarketPageIndex;

    public boolean isAnalysisMorePageShowing_1;
    public boolean isAnalysisMorePageShowing_2;
    public boolean isAnalysisMorePageShowing_3;
    public boolean isAnalysisMorePageShowing_4;
    public int currentAnalysisPageIndex;

    /**
     * True while an update download runs: the splash download task sets it before starting and
     * clears it in its finally block, and the confirm button checks it to refuse a second
     * download.
     */
    public boolean isAppUpgrading = false;

    public static String phone = null;
    public static String pwd = null;

    /**
     * Built once by initAppInfo; the splash screen reads its app version to decide on resetting
     * the shake setting.
     */
    public static AppInfoEntity appInfoEntity = null;

    private String systemMessageTitle, systemMessageURL;


    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public SteelCnApplication() {
        super();
    }

    /**
     * 获取系统消息标题
     *
     * @return
     */
    public String getSystemMessageTitle() {
        return systemMessageTitle;
    }

    /**
     * 设置系统消息标题
     *
     * @param systemMessageTitle
     */
    public void setSystemMessageTitle(String systemMessageTitle) {
        this.systemMessageTitle = systemMessageTitle;
    }

    /**
     * 获取系统消息URL
     *
     * @return
     */
    public String getSystemMessageURL() {
        return systemMessageURL;
    }

    /**
     * 设置系统消息URL
     *
     * @param systemMessageURL
     */
    public void setSystemMessageURL(String systemMessageURL) {
        this.systemMessageURL = systemMessageURL;
    }


    /**
     * 获取Application实例
     *
     * @return
     */
    public static SteelCnApplication getInstance() {
        return application;
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate and the init calls so any of them that call getInstance get
        // this object rather than null.
        application = this;
        super.onCreate();
        initImageLoader(getApplicationContext());
        initAppInfo();

        CrashHandler.getInstance().init(getApplicationContext());
    }

    public static void initImageLoader(Context context) {
        // Disc cache lives in a "Steel/cache" directory resolved by StorageUtils for this context.
        File cacheDir = StorageUtils.getOwnCacheDirectory(context,
                "Steel/cache");
        // Loader threads run two steps below normal priority, memory keeps one size per image,
        // disc cache has no size limit and uses MD5 file names, and LIFO means the most recently
        // requested image loads first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCache(new UnlimitedDiscCache((cacheDir)))
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated process environments, so on devices the
        // loader is not destroyed here.
        ImageLoader.getInstance().destroy();
    }

    /**
     * 初始化App信息
     *
     * @return
     */
    private AppInfoEntity initAppInfo() {
        // Fills the record only on the first call; later calls return the same static instance
        // unchanged.
        if (appInfoEntity == null) {
            appInfoEntity = new AppInfoEntity();
            appInfoEntity.setImei(NetUtils.getIMEI(getContext()));
            appInfoEntity.setImsi(NetUtils.getIMSI(getContext()));
            appInfoEntity.setOsVersion(NetUtils.getOSVersion());
            appInfoEntity.setAppVersion(NetUtils.getAppVersionCode(getContext()));
        }
        return appInfoEntity;
    }

    private Context getContext() {
        return this;
    }


    /**
     * Null until setIMBinder is called; getIMBinder hands the same object to every caller.
     */
    private IMService.MyBinder iMBinder;

    public void setIMBinder(IMService.MyBinder binder) {
        iMBinder = binder;
    }

    public IMService.MyBinder getIMBinder() {
        return iMBinder;
    }
}
