/*
 * Carries a text string and an enabled flag; both constructors overwrite the empty-string default,
 * so text is null if null is passed.
 */
package app.event;

public class TextParams extends BaseParams {
    public String text = "";
    public boolean enabled;

    public TextParams(String text, boolean enabled) {
        this(text, enabled, false, -1);
    }

    public TextParams(String text, boolean enabled, boolean cacheable, int retryCount) {
        super(cacheable, retryCount);
        this.enabled = enabled;
        this.text = text;
    }
}
