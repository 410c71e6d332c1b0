package ixsavel.report;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache class for {@link EventDatabase}.
 */
final class DatabaseCache {

    /**
     * Used to cache each data base.
     */
    private final Map databases;

    private final Context context;

    public DatabaseCache(Context context) {
        super();
        this.context = context;
        // Maps database name to EventDatabase; entries are never removed.
        databases = new HashMap();
    }

    /**
     * Get or create the batch data base according to the input parameter name.
     * If the batch data base has been created, this method will get it directly
     * from the cache. 
     * @param name the name of the data base.
     * @return the instance of the data base.
     */
    public EventDatabase getDatabase(String name) {
        // Repeated calls with the same name return the same instance, so all callers share one
        // database object per name.
        EventDatabase db;
        if (databases.containsKey(name)) {
            db = (EventDatabase) databases.get(name);
        } else {
            db = new EventDatabase(context, name);
            databases.put(name, db);
        }
        return db;
    }
}
