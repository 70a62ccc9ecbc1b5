/* Stand-in for the SQLite Android bindings (org.sqlite.database), handing every call on to android.database.sqlite. */
package org.sqlite.database;

/** An SQL error. */
public class SQLException extends RuntimeException {
    public SQLException() {
    }

    public SQLException(String error) {
        super(error);
    }

    public SQLException(String error, Throwable cause) {
        super(error, cause);
    }
}
