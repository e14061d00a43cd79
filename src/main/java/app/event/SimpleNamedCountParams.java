/*
 * Same shape as NamedCountParams: protected constructor, not cacheable, retry count 0.
 */
package app.event;

public class SimpleNamedCountParams extends BaseParams {

    public String name;
    public int count;

    protected SimpleNamedCountParams() {
        super(false, 0);
    }
}
