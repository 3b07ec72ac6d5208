/*
 * Keeps one DAO per model class and routes each call to the DAO of the object's or class's model
 * type. Construction fixes the executor, open helper, resolver and authority, and addDao hands
 * these to each DAO as it is registered. Synchronous methods run on the caller's thread. The
 * DaoAsync overrides wrap the same work in async(), which runs it on the executor and passes the
 * result through doCallback to the callback's thread. createAllTables, onUpgrade and
 * checkDatabaseIntegrity visit the registered DAOs in the order they were added.
 */
package com.fenvidor.library.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Registry of the DAOs of one database, keyed by the model class that each DAO reads and writes,
 * with synchronous calls on the caller's thread and asynchronous ones (DaoAsync) on the
 * controller's executor. A UIDaoCallback gets its result on the main thread, any other callback on
 * the executor's thread.
 */
public class DatabaseController implements DaoAsync {
    /**
     * Created lazily on the first UI callback from a background thread; static, so every
     * controller shares it.
     */
    private static Handler sMainHandler;

    private final Executor mExecutor;
    private final SQLiteOpenHelper mSQLiteOpenHelper;
    private final ContentResolver mContentResolver;
    private final String mProviderAuthority;
    /**
     * LinkedHashMap keeps the order in which DAOs were added, and the table creation and upgrade
     * loops follow that order. Adding a second DAO for the same model replaces the first but keeps
     * the first one's place in that order.
     */
    private final Map<Class<?>, AbstractDao<?>> mDaos = new LinkedHashMap<Class<?>, AbstractDao<?>>();

    public DatabaseController(Executor executor, SQLiteOpenHelper sqLiteOpenHelper) {
        // Leaves resolver and authority null; these nulls are what register then hands to each
        // DAO.
        this(executor, sqLiteOpenHelper, null, null);
    }

    public DatabaseController(Executor executor, SQLiteOpenHelper sqLiteOpenHelper,
            ContentResolver contentResolver, String providerAuthority) {
        mExecutor = executor;
        mSQLiteOpenHelper = sqLiteOpenHelper;
        mContentResolver = contentResolver;
        mProviderAuthority = providerAuthority;
    }

    public void setLoggingEnabled(boolean enabled) {
        // Sets a static flag in Utils, so it switches logging for every controller, not only this
        // one.
        Utils.setDebug(enabled);
    }

    public DatabaseController addDao(Class<? extends AbstractDao> daoClass) {
        try {
            // Needs a no-argument constructor that can be reached; reflection failures come back
            // as IllegalArgumentException.
            register(daoClass.newInstance());
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("Can not create " + daoClass, e);
        }
        return this;
    }

    public DatabaseController addDao(AbstractDao abstractDao) {
        register(abstractDao);
        return this;
    }

    private void register(AbstractDao<?> dao) {
        // The helper, resolver and authority are set before the model class is looked up. If
        // modelClassOf throws, the DAO already has them but is never stored.
        dao.setSQLiteOpenHelper(mSQLiteOpenHelper);
        dao.setContentResolver(mContentResolver);
        dao.setProviderAuthority(mProviderAuthority);
        mDaos.put(modelClassOf(dao), dao);
    }

    /**
     * The model class of a DAO is the type that its public row mapper (a method taking only a
     * Cursor) returns, such as {@code SearchHistoryModel toModel(Cursor)}.
     */
    private static Class<?> modelClassOf(AbstractDao<?> dao) {
        // The first matching public method wins. Methods returning Object, a primitive or a List
        // are skipped, so a generic mapper that returns Object or a list mapper is not taken as
        // the model type.
        for (Method method : dao.getClass().getMethods()) {
            Class<?>[] parameters = method.getParameterTypes();
            Class<?> type = method.getReturnType();
            if (parameters.length == 1 && parameters[0] == Cursor.class && type != Object.class
                    && !type.isPrimitive() && !List.class.isAssignableFrom(type)) {
                return type;
            }
        }
        throw new IllegalArgumentException(dao.getClass() + " maps no Cursor to a model");
    }

    @SuppressWarnings("unchecked")
    private <T> AbstractDao<T> dao(Class<?> modelClass) {
        // Walks up the superclass chain. A subclass of a registered model finds its parent's DAO:
        // the first get misses and the next class up hits. Reaching past Object throws.
        for (Class<?> c = modelClass; c != null; c = c.getSuperclass()) {
            AbstractDao<?> dao = mDaos.get(c);
            if (dao != null) {
                return (AbstractDao<T>) dao;
            }
        }
        throw new IllegalArgumentException("No dao added for " + modelClass);
    }

    public void createAllTables(SQLiteDatabase db) {
        for (AbstractDao<?> dao : mDaos.values()) {
            // Only DAOs of type AbstractDefaultDao create tables; others are passed over.
            if (dao instanceof AbstractDefaultDao) {
                ((AbstractDefaultDao<?>) dao).createTable(db);
            }
        }
    }

