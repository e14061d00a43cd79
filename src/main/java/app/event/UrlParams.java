/*
 * Carries one URL string, always not cacheable with retry count -1.
 */
package app.event;

public class UrlParams extends BaseParams {

    public String url;

    public UrlParams(String url) {
        super(false, -1);
        this.url = url;
    }
}
