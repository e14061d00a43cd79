/*
 * The protected constructor fixes not cacheable and retry count 0, leaving name null and count 0.
 */
package app.event;

public class NamedCountParams extends BaseParams {

    public String name;
    public int count;

    protected NamedCountParams() {
        super(false, 0);
    }
}
