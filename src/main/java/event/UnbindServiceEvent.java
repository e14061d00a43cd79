package event;

/** Asks the running screen to let go of the running service. */
public class UnbindServiceEvent {
}
