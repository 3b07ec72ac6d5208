/*
 * Sets up the app's database controller as a lazily built singleton with a single-thread executor,
 * the shared open helper, the application's content resolver and the provider authority, then
 * registers six DAOs. The open helper's onCreate calls createAllTables on this same instance, so
 * building this instance and opening the database are tied together.
 */
package com.fenvidor.comic.db;

import com.fenvidor.comic.XMApp;
import com.fenvidor.comic.db.impl.ComicDetailDaoImpl;
import com.fenvidor.comic.db.impl.ComicReadDaoImpl;
import com.fenvidor.comic.db.impl.DownloadInfoDaoImpl;
import com.fenvidor.comic.db.impl.KKTrackDaoImpl;
import com.fenvidor.comic.db.impl.SearchHistoryDaoImpl;
import com.fenvidor.comic.db.impl.TopicHistoryDaoImpl;
import com.fenvidor.comic.thread.ThreadExecutors;
import com.fenvidor.library.db.DatabaseController;
import com.fenvidor.library.util.log.Log;

public class XMDatabaseManager extends DatabaseController{
    
    public static final XMDatabaseManager getInstance(){
        return InstanceHolder.instance;
    }
    
    /**
     * Holder-class idiom: the JVM creates the instance once, thread-safely, on the first
     * getInstance call.
     */
    private static final class InstanceHolder{
        private static final XMDatabaseManager instance = new XMDatabaseManager();
    }
    
    
    private XMDatabaseManager() {
        // The authority string here matches the one in XMDatabaseProvider's content URI prefix.
        super(ThreadExecutors.newPool(1, "XMDatabaseExecutor"),
                XMDatabaseHelper.getInstance(XMApp.getInstance()),
                XMApp.getInstance().getContentResolver(),
                "com.fenvidor.comic.provider"
                );
        setLoggingEnabled(Log.isEnabled());
        addDao(SearchHistoryDaoImpl.class);
        addDao(ComicDetailDaoImpl.class);
        addDao(ComicReadDaoImpl.class);
        addDao(TopicHistoryDaoImpl.class);
        addDao(KKTrackDaoImpl.class);
        addDao(DownloadInfoDaoImpl.class);
    }
}
