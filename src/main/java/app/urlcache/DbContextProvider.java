package app.urlcache;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The context that the URL database is opened through.
 */
public class DbContextProvider extends ContextWrapper {
    public DbContextProvider(Context base) {
        super(base);
    }
}
