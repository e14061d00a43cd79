package event;

/** Posted when the user leaves a live room. */
public class LiveExitEvent {
}
