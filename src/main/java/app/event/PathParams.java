/*
 * Carries one path string, always not cacheable with retry count -1.
 */
package app.event;

public class PathParams extends BaseParams {

    public String path;

    public PathParams(String path) {
        super(false, -1);
        this.path = path;
    }
}
