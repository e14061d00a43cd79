/*
 * Abstract base with a public status field and an abstract getStatus that subclasses must
 * implement.
 */
package app.store;

public abstract class BaseStatus {

    public final static int DB_ERROR = -1;

    public int status = 0;

    public abstract int getStatus();
}
