/*
 * Application base that wires the library's services at startup. onCreate first stores itself in
 * two static fields, then runs, in order: crash reporting, an optional Stetho bridge, reflective
 * creation of listener classes named in two asset XML files, a connectivity receiver, and a
 * prepended native-library directory. It also relays the system's low-memory and trim-memory
 * signals to callbacks added through registerMemoryCallbacks, which is how MemoryMonitor hooks in.
 */
package cn.teltevex.aflibraries.components;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.facebook.stetho.Stetho;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.dom4j.Element;
import org.dom4j.io.DOMReader;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import cn.teltevex.aflibraries.crash.CrashReporter;
import cn.teltevex.aflibraries.utils.AppLogger;

public class AFApplication extends Application {
    /**
     * Assigned in onCreate before any init step, because the asset readers below open files
     * through it. It stays null until onCreate has run.
     */
    public static Context applicationContext = null;
    /**
     * ActivityLifecycleMonitor and MemoryMonitor dereference this in register(), so those calls
     * only work after onCreate has assigned it.
     */
    public static AFApplication application = null;
    /**
     * onLowMemory and onTrimMemory notify these in insertion order; a callback added twice fires
     * twice.
     */
    ArrayList<MemoryCallback> memoryCallbacks = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        application = ((AFApplication) getApplicationContext());
        applicationContext = getApplicationContext();
        initCrash();
        initStetho();
        initAppRegister();
        initNetworkConnect();
        createNewNativeDir();
    }

    /**************************************
     *         初始化 Crash记录器
     **************************************/
    private void initCrash(  ){
        CrashReporter.getInstance().init( applicationContext );
    }

    /**************************************
     *              Stetho
     **************************************/
    private void initStetho(  ){
        try {
            // GET_META_DATA is required, or metaData is left null. The value comes from a
            // meta-data entry named ServerName in the manifest.
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo( getPackageName(), PackageManager.GET_META_DATA );
            if( applicationInfo != null && applicationInfo.metaData != null) {
                String serverName = applicationInfo.metaData.getString("ServerName");
                // Stetho starts only for the exact value "test". Any other value, or a missing key
                // inside an existing meta-data block, leaves it off with no log.
                if( serverName != null && serverName.equals("test"))
                    Stetho.initialize( Stetho.newInitializerBuilder( this )
                            .enableDumpapp( Stetho.defaultDumperPluginsProvider( this ) )
                            .enableWebKitInspector( Stetho.defaultInspectorModulesProvider( this ))
                            .build() );
            } else {
                AppLogger.getInstance().e("需要在AndroidManifest.xml中配置ServerName meta数据");
            }
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.getInstance().e("需要在AndroidManifest.xml中配置ServerName meta数据");
        }
    }

    /**************************************
     *               初始化注册
     **************************************/
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initAppRegister(  ){
        // Names from applicationlistener.xml come first, then those from config_appframe.xml. A
        // name listed in both files is instantiated and called twice.
        ArrayList<String> listeners = new ArrayList<>();
        getApplicationListener( listeners );
        getAFApplicationListener( listeners );
        for( int i = 0; i < listeners.size(); i++ ){
            try {
                // Each class needs an accessible no-argument constructor and a public no-argument
                // appCreated method. A failure for one name is printed, and the loop moves on to
                // the next name.
                Class<?> aClass = Class.forName(listeners.get(i));
                Object obj = aClass.newInstance();
                Method register = aClass.getMethod("appCreated");
                register.invoke(obj);
            } catch (ClassNotFoundException | IllegalAccessException | NoSuchMethodException | InvocationTargetException | InstantiationException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 读取applicationListener配置文件
     * @param listeners
     */
    private void getApplicationListener( ArrayList<String> listeners ){

        try {
            DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
            DocumentBuilder builder=factory.newDocumentBuilder();
            // A missing asset surfaces as an IOException and is caught, leaving the list
            // unchanged. dom4j then wraps the parsed DOM for its element queries.
            Document d=builder.parse( applicationContext.getAssets().open( "applicationlistener.xml" ) );
            DOMReader domReader = new DOMReader();
            org.dom4j.Document dom4jDoc = domReader.read( d );
            Element root = dom4jDoc.getRootElement();
            // Only direct children of the root are read here; for example, <Listener-Class>
            // a.b.Foo </Listener-Class> adds "a.b.Foo" after trimming.
            List<org.dom4j.Element> elements = root.elements("Listener-Class");
            if( elements != null && elements.size() > 0 ){
                for( int i = 0; i < elements.size(); i++ ){
                    String className = elements.get( i ).getTextTrim();
                    listeners.add( className );
                }
            }
        } catch (ParserConfigurationException | SAXException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取config_appframe.xml中的ApplicationListener配置
     * @param listeners
     */
    private void getAFApplicationListener( ArrayList<String> listeners ){
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document d = builder.parse( applicationContext.getAssets().open( "config_appframe.xml" ) );
            DOMReader domReader = new DOMReader();
            org.dom4j.Document dom4jDoc = domReader.read( d );
            Element root = dom4jDoc.getRootElement();
            // Here the names sit one level deeper, under the root's ApplicationListener child.
            // Without that child nothing is added and the method returns quietly.
            org.dom4j.Element listener = root.element("ApplicationListener");
            if( listener == null ) return;
            List<org.dom4j.Element> classes = listener.elements("Listener-Class");
            for( int i = 0; i < classes.size(); i++ ){
                String className = classes.get( i ).getTextTrim();
                listeners.add( className );
            }
        } catch (ParserConfigurationException | SAXException | IOException e) {
            e.printStackTrace();
        }
    }

    /**************************************
     *             初始化网络通知
     **************************************/
    private void initNetworkConnect(  ){
        IntentFilter intentFilter = new IntentFilter();
        // The receiver acts only on CONNECTIVITY_ACTION, so the two Wi-Fi actions reach it but
        // produce no listener calls.
        intentFilter.addAction( WifiManager.WIFI_STATE_CHANGED_ACTION );
        intentFilter.addAction( WifiManager.NETWORK_STATE_CHANGED_ACTION );
        intentFilter.addAction( ConnectivityManager.CONNECTIVITY_ACTION );
        NetworkConnectChangedReceiver receiver = new NetworkConnectChangedReceiver();
        registerReceiver( receiver, intentFilter );
    }

    @Override
    public void onLowMemory(  ){
        super.onLowMemory(  );
        Iterator<MemoryCallback> it = memoryCallbacks.iterator();
        while( it.hasNext() ){
            MemoryCallback callback = it.next();
            callback.onLowMemory(  );
        }
    }

    @Override
    public void onTrimMemory( int level ){
        super.onTrimMemory( level );
        Iterator<MemoryCallback> iterator = memoryCallbacks.iterator();
        while( iterator.hasNext() ){
            MemoryCallback callback = iterator.next();
            callback.onTrimMemory( level );
        }
    }

    public void registerMemoryCallbacks( MemoryCallback callback ){
        memoryCallbacks.add( callback );
    }

    /**
     * Places <filesDir>/so first in the app class loader's list of native library directories. It
     * does this by reading the private pathList field of BaseDexClassLoader, then the
     * nativeLibraryDirectories field of the object that pathList holds. Any failure, including a
     * renamed field, is logged and startup continues.
     */
    private void createNewNativeDir(  ){
        try {
            AppLogger.getInstance().d("添加外部so环境变量：" + getApplicationContext().getFilesDir().getAbsoluteFile() + "/so");
            //PathClassLoader只能加载已安装的 apk
            PathClassLoader pathClassLoader = (PathClassLoader)getApplicationContext(). getClassLoader();
            Class<?> aClass = Class.forName( "dalvik.system.BaseDexClassLoader" );
            Field pathList = aClass.getDeclaredField("pathList");
            pathList.setAccessible( true );
            Object dexPathList = pathList.get( pathClassLoader );
            Field nativeLibraryDirs =  dexPathList.getClass().getDeclaredField( "nativeLibraryDirectories" );
            nativeLibraryDirs.setAccessible( true );
            // Below API 23 the field holds a File[], and from 23 on it holds a List, hence the two
            // branches.
            if( Build.VERSION.SDK_INT < 23 ){
                File[] files = (File[]) nativeLibraryDirs.get( dexPathList );
                // With two existing entries, newFiles has length 3: index 0 is the new directory,
                // and indices 1 and 2 take old entries 0 and 1.
                File[] newFiles = new File[files.length + 1];
                Array.set( newFiles, 0, new File( getApplicationContext().getFilesDir().getAbsoluteFile() + "/so" ) );
                for(int i = 1; i <  files.length + 1; i++){
                    Array.set( newFiles, i, files[i - 1] );
                }
                nativeLibraryDirs.set( dexPathList, newFiles );
            }else{
                ArrayList<File> files = (ArrayList<File>) nativeLibraryDirs.get( dexPathList );
                // The platform's list is copied, the new directory goes in at index 0, and the
                // copy is set back into the field instead of editing the original list.
                ArrayList<File> clone = (ArrayList<File>)files.clone();
                clone.add( 0, new File( getApplicationContext().getFilesDir().getAbsoluteFile() + "/so" ) );
                nativeLibraryDirs.set( dexPathList, clone );
            }

        } catch (Exception e) {
            AppLogger.getInstance().e("添加so外部环境变量失败：" + e.getMessage());
        }
    }
}
