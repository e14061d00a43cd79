package event;

/** Asks for a page to be opened: its address, title and whether it opens in a new screen. */
public class OpenUrlEvent {

    public final String url;
    public final String title;
    public final boolean newScreen;

    public OpenUrlEvent(String url, String title, boolean newScreen) {
        this.url = url;
        this.title = title;
        this.newScreen = newScreen;
    }
}
