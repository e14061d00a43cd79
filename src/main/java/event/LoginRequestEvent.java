package event;

/** Posted where an action needs a signed-in user and there is none. */
public class LoginRequestEvent {
}