    /**
     * Steps each DAO that listens for updates through every version after the old one.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Example: old 2 and new 4 run version 3 for every listening DAO, then version 4. If old
        // is not below new, the loop does nothing.
        for (int version = oldVersion + 1; version <= newVersion; version++) {
            for (AbstractDao<?> dao : mDaos.values()) {
                if (dao instanceof OnDatabaseUpdateListener) {
                    ((OnDatabaseUpdateListener) dao).onDatabaseUpdate(db, version);
                }
            }
        }
    }

    /**
     * Opens the database and creates the table of any added DAO that it lacks.
     */
    public void checkDatabaseIntegrity() {
        // Runs on the caller's thread. getWritableDatabase may also run the helper's own create or
        // upgrade first.
        createAllTables(mSQLiteOpenHelper.getWritableDatabase());
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }

    public static <T> void doCallback(final DaoCallback<T> callback, final T result) {
        // A null callback makes the async call fire-and-forget.
        if (callback == null) {
            return;
        }
        // A UIDaoCallback invoked from the main thread runs inline at once; it is posted only from
        // other threads.
        if (callback instanceof UIDaoCallback && Looper.myLooper() != Looper.getMainLooper()) {
            synchronized (Lock.GLOBAL_LOCK) {
                if (sMainHandler == null) {
                    sMainHandler = new Handler(Looper.getMainLooper());
                }
            }
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs later on the main thread, so the caller of doCallback returns before
                    // the callback does.
                    callback.onCallback(result);
                }
            });
        } else {
            callback.onCallback(result);
        }
    }

    private <R> void async(final DaoCallback<R> callback, final Callable<R> work) {
        execute(new Runnable() {
            @Override
            public void run() {
                // Any exception from the work leaves the result null. The callback is still
                // called, so a Boolean callback sees null rather than false.
                R result = null;
                try {
                    result = work.call();
                } catch (Exception e) {
                    // The failure is logged only when logging is on; otherwise it is dropped
                    // without a trace.
                    if (Utils.isDebug()) {
                        Utils.log(DatabaseController.this, "async call, ", e);
                    }
                }
                // Called on the executor's thread; doCallback decides whether to move it to the
                // main thread.
                doCallback(callback, result);
            }
        });
    }

    // synchronous calls, on the caller's thread

    public <T> boolean insert(T object) {
        // The DAO is found from the object's runtime class, so a null object throws here.
        return this.<T>dao(object.getClass()).insert(object);
    }

    /**
     * Picks the DAO from the given class instead of the object's own class.
     */
    public <T> boolean insert(Class<T> tClass, T object) {
        return this.<T>dao(tClass).insert(object);
    }

    public <T> boolean insertOrUpdate(T object) {
        return this.<T>dao(object.getClass()).insertOrUpdate(object);
    }

    public <T> boolean insertOrUpdate(T object, String whereClause, String[] whereArgs) {
        return this.<T>dao(object.getClass()).insertOrUpdate(object, whereClause, whereArgs);
    }

    public <T> boolean update(T object, String whereClause, String[] whereArgs) {
        return this.<T>dao(object.getClass()).update(object, whereClause, whereArgs);
    }

    public <T> boolean delete(Class<T> tClass, String whereClause, String[] whereArgs) {
        return dao(tClass).delete(whereClause, whereArgs);
    }

    public <T> boolean delete(Class<T> tClass, long[] ids) {
        return dao(tClass).delete(ids);
    }

    public <T> boolean has(Class<T> tClass, String whereClause, String[] whereArgs) {
        return dao(tClass).has(whereClause, whereArgs);
    }

    public <T> T query(Class<T> tClass, String whereClause, String[] whereArgs) {
        return this.<T>dao(tClass).query(whereClause, whereArgs);
    }

    public <T> List<T> queryMany(Class<T> tClass, String whereClause, String[] whereArgs) {
        return this.<T>dao(tClass).queryMany(whereClause, whereArgs);
    }

    public <T> List<T> queryAll(Class<T> tClass) {
        return this.<T>dao(tClass).queryAll();
    }

    public <T> void deleteAllAsync(Class<T> tClass) {
        // Resolves to the asynchronous four-argument delete with a null where clause and no
        // callback, so it runs on the executor and its result is dropped.
        delete(tClass, null, null, null);
    }

    // DaoAsync: the same calls on the executor

    @Override
    public <T> void insert(final Class<T> tClass, final ContentValues values, final boolean global,
            DaoCallback<Boolean> callback) {
        async(callback, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dao(tClass).insert(values, global);
            }
        });
    }

    @Override
    public <T> void insert(final T object, DaoCallback<Boolean> callback) {
        async(callback, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Runs the synchronous insert above, but on the executor thread.
                return insert(object);
            }
        });
    }

    @Override
    public <T> void insertOrUpdate(final T object, DaoCallback<Boolean> callback) {
        async(callback, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return insertOrUpdate(object);
            }
        });
    }

    @Override
    public <T> void insertOrUpdate(final T object, final String whereClause, final String[] whereArgs,
            DaoCallback<Boolean> callback) {
        async(callback, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return insertOrUpdate(object, whereClause, whereArgs);
            }
        });
    }

    @Override
    public <T> void delete(final Class<T> tClass, final long id, DaoCallback<Boolean> callback) {
        async(callback, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The only path for deleting one id; it has no synchronous counterpart in this
                // class.
                return dao(tClass).delete(id);
            }
        });
    }

    @Override
    public <T> void delete(final Class<T> tClass, final String whereClause, final String[] whereArgs,
            DaoCallback<Boolean> callback) {
        async(callback, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return delete(tClass, whereClause, whereArgs);
            }
        });
    }

    @Override
    public <T> void delete(final Class<T> tClass, final long[] ids, DaoCallback<Boolean> callback) {
        async(callback, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return delete(tClass, ids);
            }
        });
    }

    @Override
    public <T> void update(final Class<T> tClass, final ContentValues values, final String whereClause,
            final String[] whereArgs, DaoCallback<Boolean> callback) {
        async(callback, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dao(tClass).update(values, whereClause, whereArgs);
            }
        });
    }

    @Override
    public <T> void update(final T object, DaoCallback<Boolean> callback) {
        async(callback, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Calls the DAO's single-object update directly; there is no synchronous update(T)
                // here.
                return DatabaseController.this.<T>dao(object.getClass()).update(object);
            }
        });
    }

    @Override
    public <T> void update(final T object, final String whereClause, final String[] whereArgs,
            DaoCallback<Boolean> callback) {
        async(callback, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return update(object, whereClause, whereArgs);
            }
        });
    }

    @Override
    public <T> void batchUpdate(final Class<T> tClass, final List<ContentValues> values,
            final String whereClause, DaoCallback<Boolean> callback) {
        async(callback, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dao(tClass).batchUpdate(values, whereClause);
            }
        });
    }

    @Override
    public <T> void batchUpdate(final List<T> values, final String whereClause,
            final String[] selectionArgs, DaoCallback<Boolean> callback) {
        async(callback, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An empty list counts as success without any DAO lookup. Otherwise the first
                // element's class picks the DAO for the whole list.
                return values.isEmpty() || DatabaseController.this.<T>dao(values.get(0).getClass())
                        .batchUpdate(values, whereClause, selectionArgs);
            }
        });
    }

    @Override
    public <T> void batchUpdate(final List<T> values, DaoCallback<Boolean> callback) {
        async(callback, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Same rule: an empty list gives true, and the first element decides the DAO.
                return values.isEmpty()
                        || DatabaseController.this.<T>dao(values.get(0).getClass()).batchUpdate(values);
            }
        });
    }

    @Override
    public <T> void batchInsert(final List<T> values, DaoCallback<Boolean> callback) {
        async(callback, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An empty list gives true, and the first element's class chooses the DAO that
                // inserts the whole batch.
                return values.isEmpty()
                        || DatabaseController.this.<T>dao(values.get(0).getClass()).batchInsert(values);
            }
        });
    }

    @Override
    public <T> void update(final Class<T> tClass, final List<Long> ids, final ContentValues values,
            DaoCallback<Boolean> callback) {
        async(callback, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The ids and values go unchanged to the DAO, which decides how the ids select
                // rows.
                return dao(tClass).update(ids, values);
            }
        });
    }

    @Override
    public <T> void query(final Class<T> tClass, final long id, DaoCallback<T> callback) {
        async(callback, new Callable<T>() {
            @Override
            public T call() {
                // The explicit type argument lets the DAO's result be typed as T for the callback.
                return DatabaseController.this.<T>dao(tClass).query(id);
            }
        });
    }

    @Override
    public <T> void query(final Class<T> tClass, final String selection, final String[] selectionArgs,
            DaoCallback<T> callback) {
        async(callback, new Callable<T>() {
            @Override
            public T call() {
                // Calls the synchronous query on the executor. If no row matches, the callback
                // gets whatever the DAO returns for that case.
                return query(tClass, selection, selectionArgs);
            }
        });
    }

    @Override
    public <T> void queryMany(final Class<T> tClass, final String selection,
            final String[] selectionArgs, DaoCallback<List<T>> callback) {
        async(callback, new Callable<List<T>>() {
            @Override
            public List<T> call() {
                // Wraps queryMany so the list reaches the callback through doCallback.
                return queryMany(tClass, selection, selectionArgs);
            }
        });
    }

    @Override
    public <T> void queryAll(final Class<T> tClass, DaoCallback<List<T>> callback) {
        async(callback, new Callable<List<T>>() {
            @Override
            public List<T> call() {
                // Every async method shares one executor, so how calls are ordered against each
                // other depends on that executor.
                return queryAll(tClass);
            }
        });
    }
}
